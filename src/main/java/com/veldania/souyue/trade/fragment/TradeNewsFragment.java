/*
 * Shows a paged news list built from JSON replies, with an optional horizontal category strip
 * whose selection changes the list's source id. onActivityCreated reads the mode, the search key
 * and the source id, then initFromCache resets paging and sends the first requests through
 * AQueryHelper. Every reply comes back to onloadOrHistoryDataCallback, which tells category, page
 * and search replies apart by comparing the URL with CATEGORY_URL, infoUrl and searchUrl. The
 * fields pageIndex, hasMore and isIdel are shared by the pull gestures, the error retry and the
 * callback, and together they decide whether a page is requested and which one.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.R;
import com.veldania.souyue.activity.HomeActivity;
import com.veldania.souyue.trade.activity.NewsDetailActivity;
import com.veldania.souyue.trade.activity.NewsListActivity;
import com.veldania.souyue.trade.adapter.NewsAdapter;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.trade.model.NewsCenter;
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
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TradeNewsFragment  行业资讯fragment
 */


@SuppressLint("ValidFragment")
public class TradeNewsFragment extends PullToRefreshListFragment implements ILoadData {

    public static final String TAG = "TradeNewsFragment";

    /**
     * Last page-list URL built by the page loader. The callback treats a reply as list data only
     * if its URL equals this value or searchUrl, so a reply to an older request is ignored once a
     * newer one has replaced it.
     */
    private String infoUrl;

    /**
     * Last search URL, built from the key and the current pageIndex, and matched in the callback
     * the same way as infoUrl.
     */
    private String searchUrl;

    /**
     * Number of the next page to request. It is reset to 1 before any reload and goes up by one
     * only after a reply that held at least one item, so a pull-up after an empty page asks for
     * that same page again.
     */
    private int pageIndex;

    private NewsAdapter mAdapter;

    private AQuery aquery;

    /**
     * Set false when a page request is sent, and true again when the response for the current list
     * URL arrives or a category is picked. While it is false, further page requests and pull-down
     * refreshes are dropped.
     */
    private boolean isIdel = false;

    /**
     * Whether a pull-up may fetch another page. The callback sets it by comparing the reported
     * total with the number of rows held.
     */
    private boolean hasMore = true;

    /**
     * Total item count reported by the last list reply under ttl.
     */
    private int totalnum = 0;

    private String src = ""; //资讯列表请求中的sid参数  上层传递过来的
    private String key = ""; //新闻搜索 关键字

    private View footer_parent;

    /**
     * Mode read from the intent extra named NewsListActivity. Search mode loads by key, index mode
     * loads pages without a category strip, and any other value (the default) also loads
     * categories and needs a HomeActivity host.
     */
    public static final int TYPE_INDEX = 0;   //代表首页
    public static final int TYPE_SEARCH = 1; //代表搜索
    public static final int TYPE_DEFAULT = -1;

    private int type = TYPE_DEFAULT;

    /**
     * Flattened child categories from the category reply, cleared and refilled on each successful
     * reply and then handed to menuAdapter.
     */
    private List<LeftMenuCate> cates = new ArrayList<LeftMenuCate>();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        aquery = new AQuery(getActivity());

        type = getActivity().getIntent().getIntExtra("NewsListActivity", TYPE_DEFAULT);

        key = getActivity().getIntent().getStringExtra("TITLE");

        src = getActivity().getIntent().getStringExtra("FLAG");//取出当前列表的key值,这里做下兼容处理

        // The intent extra takes priority. The source id then falls back to the fragment
        // arguments, and finally to the empty string, so it is never null when it is put into the
        // request params.
        if (TextUtils.isEmpty(src)) {
            src = getArguments() != null ? getArguments().getString("FLAG") : "";
            if (TextUtils.isEmpty(src)) {
                src = "";
            }
        }

        // The footer is inflated against the list so that its layout params fit, then added once
        // and kept hidden.
        View footer = LayoutInflater.from(mContext).inflate(R.layout.load_more, mPullToRefreshListView.getRefreshableView(), false);
        footer_parent = footer.findViewById(R.id.load_more_parent);
        footer_parent.setVisibility(View.GONE);

