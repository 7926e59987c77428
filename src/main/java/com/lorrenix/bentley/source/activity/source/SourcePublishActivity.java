/*
 * Lets a user publish a new car source or edit an existing one. The CarSku passed in the intent
 * seeds every row, and the pickers and editors write their results back into it through
 * onActivityResult. validateAndPublish then turns that object and the visible inputs into a
 * CarInfoRequest and sends it with saveCar. The source's isChina, isPorsche and isXian flags
 * decide which rows refreshUi shows, and publishScenario, derived from the same flags and the
 * config price, decides which optional fields fillRequest adds. Switching between 现车 and 期车 saves
 * the visible inputs into the source, recomputes the scenario and redraws every row.
 */
package com.lorrenix.bentley.source.activity.source;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.AreaItem;
import com.lorrenix.bentley.basic.module.util.CityInfo;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.module.view.dialog.GenericSelectDialog;
import com.lorrenix.bentley.basic.module.view.guide.GuideBuilder;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.EmptyCallback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basicbiz.cityselect.SourceCityActivity;
import com.lorrenix.bentley.basicbiz.quotation.UniversalQuotationView;
import com.lorrenix.bentley.entry.domain.Benchmark;
import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.entry.event.Count;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.ChoosePicAdapterV2;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.SourceLocationHelper;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.CarInfoRequest;
import com.lorrenix.bentley.source.util.CarTextBuilder;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnClickListener only for the area-setting link and the area tip icon wired in
 * setupViews; every other row gets a lambda or a method reference in bindClickListeners.
 */
public class SourcePublishActivity extends AbsActivity implements View.OnClickListener {

    /**
     * 车源属性
     */
    private View infoLayout;
    private TextView infoText;
    private TextView colorText;
    /**
     * Shows sourceInfo.carType; showStatusDialog changes the text together with carTypeId.
     */
    private TextView statusText;

    /**
     * 有效期
     */
    private View validDateLayout;
    private TextView validDateText;

    /**
     * 订金
     */
    private View earnestLayout;
    private TextView earnestText;

    /**
     * 报价
     */
    private UniversalQuotationView quotationView;

    /**
     * 配置价
     */
    private View configPriceLayout;
    private TextView configPriceText;
    /**
     * 排放 是否公开
     */

    private View pzOpenLayout;
    private TextView pzOpenText;

    /**
     * 排放标准
     */
    private View benchMarkLayout;
    private TextView benchMarkText;

    /**
     * 车源所在地
     */
    private View areaLayout;
    private TextView areaText;

    /**
     * 车架号
     */
    private View frameLayout;
    private TextView frameText;

    /**
     * 车源状态
     */
    private View timeLayout;
    private TextView timeText;

    /**
     * 城市
     */
    private View cityLayout;
    private TextView cityText;

    /**
     * 手续
     */
    private View formalityLayout;
    private TextView formalityText;

    /**
     * 车源配置
     */
    private View configLayout;
    private EditText configEdit;
    private TextView configNumText;

    /**
     * 车源备注
     */
    private EditText remarkEdit;
    private TextView remarkNumText;

    /**
     * 车源图片
     */
    private TextView picText;
    private RecyclerView picRecycler;

    /**
     * 发布
     */
    private TextView publishButton;

    /**
     * Comes from the "status" extra and is true only for intents from buildEditIntent. In edit
     * mode the model row is disabled, and a successful save returns RESULT_OK instead of opening
     * the match results.
     */
    private boolean editMode;
    /**
     * The source being published. Every picker result and syncSourceFromViews write into this
     * object, and validateAndPublish reads most request fields from it. loadSourceData
     * dereferences it right away, so the "source" extra is required.
     */
    private CarSku sourceInfo;
    private ChoosePicAdapterV2 picAdapter;
    /**
     * Config price as a plain number string. It seeds the quotation guide price and feeds the
     * isPizhi test in resolveScenario. It starts from configPrice for Porsche sources and from
     * wanPrice otherwise, and a config-price editor result replaces it.
     */
    private String configPriceValue = "";

    /**
     * 发布场景，决定提交哪些字段:
     * 0  isChina、保时捷、现车
     * 1  isChina、保时捷、非现车
     * 2  isChina、非保时捷、现车
     * 3  isChina、非保时捷、非现车、配置价非零
     * 4  非isChina、现车
     * 5  非isChina、非现车
     * 6  非保时捷、现车、非isChina（当前判断下不会出现）
     * 7  isChina、非保时捷、非现车、配置价为零
     */
    private int publishScenario;

    /**
     * Cached result of getAllBenchMarks. It stays null until the first response arrives, after
     * which loadBenchMarks answers from it without a request.
     */
    private List<Benchmark> benchMarks;
    /**
     * 搜索rule 数据
     */
    private RelativeLayout areaRuleLayout;
    /**
     * Receives the location hint that updateAreaHint builds from areaType and the city row.
     */
    private TextView areaHintText;

    /**
     * 跳转页面type
     */
    private int areaType = 3;

    /**
     * -1 means no sending city has been chosen, and fillCityIds then sends null ids. The city
     * picker result and parseSendCity set it, and a switch to 期车 resets it to -1.
     */
    private int provinceId = -1;
    /**
     * Equals provinceId when only a province was picked, both in the city result and in
     * parseSendCity.
     */
    private int cityId = -1;

    /**
     * True only while refreshUi pushes values into quotationView, so QuotationPriceListener does
     * not overwrite the earnest with a fee derived from the price being restored.
     */
    private boolean isUpdatingPrice = false;

    /**
     * Created lazily by whichever guide shows first and shared by both guide overlays.
     */
    private GuideBuilder guideBuilder;

