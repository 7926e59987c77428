/*
 * Runs the balance withdrawal form. initData creates an empty bank form, binds views, subscribes
 * to PayPlaceholder bus events so the screen can close itself, wires the clear button, and loads
 * the account info. That info sets the account type, the name, the balance and a prefilled account
 * number, and copies the amount and names into pickResult. The user then picks a bank (request
 * 32), an area (48) and a branch (16); each earlier choice clears the branch. Commit validates the
 * input, fills pickRequest and calls pickBalance. On success it opens BalancePickResultActivity,
 * whose confirm step posts the PayPlaceholder that finishes this screen.
 */
package com.lorrenix.bentley.pay.activity.balance;

import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.auth.activity.AuthChooseCityActivity;
import com.lorrenix.bentley.auth.activity.card.BankBranchChooseActivity;
import com.lorrenix.bentley.auth.activity.card.BankListActivity;
import com.lorrenix.bentley.auth.request.CardSaveRequest;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.domain.BankInfo;
import com.lorrenix.bentley.entry.domain.pay.AccountInfo;
import com.lorrenix.bentley.entry.domain.pay.BankCard;
import com.lorrenix.bentley.entry.domain.pay.PayChannelAccount;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiProvider;
import com.lorrenix.bentley.pay.payment.PayPlaceholder;
import com.lorrenix.bentley.pay.request.BankAccountRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

/**
 * 余额提现
 */

public class BalancePickActivity extends AbsActivity {

    // 企业类型
    private static final int TYPE_CORPORATE = 1;
    // 个人类型
    private static final int TYPE_PERSONAL = 2;
    /**
     * Body of the pickBalance call. bankId is set when a bank is chosen, and the account number,
     * account type and branch name are set in submitPick.
     */
    private BankAccountRequest pickRequest;
    /**
     * Null until loadUserInfo succeeds; updateLabels dereferences it, so labels can only be
     * switched after the first successful load.
     */
    private AccountInfo userInfo;
    /**
     * Holds 1 for corporate and 2 for personal; fillUserInfo overwrites it with the server's value
     * and toggleAccountType flips it.
     */
    private int accountType = TYPE_PERSONAL;
    /**
     * Collects the bank id and name, province, city and branch details used to gate and
     * parameterize the pickers. It is not submitted itself; the branch name reaches the request
     * through the tvSubName text.
     */
    private CardSaveRequest bankForm;
    /**
     * Built up in two steps: amount and names when the account loads, then account number and type
     * at submit. It is then passed to the result screen.
     */
    private PayChannelAccount pickResult;
    private TextView btnCommit;
    private TextView tvAmount;
    private TextView tvName;
    private EditText etNumber;
    private ImageView ivDelete;
    private View viewBank;
    private TextView tvBankName;
    private View viewArea;
    private TextView tvAreaName;
    private View viewSub;
    private TextView tvSubName;
    private TextView tvAccountType;
    private TextView tvTypeMsg;
    private TextView tvSelectType;
    private View viewEnableType;

    /**
     * Both objects are created at construction so they exist before any callback writes into them;
     * bankForm is created in initData instead.
     */
    public BalancePickActivity() {
        pickRequest = new BankAccountRequest();
        pickResult = new PayChannelAccount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_balance_pick;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("提取");
        bankForm = new CardSaveRequest();
        bindViews();
        // Subscribing here, before any submit, ensures the result screen's confirm event is
        // already being listened for.
        observeFinish();
        WidgetHelper.setupClearButton(this, etNumber, ivDelete);
        // Runs after bindViews because the success path writes into the bound views.
        loadUserInfo();
    }

    private void bindViews() {
        btnCommit = (TextView) findView(R.id.btn_commit);
        tvAmount = (TextView) findView(R.id.tv_amount);
        tvName = (TextView) findView(R.id.tv_name);
        etNumber = (EditText) findView(R.id.et_number);
        ivDelete = (ImageView) findView(R.id.iv_delete);
        viewBank = findView(R.id.view_bank);
        tvBankName = (TextView) findView(R.id.tv_bankName);
        viewArea = findView(R.id.view_area);
        tvAreaName = (TextView) findView(R.id.tv_areaName);
        viewSub = findView(R.id.view_sub);
        tvSubName = (TextView) findView(R.id.tv_subName);
        tvTypeMsg = (TextView) findView(R.id.tv_typeMsg);
        tvSelectType = (TextView) findView(R.id.tv_selectType);
        tvAccountType = (TextView) findView(R.id.tv_accountType);
        viewEnableType = findView(R.id.view_enableType);
        viewBank.setOnClickListener(v -> chooseBank());
        viewArea.setOnClickListener(v -> chooseCity());
        viewSub.setOnClickListener(v -> chooseBranch());
        btnCommit.setOnClickListener(v -> onCommitClick());
        tvSelectType.setOnClickListener(v -> toggleAccountType());
    }

