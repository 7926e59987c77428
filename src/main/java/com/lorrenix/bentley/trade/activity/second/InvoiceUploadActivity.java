/*
 * Collects and submits the invoice form for one car of an order, either as a new invoice or as an
 * edit of an existing one. The two intent factories fix the mode and the extras, and
 * readIntentExtras restores them. setupTypeView shows the fields for the invoice type, and
 * onReload fetches prefill data from one of two endpoints before fillForm writes it into the
 * views. submit checks the visible fields in screen order, builds one InvoiceRequest, sends it to
 * addInvoice or updateInvoice and ends with RESULT_OK, which the caller uses to reload. As the
 * bank account number is typed, it is regrouped into blocks of four digits.
 */
package com.lorrenix.bentley.trade.activity.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.item.MultiEdit;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.photo.view.ChoosePicImageView;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.api.TradeApiProvider;
import com.lorrenix.bentley.trade.entry.domian.InvoiceInfo;
import com.lorrenix.bentley.trade.entry.type.InvoiceType;
import com.lorrenix.bentley.trade.entry.request.CarUniqueRequest;
import com.lorrenix.bentley.trade.entry.request.InvoiceRequest;
import com.lorrenix.bentley.trade.entry.request.OrderCancelRequest;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

import rx.Observable;

/**
 * 上传并编辑发票
 */
public class InvoiceUploadActivity extends AbsActivity {
    /**
     * Extra keys shared by both factories and readIntentExtras; changing a key on one side only
     * breaks the hand-over.
     */
    private static final String IS_NEW = "is_new";
    private static final String INVOICE_TYPE = "invoice_type";
    private static final String ORDER_NO = "order_no";
    private static final String CAR_UNIQUE = "car_unique";
    private static final String INVOICE_ID = "invoice_id";

    private TextView typeText;
    private SingleEdit titleEdit;
    private View buyerLayout;
    private SingleEdit buyerMobileEdit;
    private ChoosePicImageView cardFrontImage;
    private ChoosePicImageView cardBackImage;
    private SingleEdit taxNoEdit;
    private View bankAccountLayout;
    private SingleEdit bankAccountNameEdit;
    private SingleEdit bankAccountNoEdit;
    private SingleEdit bankNameEdit;
    private SingleEdit receiverNameEdit;
    private SingleEdit receiverMobileEdit;
    private MultiEdit receiverAddressEdit;
    private TextView submitButton;

    /**
     * Set from the intent: true for a new invoice, false for an edit. It chooses the load
     * endpoint, the request keys, and whether the form is added or updated.
     */
    private boolean isNew;
    private int invoiceType;
    private String orderNo;
    private String carUnique;
    /**
     * Filled only for edits; it stays null for new invoices.
     */
    private Long invoiceId;


    /**
     * 新建发票信息
     *
     * @param invoiceType 订单发票类型
     * @param orderNo     订单号
     * @param carUnique   车辆唯一标识
     */
    public static Intent createNewIntent(Context context, int invoiceType, String orderNo, String carUnique) {
        Intent intent = new Intent(context, InvoiceUploadActivity.class);
        intent.putExtra(IS_NEW, true);
        intent.putExtra(INVOICE_TYPE, invoiceType);
        intent.putExtra(ORDER_NO, orderNo);
        intent.putExtra(CAR_UNIQUE, carUnique);
        return intent;
    }

    /**
     * 编辑发票信息
     *
     * @param invoiceId   发票id
     * @param orderNo     订单号
     * @param carUnique   车辆唯一标识
     * @param invoiceType 订单发票类型
     */
    public static Intent createEditIntent(Context context, int invoiceType, Long invoiceId, String orderNo, String carUnique) {
        Intent intent = new Intent(context, InvoiceUploadActivity.class);
        intent.putExtra(IS_NEW, false);
        intent.putExtra(INVOICE_TYPE, invoiceType);
        // invoiceId is the one extra that new invoices lack; readIntentExtras reads it only when
        // IS_NEW is false.
        intent.putExtra(INVOICE_ID, invoiceId);
        intent.putExtra(ORDER_NO, orderNo);
        intent.putExtra(CAR_UNIQUE, carUnique);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_activity_invoice_upload;
    }

