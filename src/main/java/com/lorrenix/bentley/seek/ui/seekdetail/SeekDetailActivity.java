/*
 * Shows the detail screen for one seek record, loaded by id from SeekServiceProvider or taken
 * ready-made from the launching intent, and rebuilds its sections each time new data arrives.
 * initData reads arguments, builds every section holder on contentLayout or bottomLayout, then
 * either fetches (onReload) or renders the data it already has. buildItems picks an ordered list
 * of InflatingView holders from uiType and seekType, keeps those whose shouldShow accepts the
 * detail, and renderItems asks each one to show it. User actions from the holders reach
 * SeekDetailActionHandler, which tracks events, starts other screens for a result and sets the
 * flags needsRefresh, dataChanged and seekDeleted. onActivityResult reloads on those results, and
 * finishWithResult turns the flags into the result code and extras handed back to the caller.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.basic.service.share.ShareDialog;
import com.lorrenix.bentley.basicbiz.verify.AuthGuard;
import com.lorrenix.bentley.entry.event.PlaceholderModel;
import com.lorrenix.bentley.entry.request.EstimateRequest;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.util.StringUtils;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.SeekComment;
import com.lorrenix.bentley.seek.data.dto.SeekIdRequest;
import com.lorrenix.bentley.seek.data.response.SeekInfoResponse;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekDetail2;
import com.lorrenix.bentley.seek.model.SeekQuoteInfo;
import com.lorrenix.bentley.seek.base.BaseSeekActivity;
import com.lorrenix.bentley.seek.ui.bid.BidListActivity;
import com.lorrenix.bentley.seek.ui.bid.BidPublishActivity;
import com.lorrenix.bentley.seek.ui.bid.SeekBidWishPriceModifyActivity;
import com.lorrenix.bentley.seek.ui.publish.SeekPublishActivity;
import com.lorrenix.bentley.seek.ui.quote.InternalQuotationActivity;
import com.lorrenix.bentley.seek.ui.quote.QuotationListActivity;
import com.lorrenix.bentley.seek.ui.seekdetail.report.SeekReportActivity;
import com.lorrenix.bentley.seek.ui.seekdetail.success.SeekSuccessActivity;
import com.lorrenix.bentley.seek.ui.seekdetail.viewers.SeekViewersActivity;
import com.lorrenix.bentley.seek.view.dialogs.ConfirmDialog;

import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：寻车详情
 */
public class SeekDetailActivity extends BaseSeekActivity {

    // 跳转控制 ---------
    // 是否需要强制刷新
    private boolean needsRefresh = false;
    // 是否已删除
    private boolean seekDeleted = false;
    // 结果数据是否已变更
    private boolean dataChanged = false;
    // 在页面重入时是否需要重新加载数据
    private boolean reloadOnResume = false;

    // 页面状态控制 ----------
    // 1. 是否需要弹出载入对话框
    private boolean needsLoad = true;
    // 2. 是否需要记录页面浏览
    private boolean needsSetup = true;

    // 详情页类型
    private int uiType = 0;
    // 是否返回到原来的页面
    private boolean backToOriginal = false;
    // 如果需要，在onStart之后显示有效无效对话框
    private boolean showInquiryOnStart = false;

    // 获取寻车详情的参数
    private long seekId;
    /**
     * Starts as an empty detail so that field reads before the first load do not fail;
     * readArguments replaces it with the intent's detail or a fresh one, and every successful
     * onReload replaces it with the converted response.
     */
    private SeekDetail seekDetail = new SeekDetail();

    /**
     * Kept so that showShareDialog can cancel a dialog that is still showing before it builds a
     * new one.
     */
    private ShareDialog shareDialog;

    // 全部条目 ------------------
    private ArrayList<InflatingView<SeekDetail>> allItems = new ArrayList<>();
    // 可显示部分 ----------------
    private ArrayList<InflatingView<SeekDetail>> visibleItems = new ArrayList<>();

    // 头部信息
    private SeekDetailHeaderHolder headerHolder;
    //信息模块
    private BidHolder bidHolder;
    //车辆需求
    private CarRequirementHolder carRequirementHolder;
    //补充信息
    private RemarkLabelItem remarkLabelItem;
    //寻车报价
    private QuotationListHolder quotationListHolder;
    //寻车带看
    private ViewerItem viewerItem;
    //买家底部
    private BuyerBottomHolder buyerBottomHolder;
    //卖家底部
    private SellerBottomHolder sellerBottomHolder;
    //担保标示
    private DgApButtonsHolder dgApButtonsHolder;
    /**
     * Both amount holders are built with a mode argument (2 here, 1 below); in buildItems their
     * shouldShow results decide whether uiType 1 or 2 becomes 1 (guarantee layout) or 2 (normal
     * layout).
     */
    private DgapAmountHolder dgapHolderMode2;
    private DgapAmountHolder dgapHolderMode1;

    // 操作处理 ------

    private SeekDetailActionHandler actionHandler = new SeekDetailActionHandler();
    /**
     * Passed to SeekNavigator.quoteByTel; when it runs it only sets the flag, and the next onStart
     * turns that flag into the valid/invalid ConfirmDialog.
     */
    private rx.functions.Action0 loginCallback = () -> showInquiryOnStart = true;

