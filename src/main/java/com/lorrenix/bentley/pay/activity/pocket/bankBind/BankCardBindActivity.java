/*
 * Collects the data needed to bind a new bank card or change an existing one, and submits it
 * through the pay API. onReload loads either the saved card (modify mode) or the user's
 * certificate info, to prefill the holder details shown in descText. Text watchers and the bank,
 * area and branch pickers, which return through onActivityResult with request codes 18, 19 and 20,
 * write directly into bankCardRequest, which submit validates and sends. The branch picker needs a
 * bank and an area first, and picking a different bank or area clears the branch.
 */
package com.lorrenix.bentley.pay.activity.pocket.bankBind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.filter.BankCardFormatWatcher;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.activity.pocket.PocketMsgCodeVerifyActivity;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.transfer.bank.BankBranch;
import com.lorrenix.bentley.pay.transfer.bank.BankCardDetail;
import com.lorrenix.bentley.pay.transfer.bank.BankInfo;
import com.lorrenix.bentley.pay.transfer.bank.BindArea;
import com.lorrenix.bentley.pay.bankcard2.AccountTypeOnlyRequest;
import com.lorrenix.bentley.pay.bankcard2.BankCardRequest;
import com.lorrenix.bentley.pay.payment.PayStatusNotifier;
import com.lorrenix.bentley.util.StringUtils;

/**
 * @description 绑定银行卡
 */

public class BankCardBindActivity extends AbsActivity {

    private TextView tvErrorHint;
    private TextView bankCardNoText;
    private TextView descText;
    private SingleEdit bankCardNoEdit;
    private SingleEdit phoneEdit;
    private SingleEdit certEdit;
    private ItemChoose bankSelector;
    private ItemChoose areaSelector;
    private TextView branchText;
    /**
     * 0 takes the branch with the phone field and SMS verification; every other value takes the
     * other branch wherever this class checks it.
     */
    private int accountType;
    /**
     * The request object built up from the inputs and pickers and passed unchanged to bindBankCard
     * or modifyBankCard; its checkNotNull result gates submit.
     */
    private com.lorrenix.bentley.pay.bankcard2.BankCardDetail bankCardRequest = new com.lorrenix.bentley.pay.bankcard2.BankCardDetail();
    /**
     * Maps the raw length of the card number field, spaces included, to the text size chosen for
     * bankCardNoText at that length; 0 means there is no entry yet.
     */
    private SparseIntArray textSizeCache = new SparseIntArray();

    private long bankCardId;

    private boolean isModify;

    /**
     * Set only from the area picker result. The branch picker will not open while it is empty, and
     * this includes modify mode, where fillBankCard leaves it unset.
     */
    private String searchAreaCode;

    public static Intent newIntent(Context context, int accountType) {
        Intent intent = new Intent(context, BankCardBindActivity.class);
        intent.putExtra("accountType", accountType);
        return intent;
    }

    /**
     * is_modify switches onReload to loading the card by bank_card_id and switches submit to
     * modifyBankCard.
     */
    public static Intent newModifyIntent(Context context, int accountType, long bankCardId) {
        Intent intent = new Intent(context, BankCardBindActivity.class);
        intent.putExtra("accountType", accountType);
        intent.putExtra("bank_card_id", bankCardId);
        intent.putExtra("is_modify", true);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_bank_card_bind;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // readExtras must run before setupInputs and onReload, which both branch on accountType
        // and isModify.
        readExtras();
        findViews();
        setupInputs();
        onReload();
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        // Modify mode prefills from the saved card; otherwise only the user's certificate info is
        // loaded.
        if (isModify) {
            loadBankCard();
        } else {
            loadCertInfo();
        }
    }

    private void readExtras() {
        accountType = getIntent().getIntExtra("accountType", 0);
        bankCardId = getIntent().getLongExtra("bank_card_id", 0L);
        isModify = getIntent().getBooleanExtra("is_modify", false);
        // The same value is written as both accountType and cardType.
        this.bankCardRequest.accountType = accountType;
        this.bankCardRequest.cardType = accountType;
    }