    @Override
    protected void initViews() {
        super.initViews();
        typeText = (TextView) findView(R.id.tv_invoice_type);
        titleEdit = (SingleEdit) findView(R.id.se_invoice_title);
        buyerLayout = findView(R.id.layout_buyer);
        buyerMobileEdit = (SingleEdit) findView(R.id.se_buyer_mobile);
        cardFrontImage = (ChoosePicImageView) findView(R.id.pc_card_front);
        cardBackImage = (ChoosePicImageView) findView(R.id.pc_card_back);
        taxNoEdit = (SingleEdit) findView(R.id.se_tax_no);
        bankAccountLayout = findView(R.id.layout_bank_account);
        bankAccountNameEdit = (SingleEdit) findView(R.id.se_bank_account_name);
        bankAccountNoEdit = (SingleEdit) findView(R.id.se_bank_account_no);
        bankNameEdit = (SingleEdit) findView(R.id.se_bank_name);
        receiverNameEdit = (SingleEdit) findView(R.id.se_receiver_name);
        receiverMobileEdit = (SingleEdit) findView(R.id.se_receiver_mobile);
        receiverAddressEdit = (MultiEdit) findView(R.id.se_receiver_address);
        submitButton = (TextView) findView(R.id.btn_submit);

        submitButton.setOnClickListener(v -> submit());
        // The filter admits only digits and spaces, so the watcher below never sees any other
        // character.
        bankAccountNoEdit.setFilter(new InputFilter[]{DigitsKeyListener.getInstance("0123456789 ")});

        // 银行账号每四位以空格分隔
        bankAccountNoEdit.addTextWatcher(new SimpleTextWatcher() {
            // Reused across calls and emptied at the start of each one; without the delete,
            // earlier text would pile up in front of the new text.
            StringBuilder builder = new StringBuilder();

            @Override
            public void afterTextChanged(Editable s) {
                if (builder.length() > 0) {
                    builder.delete(0, builder.length());
                }
                // Strips every space so that the grouping is rebuilt from the bare digits.
                for (int index = 0; index < s.length(); index++) {
                    if (s.charAt(index) != ' ') {
                        builder = builder.append(s.charAt(index));
                    }
                }
                // Rewrites the text only when the spacing is off. The replace call fires this
                // watcher again, and the second pass must find nothing to change for the cycle to
                // stop.
                if (s.length() > 0 && needsSpacing(s)) {
                    // Walks the group boundaries from the last one down to 4, so each insert
                    // leaves lower indices unshifted. For the nine digits 123456789 it starts at
                    // (9-1)/4*4 = 8, giving 12345678 9, then moves to 4, giving 1234 5678 9. With
                    // four digits or fewer the body never runs, so a space typed after 1234 is
                    // simply removed.
                    for (int index = (builder.length() - 1) / 4 * 4; index >= 4; index = index - 4) {
                        if (index < builder.length() && builder.charAt(index) != ' ') {
                            builder.insert(index, ' ');
                        }

                    }
                    Logger.printInfo("after: " + builder.toString());
                    s.replace(0, s.length(), builder);
                }
            }

            // Returns true when the text breaks the rule of a space at every fifth position: a
            // space anywhere else or at the end, or a non-space where a space belongs. For 12345,
            // index 4 is a digit with (4+1)%5 == 0, so it returns true; for 1234 5678 it returns
            // false.
            private boolean needsSpacing(Editable s) {
                boolean needHelp = false;
                for (int index = 0; index < s.length(); index++) {
                    if (s.charAt(index) == ' ' && (index + 1 == s.length() || ((index + 1) % 5) != 0)) {
                        needHelp = true;
                        break;
                    }
                    if (s.charAt(index) != ' ' && ((index + 1) % 5) == 0) {
                        needHelp = true;
                        break;
                    }
                }
                return needHelp;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setPageTitle("添加发票信息");
        readIntentExtras();
        setupTypeView();
        onReload();

    }

    private void readIntentExtras() {
        // Absent extras fall back to a new invoice of the ORDINARY type.
        isNew = getIntent().getBooleanExtra(IS_NEW, true);
        invoiceType = getIntent().getIntExtra(INVOICE_TYPE, InvoiceType.ORDINARY.getStatus());
        orderNo = getIntent().getStringExtra(ORDER_NO);
        carUnique = getIntent().getStringExtra(CAR_UNIQUE);
        if (!isNew) {
            // An absent id reads as 0.
            invoiceId = getIntent().getLongExtra(INVOICE_ID, 0L);
        }
    }

    private void setupTypeView() {
        // The same type mapping drives the switch in submit, so the fields shown here are the ones
        // validated there.
        InvoiceType type = InvoiceType.valueOf(Integer.valueOf(invoiceType));
        typeText.setText(type.getDesc());
        // ORDINARY shows the buyer section and hides the tax number and bank details; every other
        // type does the reverse and changes the title hint.
        switch (type) {
            case ORDINARY:
                buyerLayout.setVisibility(View.VISIBLE);
                taxNoEdit.setVisibility(View.GONE);
                bankAccountLayout.setVisibility(View.GONE);
                titleEdit.setContentHint("请输入客户名称");
                break;
            default:
                buyerLayout.setVisibility(View.GONE);
                taxNoEdit.setVisibility(View.VISIBLE);
                bankAccountLayout.setVisibility(View.VISIBLE);
                titleEdit.setContentHint("请输入公司名称");
                break;
        }
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        Observable<ApiResult<InvoiceInfo>> request;
        // A new invoice is prefilled from the order alone; an edit loads the stored invoice of
        // this order and car.
        if (isNew) {
            OrderCancelRequest req = new OrderCancelRequest();
            req.orderNo = orderNo;
            request = TradeApiProvider.getTradeApi().getInvoiceInfoByOrder(req);
        } else {
            CarUniqueRequest req = new CarUniqueRequest();
            req.orderNo = orderNo;
            req.carUnique = carUnique;
            request = TradeApiProvider.getTradeApi().lookOverInvoiceInfoDetail(req);
        }
        addSubscription(request.compose(RequestTransformer.forLoad(this, createCallback())).subscribe(info -> {
            showContent();
            fillForm(info);
        }));

    }

    /**
     * Writes every field whatever the type, the hidden ones included. Each image gets a fresh
     * ImageItem that carries only the url returned by the server.
     */
    private void fillForm(InvoiceInfo info) {
        titleEdit.setContent(info.invoiceTitle);
        buyerMobileEdit.setContent(info.mobile);
        ImageItem front = new ImageItem();
        front.url = info.cardFrontImg;
        cardFrontImage.setImage(front);
        ImageItem back = new ImageItem();
        back.url = info.cardBackImg;
        cardBackImage.setImage(back);

        taxNoEdit.setContent(info.taxNo);
        bankAccountNameEdit.setContent(info.bankCardName);
        bankAccountNoEdit.setContent(info.bankCardNo);
        bankNameEdit.setContent(info.bankName);

        receiverNameEdit.setContent(info.receiver);
        receiverMobileEdit.setContent(info.receiverMobile);
        receiverAddressEdit.setContent(info.address);


    }

    /**
     * Builds the request field by field and stops at the first empty required field with a toast
     * naming it, so nothing is sent until all fields pass. New invoices are keyed by order and
     * car, edits by invoiceId alone.
     */
    private void submit() {
        InvoiceRequest request = new InvoiceRequest();
        if (isNew) {
            request.orderNo = orderNo;
            request.carUnique = carUnique;
        } else {
            request.invoiceId = invoiceId;
        }
        request.invoiceType = invoiceType;

        if (StringUtils.isEmpty(titleEdit.getContent())) {
            ToastUtils.show(titleEdit.getName() + "不能为空");
            return;
        } else {
            request.invoiceTitle = titleEdit.getContent();
        }

        InvoiceType type = InvoiceType.valueOf(Integer.valueOf(invoiceType));
        switch (type) {
            case ORDINARY:
                // ORDINARY requires the buyer mobile and both card images; the other branch
                // requires the tax number and all bank fields.
                if (StringUtils.isEmpty(buyerMobileEdit.getContent())) {
                    ToastUtils.show(buyerMobileEdit.getName() + "不能为空");
                    return;
                } else {
                    request.mobile = buyerMobileEdit.getContent();
                }

                ImageItem front = cardFrontImage.getImageItem();
                // An empty url means no image was chosen. An empty uploadedUrl is reported as an
                // unfinished upload. The request takes uploadedUrl, not url.
                if (StringUtils.isEmpty(front.url)) {
                    ToastUtils.show(cardFrontImage.getRemarkContent() + "不能为空");
                    return;
                }
                if (StringUtils.isEmpty(front.uploadedUrl)) {
                    ToastUtils.show(cardFrontImage.getRemarkContent() + "上传未完成");
                    return;
                }
                request.cardFrontImg = front.uploadedUrl;

                ImageItem back = cardBackImage.getImageItem();
                if (StringUtils.isEmpty(back.url)) {
                    ToastUtils.show(cardBackImage.getRemarkContent() + "不能为空");
                    return;
                }
                if (StringUtils.isEmpty(back.uploadedUrl)) {
                    ToastUtils.show(cardBackImage.getRemarkContent() + "上传未完成");
                    return;
                }
                request.cardBackImg = back.uploadedUrl;
                break;
            default:
                if (StringUtils.isEmpty(taxNoEdit.getContent())) {
                    ToastUtils.show(taxNoEdit.getName() + "不能为空");
                    return;
                } else {
                    request.taxNo = taxNoEdit.getContent();
                }

                if (StringUtils.isEmpty(bankAccountNameEdit.getContent())) {
                    ToastUtils.show(bankAccountNameEdit.getName() + "不能为空");
                    return;
                } else {
                    request.bankCardName = bankAccountNameEdit.getContent();
                }

                String bankNo = bankAccountNoEdit.getContent();
                if (StringUtils.isEmpty(bankNo)) {
                    ToastUtils.show(bankAccountNoEdit.getName() + "不能为空");
                    return;
                } else {
                    // Removes the spaces added by the watcher so the server receives bare digits;
                    // for example, 1234 5678 9 is sent as 123456789.
                    request.bankCardNo = bankNo.replace(" ", "");
                }

                if (StringUtils.isEmpty(bankNameEdit.getContent())) {
                    ToastUtils.show(bankNameEdit.getName() + "不能为空");
                    return;
                } else {
                    request.bankName = bankNameEdit.getContent();
                }
                break;
        }
        // Receiver name, mobile and address are required for every type.
        if (StringUtils.isEmpty(receiverNameEdit.getContent())) {
            ToastUtils.show(receiverNameEdit.getName() + "不能为空");
            return;
        } else {
            request.receiver = receiverNameEdit.getContent();
        }

        if (StringUtils.isEmpty(receiverMobileEdit.getContent())) {
            ToastUtils.show(receiverMobileEdit.getName() + "不能为空");
            return;
        } else {
            request.receiverMobile = receiverMobileEdit.getContent();
        }

        if (StringUtils.isEmpty(receiverAddressEdit.getContent())) {
            // This message is fixed text rather than being built from the field name.
            ToastUtils.show("寄送地址不能为空");
            return;
        } else {
            request.address = receiverAddressEdit.getContent();
        }

        // Declared with the raw type so that the add and update calls can share one variable.
        Observable observableRequest;
        if (isNew) {
            observableRequest = TradeApiProvider.getTradeApi().addInvoice(request);
        } else {
            observableRequest = TradeApiProvider.getTradeApi().updateInvoice(request);
        }
        showLoadingDialog();
        // On success the loading dialog is hidden, RESULT_OK is set and the screen closes; that
        // RESULT_OK is what makes InvoiceListActivity reload.
        addSubscription(observableRequest.compose(RequestTransformer.forSubmit(this, getDialogCallback()))
                .subscribe(result -> {
                    hideLoadingDialog();
                    setResult(RESULT_OK);
                    finish();
                }));
    }

    @Override
    protected boolean interceptBack() {
        // Back always asks first and returns true. Only the leave button calls finish(), and the
        // stay button has no listener.
        DialogUtils.showConfirm(this, "", "离开页面将丢失已输入的内容", "离开",
                (dialog, which) -> finish(), "留下", null
        );
        return true;
    }
}
