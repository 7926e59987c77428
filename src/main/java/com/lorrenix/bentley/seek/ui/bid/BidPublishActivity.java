/*
 * Screen where a seller prices and submits a bid against one seek request. The seek id comes from
 * the launch intent. A load request returns an init response, which fillForm copies into one
 * shared BidRequest, and bindResponse then wires the views to it. The valid-date and city rows,
 * the match list and the freight input all write into that form, and a city change asks the server
 * for a new distance status. The status decides which views show and whether submit may proceed.
 * submit validates the form, sends it, opens the cashier desk, and finishes the screen when a
 * SelectionItem event with id "1" arrives on RxBus.
 */
package com.lorrenix.bentley.seek.ui.bid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basicbiz.cityselect.UniversalCitySelectActivity;
import com.lorrenix.bentley.basicbiz.quotation.UniversalQuotationView;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekDialogs;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.base.BaseSeekActivity;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.BidRequest;
import com.lorrenix.bentley.seek.data.dto.SeekIdRequest;
import com.lorrenix.bentley.seek.data.dto.SeekLocation;
import com.lorrenix.bentley.seek.data.response.SeekPublishBidInitResponse;
import com.lorrenix.bentley.seek.data.response.SeekPublishBidInitResponse.MatchModel;
import com.lorrenix.bentley.seek.data.response.ValidDateResponse;
import com.lorrenix.bentley.seek.ui.common.SeekAttrAdapter;
import com.lorrenix.bentley.seek.view.EditTextTextWatcher;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BidPublishActivity extends BaseSeekActivity {
    /**
     * Request code for the city picker, matched again in onActivityResult.
     */
    private static final int REQUEST_CHOOSE_CITY = 0; // 选择地区

    /**
     * The seek id goes under "seek_id" and is read back in initIntentData as a long; if there are
     * no extras at all, seekId stays 0.
     */
    public static Intent newIntent(Context context, long seekId) {
        Intent intent = new Intent(context, BidPublishActivity.class);
        intent.putExtra("seek_id", seekId);
        return intent;
    }


    /**
     * 报价编辑
     */
    private boolean hasAdjustPrice = false;
    /**
     * Factory for the attribute rows in refreshAttrs: each row uses the publish layout with a dark
     * name color.
     */
    protected SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory itemCreator = root -> new SeekAttrAdapter.SeekAttrItemVH(root, SeekAttrAdapter.SeekAttrItemVH.PUBLISH_LAYOUT).setNameColor(R.color.black_373737);

    // 运费
    private View freightView;
    /**
     * Separator under the out-of-range area, shown or hidden by the status switch in refreshAttrs.
     */
    private View outOfRangeBottomLine;

    private LinearLayout editInfoContainer;
    private TextView depositText;
    private View outOfRangeView;
    private TextView outOfRangeTip;
    private EditText freightInput;

    // 车辆信息匹配
    private View allMatchContainer;
    private CheckBox allMatchCheckBox;
    private RecyclerView carInfoList;
    /**
     * Created in initIntentData and attached to carInfoList in bindResponse; it shows the same
     * MatchModel objects held in publishForm.matchList.
     */
    private MatchAdapter matchAdapter;

    // 协议
    private CheckBox protocolCheck;
    private View protocolLink;

    private TextView reminderText;
    private View submitButton;

    private UniversalQuotationView quotationView;

    /**
     * 求购的id
     */
    private long seekId;

    /**
     * Distance status, first from response.outPick and later from calculateDistance's result.type.
     * In refreshAttrs, 1 zeroes the freight, 2 asks for freight and 3 disables submit, while any
     * other value leaves the views as they are; submit checks 2 and 3 as well.
     */
    private int status = 0;
    /**
     * Server text shown in the out-of-range tip for statuses 2 and 3, and used as the toast when
     * submit is refused under status 3.
     */
    private String statusMessage = "";

    /**
     * Follows protocolCheck through the listener set in bindResponse; submit refuses while it is
     * false.
     */
    private boolean protocolChecked = true;
    /**
     * Raised while refreshMatchList sets the all-match checkbox in code, so that the checkbox
     * listener does not treat the change as a user toggle.
     */
    private boolean updatingMatches = false;

    /**
     * The single request object: fillForm, the input listeners, the row dialogs, calculateDistance
     * and collectForm all write into it, and submit sends it.
     */
    private BidRequest publishForm = new BidRequest();

    /**
     * The current RxBus listener for after payment; a new submit unsubscribes it before
     * subscribing again, so listeners never stack.
     */
    private Subscription payListenSubscription;

    /**
     * Must run before anything else touches views, which is why initData calls it first.
     */
    private void initPageViews() {
        editInfoContainer = findViewById(R.id.bid_edit_info_container);
        depositText = findViewById(R.id.bid_publish_deposit_text);
        outOfRangeView = findViewById(R.id.bid_publish_out_of_range_view);
        outOfRangeTip = findViewById(R.id.bid_publish_out_of_range_tip);
        freightView = findViewById(R.id.bid_publish_freight_view);
        outOfRangeBottomLine = findViewById(R.id.bid_publish_out_of_range_bottom_line);
        freightInput = findViewById(R.id.bid_publish_freight_input_view);

        allMatchContainer = findViewById(R.id.bid_publish_all_match_container);
        allMatchCheckBox = findViewById(R.id.bid_publish_all_match_cb);
        carInfoList = findViewById(R.id.bid_publish_car_info_list);

        protocolCheck = findViewById(R.id.protocol_check);
        protocolLink = findViewById(R.id.protocol_link);

        reminderText = findViewById(R.id.publish_bid_reminder_text);
        submitButton = findViewById(R.id.publish_bid_submit_btn);

        quotationView = findViewById(R.id.bid_publish_price_input);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_bid_publish;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The order matters: views first, then the seek id that onReload needs, then the title
        // bar, then the load that fills everything.
        initPageViews();
        initIntentData();
        initTitleBar();
        onReload();
    }

    private void initIntentData() {
        Bundle extras = null;
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }
        if (extras != null) {
                seekId = extras.getLong("seek_id");
        }
        // The adapter is created here, before bindResponse hands it to the RecyclerView.
        matchAdapter = new MatchAdapter(this);
    }

    private void initTitleBar() {
        setToolbarTitle("竞价报价");
        setRightTextColor(R.color.black_373737);
        setRightTextRes(R.string.seek_description, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeekNavigator.openSeekGuide(BidPublishActivity.this);
            }
        });
    }

    /**
     * 控件加载数据
     */
    private void bindResponse(SeekPublishBidInitResponse response) {
        // The right-hand title action is set again before the null check, so it is present even
        // when the response is missing.
        setRightTextColor(R.color.black_373737);
        setRightTextRes(R.string.seek_description, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeekNavigator.openSeekGuide(BidPublishActivity.this);
            }
        });
        // With a null response nothing else is bound, including the submit button's click
        // listener.
        if(response == null) {
            return;
        }

        // fillForm has to run first because it sets hasAdjustPrice and the form fields that the
        // steps below read.
        fillForm(response);
        status = response.outPick;
        statusMessage = response.content;

        // An empty guide price falls back to 0.
        quotationView.setGuidePrice(TextUtils.isEmpty(response.guidePrice) ? 0 : Double.valueOf(response.guidePrice));
        quotationView.setAdjustValMsg("最终报价：");
        // A previous quote is restored only when one exists: a non-zero adjust way with a value
        // wins, otherwise the wish price is used if present.
        if(hasAdjustPrice){
            if(response.priceAdjustWay != 0 && !TextUtils.isEmpty(response.priceAdjustVal)) {
                quotationView.setAdjustWayAndValue(response.priceAdjustWay, response.priceAdjustVal);
            } else if(!TextUtils.isEmpty(response.wishPrice)) {
                quotationView.setPrice(Double.valueOf(response.wishPrice));
            }
        }

        depositText.setText(response.deposit + "元");

        // Built after fillForm, so the rows show the response's valid date and city, and the
        // loaded status is applied.
        refreshAttrs();

        // The form stores freight multiplied by 100, but the input shows the raw response value,
        // and only when it is positive.
        if(response.logisticsPrice > 0) {
            freightInput.setText(response.logisticsPrice + "");
        }
        // The typed freight is scaled the same way fillForm scales it: typing "35" sets 3500, and
        // clearing the field sets 0.
        freightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    publishForm.logisticsPrice = Integer.valueOf(s.toString()) * 100;
                } else {
                    publishForm.logisticsPrice = 0;
                }
            }
        });

        carInfoList.setLayoutManager(createLinearLayoutManager());
        carInfoList.setAdapter(matchAdapter);
        refreshMatchList();
        // A user toggle marks every item matched (1) when checked, or resets every item to
        // unselected (-1) when unchecked. Both clear the mismatch text, then the list is redrawn.
        // Toggles made by refreshMatchList are skipped.
        allMatchCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(updatingMatches) {
                return;
            }
            ArrayList<MatchModel> matchList = publishForm.matchList;
            if(matchList != null && matchList.size() > 0) {
                for(int i = 0; i < matchList.size(); i++) {
                    matchList.get(i).matchIndex = isChecked ? 1 : -1;
                    matchList.get(i).value = "";
                }
                refreshMatchList();
            }
        });

        // Keeps protocolChecked in step with the checkbox for the check in submit.
        protocolCheck.setOnCheckedChangeListener((buttonView, isChecked) -> protocolChecked = isChecked);
        protocolLink.setOnClickListener(v -> SeekNavigator.openBuyerAgreement(BidPublishActivity.this));

        reminderText.setText(response.reminder);
        // Bound only after a non-null response, so submit always works on a filled form.
        submitButton.setOnClickListener(v -> submit());
    }

    /**
     * publishForm填写响应的数据
     */
    private void fillForm(SeekPublishBidInitResponse response) {
        // Shows whether an earlier quote exists; it controls how match items start out and whether
        // a previous price is restored.
        hasAdjustPrice = response.isInitQuote();
        publishForm.cityId = response.cityId;
        publishForm.addressSuffix = response.cityName;
        publishForm.provinceId = response.provinceId;
        publishForm.addressPrefix = response.provinceName;
        publishForm.matchList = response.matchList;
        // Scales the freight by 100, so 50 becomes 5000, the same unit the freight watcher writes.
        publishForm.logisticsPrice = response.logisticsPrice * 100;

        ArrayList<MatchModel> matchList = publishForm.matchList;
        // Items whose value name is empty are dropped. The i-- keeps the loop on the item that
        // moved into the freed slot. For [A, empty, C], the loop removes the empty item at i=1,
        // steps back to 0, then checks C at 1.
        if(matchList != null && matchList.size() > 0) {
            for(int i = 0; i < matchList.size(); i++) {
                MatchModel model = matchList.get(i);
                if(TextUtils.isEmpty(model.pvData.mValueName)) {
                    matchList.remove(i);
                    i --;
                    continue;
                }
                // With an earlier quote, an item with no text counts as matched (1), and an item
                // with text counts as not matching (0), its text kept as the reason. Without one,
                // every item starts unselected with its text cleared.
                if(hasAdjustPrice) {
                    if(TextUtils.isEmpty(model.value)) {
                        model.matchIndex = 1;
                    } else {
                        model.matchIndex = 0;
                    }
                } else {
                    model.matchIndex = -1;
                    model.value = "";
                }
            }
        } else {
            // A null or empty list is replaced by an empty one, so later code can use the list
            // without a null check.
            publishForm.matchList = new ArrayList<>();
        }
        ArrayList<ValidDateResponse.ValidDateStyle> styles = response.validDateShowStyleList;
        if(styles != null && styles.size() > 0) {
            for(int i = 0; i < styles.size(); i++) {
                ValidDateResponse.ValidDateStyle style = styles.get(i);
                // Labels are keyed by their value; the valid-date dialog offers them, and
                // getValidDateText is handed them through the form.
                publishForm.validDateLabels.put(style.validDateValue, style.validDateDesc);
            }
        }
        publishForm.validDate = response.validDate;
    }

    /**
     * 刷新报价正文内容
     */
    private void refreshAttrs() {
        // Rows are rebuilt from scratch on every call, so date or city changes never leave
        // duplicate rows.
        editInfoContainer.removeAllViews();

        SeekAttrAdapter.SeekAttrItemVH validTimeVH = itemCreator.create(editInfoContainer).setClickListener(validTimeListener);
        validTimeVH.setData(new AttrItem(getString(R.string.seek_valid_time), publishForm.getValidDateText()));
        editInfoContainer.addView(validTimeVH.itemView);
        addDivider(editInfoContainer);

        SeekAttrAdapter.SeekAttrItemVH cityVH = itemCreator.create(editInfoContainer).setClickListener(cityListener);
        cityVH.setData(new AttrItem(getString(R.string.seek_city_of_source), publishForm.getCombinedAddress()));
        editInfoContainer.addView(cityVH.itemView);

        // Applies the distance status. Each case sets its views, so any view a case does not touch
        // keeps the state from earlier calls.
        switch (status) {
            case 1:
                // Within range the freight is zeroed in the form, whatever the freight input
                // shows.
                publishForm.logisticsPrice = 0;
                outOfRangeView.setVisibility(View.GONE);
                outOfRangeBottomLine.setVisibility(View.VISIBLE);
                submitButton.setEnabled(true);
                break;
            case 2:
                outOfRangeView.setVisibility(View.VISIBLE);
                outOfRangeTip.setText(statusMessage);
                outOfRangeTip.setTextColor(ContextCompat.getColor(BidPublishActivity.this, R.color.grey_AFAFAF));
                freightView.setVisibility(View.VISIBLE);
                outOfRangeBottomLine.setVisibility(View.VISIBLE);
                submitButton.setEnabled(true);
                break;
            case 3:
                // 不可提交，隐藏运费
                outOfRangeView.setVisibility(View.VISIBLE);
                outOfRangeTip.setText(statusMessage);
                outOfRangeTip.setTextColor(ContextCompat.getColor(BidPublishActivity.this, R.color.seek_orange_FF992D));
                freightView.setVisibility(View.GONE);
                outOfRangeBottomLine.setVisibility(View.GONE);
                submitButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the option dialog built from validDateLabels; the picked value goes into the form and
     * the rows are rebuilt to show its label.
     */
    private View.OnClickListener validTimeListener = v -> {
        SeekDialogs.showOptionDialog(this, getString(R.string.seek_valid_time), publishForm.validDateLabels, (value, label) -> {
            publishForm.validDate = value;
            refreshAttrs();
        });
    };

    /**
     * Opens the shared city picker with a source tag and a title; the picked Address comes back
     * through onActivityResult.
     */
    private View.OnClickListener cityListener = (v) -> {
        Intent intent = new Intent(BidPublishActivity.this, UniversalCitySelectActivity.class);
        intent.putExtra("source", "seller_biz");
        intent.putExtra("title",getString(R.string.seek_city_of_source));
        startActivityForResult(intent, REQUEST_CHOOSE_CITY);
    };

    /**
     * A null address is ignored. The form's province and city change only inside the success
     * callback, together with the new status, so the address shown and the status always come from
     * the same answer.
     */
    private void calculateDistance(final Address address) {
        if(address == null) {
            return;
        }
        final SeekLocation query = new SeekLocation();
        query.seekId = seekId;
        query.cityId = address.getCityId();
        query.provinceId = address.getProvinceId();

        Subscription subscription = SeekServiceProvider.getService()
                .calculateDistance(query)
                .compose(RequestTransformer.forAction(this, new ToastCallback()))
                .compose(BaseSeekActivity.bindRequest(this, "距离计算中"))
                .subscribe(result -> {
                    status = result.type;
                    statusMessage = result.message;
                    publishForm.provinceId = address.getProvinceId();
                    publishForm.addressPrefix = address.getProvinceName();
                    publishForm.cityId = address.getCityId();
                    publishForm.addressSuffix = address.getCityName();
                    refreshAttrs();
                });
        // Added to the base activity's subscription list together with the other requests.
        subscriptions.add(subscription);
    }

    /**
     * Loads the form's own MatchModel objects into the adapter, so edits made in the holders land
     * straight in publishForm. It then sets the all-match box: checked only when no item is -1 or
     * 0, so [1, 1] checks it and [1, 0] clears it.
     */
    private void refreshMatchList() {
        ArrayList<MatchModel> matchList = publishForm.matchList;
        if(matchList != null && matchList.size() > 0) {
            allMatchContainer.setVisibility(View.VISIBLE);
            matchAdapter.getItems().clear();
            matchAdapter.addItems(publishForm.matchList);

            boolean allMatched = true;
            for(int i = 0; i < matchList.size(); i++) {
                if(matchList.get(i).matchIndex == -1 || matchList.get(i).matchIndex == 0) {
                    allMatched = false;
                    break;
                }
            }
            // The guard is raised around setChecked so the checkbox listener does not rewrite
            // every item.
            updatingMatches = true;
            if(allMatched) {
                allMatchCheckBox.setChecked(true);
            } else {
                allMatchCheckBox.setChecked(false);
            }
            updatingMatches = false;
        } else {
            // With no items, the whole match section is hidden and the adapter is emptied.
            allMatchContainer.setVisibility(View.GONE);
            matchAdapter.clearItems();
        }
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Progress shows until the result arrives; showContent runs only on a successful result,
        // and createCallback receives the rest.
        showProgress();
        Subscription subscription = SeekServiceProvider.getService()
                .initSeekCarBidQuotePrice(new SeekIdRequest(seekId))
                .compose(RequestTransformer.toResponse(this, createCallback()))
                .subscribe(result -> {
                    bindResponse(result.result);
                    showContent();
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city request is handled, and only when a result with data came back; the
        // address travels as a Serializable under "address".
        switch (requestCode) {
            case REQUEST_CHOOSE_CITY:
                if(resultCode == RESULT_OK && data != null) {
                    Address address = (Address) data.getSerializableExtra("address");
                    calculateDistance(address);
                }
                break;
        }
    }

    /**
     * Kept as an inner class so its click handlers can call the activity's refreshMatchList.
     */
    class MatchViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView valueText;
        View matchButton;
        View unmatchButton;
        View unmatchInputView;
        EditTextTextWatcher inputWatcher;

        /**
         * Raised while bind sets the text in code, so the watcher does not copy it back into
         * model.value.
         */
        private boolean suppressWatcher = false;

        MatchViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
            bindViews(itemView);
        }

        private void bindViews(View root) {
            nameText = root.findViewById(R.id.item_bid_match_name);
            valueText = root.findViewById(R.id.item_bid_match_value);
            matchButton = root.findViewById(R.id.item_bid_match_btn);
            unmatchButton = root.findViewById(R.id.item_bid_unmatch_btn);
            unmatchInputView = root.findViewById(R.id.item_bid_umatch_input_view);
            inputWatcher = root.findViewById(R.id.item_bid_umatch_input_et);
        }

        /**
         * Recycled holders get new data, so every bind sets the labels, the button states and the
         * text, and sets the listeners for the current model. A matchIndex outside -1, 0 and 1
         * leaves the button states from the previous bind.
         */
        public void bind(final MatchModel model) {
            if(model == null) {
                return;
            }
            if(model.pvData != null) {
                nameText.setText(model.pvData.mProperName);
                valueText.setText(model.pvData.mValueName);
            }
            // -1 未选择，0 不符合，1 符合
            switch (model.matchIndex) {
                case -1:
                    matchButton.setSelected(false);
                    unmatchButton.setSelected(false);
                    unmatchInputView.setVisibility(View.GONE);
                    break;
                case 0:
                    matchButton.setSelected(false);
                    unmatchButton.setSelected(true);
                    unmatchInputView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    matchButton.setSelected(true);
                    unmatchButton.setSelected(false);
                    unmatchInputView.setVisibility(View.GONE);
                    break;
            }

            suppressWatcher = true;
            inputWatcher.setText(model.value);
            suppressWatcher = false;

            // Matching clears any mismatch text. The list is then redrawn, which also updates the
            // all-match box.
            matchButton.setOnClickListener(v -> {
                model.value = "";
                model.matchIndex = 1;
                refreshMatchList();
            });
            // Choosing "not matching" keeps any text already typed, so the input reopens with it.
            unmatchButton.setOnClickListener(v -> {
                model.matchIndex = 0;
                refreshMatchList();
            });
            inputWatcher.setTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Ignores the text that bind itself set; only user typing updates the model.
                    if(suppressWatcher) {
                        return;
                    }
                    model.value = s.toString();
                }
            });
        }
    }

    /**
     * Adapter with a single view type; its items are the MatchModel list that refreshMatchList
     * puts in.
     */
    private class MatchAdapter extends BaseRecyclerAdapter {
        public MatchAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMatchViewHolder(parent, viewType);
        }

        public MatchViewHolder createMatchViewHolder(ViewGroup parent, int viewType) {
            return new MatchViewHolder(parent, R.layout.seek_item_bid_publish_match_list);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMatchViewHolder((MatchViewHolder)holder, position);
        }

        public void bindMatchViewHolder(final MatchViewHolder holder, final int position) {
            // The cast holds because refreshMatchList only adds MatchModel items.
            final MatchModel data = (MatchModel) getItem(position);
            holder.bind(data);
        }


    }

    /**
     * collectForm runs first so the price fields reflect the quotation view. The checks run in a
     * fixed order: price, blocked status, freight under status 2, each match item, then the
     * protocol. The first failure shows a toast and stops the request.
     */
    private void submit() {
        collectForm();
        if(TextUtils.isEmpty(publishForm.priceAdjustVal)) {
            ToastUtils.show("请输入期望成交价");
            return;
        }
        if(status == 3) {
            ToastUtils.show(statusMessage);
            return;
        }
        // Under status 2 an empty freight input leaves 0, so the bid is refused until a positive
        // amount is entered.
        if(status == 2 && publishForm.logisticsPrice <= 0) {
            ToastUtils.show("请输入预计的运费");
            return;
        }
        // 检查matchList
        ArrayList<MatchModel> matchList = publishForm.matchList;
        if(matchList != null && matchList.size() > 0) {
            for(int i = 0; i < matchList.size(); i++) {
                MatchModel model = matchList.get(i);
                // Items are checked in list order, and the toast names the first one still
                // unselected.
                if(model.matchIndex == -1) {
                    ToastUtils.show("请选择" + model.pvData.mProperName + "是否符合");
                    return;
                }
                // Matched items are sent without text, so a stale mismatch reason never goes out;
                // a mismatch needs text.
                if(model.matchIndex == 1) {
                    model.value = "";
                } else if(model.matchIndex == 0 && TextUtils.isEmpty(model.value)) {
                    ToastUtils.show("请输入" + model.pvData.mProperName + "不符合内容");
                    return;
                }
            }
        }

        if(!protocolChecked) {
            ToastUtils.showResId(R.string.seek_agree_bid_protocol_tip);
            return;
        }

        /**
         * submit bid
         */
        Subscription subscription = SeekServiceProvider.getService()
                .quoteSeekCarBid(publishForm)
                .compose(RequestTransformer.forAction(this, new ToastCallback()))
                .subscribe(result -> {
                    // Opens the cashier desk with the payment data from the result. If the pay
                    // module is missing, a toast says so, and the RxBus listener below is still
                    // set up.
                    try {
                        ModuleLocator.getPayModule().openCashierDeskByOrderInfo(BidPublishActivity.this, result.payPlatformResult);
                    } catch (ModuleNotAssembledException e) {
                        e.printStackTrace();
                        ToastUtils.show(e.getModuleNoExistStr());
                    }
                    if(payListenSubscription != null) {
                        payListenSubscription.unsubscribe();
                    }
                    // Events are handled on the main thread. Id "1" sends the "action_publish_bid"
                    // local broadcast, sets RESULT_OK and closes the screen; any other id only
                    // shows the event's name as a toast.
                    Subscription listenSubscription = RxBus.getInstance().toObservable(SelectionItem.class)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(event -> {
                                if("1".equals(event.selectedId)) {
                                    LocalBroadcastManager.getInstance(BidPublishActivity.this).sendBroadcast(new Intent("action_publish_bid"));
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.show(event.selectedName);
                                }
                            });
                    // Kept in the field so a later submit can cancel it, and in subscriptions
                    // along with the other requests.
                    payListenSubscription = listenSubscription;
                    subscriptions.add(listenSubscription);
                });
        subscriptions.add(subscription);
    }

    /**
     * Copies the seek id and the quotation view's adjust way and value into the form. The quote
     * price is the output price times 10000, cut to an int by the cast: 12.5 gives 125000.
     */
    private void collectForm() {
        publishForm.seekId = seekId;
        publishForm.priceAdjustWay = quotationView.getAdjustWay();
        publishForm.priceAdjustVal = quotationView.getAdjustVal();
        publishForm.setQuotePrice((int) DecimalUtils.multiply(quotationView.getOutPrice(), 10000.0));
    }

    /**
     * Adds a full-width divider 1 pixel high, with a 15dp left margin.
     */
    private void addDivider(LinearLayout container) {
        View view = new View(this);
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_E7E7E7));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = DensityUtils.dpToPx(15.0F);
        container.addView(view, params);
    }
}
