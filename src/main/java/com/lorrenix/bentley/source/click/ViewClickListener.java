/*
 * Adapts View.OnClickListener to ClickCallback: each instance stores a callback and a fixed
 * position at construction, and forwards every click as onItemClick(position, clickedView).
 */
package com.lorrenix.bentley.source.click;

import android.view.View;

public final class ViewClickListener implements View.OnClickListener {

	public interface ClickCallback {
		/**
		 * 子控件被点击
		 * @param position 子控件位置
		 * @param subView 子控件View
		 */
		void onItemClick(int position, View subView);
	}

	final ClickCallback callback;
	final int position;

	public ViewClickListener(ClickCallback aCallback, int aPosition) {
		callback = aCallback;
		position = aPosition;
	}

	@Override
	public void onClick(View view) {
		callback.onItemClick(position, view);
	}
}
