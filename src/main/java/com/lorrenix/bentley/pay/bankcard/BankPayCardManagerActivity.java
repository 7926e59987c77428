/*
 * Manages the user's bound bank cards outside of any payment, so payId is null in every navigator
 * call. The list of managed cards reloads on every onResume and after each successful unbind. A
 * bind click on a row sends a bind request for that card. Tapping a row asks for confirmation and
 * then unbinds it. The toolbar icon fetches the user profile and then opens the add-card flow.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basicbiz.service.UserProfileService;
import com.lorrenix.bentley.entry.domain.UserProfile;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.BankCardManagerAdapter;
import com.lorrenix.bentley.pay.api.PayApiClient;
import com.lorrenix.bentley.pay.data.model.BindResult;
import com.lorrenix.bentley.pay.data.model.request.AdminCardListRequest;
import com.lorrenix.bentley.pay.data.model.request.CardBindRequest;
import com.lorrenix.bentley.pay.data.model.request.CardDeleteRequest;
import com.lorrenix.bentley.pay.navigation.PayNavigator;

import java.util.List;

public class BankPayCardManagerActivity extends AbsActivity {

  private RecyclerView cardList;
  private BankCardManagerAdapter cardAdapter;

  @Override
  protected void onResume() {
    super.onResume();
    onReload();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.inclued_abs_recycler_view;
  }

  @Override
  protected void initViews() {
    cardList = findView(R.id.list);

  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    setToolbarTitle("银行卡管理");
    setEmptyText(R.string.pay_not_bank_card);
    setRightIcon(R.drawable.ic_add_car, view -> onAddBankClick(view));
    cardAdapter = new BankCardManagerAdapter(this);
    cardList.setLayoutManager(createLayoutManager());
    cardList.setAdapter(cardAdapter);
    // The adapter's bind action sends a bind request, while a tap anywhere else on the row leads
    // to deletion.
    cardAdapter.setOnBindClickListener(position -> onSetDefaultClick(position));
    cardAdapter.setOnItemClickListener(position -> onDeleteClick(position));
  }

  private void onAddBankClick(View view) {
    loadBankCard();
  }

  /**
   * Unlike the payment selection screen, the request carries only bankCardId; payId and type keep
   * their default values.
   */
  private void onSetDefaultClick(int position) {
    long bid = cardAdapter.getItem(position).id;
    CardBindRequest request = new CardBindRequest();
    request.bankCardId = bid;

    showProgressDialog();
    addSubscription(
      PayNavigator.bindCard(this, request, getDialogErrorCallback(), bindResult -> onBindResult(bid, bindResult))
    );

  }

  private void onBindResult(long bid, BindResult bindResult) {
    dismissProgressDialog();
    handleBindResult(bindResult, bid);
  }

  private void onDeleteClick(int position) {
    // The dialog has an empty title; the negative button only cancels the dialog.
    DialogUtils.showConfirm(this, "", "是否需要删除这张银行卡的信息？", "删除", (di, which) -> confirmDelete
      (position, di, which), "取消", (di, which) -> BankPayCardManagerActivity.cancelDelete(di, which));
  }

  private void confirmDelete(int position, DialogInterface di, int which) {
    showProgressDialog();

    CardDeleteRequest deleteRequest = new CardDeleteRequest();
    // Reads the id and card number from the item at the position captured when the dialog was
    // opened.
    deleteRequest.bankCardId = cardAdapter.getItem(position).id;
    deleteRequest.cardNo = cardAdapter.getItem(position).cardNo;

    addSubscription(
      PayNavigator.unbindCard(this, deleteRequest, getDialogErrorCallback(), success -> onDeleteResult(success))
    );

  }

  /**
   * The Boolean is unboxed for the toast and the branch; the list reloads only after a successful
   * unbind.
   */
  private void onDeleteResult(Boolean success) {
    dismissProgressDialog();
    ToastUtils.show(success ? "解绑成功" : "解绑失败");
    if (success) {
      onReload();
    }
  }

  private static void cancelDelete(DialogInterface di, int which) {
    di.cancel();
  }

  private void handleBindResult(BindResult result, long bid) {
    // Passes a null payId because this screen is not tied to a payment.
    PayNavigator.handleBindResult(this, result, bid, null);
  }

  @Override
  protected void onReload() {
    AdminCardListRequest request = new AdminCardListRequest();
    showLoadingPage();
    addSubscription(
      PayApiClient.getInstance().getManagedBankCards(request)
        .compose(LoadingTransformer.create(this, new DefaultErrorHandler() {
          @Override
          public void onServerError(String type, String info) {
            super.onServerError(type, info);
            showServerError();
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            showNetworkError();
          }
        }))
        .subscribe(bankCardList -> showBankList(bankCardList))
    );
  }

  private void showBankList(List bankCardList) {

    // A null or empty list shows the empty page with the text set in initData; the adapter is not
    // cleared in this branch.
    if (bankCardList == null || bankCardList.size() == 0) {
      showEmptyPage();
    } else {
      showContentPage();
      cardAdapter.clearItems();
      cardAdapter.addItems(bankCardList);
    }
  }

  /**
   * Has no in-flight guard, so each tap starts its own profile fetch and progress dialog.
   */
  public void loadBankCard() {

    showProgressDialog();

    addSubscription(
      UserProfileService.fetch(this, getDialogErrorCallback())
        .subscribe(userProfile -> onCardFetched(userProfile))
    );
  }

  public void onCardFetched(UserProfile userProfile) {
    dismissProgressDialog();
    PayNavigator.openAddBankCard(this, userProfile, null);
  }
}
