/*
 * Shows a sku's pictures in four tabbed groups inside a pager, and a swipe past either end of a
 * group moves into the next non-empty group. onReload fetches the groups, showImages sorts them by
 * pictureType into four fixed slots in pages, and selectPage swaps the pager adapter to the chosen
 * slot. Group types run from REQUEST_IMG_TYPE_EXT (2) up to 5, and a type's slot index is type
 * minus 2. The page listener and dispatchTouchEvent share currentPage, settledPage, pendingScroll
 * and isSwipingForward, and use them to detect a swipe past a group's end when the pager goes
 * idle.
 */
package com.lorrenix.bentley.source.activity.sku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.photo.fragment.ImagePreviewFragment;
import com.lorrenix.bentley.photo.view.ImageViewPager;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.domain.CarPicture;
import com.lorrenix.bentley.source.data.request.SkuQueryRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 车源详情中下拉到图片页面的详情
 */
public class SkuPicActivity extends AbsActivity {

    // 第一个图片类型（外观）
    public static final int REQUEST_IMG_TYPE_EXT = 2;

    // 标签的数量
    public static final int PAGE_COUNT = 4;

    // 页码指示
    private TextView indicatorView;

    // 图片容器
    private ImageViewPager viewPager;
    // 标签view
    private List<TextView> tabViews;

    /**
     * Position inside the shown group. showPages opens the pager at this position.
     */
    private int currentPage = 0;

    // 当前类型
    private int tabType = REQUEST_IMG_TYPE_EXT;

    // 回弹导致状态信息不对，设置一个回弹位置记录
    private int settledPage = 0;

    /**
     * Set when a drag starts and cleared by the first onPageScrolled, which records settledPage
     * once per drag.
     */
    private boolean pendingScroll = false;

    // 接口返回的数据：四种类型, 每种类型 N 多个
    private CarPicture exteriorInfo;
    /**
     * Each of these is filled from the response by pictureType. A type missing from the response
     * is replaced in pages by an empty placeholder from ensureItem.
     */
    private CarPicture interiorInfo;
    private CarPicture cabinInfo;
    private CarPicture detailInfo;

    // 页面集合
    private List<CarPicture> pages = new ArrayList<>();

    private float touchDownX;
    /**
     * Set on touch release in dispatchTouchEvent and read when the pager goes idle.
     */
    private boolean isSwipingForward = false;

    /**
     * tabType is expected to be a group type from 2 to 5.
     */
    public static Intent newIntent(Context context, Long skuId, int tabType) {
        Intent intent = new Intent(context, SkuPicActivity.class);
        intent.putExtra("sku_id", skuId);
        intent.putExtra("tab_type", tabType);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_tab_image_viewer;
    }

    @Override
    protected int getWindowBackgroundColor() {
        return ContextCompat.getColor(this, R.color.black);
    }

    @Override
    protected void initViews() {
        super.initViews();
        findView(R.id.image_viewer_back).setOnClickListener(v -> onBackPressed());
        indicatorView = findView(R.id.image_viewer_indicator);
        viewPager = findView(R.id.image_view_pager);

        tabViews = new ArrayList<>();
        tabViews.add(findView(R.id.img_tab_wg));
        tabViews.add(findView(R.id.img_tab_zk));
        tabViews.add(findView(R.id.img_tab_cx));
        tabViews.add(findView(R.id.img_tab_other));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        hideTopBar();
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Tab i opens group type 2 + i.
        for (int i = 0; i < tabViews.size(); i++) {
            final int index = i;
            tabViews.get(i).setOnClickListener(v -> onTabClick(index));
        }
        onReload();
    }


    @Override
    protected void onReload() {
        super.onReload();
        showLoadingDialog();
        SkuQueryRequest request = new SkuQueryRequest();
        // The sku id defaults to 0 here, not -1.
        request.skuId = getIntent().getLongExtra("sku_id", 0);
        addSubscription(CarApiProvider.getCarApi()
                .getModelPictures(request)
                .compose(RequestTransformer.transform(this, getDialogCallback()))
                .map(response -> {
                    // A null response becomes an empty list, so showImages still runs and the
                    // loading dialog is dismissed.
                    if (response != null) {
                        return response;
                    } else {
                        return new ArrayList<CarPicture>();
                    }
                })
                .subscribe(list -> {
                    dismissLoadingDialog();
                    showImages(list);
                }));
    }

