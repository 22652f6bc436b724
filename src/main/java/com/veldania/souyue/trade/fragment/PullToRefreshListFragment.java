/*
 * Provides an abstract base fragment for a paged list with pull-to-refresh and a horizontal
 * category bar above it; subclasses only load the data. onCreateView, which is final, inflates the
 * layout, builds the LoadingHelp, looks up the list, the bar and the empty view, and registers
 * this fragment for refresh and item-click events. onActivityCreated then puts the loading view
 * up. The list and the bar share one onItemClick, so an implementation has to tell them apart by
 * the parent argument.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veldania.souyue.R;
import com.veldania.souyue.trade.adapter.SlideMenuBarAdapter;
import com.veldania.souyue.trade.ui.TradeHorizontalListView;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;

/**
 * @comment 带有上拉下拉功能的通用Fragment，只需要实现数据加载
 * 
 */
public abstract class PullToRefreshListFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, LoadingHelp.LoadingClickListener, AdapterView.OnItemClickListener {

	/**
	 * 上拉/下拉刷新listview控件
	 */
	protected PullToRefreshListView mPullToRefreshListView;
	/**
	 * listview为空时，显示文本
	 */
	protected View emptyTv;

	/**
	 * 加载view
	 */
	protected LoadingHelp loadingHelp;
	protected   LinearLayout slideMenuLayout;
	protected   TradeHorizontalListView slideMenuList;
	protected   SlideMenuBarAdapter menuAdapter;
	
	protected Context mContext;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.trade_list_news, container,false);

		mContext = this.getActivity();
		View lhroot = layout.findViewById(R.id.load_root);
		
		loadingHelp = new LoadingHelp(lhroot, this);
		// The standard android.R.id.empty view is looked up here and hidden further down, so it
		// stays out of sight until a subclass shows it.
		emptyTv = layout.findViewById(android.R.id.empty);
		mPullToRefreshListView = (PullToRefreshListView) layout
				.findViewById(R.id.pull_refresh_list);
		
		slideMenuLayout = (LinearLayout) layout.findViewById(R.id.slide_menu);
		slideMenuList = (TradeHorizontalListView)layout.findViewById(R.id.list_slide_menu_bar);
		// The category adapter gets 1 here, while the grid base class passes 0.
		menuAdapter = new SlideMenuBarAdapter(getActivity(), 1);
		slideMenuList.setAdapter(menuAdapter);
		// Asks the bar and its ancestors not to intercept touch events, so horizontal swipes on
		// the bar are not taken by enclosing views.
		slideMenuList.requestDisallowInterceptTouchEvent(true);
		// BOTH lets a pull down reach onPullDownToRefresh and a pull up reach onPullUpToRefresh.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		slideMenuList.setOnItemClickListener(this);
		
		emptyTv.setVisibility(View.GONE);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadingHelp already exists here because onCreateView runs first. Overriders must call
		// super to keep the loading view.
		loadingHelp.onLoading();
	}

	public final PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	@Override
	public abstract void onLoadFromError(LoadingHelp loadingHelp);

	@Override
	public abstract void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView);

	@Override
	public abstract void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView);

}
