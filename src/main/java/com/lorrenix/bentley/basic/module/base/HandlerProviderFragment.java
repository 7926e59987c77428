/*
 * Gives subclass fragments a main-looper Handler that forwards each message to onHandleMessage,
 * and removes every pending message and callback in onDestroy.
 */
package com.lorrenix.bentley.basic.module.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

/**
 * description：handler父类
 */
public class HandlerProviderFragment extends Fragment {
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onHandleMessage(msg);
		}
	};

	protected Handler getHandler() {
		return handler;
	}

	protected void onHandleMessage(Message message) {}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