    private void findViews() {
        tvErrorHint = findViewById(R.id.tv_error_hint);
        bankCardNoText = findViewById(R.id.tv_bank_card_no);
        descText = findViewById(R.id.tv_desc);
        bankCardNoEdit = findViewById(R.id.se_bank_card_no);
        phoneEdit = findViewById(R.id.se_bank_card_mobile);
        certEdit = findViewById(R.id.se_bank_card_cert);
        bankSelector = findViewById(R.id.ic_bank_selector);
        areaSelector = findViewById(R.id.ic_area_selector);
        View branchSelector = findViewById(R.id.ic_branch_selector);
        branchText = findViewById(R.id.tv_branch_selector);

        bankSelector.setOnClickListener(v -> openBankSelector());
        areaSelector.setOnClickListener(v -> openAreaSelector());
        // Checks run in order, bank first and then area, and each dialog's button opens the
        // missing picker, so the user is led through bank, area and then branch.
        branchSelector.setOnClickListener(v -> {
            if (this.bankCardRequest.bankId == null) {
                DialogUtils.showMessage(this, "", "请先选择银行", (dialog, which) -> openBankSelector());
            } else if (StringUtils.isEmpty(searchAreaCode)) {
                DialogUtils.showMessage(this, "", "请先选择支行所属的省/市/县", (dialog, which) -> {
                    openAreaSelector();
                });
            } else {
                startActivityForResult(BankCardBranchActivity.createIntent(this, this.bankCardRequest.bankId, searchAreaCode), 20);
            }
        });

        findView(R.id.btn_next_step).setOnClickListener(v -> submit());
    }

    private void openAreaSelector() {
        startActivityForResult(BankCardAreaActivity.newIntent(this), 19);
    }

    private void openBankSelector() {
        startActivityForResult(BankCardBankActivity.newIntent(this, this.bankCardRequest.bankId), 18);
    }