    /**
     * Also passed to quoteByTel; it opens the internal quotation page with fromTelTip true, while
     * the same path started from onAppQuoteClick passes false.
     */
    private rx.functions.Action0 quoteCallback = () -> SeekNavigator.quoteOnline(this, seekDetail, (quoteAgain, remainingTimes) -> {
        openInternalQuotation(quoteAgain, remainingTimes, true);
    });

    /**
     * One object serves as the listener for every section holder, so each callback acts on the
     * activity's shared state: the seekDetail field, the result flags and the request codes
     * handled in onActivityResult.
     */
    private class SeekDetailActionHandler implements
            InflatingView.Host,
            BuyerBottomHolder.BuyerBottomListener,
            SellerBottomHolder.SellerBottomListener,
            BidHolder.BidListener,
            DgapAmountHolder.DgapActionListener ,
            DgApButtonsHolder.BidActionListener,
            SeekDetailHeaderHolder.HeaderActionListener,
            QuotationListHolder.QuotationActionListener,
            ViewerItem.ViewerClickListener {

        @Override
        public void onRefreshClick(View view, SeekDetail seekDetail) {
            // Failure goes to showNetworkError; the success callback does nothing, so the page is
            // not reloaded after a refresh-to-top.
            SeekNavigator.refreshSeekToTop(SeekDetailActivity.this,
                    seekDetail.seekId,
                    () -> {
                        // NOT-TO-DO
                    },
                    SeekDetailActivity.this::showNetworkError);
        }

        @Override
        public void onSeeDetailClick(View view, SeekDetail seekDetail) {
            trackPage("seek_car_detal_car_info_click");
            // Opens the popup with the detail passed to the callback; startActivity is used, so
            // nothing comes back through onActivityResult.
            startActivity(SeekDetailPopupActivity.newIntent(SeekDetailActivity.this, seekDetail));
        }

        @Override
        public void onCloseClick() {
            // Closes the page through finishWithResult so the caller still gets the flags gathered
            // so far.
            finishWithResult();
        }

        // 重新发布
        @Override
        public void onPublishAgainClick(View view, SeekDetail seekDetail) {
            // The tracking and the dataChanged flag happen only inside the success callback, so a
            // republish that does not complete leaves the result unchanged.
            SeekNavigator.publishSeek(SeekDetailActivity.this, seekDetail.seekId,
                    () -> {
                        Map<String, String> eventMap = new HashMap<>();
                        eventMap.put("id", String.valueOf(seekDetail.seekId));
                        eventMap.put("type", "寻车详情");
                        trackEvent("seek_car_republish_click", eventMap);
                        dataChanged = true;
                    });
        }

        // 修改寻车内容
        @Override
        public void onModifyClick(View view, SeekDetail seekDetail) {
            trackPage("seek_car_seek_car_my_detail_modify_click");
            // Any RESULT_OK from the wish-price page triggers onReload; dataChanged is not set by
            // that path.
            openWishPriceModify();
        }

        // 一键找车
        @Override
        public void onMatchingClick(View view, SeekDetail seekDetail) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("type", "我的寻车详情");
            trackEvent("seek_car_my_seek_car_matching_click", eventMap);
            try {
                // The last argument runs the seek_no_match message dialog. If the source module is
                // not assembled the exception is only printed and the user sees nothing.
                ModuleLocator.getSourceModule().searchSeriesSkus(SeekDetailActivity.this, view, seekDetail.seekId, seekDetail.brandId, seekDetail.seriesId, seekDetail.modelId, seekDetail.getCarInfo(), seekDetail.seriesName, () -> DialogUtils.showMessage(SeekDetailActivity.this, getResources().getString(R.string.seek_no_match), getResources().getString(R.string.seek_no_match_hint)));
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        }

        // 取消寻车
        @Override
        public void onCancelClick(View view, SeekDetail seekDetail) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("type", "寻车详情");
            trackEvent("seek_car_cancel_seek_click", eventMap);
            // On success dataChanged is set before finishing, so the caller receives RESULT_OK
            // with the back_reload extra.
            SeekNavigator.cancelSeek(SeekDetailActivity.this, seekDetail.seekId, () -> {
                dataChanged = true;
                finishWithResult();
            });
        }

        // 重配
        @Override
        public void onRematchClick(View view, SeekDetail seekDetail) {
            // The result comes back under REQ_CODE_REPUBLISH_SEEK, where RESULT_OK sets
            // dataChanged and reloads.
            startActivityForResult(SeekPublishActivity.createIntentForModel(SeekDetailActivity.this, seekDetail), REQ_CODE_REPUBLISH_SEEK);
        }

        // 电话咨询
        @Override
        public void onMobileQuoteClick(View view, SeekDetail seekDetail) {
            // Each guarded action proceeds only when openLoginIfVisitor returns false.
            if (!SessionHelper.openLoginIfVisitor(SeekDetailActivity.this)) {
                // A "%s" id goes through the private trackEvent below, which fills in a name from
                // seekType; for a seekType other than 1 or 2 nothing is tracked.
                trackEvent("%s_TelephoneConsult_click");
                EventTracker.trackEventWithContent("SeekDetail_TelephoneConsult_click", String.valueOf(seekId));
                showQuoteDialog();
            }
        }

