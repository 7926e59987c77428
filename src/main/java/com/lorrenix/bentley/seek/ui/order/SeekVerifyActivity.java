/*
 * Shows one verification card, business or person, picked by the integer type in the launching
 * intent, and refreshes it from VerifyHelper.fetchVerifyWithAdmittance on create and on every
 * resume. bindItems turns the returned AuthInfo into VerifyItem values, and VerifyAdapter hands
 * each one to VerifyViewHolder.setData for display. For business, an admitted result posts
 * SwitchState(true) on RxBus. For person, verify state 20 posts ToggleState(true) and closes the
 * page. readIntentExtras must run before setupViews and bindItems, because both switch on
 * verifyType.
 */
package com.lorrenix.bentley.seek.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basicbiz.verify.VerifyHelper;
import com.lorrenix.bentley.entry.domain.AuthInfo;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.base.BaseSeekActivity;
import com.lorrenix.bentley.seek.state.SwitchState;
import com.lorrenix.bentley.seek.state.ToggleState;

import java.util.ArrayList;

/**
 * 认证页面
 *
 */
public class SeekVerifyActivity extends BaseSeekActivity {
    private static final String PARAM_TYPE = "";

    /**
     * The values callers pass to newIntent; bindItems adds no item for any other value, so the
     * list stays empty.
     */
    public static final int TYPE_PERSON = 2;
    public static final int TYPE_BUSINESS = 1;

    /**
     * Stays 0, which matches neither type, when the intent carries no type extra.
     */
    private int verifyType = 0;

    private VerifyAdapter adapter;