    /**
     * Tapping the current tab does nothing. Tapping an empty group's tab is ignored, because
     * selectPage returns false for it.
     */
    public void onTabClick(int index) {
        switch (index) {
            case 0:
                if (tabType != REQUEST_IMG_TYPE_EXT) {
                    selectPage(REQUEST_IMG_TYPE_EXT, 0);
                }
                break;
            case 1:
                if (tabType != REQUEST_IMG_TYPE_EXT + 1) {
                    selectPage(REQUEST_IMG_TYPE_EXT + 1, 0);
                }
                break;
            case 2:
                if (tabType != REQUEST_IMG_TYPE_EXT + 2) {
                    selectPage(REQUEST_IMG_TYPE_EXT + 2, 0);
                }
                break;
            case 3:
                if (tabType != REQUEST_IMG_TYPE_EXT + 3) {
                    selectPage(REQUEST_IMG_TYPE_EXT + 3, 0);
                }
                break;
        }
    }

    /**
     * 显示全部图片
     */
    private void showImages(List<CarPicture> images) {
        // The tab type is re-read from the intent with a default of 2. If that group has no
        // images, selectPage refuses and the first group with images is shown instead.
        tabType = getIntent().getIntExtra("tab_type", REQUEST_IMG_TYPE_EXT);

        if (images != null) {

            for (int i = 0; i < images.size(); i++) {
                final CarPicture image = images.get(i);
                switch (image.pictureType) {
                    case CarPicture.TYPE_WG:
                        tabViews.get(0).setText("外观(" + image.pictureNum + ")");
                        exteriorInfo = image;
                        break;
                    case CarPicture.TYPE_ZK:
                        tabViews.get(1).setText("中控(" + image.pictureNum + ")");
                        interiorInfo = image;
                        break;
                    case CarPicture.TYPE_CX:
                        tabViews.get(2).setText("车厢" + "(" + image.pictureNum + ")");
                        cabinInfo = image;
                        break;
                    case CarPicture.TYPE_OTHER:
                        tabViews.get(3).setText("细节" + "(" + image.pictureNum + ")");
                        detailInfo = image;
                        break;
                }
            }

            // pages is rebuilt with exactly four entries in type order, which keeps the
            // type-minus-2 index lookup in selectPage valid.
            pages.clear();
            pages.add(ensureItem(exteriorInfo, REQUEST_IMG_TYPE_EXT));
            pages.add(ensureItem(interiorInfo, REQUEST_IMG_TYPE_EXT + 1));
            pages.add(ensureItem(cabinInfo, REQUEST_IMG_TYPE_EXT + 2));
            pages.add(ensureItem(detailInfo, REQUEST_IMG_TYPE_EXT + 3));

            // Tries the requested type at currentPage first, then the first group from 2 to 5 that
            // has pictures. If every group is empty, nothing is shown.
            if (!selectPage(tabType, currentPage)) {
                for (int t = REQUEST_IMG_TYPE_EXT; t < REQUEST_IMG_TYPE_EXT + PAGE_COUNT; t++) {
                    if (selectPage(t, 0)) {
                        break;
                    }
                }
            }

        }

    }

    /**
     * A placeholder has pictureNum 0, so selectPage skips it. Its pictures list is left as
     * created.
     */
    private CarPicture ensureItem(CarPicture info, int type) {
        if (info == null) {
            info = new CarPicture();
            info.pictureType = type;
            info.pictureNum = 0;
        }
        return info;
    }

