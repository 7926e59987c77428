/*
 * Shows the quotes posted on one seek, with an optional seek-detail header and, for users who do
 * not own the seek, a seller bottom bar for quoting. The seek id arrives through the intent or
 * saved state, and onReload first loads the seek detail, then builds the adapter and holders from
 * it, then fetches the first page of quotes. A single SeekRef holds the paging offset shared by
 * refresh, load-more and reload. Quote submissions come back through onActivityResult and set a
 * flag that finishWithResult turns into RESULT_OK for the caller, while a telephone-quote success
 * sets a flag that onStart consumes to show a follow-up dialog.
 */
package com.lorrenix.bentley.seek.ui.quote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.request.EstimateRequest;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.base.BaseSeekActivity;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.SeekComment;
import com.lorrenix.bentley.seek.data.dto.SeekRef;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekQuote;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailActivity;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailHeaderHolder;
import com.lorrenix.bentley.seek.ui.seekdetail.SellerBottomHolder;
import com.lorrenix.bentley.seek.view.dialogs.ConfirmDialog;

import rx.Subscription;

/**
 * 求购报价列表
 */
public class QuotationListActivity extends BaseSeekActivity implements SwipeRefreshLayout.OnRefreshListener, PullRecyclerAdapter.OnMoreListener {
    PullRecycleView recyclerView;
    ViewGroup quoteContainer;
    ViewGroup headerContainer;

    private SellerBottomHolder bottomBar;
    /**
     * One instance serves both the bottom bar and the header, since it implements both holders'
     * listener interfaces.
     */
    private BottomBarActionHandler actionListener = new BottomBarActionHandler();
    private SeekDetailHeaderHolder headerView;

    /**
     * Set by onSubmitSuccess and consumed in onStart, so the follow-up dialog appears on the next
     * onStart after a telephone quote succeeds rather than at once.
     */
    private boolean showSubmitDialog = false;
    private rx.functions.Action0 onSubmitSuccess = () -> showSubmitDialog = true;
    /**
     * Passed to quoteByTel as the confirm action; it opens the online quote flow and then the
     * quote editor with isTelQuote set to true, unlike the app-quote button, which passes false.
     */
    private rx.functions.Action0 onRequestConfirm = () -> SeekNavigator.quoteOnline(QuotationListActivity.this, QuotationListActivity.this.seek, (quoteAgain, remainingTimes) -> startQuoteEditor(quoteAgain, remainingTimes, true));

    private long seekId;
    private boolean showSeekDetail = true;
    /**
     * The same SeekRef carries the paging offset in its start field for every quotes request; it
     * is created in onCreate and mutated before each load.
     */
    private SeekRef request;
    /**
     * True from each onReload until the first quote page arrives, so the loading view is hidden
     * exactly once per reload.
     */
    private boolean firstPage = true;
    /**
     * Becomes true after a successful quote submission or a loan or deposit action, and decides
     * whether finishWithResult reports RESULT_OK.
     */
    private boolean quoteChanged = false;

    private QuotationListAdapter adapter;
    private SeekDetail seek;

    private void bindViews() {
        recyclerView = (PullRecycleView) findViewById(R.id.main_recycler);
        quoteContainer = (ViewGroup) findViewById(R.id.ll_quote_container);
        headerContainer = (ViewGroup) findViewById(R.id.activity_seek_qutation_list_header);
    }

    /**
     * Defaults to showing the seek-detail header.
     */
    public static Intent createIntent(Activity ctx, long seekId) {
        return createIntent(ctx, seekId, true);
    }

