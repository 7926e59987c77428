/*
 * Shows one clue's details, fetched by the "clue_id" extra, and acts as the hub for editing,
 * follow-up, quotation, transfer or assignment and deletion. initData binds the views, builds the
 * operation list, reads the extras and calls onReload, and bindClue stores the response in
 * clueDetail before filling the fields, the top bar and the operation history. Child screens are
 * opened with request codes 49 to 53, and onActivityResult uses those codes to either reload or
 * leave. It also sets the edited and assignedChanged flags, which handleBack turns into result
 * code 70, 71 or 72 for the caller. Several actions return early while clueDetail is still null,
 * that is, before the first successful load.
 */
package com.lorrenix.bentley.dms.activity.clue;

import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.base.DrawableCenterTextView;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.activity.calc.HistoryQuotationActivity;
import com.lorrenix.bentley.dms.activity.calc.QuotationActivity;
import com.lorrenix.bentley.dms.activity.customer.ClueFollowActivity;
import com.lorrenix.bentley.dms.activity.customer.CustomerNewActivity;
import com.lorrenix.bentley.dms.activity.customer.EditClientActivity;
import com.lorrenix.bentley.dms.adapter.clue.ClueOperationAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.constant.ClientLevel;
import com.lorrenix.bentley.dms.constant.ClientStatus;
import com.lorrenix.bentley.dms.constant.Gender;
import com.lorrenix.bentley.dms.domain.ClueDetail;
import com.lorrenix.bentley.dms.request.ClueIdRequest;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 线索详情页
 */
public class ClueDetailActivity extends AbsActivity {

    private TextView noteView;
    private View sepTop;
    private DrawableCenterTextView transferButton;
    private TextView nameView;
    private TextView genderView;
    private TextView saleView;
    private TextView levelView;
    private TextView statusView;
    private TextView targetView;
    private TextView mobileView;
    private RecyclerView operationRecycler;

    private ClueOperationAdapter operationAdapter;

    /**
     * Set when a child screen opened with code 49 or 51 returns RESULT_OK. handleBack then reports
     * result 70, unless assignedChanged is also set.
     */
    private Boolean edited = false;
    /**
     * Set after an assignment or transfer (code 50) or after a new customer is created (code 53).
     * It takes priority over edited in handleBack, which then reports result 71.
     */
    private Boolean assignedChanged = false;

    private ClueDetail clueDetail;
    private long clueId;
    private long clientId;
    /**
     * Row position in the caller's list, or -1 when the screen was opened through newIntent. It is
     * returned to the caller only with result 70.
     */
    private int clickPos;
    /**
     * This field and saleLevel are derived in bindClue from the detail's status and level codes,
     * and bindFields reads their labels.
     */
    private ClientStatus clientType;
    private ClientLevel saleLevel;

    public static Intent newIntent(Context context, Long clueId){
        Intent intent = new Intent(context, ClueDetailActivity.class);
        intent.putExtra("clue_id", clueId);
        return intent;
    }

    /**
     * Carries the tapped row's position, which handleBack returns with result 70 so the caller can
     * locate that row.
     */
    public static Intent newIntentWithPosition(Context context, Long clueId, int position){
        Intent intent = new Intent(context, ClueDetailActivity.class);
        intent.putExtra("clue_id", clueId);
        intent.putExtra("click_pos", position);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return AppResource.Layout.dms_activity_clue_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        bindViews();
        initList();
        // Must run before onReload, because onReload builds its request from clueId. A missing
        // extra leaves clueId at 0.
        readExtras();
        onReload();
    }

