/*
 * Shows a seller's profile and, when the server returns a car list, pages through it under a
 * header row. onCreate reads the intent, binds views, builds the list, then calls loadData.
 * loadData asks for the merchant or the personal endpoint starting at loadedItemCount, and each
 * page is appended to the adapter. When searchResult is null, the list is hidden and bindHeader
 * fills a fixed header view instead. In list mode, a scroll listener turns the toolbar from
 * transparent to opaque, and shows the title, once the header has mostly scrolled away.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenix.bentley.basic.module.adapter.PullRecyclerAdapter;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.domain.model.Tag;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.SellerDetailTitle;
import com.lorrenix.bentley.source.adapter.SellerPersonDetailTitle;
import com.lorrenix.bentley.source.adapter.SkuAdapter;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.MerchantUserRequest;
import com.lorrenix.bentley.source.data.response.MerchantSearchResponse;
import com.lorrenix.bentley.source.data.response.SellerMerchantInfoResponse;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;

/**
 * Shows one seller's detail with a paged car list. sourceType 1 is the merchant path
 * (loadSellerData); any other value is the person path (loadPersonData).
 */
public class SellerDetailActivity extends BaseFragmentActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PullRecyclerAdapter.OnMoreListener {

    /**
     * Defaults to 1, the merchant path, when the "source_type" extra is missing. It picks the
     * endpoint, the header class, the button labels and what onClick does.
     */
    int sourceType;
    String merchantName;

    PullRecycleView recyclerView;

    public SkuAdapter adapter;
    /**
     * Filled only on the merchant path; detailResponse is filled only on the person path, so the
     * other one stays null.
     */
    SellerMerchantInfoResponse merchantInfo;
    View statusBar;
    View toolBar;
    View detailTitle;
    public ViewGroup titleTop;

    ImageView icon;
    TextView name;
    TextView address;
    GridLayout tagLayout;
    TextView contact;
    TextView tradeCount;
    LinearLayout tradeArea;
    TextView resource;

    TextView carNum;
    ImageView authIcon;

