/*
 * Provides an abstract base fragment that shows a pull-to-refresh grid under a horizontal category
 * bar, and leaves all data loading to subclasses. onCreateView inflates the layout, wires both
 * widgets to this fragment as listeners and builds the LoadingHelp; onActivityCreated then shows
 * the loading state. Subclasses must supply the two refresh callbacks, the error-retry callback
 * and onItemClick. The grid and the category bar both report taps to that one onItemClick, so an
 * implementation has to tell them apart by the parent argument.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veldania.souyue.R;
import com.veldania.souyue.trade.adapter.SlideMenuBarAdapter;
import com.veldania.souyue.trade.ui.TradeHorizontalListView;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshGridView;

public abstract class PullToRefreshGridViewFragment extends Fragment implements
PullToRefreshBase.OnRefreshListener2<GridView>, LoadingHelp.LoadingClickListener, AdapterView.OnItemClickListener {

	/**
	 * 上拉/下拉刷新gridview控件
	 */
	protected PullToRefreshGridView mPullToRefreshGridView;
	

	/**
	 * 加载view
	 */
	protected LoadingHelp loadingHelp;

	protected Context mContext;
	/**
	 * 列表上面的分类栏
	 */
	protected   TradeHorizontalListView slideMenuList;
	
	protected SlideMenuBarAdapter menuAdapter;
	
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Declared final, so subclasses cannot change how views are built. The layout is inflated
		// with attachToRoot false because the fragment machinery attaches the returned view
		// itself.
		View layout = inflater.inflate(R.layout.trade_list_supply, container,false);

		mContext = this.getActivity();
		// Widgets are wired before LoadingHelp exists, so a subclass must not expect loadingHelp
		// to be set while the widgets are being set up.
		initGridView(layout);
		View lhroot = layout.findViewById(R.id.load_root);
		
		loadingHelp = new LoadingHelp(lhroot, this);
		return layout;
	}

	private void initGridView(View layout) {
		mPullToRefreshGridView = (PullToRefreshGridView) layout
				.findViewById(R.id.pull_refresh_gridview);
		
		slideMenuList = (TradeHorizontalListView)layout.findViewById(R.id.list_slide_menu_bar);
		menuAdapter = new SlideMenuBarAdapter(getActivity(), 0);
		slideMenuList.setAdapter(menuAdapter);
		// BOTH enables pulling in either direction: a pull down calls onPullDownToRefresh and a
		// pull up calls onPullUpToRefresh.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshGridView.setOnRefreshListener(this);
		mPullToRefreshGridView.setOnItemClickListener(this);
		slideMenuList.setOnItemClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadingHelp was created in onCreateView, which runs earlier, so it is non-null here. A
		// subclass that overrides this method must call super to keep the initial loading view.
		loadingHelp.onLoading();
	}

	public final PullToRefreshGridView getPullToRefreshGridView() {
		return mPullToRefreshGridView;
	}

	@Override
	public abstract void onLoadFromError(LoadingHelp loadingHelp);

	@Override
	public abstract void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView);

	@Override
	public abstract void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView);
	
}
