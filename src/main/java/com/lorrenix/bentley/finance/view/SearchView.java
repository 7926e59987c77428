/*
 * Search bar overlay that starts hidden, is opened with show(), and hides itself when the
 * keyboard's search action fires or cancel is tapped. On submit the text is trimmed, and onSearch
 * is called only if it differs from preKeyword, the last keyword reported. Cancelling calls
 * onSearchCancel before hiding. The clear button appears only while the field holds text.
 */
package com.lorrenix.bentley.finance.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 搜索栏
 */

public class SearchView extends LinearLayout {
	private EditText editText;
	private View clearButton;

	private SearchListener listener;
	/**
	 * Tracks whether show() or a hide ran last; isShowing reads this flag rather than the view's
	 * visibility.
	 */
	private boolean visible;
	/**
	 * Last keyword passed to onSearch, or a value set by the owner; it starts empty.
	 */
	private String preKeyword;

	public interface SearchListener {
		void onSearch(String keyword);

		void onSearchCancel();
	}

	public void setOnSearchListener(SearchListener listener) {
		this.listener = listener;
	}

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.finance_view_search, this);

		View btnCancel = findViewById(R.id.btn_search_cancel);
		clearButton = findViewById(R.id.btn_search_clear);
		editText = (EditText) findViewById(R.id.et_search);

		findViewById(R.id.view_outside).setOnClickListener(SearchView::onOutsideClick);
		editText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (StringUtils.isNotEmpty(s.toString())) {
					clearButton.setVisibility(VISIBLE);
				} else {
					clearButton.setVisibility(GONE);
				}
			}
		});
		clearButton.setOnClickListener(this::onClearClick);
		btnCancel.setOnClickListener(this::onCancelClick);
		editText.setOnEditorActionListener(this::onEditorAction);

		setVisibility(GONE);
		visible = false;
		preKeyword = "";
	}

	private static void onOutsideClick(View view) {
		// 这里只需要消费事件，不用做任何事。
	}

	private void onClearClick(View v) {
		editText.setText("");
		editText.requestFocus();
		// Focus and the keyboard return to the field so a new keyword can be typed at once.
		KeyboardUtils.showKeyboard(getContext(), editText);
	}

	private void onCancelClick(View v) {
		cancelSearch();
	}

	private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other editor actions return false and are left to default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 搜索关键字
			String keyword = editText.getText().toString().trim();
			// Example: with preKeyword "tea", submitting " tea " trims to "tea", so no callback
			// fires, but the bar still hides.
			if (!keyword.equals(preKeyword)) {
				preKeyword = keyword;
				if (listener != null) {
					listener.onSearch(keyword);
				}
			}
			hideSearch();
			return true;
		}
		return false;
	}

	/**
	 * Lets the owner sync the last keyword, for example clearing it so that resubmitting the same
	 * text fires onSearch again.
	 */
	public void setPreKeyword(String preKeyword) {
		this.preKeyword = preKeyword;
	}

	/**
	 * 显示搜索二级工具栏并弹出键盘
	 */
	public void show() {
		setVisibility(VISIBLE);
		visible = true;
		editText.requestFocus();
		KeyboardUtils.showKeyboard(getContext(), editText);
	}

	public boolean isShowing() {
		return visible;
	}

	/**
	 * 不改变搜索条件，只隐藏搜索二级工具栏
	 */
	public void hideSearch() {
		KeyboardUtils.hideKeyboard(getContext(), editText);
		setVisibility(GONE);
		visible = false;
	}

	/**
	 * 通知监听者取消搜索，隐藏搜索二级工具栏
	 */
	public void cancelSearch() {
		if (listener != null) {
			listener.onSearchCancel();
		}
		// preKeyword is left as it was, so after a cancel, resubmitting the same keyword does not
		// call onSearch unless setPreKeyword changed it.
		hideSearch();
	}
}
