/*
 * Builds and submits a car seek request around one mutable SeekDetail model, in a normal mode
 * (seekType 1) or a bid mode (seekType 2). onCreate binds views and reads either a model or a seek
 * id from the intent, then sets up listeners. onReload fetches the detail when needed, and
 * loadSeekDetail loads default city and label data before applyDetail and refreshAll paint the
 * page. Pickers opened from PublishItemListener write their choices into the shared model, through
 * a callback or onActivityResult, and most then call refreshSections to redraw the InflatingView
 * sections. validateAndPublish checks required fields in a fixed order, publishes, and in bid mode
 * waits for a payment result on RxBus before closing.
 */
package com.lorrenix.bentley.seek.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.flexbox.FlexboxLayout;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.basic.module.util.AreaCache;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basicbiz.cityselect.UniversalCitySelectActivity;
import com.lorrenix.bentley.basicbiz.quotation.UniversalQuotationView;
import com.lorrenix.bentley.entry.domain.model.Area;
import com.lorrenix.bentley.entry.event.SelectionItem;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.SeekDialogs;
import com.lorrenix.bentley.seek.SeekNavigator;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.data.dto.CarPublishRequest;
import com.lorrenix.bentley.seek.data.dto.ModelRequest;
import com.lorrenix.bentley.seek.data.response.CityResponse;
import com.lorrenix.bentley.seek.model.LabelItem;
import com.lorrenix.bentley.seek.model.SeekBase;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekRequirement;
import com.lorrenix.bentley.seek.ui.common.SeekSelectActivity;
import com.lorrenix.bentley.seek.ui.receive.AreaSelectActivity;
import com.lorrenix.bentley.seek.ui.seekdetail.InflatingView;
import com.lorrenix.bentley.seek.view.dialogs.ExitConfirmDialog;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * Seek publish page (normal & bid seeking).
 */
public class SeekPublishActivity extends AbsActivity {

    /**
     * Shows a prompt only in bid mode and is hidden for normal seeks.
     */
    private TextView marginText;
    private ViewGroup carInfoContainer;
    /**
     * Visible only in bid mode, where clicking it opens the deposit edit page.
     */
    private View depositContainer;
    private ViewGroup receiptContainer;
    /**
     * Its checked state is mirrored into protocolAgreed, which also enables or disables the submit
     * button.
     */
    private CheckBox protocolCheck;

    /**
     * Holds one inflated chip per server label, and each chip's tag is its LabelItem.
     * restoreLabels and the chip click listeners read those tags.
     */
    private FlexboxLayout labelFlexbox;  // labels
    /**
     * Shown for normal seeks and hidden in bid mode.
     */
    private View carInfoDepositHint;
    //wish quotation
    private UniversalQuotationView quotationView;
    //deposit amount text view
    private TextView depositPriceText;
    //deposit loaded yet
    private boolean depositLoaded;
    //seek id
    private long seekId = -1;
    // Indicates the deal mode of seek
    private int seekType = -1;
    /**
     * Starts true to match the box being checked at first. Only the bid-mode checkbox changes it,
     * and validateAndPublish reads it only for bid seeks.
     */
    private boolean protocolAgreed = true;
    /**
     * Set once the user picks areas directly. After that, a city pick no longer replaces the areas
     * with the new province's default area.
     */
    private boolean areaChanged;
    //seek detail model.
    private SeekDetail seekModel;
    //raw seek info list
    private ArrayList<InflatingView> sections = new ArrayList<>();
    //visible seek info list
    private ArrayList<InflatingView> visibleSections = new ArrayList<>();
    /**
     * Bid protocol row, shown only in bid mode.
     */
    private View bidProtocolView;
    /**
     * Opens the buyer agreement page when clicked.
     */
    private View protocolLink;
    /**
     * One listener shared by both sections. Its onAttrClick picks the action by position.
     */
    private PublishItemListener sectionListener = new PublishItemListener();
    //listener for the payment result of the bid seek
    private Subscription payResultSubscription;

    //remark editing views
    private View remarkHintView;
    /**
     * Visible only while the remark is non-empty, as refreshRemark decides.
     */
    private View remarkClearButton;
    /**
     * Shows the remark length that refreshRemark computes.
     */
    private TextView remarkCountText;
    private EditText remarkInput;
    /**
     * Enabled or disabled by the bid protocol checkbox. Its click handler is set in bindSubmit.
     */
    private TextView submitButton;

    /**
     * clicks on the deposit price retry loading the deposit.
     */
    private View.OnClickListener depositRetryClickListener = view -> requestDeposit();

    /**
     * binds views from the layout
     */
    private void bindViews() {
        // Every field must be bound here before setupViews, applyDetail and the refresh methods
        // touch it, which the order in onCreate ensures.
        marginText = (TextView) findViewById(R.id.margin_tv);
        carInfoContainer = (ViewGroup) findViewById(R.id.car_info_container);
        carInfoDepositHint = findViewById(R.id.car_info_deposit_hint);
        depositContainer = findViewById(R.id.deposit_container);
        bidProtocolView = findViewById(R.id.bid_protocol_view);
        depositPriceText = (TextView) findViewById(R.id.deposit_price_text);
        protocolCheck = (CheckBox) findViewById(R.id.protocol_check);
        protocolLink = findViewById(R.id.protocol_link);
        receiptContainer = (ViewGroup) findViewById(R.id.receipt_container);
        labelFlexbox = (FlexboxLayout) findViewById(R.id.flex_label);
        remarkInput = (EditText) findViewById(R.id.edit_remark);
        remarkHintView = findViewById(R.id.iv_edit_hint);
        remarkClearButton = findViewById(R.id.btn_edit_clear);
        remarkCountText = (TextView) findViewById(R.id.tv_num);
        submitButton = (TextView) findViewById(R.id.btn_submit);
        quotationView = (UniversalQuotationView) findViewById(R.id.view_quotation);
    }

