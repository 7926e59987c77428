/*
 * Runs the clue list screen, which has a search bar, a row of five filter tabs and an add menu. A
 * ClueListPresenter built in initData owns the list loading, the query and the open-filter state.
 * initData binds the tabs, builds the presenter from six lazily created filter objects, then
 * applies the launch intent's from_type. A tab click only tells the presenter which filter type to
 * open, and onFilterChanged repaints the previous and current tabs. Child screens (add customer,
 * import contacts, search, message send) report back through onActivityResult, which mostly
 * returns the search bar to its empty state and reloads through the presenter's current query.
 */
package com.lorrenix.bentley.dms.activity.clue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.activity.common.ContactActivity;
import com.lorrenix.bentley.dms.activity.customer.CustomerMobileActivity;
import com.lorrenix.bentley.dms.activity.msm.MsgSendActivity;
import com.lorrenix.bentley.dms.domain.ClueContact;
import com.lorrenix.bentley.dms.domain.MsgModelDetail;
import com.lorrenix.bentley.dms.model.filter.BrandFilter;
import com.lorrenix.bentley.dms.model.filter.ClueFilterType;
import com.lorrenix.bentley.dms.model.filter.NormalFilter;
import com.lorrenix.bentley.dms.model.filter.SellerFilter;
import com.lorrenix.bentley.dms.model.filter.SortFilter;
import com.lorrenix.bentley.dms.model.filter.StatusFilter;
import com.lorrenix.bentley.dms.presenter.clue.ClueListPresenter;
import com.lorrenix.bentley.dms.view.FilterTabView;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ClueActivity extends AbsActivity {

    /**
     * Passed as the tag extra when the search bar opens ClueSearchActivity.
     */
    public static final String TAG = "ClueActivity";

    private TextView searchText;
    private ImageView clearButton;
    private View filterLayout;
    private FilterTabView normalTab;
    private FilterTabView sellerTab;
    private FilterTabView brandTab;
    private FilterTabView statusTab;
    private FilterTabView sortTab;

    /**
     * These filter fields are filled only by the lazy getters below. Code that reads a field
     * directly, as resetFilters does, must call its getter first so the field is not null. The
     * presenter and this activity then share the same instances.
     */
    private ClueFilterType filterType;
    private NormalFilter normalFilter;
    private SellerFilter sellerFilter;
    private BrandFilter brandFilter;
    private StatusFilter statusFilter;
    private SortFilter sortFilter;
    private ClueListPresenter listPresenter;

    /**
     * Builds a two-entry option menu. Each entry starts a child screen for result, and both
     * request codes are handled in onActivityResult.
     */
    private void showAddMenu() {
        List<AbsActivity.OptionItem> list = new ArrayList<>();
        AbsActivity.OptionItem addItem = new AbsActivity.OptionItem();
        addItem.textRes = AppResource.ResString.dms_clue_add;
        addItem.listener = this::onAddCustomerClick;
        list.add(addItem);

        AbsActivity.OptionItem importItem = new AbsActivity.OptionItem();
        importItem.textRes = AppResource.ResString.dms_clue_import;
        importItem.listener = this::onImportContactClick;
        list.add(importItem);
        showOptions(list);
    }

    private void onAddCustomerClick(View view) {
        logEvent("customer_add_click");
        Intent intent = new Intent(this, CustomerMobileActivity.class);
        // Request 55 returns to onActivityResult, where RESULT_OK resets the search bar and
        // reloads the list.
        startActivityForResult(intent, 55);
    }

    private void onImportContactClick(View view) {
        logEvent("customer_import_click");
        Intent intent = new Intent(this, ContactActivity.class);
        // Asks the contact picker for multiple selection with tel filtering. Request 40 gets the
        // same reset-and-reload on RESULT_OK.
        intent.putExtra("is_single", false);
        intent.putExtra("is_filter_tel", true);
        startActivityForResult(intent, 40);
    }

    @Override
    protected int getLayoutId() {
        return AppResource.Layout.dms_activity_clue_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // handleFromType comes last because it reads the tabs bound by setupViews and the query of
        // the presenter created by initPresenter.
        super.initData(savedInstanceState);
        setupViews();
        initPresenter();

        Intent intent = getIntent();
        // A missing extra gives -1, and only 25 is acted on.
        int fromType = intent.getIntExtra("from_type", -1);
        handleFromType(fromType);
    }

    //-----------------------------------------------------------
    // init
    //-----------------------------------------------------------

    private void setupViews() {
        // All five tabs share one click handler that tells them apart by view id.
        filterLayout = findView(AppResource.Id.filter_layout);
        sortTab = (FilterTabView) findView(AppResource.Id.filter_sort);
        sellerTab = (FilterTabView) findView(AppResource.Id.filter_seller);
        brandTab = (FilterTabView) findView(AppResource.Id.filter_brand);
        normalTab = (FilterTabView) findView(AppResource.Id.filter_normal);
        statusTab = (FilterTabView) findView(AppResource.Id.filter_status);

        sortTab.setOnClickListener(this::onFilterTabClick);
        sellerTab.setOnClickListener(this::onFilterTabClick);
        brandTab.setOnClickListener(this::onFilterTabClick);
        normalTab.setOnClickListener(this::onFilterTabClick);
        statusTab.setOnClickListener(this::onFilterTabClick);
    }

    private void initPresenter() {
        // The getters create the filters here if needed, so the presenter holds the same objects
        // that onFilterChanged and resetFilters later inspect.
        listPresenter = new ClueListPresenter(getFilterType(), getNormalFilter(), getBrandFilter(), getSellerFilter(), getStatusFilter(), getSortFilter());
        listPresenter.setListener(this);
        listPresenter.init();
    }

    /**
     * For from_type 25 with a non-empty keyword, this presets the presenter's query with that
     * keyword and clears the seller and brand ids. It loads nothing itself. The keyword branch
     * dereferences searchText and clearButton, which only setupSearchBar assigns. Every path ends
     * by setting the filter type to NONE, so no filter panel starts open.
     */
    private void handleFromType(int fromType) {
        if (fromType == 25) {
            String keyword = getIntent().getStringExtra("keyword");
            if (StringUtils.isNotEmpty(keyword)) {
                searchText.setText(keyword);
                updateSearchBarState(false);
                clearButton.setOnClickListener(this::onClearClick);
                listPresenter.getQuery().keyword = keyword;
                listPresenter.getQuery().sellerId = null;
                listPresenter.getQuery().brandId = null;

                statusTab.setNormal();
            }
        }

        listPresenter.setFilterType(ClueFilterType.NONE);
    }

    /**
     * Puts the bar back in its keyword-less look, then reloads through reloadList.
     */
    private void onClearClick(View view) {
        updateSearchBarState(true);
        reloadList();
    }

    //-----------------------------------------------------------
    // activity result
    //-----------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the request code the child was started with, then on its result code.
        switch (requestCode) {
            // Result 70 carries the edited clue's id and list position (defaults 0 and -1) so the
            // presenter can refresh around one row. Result 71 reloads the whole list. Other result
            // codes do nothing.
            case 70:
                switch (resultCode) {
                    case 70:
                        long clueId = data.getLongExtra("clue_id", 0);
                        int pos = data.getIntExtra("click_pos", -1);
                        updateSearchBarState(true);
                        onClueEdited(clueId, pos);
                        break;
                    case 71:
                        updateSearchBarState(true);
                        reloadList();
                        break;
                }
                break;
            case 55:
                if (resultCode == RESULT_OK) {
                    updateSearchBarState(true);
                    reloadList();
                }
                break;
            case 40:
                if (resultCode == RESULT_OK) {
                    updateSearchBarState(true);
                    reloadList();
                }
                break;
            // Return from ClueSearchActivity (request 25 set in setupTopBar). A null or empty
            // keyword puts the bar back in its empty look, but doSearch still runs with that
            // keyword.
            case 25:
                if (resultCode == RESULT_OK) {
                    String keyword = data.getStringExtra("keyword");
                    searchText.setText(keyword);
                    if (StringUtils.isNotEmpty(keyword)) {
                        updateSearchBarState(false);
                    } else {
                        updateSearchBarState(true);
                    }
                    clearButton.setOnClickListener(this::onClearSearchClick);
                    doSearch(keyword);
                }
                break;
            // Return from the message screen started by sendMessage. Any result other than
            // RESULT_OK, including a cancel, finishes this activity too.
            case 85:
                if (resultCode == RESULT_OK) {
                    listPresenter.handleIntent(data);
                } else {
                    finish();
                }

                break;
            default:
                break;
        }
    }

    private void onClearSearchClick(View view) {
        updateSearchBarState(true);
        reloadList();
    }

    //-----------------------------------------------------------
    // filter
    //-----------------------------------------------------------

    public void onFilterChanged(int curType, int oldType) {
        // Repaints tabs when the open filter type changes. The tab that was open shows "has
        // filter" if its filter is active and plain otherwise, then the newly opened tab is marked
        // selected and a click event is logged. For example, curType SELLER and oldType NORMAL
        // repaint the normal tab, select the seller tab and log customer_saler_click. The same
        // value twice is a no-op.
        if (curType == oldType) {
            return;
        }
        switch (oldType) {
            case NormalFilter.NORMAL:
                if (getNormalFilter().isActive()) {
                    normalTab.setHasFilter();
                } else {
                    normalTab.setNormal();
                }
                break;
            case SellerFilter.SELLER:
                if (getSellerFilter().isActive()) {
                    sellerTab.setHasFilter();
                } else {
                    sellerTab.setNormal();
                }
                break;
            case BrandFilter.BRAND:
                if (getBrandFilter().isActive()) {
                    brandTab.setHasFilter();
                } else {
                    brandTab.setNormal();
                }
                break;
            case SortFilter.SORT:
                if (getSortFilter().isActive()) {
                    sortTab.setHasFilter();
                } else {
                    sortTab.setNormal();
                }
                break;
            case StatusFilter.STATUS:
                if (getStatusFilter().isActive()) {
                    statusTab.setHasFilter();
                } else {
                    statusTab.setNormal();
                }
                break;
            default:
                break;
        }
        // NONE means the panel closed, so no tab is selected and nothing is logged.
        if (curType == ClueFilterType.NONE) {
            return;
        }
        // Stays empty for types outside the five known ones, which skips logging.
        String event = "";
        switch (curType) {
            case NormalFilter.NORMAL:
                normalTab.setSelected();
                event = "customer_filter_click";
                break;
            case SellerFilter.SELLER:
                sellerTab.setSelected();
                event = "customer_saler_click";
                break;
            case BrandFilter.BRAND:
                brandTab.setSelected();
                event = "customer_brand_click";
                break;
            case SortFilter.SORT:
                sortTab.setSelected();
                event = "customer_order_click";
                break;
            case StatusFilter.STATUS:
                statusTab.setSelected();
                event = "dms_clue_list_level_click";
            default:
                break;
        }
        if (!StringUtils.isEmpty(event)) {
            logEvent(event);
        }
    }

    void onFilterTabClick(View tabView) {
        // Maps the tapped tab's id to its filter constant; an id that matches none leaves the
        // presenter untouched.
        if (tabView.getId() == AppResource.Id.filter_normal) {
            listPresenter.setFilterType(NormalFilter.NORMAL);
        } else if (tabView.getId() == AppResource.Id.filter_seller) {
            listPresenter.setFilterType(SellerFilter.SELLER);
        } else if (tabView.getId() == AppResource.Id.filter_brand) {
            listPresenter.setFilterType(BrandFilter.BRAND);
        } else if (tabView.getId() == AppResource.Id.filter_sort) {
            listPresenter.setFilterType(SortFilter.SORT);
        } else if (tabView.getId() == AppResource.Id.filter_status) {
            listPresenter.setFilterType(StatusFilter.STATUS);
        }
    }

    //-----------------------------------------------------------
    // search
    //-----------------------------------------------------------

    /**
     * 隐藏筛选栏,改变title
     *
     * @param title title
     */
    public void updateTitle(String title) {
        filterLayout.setVisibility(View.GONE);
        // A null or empty title falls back to the default clue title resource.
        if (StringUtils.isEmpty(title)) {
            setToolbarTitle(AppResource.ResString.dms_clue_title);
        } else {
            setToolbarTitle(title);
        }
    }

    public void setupTopBar() {
        // Request code 25 routes the search screen's result to the matching case in
        // onActivityResult.
        setupSearchBar(AppResource.ResString.dms_clue_search_text, 25, TAG);
        setRightTextRes(R.string.dms_add, this::onTopRightClick);
    }

    private void onTopRightClick(View view) {
        showAddMenu();
    }

    private void setupSearchBar(final int textRes, final int reqCode, final String tag) {
        // The only place searchText and clearButton are assigned; until this runs,
        // updateSearchBarState returns early.
        clearButton = (ImageView) findView(AppResource.Id.clear_search);
        searchText = (TextView) findView(AppResource.Id.search_bar_text);
        searchText.setHint(textRes);
        findView(AppResource.Id.title).setVisibility(View.GONE);
        findView(AppResource.Id.search_bar).setVisibility(View.VISIBLE);
        // Hands the current bar text to the search screen as its starting keyword.
        findView(AppResource.Id.search_bar).setOnClickListener(v -> {
            logEvent("searchbar_quanbukehu_click");
            Intent intent = new Intent(this, ClueSearchActivity.class);
            intent.putExtra("tag", tag);
            intent.putExtra("hint", getString(AppResource.ResString.dms_clue_search_text));
            intent.putExtra("keyword", searchText.getText());
            startActivityForResult(intent, reqCode);
        });
        findView(AppResource.Id.left_btn).setVisibility(View.VISIBLE);
        findView(AppResource.Id.left_btn).setOnClickListener(v -> onBackPressed());
    }

    /**
     * 切换搜索栏显示状态
     *
     * @param isEmpty 是否切换为无关键字的状态
     */
    public void updateSearchBarState(boolean isEmpty) {
        // The null guard turns calls made before setupSearchBar into no-ops.
        if (searchText == null) {
            return;
        }
        // The cast relies on the search text sitting inside a FrameLayout.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) searchText.getLayoutParams();
        // The empty look is a centered, wrap-width hint with a search icon and no clear button.
        // The keyword look is full-width, left-aligned text with the clear button shown.
        if (isEmpty) {
            lp.gravity = Gravity.CENTER;
            searchText.setCompoundDrawablesWithIntrinsicBounds(AppResource.Drawable.icon_search, 0, 0, 0);
            searchText.setText(null);
            clearButton.setVisibility(View.GONE);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            searchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            searchText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            clearButton.setVisibility(View.VISIBLE);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The params are set back on the view so the width and gravity changes take effect.
        searchText.setLayoutParams(lp);
    }

    /**
     * 重新加载列表
     */
    public void reloadList() {
        // Reset the presenter, close any panel, reload with the query it still holds, then clear
        // filter state and tab looks.
        listPresenter.reset();
        listPresenter.setFilterType(ClueFilterType.NONE);
        listPresenter.loadQuery(listPresenter.getQuery());
        resetFilters();
    }

    public void onClueEdited(long clueId, int pos) {
        // Closes any filter panel before the presenter refreshes around the edited clue.
        listPresenter.setFilterType(ClueFilterType.NONE);
        listPresenter.reloadAfterClueEdit(clueId, pos);
    }

    public ClueFilterType getFilterType() {
        if (filterType == null) {
            filterType = new ClueFilterType();
        }
        return filterType;
    }

    public NormalFilter getNormalFilter() {
        if (normalFilter == null) {
            normalFilter = new NormalFilter();
        }
        return normalFilter;
    }

    public SellerFilter getSellerFilter() {
        if (sellerFilter == null) {
            sellerFilter = new SellerFilter();
        }
        return sellerFilter;
    }

    public BrandFilter getBrandFilter() {
        if (brandFilter == null) {
            // Unlike the other filters, this one comes from a factory method.
            brandFilter = BrandFilter.create();
        }
        return brandFilter;
    }

    public SortFilter getSortFilter() {
        if (sortFilter == null) {
            sortFilter = new SortFilter();
        }
        return sortFilter;
    }

    public StatusFilter getStatusFilter() {
        if (statusFilter == null) {
            statusFilter = new StatusFilter();
        }
        return statusFilter;
    }

    public void updateFilterVisibility(boolean isClue) {
        // The seller tab shows only for clues and the brand tab is always hidden. The status tab
        // is marked as filtered.
        sellerTab.setVisibility(isClue ? View.VISIBLE : View.GONE);
        brandTab.setVisibility(View.GONE);
        statusTab.setHasFilter();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    @Override
    public void onBackPressed() {
        // With no filter open, an open sub-filter is closed first, and only then does default
        // back handling run. Otherwise back just resets the filter type to NONE.
        if (listPresenter.isFilterClosed()) {
            if (listPresenter.isSubFilter()) {
                listPresenter.closeSubFilter();
            } else {
                super.onBackPressed();
            }
        } else {
            listPresenter.setFilterType(ClueFilterType.NONE);
        }
    }

    public void showFilterLayout() {
        // Shows the filter row with only the normal, brand and status tabs left visible.
        filterLayout.setVisibility(View.VISIBLE);
        sellerTab.setVisibility(View.GONE);
        sortTab.setVisibility(View.GONE);
        statusTab.setHasFilter();
    }

    // 群发短信
    public void sendMessage(ArrayList<ClueContact> senders, MsgModelDetail model) {
        // Exactly 50 recipients still passes; 51 or more only shows a toast. Request 85 brings the
        // send result back.
        if (senders.size() > 50) {
            ToastUtils.show("群发短信限制50人");
        } else {
            // 跳转到消息发送界面
            Intent intent = new Intent(this, MsgSendActivity.class);
            intent.putParcelableArrayListExtra("sender", senders);
            intent.putExtra("model", model);
            intent.putExtra("is_from_sender", true);
            startActivityForResult(intent, 85);
        }
    }

    private void resetFilters() {
        // The status filter is always cleared. The other filters are cleared only when their tab
        // reports being filtered, and the seller and brand filters are refreshed after clearing.
        getStatusFilter().clear();
        if (normalTab.isFiltered()) {
            getNormalFilter().clear();
            normalFilter.clear();
        }
        if (sellerTab.isFiltered()) {
            getSellerFilter().clear();
            sellerFilter.refresh();
        }
        if (brandTab.isFiltered()) {
            getBrandFilter().clear();
            brandFilter.refresh();
        }
        if (sortTab.isFiltered()) {
            getSortFilter().clear();
        }

        // All tabs go back to plain except status, which is left selected.
        normalTab.setNormal();
        sellerTab.setNormal();
        brandTab.setNormal();
        sortTab.setNormal();
        statusTab.setSelected();
    }

    private void doSearch(String keyword) {
        // Like reloadList, but it sets the keyword and clears the seller and brand ids before
        // loading, and it does not change the filter type.
        listPresenter.reset();
        listPresenter.getQuery().keyword = keyword;
        listPresenter.getQuery().sellerId = null;
        listPresenter.getQuery().brandId = null;
        listPresenter.loadQuery(listPresenter.getQuery());
        resetFilters();
        // Overrides the selected status look that resetFilters just set.
        statusTab.setNormal();
    }

    public void setStatusText(String text) {
        statusTab.setFilterText(text);
    }

    public void setSortText(String text) {
        // Longer labels are cut to four characters; for example, "Newest first" becomes "Newe".
        // Null or short text passes through unchanged.
        if (StringUtils.isNotEmpty(text) && text.length() > 4) {
            text = text.substring(0, 4);
        }
        sortTab.setFilterText(text);
        sortTab.setHasFilter();
    }
}
