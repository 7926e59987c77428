/*
 * Builds the personal page as a RecyclerView list of profile header, order-type menu blocks, an
 * optional banner section and the remaining menu blocks, in that order. bindContentView first
 * fills the list from the session user and locally cached menu blocks, then requests the banner
 * once. Every show refetches the message-dot status and the page module; the module reply updates
 * the session user, header VIP fields, the star-level toast and the menu split before the list is
 * rebuilt. A scroll listener shows a toolbar once the list has scrolled past a height threshold.
 */
package com.lorrenix.bentley.fragment.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.AccountServices;
import com.lorrenix.bentley.account.model.ButtonBlock;
import com.lorrenix.bentley.account.model.UserInfo;
import com.lorrenix.bentley.response.home.HomeOverview;
import com.lorrenix.bentley.adapter.mine.MineHeaderDelegate;
import com.lorrenix.bentley.adapter.mine.MineModuleAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.util.StatusBarUtils;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.image.ImageLoader;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.ResultTransformer;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basicbiz.banner.BannerSectionAdapter;
import com.lorrenix.bentley.basicbiz.browser.WebLauncher;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.model.DeviceSession;
import com.lorrenix.bentley.entry.request.BannerRequest;
import com.lorrenix.bentley.fragment.MainBaseFragment;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends MainBaseFragment {

  public static MineFragment newInstance() {
    MineFragment fragment = new MineFragment();
    return fragment;
  }

  private MineModuleAdapter adapter;
  private View toolbarView;
  private TextView tvTitle;
  private FrameLayout toastGroup;
  private ImageView toastCancel;
  private TextView toastText;
  private TextView toastAction;
  private ImageView starIcon;
  /**
   * One header object for the fragment's life; each bind method writes into it in place and
   * refreshAdapter always puts it first.
   */
  private MineHeaderDelegate.HeaderItem headerItem = new MineHeaderDelegate.HeaderItem();
  /**
   * Null until a non-empty banner list arrives; while null, refreshAdapter leaves the banner out.
   */
  private BannerSectionAdapter.BannerSection bannerItem;
  /**
   * Blocks with buttonType 5 go here and are listed before the banner; all other blocks go to
   * otherItems, listed after it.
   */
  private ArrayList<ButtonBlock> orderItems = new ArrayList<>();
  private ArrayList<ButtonBlock> otherItems = new ArrayList<>();
  /**
   * Running sum of vertical scroll deltas since the listener was attached; scrolling up subtracts,
   * so it tracks the current offset.
   */
  private int scrollOffset = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_home_mine;
  }

  @Override
  protected void bindContentView(View topView) {
    suppressStatusBar();
    toolbarView = topView.findViewById(R.id.view_toolbar);
    tvTitle = (TextView) topView.findViewById(R.id.tv_mine_title);
    toastGroup = (FrameLayout) topView.findViewById(R.id.group_toast);
    toastCancel = (ImageView) topView.findViewById(R.id.tv_toast_cancel);
    toastText = (TextView) topView.findViewById(R.id.tv_toast_t);
    toastAction = (TextView) topView.findViewById(R.id.tv_toast_action);
    starIcon = (ImageView) topView.findViewById(R.id.ic_star);

    boolean showStatusBar = getStatusBarEnabled();
    View statusBar = topView.findViewById(R.id.view_mine_status);
    statusBar.setVisibility(showStatusBar ? View.VISIBLE : View.GONE);
    headerItem.showStatusBar = showStatusBar;

    RecyclerView recyclerView = (RecyclerView) topView.findViewById(R.id.recycler_main);
    recyclerView.setLayoutManager(createVerticalLayoutManager());
    // A zero change duration lets in-place updates such as updateItem on the header redraw without
    // a change animation.
    if (recyclerView.getItemAnimator() != null) {
      recyclerView.getItemAnimator().setChangeDuration(0);
    }
    adapter = new MineModuleAdapter(getActivity());
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollOffset += dy;
        // If 92dp converts to 276px and the status bar is 72px, the threshold is 204, so the
        // toolbar shows from an offset of 205 and hides again at 204 or less.
        int threadHold = DensityUtils.dpToPx(92.0F) - StatusBarUtils.getStatusBarHeight(getContext());
        if (scrollOffset > threadHold) {
          toolbarView.setVisibility(View.VISIBLE);
        } else {
          toolbarView.setVisibility(View.GONE);
        }
      }
    });

    // Null input renders the header from the stored session user and reads menu blocks from local
    // storage, so the page has content before any reply.
    bindUserInfo(null);
    splitMenuItems(null);
    refreshAdapter();
    loadBanner();
  }

  @Override
  protected void onFragmentShow() {
    super.onFragmentShow();
    EventTracker.trackEvent("page_my");
    // These requests repeat on every show, unlike the banner, which loads only when the view is
    // bound.
    loadAccountInfo();
    loadMenus();
  }

  private void loadBanner() {
    BannerRequest request = new BannerRequest();
    request.bannerType = 8;
    Subscription subscription = ApiClient.getInstance().fetchBanners(request)
        .compose(RequestTransformer.applyRequest(getContext(), new EmptyCallback()))
        .subscribe(banners -> {
          // Only a non-empty list replaces bannerItem; a null or empty reply leaves any earlier
          // section in place.
          if (banners != null && !banners.isEmpty()) {
            bannerItem = new BannerSectionAdapter.BannerSection();
            bannerItem.banners = banners;
            adapter.addOrUpdate(bannerItem);
          }
        });
    subscriptions.add(subscription);
  }

  private void loadAccountInfo() {
    DeviceParams deviceParams = new DeviceParams();
    Subscription subscription = AccountServices.accountApi().getMsgRedPointStatus(deviceParams)
        .compose(RequestTransformer.applyRequest(getActivity(), new EmptyCallback()))
        .subscribe(account -> {
          // Only the dot flag changes here; updateItem pushes the shared header without rebuilding
          // the list.
          headerItem.showMessageDot = account.isMsgRedPointOn();
          adapter.updateItem(headerItem);
        });
    subscriptions.add(subscription);
  }

  private void loadMenus() {
    DeviceSession deviceParams = new DeviceSession();
    Subscription subscription = AccountServices.homePageApi().getMyPageModule(deviceParams)
        .compose(ResultTransformer.transform(getActivity(), new ToastCallback() {
          @Override
          public void onRefused(String code, String message) {
            super.onRefused(code, message);
          }

          @Override
          public void onFailure(Throwable err) {
            super.onFailure(err);
          }
        }))
        .subscribe(info -> {
          List<ButtonBlock> menus = info.myOrderList;
          // User and VIP fields are written into headerItem and the menu lists refilled before
          // refreshAdapter reads them; a null myOrderList falls back to the cached blocks.
          bindUserInfo(info.overviewVO);
          bindVipInfo(info.overviewVO);
          bindToast(info.starLevelVO);
          splitMenuItems(info.myOrderList);
          refreshAdapter();
        });
    subscriptions.add(subscription);
  }

  private void bindUserInfo(UserInfo info) {
    // The session user is changed field by field and stored back only when fresh info arrived;
    // with null info the header just mirrors the session.
    com.lorrenix.bentley.entry.domain.UserInfo target = SessionHolder.getUser();
    if (info != null) {
      target.mRealName = info.realName;
      target.mCorpName = info.corpName;
      target.mUserCorpName = info.userCorpName;
      target.vipLevelIndexIcons = info.vipLevelIcons;
      target.mPersonVerifyState = info.persionVerifyState;
      target.mCorpVerifyState = info.getAuthStatus();
      target.mCompanyType = info.corpType;
      target.mMail = info.emailAddress;
      SessionHolder.setUser(target);
    }
    // mAvatar and mVipLevelUrl are not among the copied fields, so the header keeps whatever the
    // session already holds for them.
    tvTitle.setText(target.getRealName());
    headerItem.name = target.getRealName();
    headerItem.companyName = target.getCompanyName();
    headerItem.avatarUrl = target.mAvatar;
    headerItem.viaLevelIconUrl = target.vipLevelIndexIcons;
    headerItem.vipIconUrl = target.mVipLevelUrl;
    headerItem.viaType = target.mPersonVerifyState;
    headerItem.companyType = target.mCorpVerifyState;
    headerItem.viaLevel = target.mCompanyType;
  }

  private void bindToast(HomeOverview.StarLevel overviewVO) {
    // A null star-level object hides the toast; otherwise it is shown again on each module load,
    // even after the user dismissed it.
    if (overviewVO != null) {
      toastGroup.setVisibility(View.VISIBLE);
      toastCancel.setOnClickListener(v -> toastGroup.setVisibility(View.GONE));
      // haveStars picks the server's description with its star image, or else a fixed prompt; both
      // action labels open jumpToUrl.
      if (overviewVO.haveStars) {
        toastText.setText(overviewVO.starLevelDesc + " " + overviewVO.normalDesc);
        ImageLoader.load(getContext(), overviewVO.starImgUrl, starIcon);
        toastAction.setText("去查看");
      } else {
        toastText.setText("立即认证，立享1000万额度金融服务");
        toastAction.setText("去认证");
      }
      toastAction.setOnClickListener(v -> {
        WebLauncher.open(getContext(), overviewVO.jumpToUrl);
      });
    } else {
      toastGroup.setVisibility(View.GONE);
    }
  }

  private void bindVipInfo(UserInfo info) {
    if (info != null) {
      // Any vipStatus other than 1 counts as paid, but the balance tip is used only when not
      // blank: status 2 with a blank balanceTip takes the else branch and paid becomes false.
      // starImageUrl is set only in the else branch, so the paid path keeps its earlier value.
      boolean isPaid = info.vipStatus != 1;
      if (isPaid && StringUtils.isNotBlank(info.balanceTip)) {
        headerItem.starMessage = info.balanceTip;
        headerItem.jumpUrl = info.balanceExtUrl;
        headerItem.paid = true;
      } else {
        headerItem.starMessage = info.vipTip;
        headerItem.starImageUrl = info.vipLevelIndexIcons;
        headerItem.jumpUrl = info.vipLevelExtUrl;
        headerItem.paid = false;
      }
      // Only a status of -1 hides the star row.
      headerItem.starVisible = info.vipStatus != -1;
      headerItem.authStatus = info.vipStatus;
    }
  }

  private void splitMenuItems(List<ButtonBlock> menus) {
    // Clearing first makes repeated loads replace the lists rather than append to them.
    orderItems.clear();
    otherItems.clear();
    if (menus != null && !menus.isEmpty()) {
      for (ButtonBlock block : menus) {
        if (block.buttonType == 5) {
          orderItems.add(block);
        } else {
          otherItems.add(block);
        }
        // These stored lists are what the fallback branch below reads back when a later call gets
        // null or empty input.
        LocalStorage.saveObject(orderItems, "mine_order_block");
        LocalStorage.saveObject(otherItems, "mine_other_block");
      }
    } else {
      // Fall back to the menu blocks cached by the last successful load
      ArrayList<ButtonBlock> cachedOrderItems = (ArrayList<ButtonBlock>) LocalStorage.loadObject("mine_order_block");
      ArrayList<ButtonBlock> cachedOtherItems = (ArrayList<ButtonBlock>) LocalStorage.loadObject("mine_other_block");
      // A missing cache leaves that list empty, and refreshAdapter then omits the group.
      if (cachedOrderItems != null) {
        orderItems.addAll(cachedOrderItems);
      }
      if (cachedOtherItems != null) {
        otherItems.addAll(cachedOtherItems);
      }
    }
  }

  private void refreshAdapter() {
    // Rebuilt from scratch on each call; ButtonBlock entries go into the list directly, so they
    // are WeightedItem instances.
    ArrayList<WeightedItem> items = new ArrayList<>();
    items.add(headerItem);
    if (!orderItems.isEmpty()) {
      items.addAll(orderItems);
    }
    if (bannerItem != null) {
      items.add(bannerItem);
    }
    if (!otherItems.isEmpty()) {
      items.addAll(otherItems);
    }
    adapter.replaceAll(items);
  }
}
