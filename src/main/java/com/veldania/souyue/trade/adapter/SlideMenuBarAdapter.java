/*
 * Feeds the category bar from its own list of LeftMenuCate entries, which may be led by an "All"
 * entry, and tracks one selected position. The colours for selected and plain items are read once,
 * in the constructor. getView then applies them to each TextView it binds.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.souyue.R;
import com.veldania.souyue.trade.model.LeftMenuCate;

import java.util.ArrayList;
import java.util.List;

/**
 * The category bar above a trade list.
 */
public class SlideMenuBarAdapter extends BaseAdapter {
	private final Context context;
	private final int selectedTextColor;
	private final int selectedBgColor;
	private final int textColor;
	private final int bgColor;
	private List<LeftMenuCate> data = new ArrayList<LeftMenuCate>();
	/**
	 * Starts at 0, so the first entry, "All" when present, is highlighted until setSelected is
	 * called.
	 */
	private int selected;

	/**
	 * @param type 1 the list pages, 0 the grid: picks the selected item's colours
	 */
	public SlideMenuBarAdapter(Context context, int type) {
		this.context = context;
		// Any type other than 1 takes the grid colours; the plain colours are the same for both
		// types.
		selectedTextColor = context.getResources().getColor(type == 1 ? R.color.bar_selected_text_list : R.color.bar_selected_text_grid, null);
		selectedBgColor = context.getResources().getColor(type == 1 ? R.color.bar_selected_bg_list : R.color.bar_selected_bg_grid, null);
		textColor = context.getResources().getColor(R.color.bar_text, null);
		bgColor = context.getResources().getColor(R.color.bar_bg, null);
	}

	/**
	 * @param tag null: an "All" entry leads the list
	 */
	public void setData(List<LeftMenuCate> list, String tag) {
		// A fresh list is built each time, so later changes to the caller's list don't reach the
		// bar; nothing here notifies observers.
		data = new ArrayList<LeftMenuCate>();
		// With "All" first, bar positions run one ahead of the list: for three categories getCount
		// is 4 and getItem(1) is list.get(0).
		if (tag == null) {
			data.add(all());
		}
		data.addAll(list);
	}

	/** Only the "All" entry */
	public void setAll() {
		setData(new ArrayList<LeftMenuCate>(), null);
	}

	public void setSelected(int position) {
		selected = position;
	}

	public List<LeftMenuCate> getData() {
		return data;
	}

	private LeftMenuCate all() {
		// Only the name is set; id, src and ClassID keep their empty defaults.
		LeftMenuCate all = new LeftMenuCate();
		all.name = context.getString(R.string.all);
		return all;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public LeftMenuCate getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.trade_bar_item, parent, false));
		view.setText(getItem(position).name);
		// Both colours are set on every bind because a recycled view still carries the previous
		// row's colours.
		boolean isSelected = position == selected;
		view.setTextColor(isSelected ? selectedTextColor : textColor);
		view.setBackgroundColor(isSelected ? selectedBgColor : bgColor);
		return view;
	}
}
