/*
 * Drives the clue list screen from one shared ClueQuery and the filter objects passed to the
 * constructor. init wires the list and schedules the first load. loadQuery pages by the count of
 * rows already shown, and renderResult either appends rows or shows the empty or no-more state.
 * setFilterType opens a bottom dialog for the level, status or seller filter. A pick goes through
 * applyFilters into the query, which clears the list and reloads, and dismissing the dialog resets
 * the open tab to NONE. setListener must come before init, since every step calls the activity.
 */
package com.lorrenix.bentley.dms.presenter.clue;

import android.content.Intent;

import com.lorrenix.bentley.basic.module.base.ChoiceOption;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.dms.activity.clue.ClueActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueDetailActivity;
import com.lorrenix.bentley.dms.adapter.clue.ClueListAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.constant.ClientLevel;
import com.lorrenix.bentley.dms.constant.ClientStatus;
import com.lorrenix.bentley.dms.domain.ClueContact;
import com.lorrenix.bentley.dms.domain.ClueItem;
import com.lorrenix.bentley.dms.domain.ClueListResponse;
import com.lorrenix.bentley.dms.domain.MsgModelDetail;
import com.lorrenix.bentley.dms.domain.SellerItem;
import com.lorrenix.bentley.dms.model.ClueQuery;
import com.lorrenix.bentley.dms.model.filter.BrandFilter;
import com.lorrenix.bentley.dms.model.filter.ClueFilterType;
import com.lorrenix.bentley.dms.model.filter.NormalFilter;
import com.lorrenix.bentley.dms.model.filter.OptionFilter;
import com.lorrenix.bentley.dms.model.filter.SellerFilter;
import com.lorrenix.bentley.dms.model.filter.SortFilter;
import com.lorrenix.bentley.dms.model.filter.StatusFilter;
import com.lorrenix.bentley.entry.model.DmsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 线索列表：按 query 分页取线索；打开一个筛选时列出它的选项，选中后按新条件重新加载。
 * 选客户发短信时（is_select_sender），点一行把该客户加进收信人并回到短信页。
 */
public class ClueListPresenter {

    /**
     * Kept as the caller's instances, so the screen that built them sees every change made here.
     */
    private final ClueFilterType filterType;
    private final NormalFilter normalFilter;
    private final BrandFilter brandFilter;
    private final SellerFilter sellerFilter;
    private final StatusFilter statusFilter;
    private final SortFilter sortFilter;
    /**
     * One query reused for every load; the screen edits it through getQuery, for example to set a
     * keyword before the first load.
     */
    private final ClueQuery query = new ClueQuery();
    private ClueActivity listener;
    private PullRecycleView recycler;
    private ClueListAdapter adapter;
    /**
     * True when the list is opened to pick a message recipient; a row click then returns the
     * contact instead of opening the detail page.
     */
    private boolean selectSender;
    private ArrayList<ClueContact> senders = new ArrayList<>();
    private MsgModelDetail model;

    public ClueListPresenter(ClueFilterType filterType, NormalFilter normalFilter, BrandFilter brandFilter,
                             SellerFilter sellerFilter, StatusFilter statusFilter, SortFilter sortFilter) {
        this.filterType = filterType;
        this.normalFilter = normalFilter;
        this.brandFilter = brandFilter;
        this.sellerFilter = sellerFilter;
        this.statusFilter = statusFilter;
        this.sortFilter = sortFilter;
    }

    public void setListener(ClueActivity listener) {
        this.listener = listener;
    }