    public static Intent createIntent(Activity ctx, long seekId, boolean showSeekDetail) {
        Intent intent = new Intent(ctx, QuotationListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("seek_id", seekId);
        bundle.putBoolean("show_seek_detail", showSeekDetail);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Saved state wins over the intent; with neither extra present, seekId is 0 and showSeekDetail
     * is false, which overrides the field's initial true.
     */
    private void restoreState(Bundle bundle) {
        if (bundle != null) {
            seekId = bundle.getLong("seek_id");
            showSeekDetail = bundle.getBoolean("show_seek_detail", false);
        } else {
            seekId = getIntent().getLongExtra("seek_id", 0);
            showSeekDetail = getIntent().getBooleanExtra("show_seek_detail", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("seek_id", seekId);
        outState.putBoolean("show_seek_detail", showSeekDetail);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_seek_quotation_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        bindViews();
        restoreState(savedInstanceState);

        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        // Row divider drawn in the bg_grey color between quote items.
        SepMarginLeftLine divider = new SepMarginLeftLine(0, DensityUtils.dpToPx(10.0F));
        divider.setLineColor(ContextCompat.getColor(this, R.color.bg_grey));
        recyclerView.addItemDecoration(divider);

        recyclerView.setRefreshListener(this);

        // Must run after restoreState, because the seek id it wraps comes from there.
        request = new SeekRef(seekId);
        onReload();
    }

    @Override
    protected void onReload() {
        // Re-arms the one-shot hide of the loading view done in loadQuotes.
        firstPage = true;
        showLoading();
        SeekNavigator.loadSeekDetail(this, seekId, seekDetail -> {
            this.seek = seekDetail;
            // Resets paging so the quote load that follows replaces the list instead of appending.
            request.start = 0;

            // The adapter and holders need the loaded seek, so binding must come before loading
            // quotes, whose results go into that adapter.
            bindAdapter();
            loadQuotes();
        }, createRequestCallback());
    }

    /**
     * Fetches one page starting at request.start, so onRefresh, onLoadMore and onReload pick the
     * page only by setting start before calling this.
     */
    private void loadQuotes() {
        Subscription subscribe = SeekServiceProvider.getService()
            .listQuotes(request)
            .compose(RequestTransformer.withToastCallback(this, new ToastCallback() {
                @Override
                public void onRefused(String code, String msg) {
                    // A refused request ends the loading state with the server's message.
                    recyclerView.finishLoading(false, msg);
                }

                @Override
                public void onFailure(Throwable err) {
                    recyclerView.loadMoreFailed();
                }
            }))
            .subscribe(seekQuotesList -> {
                // Only the first successful page after onReload dismisses the loading view.
                if (firstPage) {
                    hideLoading();
                    firstPage = false;
                }

                // With start 0 (reload or pull-to-refresh) old rows are dropped first; with start
                // 20 the new rows are appended after the 20 already shown.
                if (request.start == 0) {
                    adapter.clear();
                }

                adapter.addAll(seekQuotesList);
                recyclerView.finishLoad();
            });
        addSubscription(subscribe);
    }

    /**
     * Holders are created once and reused on later reloads, only re-showing the fresh seek; the
     * adapter is rebuilt every time.
     */
    private void bindAdapter() {
        // bind seller operation bar for non-owners
        if (!seek.isOwner()) {
            if (bottomBar == null) {
                bottomBar = new SellerBottomHolder(this, quoteContainer, actionListener);
            }
            bottomBar.show(seek);
        }

        // bind seek detail view in list header
        if (showSeekDetail) {
            if (headerView == null) {
                headerView = new SeekDetailHeaderHolder(this, headerContainer, actionListener).setShowDetailLink(true);
            }
            headerView.show(seek);
        }

        // A new adapter is needed because it is built around the seek just loaded.
        adapter = new QuotationListAdapter(this, seek, new QuoteActionHandler());
        adapter.setFooterLayout(R.layout.view_item_load_more, this);
        adapter.setNoMoreFooter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the quote editor started by startQuoteEditor, and 1 is the seek-detail
        // screen started from the header link.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    quoteChanged = true;
                    // The confirmation's positive button continues into the telephone-quote
                    // dialog.
                    DialogUtils.showConfirm(this, "", "您的报价已经成功提交。打个电话，和买家沟通一下吧！", "", (dialog, which) -> {
                        showQuoteDialog();
                    }, "", null);
                    onReload();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    onReload();
                }
                break;
            default:
        }
    }

    @Override
    public void onRefresh() {
        // Reloads from offset 0 without reloading the seek detail.
        request.start = 0;
        loadQuotes();
    }

    @Override
    public void onLoadMore() {
        // Uses the number of rows already shown as the offset, for example 20 rows gives start 20,
        // so the next page follows them.
        request.start = adapter.getCount();
        loadQuotes();
    }

    private void startQuoteEditor(boolean quoteAgain, int remainingTimes, boolean isTelQuote) {
        // Request code 0 routes the result to the quote-submitted branch of onActivityResult.
        startActivityForResult(InternalQuotationActivity.createIntent(this, seek.guidePrice, seek.seekId, quoteAgain, remainingTimes, isTelQuote), 0);
    }

    private void showQuoteDialog() {
        SeekNavigator.quoteByTel(this, seek, onSubmitSuccess, onRequestConfirm);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag is cleared after the dialog is shown, so it appears only once per
        // telephone-quote success.
        if (showSubmitDialog) {
            new ConfirmDialog(this, agree -> {
                SeekComment comment = new SeekComment();
                comment.seekId = seek.seekId;
                if (agree) {
                    comment.comment = "";
                } else {
                    comment.comment = "";
                }

                Subscription s = SeekServiceProvider.getService()
                    .saveCommentRecord(comment)
                    .compose(RequestTransformer.withCallback(this, new Callback() {
                        @Override
                        public void onRefused(String code, String msg) {
                            ToastUtils.show(msg);
                        }

                        @Override
                        public void onFailure(Throwable err) {
                            dismissProgress();
                        }
                    }))
                    .subscribe();
                // Tracked through addSubscription like the quote loads.
                addSubscription(s);
            }).show();
            showSubmitDialog = false;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Without a quote change no result is set, so the caller receives Android's default
     * RESULT_CANCELED.
     */
    private void finishWithResult() {
        if (quoteChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Receives row actions from QuotationListAdapter and forwards them to SeekNavigator or the
     * source module with this screen's seek id.
     */
    public class QuoteActionHandler implements QuotationListAdapter.OnQuoteActionListener {
        @Override
        public void onContact(SeekQuote quote) {
            SeekNavigator.callSeller(QuotationListActivity.this, seekId, quote.mobile);
        }

        @Override
        public void onLoanClick(long quoteId) {
            // On completion the list is reloaded, the change is recorded for the caller, and the
            // click is tracked; onDepositClick below does the same with its own action code and
            // event.
            SeekNavigator.handleQuoteActionWithQuote(QuotationListActivity.this, 1, seekId, quoteId, () -> {
                onReload();
                quoteChanged = true;
                trackEventWithType("seek_car_apply_loan_click", "");
            });
        }

        @Override
        public void onDepositClick(long quoteId) {
            SeekNavigator.handleQuoteActionWithQuote(QuotationListActivity.this, 2, seekId, quoteId, () -> {
                onReload();
                quoteChanged = true;
                trackEventWithType("seek_car_deposit_guarantee_click", "");
            });
        }

        @Override
        public void onLogisticsCall(SeekQuote quote) {
            try {
                // This local request shadows the activity's SeekRef field; it only describes the
                // logistics clue saved by dialAndSaveClue.
                EstimateRequest request = new EstimateRequest();
                request.bizType = 2;
                request.bizId = seek.seekId;
                request.modelId = seek.modelId;
                request.modelName = seek.getCarInfo();
                request.estimatedCost = quote.logisticsCost;
                request.startLoctionProvinceId = quote.carSourceProvinceId;
                request.startLoctionCityId = quote.carSourceCityId;
                request.arriveLocationProvinceId = quote.seekCarProvinceId;
                request.arriveLocationCityId = quote.seekCarCityId;
                ModuleLocator.getSourceModule().dialAndSaveClue(QuotationListActivity.this, quote.tmsCustomerServicePhone, request);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only onSeeDetailClick, onAppQuoteClick, onMobileQuoteClick and onCloseClick act; the other
     * callbacks are left empty here.
     */
    private class BottomBarActionHandler implements SellerBottomHolder.SellerBottomListener, SeekDetailHeaderHolder.HeaderActionListener {
        @Override
        public void onAllQuoteClick(View v, SeekDetail seek) {
        }

        @Override
        public void onSeeDetailClick(View v, SeekDetail seek) {
            // Request code 1 makes a RESULT_OK from the detail screen trigger a full reload.
            startActivityForResult(SeekDetailActivity.createIntent(QuotationListActivity.this, seekId), 1);
        }

        @Override
        public void onRefreshClick(View v, SeekDetail seek) {
        }

        @Override
        public void onBidClick(View v, SeekDetail seek) {
        }

        @Override
        public void onToBidsClick(View v, SeekDetail seek) {
        }

        @Override
        public void onToOrderClick(View v, SeekDetail seek) {
        }

        @Override
        public void onAppQuoteClick(View v, SeekDetail seek) {
            SeekNavigator.quoteOnline(QuotationListActivity.this, seek, (quoteAgain, remainingTimes) -> startQuoteEditor(quoteAgain, remainingTimes, false));
        }

        @Override
        public void onMobileQuoteClick(View v, SeekDetail seek) {
            showQuoteDialog();
        }

        @Override
        public void onCloseClick() {
            finishWithResult();
        }
    }
}