    MerchantSearchResponse detailResponse;
    /**
     * Stays true until the first onScrolled call measures the header height; after that it is
     * false.
     */
    boolean needHeaderHeight = true;
    /**
     * Header top height minus 48dp, in pixels; while it is 0 the toolbar is kept transparent.
     */
    int scrollThreshold;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_activity_seller_detail);

        // Must run before the next two calls, because initTitle shows merchantName and loadData
        // branches on sourceType.
        readIntent();

        // Runs before initList, since initTitle and applyStatusBarTint need statusBar already
        // bound.
        bindViews();
        initList();

        loadData();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            sourceType = intent.getIntExtra("source_type", 1);
            merchantName = getIntent().getStringExtra("merchant_name");
        }
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.recycle_view);

        statusBar = findViewById(R.id.status_bar);
        toolBar = findViewById(R.id.tool_bar);
        detailTitle = findViewById(R.id.detail_title);
    }

    private void initList() {
        initTitle();
        adapter = new SkuAdapter(this);
        LinearLayoutManager linearLayoutManager = createLinearLayoutManager();
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setEmptyView(R.layout.source_view_empty_sku);
        recyclerView.setProgressView(R.layout.view_progress);
        recyclerView.setErrorView(R.layout.view_error);
        recyclerView.setRefreshListener(this);
        adapter.setFooterLayout(R.layout.view_item_load_more, this);
        adapter.setNoMoreFooter();
        recyclerView.setAdapter(adapter);
        // The reload button repeats the request from the current loadedItemCount; the failure
        // callbacks have reset that to 0, so a retry fetches the first page again.
        recyclerView.findViewById(R.id.reload).setOnClickListener(view -> loadData());

        applyStatusBarTint();
    }

    private void initTitle() {
        findView(R.id.left_btn).setOnClickListener(view -> finish());

        title = (TextView) findView(R.id.title);
        title.setText(merchantName);
        // The status bar spacer is shown only when the inherited statusBarTinted flag is set.
        if (statusBarTinted) {
            statusBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The start offset sent with each request. A value of 0 marks a first page: it shows the
     * progress view and, on success, rebuilds the header and scrolls to the top.
     */
    int loadedItemCount;

    /**
     * The progress view appears only for a first page, so loading more does not cover rows that
     * are already shown.
     */
    private void loadData() {
        if (loadedItemCount == 0)
            recyclerView.showProgress();
        if (sourceType == 1) {
            loadSellerData();
        } else {
            loadPersonData();
        }

    }

    private void loadSellerData() {
        MerchantUserRequest request = new MerchantUserRequest();
        // The same "merchant_id" extra is sent as merchantId here and as userId on the person
        // path. A missing extra sends 0.
        request.merchantId = getIntent().getLongExtra("merchant_id", 0L);
        request.start = loadedItemCount;
        // Both refusal and failure reset the offset and clear the adapter, so the error view
        // replaces everything and the next load starts over from 0.
        addSubscription(CarApiProvider.getCarApi().listSellerMerchants(request).compose(RequestTransformer.toResponse(this, new Callback() {
            @Override
            public void onRefused(String errorCode, String message) {
                ToastUtils.show(message);
                loadedItemCount = 0;
                adapter.clear();
                recyclerView.showError();
            }

            @Override
            public void onFailure(Throwable e) {
                loadedItemCount = 0;
                adapter.clear();
                recyclerView.showError();
            }
        }))
                .subscribe(response -> {
                    merchantInfo = response;

                    // A non-null searchResult means list mode; a null one switches to the fixed
                    // header view with the list hidden.
                    if (merchantInfo.searchResult != null) {
                        // Only on the first page is the list cleared and the header added as
                        // header 0; later pages only append rows.
                        if (loadedItemCount == 0) {
                            SellerDetailTitle sellerDetailTitle = new SellerDetailTitle(this, merchantInfo, 1);
                            adapter.clear();
                            adapter.addHeader(sellerDetailTitle);
                            recyclerView.scrollToPosition(0);
                        }

                        adapter.addAll(merchantInfo.searchResult);
                        // The offset comes from the adapter's data count, not from the page size.
                        // For example, a first page of 20 cars sets it to 20, and the next
                        // onLoadMore sends start 20.
                        loadedItemCount = adapter.getDataCount();
                        recyclerView.showContent();
                        recyclerView.stopRefreshing();
                        // Runs after every page. Each call passes a new listener and resets the
                        // toolbar to transparent with the title hidden.
                        setupScrollListener();
                    } else {
                        bindHeader(merchantInfo.merchantLogo, merchantInfo.merchantName, merchantInfo.address,
                                merchantInfo.dealOrderCount, merchantInfo.dealCarCount, merchantInfo.tags);
                    }
                }));
    }

    /**
     * Mirrors loadSellerData but fills userId and shows a person header.
     */
    private void loadPersonData() {
        MerchantUserRequest request = new MerchantUserRequest();
        request.userId = getIntent().getLongExtra("merchant_id", 0L);
        request.start = loadedItemCount;
        addSubscription(CarApiProvider.getCarApi().listPersonalMerchants(request).compose(RequestTransformer.toResponse(this, new Callback() {
            @Override
            public void onRefused(String errorCode, String message) {
                ToastUtils.show(message);
                loadedItemCount = 0;
                adapter.clear();
                recyclerView.showError();
            }

            @Override
            public void onFailure(Throwable e) {
                loadedItemCount = 0;
                adapter.clear();
                recyclerView.showError();
            }
        }))
                .subscribe(response -> {
                    detailResponse = response;

                    if (detailResponse.searchResult != null) {
                        if (loadedItemCount == 0) {
                            SellerPersonDetailTitle sellerDetailTitle = new SellerPersonDetailTitle(this, detailResponse);
                            adapter.clear();
                            adapter.addHeader(sellerDetailTitle);
                            recyclerView.scrollToPosition(0);
                        }

                        adapter.addAll(detailResponse.searchResult);
                        loadedItemCount = adapter.getDataCount();
                        recyclerView.showContent();
                        recyclerView.stopRefreshing();
                        setupScrollListener();
                    } else {
                        // For a person, the creator's image, name and company name fill the icon,
                        // name and address slots.
                        bindHeader(detailResponse.creator.mCreatorImg, detailResponse.creator.mCreatorName, detailResponse.creator.mCreatorCorpName,
                                detailResponse.dealOrderCount, detailResponse.dealCarCount, detailResponse.tags);
                    }
                }));
    }

    /**
     * Used only when searchResult is null. It hides the list and shows detailTitle over a
     * transparent toolbar, looks up its views, and fills them from the given values and
     * sourceType.
     */
    private void bindHeader( String iconUrl, String nameText, String addressText, int dealOrderCount, int dealCarCount , ArrayList<Tag> tags) {
        recyclerView.setVisibility(View.GONE);
        detailTitle.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        toolBar.setBackgroundResource(R.color.no_color);
        statusBar.setBackgroundResource(R.color.no_color);

        // These views are looked up only here, so the click listeners on contact and resource
        // exist only in this mode.
        icon = findViewById(R.id.icon);
        name = findViewById(R.id.name);
        address = findViewById(R.id.address);
        tagLayout = findViewById(R.id.tag_layout);
        titleTop = findViewById(R.id.title_top);
        contact = findViewById(R.id.contact);
        tradeCount = findViewById(R.id.tv_trade_count);
        tradeArea = findViewById(R.id.trade_area);
        resource = findViewById(R.id.resource);

        carNum = findViewById(R.id.car_num);
        authIcon = findViewById(R.id.auth_icon);

        contact.setOnClickListener(this);
        resource.setOnClickListener(this);

        ImageLoader2.loadWithPlaceholder(this, iconUrl, R.drawable.icon_sale_empty, icon);
        name.setText(nameText);

        address.setText(addressText);
        if (sourceType == 1) {
            contact.setText("联系人");
            resource.setText("查看资源表");
            authIcon.setBackgroundResource(R.drawable.content_icon_certify_company);
        } else {
            contact.setText("拨打电话");
            resource.setText("查看名片");
            authIcon.setBackgroundResource(R.drawable.content_icon_certify_person);
        }
        // With orders 5 and cars 3, the line shows both counts. With orders 0 and cars 3, it shows
        // only the car count. With both 0, the trade area is hidden.
        if (dealOrderCount > 0) {
            tradeArea.setVisibility(View.VISIBLE);
            tradeCount.setText("成交量:   " + dealOrderCount + "笔");
            if (dealCarCount > 0) {
                tradeCount.append("   成交车辆:   " + dealCarCount + "台");
            }
        } else if (dealCarCount > 0) {
            tradeArea.setVisibility(View.VISIBLE);
            tradeCount.setText("成交车辆:   " + dealCarCount + "台");
        } else {
            tradeArea.setVisibility(View.GONE);
            
            // With no trade line, the top block is set to a fixed 152dp height.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(152f));
            titleTop.setLayoutParams(layoutParams);
        }

        carNum.setVisibility(View.GONE);

        // Clears tagLayout first, so a second call does not add duplicate tags; an empty or null
        // list hides the layout.
        if (tags != null && tags.size() > 0) {
            tagLayout.removeAllViews();
            tagLayout.setVisibility(View.VISIBLE);
            // 循环创建
            for (int i = 0; i < tags.size(); i++) {
                final Tag tag = tags.get(i);
                final TextView textView = new TextView(this);
                textView.setCompoundDrawablePadding(DensityUtils.dpToPx(6f));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // The icon arrives later. When the bitmap is ready, it is scaled to a 15dp square
                // and set as the left drawable.
                ImageLoader2.loadBitmap(this, tag.tagUrl, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        Drawable drawable = new BitmapDrawable(getResources(), resource);//创建一个drawable
                        drawable.setBounds(0, 0, DensityUtils.dpToPx(15f), DensityUtils.dpToPx(15f));//指定一个大小
                        textView.setCompoundDrawables(drawable, null, null, null);//设置图标
                    }
                });
                textView.setText(tag.tagName);
                textView.setPadding(DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(30f), DensityUtils.dpToPx(7.5f));
                // Inserted at index i, so tags keep the server order.
                tagLayout.addView(textView, i);
                ImageView imageView = new ImageView(this);
                ImageLoader2.load(this, tag.tagUrl, imageView);
            }

        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only contact and resource have this listener, so any id other than contact is handled as
        // resource.
        int id = view.getId();
        if (id == R.id.contact) {
            if (sourceType == 1) {
                // The merchant contacts are passed in full to SellerPhoneActivity; an empty or
                // null list shows a toast instead.
                if (merchantInfo != null && merchantInfo.contracts != null && merchantInfo.contracts.size() > 0) {
                    startActivity(SellerPhoneActivity.newIntent(this, merchantInfo.contracts));
                } else {
                    ToastUtils.show("暂无联系人");
                }

            } else {
                // On the person path, the creator's phone is dialled only when it is not blank.
                if (StringUtils.isNotBlank(detailResponse.creator.mCreatorPhone)) {
                    PhoneUtils.dial(this, detailResponse.creator.mCreatorPhone);
                } else {
                    ToastUtils.show("暂无联系方式");
                }
            }

        } else {
            if (sourceType == 1) {
                try {
                    // Opens the merchant's resource page through the browser module. If that
                    // module is not assembled, the exception is printed and nothing opens.
                    ModuleLocator.getBrowserModule().openUrl(this, ApiUrls.resolveApiUrl("app/resource/" + merchantInfo.merchantId));
                } catch (ModuleNotAssembledException e) {
                    e.printStackTrace();
                }
            } else {
                if (TextUtils.isEmpty(detailResponse.creator.mVisitingCardImgs)) {
                    ToastUtils.show("该用户还未上传名片");
                } else {
                    Intent intent = new Intent(this, ImageViewerActivity.class);
                    // The business card image string is handed to the viewer as is, with the
                    // watermark flag off.
                    intent.putExtra(ImageViewerActivity.extraUrlsStr, detailResponse.creator.mVisitingCardImgs);
                    intent.putExtra(ImageViewerActivity.extraIsWater, false);
                    startActivity(intent);
                }
            }
        }
    }

    private void setupScrollListener() {
        toolBar.setBackgroundResource(R.color.no_color);
        statusBar.setBackgroundResource(R.color.no_color);
        title.setVisibility(View.GONE);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On every scroll state change, the bar is set fully from the current offset:
                // opaque with the title past the threshold, transparent otherwise.
                if (getScrollOffset() > scrollThreshold && scrollThreshold != 0) {
                    toolBar.setBackgroundResource(R.drawable.topbar_bg);
                    statusBar.setBackgroundResource(R.color.grey_FCFCFC);
                    title.setVisibility(View.VISIBLE);
                } else {
                    toolBar.setBackgroundResource(R.color.no_color);
                    statusBar.setBackgroundResource(R.color.no_color);
                    title.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The header height is read once, from header 0. The cast matches the header class
                // that the load path for sourceType added.
                if (needHeaderHeight) {
                    if (sourceType == 1){
                        SellerDetailTitle holder= (SellerDetailTitle)adapter.getHeader(0);
                        scrollThreshold = holder.titleTop.getHeight();
                        // For example, a header top of 400px at density 3 gives 400 - 144 = 256px.
                        scrollThreshold -=DensityUtils.dpToPx(48f);
                        needHeaderHeight = !needHeaderHeight;
                    }else{
                        SellerPersonDetailTitle holder= (SellerPersonDetailTitle)adapter.getHeader(0);
                        scrollThreshold = holder.titleTop.getHeight();
                        scrollThreshold -=DensityUtils.dpToPx(48f);
                        needHeaderHeight = !needHeaderHeight;
                    }

                }
                // While scrolling, the bar is updated only within 50px of the threshold. With a
                // threshold of 256, that means offsets from 206 to 306 px.
                if (getScrollOffset() >= scrollThreshold - 50 && getScrollOffset() <= scrollThreshold + 50) {
                    if (getScrollOffset() > scrollThreshold && scrollThreshold != 0) {
                        toolBar.setBackgroundResource(R.drawable.topbar_bg);
                        statusBar.setBackgroundResource(R.color.grey_FCFCFC);
                        title.setVisibility(View.VISIBLE);
                    } else {
                        toolBar.setBackgroundResource(R.color.no_color);
                        statusBar.setBackgroundResource(R.color.no_color);
                        title.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Keeps the current loadedItemCount, so the request continues after the rows already
        // shown.
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes loadData treat this as a first page: it shows progress, clears the
        // adapter and rebuilds the header.
        loadedItemCount = 0;
        loadData();
    }

    /**
     * The height of item 0, cached whenever it is the first visible item. It stays 0 until the
     * header has been seen.
     */
    int headerHeight;

    /**
     * Estimates the pixel scroll distance from the first visible item, treating every earlier row
     * as having that item's height. Non-linear layouts and missing views give 0.
     */
    public int getScrollOffset() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getRecyclerView().getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return 0;
        }
        int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView == null)
            return 0;

        int itemHeight = firstVisiableChildView.getHeight();
        if (position == 0)
            headerHeight = itemHeight;
        // At position 0 the result is just -top. Otherwise, with position 3, height 200, top -50
        // and headerHeight 600, the result is 3*200 + 50 + 600 = 1250.
        return (position == 0) ? (position) * itemHeight
                - firstVisiableChildView.getTop() : (position)
                * itemHeight - firstVisiableChildView.getTop()
                + headerHeight;
    }
}
