/*
 * Base for the trade list adapters. It owns the item list, appends to it through addToEnd or
 * empties it through clearData, and each of these redraws the list. Subclasses supply only an
 * item's id and text.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.souyue.trade.ui.helper.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a trade list: one text a row, tagged with a ViewHolder holding the item's id.
 */
public abstract class TradeTextAdapter<T> extends BaseAdapter {
	private final Context context;
	private final List<T> datas = new ArrayList<T>();

	public TradeTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract String getId(T item);

	protected abstract String getText(T item);

	public void clearData() {
		datas.clear();
		notifyDataSetChanged();
	}

	public void addToEnd(List<T> list) {
		datas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is a TextView, which the cast used when setting the
			// text relies on.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			// A holder is made only for a new row; a recycled row keeps its own holder, whose id
			// is overwritten below.
			convertView.setTag(new ViewHolder());
		}
		T item = getItem(position);
		((ViewHolder) convertView.getTag()).id = getId(item);
		((TextView) convertView).setText(getText(item));
		return convertView;
	}
}
