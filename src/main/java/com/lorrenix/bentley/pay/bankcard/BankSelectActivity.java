/*
 * Loads the list of banks from the server, using the selection type and payId passed in the
 * intent, and returns the bank the user taps to the caller. The result carries the chosen BankCard
 * in the "bank_select_name_item" extra. Common banks are listed first and relabelled with one
 * shared letter so they fall under a single sticky header, followed by all banks. After the items
 * are added, buildIndex maps the position where each new first letter starts so the side index
 * view can jump to it.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.IndexView;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.data.handler.DefaultErrorHandler;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.basicbiz.bankcard.BankSelectAdapter;
import com.lorrenix.bentley.entry.domain.pay.BankCard;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.api.PayApiClient;
import com.lorrenix.bentley.pay.data.model.BankCardListResult;
import com.lorrenix.bentley.pay.data.model.request.BankSelectRequest;
import com.lorrenix.bentley.pay.navigation.PayNavigator;

import java.util.ArrayList;
import java.util.List;

public class BankSelectActivity extends AbsActivity {

  private RecyclerView recyclerView;
  private IndexView indexView;

  private BankSelectAdapter cardAdapter;
  private int bankSelectType;
  private String payId;

  @Override
  protected int getLayoutId() {
    return R.layout.pay_activity_bank_select;
  }

  @Override
  protected void initViews() {
    recyclerView = findView(R.id.list);
    indexView = findView(R.id.index_brand);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    setToolbarTitle("选择银行");
    // Defaults to 0 when the caller did not set a type; newIntent is the path that sets it.
    bankSelectType = getIntent().getIntExtra("bank_select_type", 0);
    payId = getIntent().getStringExtra("payId");
    cardAdapter = new BankSelectAdapter(this);
    recyclerView.setLayoutManager(createLayoutManager());
    recyclerView.setAdapter(cardAdapter);
    recyclerView.addItemDecoration(new StickyHeaderDecoration(cardAdapter));
    recyclerView.addItemDecoration(new SpaceItemDecoration());
    recyclerView.setHasFixedSize(true);

    indexView.bindRecyclerView(recyclerView);

    cardAdapter.setOnItemClickListener(position -> onItemClick(position));
    loadData();
  }

  private void onItemClick(int position) {
    final BankCard bankCard = cardAdapter.getItem(position);
    Intent data = new Intent();
    data.putExtra("bank_select_name_item", bankCard);

    // The caller receives the tapped BankCard in RESULT_OK data, and the picker closes.
    setResult(RESULT_OK, data);
    finish();
  }

  protected void loadData() {
    showLoadingPage();
    BankSelectRequest request = new BankSelectRequest();
    request.type = bankSelectType;
    request.payId = payId;
    addSubscription(
      PayApiClient.getInstance().getBanks(request)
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
        .subscribe(response -> showCards(response))
    );
  }

  private void showCards(BankCardListResult bankCardListResult) {
    // Clears once before both adds, so a reload replaces the list and the common banks always come
    // before all banks.
    showContentPage();
    cardAdapter.clear();

    if (bankCardListResult.commonBanks != null && bankCardListResult.commonBanks.size() != 0) {
      cardAdapter.addAll(markCommonCards(bankCardListResult.commonBanks));
    }

    if (bankCardListResult.allBanks != null && bankCardListResult.allBanks.size() != 0) {
      cardAdapter.addAll(bankCardListResult.allBanks);
    }

    buildIndex();
  }

  /**
   * Sets the letter on the original BankCard objects, not on copies, so the relabelled common
   * banks share the star header.
   */
  private List<BankCard> markCommonCards(List<BankCard> cardList) {
    List<BankCard> commonCardList = new ArrayList<>();
    for (BankCard u : cardList) {
      u.letter = "★ 常用银行";
      commonCardList.add(u);
    }
    return commonCardList;
  }

  /**
   * Walks the adapter in order and records a position each time the first character changes. For
   * letters ★, ★, A, A, B the index is {0:"★", 2:"A", 4:"B"}. The common-bank label is shortened
   * to "★" so the index shows a single mark.
   */
  private void buildIndex() {
    final SparseArray<String> index = new SparseArray<>();
    char cache = ' ';
    for (int i = 0; i < cardAdapter.getCount(); i++) {
      String firstLetter = cardAdapter.getItem(i).letter;
      if ("★ 常用银行".equals(firstLetter)) {
        firstLetter = "★";
      }
      if (cache != firstLetter.charAt(0)) {
        index.put(i, firstLetter);
        cache = firstLetter.charAt(0);
      }
    }

    indexView.setIndexData(index);
  }

  /**
   * Starts from PayNavigator's intent for the given payId and adds the selection type that
   * initData reads back.
   */
  public static Intent newIntent(Context context, int bankSelectType, String payId) {
    Intent intent = PayNavigator.createIntent(context, BankSelectActivity.class, payId);
    intent.putExtra("bank_select_type", bankSelectType);
    return intent;
  }
}
