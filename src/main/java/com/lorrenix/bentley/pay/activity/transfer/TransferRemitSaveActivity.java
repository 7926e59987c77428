/*
 * Collects the details of an offline bank transfer for one transfer id and saves them through the
 * pay API. The form has three states, held by isTransferMode and isPicUploadMode. The first is the
 * bank account form. The second is a picture-only form reached through the hint link. The third is
 * a picture upload form reached when the server finds no matching payment record, and it keeps the
 * account details already entered. initViews wires the fields and initData fills defaults from the
 * intent extras. submit checks the fields needed in the current state, runs the optional record
 * check and then the save, and on success returns RESULT_OK and closes.
 */
package com.lorrenix.bentley.pay.activity.transfer;

import rx.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.filter.DecimalDigitsInputFilter;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer2.TransferRecord;
import com.lorrenix.bentley.pay.transfer2.TransferDetail;
import com.lorrenix.bentley.pay.view.TransferAccountDialog;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.ChoosePicAdapterV2;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.MoneyUtils;
import com.lorrenix.bentley.util.StringUtils;

import rx.Observable;

import java.util.ArrayList;

/**
 * 银行账号和打款凭证
 */
public class TransferRemitSaveActivity extends AbsActivity {
    /**
     * Hidden only in the picture upload state, alongside the account layout.
     */
    private View layoutTransferInfo;
    private View layoutTransferAccount;
    private View layoutTransferPic;

    private SingleEdit transferCount;
    private ItemChoose transferTime;
    private SingleEdit transferMoney;

    private SingleEdit accountNo;
    private SingleEdit accountName;
    private TextView accountHint;

    private TransferAccountDialog bankInfoDialog;

    private RecyclerView picRecycler;
    private ChoosePicAdapterV2 picAdapter;
    private TextView picHint;
    private TextView picNum;

    /**
     * Read in initData and defaults to 0 when the extra is missing.
     */
    private Long transferId;
    /**
     * Raw deadline string; only its first ten characters are used, through trimToDate.
     */
    private String endTime;

    /**
     * The pair gives three states. true/false is the account form, false/false is the picture-only
     * form toggled by the hint link, and false/true is picture upload after a failed record check.
     * submit decides from them which fields to require.
     */
    private boolean isTransferMode = true;
    private boolean isPicUploadMode = false;

    /**
     * needPay is read in initViews; transferId and endTime are read in initData.
     */
    public static Intent createIntent(Context context,
                                      Long transferId,
                                      Long needPay,
                                      String endTime) {
        Intent intent = new Intent(context, TransferRemitSaveActivity.class);
        intent.putExtra("transferId", transferId);
        intent.putExtra("needPay", needPay);
        intent.putExtra("endTime", endTime);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_transfer_remit;
    }

    @Override
    protected void initViews() {
        super.initViews();
        layoutTransferInfo = findView(R.id.layout_transfer_info);
        layoutTransferAccount = findView(R.id.layout_transfer_account);
        layoutTransferPic = findView(R.id.layout_transfer_pic);
        transferCount = (SingleEdit) findView(R.id.se_transfer_count);

        transferTime = (ItemChoose) findView(R.id.ic_transfer_time);
        transferTime.setOnClickListener(v -> {
            // The picker opens on the field's current text and gets the trimmed deadline with the
            // message for a later date; the chosen date is written back formatted.
            DialogUtils.showTimePicker(this,
                    transferTime.getContent(),
                    trimToDate(endTime),
                    "支付日期不能大于转账截止日期",
                    "", "",
                    date -> {
                        transferTime.setContent(DateUtil.getFormatDate(date));
                    });
        });

        transferMoney = (SingleEdit) findView(R.id.se_transfer_money);
        transferMoney.setFilter(new InputFilter[]{new DecimalDigitsInputFilter()});

        // A missing or zero needPay leaves the field empty. A positive value is shown with two
        // decimal places, in the same hundredths unit that submit produces by multiplying by 100.
        Long needPay = getIntent().getLongExtra("needPay", 0L);
        if (needPay > 0) {
            transferMoney.setContent(MoneyUtils.fenToYuanWithScale(needPay, 2));
        }

        accountNo = (SingleEdit) findView(R.id.se_account_no);
        // Only digits and spaces can be typed; the spaces are the separators the watcher manages.
        accountNo.setFilter(new InputFilter[]{DigitsKeyListener.getInstance("0123456789 ")});
        // 银行账号每4位数字插入一个空格
        accountNo.addTextWatcher(new SimpleTextWatcher() {
            // One buffer is reused on every change and cleared at the start of each call.
            StringBuilder digits = new StringBuilder();
            @Override
            public void afterTextChanged(Editable s) {
                if (digits.length() > 0) {
                    digits.delete(0, digits.length());
                }

                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) != ' ') {
                        digits.append(s.charAt(i));
                    }
                }

                // Empty text is left alone.
                if (s.length() > 0) {
                    // The check also stops the watcher from looping. s.replace below fires
                    // afterTextChanged again, but the reformatted text passes needsFormat, so the
                    // second call changes nothing.
                    if (needsFormat(s)) {
                        // Spaces are inserted from the highest multiple of 4 down, so earlier
                        // indexes stay valid. For 10 digits, next starts at (9)/4*4 = 8, then 4,
                        // giving "1234 5678 90". For 8 digits it starts at 4, so no trailing space
                        // appears.
                        int next = (digits.length() - 1) / 4 * 4;
                        while (next >= 4) {
                            if (next < digits.length() && digits.charAt(next) != ' ') {
                                digits.insert(next, ' ');
                            }
                            next -= 4;
                        }

                        Logger.printInfo("after: " + digits.toString());
                        s.replace(0, s.length(), digits);
                    }
                }
            }

