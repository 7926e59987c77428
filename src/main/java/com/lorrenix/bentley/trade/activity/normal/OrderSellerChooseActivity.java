/*
 * Lists salespeople and returns the one the user picks to the calling screen. A non-zero
 * "seller_partner_id" extra loads that seller's staff at once and hides the search button.
 * Otherwise nothing loads until a keyword is entered in the search field. searchSellers records
 * each query in lastKeyword so the error view's reload can repeat it, and the response moves the
 * recycler between progress, error, empty and list states. Tapping a verified salesperson returns
 * it under "sale_man_item" with result code 4, while an unverified one only gets a toast.
 */
package com.lorrenix.bentley.trade.activity.normal;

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
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.adapter.SaleChooseAdapter;
import com.lorrenix.bentley.trade.entry.request.SellerKeywordRequest;
import com.lorrenix.bentley.trade.entry.domian.TradeInfo;

import rx.functions.Func1;

import java.util.List;

/**
 * 选择业务员
 */
public class OrderSellerChooseActivity extends BaseFragmentActivity implements SaleChooseAdapter.OnSaleClickListener {
    EditText searchEdit;
    TextView titleView;
    DrawableCenterTextView searchButton;
    EasyRecyclerView chooseRecycler;
    private SaleChooseAdapter adapter;
    /**
     * 0 means no seller was passed. It is sent whenever the keyword is empty.
     */
    private long sellerPartnerId;// 卖家Id
    /**
     * Null after a seller-id search, so a reload repeats that search by id.
     */
    private String lastKeyword;

    public static Intent createIntent(Context context, long sellerId){
        Intent intent = new Intent(context, OrderSellerChooseActivity.class);
        intent.putExtra("seller_partner_id", sellerId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_order_seller_choose);

        bindViews();
        bindListeners();
        setupContent();
    }

    private void bindViews(){
        titleView = (TextView) findView(R.id.title);
        searchButton = (DrawableCenterTextView) findView(R.id.tv_search);
        searchEdit = (EditText) findView(R.id.edit_search);
        chooseRecycler = (EasyRecyclerView) findView(R.id.recycler_choose);

    }

    private void bindListeners(){
        findView(R.id.tv_search).setOnClickListener(v -> showSearchInput());
        findView(R.id.left_btn).setOnClickListener(v -> finish());
    }

    private void setupContent(){
        titleView.setText("选择业务员");
        chooseRecycler.setLayoutManager(createLinearLayoutManager());
        chooseRecycler.setErrorView(R.layout.view_error);
        chooseRecycler.setProgressView(R.layout.view_progress);
        chooseRecycler.setEmptyView(R.layout.trade_view_empty_sale);
        // Reload repeats the last search, by keyword or by sellerPartnerId.
        chooseRecycler.findViewById(R.id.reload).setOnClickListener(v -> searchSellers(lastKeyword));

        adapter = new SaleChooseAdapter(this);
        adapter.setOnSaleClickListener(this);
        chooseRecycler.setAdapter(adapter);

        sellerPartnerId = getIntent().getLongExtra("seller_partner_id", 0);
        // With the default of 0, no list is requested until the user searches.
        if(sellerPartnerId != 0){
            searchButton.setVisibility(View.GONE);
            searchSellers(null);
        }

        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts a hardware Enter key on release, or the IME search action when no key event
            // is given. An empty keyword still consumes the action but sends no request.
            if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                    || (event == null && actionId == EditorInfo.IME_ACTION_SEARCH)){
                String keyword = searchEdit.getText().toString();
                if(!TextUtils.isEmpty(keyword)) {
                    searchSellers(keyword);
                }
                return true;
            }
            return false;
        });
    }

    private void searchSellers(String keyword){
        SellerKeywordRequest form = new SellerKeywordRequest();
        lastKeyword = keyword;
        chooseRecycler.showProgress();
        // A keyword takes precedence. Without one the seller id is sent, which is 0 if a reload
        // happens before any search.
        if(!TextUtils.isEmpty(keyword)){
            form.keyWord = keyword;
        }else {
            form.sellerId = sellerPartnerId;
        }
        replaceSubscription(TradeApiProvider.getTradeApi().getSellerList(form)
        .compose(RequestTransformer.handleResult(this, new ToastCallback(){
            @Override
            public void onError(String code, String message) {
                chooseRecycler.showError();
            }

            @Override
            public void onFailure(Throwable msg) {
                chooseRecycler.showError();
            }
        }))
        .map(apiResult -> (List) apiResult.result)
        .filter((Func1<List, Boolean>) sellerInfos -> {
            // Only a null list is shown as empty here. A non-null empty list passes on and is
            // shown through the adapter.
            if(sellerInfos == null){
                chooseRecycler.showEmpty();
                return false;
            }
            return true;
        })
        .subscribe(sellerInfos -> {
            // Old items are cleared first, so only the latest query's sellers remain.
            adapter.clearItems();
            chooseRecycler.showRecycler();
            adapter.addItems(sellerInfos);
        }));
    }

    private void showSearchInput(){
        searchEdit.setVisibility(View.VISIBLE);
        // The field is made focusable and given focus before the keyboard request, so the keyboard
        // targets it. A null manager only skips showing the keyboard.
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(manager != null){
            manager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onSaleClick(TradeInfo.SellerInfo sellerInfo){
        if(!sellerInfo.isVerify()){
            ToastUtils.show(sellerInfo.mSaleName + "尚未完成实名认证");
        }else {
            Intent intent = new Intent();
            intent.putExtra("sale_man_item", sellerInfo);
            // Result code 4 and the "sale_man_item" key are what the caller reads back.
            setResult(4, intent);
            finish();
        }
    }
}