    private void bindViews(){
        noteView = (TextView) findView(AppResource.Id.note);
        sepTop = findView(AppResource.Id.sep_top);
        transferButton = (DrawableCenterTextView) findView(AppResource.Id.btn_transfer);
        nameView = (TextView) findView(AppResource.Id.tv_name);
        genderView = (TextView) findView(AppResource.Id.tv_gender);
        saleView = (TextView) findView(AppResource.Id.tv_sale);
        levelView = (TextView) findView(AppResource.Id.tv_level);
        statusView = (TextView) findView(AppResource.Id.tv_status);
        targetView = (TextView) findView(AppResource.Id.tv_target);
        mobileView = (TextView) findView(AppResource.Id.tv_mobile);
        operationRecycler = (RecyclerView) findView(AppResource.Id.recycler_operation);
        findView(AppResource.Id.btn_edit).setOnClickListener((view) -> onEditClick(view));
        findView(AppResource.Id.btn_more).setOnClickListener((view) -> onMoreInfoClick(view));
        mobileView.setOnClickListener((view) -> onPhoneClick(view));
        // Long press copies the number instead of dialing. onPhoneLongClick returns copyPhone's
        // result, which is always true, so the long press is consumed.
        mobileView.setOnLongClickListener((view) ->onPhoneLongClick(view));
        transferButton.setOnClickListener((view) -> onTransferClick(view));
        findView(AppResource.Id.btn_price).setOnClickListener((view) -> onQuotationClick(view));
        findView(AppResource.Id.btn_follow).setOnClickListener((view) -> onFollowClick(view));
    }

    private void onEditClick(View view){
        openEditClient();
    }

    private void onMoreInfoClick(View view){
        openMoreInfo();
    }

    private void onPhoneClick(View view){
        callClient();
    }

    private boolean onPhoneLongClick(View view){
        return copyPhone();
    }

    private void onTransferClick(View view){
        openSellerChoose();
    }

    private void onQuotationClick(View view){
        openQuotation();
    }

    private void onFollowClick(View view){
        openFollow();
    }

    private void initList(){
        setToolbarTitle("客户详情");
        setEmptyIcon(AppResource.Drawable.icon_empty_client);
        setEmptyDesc(AppResource.ResString.dms_empty_clue_detail);

        operationRecycler.setNestedScrollingEnabled(false);
        operationRecycler.setLayoutManager(createLayoutManager());
        operationAdapter = new ClueOperationAdapter(this);
        operationRecycler.setAdapter(operationAdapter);
    }

    private void readExtras(){
        clueId = getIntent().getLongExtra("clue_id", 0);
        clickPos = getIntent().getIntExtra("click_pos", -1);
    }

    /**
     * Shows the full-page loading state on every call and sends failures to the page error
     * callback. It runs once from initData and again whenever a child screen asks for a refresh.
     */
    @Override
    protected void onReload() {
        showLoading();
        ClueIdRequest req = new ClueIdRequest();
        req.id = clueId;
        Subscription subscription = ClientService.getInstance().getClueDetail(req)
                .compose(ErrorTransformer.create(this, getPageErrorCallback()))
                .subscribe((detail) -> bindClue(detail));
        subscriptions.add(subscription);
    }

    /**
     * A null detail shows the empty state and keeps the previous clueDetail. Otherwise clientId,
     * clientType and saleLevel are cached here for the quotation, history and label code that runs
     * later.
     */
    private void bindClue(ClueDetail detail){
        if(detail == null){
            showEmpty();
            return;
        }
        showContent();
        this.clueDetail = detail;
        this.clientId = clueDetail.clientId;
        this.clientType = ClientStatus.of(clueDetail.status);
        this.saleLevel = ClientLevel.of(clueDetail.level);
        setupTopBar();
        bindFields();
        refreshOperations();
    }

    /**
     * The help and more buttons are attached only after a successful load. The transfer button
     * reads 分配 for an unassigned clue and 转让 otherwise, and the same isUnassigned check later
     * picks the logged event in openSellerChoose.
     */
    private void setupTopBar(){
        setSecondRightButton(R.string.dms_help, (view) -> onHelpClick(view));
        setRightTextRes(R.string.dms_more, (view) -> showMoreMenu(view));
        if(clueDetail.isUnassigned()){
            transferButton.setText("分配");
        }else{
            transferButton.setText("转让");
        }
    }