    /**
     * 选择显示页面
     */
    private boolean selectPage(int type, int page) {
        // Returns false before the first load, while pages is still empty.
        if (pages == null || pages.size() != PAGE_COUNT) {
            return false;
        }
        int index = type - REQUEST_IMG_TYPE_EXT;
        // Type 4 gives index 2 (the cabin tab). Empty groups are refused here.
        if (index >= pages.size() || pages.get(index).pictureNum <= 0) {
            return false;
        }
        for (TextView tab : tabViews) {
            tab.setSelected(false);
        }
        currentPage = page;
        tabViews.get(index).setSelected(true);
        showPages(pages.get(index));
        // Keeps tabType equal to the group actually shown.
        tabType = index + REQUEST_IMG_TYPE_EXT;
        return true;
    }

    /**
     * 显示指定类型图片
     */
    private void showPages(CarPicture image) {
        if (image != null) {
            // A new adapter is built for each group, so page positions restart inside that group.
            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), image.pictures);
            viewPager.setAdapter(imagePagerAdapter);
            String text = getString(R.string.source_image_viewer_indicator, currentPage + 1, viewPager.getAdapter().getCount());
            indicatorView.setText(text);
            viewPager.setCurrentItem(currentPage);
        }
    }


    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // For position 2 of 7 the indicator gets the values 3 and 7 from the format string.
            String text = getString(R.string.source_image_viewer_indicator, position + 1, viewPager.getAdapter().getCount());
            indicatorView.setText(text);
            currentPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pendingScroll) {
                // On the first scroll callback of a drag, settledPage records the page the drag
                // started from. Dragging forward from page 2 gives position 2 and a small offset,
                // so settledPage is 2. The pager then settles on 3, and the group switch below is
                // skipped.
                if (positionOffset > 0.5) {
                    settledPage = currentPage;
                } else {
                    settledPage = position;
                }
                pendingScroll = false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                pendingScroll = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                pendingScroll = false;
                // A group change happens only when the drag started and ended on the edge page, or
                // when the group has a single page. The direction comes from the last touch
                // release.
                if (currentPage == settledPage && currentPage == viewPager.getAdapter().getCount() - 1 && viewPager.getAdapter().getCount() != 1 && isSwipingForward
                        || viewPager.getAdapter().getCount() == 1 && isSwipingForward) {
                    // 滑到最右边
                    for (int i = tabType; i < 5; i++) {
                        // Tries the next types up to 5 and stops at the first one with pictures.
                        // From tabType 3 it tries 4, then 5.
                        if (selectPage(i + 1, 0)) {
                            break;
                        }
                    }
                } else if (currentPage == settledPage && currentPage == 0 && viewPager.getAdapter().getCount() != 1 && !isSwipingForward
                        || viewPager.getAdapter().getCount() == 1 && !isSwipingForward) {
                    // 滑到最左边
                    for (int i = tabType; i > REQUEST_IMG_TYPE_EXT; i--) {
                        // Tries earlier types down to 2 and opens each at its last picture. A
                        // previous group with 6 pictures opens at page 5.
                        if (selectPage(i - 1, pages.get(i - 1 - REQUEST_IMG_TYPE_EXT).pictureNum - 1)) {
                            break;
                        }
                    }
                }
            }
        }
    };


    /**
     * 捕获onTouch事件，判断是否向后滑动
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                break;
            // Forward is decided on release by more than 50 px of horizontal travel, and any
            // backward travel counts as backward. Smaller forward moves keep the previous
            // direction. Release is seen here before the pager reports idle.
            case MotionEvent.ACTION_UP:
                if (touchDownX - ev.getX() > 50.0F) {
                    isSwipingForward = true;
                } else if (ev.getX() - touchDownX > 0.0F) {
                    isSwipingForward = false;
                }
                break;
        }

        // Touch x is recorded before the event reaches the window or onTouchEvent, so it is seen
        // whichever view consumes the touch.
        if (getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev)) {
            return true;
        }
        return false;
    }


    /**
     * Builds one ImagePreviewFragment per URL of the group this adapter was created for.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<String> imageUrls;

        ImagePagerAdapter(FragmentManager fragmentManager, ArrayList<String> imageUrls) {
            super(fragmentManager);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // Returns 0 for a group with no URL list, such as an ensureItem placeholder.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Fragment getItem(int i) {
            return ImagePreviewFragment.newInstance(imageUrls.get(i), false);
        }
    }
}
