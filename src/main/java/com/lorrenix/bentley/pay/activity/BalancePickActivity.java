/*
 * Runs a withdrawal form. It loads AccountInfo from the server, fills the name, amount and account
 * fields, and applies the default channel, then lets the user switch channel, switch between
 * personal (pickType 2) and company (pickType 1) payout, pick a bank card in BankCardActivity and
 * submit. Channel id 2 is the bank-card channel: it shows the bank row and takes numeric entry,
 * while other channels take text. Two objects are filled as the user goes: pickRequest is sent to
 * pickBalance, and pickResult is handed to BalancePickResultActivity on success. pickInfo must be
 * loaded before the channel dialog, bank list or type toggle are used, since each of them reads
 * it.
 */
package com.lorrenix.bentley.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.module.util.text.AmountTextWatcher;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.common.SessionRequest;
import com.lorrenix.bentley.entry.domain.pay.BankCard;
import com.lorrenix.bentley.entry.domain.pay.PickChannel;
import com.lorrenix.bentley.entry.domain.pay.AccountInfo;
import com.lorrenix.bentley.entry.domain.pay.PayChannelAccount;
import com.lorrenix.bentley.pay.request.BankAccountRequest;
import com.lorrenix.bentley.pay.PayResource.IdResource;
import com.lorrenix.bentley.pay.PayResource.LayoutResource;
import com.lorrenix.bentley.pay.PayResource.StringResource;
import com.lorrenix.bentley.pay.api.PayApi;
import com.lorrenix.bentley.pay.dialog.ChannelPickDialog;
import com.lorrenix.bentley.pay.payment.PayPlaceholder;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BalancePickActivity extends AbsActivity {
    /**
     * The request body, filled in by applyChannel, showBankCard, setAccountMode and
     * submitWithdraw.
     */
    private BankAccountRequest pickRequest = new BankAccountRequest();
    /**
     * The summary for the result screen. The amount and names come from bindPickInfo, the channel
     * from applyChannel, and the account number and type from submitWithdraw.
     */
    private PayChannelAccount pickResult = new PayChannelAccount();
    TextView      commitButton;
    TextView   amountText;
    TextView    nameText;
    TextView      channelNameText;
    ImageView      channelIcon;
    EditText       numberEdit;
    ImageView deleteButton;
    View            bankView;
    View            bankLine;
    TextView bankNameText;
    ImageView      bankIcon;
    TextView selectBankText;
    TextView      accountTypeText;
    TextView       typeMsgText;
    TextView selectTypeText;
    View enableTypeView;

    /**
     * The id of the channel last applied; it stays -1 until the first applyChannel.
     */
    private int channelId = -1;
    /**
     * 2 means personal and 1 means company in updateTypeText. bindPickInfo replaces this value
     * with the one from the server.
     */
    private int pickType = 2;
    private AccountInfo pickInfo;
    /**
     * Exists only while the bank-card channel is applied; see setAccountMode.
     */
    private AmountTextWatcher amountWatcher;

    /**
     * Submits only when validateInput passes; validateInput shows a toast for the first check that
     * fails.
     */
    public void tryCommit() {
        if (validateInput())
            submitWithdraw();
    }

    public void openBankCardList() {
        Intent intent = new Intent(this, BankCardActivity.class);
        intent.putParcelableArrayListExtra("bank_list", pickInfo.bankList);
        // 53 is the only request code started from this screen, so onActivityResult does not check
        // it.
        startActivityForResult(intent, 53);
    }

    public void showChannelDialog() {
        final ChannelPickDialog dialog = new ChannelPickDialog(this, "选择提现方式", pickInfo.channels, new ChannelPickDialog.OnChannelPickListener() {

            @Override
            public void onPick(PickChannel channel) {
                // Picking a different channel discards the typed number and the chosen card;
                // picking the same channel keeps them.
                if (channelId != channel.id)
                {
                    numberEdit.setText(null);
                    showBankCard(null);
                }
                // Applied after the clearing so that setAccountMode switches the input type for
                // the new channel.
                applyChannel(channel);
            }
        });
        dialog.show();
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Reload repeats the initial fetch, resetting the form from the server's data.
        loadPickInfo();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitleText("提取");

        bindViews();
        subscribeFinish();

        WidgetHelper.setupClearButton(this, numberEdit, deleteButton);

        loadPickInfo();
    }

    private void bindViews() {
        commitButton = (TextView) findView(IdResource.btn_commit);
        amountText = (TextView) findView(IdResource.tv_amount);
        nameText = (TextView) findView(IdResource.tv_name);
        channelNameText = (TextView) findView(IdResource.tv_channelName);
        channelIcon = (ImageView) findView(IdResource.iv_channelIcon);
        numberEdit = (EditText) findView(IdResource.et_number);
        deleteButton = (ImageView) findView(IdResource.iv_delete);
        bankView = findView(IdResource.view_bank);
        bankLine = findView(IdResource.line_bank);
        bankNameText = (TextView) findView(IdResource.tv_bankName);
        bankIcon = (ImageView) findView(IdResource.iv_bankIcon);
        selectBankText = (TextView) findView(IdResource.tv_selectBank);
        typeMsgText = (TextView) findView(IdResource.tv_typeMsg);
        selectTypeText = (TextView) findView(IdResource.tv_selectType);
        accountTypeText = (TextView) findView(IdResource.tv_accountType);
        enableTypeView = findView(IdResource.view_enableType);

        bankView.setOnClickListener(view -> openBankCardList());
        commitButton.setOnClickListener(view -> tryCommit());
        findView(IdResource.view_channel)
                .setOnClickListener(view -> showChannelDialog());
        findView(IdResource.tv_selectType)
                .setOnClickListener(view -> togglePickType());
    }

    private void togglePickType()
    {
        // Any value other than 2 becomes 2, so an unexpected type toggles to personal.
        if (pickType != 2)
            pickType = 2;
        else
            pickType = 1;
        updateTypeText(pickType);
        // Switching type resets to the default channel and clears the card and the account number,
        // so nothing entered for one type carries over to the other.
        applyChannel(pickInfo.getDefaultChannel());
        showBankCard(null);
        numberEdit.setText(null);
    }

    private void updateTypeText(int type)
    {
        switch(type)
        {
            case 1:
                typeMsgText.setText("正在提现到公司账户，您也可以");
                selectTypeText.setText("提现到个人银行卡。");
                accountTypeText.setText("公司名称");
                // Both branches read pickInfo, so this must run after the load.
                nameText.setText(pickInfo.companyName);
                break;
            case 2:
            default:
                typeMsgText.setText("正在提现到您的个人银行卡，您也可以");
                selectTypeText.setText("提现到公司账户。");
                // Two ideographic spaces pad the two-character label to the width of the
                // four-character company label.
                accountTypeText.setText("姓\u3000\u3000名");
                nameText.setText(pickInfo.personName);
                break;
        }
    }

    /**
     * The result screen posts PayPlaceholder, which closes this screen too, so leaving the
     * result skips back past it.
     */
    private void subscribeFinish() {
        // Any PayPlaceholder posted on the bus finishes this screen; the event's content is
        // ignored.
        Subscription s = RxBus.getInstance().toObservable(PayPlaceholder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> finish());

        subscriptions.add(s);
    }

    @Override
    protected int getLayoutId() {
        return LayoutResource.pay_activity_balance_pick;
    }

    private void submitWithdraw() {
        // Disabled at once so that repeated taps cannot send a second request. The failure
        // callbacks re-enable it; on success it stays off while the result screen opens.
        commitButton.setEnabled(false);

        pickRequest.accountNumber = numberEdit.getText().toString().trim();
        // The type and number are read now, so a type toggle made after loading is what gets sent
        // and shown.
        pickRequest.pickType = pickType;

        pickResult.accountNumber = pickRequest.accountNumber;
        pickResult.pickType = pickType;

        Subscription s = PayApi.getInstance().pickBalance(pickRequest)
                .compose(RequestTransformer.forAction(this, new RequestCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtils.show(message);
                        commitButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showRes(StringResource.common_net_error);
                        commitButton.setEnabled(true);
                    }
                }))
                .subscribe(result -> {
                    // The response body is not used; the result screen shows the locally built
                    // pickResult.
                    BalancePickResultActivity.start(this, pickResult);
                });
        subscriptions.add(s);
    }

    private void loadPickInfo() {
        showLoading();

        Subscription s = PayApi.getInstance().getPickInfo(new SessionRequest())
                .compose(RequestTransformer.forPage(this, new RequestCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        showError(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetError();
                    }
                }))
                .filter(result -> {
                    // A null body shows the empty state and stops here; any other body shows the
                    // content.
                    if (result == null)
                        showEmpty();
                    else
                        showContent();
                    return result != null;
                })
                .subscribe(result -> {
                    pickInfo = result;
                    bindPickInfo(result);

                    // With no channels, submitting is blocked and the fields stay as bindPickInfo
                    // left them.
                    if (result.channels == null || result.channels.size() == 0)
                    {
                        commitButton.setEnabled(false);

                        ToastUtils.show("暂无可用的支付方式");
                    }
                    else
                    {
                        commitButton.setEnabled(true);

                        PickChannel defaultChannel = result.getDefaultChannel();
                        applyChannel(defaultChannel);
                        // Only the bank-card channel (id 2) preloads the default card; other
                        // channels leave the bank row hidden.
                        if (defaultChannel.id == 2)
                            showBankCard(result.getDefaultBankCard());
                    }
                });
        subscriptions.add(s);
    }

    private void setAccountMode(boolean account)
    {
        // The bank row is visible only for the bank-card channel, and validateInput depends on
        // that visibility.
        bankLine.setVisibility(account ? View.VISIBLE : View.GONE);
        bankView.setVisibility(account ? View.VISIBLE : View.GONE);

        if (account) {
            // Created on the first entry into bank mode and reused for as long as bank mode lasts.
            if (amountWatcher == null)
                amountWatcher = new AmountTextWatcher(numberEdit, 99);
            numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else
        {
            // Leaving bank mode drops any chosen card from the request and switches to upper-case
            // text entry. The watcher is detached from numberEdit and discarded, so the next entry
            // into bank mode builds a new one.
            pickRequest.bankCardId = null;
            numberEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            numberEdit.removeTextChangedListener(amountWatcher);
            amountWatcher = null;
        }
    }

    private void applyChannel(PickChannel channel) {
        // channelId feeds the dialog's change check, and the id also selects the mode: 2 means
        // bank card.
        channelId = channel.id;
        channelNameText.setText(channel.name);
        ImageLoader.load(this, channel.icon, channelIcon);
        setAccountMode(channel.id == 2);

        pickRequest.channelId = channel.id;
        pickResult.channelIcon = channel.icon;
        pickResult.channelName = channel.name;
    }

    private void showBankCard(BankCard card) {
        // A null card returns the form to the select-bank state: the prompt is shown, the bank
        // name and icon are cleared, and the account number is emptied.
        if (card == null) {
            selectBankText.setVisibility(View.VISIBLE);

            bankNameText.setText(null);
            numberEdit.setText(null);
            // Resource id 0 removes the current icon.
            bankIcon.setImageResource(0);
        } else {
            selectBankText.setVisibility(View.GONE);

            bankNameText.setText(card.name);
            ImageLoader.load(this, card.icon, bankIcon);
            // The chosen card's id goes into the request; its number is not copied into
            // numberEdit.
            pickRequest.bankCardId = card.id;
        }
    }

    private void bindPickInfo(AccountInfo info) {

        // The server decides the starting type, and updateTypeText then sets the labels and the
        // name to match it.
        pickType = info.pickType;
        if (pickType == 2)
            nameText.setText(info.personName);
        else
            nameText.setText(info.companyName);
        updateTypeText(pickType);

        amountText.setText(info.getAmountText());
        // Pre-fills the stored account number; the later applyChannel and showBankCard(card) calls
        // in loadPickInfo do not clear it.
        numberEdit.setText(info.accountNumber);

        pickResult.amount = info.getAmountText();
        pickResult.personName = info.personName;
        pickResult.companyName = info.companyName;

        // The company option is offered only when the account has a company name.
        enableTypeView.setVisibility(TextUtils.isEmpty(info.companyName) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result is assumed to carry a card under "bank_chosen"; a cancelled picker leaves
        // the form unchanged.
        if (resultCode == RESULT_OK)
        {
            BankCard card = data.getParcelableExtra("bank_chosen");
            // The old number is cleared before the new card is shown.
            numberEdit.setText(null);
            showBankCard(card);
        }
    }

    public boolean validateInput() {

        // A visible bank row whose select-bank prompt is still showing means the bank-card channel
        // is applied but no card has been chosen.
        if (bankView.getVisibility() == View.VISIBLE && selectBankText.getVisibility() == View.VISIBLE)
        {
            ToastUtils.show("请选择提现银行");
            return false;
        }

        // Whitespace-only input counts as empty, matching the trim applied when the number is
        // sent.
        if (TextUtils.isEmpty(numberEdit.getText().toString().trim())) {
            ToastUtils.show("请输入账号");
            return false;
        }

        return true;
    }

    public static void start(Context context) {
        // Opens the form with no extras; everything it shows is fetched when it loads.
        context.startActivity(new Intent(context, BalancePickActivity.class));
    }
}
