/*
 * TradeTextAdapter makes one per inflated row and rewrites its id on each bind.
 */
package com.veldania.souyue.trade.ui.helper;

/**
 * The tag of a row of the trade lists: the id of the item that it shows.
 */
public class ViewHolder {
	public String id;
}