            // Well-formed text has a space at every fifth character (indexes 4, 9, 14 and so on)
            // and nowhere else, and does not end in a space. For example, "12345" and "1234 " both
            // need formatting, while "1234 5" does not.
            private boolean needsFormat(Editable editable) {
                boolean needToAdd = false;
                for (int i = 0; i < editable.length(); i++) {
                    if (editable.charAt(i) == ' ' && (i+1 == editable.length() || (i+1)%5 != 0)) {
                        needToAdd = true;
                        break;
                    } else if (editable.charAt(i) != ' ' && (i+1)%5 == 0) {
                        needToAdd = true;
                        break;
                    }
                }
                return needToAdd;
            }
        });
        // The unit label is restyled as a small outlined button that opens the bank account
        // dialog.
        TextView unitTextView = accountNo.getUnitTextView();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) unitTextView.getLayoutParams();
        layoutParams.height = DensityUtils.dpToPx(25);
        layoutParams.width = DensityUtils.dpToPx(65);
        unitTextView.setBackgroundResource(R.drawable.btn_50dp_stroke_ff8903_solid_ff);
        unitTextView.setOnClickListener(v -> {
            showBankInfoDialog();
        });
        unitTextView.setTextSize(12);

        accountName = (SingleEdit) findView(R.id.se_account_name);
        accountHint = (TextView) findView(R.id.tv_account_hint);
        picNum = (TextView) findView(R.id.tv_pic_num);
        picRecycler = (RecyclerView) findView(R.id.recycler_pic);
        picHint = (TextView) findView(R.id.tv_pic_hint);

        findView(R.id.btn_save).setOnClickListener(v -> {
            submit();
        });

        // 初始化选择图片控件
        initPicAdapter();
        // Pictures are laid out in a three-column grid.
        picRecycler.setLayoutManager(createGridLayoutManager(3));
        picRecycler.setNestedScrollingEnabled(false);
        picRecycler.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        picRecycler.setAdapter(picAdapter);
    }

    private void showBankInfoDialog() {
        // The dialog is built once and reused. Its callback copies the chosen account number and
        // holder name into the two fields.
        if (bankInfoDialog == null) {
            bankInfoDialog = new TransferAccountDialog(this, e -> {
                accountNo.setContent(e.bankAccount);
                accountName.setContent(e.accountName);
            });
        }

        if (!bankInfoDialog.isShowing()) {
            bankInfoDialog.show();
        }
    }

    private void initPicAdapter() {
        picNum.setText(getString(R.string.pay_transfer_pic_hint, "0"));
        // At most 9 pictures can be chosen.
        picAdapter = new ChoosePicAdapterV2(this, true, 9, false);
        picAdapter.setNeedWaterView(false);
        picAdapter.setOnChoosePicClickListener(() -> {
            // Request code 16 is matched in onActivityResult. The photo wall is asked only for the
            // free slots, so with 4 pictures chosen it offers 5.
            startActivityForResult(PhotoWallActivity.imageIntent(TransferRemitSaveActivity.this, 9 - picAdapter.getDataSize()), 16);
        });
        picAdapter.setOnPreviewClickListener((itemPosition) -> {
            Intent imageIntent = new Intent(this, ImageViewerActivity.class);
            // The viewer opens on the tapped position over all chosen source paths.
            imageIntent.putExtra(ImageViewerActivity.extraUrlsList, (ArrayList<String>) picAdapter.getSourcePaths());
            imageIntent.putExtra(ImageViewerActivity.extraCurIndex, itemPosition);
            startActivity(imageIntent);
        });
        picAdapter.setOnDeleteListener(delPos -> {
            // The counter is refreshed after each removal.
            picNum.setText(getString(R.string.pay_transfer_pic_hint, String.valueOf(picAdapter.getDataSize())));
        });
        picRecycler.setAdapter(picAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        transferId = getIntent().getLongExtra("transferId", 0);
        endTime = getIntent().getStringExtra("endTime");

        String transferDate;
        // The payment date defaults to today when endTime is empty or getDiffDays reports a
        // negative difference. Otherwise it defaults to the deadline date.
        if (StringUtils.isEmpty(endTime) || DateUtil.getDiffDays(trimToDate(endTime), DateUtil.getCurrentDate()) < 0) {
            transferDate = DateUtil.getCurrentDate();
        } else {
            transferDate = trimToDate(endTime);
        }
        transferTime.setContent(transferDate);

        setToolbarTitle("转账信息");

        // 信息说明
        SpannableStringBuilder accountContent = SpanUtils.from(getString(R.string.pay_transfer_account_bottom_hint))
                .append("点击此处")
                    .setClickSpan(createModeSwitchSpan())
                    .build();
        // Both hints end in the same mode-toggle link. LinkMovementMethod is needed for a
        // ClickableSpan to receive taps.
        accountHint.setText(accountContent);
        accountHint.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder picContent = SpanUtils.from(getString(R.string.pay_transfer_pic_bottom_hint))
                .append("点击此处")
                    .setClickSpan(createModeSwitchSpan())
                    .build();
        picHint.setText(picContent);
        picHint.setMovementMethod(LinkMovementMethod.getInstance());

        // 默认填写账户信息
        layoutTransferAccount.setVisibility(View.VISIBLE);
        // The screen always starts in the account form state.
        layoutTransferPic.setVisibility(View.GONE);
        isTransferMode = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 16:
                    // 选择图片上传
                    ArrayList<String> result = PhotoWallActivity.pathsFrom(data);
                    // The counter shows the adapter's size after the new list is set.
                    picAdapter.setPicList(result);
                    picNum.setText(getString(R.string.pay_transfer_pic_hint, String.valueOf(picAdapter.getDataSize())));
                    break;
            }
        }
    }

    private void submit() {
        // Fields are checked in a fixed order, and the first failure shows a toast and stops the
        // submission.
        TransferDetail detail = new TransferDetail();
        detail.transferId = transferId;

        // 交易笔数
        String dealCountString = transferCount.getContent();
        // A non-integer count and a count of 0 both end in the "empty" toast.
        if (StringUtils.isInteger(dealCountString)) {
            detail.dealCount = Integer.valueOf(dealCountString);
        } else {
            detail.dealCount = 0;
        }
        if (detail.dealCount == 0) {
            ToastUtils.show("交易笔数不能为空");
            return;
        }

        detail.paymentTime = transferTime.getContent();
        if (StringUtils.isEmpty(detail.paymentTime)) {
            ToastUtils.show("支付日期不能为空");
            return;
        }

        String amountString = transferMoney.getContent();
        // The amount is stored in hundredths, so "12.34" becomes 1234. Unparseable input or zero
        // stops with a toast.
        if (StringUtils.isDouble(amountString)) {
            detail.amount = Long.valueOf(DecimalUtils.multiplyWithScale(amountString, "100", 0));
        } else {
            detail.amount = (long)0;
        }

        if (detail.amount == 0) {
            ToastUtils.show("支付金额不能为空");
            return;
        }

        // setFromBank is true in the account and picture upload states, and false only in the
        // picture-only state.
        if (isTransferMode || isPicUploadMode) {
            detail.setFromBank(true);
        } else {
            detail.setFromBank(false);
        }

        if (isTransferMode || isPicUploadMode) {
            // 银行账号等信息
            detail.bankAccount = accountNo.getContent();
            // Removes the watcher's separators, so "1234 5678" is sent as "12345678".
            if (StringUtils.isNotBlank(detail.bankAccount)) {
                detail.bankAccount = detail.bankAccount.replace(" ", "");
            }
            if (StringUtils.isEmpty(detail.bankAccount)) {
                ToastUtils.show("银行账号不能为空");
                return;
            }

            detail.accountName = accountName.getContent();
            if (StringUtils.isEmpty(detail.accountName)) {
                ToastUtils.show("账户户名不能为空");
                return;
            }
        }

        // Pictures are required in both picture states, and every one must have finished
        // uploading. The picture upload state therefore needs both account details and pictures.
        if (isPicUploadMode || !isTransferMode) {
            // 凭证图片
            if (picAdapter.hasAllUploadedUrls()) {
                detail.url = picAdapter.getUploadedUrls();
                if (detail.url == null || detail.url.size() == 0) {
                    ToastUtils.show("打款凭证不能为空");
                    return;
                }
            } else {
                ToastUtils.show("图片上传未完成");
                return;
            }
        }

        // In transfer mode the server first looks for a matching payment record. Any other status
        // lets the chain go on to saving. Null or 0 stops the chain and offers a switch to the
        // picture upload mode. The loading view is hidden here because the chain ends.
        showLoading();
        Observable<Integer> subRequest;
        // Only the account form checks the record first. The other states skip the check with a
        // single 0 and set no status on detail.
        if (isTransferMode) {
            TransferRecord transferRecord = new TransferRecord();
            transferRecord.dealCount = detail.dealCount;
            transferRecord.paymentTime = detail.paymentTime;
            transferRecord.amount = detail.amount;
            transferRecord.bankAccount = detail.bankAccount;
            transferRecord.accountName = detail.accountName;

            subRequest = PayApiProvider.getPayApi()
                    .checkTransferRecord(transferRecord)
                    .compose(RequestTransformer.create(this, createCallback()))
                    .filter(status -> {
                        if (status == null || status == 0) {
                            hideLoading();
                            DialogUtils.showConfirm(this, "", "找不到对应的打款流水，请检查信息后重新提交。如果您确认信息填写无误，您可以上传图片凭证，等待人工审核。",
                                    "上传图片", (dialog, which) -> {
                                        // "上传图片" moves the form into the picture upload state. It
                                        // clears the pictures and hides the info layout, the
                                        // account layout and the hint link, so only back leaves
                                        // this state.
                                        layoutTransferInfo.setVisibility(View.GONE);
                                        layoutTransferAccount.setVisibility(View.GONE);
                                        layoutTransferPic.setVisibility(View.VISIBLE);

                                        isTransferMode = false;
                                        isPicUploadMode = true;
                                        picAdapter.clearItems();
                                        picNum.setText(getString(R.string.pay_transfer_pic_hint, "0"));
                                        picHint.setVisibility(View.GONE);
                                    }, "检查信息", null);
                        } else if (status == 3) {
                            // Status 3 is kept as is; any other non-zero status is saved as 1.
                            detail.status = 3;
                        } else {
                            detail.status = 1;
                        }

                        return status != null  &&  status != 0;
                    });
        } else {
            subRequest = Observable.just(0);
        }

        // The save ignores the status value because filter has already copied it into detail. It
        // runs only when a status reaches it, and on success returns RESULT_OK to the caller.
        addSubscription(
                subRequest.observeOn(Schedulers.io())
                        .flatMap(status -> PayApiProvider.getPayApi().saveTransferRemit(detail))
                        .compose(RequestTransformer.create(this, createCallback()))
                        .subscribe(result -> {
                            hideLoading();
                            setResult(Activity.RESULT_OK);
                            finish();
                        })
        );

    }

    @Override
    protected boolean interceptBack() {
        // In the picture upload state, back returns to the account form with the info layout and
        // hint restored and the pictures cleared, and the screen stays open.
        if (isPicUploadMode) {
            // 填写转账信息
            layoutTransferInfo.setVisibility(View.VISIBLE);
            layoutTransferAccount.setVisibility(View.VISIBLE);
            layoutTransferPic.setVisibility(View.GONE);

            isPicUploadMode = false;
            isTransferMode = true;
            picAdapter.clearItems();
            picNum.setText(getString(R.string.pay_transfer_pic_hint, "0"));
            picHint.setVisibility(View.VISIBLE);
            return true;
        } else {
            return super.interceptBack();
        }
    }

    public ClickableSpan createModeSwitchSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Toggles only between the account and picture-only states. isPicUploadMode is not
                // changed and the info layout stays visible.
                if (isTransferMode) {
                    layoutTransferAccount.setVisibility(View.GONE);
                    layoutTransferPic.setVisibility(View.VISIBLE);

                    isTransferMode = false;
                } else {
                    layoutTransferAccount.setVisibility(View.VISIBLE);
                    layoutTransferPic.setVisibility(View.GONE);

                    isTransferMode = true;
                }
            }

            @Override
            public void updateDrawState(TextPaint drawState) {
                // The link is drawn in orange and underlined.
                drawState.setColor(ActivityCompat.getColor(TransferRemitSaveActivity.this, R.color.orange_FF9933));
                drawState.setUnderlineText(true);
            }
        };
    }

    /**
     * Keeps the first ten characters, so a 19-character string is cut to its first ten. Null,
     * blank or shorter input gives an empty string.
     */
    private String trimToDate(String str) {
        if (StringUtils.isNotBlank(str) && str.length() >= 10) {
            return str.substring(0, 10);
        } else {
            return "";
        }
    }
}
