/*
 * Shows recommended-member contacts as a paged pull-to-refresh list under a category bar. Two
 * kinds of request go through AQueryHelper with this fragment as the ILoadData receiver: the
 * category list, and one page of contacts built from classID and pageIndex. Both answers come back
 * through onloadOrHistoryDataCallback, which tells them apart by URL and parses JSON read from the
 * cache file. isIdel gates contact requests. pageIndex advances when a page returns rows, and
 * hasMore together with the list mode decides whether pulling up asks for another page. Category
 * taps and setOrUpdateSrc reset paging and reload.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.R;
import com.veldania.souyue.activity.HomeActivity;
import com.veldania.souyue.trade.activity.ContactDetailActivity;
import com.veldania.souyue.trade.adapter.ContactListAdapter;
import com.veldania.souyue.trade.model.ContactList;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.TradeHorizontalListView;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.ViewHolder;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName TradeContactFragment.java
 */
public class TradeContactFragment extends PullToRefreshListFragment implements
		ILoadData {

	public static final String TAG = "TradeContactFragment";

	/**
	 * Hides the base class's mContext field. This one is set in onActivityCreated and later cast
	 * to HomeActivity.
	 */
	private FragmentActivity mContext;

	private AQuery aquery;
	private int pageIndex;

	/**
	 * True only while no list request is awaited; a class tap stops awaiting the one in flight. It
	 * starts false, so no page loads until initFromCache runs.
	 */
	private boolean isIdel = false;
	private boolean hasMore = true;
	private int totalnum = 0;

	private ContactListAdapter mAdapter;
	private View footer_parent;
	/**
	 * Holds the URL of the latest contact request. The callback handles a result only when its URL
	 * equals this value exactly, so an answer built for another classid or page is skipped.
	 */
	private String infoUrl;

	private String classID = "0";

	private List<LeftMenuCate> cates = new ArrayList<LeftMenuCate>();
	/**
	 * A reused buffer that holds only the most recent page. It is cleared before each parse, and
	 * its rows are then appended to the adapter.
	 */
	private ArrayList<ContactList> datas = new ArrayList<ContactList>();


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aquery = new AQuery(getActivity());
		mContext = this.getActivity();
		
		// The footer is inflated against the list for layout params only. Its load_more_parent is
		// hidden, and this class never makes it visible again.
		View footer = LayoutInflater.from(mContext).inflate(
				R.layout.load_more, mPullToRefreshListView.getRefreshableView(),
				false);
		footer_parent = footer.findViewById(R.id.load_more_parent);
		footer_parent.setVisibility(View.GONE);
		mPullToRefreshListView.getRefreshableView().addFooterView(footer);
		
		initFromCache();
	}

	/**
	 * Resets paging and opens the gate, then swaps in a fresh adapter and clears the old one
	 * first. The category bar stays hidden until category data parses successfully.
	 */
	private void initFromCache() {
		pageIndex = 1;
		hasMore = true;
		isIdel = true;
		//如果有缓存，先加载上一次的数据(先从备份数据中找，如果存在就读取)(先加载再更新)
		if (mAdapter != null) {
			mAdapter.clearData();
		}
		mAdapter = new ContactListAdapter(getActivity());
		mPullToRefreshListView.setAdapter(mAdapter);
		slideMenuList.setVisibility(View.GONE);
		// This cast requires the hosting activity to be a HomeActivity; any other host throws
		// ClassCastException.
		slideMenuList.setSlidingIntercept(((HomeActivity)mContext).getSlidingMenu());
		
		loadOrHistoryData();
		// Loads the first page with refreshFromNet false. Pull-down and error retry pass true
		// instead.
		loadOrHistoryData(pageIndex, false);
	}

	@Override
	public void loadOrHistoryData() {
		AQueryHelper.loadOrHistoryData(aquery,
				TradeUrlConfig.RECOMMENDATION_MEMBERS, this, false);
	}

	/**
	 * The pageIndex parameter shadows the field. For example, classID "0" and page 1 give
	 * classid=0 and pi=1 to buildUrl. The call does nothing while a request is awaited.
	 */
	private void loadOrHistoryData(final int pageIndex, boolean refreshFromNet) {
		if (isIdel) {
			// The full loading view appears only on an empty list, so existing rows stay visible
			// while the next page loads.
			if (mAdapter.getCount() <= 0) {
				loadingHelp.onLoading();
			}
			isIdel = false;
			Map<String, String> params = new HashMap<String, String>();
			params.put("classid", classID);
			params.put("pi", "" + pageIndex);
			infoUrl = TradeUrlConfig.buildUrl(
					TradeUrlConfig.RECOMMENDATION_MEMBERS_LIST, params);
			AQueryHelper.loadOrHistoryData(aquery, infoUrl,
					this, refreshFromNet);
		}
	}

	@Override
	public void onloadOrHistoryDataCallback(String url, File cacheFile,
			AjaxStatus status) {
		if (url.equals(TradeUrlConfig.RECOMMENDATION_MEMBERS)) {
			// 处理分类数据
			if (status.getCode() != AjaxStatus.NETWORK_OK) {
				if (mAdapter.getCount() <= 0) {
					loadingHelp.onError();
				}
			} else {
				loadingHelp.dismiss();
				try {
					slideMenuList.setVisibility(View.VISIBLE);
					// cates is cleared before parsing so repeated loads do not duplicate
					// categories. The same list object is handed to menuAdapter.
					cates.clear();
					String cate = TradeFileUtils.readDataFromFile(cacheFile);
					JSONObject object = new JSONObject(cate);
					JSONArray data = object.getJSONArray("body");
					for (int i = 0; i < data.length(); i++) {
						JSONObject cateObj = data.getJSONObject(i);
						LeftMenuCate category = LeftMenuCate
								.newInstanceWithContactStr(cateObj);
						cates.add(category);
					}
					menuAdapter.setData(cates, TAG);
					menuAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// This is a separate if rather than an else, so each response is checked against both
		// URLs.
		if (url.equals(infoUrl)) {
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			// The gate reopens before the status check, so a failed request still allows the next
			// one.
			isIdel = true;
			if (status.getCode() != AjaxStatus.NETWORK_OK) {
				if (mAdapter.getCount() <= 0) {
					loadingHelp.onError();
				}
			} else {
				loadingHelp.dismiss();
				try {
					String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
					JSONObject root = new JSONObject(dataStr);
					totalnum = root.getInt("count");
					// A count of 0 ends paging and shows the no-contact tip in place of rows.
					if(totalnum == 0){
						hasMore =false;
						loadingHelp.showOtherTipNoProgress(R.string.no_contact);
					}else{
					JSONArray data = root.getJSONArray("body");
					datas.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONObject contactObj = data.getJSONObject(i);
						ContactList contact = ContactList
								.newInstanceWithContactStr(contactObj);
						datas.add(contact);
					}
					hasMore = false;
					if (datas.size() > 0) {
						// The field still holds the page just requested. On page 1 the old rows
						// are cleared only once new rows have arrived, so a refresh that returns
						// nothing keeps the old rows.
						if (pageIndex == 1) {
							Log.e("veldania", "pageINdex==1");
							mAdapter.clearData();
						}
						pageIndex++;
					}
					mAdapter.addToEnd(datas);
					// 判断是否有更多
					if ((totalnum >= 10)
							&& (totalnum > mAdapter.getCount())) {
						// Example: count 25 with pages of 10. After 10 and 20 rows, hasMore stays
						// true. After 25 rows the mode becomes pull-down only, and a count below
						// 10 always disables pull-up.
						hasMore = true;
					} else {
						mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure shows the error view only when there are no rows to fall
					// back on.
					if (mAdapter.getCount() <= 0) {
						loadingHelp.onError();
					}
				}
			}
		}
	}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
		// Retry restarts from page 1 with refreshFromNet true. The page request is ignored if one
		// is still awaited.
		mAdapter.clearData();
		pageIndex = 1;
		loadOrHistoryData();
		loadOrHistoryData(pageIndex, true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isIdel) {
			// While a request is in flight, the pull only ends its animation.
			mPullToRefreshListView.onRefreshComplete();
		} else {
			pageIndex = 1;
			loadOrHistoryData();
			loadOrHistoryData(pageIndex, true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isIdel && hasMore) {
			loadOrHistoryData(pageIndex, false);
		} else {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on the category bar and on list rows share this handler. A bar tap swaps the
		// classid, empties the list and loads page 1.
		if (parent instanceof TradeHorizontalListView) {
			menuAdapter.setSelected(position);
			classID = menuAdapter.getData().get(position).ClassID;
			pageIndex = 1;
			mAdapter.clearData();
			isIdel = true;
			loadOrHistoryData(pageIndex, false);
			menuAdapter.notifyDataSetChanged();
			return;
		}
		// Only rows tagged with a ViewHolder that carries an id open the detail screen, which
		// receives that id as the "igid" extra.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null || holder.id == null)
			return;
		Intent intent = new Intent(getActivity(),ContactDetailActivity.class);
		intent.putExtra("igid", holder.id);
		IntentHelper.startActivityWithAnim(getActivity(), intent);
	}

	public void setOrUpdateSrc(String src) {
		// Null or empty input becomes "", which is then sent as the classid parameter.
		classID = TextUtils.isEmpty(src) ? "" : src;
		 loadingHelp.onLoading();
		initFromCache();
	}
}