    @Override
    protected int getLayoutId() {
        // Layout whose view ids bindViews looks up.
        return R.layout.seek_activity_seek_publish;
    }

    /**
     * @param model with car info obtained
     * @return new model intent
     */
    public static Intent createIntentForModel(Context ctx, SeekDetail model) {
        // The "model" key must match what readIntentArgs reads. With a model present, onReload
        // skips the detail fetch and goes straight to loadSeekDetail.
        Intent intent = new Intent(ctx, SeekPublishActivity.class);
        intent.putExtra("model", model);
        return intent;
    }

    /**
     * intent for an existing seek
     *
     * @param context  caller passed in
     * @param seekId   seek id
     * @param seekType normal or bid.
     * @return new seek intent.
     */
    public static Intent createIntentForSeek(Context context, long seekId, int seekType) {
        // Without a model, onReload fetches the detail by this id. The keys must match those
        // readIntentArgs reads.
        Intent intent = new Intent(context, SeekPublishActivity.class);
        intent.putExtra("seek_id", seekId);
        intent.putExtra("seek_type", seekType);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound first, then seekType is read, because setupViews uses
        // both to choose between the bid and normal layouts.
        super.onCreate(savedInstanceState);
        bindViews();
        readIntentArgs();
        bindSubmit();
        setupViews();
        // Shows progress and starts loading. The page content appears once loadSeekDetail
        // succeeds.
        onReload();
    }

    /**
     * read arguments passed in
     */
    private void readIntentArgs() {
        // A model extra takes precedence, and seekId and seekType are then copied from it.
        if (getIntent() != null) {
            seekModel = (SeekDetail) getIntent().getSerializableExtra("model");
            if (seekModel != null) {
                seekId = seekModel.seekId;
                seekType = seekModel.seekType;
            } else {
                // Missing id extras default to 0, which replaces the -1 initial field values.
                seekId = getIntent().getLongExtra("seek_id", 0);
                seekType = getIntent().getIntExtra("seek_type", 0);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the edited model under the same "model" key the intent uses.
        outState.putSerializable("model", seekModel);
    }

    /**
     * set up all views of the page
     */
    private void setupViews() {
        // The order of this list is the order refreshSections shows the sections in.
        sections.add(new UIPublishCarInfo(this, carInfoContainer, sectionListener));
        sections.add(new UIPublishTicketInfo(this, receiptContainer, sectionListener));
        // seekType 2 selects the bid layout. Any other value, including 0 from a missing extra,
        // gets the normal layout.
        if (seekType == 2) {
            // for bid seek
            setToolbarTitleRes(R.string.seek_bid);
            // Bid mode shows this prompt text at the top of the form.
            marginText.setText("为了能更快的找到您想要的车，请认真填写以下选项");
            carInfoDepositHint.setVisibility(View.GONE);
            depositContainer.setVisibility(View.VISIBLE);
            //clicks to open the deposit modify page
            depositContainer.setOnClickListener(view -> openDepositModify());
            // setDepositText later replaces this listener with the retry listener or with none, so
            // this one holds only until the first deposit text update.
            depositPriceText.setOnClickListener(view -> openDepositModify());
            bidProtocolView.setVisibility(View.VISIBLE);
            protocolCheck.setChecked(true);
            // The box starts checked to match protocolAgreed's default of true. Unchecking
            // disables submit, and validateAndPublish checks the flag again.
            protocolCheck.setOnCheckedChangeListener((button, checked) -> {
                protocolAgreed = checked;
                submitButton.setEnabled(protocolAgreed);            // toggles the submit button state
            });
            // Opens the buyer agreement through SeekNavigator.
            protocolLink.setOnClickListener(view -> {
                SeekNavigator.openBuyerAgreement(SeekPublishActivity.this);
            });
        } else {
            //for normal seeking
            setToolbarTitleRes(R.string.seek_publish_seek);
            // Normal mode hides the margin prompt, the deposit row and the protocol row, and shows
            // the car-info deposit hint instead.
            marginText.setVisibility(View.GONE);
            carInfoDepositHint.setVisibility(View.VISIBLE);
            depositContainer.setVisibility(View.GONE);
            bidProtocolView.setVisibility(View.GONE);
        }
        /* quoting handle */
        quotationView.setAdjustValMsg("期望价：");
        quotationView.setFromType(0);
        // Every edit is written into seekModel.remark, which buildRequest later sends. The watcher
        // also runs for the setText calls in applyDetail and in the clear button handler.
        remarkInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                //sync to model
                seekModel.remark = editable.toString();
                //refresh the edit state
                refreshRemark();
            }
        });
        //lets the remark scroll inside the outer scroll view.
        remarkInput.setOnTouchListener((v, event) -> {
            // While the remark box has focus, the parent is asked not to intercept touches so the
            // text can scroll inside the page. On ACTION_UP, interception is allowed again.
            if (remarkInput.isFocused()) {
                if (v.getId() == R.id.edit_remark) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
            }
            // Returning false leaves the EditText's own touch handling in place.
            return false;
        });

