/*
 * Shows a paged product grid, loaded 12 items per page from JSON replies, with an optional
 * horizontal category strip whose selection sets the category id cid. onActivityCreated reads the
 * mode, the category id and the search key, then initFromCache resets paging and sends the first
 * requests through AQueryHelper. Every reply arrives in onloadOrHistoryDataCallback, which tells
 * category, page and search replies apart by comparing the URL with CATEGORY_PROD_URL, prodUrl and
 * searchUrl. pageIndex, hasMore and isIdel are shared by the pull gestures, the error retry and
 * the callback, and together they decide whether a page is requested and which one.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.R;
import com.veldania.souyue.activity.HomeActivity;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.souyue.trade.adapter.SupplyAdapter;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.trade.model.ProductCenter;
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
 * 供应列表 fragment
 */
@SuppressLint("ValidFragment")
public class TradeSupplyFragment extends PullToRefreshGridViewFragment implements ILoadData {

    public static final String TAG = "TradeSupplyFragment";

    /**
     * Last product-page URL. Only a reply with exactly this URL, or searchUrl, is taken as grid
     * data.
     */
    private String prodUrl;

    private AQuery aquery;

    /**
     * Next page number to request. It is reset to 1 on reload and goes up after each reply that
     * held at least one product.
     */
    private int pageIndex;

    private SupplyAdapter mAdapter;

    /**
     * False while a page request is pending, and the page loader and the pull-up gesture do
     * nothing then. This field and hasMore both start false and are set by initFromCache.
     */
    private boolean isIdel;

    private boolean hasMore;

    private int totalnum;

    /**
     * Mode read from the intent extra named ProductsListActivity. Search mode pages by key, index
     * mode pages without a category strip, and the default also loads categories and needs a
     * HomeActivity host.
     */
    public static final int TYPE_INDEX = 0;   //代表首页
    public static final int TYPE_SEARCH = 1; //代表搜索
    public static final int TYPE_DEFAULT = -1;

    private int type = TYPE_DEFAULT;
    private String cid = "";//当前分类id，默认为空串
    private String key = "";//搜索关键字


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        aquery = new AQuery(getActivity());

        cid = getActivity().getIntent().getStringExtra("CID");
        key = getActivity().getIntent().getStringExtra("TITLE");
        type = getActivity().getIntent().getIntExtra("ProductsListActivity", TYPE_DEFAULT);

        // The category id comes from the intent, else from the arguments, else it is the empty
        // string, so the cid parameter is never null.
        if (TextUtils.isEmpty(cid)) {
            cid = getArguments() != null ? getArguments().getString("CID") : "";
            if (TextUtils.isEmpty(cid)) {
                cid = "";
            }
        }

