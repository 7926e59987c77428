/*
 * Form for binding a new bank card or editing an existing one; it gathers account name, card
 * number, bank, area and branch into a CardSaveRequest. Text watchers write the typed fields into
 * the form. Bank, area and branch are picked in that order through child activities, and
 * onActivityResult copies their results into the form and the views. With a positive card id the
 * card is first loaded from the server and submit updates it. Otherwise submit creates a binding,
 * and after the user confirms a duplicate-binding warning it retries as the second card type.
 */
package com.lorrenix.bentley.auth.activity.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.widget.TextView;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.api.AuthServiceLocator;
import com.lorrenix.bentley.auth.request.CardIdRequest;
import com.lorrenix.bentley.auth.request.CardSaveRequest;
import com.lorrenix.bentley.auth.activity.AuthChooseCityActivity;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.entry.domain.pay.BankCard;
import com.lorrenix.bentley.entry.domain.BankInfo;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 绑定银行卡
 *
 */
public class BankCardBindActivity extends AbsActivity {
    private TextView hintView;
    private SingleEdit accountInput;
    private SingleEdit cardNoInput;
    private ItemChoose bankChoice;
    private ItemChoose areaChoice;
    private ItemChoose branchChoice;

    /**
     * Id of the card being edited; it is -1 when the intent has none, which selects create mode.
     */
    private Long cardId;
    private String company;
    /**
     * Whether the screen was opened from card management, true by default. When false, a
     * successful create opens BankCardManagerActivity before finishing.
     */
    private boolean fromManage;

    /**
     * The request sent by both the create call and the update call; each watcher and each picker
     * result writes into it.
     */
    private CardSaveRequest cardForm;

    public static Intent createIntent(Context context, Boolean fromManage, String company, Long cardId) {
        Intent intent = new Intent(context, BankCardBindActivity.class);
        intent.putExtra("card_id", cardId);
        intent.putExtra("company", company);
        intent.putExtra("from_manage", fromManage);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity_bank_card_bind;
    }

