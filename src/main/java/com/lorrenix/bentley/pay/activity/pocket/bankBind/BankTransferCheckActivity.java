/*
 * Verifies a bank card using the random small amount transferred to it plus a 4-character auth
 * serial sent by SMS. The card, account type, card id and phone arrive as extras from
 * createIntent. The send button asks for a new serial by calling queryBankCardDetail with fields
 * copied from the card. The submit button checks both inputs, then calls bindCard with authType 1.
 * A successful bind sets bound and finishes, and the finish override then posts PayStatusNotifier
 * success so the card list reloads. Refusals and unsuccessful results appear in a custom dialog.
 */
package com.lorrenix.bentley.pay.activity.pocket.bankBind;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer2.AuthRequest;
import com.lorrenix.bentley.pay.transfer.bank.BankCard;
import com.lorrenix.bentley.pay.bankcard2.BankCardDetail;
import com.lorrenix.bentley.pay.payment.PayStatusNotifier;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

/**
 * 银行卡转账
 */
public class BankTransferCheckActivity extends AbsActivity {


    private EditText amountInput, codeInput;
    private ImageView clearButton;
    private View submitButton;
    private TextView sendButton;

    private BankCard bankCard;
    /**
     * Set only after bindCard reports success; finish reads it to decide whether to post a status.
     */
    private boolean bound;

    /**
     * The card and a separate cardId are both passed: submitVerify sends the cardId extra, while
     * the send button uses the card's own cardId. The phone is used only to build the input hint.
     */
    public static Intent createIntent(Context context, BankCard card, Long cardId, int accountType, String phone) {
        return new Intent(context, BankTransferCheckActivity.class)
                .putExtra("bank_card_info", card)
                .putExtra("accountType", accountType)
                .putExtra("bank_card_id", cardId)
                .putExtra("bank_card_phone", phone);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_bank_transfer_check;
    }

    @Override
    protected void initViews() {
        super.initViews();
        codeInput = (EditText) findViewById(R.id.et_no);
        amountInput = (EditText) findViewById(R.id.et_price);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        submitButton = findViewById(R.id.btn_submit);
        sendButton = (TextView) findViewById(R.id.btn_send);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("验证银行卡");
        bankCard = (BankCard) getIntent().getSerializableExtra("bank_card_info");
        // Adds the clear button behaviour to the amount field only.
        WidgetHelper.setupClearButton(this, amountInput, clearButton);
        String phone = getIntent().getStringExtra("bank_card_phone");
        // Shows the last four characters of the phone only when it has more than four; for
        // "12345678" the hint names "5678".
        if (!TextUtils.isEmpty(phone) && phone.length() > 4) {
            codeInput.setHint("请输入手机尾号" + phone.substring(phone.length() - 4) + "收到的鉴权序号");
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults to account type 1 here, unlike the card list, which defaults to 0.
                int accountType = getIntent().getIntExtra("accountType", 1);
                BankCardDetail cardDetail = new BankCardDetail();
                cardDetail.accountType = accountType;
                cardDetail.bankId = bankCard.bankId;
                cardDetail.bankName = bankCard.bankName;
                cardDetail.bankBranch = bankCard.bankBranch;
                cardDetail.phone = bankCard.phone;
                cardDetail.cardNo = bankCard.accountNo;
                cardDetail.bankAccountName = bankCard.accountName;
                cardDetail.cardType = accountType;
                cardDetail.certType = bankCard.certType;
                cardDetail.certNo = bankCard.certNo;
                cardDetail.bankCode = bankCard.bankCode;
                cardDetail.sBankCode = bankCard.sBankCode;
                cardDetail.areaId = bankCard.areaId;
                cardDetail.bankCardId = bankCard.cardId;
                cardDetail.bankNo = bankCard.bankNo;
                cardDetail.bankBranchCode = bankCard.bankBranchCode;
                // The card's authType value is copied into the isSupportXiaoe field of the
                // request.
                cardDetail.isSupportXiaoe = bankCard.authType;
                Subscription subscription = PayApiProvider.getPayApi().queryBankCardDetail(cardDetail)
                        .compose(RequestTransformer.withCallback(BankTransferCheckActivity.this, createRequestCallback()))
                        .subscribe(successfulResult -> {
                            ToastUtils.show("已发送");
                        });
                addSubscription(subscription);
            }
        });
        submitButton.setOnClickListener(v -> {
            String code = codeInput.getText().toString();
            // The code must be exactly 4 characters long; its characters are not checked.
            if (StringUtils.isEmpty(code) || code.length() != 4) {
                ToastUtils.show("请输入收到的短信中的4位鉴权序号");
                return;
            }
            // The user types only the digits after the decimal point, and "0." is put in front.
            // For example, "23" becomes 0.23 and passes, "5" becomes 0.5 and passes, and "51"
            // becomes 0.51 and is rejected below. An empty field gives "0.", which either parses
            // to 0 or falls back to -1, so it fails the positive check either way.
            String inputMoney = "0." + amountInput.getText().toString();
            double money = StringUtils.toDoubleOrDefault(inputMoney, -1);
            if (money <= 0) {
                ToastUtils.show("请填写收到转账随机金额");
                return;
            }
            if (money > 0.50D) {
                DialogUtils.showMessage(this, "", getString(R.string.pay_bank_card_money_check_hint));
                return;
            }
            // The prefixed string is sent as typed rather than the parsed double, so "230" goes
            // out as "0.230".
            submitVerify(inputMoney, code);
        });
        KeyboardUtils.showKeyboard(this, amountInput);
    }

    private void submitVerify(String amount, String code) {
        AuthRequest request = new AuthRequest();
        request.accountType = getIntent().getIntExtra("accountType", 1);
        request.bankCardId = getIntent().getLongExtra("bank_card_id", 0);
        request.tranAmount = amount;
        request.authType = 1;
        request.authSerialNo = code;
        showLoading();
        addSubscription(PayApiProvider.getPayApi().bindCard(request)
                .compose(RequestTransformer.toResponse(this, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        super.onRefused(code, message);
                        hideLoading();
                        showResultDialog(message);
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        super.onFailure(exception);
                        hideLoading();
                    }
                }))
                .subscribe(response -> {
                    hideLoading();
                    // A null response or a false result opens the result dialog with the server's
                    // error description; a null or empty description becomes the unknown-error
                    // text.
                    if (response != null && response.result) {
                        ToastUtils.show("绑定成功");
                        bound = true;
                        finish();
                    } else {
                        showResultDialog(response == null ? "" : response.mErrDesc);
                    }
                })
        );
    }

    private void showResultDialog(String message) {
        // Returns early so no dialog is attached to an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = "未知错误";
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.pay_dialog_bank_transfer_check_hint, null);
        ((TextView) dialogView.findViewById(R.id.tv_message)).setText(message);
        View closeButton = dialogView.findViewById(R.id.btn_close);
        TextView backButton = (TextView) dialogView.findViewById(R.id.tv_back);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(true)
                .create();
        View.OnClickListener listener = v -> dialog.dismiss();
        closeButton.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
        dialog.show();
        // The window is adjusted after show(). A transparent background lets the inflated layout
        // supply its own, and the width becomes 75% of the screen width, so 1080 px gives 810 px.
        if (null != dialog.getWindow()) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75f);
            dialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void finish() {
        // bound is true only after a successful bind, so closing by back or after a failed attempt
        // posts nothing.
        super.finish();
        if (bound) {
            PayStatusNotifier.postSuccess();
        }
    }
}
