/*
 * Gives subclass activities a main-thread Handler that forwards each message to the overridable
 * onHandleMessage, and clears its queue when the activity is destroyed.
 */
package com.lorrenix.bentley.basic.module.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 基础的Handler拥有类
 */
@SuppressLint("Registered")
public class HandlerProviderActivity extends AppCompatActivity {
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
	protected void onDestroy() {
		super.onDestroy();
		// The null token removes every queued message and runnable, so nothing posted earlier runs
		// after destroy.
		handler.removeCallbacksAndMessages(null);
	}
}
