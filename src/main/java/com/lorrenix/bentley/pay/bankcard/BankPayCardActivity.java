/*
 * Lists the bank cards that can pay for one payment, identified by payId, and drives three flows
 * from that list. Tapping a card binds it through PayNavigator. The next button asks the server
 * whether the selected card is authorized, then routes to verification code entry or a result
 * screen. The add icons fetch the user profile and then open the add-card flow. payId is read once
 * in initData, kept across recreation through onSaveInstanceState, and sent with every request.
 * The list reloads on every onResume, so returning from a bind or add-card screen refreshes it.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basicbiz.service.UserProfileService;
import com.lorrenix.bentley.entry.domain.UserProfile;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.PayCardAdapter;
import com.lorrenix.bentley.pay.api.PayApiClient;
import com.lorrenix.bentley.pay.data.model.AuthorizationResult;
import com.lorrenix.bentley.pay.data.model.BindResult;
import com.lorrenix.bentley.pay.data.model.PayCard;
import com.lorrenix.bentley.pay.data.model.ResultInfo;
import com.lorrenix.bentley.pay.data.model.request.AuthorizationQueryRequest;
import com.lorrenix.bentley.pay.data.model.request.BankCardListRequest;
import com.lorrenix.bentley.pay.data.model.request.CardBindRequest;
import com.lorrenix.bentley.pay.navigation.PayNavigator;

import java.util.List;

public class BankPayCardActivity extends AbsActivity{
  private RecyclerView cardList;
  private PayCardAdapter cardAdapter;

  private LinearLayout emptyLayout;

  private AppCompatTextView nextButton;
  private ImageView rightButton;

  /**
   * Comes from saved state if there is any, otherwise from the intent extra "payId"; it stays null
   * if neither has it and is passed as-is to requests and navigation.
   */
  private String payId;

  /**
   * Set while the user profile is fetched for the add-card flow. It is cleared when the fetch ends,
   * so repeated taps start at most one fetch.
   */
  private boolean loading;

  @Override
  protected int getLayoutId() {
    return R.layout.pay_activity_bank;
  }

  @Override
  protected void initViews() {
    emptyLayout = findView(R.id.empty_bank_layout);
    cardList = findView(R.id.list);
    nextButton = findView(R.id.next);
    // The next button only starts the authorization check for the adapter's currently selected
    // card; see checkSelectedCard.
    nextButton.setOnClickListener(view -> onNextClick(view));

    rightButton = findView(R.id.right_btn);
    findView(R.id.add_bank).setOnClickListener(view -> onAddBankClick(view));
  }

  private void onNextClick(View view) {
    checkSelectedCard();
  }

  private void onAddBankClick(View view) {
    loadBankCard();
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    setToolbarTitle("选择银行卡");
    // The toolbar icon and the add_bank view both end in loadBankCard, so they share the same
    // loading guard.
    setRightIcon(R.drawable.ic_add_car,view -> onRightClick(view));
    // Saved state wins over the intent, so a recreated activity keeps the id it stored in
    // onSaveInstanceState.
    if(savedInstanceState != null) {
      payId = savedInstanceState.getString("payId");
    } else {
      payId = getIntent().getStringExtra("payId");
    }

    // Hidden until showEmptyState decides from the loaded list whether it should appear.
    rightButton.setVisibility(View.GONE);
    cardAdapter = new PayCardAdapter(this);
    StickyHeaderDecoration decoration = new StickyHeaderDecoration(cardAdapter);
    cardList.setLayoutManager(createLayoutManager());
    cardList.addItemDecoration(decoration);
    cardList.setAdapter(cardAdapter);
    cardAdapter.setOnItemClickListener(position -> onItemClick(position));
  }

  private void onRightClick(View view) {
    loadBankCard();
  }

  /**
   * Builds a bind request of type 1 for the tapped card; bid is captured here so the result
   * handler receives the same card id that was sent.
   */
  private void onItemClick(int position) {
    PayCard payCard = cardAdapter.getItem(position);
    long bid = payCard.id;
    CardBindRequest request = new CardBindRequest();
    request.payId = payId;
    request.type = 1;
    request.bankCardId = bid;

    // The progress dialog is dismissed in onBindResult once the bind result arrives.
    showProgressDialog();
    addSubscription(
      PayNavigator.bindCard(this, request, getDialogErrorCallback(), bindResult -> onBindResult(bid, bindResult))
    );
  }

  private void onBindResult(long bid, BindResult bindResult) {
    dismissProgressDialog();
    handleBindResult(bindResult, bid);
  }

  private void handleBindResult(BindResult bindInfo, long bid) {

    PayNavigator.handleBindResult(this, bindInfo, bid, payId);

  }

  @Override
  protected void onResume() {
    super.onResume();
    // onResume follows onCreate, so this performs the first load as well as every reload after
    // returning from another screen.
    onReload();
  }

  @Override
  protected void onReload() {
    BankCardListRequest bankCardListRequest = new BankCardListRequest();
    bankCardListRequest.payId = payId;
    showLoadingPage();
    addSubscription(
      PayApiClient.getInstance().getBankCards(bankCardListRequest)
        .compose(LoadingTransformer.create(this, getPageErrorCallback()))
        .subscribe(bankCards -> onListLoaded(bankCards))
    );
  }

  /**
   * Takes a raw List, which is passed on unchecked and treated as a list of PayCard.
   */
  private void onListLoaded(List bankCards) {
    showContentPage();
    showBankList(bankCards);
  }

  private void showBankList(List<PayCard> bankCards) {
    // Clearing first makes a reload replace the items instead of appending to them.
    cardAdapter.clear();
    if(bankCards == null || bankCards.size() == 0) {
      showEmptyState(true);
    } else {
      showEmptyState(false);
      cardAdapter.addAll(bankCards);
      // Only the first card's selected state is checked, and this method only ever enables the
      // next button, never disables it.
      if (bankCards.get(0).isSelected()) {
        nextButton.setEnabled(true);
      }
    }
  }

  /**
   * One flag drives three views: an empty list shows the empty layout and hides both the right and
   * next buttons, and a non-empty list does the reverse.
   */
  private void showEmptyState(boolean emptyState) {
    emptyLayout.setVisibility(emptyState ? View.VISIBLE : View.GONE);
    rightButton.setVisibility(emptyState ? View.GONE : View.VISIBLE);
    nextButton.setVisibility(emptyState ? View.GONE : View.VISIBLE);
  }

  /**
   * doOnTerminate clears the flag on both completion and error, so a failed fetch does not block
   * later taps.
   */
  public void loadBankCard() {
    // 在获取加载数据时,不在获取
    if(loading) {
      return;
    }
    loading = true;
    showProgressDialog();
    addSubscription(
      UserProfileService.fetch(this, getDialogErrorCallback())
        .doOnTerminate(() -> loading = false)
        .subscribe(userProfile -> onCardFetched(userProfile))
    );
  }

  private void onCardFetched(UserProfile userProfile) {
    dismissProgressDialog();
    openAddBankCard(userProfile);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("payId", payId);
  }

  public void openAddBankCard(UserProfile userProfile) {
    // Also clears the guard here, before navigating, in case this method is reached directly
    // rather than through the fetch.
    loading = false;
    PayNavigator.openAddBankCard(this, userProfile, payId);
  }

  /**
   * Does nothing unless the item at the selected position reports itself selected; in that case it
   * queries authorization for that card id.
   */
  private void checkSelectedCard() {
    int cur = cardAdapter.getSelectedPosition();
    final PayCard payCard = cardAdapter.getItem(cur);

    if (payCard.isSelected()) {
      showProgressDialog();
      AuthorizationQueryRequest request = new AuthorizationQueryRequest();
      request.bankcardId = payCard.id;
      addSubscription(
        PayApiClient.getInstance().queryAuthorization(request)
          .compose(LoadingTransformer.create(this, getDialogErrorCallback()))
          .subscribe(authorizationResult -> handleCheckResult(payCard, authorizationResult))
      );
    }
  }

  private void handleCheckResult(PayCard currentPayCard, AuthorizationResult authorizationResult) {
    dismissProgressDialog();

    // A null result shows a toast and stops, so nothing further is opened.
    if (authorizationResult == null) {
      ToastUtils.show("服务器开小差");
      return;
    }

    // An authorized card goes straight to code verification with the returned signId; this is the
    // same call as status 1 except that its third argument is 0 instead of 1.
    if (authorizationResult.isAuthorized()) {
      SignatureVerifyCodeActivity.start(this, 0, 0, currentPayCard.id, payId, authorizationResult.signId);
    } else {
      // Status 0 shows an admin-setup prompt whose action opens AuthorizeAdminActivity, 1 opens
      // code verification, and 2 shows an under-review notice with no action; any other status
      // does nothing.
      switch (authorizationResult.status) {
        case 0: // 显示设置管理员提示
          UsualResultActivity.start(this, new ResultInfo("请设置管理员",
            R.drawable.pay_ic_alarm, "提示",
                                                         getString(R.string
                                                                     .pay_setting_admin_alarm_hint),
            "设置管理员"), () -> openAuthorizeAdmin());
          break;
        case 1: // 短信验证
          SignatureVerifyCodeActivity
            .start(this, 0, 1, currentPayCard.id, payId, authorizationResult.signId);

          break;
        case 2: // 管理员验证中
          UsualResultActivity.start(this, new ResultInfo("请设置管理员",
            R.drawable.pay_ic_checking, "审核中",
                                                         getString(R.string
                                                                     .pay_setting_admin_under_audit_hint),
            "确定"), null);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Closes this page after starting the admin screen, so going back skips it.
   */
  private void openAuthorizeAdmin() {
    startActivity(new Intent(this, AuthorizeAdminActivity.class));
    finishPage();
  }
}
