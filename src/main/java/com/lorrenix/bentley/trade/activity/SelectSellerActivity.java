/*
 * Lets the user pick a seller from a server list and returns the choice to the calling screen.
 * When the intent carries a non-zero partner id, the list loads by that id at once and the search
 * button is hidden. Otherwise the list waits for a keyword typed into the search box. Every load
 * goes through loadSellers, which remembers its keyword so the error view's retry can repeat it.
 * Choosing a certified entry finishes with result code 4, while an uncertified one only shows a
 * toast.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.base.DrawableCenterTextView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestCallback2;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.SellerAdapter;
import com.lorrenix.bentley.trade.api.OrderApiService;
import com.lorrenix.bentley.trade.entry.domian.OrderDetailWrapper;
import com.lorrenix.bentley.trade.entry.request.SellerListRequest;

import java.util.List;

import rx.functions.Func1;

public class SelectSellerActivity extends BaseFragmentActivity implements SellerAdapter.OnSellerSelectListener {

    TextView titleText;
    DrawableCenterTextView searchButton;
    EditText searchEdit;
    EasyRecyclerView sellerRecycler;

    private SellerAdapter sellerAdapter;

    /**
     * This is 0 when the extra is absent, and in that case no initial load happens.
     */
    private long partnerId;

    /**
     * Keyword of the most recent load, or null for a partner-id load; the retry handler reads it.
     */
    private String lastKeyword;

    public static Intent createIntent(Context context, long partnerId) {
        Intent intent = new Intent(context, SelectSellerActivity.class);

        intent.putExtra("seller_partner_id", partnerId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_select_saller);
        initViews();
        bindListeners();
        setupList();
    }

    private void initViews() {
        titleText = (TextView) findView(R.id.title);
        searchButton = (DrawableCenterTextView) findView(R.id.tv_search);
        searchEdit = (EditText) findView(R.id.edit_search);
        sellerRecycler = (EasyRecyclerView) findView(R.id.recycler_choose);
    }

    private void bindListeners() {
        findView(R.id.tv_search).setOnClickListener(v -> {
            showSearchInput();
        });
        findView(R.id.left_btn).setOnClickListener(v -> finish());
    }

    private void setupList() {
        titleText.setText("选择业务员");

        sellerRecycler.setLayoutManager(getLinearLayoutManager());
        sellerRecycler.setErrorView(R.layout.view_error);
        sellerRecycler.setProgressView(R.layout.view_progress);
        sellerRecycler.setEmptyView(R.layout.trade_view_empty_sale);

        // Retry repeats the last request, by keyword or by partner id.
        View errorView = sellerRecycler.findViewById(R.id.reload);
        errorView.setOnClickListener(v -> {
            loadSellers(lastKeyword);
        });

        // 列表
        sellerAdapter = new SellerAdapter(this);
        sellerAdapter.setOnSellerSelectListener(this);
        sellerRecycler.setAdapter(sellerAdapter);

        partnerId = getIntent().getLongExtra("seller_partner_id", 0);

        // 默认加载一次
        if (partnerId != 0) {
            searchButton.setVisibility(View.GONE);
            loadSellers(null);
        }

        // Handles both the IME search action and a hardware Enter key-down. An empty keyword sends
        // nothing, but the event is still reported as handled.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            boolean handle = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

                String keyword = searchEdit.getText().toString();

                if (!TextUtils.isEmpty(keyword)) {
                    loadSellers(keyword);
                }

                handle = true;
            }

            return handle;
        });
    }

    private void loadSellers(String keyword) {
        SellerListRequest request = new SellerListRequest();
        // Stored before sending, so a retry after a failure repeats this same request.
        lastKeyword = keyword;

        sellerRecycler.showProgress();

        // 有关键字时按关键字搜索，否则按合作方加载
        if (!TextUtils.isEmpty(keyword)) {
            request.keyword = keyword;
        } else {
            request.partnerId = partnerId;
        }

        // Cancels any earlier request still in flight, so an older response cannot replace the
        // list from a newer load.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = OrderApiService.getInstance()
                .getSellerList(request)
                .compose(RequestTransformer.create(this, new RequestCallback2() {
                    @Override
                    public void onError(String code, String message) {
                        SelectSellerActivity.this.sellerRecycler.showError();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        SelectSellerActivity.this.sellerRecycler.showError();
                    }
                }))
                .map(result -> (List) result.data)
                .filter((Func1<List, Boolean>) list -> {
                    if (list == null) {
                        sellerRecycler.showEmpty();
                        return false;
                    }

                    return true;
                })
                .subscribe(list -> {
                    // The adapter is cleared before adding, so each load replaces the list rather
                    // than appending to it.
                    sellerAdapter.clear();
                    sellerRecycler.showRecycler();

                    sellerAdapter.addAll(list);
                });

    }


    /**
     * Reveals the search box, focuses it and asks for the soft keyboard. SHOW_IMPLICIT marks the
     * request as not coming directly from the user, so the system may decline to show the
     * keyboard.
     */
    private void showSearchInput() {
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        // 显示搜索键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onSellerSelect(OrderDetailWrapper.CropInfo item) {
        if (!item.isCertified()) {
            ToastUtils.show(item.name + "尚未完成实名认证");
        } else {
            Intent intent = new Intent();

            // The entry goes into the result intent as an extra, so its type must be storable in
            // an Intent (Serializable or Parcelable).
            intent.putExtra("sale_man_item", item);

            setResult(4, intent);

            finish();
        }
    }
}