        // 在线报价
        @Override
        public void onAppQuoteClick(View view, SeekDetail seekDetail) {
            if (!SessionHelper.openLoginIfVisitor(SeekDetailActivity.this)) {
                trackEvent("%s_Quote_click");
                EventTracker.trackEventWithContent("SeekDetail_Quote_click", String.valueOf(seekId));
                // fromTelTip is false here, so the quotation page can tell this entry from the
                // phone-dialog path in quoteCallback.
                SeekNavigator.quoteOnline(SeekDetailActivity.this, seekDetail, (quoteAgain, remainingTimes) -> {
                    openInternalQuotation(quoteAgain, remainingTimes, false);
                });
            }
        }

        // 马上拍卖
        @Override
        public void onBidClick(View view, SeekDetail seekDetail) {
            if (!SessionHelper.openLoginIfVisitor(SeekDetailActivity.this)) {
                trackEvent("%s_Quote_click");
                // The bid page opens only when AuthGuard's callback runs; its RESULT_OK sets
                // needsRefresh, reloads and then opens the bid list with its top tip.
                AuthGuard.checkPersonInfo(SeekDetailActivity.this, () -> {
                    startActivityForResult(BidPublishActivity.newIntent(SeekDetailActivity.this, seekDetail.seekId), REQ_CODE_BID_PUBLISH);
                });
            }
        }

        // 查看订单
        @Override
        public void onToOrderClick(View view, SeekDetail seekDetail) {
            // Reads orderNo from mSeekInfoBid without a null check, so this button depends on the
            // holder only offering it when bid info is present.
            openOrderPage(view, seekDetail.mSeekInfoBid.orderNo);
        }

        // 完成寻车
        @Override
        public void onFinishClick(View view, SeekDetail seekDetail) {
            trackEventWithType("seek_car_finish_seek_click", "寻车详情");
            // loadOperationMenu takes three callbacks in order: seek succeeded, republish, cancel.
            // Success sets dataChanged, opens the success page and reloads in the background;
            // republish and cancel both mark the seek deleted and close, so the caller gets
            // RESULT_OK with delete_seek.
            SeekNavigator.loadOperationMenu(SeekDetailActivity.this, seekDetail.seekId, view, () -> {
                // 寻车成功
                dataChanged = true;
                startActivityForResult(SeekSuccessActivity.createIntent(SeekDetailActivity.this, seekDetail.seekId), REQ_CODE_SEEK_SUCCESS);
                onReload();
            }, () -> {
                // 重配
                startActivityForResult(SeekPublishActivity.createIntentForModel(SeekDetailActivity.this, seekDetail), REQ_CODE_PUBLISH_SEEK);
                // seekDeleted makes finishWithResult add delete_seek and return RESULT_OK even
                // when dataChanged is false.
                seekDeleted = true;
                finishWithResult();
            }, () -> {
                // 取消
                seekDeleted = true;
                finishWithResult();
            });
        }

        @Override
        public void onAllQuoteClick(View view, SeekDetail seekDetail) {
            if (!SessionHelper.openLoginIfVisitor(SeekDetailActivity.this)) {
                trackEvent("%s_WhoQuote_click");
                // The third argument of createIntent is false here; a RESULT_OK from the list sets
                // needsRefresh and reloads.
                startActivityForResult(QuotationListActivity.createIntent(SeekDetailActivity.this, seekDetail.seekId, false), REQ_CODE_QUOTATION_LIST);
            }
        }

        @Override
        public void onViewerClick(SeekDetail seekDetail) {
            if (!SessionHelper.openLoginIfVisitor(SeekDetailActivity.this)) {
                trackEvent("%s_WhoSee_click");
                // The id is built by string concatenation, e.g. seekId 42 becomes "42".
                trackEventWithId("seek_car_detail_watchers_all_click", seekDetail.seekId + "");
                startActivityForResult(SeekViewersActivity.createIntent(SeekDetailActivity.this, seekDetail.seekId), REQ_CODE_SEEK_VIEWERS);
            }
        }

        //查看报价
        @Override
        public void onToBidsClick(View view, SeekDetail seekDetail) {
            if (!SessionHelper.openLoginIfVisitor(SeekDetailActivity.this)) {
                trackEvent("%s_WhoQuote_click");
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("type", "寻车详情");
                trackEvent("seek_car_check_quote_click", eventMap);
                // A RESULT_OK from the bid list falls into the shared branch that sets dataChanged
                // and reloads.
                startActivityForResult(BidListActivity.createIntent(SeekDetailActivity.this, seekDetail.seekId), REQ_CODE_VIEW_BIDS);
            }
        }