        // Setting empty text runs the watcher, which clears the model's remark and updates the
        // hint, clear button and counter.
        remarkClearButton.setOnClickListener(view -> {
            //clears
            remarkInput.setText("");
        });
    }

    /**
     * loads the page data.
     */
    @Override
    protected void onReload() {
        // Progress stays until the loadSeekDetail subscriber calls showContent.
        showProgress();
        // With no model from the intent, the detail is fetched by seekId first. loadSeekDetail
        // runs only once seekModel has been set.
        if (seekModel == null) {
            SeekNavigator.loadSeekDetail(this, seekId, detail -> {
                seekModel = detail;
                loadSeekDetail();
            }, createCallback());
        } else {
            loadSeekDetail();
        }
    }

    /**
     * handles results of the selection pages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored, so every case below can read data.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        // Request codes match those passed to startActivityForResult: 4 areas, 2 city, 9 logistics
        // city, 6 custom pick date, 7 custom pick distance, 14 deposit.
        switch (requestCode) {
            //area selection
            case 4:
                // Marks the areas as user-chosen so later city picks leave them alone.
                areaChanged = true;
                // setAreas ignores a null or empty list, keeping the previous areas.
                ArrayList<Area> areas = (ArrayList<Area>) data.getSerializableExtra("selected_area_info");
                setAreas(areas);
                // refresh seek info
                refreshSections();
                break;
            //city selection
            case 2:
                Address address = (Address) data.getSerializableExtra("address");
                // A missing address leaves the model unchanged and skips the refresh.
                if (address != null) {
                    seekModel.provinceId = address.getProvinceId();
                    seekModel.provinceName = address.getProvinceName();
                    seekModel.cityId = address.getCityId();
                    seekModel.cityName = address.getCityName();
                    // Until areas are picked directly, the area follows the province. For example,
                    // picking a city in another province replaces areaIds with that province's
                    // single cached area.
                    if (!areaChanged) {
                        Area area = AreaCache.getInstance().getAreaByProvinceId(seekModel.provinceId);
                        ArrayList<Area> list = new ArrayList<>();
                        list.add(area);
                        setAreas(list);
                    }
                    refreshSections();
                }
                break;
            case 9:
                // Stores the logistics city in the bid requirement, which validateAndPublish
                // checks when out-of-range cars are accepted.
                Address logistics = (Address) data.getSerializableExtra("address");
                seekModel.mSeekInfoBid.logisticsProvinceId = logistics.getProvinceId();
                seekModel.mSeekInfoBid.logisticsProvinceName = logistics.getProvinceName();
                seekModel.mSeekInfoBid.logisticsCityId = logistics.getCityId();
                seekModel.mSeekInfoBid.logisticsCityName = logistics.getCityName();
                refreshSections();
                break;
            // 自定义提车时间
            case 6:
                // A missing value falls back to 0.
                int value = data.getIntExtra("out_value", 0);
                // A type of -1 marks a custom value typed in the edit page. openCustomPickDate
                // pre-fills its input only when the type is -1, so type and value must be written
                // together.
                seekModel.mSeekInfoBid.pickDateType = -1;
                // The day count is stored as text, for example 15 becomes "15".
                seekModel.mSeekInfoBid.pickDateValue = value + "";
                refreshSections();
                break;
            // 自定义提车距离
            case 7:
                value = data.getIntExtra("out_value", 0);
                // As with the pick date, -1 marks a custom distance that openCustomPickDistance
                // reads back as its default input.
                seekModel.mSeekInfoBid.pickDistanceType = -1;
                // The distance is stored as text, for example 800 becomes "800".
                seekModel.mSeekInfoBid.pickDistanceValue = value + "";
                refreshSections();
                break;
            case 14:
                // The current deposit is the default, so a missing extra compares equal and
                // changes nothing. Only a different amount triggers onDepositChanged.
                long depositYuan = data.getLongExtra("out_value", seekModel.deposit);
                if (depositYuan != seekModel.deposit) {
                    seekModel.deposit = depositYuan;
                    onDepositChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * asks for confirmation before leaving the page.
     *
     * @return boolean
     */
    @Override
    protected boolean interceptBack() {
        // A normal seek, or a page whose detail is not loaded yet, only confirms losing edits.
        // Other types offer conversion to a normal seek or exit. Back is always consumed, and the
        // page closes only from a dialog choice.
        if (seekModel == null || seekModel.seekType == 1) {
            // Only the confirm button finishes the page. Any other way of closing the dialog keeps
            // the user on the form.
            DialogUtils.showConfirm(this, "", "退出编辑将会丢失您当前输入的内容，是否退出？", (dialog, which) -> {
                finish();
            }, null);
        } else {
            // Bid seeks get a dialog offering conversion to a normal seek or quitting, and each
            // choice is tracked before it acts.
            new ExitConfirmDialog(this).setListener(new ExitConfirmDialog.ConvertListener() {
                @Override
                public void onConvert() {
                    trackEventWithType("seek_car_convert_seek_to_normal_click", "转为普通寻车");
                    convertToNormalSeek();
                }

                @Override
                public void onQuit() {
                    trackEventWithType("seek_car_convert_seek_to_normal_click", "确认退出");
                    finish();
                }
            }).show();
        }
        return true;
    }

    /**
     * loads the city and label info, then renders the page.
     */
    private void loadSeekDetail() {
        // The response supplies the default city and the label list that applyDetail merges into
        // the model.
        Subscription subscription = SeekServiceProvider.getService()
                .initPublishSeekCar(new DeviceParams())
                .compose(RequestTransformer.create(SeekPublishActivity.this, createCallback()))
                .subscribe(detail -> {
                    //applies model & refreshes
                    applyDetail(detail);
                    // refreshAll must run after applyDetail: restoreLabels reads the chips that
                    // applyDetail creates, and refreshPricing reads the defaults it fills in.
                    refreshAll();
                    // Replaces the progress shown by onReload.
                    showContent();
                });
        addSubscription(subscription);
    }

    /**
     * requests the deposit of the selected model.
     */
    private void requestDeposit() {
        // The deposit is looked up by the current modelId.
        ModelRequest request = new ModelRequest();
        request.modelId = seekModel.modelId;
        // While the request runs, the text shows a loading label with no click action.
        setDepositText("获取订金中", false);
        Subscription subscription = SeekServiceProvider.getService()
                .getDepositByModel(request)
                .compose(RequestTransformer.create(SeekPublishActivity.this, new Callback() {
                    @Override
                    public void onRefused(String code, String msg) {
                        ToastUtils.show(msg);
                        SeekPublishActivity.this.setDepositText("重新获取", true);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showResId(R.string.warn_net_error);
                        SeekPublishActivity.this.setDepositText("重新获取", true);
                    }
                }))
                .subscribe(depositResponse -> {
                    // An empty deposit string also turns the text into a retry. Otherwise the
                    // string is parsed as a long, for example "500" becomes 500, and
                    // onDepositChanged updates the page.
                    if (!TextUtils.isEmpty(depositResponse.deposit)) {
                        seekModel.deposit = Long.valueOf(depositResponse.deposit);
                        onDepositChanged();
                    } else {
                        setDepositText("重新获取", true);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * refreshes the whole page
     */
    private void refreshAll() {
        // Also redraws the sections and starts a new deposit request.
        refreshPricing();
        // Marks the chips for labels already in the model. This needs the chips that applyDetail
        // has just built.
        restoreLabels();
        // Syncs the hint, clear button and counter with any remark loaded from the model.
        refreshRemark();
    }

    /**
     * renders the model together with the loaded city and label info
     *
     * @param detail city and label info
     */
    private void applyDetail(CityResponse detail) {
        //bid seek shows a description entry
        if (seekModel.seekType == 2) {
            // Bid mode adds a right toolbar action that opens the seek guide.
            setRightTextColor(R.color.black_373737);
            setRightTextRes(R.string.seek_description, view -> {
                SeekNavigator.openSeekGuide(SeekPublishActivity.this);
            });
        }
        // A stored adjustment way and value take precedence over a plain wish price. A wish price
        // that does not parse as a double is logged and skipped, so the quotation view stays
        // unset.
        if (seekModel.hasAdjustValue()) {
            quotationView.setAdjustWayAndValue(seekModel.priceAdjustWay, seekModel.priceAdjustVal);
        } else if (!TextUtils.isEmpty(seekModel.wishPrice)) {
            try {
                double wishPrice = Double.valueOf(seekModel.wishPrice);
                quotationView.setPrice(wishPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        //default city and area
        if (seekModel.cityId == 0 || seekModel.provinceId == 0) {
            seekModel.cityId = detail.cityId;
            seekModel.cityName = detail.cityName;
            seekModel.provinceId = detail.provinceId;
            seekModel.provinceName = detail.provinceName;
            Area area = AreaCache.getInstance().getAreaByProvinceId(seekModel.provinceId);
            ArrayList<Area> list = new ArrayList<>();
            list.add(area);
            setAreas(list);
        }
        //default value of seek valid days
        if (seekModel.validDays == 0) {
            // A validDays of 0 counts as unset and defaults to 3.
            seekModel.validDays = 3;
        }
        if (!TextUtils.isEmpty(seekModel.remark)) {
            // Setting the text runs the remark watcher, which writes the same value back and
            // refreshes the counter.
            remarkInput.setText(seekModel.remark);
        }
        //labels
        if (seekModel.labelList == null) {
            seekModel.labelList = new ArrayList<>();
        }
        // Existing chips are removed first, so loading the data again does not duplicate them.
        if (detail.labelList != null) {
            //remove all exist label view
            labelFlexbox.removeAllViews();
            for (LabelItem item : detail.labelList) {
                View lalebItem = LayoutInflater.from(this).inflate(R.layout.seek_item_label_choose, labelFlexbox, false);
                TextView nameText = (TextView) lalebItem.findViewById(R.id.tv_name);
                nameText.setText(item.labelDes);
                // The tag carries the LabelItem that the click listener and restoreLabels read
                // back.
                lalebItem.setTag(item);
                lalebItem.setOnClickListener(view -> {
                    LabelItem labelItem = (LabelItem) view.getTag();
                    // Keeps the chip's selected state and the model's labelList in step. Because
                    // findLabelIndex matches by labelId, a label is never added twice or removed
                    // when it is absent.
                    if (view.isSelected()) {
                        view.setSelected(false);
                        int index = findLabelIndex(labelItem.labelId);
                        if (index >= 0) {
                            seekModel.labelList.remove(index);
                        }
                    } else {
                        view.setSelected(true);
                        int index = findLabelIndex(labelItem.labelId);
                        if (index == -1) {
                            seekModel.labelList.add(labelItem);
                        }
                    }
                });
                labelFlexbox.addView(lalebItem);
            }
        }
    }

    /**
     * binds submit trigger listener
     */
    private void bindSubmit() {
        // In bid mode the protocol checkbox may disable this button, and validateAndPublish checks
        // the flag again.
        findViewById(R.id.btn_submit).setOnClickListener(v -> validateAndPublish());
    }

    /**
     * validates the form and publishes the seek.
     */
    public void validateAndPublish() {
        // buildRequest runs before validation and writes the quoted price into
        // seekModel.wishPrice, so the bid-mode wish-price check below sees the quotation view's
        // value.
        CarPublishRequest request = buildRequest();
        // Checks stop at the first missing field and show a toast, in this order: colors, city,
        // valid days, areas.
        if (TextUtils.isEmpty(seekModel.innerColorName) || TextUtils.isEmpty(seekModel.outerColorName)) {
            ToastUtils.show("请选择" + getString(R.string.seek_car_color));
        } else if (TextUtils.isEmpty(seekModel.getCityName())) {
            ToastUtils.show("请选择" + getString(R.string.seek_city_of_car));
        } else if (TextUtils.isEmpty(seekModel.getValidDays())) {
            ToastUtils.show("请选择" + getString(R.string.seek_valid_time));
        } else if (TextUtils.isEmpty(seekModel.areaIds)) {
            ToastUtils.show("请选择" + getString(R.string.seek_area_of_car));
        } else {
            // check for bid seeking mode
            if (seekModel.seekType == 2) {
                SeekRequirement requirement = seekModel.mSeekInfoBid;
                if (requirement.productionDateType == 0) {
                    ToastUtils.show("请选择" + getString(R.string.seek_product_date));
                    return;
                }
                if (requirement.pickDateType == 0) {
                    ToastUtils.show("请选择" + getString(R.string.seek_pick_date));
                    return;
                }
                // A logistics city is required only when out-of-range cars are accepted. The
                // out-of-range picker clears the city when they are refused.
                if (requirement.isOutOfRangeAccepted() && TextUtils.isEmpty(requirement.getLogisticsCityName())) {
                    ToastUtils.show("请选择" + getString(R.string.seek_logistics_city));
                    return;
                }
                if (TextUtils.isEmpty(seekModel.wishPrice)) {
                    ToastUtils.show("请输入期望成交价");
                    return;
                }
                // A deposit of 0 or less blocks submission until one has been loaded or set on the
                // deposit page.
                if (seekModel.deposit <= 0) {
                    ToastUtils.show("请获取订金金额");
                    return;
                }
                if (requirement.certificate == 0) {
                    ToastUtils.show("请选择" + getString(R.string.seek_certificate));
                    return;
                }
                if (requirement.carAndTicket == 0) {
                    ToastUtils.show("请选择" + getString(R.string.seek_car_and_ticket_require));
                    return;
                }
                if (requirement.ticketType == 0) {
                    ToastUtils.show("请选择" + getString(R.string.seek_ticket_type));
                    return;
                }
                if (requirement.sendTicketType == 0) {
                    ToastUtils.show("请选择" + getString(R.string.seek_send_ticket_time));
                    return;
                }
                if (!protocolAgreed) {
                    ToastUtils.showResId(R.string.seek_agree_bid_protocol_tip);
                    return;
                }
            }
            // Each publish subscriber below hides this dialog when the response arrives.
            showLoadingDialog();
            // publish the seek
            if (seekModel.seekType == 1) {
                // Normal publish: on success the page tracks the click, broadcasts the publish,
                // opens the result page with the returned car data and closes.
                addSubscription(SeekServiceProvider.getService()
                        .publishSeekCar(request)
                        .compose(RequestTransformer.create(SeekPublishActivity.this, createRequestCallback()))
                        .subscribe(res -> {
                            hideLoading();
                            trackPage("seek_car_publish_commit_click");
                            EventTracker.trackEventWithContent("lorrenix_publishseek_bottom_block_click", "commit");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_publish_seek"));
                            Intent intent = new Intent(this, PublishResultActivity.class);
                            // The returned seek id is copied into shareInfo before shareInfo is
                            // passed to the result page.
                            res.shareInfo.seekId = res.seekId;
                            intent.putExtra("share_info", res.shareInfo);
                            intent.putExtra("modelName", res.modelName);
                            intent.putExtra("modelId", res.modelId);
                            intent.putExtra("seriesName", res.seriesName);
                            intent.putExtra("brandId", res.brandId);
                            intent.putExtra("seriesId", res.seriesId);
                            intent.putExtra("carSourceList", res.carSourceList);
                            startActivity(intent);
                            // Reports success to the caller before closing.
                            setResult(RESULT_OK);
                            finish();
                        }));
            } else if (seekModel.seekType == 2) {
                // Bid publish returns payment info. The cashier desk is opened with it, and the
                // page waits for the payment outcome on RxBus.
                addSubscription(SeekServiceProvider.getService()
                        .publishSeekCarBid(request)
                        .compose(RequestTransformer.create(this, createRequestCallback()))
                        .subscribe(res -> {
                            hideLoading();
                            // If the pay module is missing, a toast is shown, but the result
                            // listener below is still registered.
                            try {
                                ModuleLocator.getPayModule()
                                        .openCashierDeskByOrderInfo(SeekPublishActivity.this, res.payPlatformResult);
                            } catch (ModuleNotAssembledException e) {
                                e.printStackTrace();
                                ToastUtils.show(e.getModuleNoExistStr());
                            }
                            // Cancels any earlier listener so a repeated submit leaves only one
                            // listening.
                            if (payResultSubscription != null) {
                                payResultSubscription.unsubscribe();
                            }
                            payResultSubscription = RxBus.getInstance().toObservable(SelectionItem.class)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(item -> {
                                        // selectedId "1" is the success branch, which opens the
                                        // seek tab at position 0, broadcasts the publish and
                                        // closes the page. Any other value shows selectedName as a
                                        // toast and keeps the form open.
                                        if ("1".equals(item.selectedId)) {
                                            trackPage("seek_car_publish_commit_click");
                                            EventTracker.trackEventWithContent("lorrenix_publishseek_bottom_block_click", "commit");
                                            SeekNavigator.openSeekTabAt(SeekPublishActivity.this, 0, false);
                                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_publish_seek"));
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            // alert payment err message
                                            ToastUtils.show(item.selectedName);
                                        }
                                    });
                            // Added to the activity's subscriptions along with the request
                            // subscriptions.
                            SeekPublishActivity.this.addSubscription(payResultSubscription);
                        }));
            }
        }
    }

    /**
     * builds the publish request from the model
     *
     * @return the publish request.
     */
    private CarPublishRequest buildRequest() {
        // A positive quoted price replaces the model's wish price, formatted by DecimalUtils. When
        // the adjust way is 1, the adjust value is stored as "-1" instead of the view's value.
        if (quotationView.getOutPrice() > 0) {
            seekModel.wishPrice = DecimalUtils.formatDouble(quotationView.getOutPrice());
            seekModel.priceAdjustWay = quotationView.getAdjustWay();
            seekModel.priceAdjustVal = quotationView.getAdjustWay() == 1 ? "-1" : quotationView.getAdjustVal();
        } else {
            //normal seeking
            if (seekModel.seekType == 1) {
                seekModel.wishPrice = "电议";
                seekModel.priceAdjustWay = 0;
                seekModel.priceAdjustVal = "-1";
            }
        }
        // The request is built from the model after the price fields above have been written into
        // it.
        return SeekNavigator.toPublishRequest(seekModel);

    }

    /**
     * refreshes the remark hint, clear button and counter
     */
    private void refreshRemark() {
        // A null or empty remark is normalised to "" so the length below is always defined. For
        // example, "abc" hides the hint, shows the clear button and shows 3.
        if (StringUtils.isEmpty(seekModel.remark)) {
            remarkHintView.setVisibility(View.VISIBLE);
            remarkClearButton.setVisibility(View.GONE);
            seekModel.remark = "";
        } else {
            remarkHintView.setVisibility(View.GONE);
            remarkClearButton.setVisibility(View.VISIBLE);
        }
        remarkCountText.setText(String.valueOf(seekModel.remark.length()));
    }

    /**
     * refresh quotations of the seek once more.
     */
    private void refreshPricing() {
        // Redraws the sections first so they reflect the current model, for example after a new
        // car model is picked.
        refreshSections();
        double guidePrice = 0;
        try {
            // fails on a malformed guide price, leaving it at 0
            // The guide price may carry a suffix, which is stripped before parsing.
            if (!TextUtils.isEmpty(seekModel.guidePrice))
                guidePrice = Double.valueOf(StringUtils.stripWanSuffix(seekModel.guidePrice));
        } catch (Exception e) {
        }
        // The guide price stays 0 when it is missing or does not parse.
        quotationView.setGuidePrice(guidePrice);
        // Only normal seeks show the expected-price display.
        if (seekModel.seekType == 1) {
            quotationView.showExpectPrice();
        }
        // Every pricing refresh reloads the deposit for the current modelId, so picking a new car
        // model queries it again.
        requestDeposit();
    }

    /**
     * state listener for deposit changes.
     */
    private void onDepositChanged() {
        // Sets the flag that openDepositModify requires. Normal seeks show the amount inside the
        // sections, while bid seeks show it in depositPriceText with a currency suffix.
        depositLoaded = true;
        if (seekModel.seekType == 1) {
            refreshSections();
        } else {
            setDepositText(seekModel.getDepositYuan() + "元", false);
        }
    }

    /**
     * set amount of deposit.
     *
     * @param text      shown text
     * @param clickable whether a click retries loading the deposit.
     */
    private void setDepositText(String text, boolean clickable) {
        // Replaces any click listener on the text. Clickable text gets the retry listener and
        // orange color; otherwise the listener is removed and the text is dark.
        depositPriceText.setText(text);
        depositPriceText.setOnClickListener(clickable ? depositRetryClickListener : null);
        depositPriceText.setTextColor(clickable ? ContextCompat.getColor(this, R.color.orange_FF9933) : ContextCompat.getColor(this, R.color.black_373737));
    }

    /**
     * refresh all modules of the page
     */
    private void refreshSections() {
        // The visible list is rebuilt on every call from shouldShow, so sections can appear or
        // disappear as the model changes. Each visible section then redraws from the model.
        visibleSections.clear();
        for (InflatingView view : sections) {
            if (view.shouldShow(seekModel)) {
                visibleSections.add(view);
            }
        }
        for (InflatingView view : visibleSections) {
            view.show(seekModel);
        }
    }

    /**
     * marks the labels already in the model as selected.
     */
    private void restoreLabels() {
        // Only selects chips. A chip whose label is not in labelList keeps its current state.
        for (int i = 0; i < labelFlexbox.getChildCount(); i++) {
            View child = labelFlexbox.getChildAt(i);
            LabelItem item = (LabelItem) child.getTag();
            int index = findLabelIndex(item.labelId);
            if (index != -1) {
                child.setSelected(true);
            }
        }
    }

    /**
     * @return 选中的地区的model。
     */
    private ArrayList<Area> parseAreas() {
        // Rebuilds Area objects from the comma-separated ids and the list-mark-separated names
        // that setAreas writes, pairing them by position and stopping at the shorter list. For
        // example, ids "3,5" with two names give two areas, each with areaSort equal to its id.
        ArrayList<Area> list = new ArrayList<>();
        if (StringUtils.isNotBlank(seekModel.areaIds)) {
            String[] ids = seekModel.areaIds.split(",");
            String[] names = seekModel.areaNames.split("、");
            for (int i = 0; i < ids.length && i < names.length; i++) {
                Area area = new Area();
                area.areaId = Integer.valueOf(ids[i]);
                area.areaSort = Integer.valueOf(ids[i]);
                area.name = names[i];
                area.remark = "大区";
                list.add(area);
            }
        }
        return list;
    }

    /**
     * writes the ids and names of the chosen areas into the model
     *
     * @param list chosen areas
     */
    private void setAreas(ArrayList<Area> list) {
        // A null or empty list leaves the model's areas unchanged.
        if (list == null || list.size() == 0) {
            return;
        }
        // Joins ids with commas and names with the list mark, matching what parseAreas splits. For
        // example, areas 3 and 5 give "3,5".
        String ids = "";
        String names = "";
        for (int i = 0; i < list.size(); i++) {
            ids += list.get(i).areaId;
            names += list.get(i).name;
            if (i != list.size() - 1) {
                ids += ",";
                names += "、";
            }
        }
        seekModel.areaIds = ids;
        seekModel.areaNames = names;
    }

    /**
     * @param labelId label to look for
     * @return index in the model's label list, or -1.
     */
    private synchronized int findLabelIndex(long labelId) {
        // A linear search by labelId returns the first match, or -1 if there is none.
        for (int i = 0; i < seekModel.labelList.size(); i++) {
            if (seekModel.labelList.get(i).labelId == labelId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns section clicks into pickers by position. Results return through callbacks or through
     * onActivityResult with request codes 2, 4, 6, 7, 9 and 14. Each case reads the activity's
     * seekModel field.
     */
    private class PublishItemListener implements UIPublishCarInfo.AttrClickListener, InflatingView.Host {
        @Override
        public void onAttrClick(int position, SeekDetail seekModel) {
            switch (position) {
                case 0:
                    // The picked model replaces the whole seekModel, and the colors chosen for the
                    // old one are cleared. refreshPricing then redraws the sections and fetches
                    // the new deposit.
                    SeekSelectActivity.start(SeekPublishActivity.this, SeekPublishActivity.this.seekModel.seekType, SeekPublishActivity.this.seekModel, pickedModel -> {
                        //作为模型的导入
                        SeekPublishActivity.this.seekModel = pickedModel;
                        //清除颜色选项。
                        SeekPublishActivity.this.seekModel.innerColorId = 0;
                        SeekPublishActivity.this.seekModel.innerColorName = "";
                        SeekPublishActivity.this.seekModel.outerColorId = 0;
                        SeekPublishActivity.this.seekModel.outerColorName = "";
                        //重新计算订金了。
                        SeekPublishActivity.this.refreshPricing();
                    });
                    break;
                case 1:
                    try {
                        // If either color is null, the pick is ignored. Otherwise null ids become
                        // 0 and null names become empty, so the color check in validateAndPublish
                        // can catch them.
                        ModuleLocator.getSourceModule().openSourceColor(SeekPublishActivity.this, -1, SeekPublishActivity.this.seekModel.seriesId, (inColor, outColor) -> {
                            //colors picked in the car source module.
                            if (inColor == null || outColor == null) {
                                return;
                            }
                            SeekPublishActivity.this.seekModel.innerColorId = inColor.valueId == null ? 0 : inColor.valueId;
                            SeekPublishActivity.this.seekModel.innerColorName = inColor.valueData == null ? "" : inColor.valueData;
                            SeekPublishActivity.this.seekModel.outerColorId = outColor.valueId == null ? 0 : outColor.valueId;
                            SeekPublishActivity.this.seekModel.outerColorName = outColor.valueData == null ? "" : outColor.valueData;
                            SeekPublishActivity.this.refreshSections();
                        });
                    } catch (ModuleNotAssembledException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // The city result comes back through onActivityResult with request code 2.
                    Intent intent = new Intent(SeekPublishActivity.this, UniversalCitySelectActivity.class);
                    intent.putExtra("source", "buyer_biz");
                    intent.putExtra("title", getString(R.string.seek_city_of_car));
                    startActivityForResult(intent, 2);
                    break;
                case 3:
                    // Stores the chosen option as validDays and redraws.
                    SeekDialogs.showOptionDialog(SeekPublishActivity.this, getString(R.string.seek_valid_time), SeekBase.SEEK_VALID_DAYS, (res, label) -> {
                        SeekPublishActivity.this.seekModel.validDays = res;
                        SeekPublishActivity.this.refreshSections();
                    });
                    break;
                case 4:
                    // Opens area selection with the areas currently in the model, and the result
                    // comes back with request code 4.
                    Intent chooseIntent = AreaSelectActivity.newIntent(SeekPublishActivity.this, parseAreas(), 2);
                    startActivityForResult(chooseIntent, 4);
                    break;
                case 5:
                    SeekDialogs.showOptionDialog(SeekPublishActivity.this, getString(R.string.seek_product_date), SeekRequirement.SEEK_PRODUCT_DATE, (res, label) -> {
                        SeekPublishActivity.this.seekModel.mSeekInfoBid.productionDateType = res;
                        SeekPublishActivity.this.refreshSections();
                    });
                    break;
                case 6:
                    // An option result of -1 opens the custom entry page instead of storing a
                    // preset. The custom value returns with request code 6.
                    SeekDialogs.showOptionDialog(SeekPublishActivity.this, "注：提车时间从付订金后第二天开始计算", SeekRequirement.SEEK_PICK_DATE, (res, value) -> {
                        if (res == -1) {
                            openCustomPickDate();
                        } else {
                            SeekPublishActivity.this.seekModel.mSeekInfoBid.pickDateType = res;
                            SeekPublishActivity.this.seekModel.mSeekInfoBid.pickDateValue = value;
                            SeekPublishActivity.this.refreshSections();
                        }
                    });
                    break;
                case 7:
                    // As with the pick date, -1 opens the custom distance page, which returns with
                    // request code 7.
                    SeekDialogs.showOptionDialog(SeekPublishActivity.this, getString(R.string.seek_pick_distance), SeekRequirement.SEEK_PICK_DISTANCE, (res, value) -> {
                        if (res == -1) {
                            openCustomPickDistance();
                        } else {
                            SeekPublishActivity.this.seekModel.mSeekInfoBid.pickDistanceType = res;
                            SeekPublishActivity.this.seekModel.mSeekInfoBid.pickDistanceValue = value;
                            SeekPublishActivity.this.refreshSections();
                        }
                    });
                    break;
                case 8:
                    SeekDialogs.showOptionDialog(
                            SeekPublishActivity.this,
                            "是否接受超出自提距离的车源(系统将自动匹配物流提车)",
                            SeekRequirement.SEEK_OUT_OF_RANGE,
                            (res, value) -> {
                                SeekRequirement seekRequirement = SeekPublishActivity.this.seekModel.mSeekInfoBid;
                                seekRequirement.isNeededLogistics = res;
                                // The logistics city is cleared whenever out-of-range cars are
                                // refused. validateAndPublish demands a logistics city only when
                                // they are accepted.
                                if (!seekRequirement.isOutOfRangeAccepted()) {
                                    seekRequirement.clearLogisticsCity();
                                }
                                SeekPublishActivity.this.refreshSections();
                            });
                    break;
                case 9:
                    // The logistics city result comes back with request code 9.
                    Intent cityIntent = new Intent(SeekPublishActivity.this, UniversalCitySelectActivity.class);
                    cityIntent.putExtra("source", "buyer_biz");
                    cityIntent.putExtra("title", getString(R.string.seek_logistics_city));
                    startActivityForResult(cityIntent, 9);
                    break;
                case 10:
                    // Stores the certificate option, which validateAndPublish requires to be
                    // non-zero in bid mode.
                    SeekDialogs.showOptionDialog(SeekPublishActivity.this, getString(R.string.seek_certificate), SeekRequirement.SEEK_CERTIFICATE_REQUIRE, (res, value) -> {
                        SeekPublishActivity.this.seekModel.mSeekInfoBid.certificate = res;
                        SeekPublishActivity.this.refreshSections();
                    });
                    break;
                case 11:
                    SeekDialogs.showOptionDialog(SeekPublishActivity.this, getString(R.string.seek_car_and_ticket_require), SeekRequirement.SEEK_CAR_AND_TICKET, (res, value) -> {
                        SeekPublishActivity.this.seekModel.mSeekInfoBid.carAndTicket = res;
                        SeekPublishActivity.this.refreshSections();
                    });
                    break;
                case 12:
                    SeekDialogs.showOptionDialog(SeekPublishActivity.this, getString(R.string.seek_ticket_type), SeekRequirement.SEEK_TICKET_TYPE, (res, value) -> {
                        SeekPublishActivity.this.seekModel.mSeekInfoBid.ticketType = res;
                        SeekPublishActivity.this.refreshSections();
                    });
                    break;
                case 13:
                    SeekDialogs.showOptionDialog(SeekPublishActivity.this, getString(R.string.seek_send_ticket_time), SeekRequirement.SEEK_SEND_TICKET_TYPE, (res, value) -> {
                        SeekPublishActivity.this.seekModel.mSeekInfoBid.sendTicketType = res;
                        SeekPublishActivity.this.refreshSections();
                    });
                    break;
                case 14:
                    // Goes through the same depositLoaded check as clicks on the deposit row.
                    openDepositModify();
                    break;
            }
        }
    }

    /**
     * Prefills the entry page with the current distance only when it is a custom value (type -1)
     * and parses as an int. A preset or malformed value leaves the input empty. The input is
     * limited to the range 300 to 10000 and returns with request code 7.
     */
    private void openCustomPickDistance() {
        SeekRequirement requirement = seekModel.mSeekInfoBid;
        String value = requirement.pickDistanceValue;
        int defaultVal = 0;
        try {
            if (requirement.pickDistanceType == -1 && !TextUtils.isEmpty(value)) {
                defaultVal = Integer.valueOf(value);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int maxVal = 10000;
        Intent intent = SeekPublishCustomEditActivity.newIntent(this,
                "接受自提的距离",
                "根据系统匹配记录，一般500公里匹配效率高，建议您输入500公里以上",
                "公里",
                new SeekPublishCustomEditActivity.InputOption()
                        .setInputHint("请输入您接受自提的距离(300-10000之间)")
                        .setTextWathcerType(0)
                        .setInputStr(defaultVal > 0 ? defaultVal + "" : "")
                        .setMinNumberValue(300)
                        .setMaxNumberValue(maxVal)
                        .setMaxLength(8));
        startActivityForResult(intent, 7);
    }

    /**
     * call start of activity for pick dates.
     */
    private void openCustomPickDate() {
        // Prefills the entry page with the current pick date only when it is a custom value (type
        // -1) that parses. Otherwise the input starts empty.
        SeekRequirement requirement = seekModel.mSeekInfoBid;
        int defaultVal = 0;
        try {
            if (requirement.pickDateType == -1 && !TextUtils.isEmpty(requirement.pickDateValue)) {
                defaultVal = Integer.valueOf(requirement.pickDateValue);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The only upper bound is the int maximum, while the lower bound is 1 day. The result
        // returns with request code 6.
        int maxVal = Integer.MAX_VALUE;
        Intent intent = SeekPublishCustomEditActivity.newIntent(this,
                "自定义提车时间",
                "",
                "天",
                new SeekPublishCustomEditActivity.InputOption()//自定义提车时间
                        .setInputHint("请输入自定义提车时间")
                        .setTextWathcerType(0)
                        .setInputStr(defaultVal > 0 ? defaultVal + "" : "")
                        .setMinNumberValue(1)
                        .setMaxNumberValue(maxVal)
                        .setMaxLength(8));
        startActivityForResult(intent, 6);
    }

    // 修改订金
    private void openDepositModify() {
        // Does nothing until onDepositChanged has run, because the edit page needs a loaded amount
        // to start from.
        if (!depositLoaded) {
            return;
        }
        // Bid mode passes the amount through the amount intent, and other modes use the model
        // intent. Both return with request code 14.
        if (seekModel.seekType == 2) {
            startActivityForResult(DepositModifyActivity.newIntentForAmount(SeekPublishActivity.this, seekModel.modelId, seekModel.deposit), 14);
        } else {
            startActivityForResult(DepositModifyActivity.newModelIntent(SeekPublishActivity.this, seekModel.modelId, seekModel.deposit), 14);
        }
    }

    /**
     * 将竞价寻车转为普通寻车。
     */
    private void convertToNormalSeek() {
        // Builds a new normal-seek model that copies the car, colors, city, areas, validity,
        // labels and remark. Bid requirements, the deposit and the wish price are not copied.
        SeekDetail model = new SeekDetail();
        model.seekType = 1;
        model.carInfo = seekModel.carInfo;
        model.seriesId = seekModel.seriesId;
        model.specId = seekModel.specId;
        model.brandId = seekModel.brandId;
        model.modelId = seekModel.modelId;
        model.guidePrice = seekModel.guidePrice;
        model.innerColorId = seekModel.innerColorId;
        model.innerColorName = seekModel.innerColorName;
        model.outerColorId = seekModel.outerColorId;
        model.outerColorName = seekModel.outerColorName;
        model.cityId = seekModel.cityId;
        model.cityName = seekModel.cityName;
        model.areaIds = seekModel.areaIds;
        model.validDays = seekModel.validDays;
        model.areaNames = seekModel.areaNames;
        model.provinceId = seekModel.provinceId;
        model.provinceName = seekModel.provinceName;
        // The price adjustment comes from the quotation view rather than from the model.
        model.priceAdjustWay = quotationView.getAdjustWay();
        model.priceAdjustVal = quotationView.getAdjustVal();
        // The label list is shared by reference with the old model, not copied.
        model.labelList = seekModel.labelList;
        model.remark = seekModel.remark;
        // Reopens this activity with the new model, so onReload skips the detail fetch, and then
        // closes the bid page.
        startActivity(SeekPublishActivity.createIntentForModel(SeekPublishActivity.this, model));
        finish();
    }
}
