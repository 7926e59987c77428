/*
 * Shows a checkable list of areas fetched from the server and hands the checked ones back to the
 * caller as the activity result. initData binds the list, reads the preselected areas and the
 * caller id from the intent, builds the toolbar and adapter, and then requests the area list. The
 * adapter's checkbox listener edits selectedAreas in place, and returnResult reads that same list.
 * selectedNames holds the names passed in at launch, so returnResult can tell whether the
 * selection changed. On the first visit from the receive flow, it also loads a preset area list
 * and flags the result so the caller goes on to brand selection.
 */
package com.lorrenix.bentley.seek.ui.receive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.domain.model.Area;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;

import rx.Subscription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AreaSelectActivity extends AbsActivity {


    RecyclerView recyclerView;
    private AreaAdapter adapter;

    /**
     * Names of the areas passed in at launch. It is filled once in readIntent and only read after
     * that, as the baseline that returnResult compares against.
     */
    private HashSet<String> selectedNames = new HashSet<>();
    /**
     * The current selection, which the adapter's checkbox listener edits in place. It may be
     * replaced wholesale by the intent extra in readIntent or by the server list in
     * loadRemoteAreas.
     */
    private List<Area> selectedAreas = new ArrayList<>();
    // 来源Activity
    private int fromActivityId = 0;
    /**
     * Set only in setupList, on a receive-flow visit while the stored flag is still false. It lets
     * loadRemoteAreas run and makes returnResult answer RESULT_OK with a to_select_brand extra.
     */
    private boolean toSelectBrand = false;

    // 选区
    private static final int FROM_RECEIVE = 1;
    // 拿区
    private static final int FROM_CAR_SOURCE_DETAIL = 2;


    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.data_list_rv);
    }

    /**
     * @param selectedAreas 已经选中的区域
     * @param fromActivity  来源
     */
    public static Intent newIntent(Context context, ArrayList<Area> selectedAreas, int fromActivity) {
        // readIntent reads these two extra keys back, so both places must use the same strings.
        Intent intent = new Intent();
        intent.setClass(context, AreaSelectActivity.class);
        intent.putExtra("from_activity_id", fromActivity);
        intent.putExtra("selected_area_info", selectedAreas);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_area_select;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters. bindViews must run before setupList uses recyclerView, and readIntent
        // must run before setupList branches on fromActivityId. setupList creates the adapter that
        // onReload clears, so onReload cannot come earlier.
        super.initData(savedInstanceState);

        bindViews();
        readIntent(getIntent());
        setupList();
        onReload();
        loadRemoteAreas();
    }

    private void readIntent(Intent intent) {
        Bundle b = null;
        if (intent != null) {
            b = getIntent().getExtras();
        }

        // A missing key keeps the field's default. A fromActivityId of 0 matches neither FROM_
        // constant, so setupList then sets no title and no right button.
        if (b != null) {
            if (b.containsKey("selected_area_info")) {
                selectedAreas = (List<Area>) b.getSerializable("selected_area_info");
            }

            if (b.containsKey("from_activity_id")) {
                fromActivityId = b.getInt("from_activity_id");
            }
        }

        // A null extra becomes an empty list. Otherwise each name is copied into the separate
        // selectedNames set, so later edits to selectedAreas leave the baseline unchanged.
        if (selectedAreas == null) {
            selectedAreas = new ArrayList<>();
        } else {
            // copy!
            for (int i = 0; i < selectedAreas.size(); i++) {
                selectedNames.add(selectedAreas.get(i).name);
            }
        }
    }


    private void setupList() {

        if (fromActivityId == FROM_RECEIVE) {
            setToolbarTitleRes(R.string.seek_area_select);

            int buttonText = R.string.ensure;
            // On the first receive-flow visit the stored flag is false, so the button shows the
            // next-step label and toSelectBrand is set. Writing the flag right away means every
            // later visit shows the ensure label and skips the brand step.
            if (!LocalStorage.getBoolean("receive_area_select_next", false)) {
                buttonText = R.string.common_next_step;

                toSelectBrand = true;
                LocalStorage.putBoolean("receive_area_select_next", true);
            }
            setRightTextRes(buttonText, v -> {
                returnResult();
            });
        } else if (fromActivityId == FROM_CAR_SOURCE_DETAIL) {
            setToolbarTitleRes(R.string.seek_area_of_car);

            setRightTextRes(R.string.ensure, v -> {
                // In car-source mode an empty selection blocks returning; the toast asks the user
                // to pick an area first.
                if (selectedAreas == null || selectedAreas.size() == 0) {
                    ToastUtils.show("请选择拿车区域");
                    return;
                }
                returnResult();
            });
        }

        setRightTextColor(R.color.black_373737);

        //设置布局管理器
        recyclerView.setLayoutManager(createLinearLayoutManager());
        recyclerView.setHasFixedSize(true);
        adapter = new AreaAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs only when toSelectBrand was set in setupList. On success it swaps selectedAreas for the
     * server's areaList and redraws, so those areas show as checked. Later checkbox edits then
     * change that list rather than the one passed in.
     */
    private void loadRemoteAreas() {
        if (fromActivityId != FROM_RECEIVE || !toSelectBrand) {
            return;
        }

        DeviceParams params = new DeviceParams();

        Subscription disposable = SeekServiceProvider.getService().getReceiveBrand(params)
                .compose(RequestTransformer.toResponse(this, new Callback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        showError(msg);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showNetworkError();
                    }
                }))
                .subscribe(res -> {
                    selectedAreas = res.result.areaList;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });

        // Registered in the inherited subscriptions collection together with the request made in
        // onReload.
        subscriptions.add(disposable);
    }

    /**
     * Shows progress, empties the adapter and fetches the full area list. initData also calls it,
     * so the first load and any reload take the same path.
     */
    @Override
    protected void onReload() {
        super.onReload();

        showProgress();
        adapter.clearItems();

        //得到区域列表
        DeviceParams params = new DeviceParams();
        Subscription disposable = ApiClient.getInstance().fetchAreas(params)
                .compose(RequestTransformer.withToastHandler(this, new Callback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showNetworkError();
                    }
                }))
                .subscribe(
                        // 请求成功，返回列表信息
                        list -> {
                            // Drops every entry named 全国. i steps back after each removal so that
                            // the element shifted into slot i is checked as well. For example, [A,
                            // 全国, 全国, B] becomes [A, B].
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).name != null && list.get(i).name.equals("全国")) {
                                    list.remove(i);
                                    i--;
                                }
                            }

                            showContent();

                            adapter.addItems(list);
                        }

                );

        subscriptions.add(disposable);
    }

    private void returnResult() {
        // changed is true when the sizes differ or when any current name is missing from the
        // launch names. For example, launched with {X, Y} and now {X, Z}: the sizes match but Z is
        // new, so changed. An unchanged selection returns RESULT_CANCELED with no area extra,
        // unless toSelectBrand forces RESULT_OK.
        int resultCode = RESULT_CANCELED;
        boolean changed = false;
        if (selectedAreas.size() != selectedNames.size()) {
            changed = true;
        } else {
            for (int i = 0; i < selectedAreas.size(); i++) {
                if (!selectedNames.contains(selectedAreas.get(i).name)) {
                    changed = true;
                }
            }
        }

        Intent retIntent = new Intent();
        if (changed) {
            resultCode = RESULT_OK;

            // selectedAreas is declared as a List, so it is cast to put it in the intent as a
            // Serializable extra.
            retIntent.putExtra("selected_area_info", (Serializable) selectedAreas);
        }

        if (toSelectBrand) {
            resultCode = RESULT_OK;

            retIntent.putExtra("to_select_brand", true);
        }

        setResult(resultCode, retIntent);
        finish();
    }


    /**
     * Binds each Area to a row whose checkbox mirrors whether that area is in the activity's
     * selectedAreas.
     */
    private class AreaAdapter extends BaseRecyclerAdapter<Area, AreaViewHolder> {

        /**
         * Raised while onBindViewHolder sets the checkbox state, so the listener does not treat
         * that change as a user toggle.
         */
        private volatile boolean suppressListener = false;

        public AreaAdapter(Context context) {
            super(context);
        }

        @Override
        public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AreaViewHolder(getContext(), parent);
        }

        @Override
        public void onBindViewHolder(AreaViewHolder holder, int position) {

            if (position < items.size()) {
                final Area item = items.get(position);

                holder.nameText.setText(item.getName());


                // The listener is attached again on every bind because holders are recycled. It
                // matches by name: on uncheck it removes the first match, and on check it appends
                // the item only when no entry with that name exists, so no duplicates are added.
                holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                    if (suppressListener) {
                        return;
                    }

                    boolean found = false;
                    for (int i = 0; i < selectedAreas.size(); i++) {
                        if (selectedAreas.get(i).name.equals(item.name)) {
                            found = true;

                            if (!isChecked) {
                                selectedAreas.remove(i);
                                break;
                            }
                        }
                    }
                    if (!found && isChecked) {
                        selectedAreas.add(item);
                    }
                });

                // The initial checked state comes from an areaId match against selectedAreas. The
                // flag is cleared afterwards so that real taps reach the listener.
                suppressListener = true;
                boolean started = false;
                for (int i = 0; i < selectedAreas.size(); i++) {
                    if (selectedAreas.get(i).areaId == item.areaId) {
                        holder.checkBox.setChecked(true);
                        started = true;
                    }
                }
                if (!started) {
                    holder.checkBox.setChecked(false);
                }

                suppressListener = false;

                // A tap on the row flips the checkbox, which runs the listener above through the
                // normal add/remove path.
                holder.itemView.setOnClickListener(view -> holder.checkBox.setChecked(!holder.checkBox.isChecked()));
            }
        }
    }

    final class AreaViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView nameText;

        private void bindViews(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.area_check_box);
            nameText = (TextView) view.findViewById(R.id.area_name_tv);
        }

        public AreaViewHolder(Context context, ViewGroup parent) {
            // The row is inflated against parent for its layout params but not attached;
            // RecyclerView attaches it itself.
            super(LayoutInflater.from(context).inflate(R.layout.seek_item_area_multiple, parent, false));
            bindViews(itemView);
        }
    }
}
