/*
 * Shows a finance web page inside a child WebFragment, choosing between two relative paths by
 * whether SourceTracker reports a buy-sell product, and hiding the title in that case. The child
 * is added once under a fixed tag, reloaded each time this fragment is unhidden, and each show is
 * logged as a page event.
 */
package com.lorrenix.bentley.fragment.home;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basicbiz.browser.WebFragment;
import com.lorrenix.bentley.entry.domain.SourceTracker;
import com.lorrenix.bentley.fragment.MainBaseFragment;

public class FinanceFragment extends MainBaseFragment {

  public static FinanceFragment newInstance() {
    FinanceFragment fragment = new FinanceFragment();
    return fragment;
  }

  private WebFragment webFragment;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_main_finance;
  }

  @Override
  protected void bindContentView(View topView) {
    TextView titleText = (TextView)topView.findViewById(R.id.tv_title);
    boolean isBuySell = SourceTracker.isBuySellProduct();
    titleText.setVisibility(isBuySell ? View.GONE : View.VISIBLE);
    String url = isBuySell ? "/accessCredit/finacialEntry" : "/accessCredit/financialHome";
    // Looking the child up by tag first means a child restored by the child fragment manager is
    // reused; the early return avoids adding a second web page on top of it.
    webFragment = (WebFragment) getChildFragmentManager().findFragmentByTag("资金");
    if (webFragment != null) {
      return;
    }
    webFragment = WebFragment.newInstanceWithUrl(ApiUrls.resolveFawUrl(url));
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    transaction.add(R.id.fragment_container, webFragment, "资金");
    transaction.commitAllowingStateLoss();
  }

  @Override
  protected void onFragmentShow() {
    super.onFragmentShow();
    EventTracker.trackEvent("page_Finance");
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    // Reload only when becoming visible; webFragment stays null until bindContentView has run,
    // hence the null check.
    if (!hidden) {
      if (webFragment != null) {
        webFragment.reload();
      }
    }
  }
}