        @Override
        public void onBestBidClicked(View view, SeekDetail seekDetail) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("type", "寻车详情");
            trackEvent("seek_car_agree_match_click", eventMap);
            // With no best bid the click is still tracked but nothing else happens.
            if (seekDetail.mSeekInfoBid.bestBid != null) {
                // The first callback marks the data changed and reloads; the second receives an
                // order number and opens that order.
                SeekNavigator.confirmMatch(SeekDetailActivity.this, seekDetail.seekId, seekDetail.mSeekInfoBid.bestBid.quoteId, () -> {
                    dataChanged = true;
                    onReload();
                }, (orderNo) -> {
                    openOrderPage(null, orderNo);
                });
            }
        }

        @Override
        public void onFreightQuoteClicked(View view, String phone, SeekQuoteInfo seekQuoteInfo) {
            try {
                // Pulls the car and cost fields from the activity's seekDetail field and the route
                // from the clicked quote; bizType is fixed at 3 for every call from here.
                EstimateRequest estimateRequest = new EstimateRequest();
                estimateRequest.bizType = 3;
                estimateRequest.bizId = seekDetail.seekId;
                estimateRequest.modelId = seekDetail.modelId;
                estimateRequest.modelName = seekDetail.getCarInfo();
                estimateRequest.estimatedCost = seekQuoteInfo.logisticsCost;
                estimateRequest.startLoctionProvinceId = seekQuoteInfo.carSourceProvinceId;
                estimateRequest.startLoctionCityId = seekQuoteInfo.carSourceCityId;
                estimateRequest.arriveLocationProvinceId = seekQuoteInfo.seekCarBidProvinceId;
                estimateRequest.arriveLocationCityId = seekQuoteInfo.seekCarBidCityId;
                // Dialing and saving the lead are both left to the source module; if it is
                // missing, the exception is only printed.
                ModuleLocator.getSourceModule().dialAndSaveClue(SeekDetailActivity.this, phone, estimateRequest);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onApplyDg(View v, SeekDetail2.SecureTransOrderInfo seekDgInfo) {
            // The guarantee action passes 2 and the loan action below passes 1 to the same
            // handleQuoteAction; tracking runs only in the success callback, after the reload has
            // been requested.
            SeekNavigator.handleQuoteAction(SeekDetailActivity.this, 2, seekDetail.seekId, () -> {
                dataChanged = true;
                onReload();
                trackEventWithType("seek_car_deposit_guarantee_click", "寻车详情");
            });
        }

        @Override
        public void onDetailDg(View v, SeekDetail2.SecureTransOrderInfo seekDgInfo) {
            try {
                // Opens a fixed explanatory page, whatever the order info says; the argument is
                // not read.
                ModuleLocator.getBrowserModule().openUrl(SeekDetailActivity.this, "https://b.carseek.example/sellCar/show.htm?pathName=act17010403");
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onApplyAp(View v, SeekDetail2.LoanOrderInfo loanOrder) {
            SeekNavigator.handleQuoteAction(SeekDetailActivity.this, 1, seekDetail.seekId, () -> {
                dataChanged = true;
                onReload();
                trackEventWithType("seek_car_apply_loan_click", "寻车详情");
            });
        }

        @Override
        public void onDetailAp(View v, SeekDetail2.LoanOrderInfo loanOrder) {
            try {
                trackPage("seek_car_detal_loan_link_click");
                // The page view is tracked before the module lookup, so it is recorded even when
                // the browser module is missing.
                ModuleLocator.getBrowserModule().openUrl(SeekDetailActivity.this, "https://b.carseek.example/sellCar/show.htm?pathName=searchCarStrategy");
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDgOrderClick(View v, String dgOrderNo) {
            try {
                trackPage("seek_car_detal_deposit_guarantee_link_click");
                // The order number arrives as a string and is converted with StringUtils.parseLong
                // before opening the trade module page.
                ModuleLocator.getTradeModule().openGroupCreate(SeekDetailActivity.this, StringUtils.parseLong(dgOrderNo));
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onApOrderClick(View v, String url) {
            try {
                // Opens whatever URL the holder supplies, unchanged.
                ModuleLocator.getBrowserModule().openUrl(SeekDetailActivity.this, url);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        }
    }

    LinearLayout contentLayout;
    RelativeLayout bottomLayout;

    /**
     * Must run before readArguments, because the holders built there take these two layouts as
     * their parents.
     */
    private void findViews() {
        contentLayout = (LinearLayout) findViewById(R.id.activity_seek_detail_content);
        bottomLayout = (RelativeLayout) findViewById(R.id.activity_seek_detail_bottom);
    }

    // 呈现参数数据 -------------------
    public static Intent createIntent(Context context, long seekId, boolean backToOriginal) {
        // Only this overload stores back_to_original; it fixes ui_type at 0, the normal layout.
        Intent intent = new Intent(context, SeekDetailActivity.class);
        intent.putExtra("seek_id", seekId);
        intent.putExtra("ui_type", 0);
        intent.putExtra("back_to_original", backToOriginal);
        return intent;
    }

    public static Intent createIntent(Context context, long seekId) {
        // The literal 0 picks the int overload, so this gives ui_type 0 and no back_to_original
        // extra, which readArguments reads as false.
        return createIntent(context, seekId, 0);
    }

    public static Intent createIntent(Context context, long seekId, int uiType) {
        // back_to_original is not stored, so a page opened this way always treats needsRefresh as
        // a reason to open the quotation tab on exit.
        Intent intent = new Intent(context, SeekDetailActivity.class);
        intent.putExtra("seek_id", seekId);
        intent.putExtra("ui_type", uiType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_seek_detail;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Order matters: the views must exist before readArguments builds holders on them, and
        // setupActions needs the uiType that readArguments has read.
        findViews();
        // 读取数据 -------
        readArguments(savedInstanceState);

        // 初始工作 -------
        setupActions();

        // 构建内容 -------
        if (seekDetail.seekId == 0) {
            // A seekId of 0 means no usable detail came with the intent (or the page was restored
            // from saved state), so the data is fetched; otherwise the passed detail is shown at
            // once without a network call.
            onReload();
        } else {
            showContent();
            refreshContent();
        }

        // Any PlaceholderModel on the RxBus only marks the page stale; the reload is put off until
        // the next onResume.
        addSubscription(RxBus.getInstance().toObservable(PlaceholderModel.class).subscribe(placeholderModel -> {
            reloadOnResume = true;
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 对重入需要刷新数据的需要进行重新加载
        if (reloadOnResume) {
            // The flag is cleared first so that one event causes one reload, and needsLoad is
            // raised so that this reload shows the progress view.
            reloadOnResume = false;
            needsLoad = true;
            onReload();
        }
    }

    private void readArguments(Bundle savedState) {
        // After restore only the id, uiType and backToOriginal come back; seekDetail keeps its
        // empty default with seekId 0, so initData fetches the data again.
        if (savedState != null) {
            seekId = savedState.getLong("seek_id");
            uiType = savedState.getInt("ui_type");
            backToOriginal = savedState.getBoolean("back_to_original");
        } else {
            // -1 is the fallback when no id extra is present; a passed detail with seekId above 0
            // replaces it, e.g. extra 7 with a detail id of 9 gives seekId 9.
            seekId = getIntent().getLongExtra("seek_id", -1);
            uiType = getIntent().getIntExtra("ui_type", 0);
            backToOriginal = getIntent().getBooleanExtra("back_to_original", false);
            // 若数据已经存在，直接适配
            seekDetail = (SeekDetail) getIntent().getSerializableExtra("seek_detail");
            if (seekDetail == null) {
                seekDetail = new SeekDetail();
            } else {
                if (seekDetail.seekId > 0) {
                    seekId = seekDetail.seekId;
                }
            }
        }

        // Holders are built here, after seekDetail is settled, because quotationListHolder
        // receives the SeekDetail instance current at this point; later reloads assign a new
        // object to the field and do not change what the constructor was given.
        headerHolder = new SeekDetailHeaderHolder(this, contentLayout, actionHandler);
        dgapHolderMode2 = new DgapAmountHolder(this, contentLayout, actionHandler,2);
        dgapHolderMode1 = new DgapAmountHolder(this, contentLayout, actionHandler,1);
        dgApButtonsHolder = new DgApButtonsHolder(this, contentLayout, actionHandler);
        bidHolder = new BidHolder(this, contentLayout, actionHandler);
        carRequirementHolder = new CarRequirementHolder(this, contentLayout);
        ticketRequirementItem = new TicketRequirementItem(this, contentLayout);
        remarkLabelItem = new RemarkLabelItem(this, contentLayout);
        quotationListHolder = new QuotationListHolder(this, contentLayout, seekDetail, actionHandler);
        viewerItem = new ViewerItem(this, contentLayout, actionHandler);
        buyerBottomHolder = new BuyerBottomHolder(this, bottomLayout, actionHandler);
        sellerBottomHolder = new SellerBottomHolder(this, bottomLayout, actionHandler);

    }

    /**
     * Declared apart from the other holders but built in readArguments with them and added to
     * allItems only for seekType 2.
     */
    private TicketRequirementItem ticketRequirementItem;
    /**
     * 初始化动作
     */
    private void setupActions() {
        // uiType 3 is the compact popup form and has no toolbar; every other type gets a title
        // whose back button goes through finishWithResult.
        if (uiType == 3) {
            hideToolbar();
        } else {
            setTitleAndLeftButton("寻车详情", (v) -> {
                finishWithResult();
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The detail object itself is not saved, which is why the restore path in readArguments
        // ends up reloading it.
        outState.putLong("seek_id", seekId);
        outState.putInt("ui_type", uiType);
        outState.putBoolean("back_to_original", backToOriginal);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Set only by loginCallback, so the dialog appears on the first onStart after that
        // callback has run.
        if (showInquiryOnStart) {
            new ConfirmDialog(this, valid -> {
                SeekComment param = new SeekComment();
                // The comment is sent with the id of the currently loaded detail; the request runs
                // without a success handler and is added to subscriptions.
                param.seekId = seekDetail.seekId;
                if (valid) {
                    param.comment = "有效";
                } else {
                    param.comment = "无效";
                }
                Subscription subscription = SeekServiceProvider.getService().saveCommentRecord(param)
                        .compose(RequestTransformer.transformWithToast(this, new ToastCallback()))
                        .subscribe();

                subscriptions.add(subscription);

            }).show();

            // Cleared right after showing so the dialog is not shown again on later starts.
            showInquiryOnStart = false;
        }
    }

    @Override
    protected void onReload() {
        // needsLoad starts true, so only the first load and reloads triggered from onResume show
        // the progress view; reloads after results or actions update the content quietly.
        if (needsLoad) {
            showProgress();
            needsLoad = false;
        }

        // Errors and loading states go through the callback from createCallback; only a successful
        // response reaches the subscriber.
        Subscription subscription = SeekServiceProvider.getService().getSeekCarDetails(new SeekIdRequest(seekId))
                .compose(RequestTransformer.transformWithCallback(this, createCallback()))
                .subscribe(response -> {
                    // 进行转换展示
                    seekDetail = SeekInfoResponse.convert(response);
                    // refreshContent rebuilds the sections from the new detail before showContent
                    // makes them visible.
                    refreshContent();
                    showContent();
                });

        subscriptions.add(subscription);
    }

    // REQ -----------
    private static final int REQ_CODE_REPORT = 1;
    private static final int REQ_CODE_BID_PUBLISH = 2;
    private static final int REQ_CODE_VIEW_BIDS = 3;
    private static final int REQ_CODE_QUOTE_ONLINE = 4;
    private static final int REQ_CODE_QUOTATION_LIST = 5;
    private static final int REQ_CODE_WISH_PRICE_MODIFY = 6;
    private static final int REQ_CODE_SEEK_VIEWERS = 7;
    private static final int REQ_CODE_REPUBLISH_SEEK = 8;
    private static final int REQ_CODE_SEEK_SUCCESS = 9;
    /**
     * Every request code must be distinct, since onActivityResult dispatches on this value alone.
     */
    private static final int REQ_CODE_PUBLISH_SEEK = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK is required in every branch; a cancelled child screen changes nothing.
        switch (requestCode) {
            case REQ_CODE_REPORT:
                // 设置为已经举报
                if (resultCode == RESULT_OK) {
                    // Marks the local detail as reported without reloading, so a second report
                    // attempt from the menu shows the repeated-report toast.
                    seekDetail.setReported(true);
                }
                break;
            case REQ_CODE_BID_PUBLISH:
                // 更新竞拍状态
                // 跳转到竞拍列表
                if (resultCode == RESULT_OK) {
                    needsRefresh = true;
                    onReload();

                    // The bid list is opened after the reload has been requested, and its own
                    // result comes back under REQ_CODE_VIEW_BIDS.
                    startActivityForResult(BidListActivity.createTopTipIntent(this, seekDetail.seekId), REQ_CODE_VIEW_BIDS);
                }
                break;
            case REQ_CODE_QUOTATION_LIST:
                if (resultCode == RESULT_OK) {
                    needsRefresh = true;
                    onReload();
                }
                break;
            case REQ_CODE_QUOTE_ONLINE:
                // 更新竞拍状态
                if (resultCode == RESULT_OK) {
                    // The positive button opens the phone-quote dialog again; the reload below
                    // starts whether or not the dialog is answered.
                    DialogUtils.showConfirm(this,
                            "报价成功",
                            "您的报价已经成功提交。打个电话，和买家沟通一下吧！",
                            "联系买家",
                            (dialog, which) -> showQuoteDialog(),
                            "暂不联系",
                            null);
                    needsRefresh = true;
                    onReload();
                }
                break;
            case REQ_CODE_WISH_PRICE_MODIFY:
                if (resultCode == RESULT_OK) {
                    onReload();
                }
                break;
            case REQ_CODE_VIEW_BIDS:
            case REQ_CODE_SEEK_SUCCESS:
            case REQ_CODE_REPUBLISH_SEEK:
            case REQ_CODE_PUBLISH_SEEK:
                // 页面逻辑处理
                if (resultCode == RESULT_OK) {
                    // These four screens share one rule: a RESULT_OK means the caller should
                    // reload, so dataChanged is set here as well as refreshing this page.
                    dataChanged = true;
                    onReload();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean interceptBack() {
        // Returning true means the base class does no back handling of its own; the page always
        // closes through finishWithResult.
        finishWithResult();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the holders placed in allItems by the most recent buildItems call are released.
        for (int i = 0; i < allItems.size(); i++) {
            allItems.get(i).release();
        }
    }

    // 动作 ---------------------------------

    /**
     * 得到数据后，刷新内容
     */
    private void refreshContent() {
        // 第一次使用最新数据初始化
        if (needsSetup) {
            // The page view is tracked once, with the first detail that reaches this method,
            // because trackPageView reads isOwner and seekType from it.
            needsSetup = false;
            trackPageView();
        }

        // 如果没有得到数据，新建一个
        if (seekDetail == null) {
            // A null detail here means the response conversion produced nothing; an empty one with
            // the current id keeps the holders from receiving null.
            seekDetail = new SeekDetail();
            seekDetail.seekId = seekId;
        }

        if (uiType != 3) {
            // The more menu is offered only for a seek that has not expired and never in the
            // compact popup type 3.
            if (!seekDetail.isSeekExpired()) {
                setRightIcon(R.drawable.seek_icon_seek_point_black, (v) -> showMoreMenu(seekDetail));
            } else {
                hideRightIcon();
            }
        }

        // Every refresh rebuilds the section list from scratch, so a change in seekType or
        // ownership between loads is reflected.
        buildItems();
    }

    private void buildItems() {
        allItems.clear();

        // 动作
        rx.functions.Action0 addHeader = () -> {
            // The header shows the detail link for uiType 1 and is compact for uiType 3.
            allItems.add(headerHolder.setShowDetailLink(uiType == 1).setCompact(uiType == 3));
        };
        // Header plus the guarantee and loan blocks; the guarantee type 1 shows only this.
        rx.functions.Action0 addHeaderAndBidding = () -> {
            addHeader.call();
            allItems.add(dgApButtonsHolder);
            allItems.add(dgapHolderMode2);
            allItems.add(dgapHolderMode1);
        };
        // Section order differs by seekType and, for seekType 1, by owner; both bottom bars are
        // added for seekType 2 and shouldShow decides which appear. Any other seekType gets only
        // the header blocks.
        rx.functions.Action0 addTypedItems = () -> {
            addHeaderAndBidding.call();
            if(seekDetail.seekType==2) {
                allItems.add(bidHolder);
                allItems.add(carRequirementHolder);
                allItems.add(ticketRequirementItem);
                allItems.add(remarkLabelItem);
                allItems.add(quotationListHolder);
                allItems.add(viewerItem);
                allItems.add(buyerBottomHolder);
                allItems.add(sellerBottomHolder);

            }else if (seekDetail.seekType==1){
                if(seekDetail.isOwner()){
                    allItems.add(quotationListHolder);
                    allItems.add(viewerItem);
                    allItems.add(remarkLabelItem);
                    allItems.add(carRequirementHolder);
                    allItems.add(buyerBottomHolder);
                }else{
                    allItems.add(carRequirementHolder);
                    allItems.add(remarkLabelItem);
                    allItems.add(quotationListHolder);
                    allItems.add(viewerItem);
                    allItems.add(sellerBottomHolder);
                }
            }
        };
        // The popup type 3 shows just the header and three content sections, without bottom bars
        // or guarantee blocks.
        rx.functions.Action0 addMinimalItems = () -> {
            addHeader.call();
            allItems.add(carRequirementHolder);
            allItems.add(remarkLabelItem);
            allItems.add(quotationListHolder);
        };

        // 根据UI类型自动化判定寻车类型
        if (uiType == 1 || uiType == 2) {
            // uiType 1 and 2 are decided again on every build and the result is stored: if either
            // amount holder accepts the detail the page becomes type 1, otherwise type 2. Types 0
            // and 3 are never changed here.
            if (dgapHolderMode2.shouldShow(seekDetail) || dgapHolderMode1.shouldShow(seekDetail)) {
                uiType = 1;
            } else {
                uiType = 2;
            }
        }

        switch (uiType) {
            case 0: //正常
            case 2:
                addTypedItems.call();
                break;
            case 1: //担保
                addHeaderAndBidding.call();
                break;
            case 3: //寻车详情弹窗
                addMinimalItems.call();
                break;
            default:
                break;
        }

        // allItems keeps the full candidate list for release in onDestroy, while visibleItems
        // keeps only what shouldShow accepts for this detail.
        visibleItems.clear();
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).shouldShow(seekDetail)) {
                visibleItems.add(allItems.get(i));
            }
        }
        renderItems(seekDetail);
    }

    /**
     * 加载数据后，呈现内容
     */
    private void renderItems(SeekDetail seekDetail) {
        // Both containers are cleared first, then show is called on each visible item in the order
        // buildItems added them.
        contentLayout.removeAllViews();
        bottomLayout.removeAllViews();
        for (InflatingView<SeekDetail> item : visibleItems) {
            item.show(seekDetail);
        }
    }

    /**
     * 更多菜单
     */
    private void showMoreMenu(SeekDetail menuDetail) {
        // Uses the field, not menuDetail, so the menu does nothing until a detail with an id has
        // been loaded.
        if (seekDetail.seekId == 0) return;

        trackEvent("%s_More_click");
        if (seekDetail.seekType == 2) {
            EventTracker.trackEvent("OutbidSeekDetail_More_click");
        } else if (seekDetail.seekType == 1) {
            EventTracker.trackEvent("SeekDetail_More_click");
        }
        List<AbsActivity.OptionItem> optionItems = new ArrayList<>();

        // Share
        AbsActivity.OptionItem shareItem = new AbsActivity.OptionItem();
        shareItem.textRes = com.lorrenix.bentley.seek.R.string.seek_share;
        shareItem.listener = (targetView) -> {
            if (!SessionHelper.openLoginIfVisitor(SeekDetailActivity.this)) {
                // Sharing needs shareInfo; without it the click does nothing after the login
                // check.
                if (seekDetail.shareInfo != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(seekDetail.shareInfo.seekId));
                    map.put("type", "寻车详情弹窗");
                    trackEvent("seek_car_share_click", map);
                    trackEvent("%s_Share_click");
                    if (seekDetail.seekType == 2) {
                        EventTracker.trackEvent("OutbidSeekDetail_Share_click");
                    } else if (seekDetail.seekType == 1) {
                        EventTracker.trackEvent("SeekDetail_Shere_click");
                    }
                    showShareDialog(targetView, seekDetail);
                }
            }
        };
        optionItems.add(shareItem);

        // Report
        AbsActivity.OptionItem reportItem = new AbsActivity.OptionItem();
        reportItem.textRes = com.lorrenix.bentley.seek.R.string.seek_report;
        reportItem.listener = (targetView) -> {
            if (!SessionHelper.openLoginIfVisitor(SeekDetailActivity.this)) {
                // The report action also requires shareInfo, so a detail without it cannot be
                // reported from this menu.
                if (seekDetail.shareInfo != null) {
                    trackEvent("%s_Report_click");
                    if (seekDetail.seekType == 2) {
                        EventTracker.trackEvent("OutbidSeekDetail_Accusation_click");
                    } else if (seekDetail.seekType == 1) {
                        EventTracker.trackEvent("SeekDetail_Report_click");
                    }
                    if (seekDetail.isReported()) {
                        ToastUtils.show(getString(com.lorrenix.bentley.seek.R.string.seek_repeated_report_tip));
                    } else {
                        // Only a positive id opens the report page, which rules out the -1
                        // fallback from readArguments.
                        if (seekId > 0) {
                            Intent intent = SeekReportActivity.newIntent(this, seekId);
                            startActivityForResult(intent, REQ_CODE_REPORT);
                        }
                    }
                }
            }
        };
        optionItems.add(reportItem);

        // Illustration
        if(menuDetail.seekType==2){
            AbsActivity.OptionItem illustrationItem = new AbsActivity.OptionItem();
            illustrationItem.textRes = com.lorrenix.bentley.seek.R.string.seek_description;
            illustrationItem.listener = (targetView) -> {
                if(seekDetail.seekType==2) {
                    EventTracker.trackEvent("OutbidSeekDetail_Illustration_click");
                }
                SeekNavigator.openSeekGuide(this);
            };
            optionItems.add(illustrationItem);
        }
        showOptions(optionItems);
    }

    /**
     * 跟踪页面浏览状态
     */
    private void trackPageView() {
        Map<String, String> map = new HashMap<>();
        // The owner decides between the my_seek_detail and seek_detail page types.
        if (seekDetail.isOwner()) {
            map.put("type", "my_seek_detail");
        } else {
            map.put("type", "seek_detail");
        }
        trackPageProperties(map);
        trackEvent("page_%s");
        if (seekDetail.seekType == 2) {
            EventTracker.trackEventWithContent("page_OutbidSeekDetail", String.valueOf(seekId));
        } else if (seekDetail.seekType == 1) {
            EventTracker.trackEventWithContent("page_SeekDetail", String.valueOf(seekId));
        }
    }

    // 打开寻车心理价位页面
    private void openWishPriceModify() {
        Intent intent = SeekBidWishPriceModifyActivity.newIntent(this, seekDetail);
        startActivityForResult(intent, REQ_CODE_WISH_PRICE_MODIFY);
    }

    // 查看订单
    private void openOrderPage(View target, String orderNo) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "寻车详情");
        trackEvent("seek_car_check_order_click", map);
        // The order page intent is built from the order number alone; startActivity is used, so no
        // result returns here.
        Intent intent = SeekNavigator.buildSeekIntent(this, orderNo);
        startActivity(intent);
    }

    // 页面跳转--分享
    private void showShareDialog(View target, SeekDetail seekDetail) {
        // Without share info there is nothing to fill the dialog with, so it returns silently.
        if (seekDetail == null || seekDetail.shareInfo == null) {
            return;
        }
        // A dialog still on screen is cancelled first, so at most one share dialog is open.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.cancel();
        }
        shareDialog = new ShareDialog(this, R.layout.dialog_share);
        shareDialog.setShareTitle(seekDetail.shareInfo.mainTitle);
        shareDialog.setShareDescription(seekDetail.shareInfo.subTitle);
        shareDialog.setTimelineTitle(seekDetail.shareInfo.content);
        shareDialog.setShareUrl(seekDetail.shareInfo.url);
        shareDialog.show();
    }

    /**
     * 显示报价对话框
     */
    private void showQuoteDialog() {
        // Both callbacks are fields so the phone dialog can open login (loginCallback) or continue
        // to the quote page (quoteCallback).
        SeekNavigator.quoteByTel(this, seekDetail, loginCallback, quoteCallback);
    }

    /**
     * 打开内部报价页面
     */
    private void openInternalQuotation(boolean quoteAgain, int remainingTimes, boolean fromTelTip) {
        Intent intent = InternalQuotationActivity.createIntent(this, seekDetail.guidePrice, seekDetail.seekId, quoteAgain, remainingTimes, fromTelTip);
        // The result comes back under REQ_CODE_QUOTE_ONLINE, which shows the success dialog and
        // reloads.
        startActivityForResult(intent, REQ_CODE_QUOTE_ONLINE);
    }

    /**
     * 结束当前页面：这时有结果
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        // With no flags set the caller gets RESULT_CANCELED and an empty intent.
        int result = RESULT_OK;
        // 数据未变更时返回的结果
        int unchangedResult = RESULT_CANCELED;

        // A deleted seek returns RESULT_OK with delete_seek even when nothing else changed.
        if (this.seekDeleted) {
            intent.putExtra("delete_seek", seekDetail.seekId);
            unchangedResult = RESULT_OK;
        }

        // After a bid or quote (needsRefresh) the app opens the quotation tab and broadcasts
        // action_publish_bid unless the caller asked to come back to itself; dataChanged is then
        // forced on.
        if (needsRefresh && !backToOriginal) {
            SeekNavigator.openMyQuotationTab(this, true);
            LocalBroadcastManager.getInstance(SeekDetailActivity.this).sendBroadcast(new Intent("action_publish_bid"));
            dataChanged = true;
        }

        // Any change adds back_reload with the seek id and keeps RESULT_OK; e.g. needsRefresh with
        // backToOriginal true and nothing else gives RESULT_CANCELED.
        if (dataChanged) {
            intent.putExtra("back_reload", seekDetail.seekId);
        } else {
            result = unchangedResult;
        }

        setResult(result, intent);
        finish();
    }

    /**
     * Fills the "%s" in the id from seekType: 2 gives SeekDetailBidding and 1 gives
     * SeekDetailNormal, so "%s_More_click" becomes "SeekDetailBidding_More_click"; any other
     * seekType records nothing.
     */
    private void trackEvent(String id) {
        if (seekDetail.seekType == 2) {
            EventTracker.trackEvent(String.format(id, "SeekDetailBidding"));
        } else if (seekDetail.seekType == 1) {
            EventTracker.trackEvent(String.format(id, "SeekDetailNormal"));
        }
    }
}