        mPullToRefreshListView.getRefreshableView().addFooterView(footer);
        initFromCache();
    }

    /**
     * 如果一次获取就得到缓存数据 不发送网络请求，更新用户手动下拉刷新获取数据
     */
    private void initFromCache() {
        // Resets paging and marks the fragment idle, so the page loader below is not blocked by an
        // earlier pending request. The old adapter is emptied and replaced by a new one.
        pageIndex = 1;//重新加载数据，页数要恢复到1
        hasMore = true;
        isIdel = true;
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        mAdapter = new NewsAdapter(getActivity());
        mPullToRefreshListView.setAdapter(mAdapter);
        //右边listview是否可见
        slideMenuList.setVisibility(View.GONE);

		/*根据逻辑判断从缓存中获取数据，还是网络获取数据*/
        if (type == TYPE_SEARCH) {
            loadOrHistoryData(key);
        } else if (type == TYPE_INDEX) {
            loadOrHistoryData(pageIndex, false);
        } else {
            // Default mode only: the cast requires the host context to be a HomeActivity, or a
            // ClassCastException is thrown. The category request and the page-1 request go out
            // together, and the callback answers each separately.
            slideMenuList.setSlidingIntercept(((HomeActivity) mContext).getSlidingMenu());
            loadOrHistoryData();
            loadOrHistoryData(pageIndex, false);
        }
    }

    /**
     * 正常获取资讯列表
     *
     * @param pageIndex
     * @param flag      是否强制加载网络数据
     */
    private void loadOrHistoryData(int pageIndex, boolean flag) {
        // While a page request is pending (isIdel false), this call does nothing, so repeated
        // pull-ups cannot stack requests.
        if (isIdel) {
            if (mAdapter.getCount() <= 0) {
                loadingHelp.onLoading();
            }
            isIdel = false;
            Map<String, String> params = new HashMap<String, String>();
            // The source id is sent as sid when the host is NewsListActivity, and as src
            // otherwise.
            if (getActivity() instanceof NewsListActivity) {
                params.put("sid", src);
            } else {
                params.put("src", src);
            }
            params.put("p", pageIndex + "");
            // Stored before sending so that the callback can recognise the reply to this exact
            // source and page.
            infoUrl = TradeUrlConfig.buildUrl(TradeUrlConfig.INFOS_URL, params);
            // flag asks AQueryHelper to load from the network instead of a cached copy.
            AQueryHelper.loadOrHistoryData(aquery, infoUrl, this, flag);
        }
    }

    @Override
    public void onLoadFromError(LoadingHelp loadingHelp) {
        // Retry from the error view: restarts at page 1 with the same per-type requests as
        // initFromCache, without forcing the network. The page request still passes through the
        // isIdel gate.
        pageIndex = 1;//重新加载数据，页数要恢复到1
        if (type == TYPE_SEARCH) {
            slideMenuList.setVisibility(View.GONE);
            loadOrHistoryData(key);
        } else if (type == TYPE_INDEX) {
            loadOrHistoryData(pageIndex, false);
        } else {
            loadOrHistoryData();
            loadOrHistoryData(pageIndex, false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down made while a page request is pending only stops the spinner.
        if (!isIdel) {
            mPullToRefreshListView.onRefreshComplete();
        } else {
            pageIndex = 1;//重新加载数据，页数要恢复到1
            if (type == TYPE_SEARCH) {
                loadOrHistoryData(key);
            } else if (type == TYPE_INDEX) {
                loadOrHistoryData(pageIndex, false);
            } else {
                // Default mode forces a network fetch for page 1, so the refresh does not just
                // replay a cached copy. Index and search modes do not force it.
                loadOrHistoryData();
                loadOrHistoryData(pageIndex, true);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        //如果有更多，加载更多数据，当个数大于总数，不再请求
        if (isIdel && hasMore) {
            if (type == TYPE_SEARCH) {
                loadOrHistoryData(key);
            } else {
                loadOrHistoryData(pageIndex, false);
            }
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }

    }

    @Override
    public void loadOrHistoryData() {

        // Shows a spinner only while the strip is empty. The URL is fixed, so the callback
        // recognises the reply by equality with CATEGORY_URL.
        if (menuAdapter.getCount() <= 0) {
            loadingHelp.onLoading();
        }
        AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CATEGORY_URL, this, false);

    }

    /**
     * Requests one search page: the key is URL-encoded and pageIndex is appended as p. Unlike the
     * page loader, this method neither checks nor clears isIdel.
     */
    private void loadOrHistoryData(String key) {

        if (mAdapter.getCount() <= 0) {
            loadingHelp.onLoading();
        }
        searchUrl = TradeUrlConfig.SEARCH_INQUIRY + Uri.encode(key) + "&p=" + pageIndex;
        AQueryHelper.loadOrHistoryData(aquery, searchUrl, this, false);

    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
        // Dispatch by URL. The two checks are independent, so a reply handled in the category
        // branch is still compared with the list URLs below.
        if (url.equals(TradeUrlConfig.CATEGORY_URL)) {

            if (status.getCode() != HttpURLConnection.HTTP_OK) {

                loadingHelp.onError();

            } else {
                loadingHelp.dismiss();
                try {
                    slideMenuList.setVisibility(View.VISIBLE);
                    String cate = TradeFileUtils.readDataFromFile(cacheFile);
                    // The category reply is a JSON array of top-level entries, and only their
                    // children are shown. For example, two entries with 3 and 2 children give a
                    // 5-item strip, and an entry without children adds nothing.
                    JSONArray jsonArray = new JSONArray(cate);

                    cates.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject cateObj = jsonArray.getJSONObject(i);
                        LeftMenuCate category = LeftMenuCate.newInstanceWithStr(cateObj);

                        if (category.getChild() != null) {
                            cates.addAll(category.getChild());
                        }

                    }

                    menuAdapter.setData(cates, null);
                    menuAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // On malformed category JSON, the strip falls back to menuAdapter.setAll().
                    menuAdapter.setAll();
                    menuAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }
        }
        if (url.equals(infoUrl) || url.equals(searchUrl)) {

            // Any reply to the current list URL ends the spinner, re-enables both pull directions
            // and clears the busy state, before success or failure is decided.
            mPullToRefreshListView.onRefreshComplete();
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            isIdel = true;

            if (status.getCode() != HttpURLConnection.HTTP_OK) {

                loadingHelp.onError();

            } else {
                loadingHelp.dismiss();

                try {

                    String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
                    JSONObject root = new JSONObject(dataStr);
                    // ttl arrives as a string and is parsed to an int. Zero means there are no
                    // items at all, which shows the no-news tip.
                    totalnum = Integer.parseInt(root.getString("ttl"));
                    if (totalnum == 0) {
                        hasMore = false;
                        loadingHelp.showOtherTipNoProgress(R.string.no_news);
                    } else {

                        JSONArray jsonArray = root.getJSONArray("info");
                        ArrayList<NewsCenter> datas = new ArrayList<NewsCenter>();
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject info_json = jsonArray.getJSONObject(i);
                            NewsCenter newsCenter = NewsCenter.newInstance(info_json);
                            datas.add(newsCenter);
                        }

                        // hasMore starts out false here and is turned back on below only when more
                        // rows remain.
                        hasMore = false;
                        if (datas.size() > 0) {
                            // A non-empty page 1 replaces the old rows, as in a pull-down refresh,
                            // while later pages append. pageIndex advances only when items came
                            // back.
                            if (pageIndex == 1) {
                                mAdapter.clearData();
                            }
                            pageIndex++; // pageIndex加1
                        }
                        mAdapter.addToEnd(datas);

                        // More pages remain only if the total is at least 10 and exceeds the rows
                        // held. For example, with ttl 25 and 10 rows per page, hasMore stays true
                        // at 10 and 20 rows and becomes false at 25; with ttl 8, a pull-up never
                        // fetches.
                        if (totalnum >= 10 && totalnum > mAdapter.getCount()) {
                            hasMore = true;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error shows the error view only when the list is empty, so rows
                    // already shown stay visible.
                    if (mAdapter.getCount() <= 0)
                        loadingHelp.onError();
                }
            }
        }


    }


    /**
     * listview 点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent instanceof TradeHorizontalListView) {
            //点击左边列表 刷新右边 资讯列表
            menuAdapter.setSelected(position);
            // Selecting a category switches the source to its src, clears the list and reloads
            // from page 1 at once. A pending page's reply no longer matches infoUrl and is dropped.
            src = menuAdapter.getData().get(position).src;
            pageIndex = 1;
            mAdapter.clearData();
            isIdel = true;
            loadOrHistoryData(pageIndex, false);
            menuAdapter.notifyDataSetChanged();
        } else {
            // A row tap opens the detail screen only when the row's ViewHolder carries an id,
            // which is passed as the id extra.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null && holder.id != null) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("id", holder.id);
                IntentHelper.startActivityWithAnim(getActivity(),intent);
            }
        }
    }


    /**
     * A null or empty source becomes the empty string, and the list restarts from page 1 with a
     * new adapter. isIdel is set to true again, so the page request goes out even if one is
     * pending; a reply for a different src no longer matches infoUrl.
     */
    public void setOrUpdateSrc(String src) {
        this.src = TextUtils.isEmpty(src) ? "" : src;
        loadingHelp.onLoading();
        initFromCache();
    }

}
