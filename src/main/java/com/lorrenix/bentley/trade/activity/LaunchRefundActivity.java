/*
 * Collects a refund request for an order and submits it. It gathers a cause chosen from a list, an
 * amount, an explanation and up to nine photos. On create it binds views, sets up the photo grid,
 * pre-fills the amount from the "order_amount" extra and prefetches the cause list without showing
 * errors. Tapping the cause row opens the picker from the cached list, or fetches the list first.
 * Submitting runs buildRefundRequest, then validateRefund, then the launchRefund call. After a
 * successful call, one event is posted at once and another when the confirmation dialog is
 * dismissed, before the page finishes.
 */
package com.lorrenix.bentley.trade.activity;

import android.content.DialogInterface;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.EditTextUtil;
import com.lorrenix.bentley.basic.module.util.filter.AmountInputFilter;
import com.lorrenix.bentley.basic.module.view.dialog.ListSelectDialog;
import com.lorrenix.bentley.basic.service.ToastUtil;
import com.lorrenix.bentley.basic.service.net.NetErrorCallback;
import com.lorrenix.bentley.basic.service.net.NetTransformer;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.PhotoAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApi;
import com.lorrenix.bentley.trade.entry.event.RefundFinishEvent;
import com.lorrenix.bentley.trade.entry.event.RefundSubmitEvent;
import com.lorrenix.bentley.trade.entry.request.LaunchRefundRequest;
import com.lorrenix.bentley.trade.entry.request.RefundCauseRequest;
import com.lorrenix.bentley.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class LaunchRefundActivity extends AbsActivity {

    View refundCauseView;
    TextView tvRefundCause;
    EditText etAmount;
    EditText etExplainDetail;
    RecyclerView picsRecycler;
    TextView btnCommit;
    TextView tvPicSum;
    ImageView ivDelete;

    private PhotoAdapter photoAdapter;
    /**
     * Stays null until a cause fetch succeeds. onRefundCauseClick uses it to decide between the
     * cache and a new fetch.
     */
    private List<String> causeList;

    private void submitRefund() {

        trackEvent("ensure_refund_submit_click");

        // 检验
        LaunchRefundRequest request = buildRefundRequest();
        // Validation runs before showLoading, so invalid input only shows a toast and sends
        // nothing.
        if(!validateRefund(request)) return;

        showLoading();
        Subscription request_ = TradeApi
                .getInstance()
                .launchRefund(request)
                .compose(NetTransformer.applyWithStatus(this, createCallback()))
                .subscribe(result -> {
                    hideLoading();
                    // RefundSubmitEvent is posted as soon as the server accepts. RefundFinishEvent
                    // is posted only after the user dismisses the dialog, just before the page
                    // closes.
                    RxBus.getInstance().post(new RefundSubmitEvent());
                    DialogUtils.showMessage(this, null,
                            "退款申请已经提交,客服将在48小时内联系您和卖家,并帮助协调处理退款。", (DialogInterface dialogInterface, int i) -> {
                                dialogInterface.dismiss();
                                RxBus.getInstance().post(new RefundFinishEvent());
                                finish();
                            });
                });
        compositeSubscription.add(request_);
    }

    private void onRefundCauseClick(){
        // A cached list opens the picker at once. Otherwise the fetch opens it when the data
        // arrives, and that fetch also reports errors.
        if(causeList != null){
            showCausePicker(causeList);
        }else{
            fetchRefundCauses(true);
        }
    }

    /**
     * Set only by the picker callback. It stays null until the user picks a cause, and
     * validateRefund rejects null.
     */
    private String selectedCause;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        bindViews();
        initListeners();

        setTitleText("发起退款");
        initPhotoWall();

        // Silent prefetch: with showPicker false, failures show nothing and causeList stays null.
        fetchRefundCauses(false);
    }

    private void bindViews() {
        refundCauseView = findView(R.id.view_refund_cause);
        tvRefundCause = findView(R.id.tv_refund_cause);
        etAmount = findView(R.id.et_refund_amount);
        etExplainDetail = findView(R.id.et_refund_explain_detail);

        picsRecycler = findView(R.id.view_pics);
        btnCommit = findView(R.id.btn_commit);
        tvPicSum = findView(R.id.tv_pic_sum);
        ivDelete = findView(R.id.iv_delete);
    }

    private void initListeners() {
        btnCommit.setOnClickListener(v -> submitRefund());
        refundCauseView.setOnClickListener(v -> onRefundCauseClick());
    }

    private void initPhotoWall() {
        etAmount.setFilters(
                new InputFilter[]{new AmountInputFilter()});

        // Pre-fills the full order amount. A missing extra yields 0, formatted by formatAmount.
        etAmount.setText(
                NumberUtil.formatAmount(getIntent().getLongExtra("order_amount", 0l)));

        EditTextUtil.bindDeleteButton(this, etExplainDetail, ivDelete);

        // The counter starts at 0/9. The count listener and onActivityResult keep it in step with
        // the adapter.
        tvPicSum.setText("退款凭证 (" + 0 + "/9)");
        picsRecycler.setLayoutManager(
                new GridLayoutManager(this, 3));
        picsRecycler.addItemDecoration(
                new GridSpacingItemDecoration(3, 20, false));
        picsRecycler.setNestedScrollingEnabled(false);
        photoAdapter = new PhotoAdapter(this,
                true,
                9,
                false);
        photoAdapter.setEditMode(false);
        picsRecycler.setAdapter(photoAdapter);
        photoAdapter.setOnCountChangeListener(count -> tvPicSum.setText("退款凭证 (" + photoAdapter.getPhotoCount() + "/9)"));
        // 添加图片
        photoAdapter.setOnAddClickListener(() -> startActivityForResult(PhotoWallActivity.newIntent(this, 9 - photoAdapter.getPhotoCount()), 37));
        // 图片查看
        photoAdapter.setOnPhotoClickListener((index) -> {
            Intent intent = new Intent(this, ImageViewerActivity.class);
            // The viewer receives local photo paths, while buildRefundRequest sends getPhotoUrls.
            intent.putExtra(ImageViewerActivity.EXTRA_IMAGES, (ArrayList<String>) photoAdapter.getPhotoPaths());
            intent.putExtra(ImageViewerActivity.EXTRA_POSITION, index);
            startActivity(intent);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 37 is handled. A cancelled pick leaves the photos and
        // counter unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 选择图片
                case 37:
                    // 选择完毕，所以需要处理重新加入的地方
                    ArrayList<String> picPaths = PhotoWallActivity.getSelectedPhotos(data);
                    photoAdapter.addPhotos(picPaths);
                    tvPicSum.setText("退款凭证 (" + photoAdapter.getPhotoCount() + "/9)");
                    break;
            }
        }
    }

    public LaunchRefundRequest buildRefundRequest(){
        LaunchRefundRequest request = new LaunchRefundRequest();
        String amountStr = etAmount.getText().toString();
        // An empty field becomes null, so validateRefund reports the missing amount instead of
        // parsing an empty string.
        request.amount = TextUtils.isEmpty(amountStr) ? null : NumberUtil.parseAmount(amountStr);
        request.reason = selectedCause;
        request.explain = etExplainDetail.getText().toString().trim();
        request.pics = photoAdapter.getPhotoUrls();
        request.orderNo = getIntent().getStringExtra("order_no");
        return request;
    }

    public boolean validateRefund(LaunchRefundRequest request){
        // Checks run in order: cause, missing amount, zero amount, then the upper limit. The first
        // failure shows its toast and returns false.
        if (TextUtils.isEmpty(request.reason)) {
            ToastUtil.show("退款原因不能为空");
            return false;
        }

        if(request.amount == null){
            ToastUtil.show("退款金额不能为空");
            return false;
        }else if(request.amount == 0l){
            ToastUtil.show("退款金额不能为0");
            return false;
        }else if(request.amount > getIntent().getLongExtra("order_amount", 0l)){
            ToastUtil.show("退款金额不能大于定金金额");
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_launch_refund;
    }

    public void fetchRefundCauses(boolean showPicker){
        RefundCauseRequest req = new RefundCauseRequest();
        // The type value 2 is sent unchanged with the cause request.
        req.type = 2;
        Subscription req_ = TradeApi
                .getInstance()
                .getRefundCauses(req)
                .compose(NetTransformer.applyWithCallback(this, new NetErrorCallback() {
                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        // Errors are shown only when the user tapped the cause row. The silent
                        // prefetch stays quiet.
                        if (showPicker) {
                            ToastUtil.show(errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (showPicker) {
                            ToastUtil.show(R.string.common_net_error);
                        }
                    }
                }))
                .subscribe((data) -> {
                    // Cached even if the server returns null. In that case the next tap fetches
                    // again, and showCausePicker falls back to its defaults.
                    causeList = data;
                    if (showPicker) {
                        showCausePicker(causeList);
                    }
                });
        compositeSubscription.add(req_);
    }

    private void showCausePicker(List<String> data) {
        // The fallback list is local to this call and does not replace causeList, so a later tap
        // still tries the cached or fetched data.
        if (data == null || data.size() == 0) {
            data = new ArrayList<>();
            data.add("车辆和约定的不符合");
            data.add("无法按时交货");
            data.add("其他");
        }
        String[] arrays = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            arrays[i] = data.get(i);
        }
        // Picking a cause changes the label's colour, shows the text and stores it in
        // selectedCause for the next submit.
        ListSelectDialog dialog = new ListSelectDialog(this, null, arrays, (i, s) -> {
            tvRefundCause.setTextColor(
                    ContextCompat.getColor(this, R.color.black_373737));
            tvRefundCause.setText(s);
            selectedCause = s;
        });
        dialog.show();
    }
}