    private void onHelpClick(View view){
        try {
            ModuleLocator.getBrowserModule().openUrl(this, "https://help.example/static/client.htm");
        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * Builds the menu from the detail's flags. Adding a clue needs the signed-in user to be the
     * clue's seller, the other-clues entry needs hasOtherClues, history needs hasQuotation, and
     * delete needs deleteFlag equal to 1. If none match, an empty list is still passed to
     * showOptions.
     */
    private void showMoreMenu(View view){
        if(clueDetail == null){
            return;
        }
        List<OptionItem> items = new ArrayList<>();
        // sellerId is a boxed Long, so it is null-checked before longValue is compared with the
        // session user id.
        if(clueDetail.sellerId != null && UserSession.getInstance().getUserId() == clueDetail.sellerId.longValue()){
            OptionItem newClue = new OptionItem();
            newClue.textRes = AppResource.ResString.dms_detail_clue_add;
            newClue.listener = v -> onAddClueClick(v);
            items.add(newClue);
        }
        if(clueDetail.hasOtherClues){
            OptionItem clues = new OptionItem();
            clues.textRes = AppResource.ResString.dms_detail_clue_other;
            clues.listener = v -> onOtherClueClick(v);
            items.add(clues);
        }
        if(clueDetail.hasQuotation){
            OptionItem priceHistory = new OptionItem();
            priceHistory.textRes = AppResource.ResString.dms_detail_price_history;
            priceHistory.listener = v -> onHistoryClick(v);
            items.add(priceHistory);
        }
        if(clueDetail.deleteFlag == 1) {
            OptionItem delete = new OptionItem();
            delete.textRes = AppResource.ResString.dms_detail_clue_delete;
            delete.listener = v -> onDeleteClick(v);
            items.add(delete);
        }
        showOptions(items);
    }

    private void onAddClueClick(View view){
        openNewCustomer();
        logEvent("dms_clue_detail_new_clue_click");
    }

    private void onOtherClueClick(View view){
        openOtherClue();
        logEvent("dms_clue_detail_other_clue_click");
    }

    private void onHistoryClick(View view){
        openQuotationHistory();
    }

    private void onDeleteClick(View view){
        confirmDelete();
    }

    /**
     * A non-empty note is shown in place of the top separator, and an empty note hides itself and
     * shows the separator. A missing seller or intended series is shown as a grey placeholder
     * through highlightText. A series of "无" counts as empty, and commas become 、, so "A,B" is
     * shown as "A、B" under 购买 for purchased clients and under 意向 otherwise.
     */
    private void bindFields(){
        if(TextUtils.isEmpty(clueDetail.note)) {
            noteView.setText("");
            noteView.setVisibility(View.GONE);
            sepTop.setVisibility(View.VISIBLE);
        }else{
            noteView.setText(clueDetail.note);
            noteView.setVisibility(View.VISIBLE);
            sepTop.setVisibility(View.GONE);
        }
        nameView.setText(clueDetail.getDisplayName());
        Gender gender = Gender.of(clueDetail.gender);
        genderView.setText("性别：" + gender.getLabel());
        if(StringUtils.isEmpty(clueDetail.sellerName)){
            SpannableStringBuilder emptyGenderCharSequence = ColorSpanUtils.highlightText("销售：" + "暂无销售", "暂无销售", ActivityCompat.getColor(this, AppResource.Color2.grey_AFAFAF));
            saleView.setText(emptyGenderCharSequence);
        }else {
            saleView.setText("销售：" + clueDetail.sellerName);
        }
        levelView.setText("级别：" + saleLevel.getLabel());
        statusView.setText("状态：" + clientType.getLabel());
        if(StringUtils.isNotEmpty(clueDetail.targetSeries) && !clueDetail.targetSeries.equals("无")) {
            if(ClientStatus.isPurchased(clueDetail.status)) {
                targetView.setText("购买：" + clueDetail.targetSeries.replace(',', '、'));
            }else{
                targetView.setText("意向：" + clueDetail.targetSeries.replace(',', '、'));
            }
        } else {
            SpannableStringBuilder emptyPurchaseCharSequence = ColorSpanUtils.highlightText("意向：" + "暂无意向车系", "暂无意向车系", ActivityCompat.getColor(this, AppResource.Color2.grey_AFAFAF));
            targetView.setText(emptyPurchaseCharSequence);
        }
        // Without a mobile number the phone icon is removed, the text turns small and grey, and
        // the view is disabled, so tapping it does not dial and a long press does not copy.
        if(StringUtils.isEmpty(clueDetail.mobile)){
            mobileView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mobileView.setTextSize(13);
            mobileView.setText("暂无电话");
            mobileView.setTextColor(ContextCompat.getColor(this, AppResource.Color2.grey_AFAFAF));
            mobileView.setEnabled(false);
        }else{
            mobileView.setCompoundDrawablesWithIntrinsicBounds(AppResource.Drawable.dms_icon_mobile,
                    0, 0, 0);
            mobileView.setTextSize(15);
            mobileView.setText(clueDetail.mobile);
            mobileView.setTextColor(ContextCompat.getColor(this, AppResource.Color2.orange_FF8903));
            mobileView.setEnabled(true);
        }
    }

    /**
     * Replaces the whole operation history on each bind, and passes the unassigned flag so the
     * adapter can render accordingly.
     */
    private void refreshOperations(){
        operationAdapter.clear();
        operationAdapter.addOperations(clueDetail.operations);
        operationAdapter.setUnassigned(clueDetail.isUnassigned());
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Picks the result by priority: 71 when the assignment changed, 70 when the clue was edited
     * (with click_pos), and 72 otherwise. Every result carries clue_id, and the screen always
     * finishes.
     */
    protected boolean handleBack() {
        Intent resultIntent = new Intent();
        if(assignedChanged){
            resultIntent.putExtra("clue_id", clueId);
            setResult(71, resultIntent);
        }else if(edited){
            resultIntent.putExtra("clue_id", clueId);
            resultIntent.putExtra("click_pos", clickPos);
            setResult(70, resultIntent);
        }else{
            resultIntent.putExtra("clue_id", clueId);
            setResult(72, resultIntent);
        }
        finish();
        return true;
    }

    /**
     * Only RESULT_OK is handled. For code 50, an unassigned clue is reloaded to show its new
     * seller, while a transferred clue makes the screen close with result 71. Code 53 also closes
     * with 71. Codes 49 and 51, and any other unlisted code, mark the clue edited and reload it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if (requestCode == 50) {
                assignedChanged = true;
                if(clueDetail != null && clueDetail.isUnassigned()){
                    onReload();
                }else {
                    onBackPressed();
                }
            }else if(requestCode == 52){
                onReload();
            }else if(requestCode == 53){    // 新客户
                assignedChanged = true;
                onBackPressed();
            }else{  // 刷新
                this.edited = true;
                onReload();
            }
        }
    }

    private void openEditClient(){
        if(clueDetail == null){
            return;
        }
        logEvent("dms_client_detail_info_edit_click");
        Intent intent = new Intent(this, EditClientActivity.class);
        intent.putExtra("clue_detail", clueDetail);
        // Code 49 is shared with the follow-up screen, so a successful return from either one
        // marks the clue edited.
        startActivityForResult(intent, 49);
    }

    private void callClient(){
        if(StringUtils.isNotEmpty(clueDetail.mobile)){
            PhoneUtils.dial(this, clueDetail.mobile);
        }
    }

    private boolean copyPhone(){
        if(StringUtils.isNotEmpty(clueDetail.mobile)){
            logEvent("search_cardetail_config_copy");
            // If the clipboard service is unavailable, nothing is copied and no toast is shown,
            // but the long press is still consumed.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if(clipboard != null) {
                ClipData clip = ClipData.newPlainText("Copied Text", clueDetail.mobile);
                clipboard.setPrimaryClip(clip);
                ToastUtils.show("号码已复制到剪切板");
            }
        }
        return true;
    }

    private void openNewCustomer(){
        // Opens the new-customer form prefilled with this clue's name and mobile. A successful
        // return on code 53 makes this screen close with result 71.
        Intent intent = CustomerNewActivity.newIntent(this, clueDetail.getCustomerInfo(), clueDetail.name, clueDetail.mobile, false);
        startActivityForResult(intent, 53);
    }

    private void openOtherClue(){
        // Started without a request code, so returning from the other-clues list does not refresh
        // this screen.
        Intent intent = ClueOtherActivity.createIntent(this, clueDetail.clientId, clueDetail.clueId);
        startActivity(intent);
    }

    private void openQuotationHistory(){
        Intent intent = new Intent(this, HistoryQuotationActivity.class);
        intent.putExtra("client_id", clientId);
        // Code 51 is shared with the quotation screen, and both fall into the default branch of
        // onActivityResult.
        startActivityForResult(intent, 51);
    }

    /**
     * Only the positive 删除 button triggers deleteClue. The cancel button has no listener and just
     * dismisses the dialog.
     */
    private void confirmDelete(){
        DialogUtils.showConfirm(this, "删除客户",
                "客户删除后不可恢复，请慎重", "删除", (dialog, which) -> deleteClue(dialog, which), "取消", null);
    }

    /**
     * Deletes by the loaded detail's clueId, not the extra, and reports failures through the
     * dialog error callback instead of the page error state.
     */
    private void deleteClue(DialogInterface dialogInterface, int which){
        showLoadingMessage("");
        ClueIdRequest req = new ClueIdRequest();
        req.id = clueDetail.clueId;
        Subscription subscription = ClientService.getInstance().deleteClue(req)
                .compose(ErrorTransformer.createForDialog(this, getDialogErrorCallback()))
                .subscribe((res) -> onDeleteSuccess(res));
        subscriptions.add(subscription);
    }

    /**
     * Reports result 71, the same code as an assignment change, and finishes directly without
     * going through handleBack.
     */
    private void onDeleteSuccess(AgreeResult res){
        cancelLoading();
        ToastUtils.showResId(AppResource.ResString.dms_clue_delete_success);
        Intent intent = new Intent();
        intent.putExtra("clue_id", clueId);
        setResult(71, intent);
        finish();
    }

    private void openSellerChoose(){
        if(clueDetail == null){
            return;
        }
        if(clueDetail.isUnassigned()){
            logEvent("dms_client_detail_assign_click");
        }else{
            logEvent("dms_client_detail_transfer_click");
        }
        // The seller picker returns on code 50, and it receives the client id, the current seller
        // and the assignment scope.
        SellerChooseActivity.startSingle(this, 50, this.clueDetail.clientId,
                clueDetail.sellerId, clueDetail.assignScope);
    }

    private void openQuotation(){
        logEvent("dms_clue_detail_quotation_click");
        Intent intent = new Intent(this, QuotationActivity.class);
        intent.putExtra("is_save", true);
        intent.putExtra("client_id", clientId);
        startActivityForResult(intent, 51);
    }

    /**
     * The click is logged even before the detail has loaded. A follow-up requires an assigned
     * seller and a complete name, gender and source; otherwise the user is sent to the edit screen
     * through onCompleteInfoConfirm.
     */
    private void openFollow(){
        logEvent("dms_client_detail_follow_click");
        if(clueDetail == null){
            return;
        }
        if(clueDetail.sellerId == null){
            ToastUtils.show("请先分配该条线索");
        }else {
            if(StringUtils.isEmpty(clueDetail.name)
                    || clueDetail.gender == null ||
                    StringUtils.isEmpty(clueDetail.source)){
                DialogUtils.showConfirm(this, "", "请完善基本信息", "去完善",
                        (dialogInterface, i) -> onCompleteInfoConfirm(dialogInterface, i),
                        "取消", null);
                return;
            }
            Intent intent = new Intent(this, ClueFollowActivity.class);
            intent.putExtra("clue_detail", clueDetail);
            startActivityForResult(intent, 49);
        }
    }

    private void onCompleteInfoConfirm(DialogInterface dialogInterface, int i) {
        openEditClient();
    }

    private void openMoreInfo(){
        ClueMoreInfoActivity.start(this, clueDetail);
    }
}