    private void setupInputs() {
        setToolbarTitle("绑定银行卡");
        if (accountType == 0) {
            bankCardNoEdit.setContentHint("请输入银行卡号");
            phoneEdit.setVisibility(View.VISIBLE);
            phoneEdit.setTitle("预留手机");
            phoneEdit.setContentHint("请输入银行预留手机");
        } else {
            bankCardNoEdit.setContentHint("请输入银行卡号（对公账户）");
            phoneEdit.setVisibility(View.GONE);
        }
        // Phone and certificate values are trimmed on every edit and stored directly in the
        // request, so submit does not read the fields again.
        phoneEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bankCardRequest.phone = s.toString().trim();
            }
        });
        certEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                bankCardRequest.certNo = s.toString().trim();
            }
        });
        bankCardNoEdit.addTextWatcher(new BankCardFormatWatcher());
        // 根据银行卡号调整显示样式
        bankCardNoEdit.addTextWatcher(new SimpleTextWatcher() {
            private StringBuilder cardNoBuilder = new StringBuilder();

            @Override
            public void afterTextChanged(Editable s) {
                // All spaces are stripped before the number is stored, so cardNo holds the number
                // without the grouping that is shown.
                String content = s.toString().replaceAll(" ", "");
                int len = content.length();
                if (len == 0) {
                    bankCardNoText.setText(R.string.pay_bank_default);
                } else {
                    cardNoBuilder.delete(0, cardNoBuilder.length());
                    // Rebuilds the preview in groups of four separated by three spaces, with no
                    // trailing gap. For example, the 13 characters "1234567890123" give "1234
                    // 5678   9012   3", because at j=12 the test 16<13 fails and only the
                    // remainder is appended.
                    for (int j = 0; j < len; j += 4) {
                        if (j + 4 < len) {
                            cardNoBuilder.append(content.substring(j, j + 4)).append("   ");
                        } else {
                            cardNoBuilder.append(content.substring(j, len));
                        }
                    }
                    bankCardNoText.setText(cardNoBuilder.toString());
                }
                bankCardRequest.cardNo = content;

                // A cached size for this length wins. An empty field, or a view not laid out yet,
                // falls back to 22dp. Otherwise, when the last line is ellipsized and the size is
                // above 16dp, the size drops by 2dp, and the result is cached for this length. The
                // size shrinks by at most one step per edit, so long numbers step down over
                // several keystrokes.
                Layout l = bankCardNoText.getLayout();
                int textSize = textSizeCache.get(s.length());
                if (textSize != 0) {
                    bankCardNoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else if (s.length() == 0 || l == null) {
                    bankCardNoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(22.0F));
                } else {
                    int size = (int) bankCardNoText.getTextSize();
                    if (l.getEllipsisCount(bankCardNoText.getLineCount() - 1) > 0) {
                        if (size > DensityUtils.dpToPx(16.0F)) {
                            size = size - DensityUtils.dpToPx(2.0F);
                            bankCardNoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        }
                    }
                    textSizeCache.put(s.length(), size);
                }
            }
        });
    }

    private void loadBankCard() {
        // The card is fetched by id and accountType, and the response fills both the form and
        // bankCardRequest.
        BankCardRequest param = new BankCardRequest();
        param.accountType = accountType;
        param.bankCardId = bankCardId;
        addSubscription(PayApiProvider.getPayApi()
                .getBankCardDetail(param)
                .compose(RequestTransformer.create(this, createCallback()))
                .subscribe(bankCardDetail -> {
                    showContent();
                    fillBankCard(bankCardDetail);
                }));
    }

    /**
     * Copies the saved card's bank, branch, area and holder fields into bankCardRequest, so an
     * unchanged submit resends them, and carries bankCardId into the request. The certificate
     * number comes from getCertNoUpper for accountType 0 and from certNo otherwise.
     */
    private void fillBankCard(BankCardDetail bankCardDetail) {
        if (bankCardDetail != null) {
            this.tvErrorHint.setVisibility(View.VISIBLE);
            this.bankCardRequest.bankCardId = bankCardId;
            this.bankCardRequest.bankName = bankCardDetail.bankName;
            this.bankCardRequest.bankNo = bankCardDetail.bankNo;
            this.bankCardRequest.bankCode = bankCardDetail.bankCode;
            this.bankCardRequest.bankId = bankCardDetail.bankId;
            this.bankCardRequest.sBankCode = bankCardDetail.sBankCode;
            this.bankCardRequest.bankBranch = bankCardDetail.bankBranch;
            this.bankCardRequest.bankBranchCode = bankCardDetail.bankBranchCode;
            this.bankCardRequest.bankAccountName = bankCardDetail.accountName;
            this.bankCardRequest.certType = bankCardDetail.certType;
            this.bankCardRequest.areaId = bankCardDetail.areaId;

            if (accountType == 0) {
                this.bankCardRequest.certNo = bankCardDetail.getCertNoUpper();
            } else {
                this.bankCardRequest.certNo = bankCardDetail.certNo;
            }

            // certEdit is revealed only for an identity-card holder whose stored number is empty;
            // the user can then supply it through the watcher on certEdit.
            if (bankCardDetail.isIdentityCard() && StringUtils.isEmpty(bankCardDetail.certNo)) {
                this.certEdit.setVisibility(View.VISIBLE);
            }

            StringBuilder builder = new StringBuilder();
            if (accountType == 0) {
                builder.append(bankCardDetail.accountName)
                        .append("\n")
                        .append("身份证号 ")
                        .append(bankCardDetail.getCertNoUpper());
            } else {
                builder.append(bankCardDetail.accountName)
                        .append("\n")
                        .append("预留电话 ")
                        .append(bankCardDetail.phone);
            }
            this.descText.setText(builder.toString());
            this.bankCardNoEdit.setContent(bankCardDetail.bankAccount);
            this.phoneEdit.setContent(bankCardDetail.phone);
            this.bankSelector.setContent(bankCardDetail.bankName);
            this.areaSelector.setContent(joinAddress(bankCardDetail.province, bankCardDetail.city, bankCardDetail.county));
            this.branchText.setText(bankCardDetail.bankBranch);
        }
    }

    /**
     * For a new card, the holder name and certificate type come from the user's certificate info.
     * For an accountType other than 0, the phone also comes from that info, since the phone field
     * is hidden.
     */
    private void loadCertInfo() {
        AccountTypeOnlyRequest param = new AccountTypeOnlyRequest();
        param.accountType = accountType;
        addSubscription(PayApiProvider.getPayApi()
                .getCertInfo(param)
                .compose(RequestTransformer.create(this, createCallback()))
                .subscribe(userCertInfo -> {
                    showContent();
                    this.bankCardRequest.certType = userCertInfo.certificateType;
                    this.bankCardRequest.bankAccountName = userCertInfo.name;
                    if (userCertInfo.isCertIdentityCard() && StringUtils.isEmpty(userCertInfo.certificateNo)) {
                        this.certEdit.setVisibility(View.VISIBLE);
                    }
                    StringBuilder builder = new StringBuilder();
                    if (accountType == 0) {
                        this.bankCardRequest.certNo = userCertInfo.getCertNo();
                        builder.append(userCertInfo.name)
                                .append("\n")
                                .append("身份证号 ")
                                .append(userCertInfo.getCertNo());
                    } else {
                        this.bankCardRequest.certNo = userCertInfo.certificateNo;
                        this.bankCardRequest.phone = userCertInfo.mobile;
                        builder.append(userCertInfo.name)
                                .append("\n")
                                .append("预留电话 ")
                                .append(userCertInfo.mobile);
                    }
                    this.descText.setText(builder.toString());
                    // Focus and the keyboard go to the card number field only once the prefill has
                    // arrived.
                    this.bankCardNoEdit.getContentEt().requestFocus();
                    KeyboardUtils.showKeyboard(this, this.bankCardNoEdit.getContentEt());
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored; each request code matches the picker opened with it.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 18:
                    BankInfo bankInfo = BankCardBankActivity.getBankInfo(data);
                    applyBank(bankInfo);
                    break;
                case 19:
                    BindArea bindArea = BankCardAreaActivity.getAreaInfo(data);
                    applyArea(bindArea);
                    break;
                case 20:
                    BankBranch bankBranch = BankCardBranchActivity.getBranchInfo(data);
                    applyBranch(bankBranch);
                    break;
                default:
                    break;
            }
        }
    }

    private void applyBank(BankInfo bank) {
        // Only a different bank id changes anything. A new bank invalidates the chosen branch, so
        // the branch is cleared first, while re-picking the same bank keeps it.
        if (bank != null && !bank.bankId.equals(bankCardRequest.bankId)) {
            clearBranch(); // 开户支行
            this.bankCardRequest.bankName = bank.bankName;
            this.bankCardRequest.bankNo = bank.bankNo;
            this.bankCardRequest.bankCode = bank.bankCode;
            this.bankCardRequest.bankId = bank.bankId;
            this.bankCardRequest.sBankCode = bank.sBankCode;
            this.bankSelector.setContent(bank.bankName);
        }
    }

    private void applyArea(BindArea area) {
        if (area != null && !area.bindAreaCode.equals(bankCardRequest.areaId)) {
            clearBranch(); // 开户支行
            this.bankCardRequest.areaId = area.bindAreaCode;
            this.areaSelector.setContent(joinAddress(area.nameProv, area.nameCity, area.nameCounty));
        }
        // searchAreaCode is refreshed on every returned area, even one with the same bind code, so
        // reselecting an unchanged area in modify mode still unlocks the branch picker.
        if (area != null) {
            this.searchAreaCode = area.searchAreaCode;
        }
    }

    private void applyBranch(BankBranch branch) {
        if (branch != null) {
            this.bankCardRequest.bankBranch = branch.branchName;
            this.bankCardRequest.bankBranchCode = branch.code;
            this.branchText.setText(branch.branchName);
        }
    }

    /**
     * Empty strings, not null, are stored in the branch fields.
     */
    private void clearBranch() {
        this.bankCardRequest.bankBranch = "";
        this.bankCardRequest.bankBranchCode = "";
        this.branchText.setText("");
    }

    private void submit() {
        // A non-blank result is the message to show and stops the submission; only a blank result
        // lets the request go out.
        String check = bankCardRequest.checkNotNull();
        if (StringUtils.isNotBlank(check)) {
            ToastUtils.show(check);
            return;
        }
        showLoading();
        // The same request object goes to modifyBankCard or bindBankCard depending on isModify.
        // The custom callback hides the loading state both on refusal, with a dialog showing the
        // server message, and on network failure, with a toast.
        addSubscription((isModify ? PayApiProvider.getPayApi().modifyBankCard(bankCardRequest)
                : PayApiProvider.getPayApi().bindBankCard(bankCardRequest))
                .compose(RequestTransformer.create(this, new Callback() {
            @Override
            public void onRefused(String code, String message) {
                DialogUtils.showMessage(BankCardBindActivity.this, "绑卡失败", "请确认您填写的信息后重新再试\n(" + message + ")", (dialog, which) -> dialog.cancel());
                hideLoading();
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtils.showResId(R.string.warn_net_error);
                hideLoading();
            }
        })).subscribe(response -> {
            hideLoading();
            // Only accountType 0 with an unverified result goes to SMS code verification, passing
            // bindNo and the request's phone. Every other success shows a non-cancelable
            // instruction dialog and finishes when it is confirmed, and the success notification
            // is posted in both cases.
            if (accountType == 0 && !response.isVerified()) {
                startActivity(PocketMsgCodeVerifyActivity.buildBankCardIntent(
                        this, response.bindNo, bankCardRequest.phone));
                finish();
            } else {
                DialogUtils.showMessageNotCancelable(
                        this,
                        "绑卡说明",
                        getString(R.string.pocket_bind_company_card_instruction),
                        (dialog, which) -> finish());
            }
            PayStatusNotifier.postSuccess();
        }));
    }

    /**
     * Missing parts become empty strings, and an empty province gives an empty result whatever the
     * city and county are. A city equal to the province, or a county equal to the city, is
     * dropped: ("A", "A", "B") gives "AB".
     */
    public String joinAddress(String province, String city, String county) {
        if (StringUtils.isEmpty(province)) {
            province = "";
        }
        if (StringUtils.isEmpty(city)) {
            city = "";
        }
        if (StringUtils.isEmpty(county)) {
            county = "";
        }
        if (StringUtils.isEmpty(province)) {
            return "";
        } else {
            return province + (city.equals(province) ? "" : city) + (county.equals(city) ? "" : county);
        }
    }
}
