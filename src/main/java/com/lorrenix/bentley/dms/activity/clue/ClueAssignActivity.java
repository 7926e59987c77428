/*
 * Lists unassigned clues page by page and lets the user pick some to hand to a seller. Each load
 * asks ClientService.getUnassignedClues for rows starting at the adapter's current count, so later
 * pages append. onResume clears and reloads unless a seller choice is pending. The top-right text
 * toggles a select mode that shows checkboxes and a bottom bar with select-all and assign.
 * Assigning sends the selected ids to SellerChooseActivity under request 82; on success the screen
 * finishes if every clue was selected and refreshes the list otherwise.
 */
package com.lorrenix.bentley.dms.activity.clue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.dms.adapter.clue.ClueAssignAdapter;
import com.lorrenix.bentley.dms.domain.ClueAssignPage;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.entry.request.FollowUpQuery;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class ClueAssignActivity extends AbsActivity {

    private ImageView leftBtn;
    private PullRecycleView recycleView;
    private ClueAssignAdapter adapter;
    private Subscription loadSubscription;
    private LinearLayout bottomLayout;
    private TextView selectCountText;
    private TextView assignBtn;
    private TextView rightText;
    private boolean selectMode = false;
    private View selectAllBtn;

    /**
     * Set when the seller chooser is launched so that returning to this screen does not clear and
     * reload the list. It is reset only on a RESULT_OK for request 82.
     */
    private boolean waitingResult = false;

    /**
     * The server-side total from the first page. It is compared with the selection size to decide
     * whether everything was assigned.
     */
    private int totalCount;


    @Override
    protected int getLayoutId() {
        return AppResource.Layout.dms_activity_assign;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindViews();
        initView();
    }

    private void bindViews() {
        rightText = (TextView) findView(AppResource.Id.right_txt);
        leftBtn = (ImageView) findView(AppResource.Id.left_btn);
        recycleView = (PullRecycleView) findView(AppResource.Id.recycle_view);
        bottomLayout = (LinearLayout) findView(AppResource.Id.bottom_layout);
        selectAllBtn = findView(AppResource.Id.btn_select_all);
        selectCountText = (TextView) findView(AppResource.Id.tv_select_count);
        assignBtn = (TextView) findView(AppResource.Id.btn_assign);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first makes onReload start at 0, which shows the loading view and fetches a
        // fresh first page.
        if (!waitingResult) {
            adapter.clear();
            onReload();
        }
    }

    private void initView() {
        setToolbarTitleRes(AppResource.ResString.dms_title_item_assign);
        setEmptyIcon(AppResource.Drawable.icon_empty_client);
        setEmptyText(AppResource.ResString.dms_empty_clue);
        rightText.setCompoundDrawablePadding(DensityUtils.dpToPx(5.0F));
        // Starts outside select mode, with the assign action, no bottom bar and the back button
        // visible.
        setSelectMode(false);
        rightText.setOnClickListener(this::onTopRightClick);

        recycleView.setLayoutManager(createLayoutManager());
        adapter = new ClueAssignAdapter(this);
        adapter.setSelectListener(this::updateSelectCount);
        // Scrolling to the end calls onReload again, which appends the next page because start
        // follows the adapter count.
        adapter.setLoadMoreListener(this::onReload);
        adapter.init();
        recycleView.setAdapter(adapter);
        selectAllBtn.setSelected(false);
        selectAllBtn.setOnClickListener(this::onSelectAllClick);

        assignBtn.setOnClickListener(this::onAssignClick);
    }

    private void onTopRightClick(View v) {
        // Entering select mode drops any earlier selection and shows checkboxes. A second tap goes
        // through the exit confirmation.
        if (!selectMode) {
            selectAllBtn.setSelected(false);
            adapter.selectAll(false);
            adapter.setSelectMode(true);
            adapter.showCheckbox();
            setSelectMode(true);
        } else {
            confirmExitSelect();
        }
    }

    private void updateSelectCount(boolean allSelected, int count) {
        selectAllBtn.setSelected(allSelected);
        String selectCount = String.valueOf(count);
        // Highlights the count inside the formatted string in orange; for example, count 3 colors
        // the "3".
        selectCountText.setText(ColorSpanUtils.highlightText(getString(AppResource.ResString.dms_select_count, selectCount), selectCount, ContextCompat.getColor(this, AppResource.Color2.orange_FF9933)));
    }

    private void onSelectAllClick(View view) {
        // Toggles based on the button's own selected state, and the adapter mirrors it.
        if (view.isSelected()) {
            selectAllBtn.setSelected(false);
            adapter.selectAll(false);
        } else {
            selectAllBtn.setSelected(true);
            adapter.selectAll(true);
        }
    }

    /**
     * 已选中待分配的客户
     */
    private List<Long> selectedIds = new ArrayList<>();

    /**
     * True when the selection size equals totalCount; for example, 20 of 20 selected finishes the
     * screen after assignment instead of refreshing.
     */
    private boolean selectedAll = false;


    private void onAssignClick(View view) {
        selectedIds = adapter.getSelectedIds();
        // A null or empty selection only shows a toast and stays in select mode.
        if (selectedIds == null || selectedIds.size() == 0) {
            ToastUtils.show("请先选择要分配的客户");
            return;
        }
        if (selectedIds.size() == totalCount) {
            selectedAll = true;
        } else {
            selectedAll = false;
        }
        waitingResult = true;
        SellerChooseActivity.startBatch(this, 82, (Serializable) selectedIds);
    }


    private void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Every mode switch resets the shown count to 0.
        String selectCount = "0";
        selectCountText.setText(ColorSpanUtils.highlightText(getString(AppResource.ResString.dms_select_count, selectCount), selectCount, ContextCompat.getColor(this, AppResource.Color2.orange_FF9933)));
        if (selectMode) {
            rightText.setText(AppResource.ResString.dms_cancel);
            rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rightText.setTextColor(ActivityCompat.getColor(this, AppResource.Color2.orange_FF8903));
            bottomLayout.setVisibility(View.VISIBLE);
            leftBtn.setVisibility(View.GONE);
        } else {
            rightText.setText(AppResource.ResString.dms_assign);
            rightText.setCompoundDrawablesWithIntrinsicBounds(AppResource.Drawable.dms_icon_transfer, 0, 0, 0);
            rightText.setTextColor(ActivityCompat.getColor(this, AppResource.Color2.black_373737));
            bottomLayout.setVisibility(View.GONE);
            leftBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 有选中项时,退出选择模式要确认
     */
    private void confirmExitSelect() {
        selectedIds = adapter.getSelectedIds();
        if (selectedIds.size() != 0) {
            DialogUtils.showConfirm(
                    this,
                    null,
                    "用户没有进行分配,是否要取消?",
                    "确定", this::onExitConfirmed,
                    "取消", null
            );
        } else {
            setSelectMode(false);
            adapter.setTotal(totalCount);
            selectAllBtn.setSelected(false);
            adapter.selectAll(false);
            adapter.setSelectMode(false);
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        setSelectMode(false);
        adapter.setTotal(totalCount);
        selectAllBtn.setSelected(false);
        adapter.selectAll(false);
        adapter.setSelectMode(false);
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Cancels any in-flight request so only the latest page reaches handleResult.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }

        final FollowUpQuery query = new FollowUpQuery();
        query.start = adapter.getCount();
        // The full loading view appears only for the first page; later pages rely on the list's
        // own footer.
        if (query.start == 0) {
            showLoading();
        }
        Subscription subscription = ClientService.getInstance().getUnassignedClues(query)
                .compose(RequestTransformer.create(this, new ResponseCallback() {
                    @Override
                    public void onRefused(String code, String message) {
                        hideLoading();
                        recycleView.finishLoading(false, message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // The first argument is true only for a first-page failure.
                        recycleView.showNetError(query.start == 0);
                    }
                }))
                .subscribe((ClueAssignPage result) -> {
                    handleResult(query, result);
                });
        loadSubscription = subscription;
        subscriptions.add(subscription);
    }

    private void handleResult(FollowUpQuery query, ClueAssignPage result) {
        // First page only: an empty result shows the empty view and hides the assign action.
        // Otherwise it records the total and shows checkboxes again if select mode is on.
        if (query.start == 0) {

            if (result.list == null || result.list.size() == 0) {
                showEmpty();
                rightText.setVisibility(View.GONE);
                return;
            }
            showContent();
            rightText.setVisibility(View.VISIBLE);
            totalCount = result.total;
            adapter.setTotal(totalCount);
            if (selectMode) adapter.showCheckbox();
        }
        // After the first page, rows go straight to the adapter.
        adapter.setData(result.list);
        recycleView.finishRefresh();
        // Unticks select-all whenever the adapter's count differs from the size of the page just
        // received.
        if (result.list.size() != adapter.getCount()) {
            selectAllBtn.setSelected(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 82:
                // Other result codes leave waitingResult as it is.
                if (resultCode == RESULT_OK) {
                    waitingResult = false;
                    if (selectedAll) {
                        finish();
                    } else {
                        adapter.refreshAll();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back in select mode goes through the same confirmation as the cancel text; otherwise it
        // just closes.
        if (selectMode) {
            confirmExitSelect();
        } else {
            finish();
        }
    }
}