    @Override
    protected void initViews() {
        super.initViews();

        hintView = (TextView) findView(R.id.tv_bind_hint);
        accountInput = (SingleEdit) findView(R.id.se_account);
        cardNoInput = (SingleEdit) findView(R.id.se_card_no);
        // Only digits and spaces can be typed; the spaces are the group separators that the card
        // number watcher maintains.
        cardNoInput.setFilter(new InputFilter[]{DigitsKeyListener.getInstance("0123456789 ")});
        bankChoice = (ItemChoose) findView(R.id.ic_bank);
        areaChoice = (ItemChoose) findView(R.id.ic_area);
        branchChoice = (ItemChoose) findView(R.id.ic_sub_bank);

        TextView submitBind = (TextView) findView(R.id.btn_submit);

        bankChoice.setOnClickListener(v -> chooseBank());
        areaChoice.setOnClickListener(v -> chooseArea());
        branchChoice.setOnClickListener(v -> chooseBranch());

        // Validation lives in CardSaveRequest: any non-blank message blocks submission and is
        // shown as a toast.
        submitBind.setOnClickListener(v -> {
            String error = cardForm.getValidationError();
            if (StringUtils.isNotBlank(error)) {
                ToastUtils.show(error);
            } else if (cardId > 0) {
                submitUpdate();
            } else {
                submitCreate();
            }
        });

        accountInput.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Stored trimmed, so leading and trailing spaces are dropped before they reach the
                // request.
                cardForm.accountName = s.toString().trim();
            }
        });
        cardNoInput.addTextWatcher(new SimpleTextWatcher() {
            // Reused buffer that holds the card number without spaces; it is emptied at the start
            // of each change.
            final StringBuilder bankCardNumberOnly = new StringBuilder();

            @Override
            public void afterTextChanged(Editable s) {
                // 有些客户端可以输入空格，那么去掉空格，后面再统一处理
                if (bankCardNumberOnly.length() > 0)
                    bankCardNumberOnly.delete(0, bankCardNumberOnly.length());
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) != ' ') {
                        bankCardNumberOnly.append(s.charAt(i));
                    }
                }

                // When the grouping is wrong, spaces are rebuilt every four digits and written
                // back into the field, which fires this watcher again. That second pass sees
                // correct grouping and stores the bare digits. Example: typing a fifth digit gives
                // "12345", which becomes "1234 5", and the next pass stores "12345".
                if (s.length() > 0 && needsSpacing(s)) {
                    // Starts at the last multiple of four below the digit count and works
                    // backwards, so each insertion leaves earlier positions unchanged. For nine
                    // digits, spaces go in at 8 and then at 4, giving "1234 5678 9".
                    int indexInChar = (bankCardNumberOnly.length() - 1) / 4 * 4;
                    while (indexInChar >= 4) {
                        if (indexInChar < bankCardNumberOnly.length() && bankCardNumberOnly.charAt(indexInChar) != ' ')
                            bankCardNumberOnly.insert(indexInChar, ' ');
                        indexInChar -= 4;
                    }

                    Logger.printInfo("aft" + bankCardNumberOnly.toString());

                    s.replace(0, s.length(), bankCardNumberOnly);
                } else {
                    // Every stored change to the number, including clearing it, resets cardType,
                    // so a new number starts again from the default type in submitCreate.
                    cardForm.cardNo = bankCardNumberOnly.toString();
                    cardForm.cardType = null;
                }
            }

            // Grouping is correct when every fifth character is a space, no other character is,
            // and the text doesn't end in a space. For instance "1234 " needs respacing, and the
            // rebuild drops the trailing space.
            private boolean needsSpacing(Editable editable) {
                boolean needsSpacing = false;
                for (int i = 0; i < editable.length(); i++) {
                    if (editable.charAt(i) == ' ') {
                        if (i + 1 == editable.length() || (i + 1) % 5 != 0) {
                            needsSpacing = true;
                            break;
                        }
                    } else if ((i + 1) % 5 == 0) {
                        needsSpacing = true;
                        break;
                    }
                }
                return needsSpacing;
            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        cardForm = new CardSaveRequest();

        company = getIntent().getStringExtra("company");
        // Shows the hint with the company passed in; in edit mode the loaded card's corpName
        // replaces it.
        hintView.setText(Html.fromHtml(getString(R.string.auth_card_bind_hint, company)));

        cardId = getIntent().getLongExtra("card_id", -1);
        fromManage = getIntent().getBooleanExtra("from_manage", true);

        // Edit mode fetches the existing card before the form is filled.
        if (cardId > 0) {
            setToolbarTitle("编辑银行卡");
            onReload();
        } else {
            setToolbarTitle("绑定银行卡");
        }
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        CardIdRequest query = new CardIdRequest();
        query.cardId = cardId;

        // Errors are routed through withErrorView; on success the views and then the form are
        // filled from the card.
        addSubscription(AuthServiceLocator.getAuthApi().getCardDetail(query)
                .compose(RequestTransformer.withErrorView(this, createCallback()))
                .subscribe(card -> {
                    showContent();
                    company = card.corpName;
                    hintView.setText(Html.fromHtml(getString(R.string.auth_card_bind_hint, company)));

                    accountInput.setContent(card.accountName);
                    cardNoInput.setContent(card.cardNo);
                    bankChoice.setContent(card.bankName);
                    areaChoice.setContent(joinArea(card.province, card.city));
                    branchChoice.setContent(card.branchBankName);

                    // Copying runs after the views are filled, so whatever the text watchers
                    // stored while setContent ran is followed by the card's own values.
                    cardForm.copyFrom(card);
                }));
    }

    private void chooseBank() {
        Intent intent = new Intent(this, BankListActivity.class);
        // 0x20 is the bank list code that onActivityResult handles.
        startActivityForResult(intent, 0x20);
    }

    /**
     * Area needs a bank first, and branch needs both, because the branch search is keyed by bank
     * id, bank name, province and city.
     */
    private void chooseArea() {
        if (!cardForm.hasBankName()) {
            ToastUtils.show("请先选择开户行");
        } else {
            // Launched without preselected ids, so AuthChooseCityActivity reads -1 for both.
            Intent intent = new Intent(this, AuthChooseCityActivity.class);
            startActivityForResult(intent, 0x30);
        }
    }

    private void chooseBranch() {
        if (!cardForm.hasBankName()) {
            ToastUtils.show("请先选择开户行");
        } else if (!cardForm.hasArea()) {
            ToastUtils.show("请先选择开户地区");
        } else {
            Intent intent = BankBranchChooseActivity.createIntent(this, cardForm.bankId, cardForm.bankName, cardForm.province, cardForm.city);
            startActivityForResult(intent, 0x10);
        }
    }

    private void submitCreate() {
        showLoadingMessage("提交中...");
        // Type 1 is the default for a first attempt; the duplicate dialog below raises it to 2.
        if (cardForm.cardType == null) {
            cardForm.cardType = 1;
        }
        addSubscription(AuthServiceLocator.getAuthApi().bindCard(cardForm)
                .compose(RequestTransformer.withCallback(this, new ToastCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        // Loading is hidden on refusal and on failure before the default handling
                        // runs.
                        BankCardBindActivity.this.hideLoading();
                        // Refusal code "100" on a type 1 attempt asks whether to bind a card
                        // already bound to another company, and confirming resubmits as type 2. A
                        // refusal of that retry falls through to the default toast, so the retry
                        // can't lead back into the dialog.
                        if ("100".equals(code) && BankCardBindActivity.this.cardForm.cardType == 1) {
                            DialogUtils.showConfirm(BankCardBindActivity.this
                                    , "银行卡重复绑定"
                                    , "当前银行卡之前已绑定过其他公司，是否继续绑定？", (dialog, which) -> {
                                        BankCardBindActivity.this.cardForm.cardType = 2;
                                        submitCreate();
                                    }, null);
                        } else {
                            super.onRefused(code, message);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        BankCardBindActivity.this.hideLoading();
                        super.onFailure(error);
                    }
                }))
                .subscribe(response -> {
                    hideLoading();
                    // Outside card management, a newly bound card leads on to the manager screen
                    // for the same company.
                    if (!fromManage) {
                        startActivity(BankCardManagerActivity.newIntent(this, company));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }));
    }

    private void submitUpdate() {
        showLoadingMessage("提交中...");
        // Updates skip the duplicate-binding dialog and send the form's cardType as it stands.
        addSubscription(AuthServiceLocator.getAuthApi().updateCard(cardForm)
                .compose(RequestTransformer.withCallback(this, createRequestCallback()))
                .subscribe(response -> {
                    hideLoading();
                    setResult(RESULT_OK);
                    finish();
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                // 支行
                case 0x10:
                    BankInfo bankInfo = (BankInfo) data.getSerializableExtra("bank_branch");
                    // A branch pick supplies both the association number and the name shown on
                    // screen.
                    cardForm.bankAssociationNumber = bankInfo.bankAssociationNumber;
                    cardForm.branchBankName = bankInfo.branchBankName;

                    branchChoice.setContent(bankInfo.branchBankName);
                    break;

                // 银行列表
                case 0x20:
                    // Bank result from BankListActivity, delivered as a parcelable BankCard.
                    BankCard bankCard = data.getParcelableExtra("bank_info");
                    cardForm.bankId = bankCard.bankId;
                    cardForm.bankName = bankCard.bankName;

                    bankChoice.setContent(bankCard.bankName);

                    // A new bank invalidates the chosen branch, so the branch name and association
                    // number are cleared.
                    branchChoice.setContent("");
                    cardForm.bankAssociationNumber = null;
                    cardForm.branchBankName = null;
                    break;

                // 地区
                case 0x30:
                    String province = data.getStringExtra("choose_province_name");
                    String city = data.getStringExtra("choose_city_name");
                    // A province with no cities comes back with an empty city name, so the
                    // province takes the city's place.
                    if (StringUtils.isEmpty(city)) {
                        city = province;
                    }

                    areaChoice.setContent(joinArea(province, city));
                    cardForm.province = province;
                    cardForm.city = city;

                    // Changing the area also invalidates the chosen branch.
                    branchChoice.setContent("");
                    cardForm.bankAssociationNumber = null;
                    cardForm.branchBankName = null;
                    break;
            }
        }
    }

    /**
     * Builds the area label: the province alone when the city is empty or equals it ("P" and "P"
     * give "P"), otherwise the province and the city separated by a space.
     */
    private String joinArea(String province, String city) {
        String area;
        if (StringUtils.isEmpty(city)
                || city.equals(province)) {
            area = province;
        } else {
            area = province + " " + city;
        }
        return area;
    }
}
