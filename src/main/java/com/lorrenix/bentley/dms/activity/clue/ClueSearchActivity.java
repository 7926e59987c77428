/*
 * Lets the user enter a clue search keyword and keeps a short history of past keywords per caller
 * tag. The history is read from LocalStorage under the session key prefix plus the "tag" extra and
 * listed in ClueHistoryAdapter. Pressing Enter or tapping a history entry goes through
 * saveAndReturn. That method moves the keyword to the front of the stored history, keeps three
 * entries, and either returns it as the activity result or, when opened from home, starts
 * ClueActivity with it.
 */
package com.lorrenix.bentley.dms.activity.clue;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.clue.ClueHistoryAdapter;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 线索搜索页
 */

public class ClueSearchActivity extends BaseFragmentActivity {
    RecyclerView historyList;
    EditText searchInput;
    ImageView clearButton;

    private ClueHistoryAdapter historyAdapter;
    /**
     * These fields come from the intent extras. historyKey stays null unless a "tag" extra is
     * present.
     */
    public String tag;
    public String historyKey;
    public String hint;
    public String keyword;
    public boolean fromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dms_activity_search_history);

        setupViews();

        // Extras are optional. Without them the hint and keyword stay null and fromHome stays
        // false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("tag")) {
                tag = bundle.getString("tag");
                historyKey = UserSession.getInstance().keyPrefix + tag;
            }
            hint = bundle.getString("hint");
            keyword = bundle.getString("keyword");
            fromHome = bundle.getBoolean("from_home", false);
        }
        searchInput.setHint(hint);

        // 初始化数据
        if (StringUtils.isNotEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(searchInput.length());
        }

        // Reads the history on an IO thread and attaches the adapter on the main thread.
        // createHistoryAdapter therefore also builds the adapter off the main thread.
        Observable.just(historyKey)
                .map((key) -> createHistoryAdapter(key))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((adapter) -> bindAdapter(adapter));

        // 监听键盘输入
        searchInput.setOnKeyListener((view, keyCode, event) -> handleKeyEvent(view, keyCode, event));

        setupClearButton(searchInput, clearButton);
    }

    /**
     * Adds the "clear_item" marker only after stored entries, so an empty history shows no marker.
     * The marker goes into this loaded list, not into storage.
     */
    private ClueHistoryAdapter createHistoryAdapter(String key) {
        List<String> searchHistoryList = LocalStorage.getStringList(key, new ArrayList<>());
        if (searchHistoryList.size() > 0) {
            searchHistoryList.add("clear_item");
        }

        historyAdapter = new ClueHistoryAdapter(this);
        // A tapped entry's string is searched with surrounding spaces trimmed.
        historyAdapter.setOnItemClickListener((id) -> searchKeyword(id));
        historyAdapter.setData(searchHistoryList);
        return historyAdapter;
    }

    private void searchKeyword(String keyword) {
        saveAndReturn(searchInput, keyword.trim());
    }

    private void bindAdapter(ClueHistoryAdapter adapter) {
        historyList.setLayoutManager(createLayoutManager());
        historyList.setAdapter(adapter);
    }

    /**
     * Only the key-up of Enter counts, so one press triggers one search. Returning true consumes
     * it, and any other key is left to the EditText.
     */
    private boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            saveAndReturn(view, searchInput.getText().toString().trim());
            return true;
        }
        return false;
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        historyList = findView(R.id.search_list_history);
        searchInput = findView(R.id.et_search);
        clearButton = findView(R.id.ib_edit_clean);
        findView(R.id.cancel).setOnClickListener((view) -> onCancel(view));
    }

    private void onCancel(View view) {
        finish();
    }

    /**
     * An empty keyword does nothing and the screen stays open. Otherwise any earlier copy of the
     * keyword is removed before it is inserted at index 0. With history [a, b, c], searching b
     * gives [b, a, c], and searching d gives [d, a, b, c], which trimHistory cuts to [d, a, b].
     */
    private void saveAndReturn(View view, String keyword) {
        if (view instanceof EditText) {
            KeyboardUtils.hideKeyboard(this, (EditText) view);
        }

        if (StringUtils.isNotEmpty(keyword)) {
            List<String> searchHistoryList = LocalStorage.getStringList(historyKey, new ArrayList<>());
            searchHistoryList.remove(keyword); // 去掉重复项
            searchHistoryList.add(0, keyword);

            LocalStorage.putStringList(historyKey, trimHistory(searchHistoryList));

            Intent data = new Intent();
            data.putExtra("keyword", keyword);
            // When opened from home, the keyword is forwarded to ClueActivity in a new start with
            // from_type 25 instead of being returned. Both paths then finish this screen.
            if (fromHome) {
                data.setClass(this, ClueActivity.class);
                data.putExtra("from_type", 25);
                startActivity(data);
            } else {
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    /**
     * Removes entries in place from the end down to index 3, so at most the three newest remain.
     * Shorter lists come back unchanged.
     */
    private List<String> trimHistory(List<String> searchHistoryList) {
        // 只取前三位
        if (searchHistoryList.size() > 3) {
            for (int i = searchHistoryList.size() - 1; i >= 3; i--) {
                searchHistoryList.remove(i);
            }
        }
        return searchHistoryList;
    }

    /**
     * Hides the keyboard whenever the screen loses focus, including on cancel.
     */
    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this, searchInput);
    }
}