    /**
     * The "status" extra false selects the publish title and the new-source success path in
     * submitPublish.
     */
    public static Intent buildPublishIntent(Context context, CarSku source) {
        Intent intent = new Intent(context, SourcePublishActivity.class);
        intent.putExtra("status", false);
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * The "status" extra true selects the edit title, locks the model row and makes a successful
     * save return RESULT_OK.
     */
    public static Intent buildEditIntent(Context context, CarSku source) {
        Intent intent = new Intent(context, SourcePublishActivity.class);
        intent.putExtra("status", true);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_source_publish;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The extras are read first because setupViews reads editMode and loadSourceData reads
        // sourceInfo. Views are bound before any later step touches them.
        readIntentExtras();
        bindViews();
        bindClickListeners();
        setupViews();
        loadSourceData();
        // Fetches the area display rule asynchronously; until it arrives, areaType keeps its
        // initial 3.
        loadAreaType();
        // Each guide reads editMode for its title and targets rows bound above.
        showGuides();
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        editMode = intent.getBooleanExtra("status", false);
        this.sourceInfo = (CarSku) intent.getSerializableExtra("source");
    }

    private void bindViews() {
        infoLayout = findViewById(R.id.info_layout);
        infoText = (TextView) findViewById(R.id.tv_info);
        colorText = (TextView) findViewById(R.id.tv_color);
        statusText = (TextView) findViewById(R.id.tv_status);
        validDateLayout = findViewById(R.id.valid_date_layout);
        validDateText = (TextView) findViewById(R.id.tv_valid_date);
        earnestLayout = findViewById(R.id.activity_source_publish_earnest_layout);
        earnestText = (TextView) findViewById(R.id.activity_source_publish_earnest_tv);
        configPriceLayout = findViewById(R.id.activity_sourc_publish_peizhi_price);
        configPriceText = (TextView) findViewById(R.id.tv_price_content);
        pzOpenLayout = findViewById(R.id.activity_source_publish_pz_open);
        pzOpenText = (TextView) findViewById(R.id.tv_pz_open_content);
        benchMarkLayout = findViewById(R.id.activity_source_publish_bench_mark);
        benchMarkText = (TextView) findViewById(R.id.tv_bench_mark_content);
        areaLayout = findViewById(R.id.area_layout);
        areaText = (TextView) findViewById(R.id.tv_area);
        frameLayout = findViewById(R.id.frame_layout);
        frameText = (TextView) findViewById(R.id.tv_frame);
        timeLayout = findViewById(R.id.time_layout);
        timeText = (TextView) findViewById(R.id.tv_time);
        cityLayout = findViewById(R.id.city_layout);
        cityText = (TextView) findViewById(R.id.tv_city);
        formalityLayout = findViewById(R.id.formality_layout);
        formalityText = (TextView) findViewById(R.id.tv_formality);
        configLayout = findViewById(R.id.config_layout);
        configEdit = (EditText) findViewById(R.id.edit_config);
        configNumText = (TextView) findViewById(R.id.tv_config_num);
        remarkEdit = (EditText) findViewById(R.id.edit_remark);
        remarkNumText = (TextView) findViewById(R.id.tv_remark_num);
        picText = (TextView) findViewById(R.id.tv_pic);
        picRecycler = (RecyclerView) findViewById(R.id.recycler_pic);
        publishButton = (TextView) findViewById(R.id.btn_publish);
        areaRuleLayout = (RelativeLayout) findViewById(R.id.area_rule);
        quotationView = (UniversalQuotationView) findViewById(R.id.view_quotation);
    }

    private void bindClickListeners() {
        // choose and edit dispatch on the view id, so a row added here needs a matching branch
        // there and a case in onActivityResult.
        publishButton.setOnClickListener(view -> validateAndPublish());
        validDateLayout.setOnClickListener(view -> onValidDateClick());
        earnestLayout.setOnClickListener(view -> onEarnestClick());
        infoLayout.setOnClickListener(view -> onInfoClick());
        findViewById(R.id.type_layout).setOnClickListener(view -> onTypeClick());
        findViewById(R.id.color_layout).setOnClickListener(this::choose);
        findViewById(R.id.area_layout).setOnClickListener(this::choose);
        findViewById(R.id.formality_layout).setOnClickListener(this::choose);
        findViewById(R.id.city_layout).setOnClickListener(this::choose);
        findViewById(R.id.activity_sourc_publish_peizhi_price).setOnClickListener(this::edit);
        findViewById(R.id.frame_layout).setOnClickListener(this::edit);
        findViewById(R.id.time_layout).setOnClickListener(this::edit);
        pzOpenLayout.setOnClickListener(view -> onOpenClick());
        benchMarkLayout.setOnClickListener(view -> onBenchMarkClick());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        if (!editMode) {
            setTitleText(getString(R.string.source_publish_title));
        } else {
            setTitleText(getString(R.string.source_edit_title));
        }

        ((TextView) findViewById(R.id.area_set)).setOnClickListener(this);
        areaHintText = (TextView) findViewById(R.id.area_hint);
        ((ImageView) findViewById(R.id.area_tip_icon)).setOnClickListener(this);

        // The listener recalculates the earnest whenever the quoted price changes, except while
        // isUpdatingPrice is set.
        quotationView.setOnOutPriceChangedListener(new QuotationPriceListener());
        quotationView.setFromType(1);
        quotationView.setAdjustValMsg("销售价：");

        // Both counters show the current character count of their text box after every change.
        configEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                configNumText.setText(s.length() + "");
            }
        });
        remarkEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                remarkNumText.setText(s.length() + "");
            }
        });
        // While the config box has focus, its parent is kept from intercepting touches so the box
        // can scroll its own text; the parent is released again on ACTION_UP. Returning false lets
        // the EditText handle the event normally.
        configEdit.setOnTouchListener((v, event) -> {
            if (configEdit.isFocused() && v.getId() == R.id.edit_config) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });

        // Same scroll handoff as the config box, for the remark box.
        remarkEdit.setOnTouchListener((v, event) -> {
            if (remarkEdit.isFocused() && v.getId() == R.id.edit_remark) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });
        // Pictures lay out in three columns to match the grid decoration.
        picRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        picRecycler.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        // Nested scrolling is off so the grid does not scroll separately inside the page.
        picRecycler.setNestedScrollingEnabled(false);
    }

    private void loadSourceData() {
        // Porsche sources use configPrice and others use wanPrice, both normalised by
        // toPlainNumber. This must happen before resolveScenario, whose isPizhi check reads
        // configPriceValue, and before refreshUi sets the guide price from it.
        configPriceValue = CarTextBuilder.toPlainNumber(sourceInfo.isPorsche() ? sourceInfo.configPrice : sourceInfo.wanPrice);
        resolveScenario();
        refreshUi();
        // The adapter is created after refreshUi and before showSourceInfo, which loads the
        // source's pictures into it.
        setupPicAdapter();
        showSourceInfo();
    }

    /**
     * Checks run in a fixed order. The first failing check shows a toast and returns without
     * sending, so later fields are never read. Scenario-dependent fields are added by fillRequest
     * only after every required check passes, and the remark and picture URLs are filled last.
     */
    public void validateAndPublish() {
        CarInfoRequest request = new CarInfoRequest();
        request.detailId = sourceInfo.carId;
        request.spec = sourceInfo.standardId;
        request.brandId = sourceInfo.brandId;
        request.seriesId = sourceInfo.seriesId;
        request.type = sourceInfo.carTypeId;
        request.validTime = sourceInfo.validTime;

        // Only domestic 现车 sources (carTypeId 1) send the fetched areaType; all others send 3, the
        // value areaType starts with.
        if (!sourceInfo.isChina() || sourceInfo.carTypeId != 1) {
            request.areaShow = 3;
        } else {
            request.areaShow = areaType;
        }
        // A missing or -1 model id marks a custom model, which is sent as id -1 with customModel
        // as its text.
        if (sourceInfo.modelId == null || sourceInfo.modelId == -1) {
            request.modelId = -1L;
            request.modelStr = sourceInfo.customModel;
        } else {
            request.modelId = sourceInfo.modelId;
        }
        // Both color names are required. An id of null or -1 marks a typed-in name, which is sent
        // with id -1 and the name as text.
        if (StringUtils.isEmpty(sourceInfo.innerColorName) || StringUtils.isEmpty(sourceInfo.outerColorName)) {
            showEmptyFieldToast("外观/内饰");
            return;
        } else {
            if (sourceInfo.innerColorId == null || sourceInfo.innerColorId == -1) {
                request.trimId = -1;
                request.trimStr = sourceInfo.innerColorName;
            } else {
                request.trimId = sourceInfo.innerColorId;
                request.trimStr = sourceInfo.innerColorName;
            }
            if (sourceInfo.outerColorId == null || sourceInfo.outerColorId == -1) {
                request.facadeId = -1;
                request.facadeStr = sourceInfo.outerColorName;
            } else {
                request.facadeId = sourceInfo.outerColorId;
                request.facadeStr = sourceInfo.outerColorName;
            }
        }
        // Non-domestic sources need an emission standard only when they chose to make it public,
        // while domestic sources always need one. A null or negative benchMark counts as unset.
        if (!sourceInfo.isChina()) {
            if (sourceInfo.isEpOpen()) {
                request.setEpOpen(true);
                if (sourceInfo.benchMark == null || sourceInfo.benchMark < 0) {
                    showEmptyFieldToast("排放标准");
                    return;
                }
                request.benchMark = sourceInfo.benchMark;
            } else {
                request.setEpOpen(false);
            }
        } else {
            if (sourceInfo.benchMark == null || sourceInfo.benchMark < 0) {
                showEmptyFieldToast("排放标准");
                return;
            }
            request.benchMark = sourceInfo.benchMark;
        }

        // 有效期
        String validDate = validDateText.getText().toString();
        // The valid date is taken from the row text, and the price checks run only once it is
        // present.
        if (TextUtils.isEmpty(validDate)) {
            showEmptyFieldToast(getResources().getString(R.string.source_publish_valid_date));
            return;
        } else {
            request.validTime = validDate;
            if (!validateAndFillPrice(request)) {
                return;
            }
        }

        //订金
        long earnest = StringUtils.parseWanAmount(earnestText.getText().toString());
        // The amount parsed from the earnest text must be positive. It is sent multiplied by 100,
        // so a parsed 500 goes out as 50000.
        if (earnest <= 0) {
            ToastUtils.show("请输入订金");
            return;
        } else {
            request.earnest = earnest * 100;
        }
        // Scenario-specific fields are added only after every required check has passed.
        fillRequest(request);

        request.remark = remarkEdit.getText().toString().trim();
        // URLs come from the adapter's uploaded list and are joined with ';'; an empty list gives
        // "".
        request.imgUrl = joinImageUrls(picAdapter.getUploadedUrls());

        submitPublish(request);
    }

    /**
     * Scenarios 0 and 1 (domestic Porsche) send area, city, formality and config note; 2 and 3
     * drop the note; 4 and 5 (non-domestic) send status text, frame number, city, formality and
     * note but no area; 6 and 7 send only area and city. Any other value adds nothing.
     */
    private void fillRequest(CarInfoRequest request) {
        switch (publishScenario) {
            case 0:
            case 1:
                fillCarArea(request);
                fillCityIds(request);
                fillFormality(request);
                fillConfigNote(request);
                break;
            case 2:
            case 3:
                fillCarArea(request);
                fillCityIds(request);
                fillFormality(request);
                break;
            case 4:
            case 5:
                fillCarStatus(request);
                fillFrameNo(request);
                fillCityIds(request);
                fillFormality(request);
                fillConfigNote(request);
                break;
            case 6:
            case 7:
                fillCarArea(request);
                fillCityIds(request);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading message, posts saveCar and finishes the screen in the success subscriber. An
     * edit returns RESULT_OK. A new source with matched seek records opens SourceResultActivity
     * with each record as a JSON string; otherwise it posts Count(0) on RxBus and shows the
     * success toast.
     */
    private void submitPublish(CarInfoRequest request) {
        showLoadingMessage("发布中...");
        Subscription s = CarApiProvider.getCarApi()
                .saveCar(request)
                .compose(RequestTransformer.forData(this, loadingCallback()))
                .subscribe(response -> {
                    hideLoading();
                    // Stays 0 unless the results screen was opened, and only then are the Count
                    // event and the plain success toast skipped.
                    int countMsgNum = 0;
                    if (editMode) {
                        setResult(RESULT_OK);
                        ToastUtils.show("修改成功");
                    } else {
                        if (response != null) {
                            EventTracker.trackEventWithContent("lorrenix_publishsource_bottom_block_click", "publish");
                            ArrayList<JsonObject> matchedSeekInfos = response.matchedSeekInfos;
                            if (matchedSeekInfos != null && matchedSeekInfos.size() > 0) {
                                ArrayList<String> adapterDate = new ArrayList<String>();
                                for (int i = 0; i < matchedSeekInfos.size(); i++) {
                                    adapterDate.add(matchedSeekInfos.get(i).toString());
                                }
                                Intent intent = SourceResultActivity.newIntent(this, adapterDate, sourceInfo.modelName,
                                        sourceInfo.seriesName, sourceInfo.seriesId);
                                startActivity(intent);
                                countMsgNum = 1;
                            }
                        }

                        if (countMsgNum == 0) {
                            RxBus.getInstance().post(new Count(0));
                            ToastUtils.show("发布成功");
                        }
                    }
                    finish();
                });
        // Handed to addSubscription like every request in this activity.
        addSubscription(s);
    }

    /**
     * Domestic Porsche sources must have a non-empty, non-zero config price, read back from the
     * row text with toPlainNumber stripping the unit. Every source needs an out price above zero.
     * The price is scaled by 10000 and rounded, so an out price of 23.45 is sent as "234500".
     * Returns false after showing a toast, and validateAndPublish then stops.
     */
    private boolean validateAndFillPrice(CarInfoRequest params) {
        if (sourceInfo.isChina() && sourceInfo.isPorsche()) {
            String configPrice = CarTextBuilder.toPlainNumber(configPriceText.getText().toString());
            if (StringUtils.isEmpty(configPrice)) {
                showEmptyFieldToast("配置价");
                return false;
            }
            if (DecimalUtils.isZero(configPrice)) {
                ToastUtils.show("配置价不能为零");
                return false;
            }
            params.configPrice = configPrice;
        }

        double outPrice = quotationView.getOutPrice();
        if (outPrice <= 0) {
            ToastUtils.show("请输入报价");
            return false;
        }

        params.priceAdjustWay = quotationView.getAdjustWay();
        params.priceAdjustVal = quotationView.getAdjustVal();
        params.price = Math.round(outPrice * 10000) + "";
        return true;
    }

    private void fillFrameNo(CarInfoRequest request) {
        String frameNo = frameText.getText().toString().trim();
        // A blank frame number is left off the request.
        if (StringUtils.isNotBlank(frameNo)) {
            request.frameNo = frameNo;
        }
    }

    /**
     * An area is sent when carArea is a real id, or -1 with custom text; a null carArea sends
     * nothing. The id and the custom text are both sent as they stand.
     */
    private void fillCarArea(CarInfoRequest request) {
        if (sourceInfo.carArea != null
                && (sourceInfo.carArea != -1 || !StringUtils.isEmpty(sourceInfo.customArea))) {
            request.areaId = sourceInfo.carArea;
            request.area = sourceInfo.customArea;
        }
    }

    /**
     * provinceId -1 means no city was picked, so both ids are sent as null rather than as -1.
     */
    private void fillCityIds(CarInfoRequest request) {
        if (provinceId == -1) {
            request.cityId = null;
            request.provinceId = null;
        } else {
            request.cityId = cityId;
            request.provinceId = provinceId;
        }
    }

    private void fillCarStatus(CarInfoRequest request) {
        // The status text is sent as shown, even when empty.
        request.carStatus = timeText.getText().toString();
    }

    /**
     * A real formality id clears the custom text. Id -1 with non-blank custom text sends that text
     * with id -1. A null id, or -1 with blank text, leaves both request fields untouched.
     */
    private void fillFormality(CarInfoRequest request) {
        if (sourceInfo.formalityId != null && sourceInfo.formalityId != -1) {
            request.formalityId = sourceInfo.formalityId;
            request.customFormality = "";
        } else if (sourceInfo.formalityId != null && StringUtils.isNotBlank(sourceInfo.customFormality)) {
            request.formalityId = -1;
            request.customFormality = sourceInfo.customFormality;
        }
    }

    private void fillConfigNote(CarInfoRequest request) {
        request.configure = configEdit.getText().toString().trim();
    }

    private void showEmptyFieldToast(String fieldName) {
        // Fills the shared empty-field message with the given field label.
        ToastUtils.show(getString(R.string.source_color_empty, fieldName));
    }

    @Override
    protected boolean interceptBack() {
        // Back always asks for confirmation first, and the activity finishes only from the confirm
        // button.
        DialogUtils.showConfirm(this, "", getString(R.string.source_publish_exit), (dialog, which) -> finish(), null);
        return true;
    }

    public void onTypeClick() {
        // A status change runs syncSourceFromViews, which clears status-specific fields, so the
        // picker opens only after this warning is confirmed.
        DialogUtils.showConfirm(this, "", getString(R.string.source_publish_status_warn), (dialog, which) -> showStatusDialog(), null);
    }

    public void onValidDateClick() {
        String[] items = {"3天", "7天", "15天"};
        // The chosen label itself, such as "15天", becomes the valid time that validateAndPublish
        // sends.
        new BottomSelectDialog(this, "车源有效期", items, (which, item) -> validDateText.setText(item)).show();
    }


    public void onEarnestClick() {

        // The price is scaled by 10000 and then by 100, so an out price of 23.45 becomes 23450000,
        // the same scaling applied to the current earnest passed below.
        long outPrice = Math.round(quotationView.getOutPrice() * 10000 * 100);
        // A price of zero, including one that rounds to zero, blocks the earnest editor.
        if (outPrice == 0) {
            ToastUtils.show("请先输入报价");
        } else {
            try {
                // If the seek module is not assembled, the exception is printed and no screen
                // opens. The callback divides the returned amount by 100 for display, reversing
                // the scaling used here.
                Intent mintent = ModuleLocator.getSeekModule().getDepositModifyIntent(this, StringUtils.parseWanAmount(earnestText.getText().toString()) * 100L, 100000L, outPrice,
                        n -> earnestText.setText(n / 100 + "元"));
                startActivity(mintent);
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
        }
    }

    private void showStatusDialog() {
        // Index 0 selects 现车 (carTypeId 1) and index 1 selects 期车 (carTypeId 2). Picking the
        // current status does nothing, so fields are reset only on a real change.
        new BottomSelectDialog(this, R.string.source_dialog_title_status, R.array.source_dialog_status, (which, item) -> {
            switch (which) {
                case 0:
                    if (sourceInfo.carTypeId != 1) {
                        sourceInfo.carTypeId = 1;
                        sourceInfo.carType = "现车";
                        statusText.setText("现车");
                        syncSourceFromViews();
                    }
                    break;
                case 1:
                    if (sourceInfo.carTypeId != 2) {
                        sourceInfo.carTypeId = 2;
                        sourceInfo.carType = "期车";
                        statusText.setText("期车");
                        syncSourceFromViews();
                    }
                    break;
                default:
                    break;
            }
        }).show();
    }

    /**
     * Copies every visible input into sourceInfo before refreshUi redraws from it, so user edits
     * survive the status switch. A switch to 现车 clears the status-time text; a switch to 期车 clears
     * the sending city, the city ids and the formality, because refreshUi hides those rows for
     * that status.
     */
    private void syncSourceFromViews() {
        //store the current inputs before the views are refreshed.
        sourceInfo.validTime = validDateText.getText().toString();
        // The price adjustment and earnest are kept in locals rather than in the source, because
        // refreshUi rewrites the quotation view from sourceInfo.price and the earnest text from
        // sourceInfo.earnest.
        int currentAdjustWay = quotationView.getAdjustWay();
        String currentAdjustVal = quotationView.getAdjustVal();
        String currentEarnest = earnestText.getText().toString();
        sourceInfo.frameNo = frameText.getText().toString();
        sourceInfo.customName = configEdit.getText().toString();
        sourceInfo.memo = remarkEdit.getText().toString();
        sourceInfo.imgUrl = joinImageUrls(picAdapter.getUploadedUrls());
        switch (sourceInfo.carTypeId) {
            case 1: {
                sourceInfo.carStatus = "";
                break;
            }
            case 2: {
                sourceInfo.sendCity = null;
                cityId = -1;
                provinceId = -1;
                sourceInfo.formalityId = -1;
                sourceInfo.formalityName = "";
                sourceInfo.customFormality = "";
                break;
            }
            default:
                break;
        }

        // The scenario is recomputed first because carTypeId changed. refreshEditedFields then
        // reloads the saved texts and pictures into the rows that refreshUi left visible.
        resolveScenario();
        refreshUi();
        refreshEditedFields();
        // The current price and earnest are put back after the refresh, earnest last so the
        // price listener does not replace it.
        quotationView.setAdjustWayAndValue(currentAdjustWay, currentAdjustVal);
        earnestText.setText(currentEarnest);
    }

    public void onInfoClick() {
        // Changing the model restarts the flow: after confirmation the model picker opens and this
        // screen finishes, discarding current inputs. refreshUi disables the row in edit mode.
        DialogUtils.showConfirm(this, "", getString(R.string.source_publish_info_warn), (dialog, which) -> {
            SourceCarSelectActivity.start(this);
            finish();
        }, null);
    }

    public void choose(View view) {
        // Each request code here has a matching case in onActivityResult: 8 for color, 16 for
        // area, 64 for formality and 32 for city.
        int id = view.getId();
        if (id == R.id.color_layout) {
            SourceColorActivity.startForResult(this, 8, sourceInfo.standardId.intValue(), sourceInfo.seriesId.longValue());
        } else if (id == R.id.area_layout) {
            SourceAreaActivity.start(this, 16, sourceInfo.carAreaName, sourceInfo.customArea);
        } else if (id == R.id.formality_layout) {
            SourceFormalityActivity.launch(this, 64,
                    sourceInfo.formalityId, sourceInfo.customFormality, sourceInfo.standardId.intValue());
        } else if (id == R.id.city_layout) {
            // Passes the current ids, which are -1 when nothing has been chosen.
            SourceCityActivity.start(this, 32, Integer.valueOf(provinceId), Integer.valueOf(cityId));
        }
    }

    public void edit(View view) {
        // Opens the shared text editor with the current text and a request code handled in
        // onActivityResult: 256 for config price, 1024 for frame number and 2048 for status time.
        // A zero config price is passed as an empty string.
        int id = view.getId();
        if (id == R.id.activity_sourc_publish_peizhi_price) {
            String configPrice = CarTextBuilder.toPlainNumber(configPriceText.getText().toString());
            SourceEditActivity.launch(this, 256, 100, DecimalUtils.isZero(configPrice) ? "" : configPrice);
        } else if (id == R.id.frame_layout) {
            SourceEditActivity.launch(this, 1024, 302, frameText.getText().toString());
        } else if (id == R.id.time_layout) {
            SourceEditActivity.launch(this, 2048, 403, timeText.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Result code 4096 returns the new area display type in its "type" extra.
        if (id == R.id.area_set) {
            Intent mIntent = new Intent(this, CarAreaSettingActivity.class);
            mIntent.putExtra("type", areaType);
            startActivityForResult(mIntent, 4096);
        } else if (id == R.id.area_tip_icon) {
            DialogUtils.showMessage(this, "", "准确填写车源所在地，搜索的时候更容易被找到哦！");
        }
    }

    private void onOpenClick() {
        String[] items = {"公开", "不公开"};
        // Choosing 公开 shows the emission standard row and marks the source public, after which
        // validateAndPublish requires a standard for non-domestic sources.
        new BottomSelectDialog(this, "环保是否公开", items, (which, item) -> {
            pzOpenText.setText(item);
            boolean open = "公开".equals(item);
            benchMarkLayout.setVisibility(open ? View.VISIBLE : View.GONE);
            sourceInfo.setEpOpen(open);
        }).show();
    }


    /**
     * Calls sucAction with the cached list, or fetches the list once, caches it and then calls
     * sucAction. Calls made before the first response arrives each start their own request.
     */
    private void loadBenchMarks(rx.functions.Action1<List<Benchmark>> sucAction) {
        if (benchMarks == null) {
            Subscription s = CarApiProvider.getCarApi().getAllBenchMarks(new DeviceParams())
                    .compose(RequestTransformer.forData(this, new ToastCallback()))
                    .subscribe(response -> {
                        this.benchMarks = response;
                        sucAction.call(response);
                    });
            addSubscription(s);
        } else {
            sucAction.call(benchMarks);
        }
    }

    private void onBenchMarkClick() {
        // An empty or missing list opens no dialog. A pick shows the item's desc and stores its
        // benchMark code on the source.
        loadBenchMarks(benchMarks -> {
            if (benchMarks == null || benchMarks.isEmpty()) {
                return;
            }
            new GenericSelectDialog<>(this, "环保是否公开", benchMarks, item -> {
                benchMarkText.setText(item.desc);
                sourceInfo.benchMark = item.benchMark;
            }).show();
        });
    }

    private void loadAreaType() {
        DeviceParams mDeviceParams = new DeviceParams();
        // The server rule replaces areaType and refreshes the hint. validateAndPublish sends it as
        // areaShow for domestic 现车 sources.
        Subscription s = CarApiProvider.getCarApi().getAreaShowRule(mDeviceParams)
                .compose(RequestTransformer.forResult(this, new EmptyCallback()))
                .subscribe(response -> {
                    areaType = response;
                    updateAreaHint();
                });
        addSubscription(s);
    }

    /**
     * Fills rows only from non-empty source fields, so empty ones keep their layout text.
     * parseSendCity also sets provinceId and cityId from the stored sendCity. The area row prefers
     * the named area over custom text, and the formality row prefers the name unless it is 自定义,
     * falling back to custom text.
     */
    private void showSourceInfo() {
        if (!TextUtils.isEmpty(sourceInfo.sendCity)) {
            cityText.setText(parseSendCity(sourceInfo.sendCity));
        }

        if (!TextUtils.isEmpty(sourceInfo.carAreaName)) {
            areaText.setText(sourceInfo.carAreaName);
        } else if (!TextUtils.isEmpty(sourceInfo.customArea)) {
            areaText.setText(sourceInfo.customArea);
        }

        if (!TextUtils.isEmpty(sourceInfo.frameNo)) {
            frameText.setText(sourceInfo.frameNo);
        }

        if (!TextUtils.isEmpty(sourceInfo.formalityName) && !sourceInfo.formalityName.equals("自定义")) {
            formalityText.setText(sourceInfo.formalityName);
        } else if (!TextUtils.isEmpty(sourceInfo.customFormality)) {
            formalityText.setText(sourceInfo.customFormality);
        }

        if (!TextUtils.isEmpty(sourceInfo.memo)) {
            remarkEdit.setText(sourceInfo.memo);
        }

        if (!TextUtils.isEmpty(sourceInfo.carStatus)) {
            timeText.setText(sourceInfo.carStatus);
        }

        if (!TextUtils.isEmpty(sourceInfo.customName)) {
            configEdit.setText(sourceInfo.customName);
        }

        // Pictures load, and the count updates, only when the source has at least one URL.
        if (sourceInfo.getImageUrl().size() > 0) {
            picAdapter.setPicList(sourceInfo.getImageUrl());
            picText.setText(getString(R.string.source_detail_pic_num, String.valueOf(picAdapter.getDataSize())));
        }
    }

    /**
     * Example: a domestic, non-Porsche 期车 with configPriceValue "0" gets 7, and with "35.8" it
     * gets 3. A non-domestic source gets 4 or 5 from isXian alone.
     */
    private void resolveScenario() {
        final boolean isChina = sourceInfo.isChina();
        final boolean isXian = sourceInfo.isXian();
        final boolean isPizhi;
        final boolean isPorsche = sourceInfo.isPorsche();

        // True for every domestic Porsche, and for other domestic sources only when the config
        // price is non-zero; it is read only when choosing between 3 and 7.
        isPizhi = isChina && isPorsche || (isChina && !DecimalUtils.isZero(configPriceValue));

        if (sourceInfo.isChina()) {
            if (isPorsche) {
                if (isXian) {
                    publishScenario = 0;
                } else {
                    publishScenario = 1;
                }
            } else {
                if (isXian) {
                    if (isChina) {
                        publishScenario = 2;
                    } else {
                        publishScenario = 6;
                    }
                } else {
                    if (isPizhi) {
                        publishScenario = 3;
                    } else {
                        publishScenario = 7;
                    }
                }
            }
        } else {
            if (isXian) {
                publishScenario = 4;
            } else {
                publishScenario = 5;
            }
        }
    }

    /**
     * Adds or removes the right arrow drawable at the end of the text, marking whether the row can
     * be tapped.
     */
    private void setArrowVisible(TextView view, boolean visible) {
        if (visible) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Redraws every row from sourceInfo, keeping isUpdatingPrice set for the whole pass. Config
     * price shows only for domestic Porsche sources and the public-emission choice only for
     * non-domestic ones. City, area rule and formality show only for 现车; frame number only for
     * non-domestic sources; status time only for non-domestic 期车; area only for domestic sources;
     * the config note for non-domestic or Porsche sources.
     */
    private void refreshUi() {
        isUpdatingPrice = true;

        // The title wins over the model name, which wins over the custom model.
        infoText.setText(pickNonEmpty(sourceInfo.title, sourceInfo.modelName, sourceInfo.customModel));
        // In edit mode the model cannot be changed, so the row is disabled and loses its arrow.
        infoLayout.setEnabled(!editMode);
        setArrowVisible(infoText, !editMode);

        if (StringUtils.isNotBlank(sourceInfo.outerColorName) && StringUtils.isNotBlank(sourceInfo.innerColorName)) {
            colorText.setText(sourceInfo.outerColorName + " / " + sourceInfo.innerColorName);
        }

        statusText.setText(sourceInfo.carType);

        // A source without a valid period defaults to 7天, which also makes the valid-date check in
        // validateAndPublish pass.
        if (TextUtils.isEmpty(sourceInfo.validTime)) {
            sourceInfo.validTime = "7天";
        }
        validDateText.setText(sourceInfo.validTime);

        if (sourceInfo.isChina() && sourceInfo.isPorsche()) {
            configPriceLayout.setVisibility(View.VISIBLE);
            configPriceText.setText(CarTextBuilder.toPlainNumber(sourceInfo.configPrice) + "万元");
        } else {
            configPriceLayout.setVisibility(View.GONE);
        }

        // A stored earnest is divided by 100 for display, so 50000 shows as 500元. Without one, a
        // fee is derived from the price.
        if (sourceInfo.earnest > 0) {
            earnestText.setText(sourceInfo.earnest / 100 + "元");
        } else {
            earnestText.setText(SourceLocationHelper.parsePriceToFee(sourceInfo.price) + "元");
        }

        // Domestic sources always show the standard row, while non-domestic ones show it only when
        // emissions are public.
        if (sourceInfo.isChina()) {
            pzOpenLayout.setVisibility(View.GONE);
            benchMarkLayout.setVisibility(View.VISIBLE);
            if (sourceInfo.benchMark != null && sourceInfo.benchMark >= 0) {
                // The stored code is matched against the loaded list to show its description. If
                // the list is not cached yet, the text is filled when the request returns.
                loadBenchMarks(benchMarks -> {
                    if (benchMarks != null) {
                        for (Benchmark benchmark : benchMarks) {
                            if (benchmark.benchMark.equals(sourceInfo.benchMark)) {
                                benchMarkText.setText(benchmark.desc);
                                break;
                            }
                        }
                    }
                });
            }
        } else {
            pzOpenLayout.setVisibility(View.VISIBLE);
            if (sourceInfo.isEpOpen()) {
                pzOpenText.setText("公开");
                benchMarkLayout.setVisibility(View.VISIBLE);
                if (sourceInfo.benchMark != null && sourceInfo.benchMark >= 0) {
                    loadBenchMarks(benchMarks -> {
                        if (benchMarks != null) {
                            for (Benchmark benchmark : benchMarks) {
                                if (benchmark.benchMark.equals(sourceInfo.benchMark)) {
                                    benchMarkText.setText(benchmark.desc);
                                    break;
                                }

                            }
                        }
                    });
                }
            } else {
                pzOpenText.setText("不公开");
                benchMarkLayout.setVisibility(View.GONE);
            }
        }


        // The guide price is set before the price, and an adjustment is applied last. For adjust
        // way 1 the adjustment value passed is the price itself rather than priceAdjustVal.
        quotationView.setAttrName(sourceInfo.getPriceAttrName());
        quotationView.trySetGuidePrice(configPriceValue);
        quotationView.setPrice(sourceInfo.price);
        if (sourceInfo.priceAdjustWay != null) {
            quotationView.setAdjustWayAndValue(sourceInfo.priceAdjustWay,
                    sourceInfo.priceAdjustWay == 1 ? sourceInfo.price : sourceInfo.priceAdjustVal);
        }

        if (sourceInfo.isXian()) {
            cityLayout.setVisibility(View.VISIBLE);
            areaRuleLayout.setVisibility(View.VISIBLE);
            formalityLayout.setVisibility(View.VISIBLE);
        } else {
            cityLayout.setVisibility(View.GONE);
            areaRuleLayout.setVisibility(View.GONE);
            formalityLayout.setVisibility(View.GONE);
        }

        // This runs after the 现车 block, so a non-domestic source hides the area rule row even when
        // it is 现车.
        if (!sourceInfo.isChina()) {
            frameLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.GONE);
            areaRuleLayout.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.VISIBLE);
        }

        if (!sourceInfo.isXian() && !sourceInfo.isChina()) {
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        if (!sourceInfo.isChina() || sourceInfo.isPorsche()) {
            configLayout.setVisibility(View.VISIBLE);
        } else {
            configLayout.setVisibility(View.GONE);
        }

        // Cleared only at the end, so every price change made during the redraw reaches the
        // listener while it is muted.
        isUpdatingPrice = false;
    }

    /**
     * Puts back the values that syncSourceFromViews saved, but only for rows the new status shows.
     * The area row shows the named area for a real id and the custom text otherwise.
     */
    private void refreshEditedFields() {
        if (!sourceInfo.isChina()) {
            frameText.setText(sourceInfo.frameNo);
        } else {
            if (sourceInfo.carArea != null && sourceInfo.carArea != -1) {
                areaText.setText(sourceInfo.carAreaName);
            } else {
                areaText.setText(sourceInfo.customArea);
            }
        }

        if (!sourceInfo.isXian() && !sourceInfo.isChina()) {
            timeText.setText(sourceInfo.carStatus);
        }

        if (sourceInfo.isXian()) {
            cityText.setText(parseSendCity(sourceInfo.sendCity));
            // A null or -1 id marks a custom formality, so the custom text is shown instead of the
            // name.
            if (sourceInfo.formalityId == null || sourceInfo.formalityId == -1) {
                formalityText.setText(sourceInfo.customFormality);
            } else {
                formalityText.setText(sourceInfo.formalityName);
            }
        }

        if (!sourceInfo.isChina() || sourceInfo.isPorsche()) {
            configEdit.setText(sourceInfo.customName);
        }

        remarkEdit.setText(sourceInfo.memo);

        // splitImageUrls returns null for an empty string, so the adapter keeps its items when no
        // URLs were saved.
        if (splitImageUrls(sourceInfo.imgUrl) != null) {
            picAdapter.clearItems();
            picAdapter.setPicList(splitImageUrls(sourceInfo.imgUrl));
            picText.setText(getString(R.string.source_detail_pic_num, String.valueOf(picAdapter.getDataSize())));
        }
    }

    private void setupPicAdapter() {
        picText.setText(getString(R.string.source_detail_pic_num, "0"));
        // The adapter is shared by the picker, preview and delete callbacks below, each of which
        // reads its current size or paths.
        picAdapter = new ChoosePicAdapterV2(this, true, 9, false);
        picAdapter.setNeedWaterView(false);
        // The photo wall is asked only for the free slots out of 9, so with 4 pictures chosen it
        // may return 5 more.
        picAdapter.setOnChoosePicClickListener(() -> startActivityForResult(PhotoWallActivity.imageIntent(this, 9 - picAdapter.getDataSize()), 128));
        // The viewer gets all source paths and starts at the tapped position.
        picAdapter.setOnPreviewClickListener(position -> {
            Intent i = new Intent(this, ImageViewerActivity.class);
            i.putExtra(ImageViewerActivity.extraUrlsList, (ArrayList<String>) picAdapter.getSourcePaths());
            i.putExtra(ImageViewerActivity.extraCurIndex, position);
            startActivity(i);
        });
        picAdapter.setOnDeleteListener(position -> picText.setText(getString(R.string.source_detail_pic_num, String.valueOf(picAdapter.getDataSize()))));
        picRecycler.setAdapter(picAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so data is read only for RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        String attr = null;
        switch (requestCode) {
            case 4096:
                // Falls back to 3, areaType's starting value, when the extra is missing.
                areaType = data.getIntExtra("type", 3);
                updateAreaHint();
                break;
            case 32:
                AreaItem provinceInfos = (AreaItem) data.getSerializableExtra("province");
                CityInfo cityInfo = (CityInfo) data.getSerializableExtra("city");
                // With no city chosen, the province stands in for both ids, matching
                // parseSendCity's province-only form.
                if (cityInfo == null) {
                    provinceId = Integer.valueOf(provinceInfos.mProId.toString());
                    cityText.setText(provinceInfos.mName);
                    cityId = provinceId;
                } else {
                    provinceId = Integer.valueOf(provinceInfos.mProId.toString());
                    cityId = Integer.valueOf(cityInfo.mCityId.toString());
                    cityText.setText(getString(R.string.source_prov_city, provinceInfos.mName, cityInfo.mName));
                }
                updateAreaHint();
                // With sendCity null, a later parseSendCity in refreshEditedFields returns ""
                // without touching the ids picked here.
                sourceInfo.sendCity = null;
                break;
            case 8:
                long inner = data.getLongExtra("inner", -1);
                String customInner = data.getStringExtra("custom_inner");
                // -1, the default when no id is returned, marks a custom color, as validateAndPublish
                // expects.
                sourceInfo.innerColorId = Integer.parseInt(inner + "");
                sourceInfo.innerColorName = customInner;

                long outer = data.getLongExtra("outer", -1);
                String customOuter = data.getStringExtra("custom_outer");
                sourceInfo.outerColorId = Integer.parseInt(outer + "");
                sourceInfo.outerColorName = customOuter;
                // The string resource receives the outer color name first, then the inner one.
                colorText.setText(getString(R.string.source_color, customOuter, customInner));
                break;
            case 16:
                int areaId = data.getIntExtra("id", -1);
                String areaName = data.getStringExtra("name");
                String customArea = data.getStringExtra("custom");
                sourceInfo.carArea = areaId;
                sourceInfo.carAreaName = areaName;
                sourceInfo.customArea = customArea;
                // An id of -1 marks a custom area, shown from its custom text.
                if (sourceInfo.carArea != -1) {
                    areaText.setText(sourceInfo.carAreaName);
                } else {
                    areaText.setText(sourceInfo.customArea);
                }
                break;

            case 64:
                int formalityId = data.getIntExtra("id", -1);
                String formalityName = data.getStringExtra("name");
                String formalityCustom = data.getStringExtra("custom");
                // A real id stores the picked name and clears any custom text; -1 stores the
                // custom text with an empty name, the form fillFormality sends with id -1.
                if (formalityId != -1) {
                    sourceInfo.formalityId = formalityId;
                    sourceInfo.formalityName = formalityName;
                    sourceInfo.customFormality = "";
                    formalityText.setText(formalityName);
                } else {
                    sourceInfo.formalityId = -1;
                    sourceInfo.formalityName = "";
                    sourceInfo.customFormality = formalityCustom;
                    formalityText.setText(formalityCustom);
                }
                break;
            case 128:
                ArrayList<String> images = PhotoWallActivity.pathsFrom(data);
                // The returned paths go to the adapter, and the count text is refreshed from its
                // new size.
                picAdapter.setPicList(images);
                picText.setText(getString(R.string.source_detail_pic_num, String.valueOf(picAdapter.getDataSize())));
                break;
            case 1024:
                attr = data.getStringExtra("attr");
                sourceInfo.frameNo = attr;
                frameText.setText(sourceInfo.frameNo);
                break;
            case 2048:
                attr = data.getStringExtra("attr");
                sourceInfo.carStatus = attr;
                timeText.setText(sourceInfo.carStatus);
                break;
            case 256:
                attr = data.getStringExtra("attr");
                // The raw text is stored on the source, while configPriceValue gets the formatted
                // amount and becomes the new guide price. The current out price is then set again
                // after the guide price has changed.
                sourceInfo.configPrice = attr;
                configPriceValue = StringUtils.formatAmount(attr);
                configPriceText.setText(configPriceValue + "万元");
                quotationView.trySetGuidePrice(configPriceValue);
                quotationView.setPrice(quotationView.getOutPrice());
                break;
            case 512:
                attr = data.getStringExtra("attr");
                sourceInfo.price = attr;
                quotationView.setPrice(sourceInfo.price);
                break;
            default:
                break;
        }
    }

    private void updateAreaHint() {
        // Reads the city row text, so it runs again after every city pick and when areaType
        // arrives.
        String city = cityText.getText().toString();
        SourceLocationHelper.showLocationText(this, areaType, city, areaHintText, "搜索和车源详情");
    }

    private String pickNonEmpty(String s1, String s2, String s3) {
        // Returns the first of the first two strings that is not blank, else the third as it is,
        // even if that one is blank or null.
        return StringUtils.isNotBlank(s1) ? s1 : StringUtils.isNotBlank(s2) ? s2 : s3;
    }

    private String joinImageUrls(List<String> imgUrls) {
        // Each URL gets a leading ';', and the first character is dropped, so ["a","b"] gives
        // "a;b".
        if (imgUrls.size() == 0) return "";
        StringBuilder builder = new StringBuilder();
        for (String url : imgUrls) {
            builder.append(';').append(url);
        }
        return builder.substring(1);
    }

    private List<String> splitImageUrls(String imgUrls) {
        // Empty input returns null rather than an empty list, and callers check for null. The list
        // from Arrays.asList is fixed-size.
        if (StringUtils.isEmpty(imgUrls)) return null;
        return Arrays.asList(imgUrls.split(";"));
    }

    /**
     * Reads sendCity as "name;provinceId" or "provinceName;cityName;provinceId;cityId" and returns
     * the text to show. As a side effect it overwrites provinceId and cityId,
     * which takes the province id for two parts.
     * Equal ids mean only a province was picked, so "A;B;3;3" gives "A" and "A;B;3;7" gives "A B".
     * Any other part count gives "" and leaves the ids as they were. Non-numeric ids throw
     * NumberFormatException.
     */
    private String parseSendCity(String sendCity) {
        if (StringUtils.isEmpty(sendCity)) {
            return "";
        }
        String[] strings = sendCity.split(";");
        if (strings.length == 2) {
            provinceId = Integer.valueOf(strings[1]);
            cityId = provinceId;
            return strings[0];
        } else if (strings.length == 4) {
            provinceId = Integer.valueOf(strings[2]);
            cityId = Integer.valueOf(strings[3]);
            // provinceId and cityId are int fields, so this compares values: "A;B;3;3" takes the
            // province-only branch.
            if (provinceId == cityId) {
                return strings[0];
            } else {
                return strings[0] + " " + strings[1];
            }
        } else {
            return "";
        }
    }

    /**
     *  引导
     */
    private void showGuides() {
        // Each guide shows once: its flag defaults to true and is set false when the guide
        // appears. Both guides can appear in the same visit.
        boolean guideValidDate = LocalStorage.getBoolean("guide_source_publish_valid_date", true);
        boolean guideEarnest = LocalStorage.getBoolean("guide_source_publish_earnest", true);
        if (guideValidDate) {
            showValidDateGuide();
        }
        if (guideEarnest) {
            showEarnestGuide();
        }
    }

    private void showValidDateGuide() {
        if (guideBuilder == null) {
            guideBuilder = new GuideBuilder(this);
        }
        // The flag is cleared before the guide shows, so it does not come back even if the screen
        // closes while the guide is up.
        LocalStorage.putBoolean("guide_source_publish_valid_date", Boolean.valueOf(false));
        View guideView = LayoutInflater.from(this).inflate(R.layout.source_view_guide_publish_valid_date, null);
        TextView titleText = (TextView) guideView.findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.source_publish_guide_valid_date_title, editMode ? "修改" : "设置"));
        // The transparent mask with alpha 0 leaves the page visible while the guide view is
        // anchored to the valid date row.
        guideBuilder.create().setTargetView(validDateLayout).setAlpha(0).setMaskColor(
                ContextCompat.getColor(this, R.color.transparent)
        ).setMode(1).setGuideView(guideView).show();
    }

    private void showEarnestGuide() {
        if (guideBuilder == null) {
            guideBuilder = new GuideBuilder(this);
        }
        // Same once-only flag handling as the valid date guide, with its own key.
        LocalStorage.putBoolean("guide_source_publish_earnest", Boolean.valueOf(false));
        View guideView = LayoutInflater.from(this).inflate(R.layout.source_view_guide_publish_earnest, null);
        TextView titleText = (TextView) guideView.findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.source_publish_guide_earnest_title, editMode ? "修改" : "设置"));
        // Anchored to the earnest row, with the same transparent mask as the valid date guide.
        guideBuilder.create().setTargetView(earnestLayout).setAlpha(0).setMaskColor(
                ContextCompat.getColor(this, R.color.transparent)
        ).setMode(1).setGuideView(guideView).show();

    }

    /**
     * Replaces the earnest text with the fee getFeeForPrice gives for the new out price whenever
     * the quote changes. It is muted during refreshUi, and syncSourceFromViews restores the saved
     * earnest after any change it causes.
     */
    private class QuotationPriceListener  implements UniversalQuotationView.OnOutPriceChangedListener {

        @Override
        public void onOutPriceChanged(double outPrice) {
            if (!isUpdatingPrice) {
                String earnest = SourceLocationHelper.getFeeForPrice(Double.valueOf(outPrice)) + "元";
                earnestText.setText(earnest);
            }
        }
    }
}