    public static Intent newIntent(Context context, int type) {
        Intent intent = new Intent(context, SeekVerifyActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_seek_verify;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Must come first: setupViews picks the title from verifyType.
        readIntentExtras();
        setupViews();

        onReload();
    }

    private void setupViews() {
        RecyclerView verifyListView = findView(R.id.seek_verify_list);

        String title = "";

        switch (verifyType) {
            case TYPE_BUSINESS:
                title = "";
                break;
            case TYPE_PERSON:
                title = "";
                break;
            default:
                break;
        }
        setToolbarTitle(title);

        verifyListView.setLayoutManager(createLinearLayoutManager());
        SepMarginLeftLine line = new SepMarginLeftLine(0, DensityUtils.dpToPx(10.0F));
        line.setLineColor(ContextCompat.getColor(this, R.color.bg_grey));
        verifyListView.addItemDecoration(line);

        adapter = new VerifyAdapter(this);
        verifyListView.setAdapter(adapter);
        // The right-hand text view gets the same title string as the toolbar.
        SeekNavigator.updateViewText(this, findView(R.id.right_txt), title);
    }

    private void readIntentExtras() {

        Intent intent = getIntent();
        // A missing extra gives 0, so the page shows only an empty list.
        verifyType = intent.getIntExtra(PARAM_TYPE, 0);
    }

    @Override
    protected void onReload() {
        showProgress();

        // showProgress is undone by showContent at the top of bindItems once the fetch emits.
        addSubscription(VerifyHelper.fetchVerifyWithAdmittance(this, createCallback())
                .subscribe(this::bindItems));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here refreshes the card after the user comes back from the verification flow
        // that a card click starts.
        onReload();
    }

    /**
     * Builds at most one item for the current verifyType, then replaces the adapter's contents
     * with it.
     */
    public void bindItems(AuthInfo authInfo) {
        showContent();

        ArrayList<VerifyItem> items = new ArrayList<>();

        switch (verifyType) {
            case TYPE_BUSINESS: {
                VerifyItem item = new VerifyItem();
                item.title = "";
                item.desc = "申请订单宝，需要企业签章人授权才能使用服务";
                item.iconRes = R.drawable.seek_verify_loan_icon;

                // Only the not-admitted branch sets statusText. buttonText is never set for
                // business, so setData always shows the status view for this card.
                if(authInfo.getAdmittanceApplyCheckInfo().isAdmitted()){
                    RxBus.getInstance().post(new SwitchState(true));
                }else{
                    item.statusText = "";
                }
                items.add(item);
                break;
            }
            case TYPE_PERSON: {
                VerifyItem item = new VerifyItem();
                item.title = "";
                item.desc = "只有通过实名，才可以申请订金担保";
                item.iconRes = R.drawable.seek_verify_person_icon;


                String track = "";
                // State 0 sets a button and a tracking label, 15 sets a button with its own label,
                // and 10 sets only status text. State 20 posts ToggleState and finishes; its
                // return skips the adapter update below. Any other state leaves both texts empty.
                switch (authInfo.getPersonInfo().mPersonVerifyState) {
                    case 0: {
                        item.buttonText = "";
                        track = item.buttonText;
                    }
                    break;
                    case 20: {
                        RxBus.getInstance().post(new ToggleState(true));
                        finish();
                        return;
                    }
                    case 15: {
                        track = "";
                        item.buttonText = "";
                    }
                    break;
                    case 10: {
                        item.statusText = "";
                    }
                    break;
                    default:
                        break;
                }

                // The lambda needs an effectively final copy, because track is reassigned in the
                // switch.
                final String trackCopy = track;
                item.clickListener = v -> {
                    // States 10 and the default leave track empty, so a click there starts
                    // verification without sending the event.
                    if (!TextUtils.isEmpty(trackCopy)) {
                        trackEventWithType("seek_car_seek_car_deposit_guarantee_auth_clickclick", trackCopy);
                    }

                    try {
                        // Starts the auth module's flow; if that module is not assembled, the
                        // exception's message is shown as a toast.
                        ModuleLocator.getAuthModule().startVerify(this);
                    } catch (ModuleNotAssembledException e) {
                        ToastUtils.show(e.getModuleNoExistStr());
                    }
                };

                items.add(item);
                break;
            }
            default:
                break;
        }

        // Clears the old items before adding, so each reload replaces the list.
        adapter.getItems().clear();
        adapter.addItems(items);
    }

    /**
     * Plain holder for one card. An empty buttonText selects the status layout in setData.
     * disabled greys the button and removes the row's click listener.
     */
    private class VerifyItem {
        String title = "";
        String desc = "";
        int iconRes = 0;
        String buttonText = "";
        View.OnClickListener clickListener;
        boolean disabled = false;
        String statusText = "";
    }

    /**
     * Every item is a VerifyItem shown by a VerifyViewHolder, so both casts below hold.
     */
    private class VerifyAdapter extends BaseRecyclerAdapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindVerifyHolder((VerifyViewHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createVerifyHolder(parent, viewType);
        }

        VerifyAdapter(Context context) {
            super(context);
        }

        @NonNull
        public VerifyViewHolder createVerifyHolder(@NonNull ViewGroup parent, int viewType) {
            return new VerifyViewHolder(parent);
        }

        public void bindVerifyHolder(@NonNull VerifyViewHolder holder, int position) {
            VerifyItem item = (VerifyItem) getItem(position);
            holder.setData(item);
        }
    }

    private final class VerifyViewHolder extends BaseViewHolder<VerifyItem> {

        /**
         * Field initialisers run after the super constructor has set itemView, so these lookups
         * find the inflated row.
         */
        private TextView titleView = itemView.findViewById(R.id.item_verify_title);
        private TextView descView = itemView.findViewById(R.id.item_verify_desc);
        private ImageView iconView = itemView.findViewById(R.id.item_verify_icon);
        private TextView actionButton = itemView.findViewById(R.id.item_verify_btn);

        private View statusView = itemView.findViewById(R.id.item_verify_status_view);
        private TextView statusTextView = itemView.findViewById(R.id.item_verify_status_text);

        VerifyViewHolder(ViewGroup parent) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
            super(LayoutInflater.from(SeekVerifyActivity.this).inflate(R.layout.seek_item_seek_verify, parent, false));
        }

        @Override
        public void setData(VerifyItem item) {
            titleView.setText(item.title);
            descView.setText(item.desc);
            iconView.setImageResource(item.iconRes);

            // The button and the status view exclude each other: one is shown, the other is gone.
            if (!TextUtils.isEmpty(item.buttonText)) {
                actionButton.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);

                actionButton.setText(item.buttonText);
                if (item.disabled) {
                    actionButton.setBackgroundResource(R.drawable.seek_shape_solidf3f4f5_corner2);
                } else {
                    actionButton.setBackgroundResource(R.drawable.seek_shape_solidorangeff8903_corner2);
                }
            } else {
                actionButton.setVisibility(View.GONE);

                statusView.setVisibility(View.VISIBLE);
                statusTextView.setText(item.statusText);
            }

            // Recycled rows reuse holders, so a disabled item clears any listener left from an
            // earlier binding.
            if (!item.disabled) {
                itemView.setOnClickListener(item.clickListener);
            } else {
                itemView.setOnClickListener(null);
            }
        }
    }
}
