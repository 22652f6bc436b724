/*
 * Drives a loading overlay through three states: loading, error and tip. Each state shows the root
 * and sets the tip text, and the spinner shows only while loading. The whole root takes taps, but
 * only the error state passes them on as a retry.
 */
package com.veldania.souyue.trade.ui.helper;

import android.view.View;
import android.widget.TextView;

import com.veldania.souyue.R;

/**
 * The loading view over a trade list (load_root): loading, an error that a tap retries, or a tip.
 */
public class LoadingHelp implements View.OnClickListener {

	public interface LoadingClickListener {
		void onLoadFromError(LoadingHelp loadingHelp);
	}

	private final View root;
	private final View progress;
	private final TextView tip;
	private final LoadingClickListener listener;
	/**
	 * True only after onError; onLoading and showOtherTipNoProgress clear it, so taps in those
	 * states do nothing.
	 */
	private boolean isError;

	/**
	 * The root must contain load_progress and a TextView load_tip, and the listener must be
	 * non-null for a retry to work.
	 */
	public LoadingHelp(View root, LoadingClickListener listener) {
		this.root = root;
		this.listener = listener;
		progress = root.findViewById(R.id.load_progress);
		tip = (TextView) root.findViewById(R.id.load_tip);
		root.setOnClickListener(this);
	}

	public void onLoading() {
		show(true, R.string.loading);
		isError = false;
	}

	public void onError() {
		show(false, R.string.load_error);
		isError = true;
	}

	public void showOtherTipNoProgress(int resId) {
		show(false, resId);
		isError = false;
	}

	public void dismiss() {
		root.setVisibility(View.GONE);
	}

	private void show(boolean withProgress, int resId) {
		root.setVisibility(View.VISIBLE);
		progress.setVisibility(withProgress ? View.VISIBLE : View.GONE);
		tip.setText(resId);
	}

	@Override
	public void onClick(View v) {
		if (isError) {
			listener.onLoadFromError(this);
		}
	}
}
