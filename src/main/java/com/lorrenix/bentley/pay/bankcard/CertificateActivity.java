/*
 * Loads the certificate types from the server with an empty EntryRequest and lists them. Tapping a
 * row returns that CertificateInfo to the caller as RESULT_OK data under "certificate_name_item"
 * and closes the screen.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.transformer.LoadingTransformer;
import com.lorrenix.bentley.entry.model.EntryRequest;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.adapter.CertificateAdapter;
import com.lorrenix.bentley.pay.api.PayApiClient;
import com.lorrenix.bentley.pay.transfer.CertificateInfo;

import java.util.List;

public class CertificateActivity extends AbsActivity {

  private RecyclerView cardList;
  private CertificateAdapter adapter;

  @Override
  protected int getLayoutId() {
    return R.layout.pay_activity_certificate;
  }

  @Override
  protected void initViews() {
    cardList = findView(R.id.list);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    setToolbarTitle("证件类型");

    adapter = new CertificateAdapter(this);
    cardList.setLayoutManager(createLayoutManager());
    cardList.setAdapter(adapter);
    adapter.setOnItemClickListener(position -> onItemClick(position));
    loadData();
  }

  private void onItemClick(int position) {
    // The cast assumes every adapter item is a CertificateInfo, which holds because only the
    // server response is added.
    final CertificateInfo certificateItem = (CertificateInfo) adapter.getItem(position);
    Intent data = new Intent();
    data.putExtra("certificate_name_item", certificateItem);
    setResult(RESULT_OK, data);
    finish();
  }

  protected void loadData() {
    showLoadingPage();
    addSubscription(
      PayApiClient.getInstance().getCertificateTypes(new EntryRequest())
        .compose(LoadingTransformer.create(this, getPageErrorCallback()))
        .subscribe(response -> showCertificates(response))
    );
  }

  private void showCertificates(List<CertificateInfo> response) {
    showContentPage();
    // Clearing before adding makes each load replace the list rather than append to it.
    adapter.clearItems();
    adapter.addItems(response);
  }
}