    public void init() {
        listener.setupTopBar();
        listener.showFilterLayout();
        // The manager flag decides both whether the filters are shown and whether rows show the
        // seller.
        listener.updateFilterVisibility(UserSession.getInstance().isManager());
        handleIntent(listener.getIntent());
        recycler = listener.findViewById(AppResource.Id.recycler_pull);
        recycler.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(listener));
        adapter = new ClueListAdapter(listener);
        adapter.setShowSeller(UserSession.getInstance().isManager());
        // The load-more footer fetches the next page with the same query.
        adapter.setFooterLayout(AppResource.Layout.view_item_load_more, () -> loadQuery(query));
        adapter.setNoMoreView(AppResource.Layout.view_item_no_more);
        adapter.setOnItemClickListener(this::onClueClick);
        recycler.setAdapter(adapter);
        // The first page loads once the screen has applied what it was opened with (a keyword).
        recycler.post(() -> loadQuery(query));
    }

    /** 短信页传来的收信人与模板 */
    public void handleIntent(Intent intent) {
        // The current value is the default, so a later intent without the extra keeps the mode as
        // it was.
        selectSender = intent.getBooleanExtra("is_select_sender", selectSender);
        ArrayList<ClueContact> list = intent.getParcelableArrayListExtra("sender");
        // A missing list or template leaves the previous one in place.
        if (list != null) {
            senders = list;
        }
        MsgModelDetail detail = intent.getParcelableExtra("model");
        if (detail != null) {
            model = detail;
        }
    }

    private void onClueClick(int position) {
        ClueItem item = adapter.getItem(position);
        if (selectSender) {
            ClueContact contact = new ClueContact();
            contact.clientId = item.clientId;
            contact.name = item.name;
            contact.mobile = item.mobile;
            // The contact is appended to the list that came from the message page, and the whole
            // list goes back with the template.
            senders.add(contact);
            listener.sendMessage(senders, model);
        } else {
            // 70 is the request code for the detail page's result.
            listener.startActivityForResult(ClueDetailActivity.newIntentWithPosition(listener, item.clueId, position), 70);
        }
    }

    public ClueQuery getQuery() {
        return query;
    }

    public void reset() {
        // After clear the data count is 0, so the next loadQuery starts from the top.
        adapter.clear();
        query.page = 0;
    }

    public void loadQuery(ClueQuery clueQuery) {
        // The page field gets the number of rows already loaded, not a page index: with 20 rows
        // shown the request carries 20, and with none it carries 0.
        clueQuery.page = adapter.getDataCount();
        listener.addSubscription(ClientService.getInstance().getClues(clueQuery)
                .compose(ErrorTransformer.create(listener, new ResponseCallback() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A server-side failure ends the loading footer and shows the server's
                        // message.
                        recycler.finishLoading(false, errorMessage);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A network error takes over the whole screen only while no rows are
                        // shown; otherwise the loaded rows stay visible.
                        recycler.showNetError(adapter.getDataCount() == 0);
                    }
                }))
                .subscribe(this::renderResult));
    }

    private void renderResult(ClueListResponse resp) {
        // A null or empty page means the end of the data: with 0 rows shown the empty view
        // appears, with 40 rows shown the no-more footer appears.
        if (resp == null || resp.list == null || resp.list.isEmpty()) {
            if (adapter.getDataCount() == 0) {
                listener.showEmpty();
            } else {
                adapter.showNoMore();
            }
            return;
        }
        listener.showContent();
        // The total is set before the rows are added.
        adapter.setTotal(resp.total);
        adapter.addAll(resp.list);
    }

    /** 详情页改过的线索：按当前条件重新加载 */
    public void reloadAfterClueEdit(long clueId, int pos) {
        reset();
        loadQuery(query);
    }

    public void setFilterType(int type) {
        // The old tab is read before the overwrite so the screen can update both the old tab and
        // the new one.
        int old = filterType.type;
        filterType.type = type;
        listener.onFilterChanged(type, old);
        // Only the level, status and seller tabs open a dialog; any other value, NONE included,
        // only notifies the screen.
        if (type == NormalFilter.NORMAL) {
            showOptions(normalFilter, Arrays.asList(ClientLevel.options()));
        } else if (type == StatusFilter.STATUS) {
            showOptions(statusFilter, Arrays.asList(ClientStatus.options()));
        } else if (type == SellerFilter.SELLER) {
            // The seller list is fetched again each time the tab opens; errors go to
            // ErrorTransformer with no callback of its own.
            listener.addSubscription(ClientService.getInstance().getSellerList(new DmsRequest())
                    .compose(ErrorTransformer.create(listener, null))
                    .subscribe(this::showSellers));
        }
    }

    private void showSellers(List<SellerItem> sellers) {
        List<ChoiceOption> options = new ArrayList<>();
        for (SellerItem seller : sellers) {
            // Each seller is wrapped as an option: the label is the name, and the value is the id
            // narrowed to int.
            options.add(new ChoiceOption() {
                @Override
                public String getLabel() {
                    return seller.name;
                }

                @Override
                public int getValue() {
                    return seller.id.intValue();
                }
            });
        }
        showOptions(sellerFilter, options);
    }

    private void showOptions(OptionFilter filter, List<? extends ChoiceOption> options) {
        CharSequence[] labels = new CharSequence[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options.get(i).getLabel();
        }
        BottomSelectDialog dialog = new BottomSelectDialog(listener, "", labels, (position, item) -> {
            // The dialog position indexes the same list the labels were built from, so label i and
            // option i match.
            filter.selected = options.get(position);
            applyFilters();
        });
        // Runs after a pick and after a cancel alike; closeSubFilter then sets the tab back to
        // NONE.
        dialog.setOnDismissListener(d -> closeSubFilter());
        dialog.show();
    }

    private void applyFilters() {
        query.level = normalFilter.value();
        query.status = statusFilter.value();
        // The int seller value is widened back to long; no chosen seller means null, which drops
        // the seller condition.
        query.sellerId = sellerFilter.value() == null ? null : sellerFilter.value().longValue();
        // The status text on the tab changes only when a status is chosen.
        if (statusFilter.isActive()) {
            listener.setStatusText(statusFilter.selected.getLabel());
        }
        reset();
        loadQuery(query);
    }

    /** 没有打开任何筛选 */
    public boolean isFilterClosed() {
        return filterType.type == ClueFilterType.NONE;
    }

    public boolean isSubFilter() {
        return false;
    }

    public void closeSubFilter() {
        // Once the type is NONE this guard stops the call, so a closed filter does not notify the
        // screen again.
        if (filterType.type != ClueFilterType.NONE) {
            setFilterType(ClueFilterType.NONE);
        }
    }
}