        initFromCache();
    }

    /**
     * 如果一次获取就得到缓存数据 不发送网络请求，更新用户手动下拉刷新获取数据
     */
    private void initFromCache() {


        // Resets paging and marks the fragment idle, so the first page request is not blocked. The
        // old adapter is emptied and replaced.
        pageIndex = 1;//重新加载数据，页数要恢复到1
        hasMore = true;
        isIdel = true;
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        mAdapter = new SupplyAdapter(getActivity());
        mPullToRefreshGridView.setAdapter(mAdapter);
        //右边grideview是否可见
        slideMenuList.setVisibility(View.GONE);

		/*根据逻辑判断从缓存中获取数据，还是网络获取数据*/
        if (type == TYPE_SEARCH) {
            loadOrHistoryData(key);
        } else if (type == TYPE_INDEX) {
            loadOrHistoryData(pageIndex, false);
        } else {
            // The cast requires a HomeActivity host context. The category and page-1 requests are
            // sent together and answered separately.
            slideMenuList.setSlidingIntercept(((HomeActivity) mContext).getSlidingMenu());
            loadOrHistoryData();
            loadOrHistoryData(pageIndex, false);
        }
    }

    /**
     * 搜索 产品
     *
     * @param key
     */
    private void loadOrHistoryData(String key) {

        if (mAdapter.getCount() <= 0) {
            loadingHelp.onLoading();
        }
        // Requests one search page: the key is URL-encoded and pageIndex is appended as pnum. This
        // method neither checks nor clears isIdel.
        searchUrl = TradeUrlConfig.SEARCH_PRODUCT + Uri.encode(key) + "&pnum=" + pageIndex;
        AQueryHelper.loadOrHistoryData(aquery, searchUrl, this, false);

    }

    /**
     * Last search URL, matched in the callback the same way as prodUrl.
     */
    private String searchUrl;

    /**
     * 获取供应列表
     *
     * @param pageIndex
     * @param flag      是否加载网络 新数据 true 加载
     */
    private void loadOrHistoryData(int pageIndex, boolean flag) {
        // Allows one page request at a time: calls made while isIdel is false are dropped.
        if (isIdel) {
            if (mAdapter.getCount() <= 0) {
                loadingHelp.onLoading();
            }
            isIdel = false;
            Map<String, String> params = new HashMap<String, String>();
            params.put("pnum", pageIndex + "");
            // Every page asks for 12 products in category cid, which is empty when no category has
            // been chosen.
            params.put("psize", "12");//固定pagerSize
            params.put("ig", TradeUrlConfig.IGID);
            params.put("cid", cid);
            prodUrl = TradeUrlConfig.buildUrl(TradeUrlConfig.PRODUCTS_URL, params);
            // When flag is true, AQueryHelper is asked for fresh network data rather than a cached
            // copy.
            AQueryHelper.loadOrHistoryData(aquery, prodUrl, this, flag);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent instanceof TradeHorizontalListView) {
            //点击左边列表 刷新右边 供应列表
            menuAdapter.setSelected(position);
            // Picking a category switches cid to its id, empties the grid and loads page 1 at
            // once. isIdel is forced to true so a pending request does not block this, and that
            // earlier request's reply no longer matches prodUrl.
            cid = menuAdapter.getData().get(position).id;
            pageIndex = 1;
            mAdapter.clearData();
            isIdel = true;
            loadOrHistoryData(pageIndex, false);
            menuAdapter.notifyDataSetChanged();

        } else {
            // A cell tap opens the supply detail screen only when its ViewHolder carries an id.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null && holder.id != null) {
                Intent intent = new Intent(getActivity(), SupplyDetailActivity.class);
                intent.putExtra("id", holder.id);
                IntentHelper.startActivityWithAnim(getActivity(), intent);
            }
        }
    }

    @Override
    public void loadOrHistoryData() {

        // Shows a spinner only while the strip is empty. The fixed URL lets the callback recognise
        // the reply.
        if (menuAdapter.getCount() <= 0) {
            loadingHelp.onLoading();
        }
        AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CATEGORY_PROD_URL, this, false);
    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {

        if (TradeUrlConfig.CATEGORY_PROD_URL.equals(url)) {

            // If the category request fails, the error view is shown only when the grid is empty,
            // so products already shown stay visible.
            if (status.getCode() != HttpURLConnection.HTTP_OK) {

                if (mAdapter.getCount() <= 0) {
                    loadingHelp.onError();
                }

            } else {
                loadingHelp.dismiss();
                try {
                    slideMenuList.setVisibility(View.VISIBLE);
                    String prod = TradeFileUtils.readDataFromFile(cacheFile);
                    JSONObject jsonObject = new JSONObject(prod);
                    // Categories sit under cates and are shown as they are, one strip item per
                    // entry, with no flattening of children. A parse error leaves the strip's data
                    // unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("cates");

                    List<LeftMenuCate> prodCate = new ArrayList<LeftMenuCate>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject cateObj = jsonArray.getJSONObject(i);
                        LeftMenuCate category = LeftMenuCate.newInstanceWithStr(cateObj);
                        prodCate.add(category);
                    }
                    menuAdapter.setData(prodCate, null);
                    menuAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        if (url.equals(prodUrl) || url.equals(searchUrl)) {

            // Any reply to the current list URL stops the spinner, re-enables both pull directions
            // and clears the busy state, before success is checked.
            mPullToRefreshGridView.onRefreshComplete();
            mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            isIdel = true;

            if (status.getCode() != HttpURLConnection.HTTP_OK) {
                if (mAdapter.getCount() <= 0) {
                    loadingHelp.onError();
                }

            } else {
                loadingHelp.dismiss();
                try {
                    String dataStr = TradeFileUtils.readDataFromFile(cacheFile);
                    JSONObject root = new JSONObject(dataStr);
                    // totalnum arrives as a string and is parsed to an int. Zero shows the
                    // no-products tip and stops paging.
                    totalnum = Integer.parseInt(root.getString("totalnum"));
                    if (totalnum == 0) {
                        hasMore = false;
                        loadingHelp.showOtherTipNoProgress(R.string.no_products);
                    } else {
                        JSONArray jsonArray = root.getJSONArray("products");
                        ArrayList<ProductCenter> datas = new ArrayList<ProductCenter>();
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject prod = jsonArray.getJSONObject(i);
                            ProductCenter product = ProductCenter.newInstanceWithStr(prod);
                            datas.add(product);
                        }

                        hasMore = false;

                        // A non-empty page 1 replaces the grid's old products, while later pages
                        // append. pageIndex moves on only if products came back.
                        if (datas.size() > 0) {
                            if (pageIndex == 1) {
                                mAdapter.clearData();
                            }
                            pageIndex++; // pageIndex加1
                        }
                        mAdapter.addToEnd(datas);
                        // With 12 products per page, totalnum 30 keeps hasMore true after 12 and
                        // 24 products and ends it at 30, while totalnum 9 fills a single page.
                        // When no more remain, pull-up is switched off until the next reply sets
                        // the mode back to BOTH.
                        if (totalnum >= 10 && totalnum > mAdapter.getCount()) {
                            hasMore = true;
                        } else {
                            mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error shows the error view only when the grid is empty.
                    if (mAdapter.getCount() <= 0) {
                        loadingHelp.onError();
                    }
                }

            }

        }

    }

    @Override
    public void onLoadFromError(LoadingHelp loadingHelp) {
        // Retry from the error view: empties the grid and restarts at page 1. Outside search mode
        // it forces a network fetch, and the page request still needs isIdel to be true.
        mAdapter.clearData();
        pageIndex = 1;//重新加载数据，页数要恢复到1
        if (type == TYPE_SEARCH) {
            slideMenuList.setVisibility(View.GONE);
            loadOrHistoryData(key);
        } else if (type == TYPE_INDEX) {
            slideMenuList.setVisibility(View.GONE);
            loadOrHistoryData(pageIndex, true);
        } else {
            loadOrHistoryData();
            loadOrHistoryData(pageIndex, true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // While a request is pending, only the spinner is stopped. Otherwise the grid restarts at
        // page 1, and only the default mode forces the network for the page.
        if (!isIdel) {
            mPullToRefreshGridView.onRefreshComplete();
        } else {
            pageIndex = 1;//重新加载数据，页数要恢复到1
            if (type == TYPE_SEARCH) {
                loadOrHistoryData(key);
            } else if (type == TYPE_INDEX) {
                loadOrHistoryData(pageIndex, false);
            } else {
                loadOrHistoryData();
                loadOrHistoryData(pageIndex, true);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        //如果有更多，加载更多数据，当个数大于总数，不再请求
        if (isIdel && hasMore) {
            if (type == TYPE_SEARCH) {
                loadOrHistoryData(key);
            } else {
                loadOrHistoryData(pageIndex, false);
            }
        } else {
            mPullToRefreshGridView.onRefreshComplete();
        }
    }


}