    public void onCommitClick() {
        if (validateInput()) {
            submitPick();
        }
    }

    private void chooseBank() {
        // 32 is the request code matched as the bank case in onActivityResult.
        startActivityForResult(new Intent(this, BankListActivity.class), 32);
    }

    private void chooseCity() {
        // The area picker is gated on the bank name shown on screen.
        String bankName = tvBankName.getText().toString();
        if (StringUtils.isEmpty(bankName)) {
            ToastUtils.show("请先选择开户行");
        } else {
            startActivityForResult(new Intent(this, AuthChooseCityActivity.class), 48);
        }
    }

    private void chooseBranch() {
        // The checks run in order (bank, then province and city), so the first missing step
        // decides which prompt is shown.
        if (StringUtils.isEmpty(bankForm.bankName)) {
            ToastUtils.show("请先选择开户行");
        } else if (StringUtils.isEmpty(bankForm.province)
                || StringUtils.isEmpty(bankForm.city)) {
            ToastUtils.show("请先选择开户地区");
        } else {
            // The branch list is scoped by the chosen bank and area; its result comes back under
            // code 16.
            startActivityForResult(BankBranchChooseActivity.createIntent(this,
                    bankForm.bankId,
                    bankForm.bankName,
                    bankForm.province,
                    bankForm.city), 16);
        }
    }

    /**
     * Any value other than 2 becomes 2 and 2 becomes 1, so a server type of 1 switches to
     * personal. The bank label and account number are then cleared, so validateInput forces a new
     * bank choice for the new type.
     */
    private void toggleAccountType() {
        if (accountType != TYPE_PERSONAL) {
            accountType = TYPE_PERSONAL;
        } else {
            accountType = TYPE_CORPORATE;
        }
        updateLabels(accountType);
        fillBankCard(null);
        etNumber.setText(null);
    }
    private void updateLabels(int accountType) {
        switch (accountType) {
            // default sits above the personal case so any unknown type falls through to the
            // personal labels.
            default:
            case TYPE_PERSONAL:
                tvTypeMsg.setText("正在提现到您的个人银行卡，您也可以");
                tvSelectType.setText("提现到公司账户。");
                tvAccountType.setText("姓　　名");
                tvName.setText(userInfo.realName);
                break;
            case TYPE_CORPORATE:
                tvTypeMsg.setText("正在提现到公司账户，您也可以");
                tvSelectType.setText("提现到个人银行卡。");
                tvAccountType.setText("公司名称");
                tvName.setText(userInfo.corpName);
                break;
        }
    }

    @Override
    protected void onReload() {
        super.onReload();
        loadUserInfo();
    }

