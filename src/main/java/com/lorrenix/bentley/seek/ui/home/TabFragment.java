/*
 * Base for fragments whose inner tab can be switched from elsewhere by a local broadcast. Each
 * subclass supplies a TabInfo2 whose action names the broadcast and whose selected flag marks the
 * fragment as live. sendTabBroadcast broadcasts to a live fragment, and otherwise only stores the
 * target tab in currentTabId for getTabId to read later. The receiver registered in
 * onActivityCreated calls selectTab, and lazyLoad when asked to reload. onDestroy clears selected
 * and restores the default tab.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorrenix.bentley.basic.module.abs.AbsFragment;

/**
 * 处理切换tab的业务
 * <p>
 * 子类通过 {@link #getTabInfo()} 提供tab的信息
 * {@link TabInfo2}
 * 收到切换的广播后在 {@link #selectTab(int)} 中处理
 */
public abstract class TabFragment extends AbsFragment {

	/**
	 * 发送切换tab的广播，需要传入tab的id
	 * 页面未显示时只记录要切换到的tabId
	 */
	public static void sendTabBroadcast(Context context, TabInfo2 tabInfo, int to, boolean reload) {
		// A null tabInfo is ignored, so nothing is sent or stored.
		if (tabInfo != null) {
			if (tabInfo.selected) {
				// 显示
				Intent intent = new Intent(tabInfo.action);
				intent.putExtra("tab_id_key", to);
				intent.putExtra("reload", reload);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			} else {
				tabInfo.currentTabId = to;
			}
		}
	}

	private BroadcastReceiver tabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			// Only intents whose action equals this fragment's TabInfo2 action and that carry
			// extras are handled. A missing tab id falls back to defaultTabId.
			if (!TextUtils.isEmpty(action) && action.equals(getTabInfo().action) && intent.getExtras() != null) {
				selectTab(intent.getIntExtra("tab_id_key", getTabInfo().defaultTabId));
				if (intent.getBooleanExtra("reload", false)) {
					// 需要重新加载页面
					lazyLoad();
				}
			}
		}
	};

	/**
	 * tab的信息，用于发送对应fragment的tab的跳转
	 */
	public static class TabInfo2 {

		/**
		 * Set true in onActivityCreated and false in onDestroy. It decides whether
		 * sendTabBroadcast broadcasts or only records the tab.
		 */
		public boolean selected = false;

		/**
		 * 默认的tabId
		 */
		public int defaultTabId = 0;

		/**
		 * 当前的tabId
		 */
		public int currentTabId = defaultTabId;

		/**
		 * tab发送广播的动作名
		 */
		public String action = "";

		/**
		 * The given id becomes both the default and the current tab, so onDestroy resets back to
		 * it.
		 */
		public TabInfo2(int currentTabId, String action) {
			this.defaultTabId = currentTabId;
			this.currentTabId = currentTabId;
			this.action = action;
		}

		/**
		 * Default and current tab both stay 0.
		 */
		public TabInfo2(String action) {
			this.action = action;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerLocalReceiver(tabReceiver, new IntentFilter(getTabInfo().action));
		if (getTabInfo() == null) {
			throw new NullPointerException(this.getClass().getSimpleName() + "的函数getTabInfo()返回不能为空，必须为该fragment保存初始化tab的信息");
		}
		// From here on, sendTabBroadcast sends the broadcast instead of only storing the tab.
		getTabInfo().selected = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getTabInfo().selected = false;
		// After destruction, getTabId returns the default until a new target is stored.
		getTabInfo().currentTabId = getTabInfo().defaultTabId;
	}


	/**
	 * 切换到指定的tab
	 */
	protected abstract void selectTab(int tabId);

	/**
	 * tab处理中需要的信息
	 * {@link TabFragment.TabInfo2}
	 */
	@NonNull
	protected abstract TabInfo2 getTabInfo();

	/**
	 * 获取传递过来的tabId，还需要自行处理的，参考{@link TabFragment#selectTab(int)}
	 */
	protected int getTabId() {
		if (getTabInfo() == null) {
			throw new NullPointerException(this.getClass().getSimpleName() + "的函数getTabInfo()返回不能为空，必须为该fragment保存初始化tab的信息");
		}
		// Holds the tab stored by sendTabBroadcast while the fragment was not live, otherwise the
		// default.
		return getTabInfo().currentTabId;
	}

}