    private void observeFinish() {
        // Events are delivered on the main thread before finish is called; the result screen posts
        // this event on confirm and on back.
        Subscription sub = RxBus.getInstance().toObservable(PayPlaceholder.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(placeholder -> {
                    finish();
                });
        subscriptions.add(sub);
    }

    private void submitPick() {
        // The trimmed account number is copied into pickResult so the result screen shows exactly
        // what was submitted.
        pickRequest.channelAccount = etNumber.getText().toString().trim();
        pickRequest.accountCustomerType = accountType;
        pickResult.channelAccount = pickRequest.channelAccount;
        pickResult.accountType = accountType;
        // The branch is sent as the displayed branch name, set from the branch picker result.
        pickRequest.subBank = tvSubName.getText().toString();
        showLoadingMessage("提取中...");
        Subscription sub = PayApiProvider.getPayApi().pickBalance(pickRequest)
                .compose(RequestTransformer.forRequest(this, createRequestCallback()))
                .subscribe(result -> {
                    // Loading is hidden here only on success; refusal and failure go through the
                    // callback from createRequestCallback.
                    hideLoadingMessage();
                    BalancePickResultActivity.start(this, pickResult);
                });
        addSubscription(sub);
    }

    private void loadUserInfo() {
        showProgress();
        Subscription sub = PayApiProvider.getPayApi().getAccountInfo(new DeviceParams())
                .compose(RequestTransformer.forPage(this, createCallback()))
                .subscribe(info -> {
                    // A null response shows the empty state and leaves userInfo as it was.
                    if (info == null) {
                        showEmpty();
                    } else {
                        showContent();
                        userInfo = info;
                        fillUserInfo(info);
                    }
                });
        addSubscription(sub);
    }

    //填充银行卡信息
    private void fillBankCard(BankCard bankCard) {
        // Only called with null in this class, which clears the bank label and the account number;
        // the non-null branch also records the bank id in the request.
        if (bankCard == null) {
            tvBankName.setText(null);
            etNumber.setText(null);
        } else {
            tvBankName.setText(bankCard.bankName);
            pickRequest.bankId = bankCard.bankId;
        }
    }

    private void fillUserInfo(AccountInfo userBalance) {
        // The server's type replaces the local default before updateLabels runs, so the labels and
        // name follow the stored account.
        accountType = userBalance.accountType;
        if (accountType == TYPE_PERSONAL) {
            tvName.setText(userBalance.realName);
        } else {
            tvName.setText(userBalance.corpName);
        }
        updateLabels(accountType);
        // The same balance string is used for display and for the result screen.
        tvAmount.setText(userBalance.getBalance());
        // Prefills the account number the server returned.
        etNumber.setText(userBalance.channelAccount);
        pickResult.amount = userBalance.getBalance();
        pickResult.realName = userBalance.realName;
        pickResult.corpName = userBalance.corpName;
        // The switch to a company account is hidden when there is no company name;
        // TextUtils.isEmpty treats null as empty.
        viewEnableType.setVisibility(TextUtils.isEmpty(userBalance.corpName) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled pickers and results without data are ignored.
        if (intent == null || resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 32://BANK_LIST
                // A new bank invalidates any branch, so the branch label and branch fields are
                // reset; the area is kept.
                BankCard card = intent.getParcelableExtra("bank_info");
                bankForm.bankId = card.bankId;
                pickRequest.bankId = card.bankId;
                bankForm.bankName = card.bankName;
                tvBankName.setText(card.bankName);
                tvSubName.setText("");
                bankForm.bankAssociationNumber = null;
                bankForm.branchBankName = null;
                break;
            case 16://BRANCH_LIST
                // The branch picker returns a Serializable BankInfo, unlike the Parcelable bank
                // card.
                BankInfo branch = (BankInfo) intent.getSerializableExtra("bank_branch");
                bankForm.bankAssociationNumber = branch.bankAssociationNumber;
                bankForm.branchBankName = branch.branchBankName;
                tvSubName.setText(branch.branchBankName);
                break;
            case 48://PROVINCE_CITY
                String province = intent.getStringExtra("choose_province_name");
                String city = intent.getStringExtra("choose_city_name");
                // An empty city falls back to the province, so joinArea shows the province alone;
                // for example, province "A" with city "" becomes city "A" and displays "A".
                if (StringUtils.isEmpty(city)) city = province;
                tvAreaName.setText(joinArea(province, city));
                bankForm.province = province;
                bankForm.city = city;
                // Changing the area also invalidates the branch, so the branch is reset just as
                // for a new bank.
                tvSubName.setText("");
                bankForm.bankAssociationNumber = null;
                bankForm.branchBankName = null;
                break;

            default:
                break;
        }
    }

    private String joinArea(String province, String city) {
        // Shows the city only when it differs from the province, for example "A" and "B" give "A
        // B", while "A" and "A" give "A".
        if (StringUtils.isEmpty(city) || city.equals(province)) return province;
        return province + " " + city;
    }

    /**
     * The checks run in order (bank, account number, branch); the first failure shows its toast
     * and returns false. Only the account number and branch are trimmed before the check.
     */
    public boolean validateInput() {
        if (TextUtils.isEmpty(tvBankName.getText().toString())) {
            ToastUtils.show("请选择提现银行");
        } else if (TextUtils.isEmpty(etNumber.getText().toString().trim())) {
            ToastUtils.show("请输入账号");
        } else if (TextUtils.isEmpty(tvSubName.getText().toString().trim())) {
            ToastUtils.show("请输入支行信息");
        } else {
            return true;
        }
        return false;
    }

    public static void start(Context context){
        // Started without a result; the screen closes itself through the PayPlaceholder event.
        Intent intent = new Intent(context,BalancePickActivity.class);
        context.startActivity(intent);
    }
}
