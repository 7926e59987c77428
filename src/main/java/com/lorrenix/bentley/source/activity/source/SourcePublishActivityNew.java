/*
 * Runs the screen for publishing a new car source or editing an existing one, keeping a CarSku
 * taken from the launching intent as the working draft. initData reads the intent, wires every
 * control, fills the form from the draft through resolveMode, refreshViews and restoreDraft, then
 * loads the area-show rule and shows first-use guides. Each picker returns through
 * onActivityResult under request codes 16 to 24 and writes both into the draft and onto the
 * matching item. publish validates the form, builds a CarInfoRequest from the draft and the item
 * contents, adds the fields chosen by publishMode and sends it with saveCar. Switching between 现车
 * and 期车 saves typed values into the draft, recomputes the mode and redraws the form.
 */
package com.lorrenix.bentley.source.activity.source;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.DecimalUtils;
import com.lorrenix.bentley.basic.module.view.dialog.ChooseDialog;
import com.lorrenix.bentley.basic.module.view.guide.GuideBuilder;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.cityselect.SourceCityActivity;
import com.lorrenix.bentley.basicbiz.quotation.UniversalQuotationView;
import com.lorrenix.bentley.entry.domain.CarSku;
import com.lorrenix.bentley.basic.module.util.CityInfo;
import com.lorrenix.bentley.basic.module.util.AreaItem;
import com.lorrenix.bentley.entry.event.Count;
import com.lorrenix.bentley.entry.request.SessionRequest;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.ChoosePicAdapterV2;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.SourceLocationHelper;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.request.CarInfoRequest;
import com.lorrenix.bentley.source.util.CarTextBuilder;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

/**
 * 发布车源信息
 */
public class SourcePublishActivityNew extends AbsActivity {

    /**
     * Read from the "status" extra; it chooses the toolbar title, hides the model arrow, switches
     * the post-save handling in submitPublish and changes the guide titles.
     */
    private boolean editMode;

    /**
     * Working draft that pickers write into and publish reads from. initContent dereferences it,
     * so the intent must carry a "source" extra; chooseModel replaces it with a freshly picked
     * one.
     */
    private CarSku source;

    /**
     * One of the values 0 to 7 set by resolveMode; applyModeFields reads it to decide which
     * optional fields go into the request.
     */
    private int publishMode;

    private ItemChoose modelItem;
    private ItemChoose colorItem;
    private ItemChoose statusItem;
    private ItemChoose validDateItem;
    private ItemChoose priceConfigItem;
    private UniversalQuotationView quotePriceView;
    private ItemChoose earnestItem;
    private ItemChoose cityItem;
    private RelativeLayout areaRuleLayout;
    private TextView areaSetText;
    private TextView areaHintText;
    private ItemChoose areaItem;
    private ItemChoose frameNoItem;
    private ItemChoose arriveTimeItem;
    private ItemChoose formalityItem;
    private View configLayout;
    private EditText configEdit;
    private TextView configNumText;
    private EditText remarkEdit;
    private TextView remarkNumText;
    private TextView picCountText;
    private RecyclerView picRecycler;
    private ChoosePicAdapterV2 picAdapter;
    private TextView publishButton;

    private GuideBuilder guideBuilder;

    /**
     * Plain-number price used as the quote view's guide price and by resolveMode to pick mode 3 or
     * 7; initContent derives it and the config-price editor result (code 17) replaces it.
     */
    private String basePrice = "";

    /**
     * -1 means no sale city chosen, in which case fillCityFields sends null for both ids. When
     * only a province is picked, cityId holds the province id.
     */
    private int cityProvinceId = -1;
    private int cityId = -1;

    /**
     * Sent until the server value arrives. It is also what publish sends for anything other than a
     * domestic source with carTypeId 1.
     */
    private int areaSetType = 3;

    /**
     * True only while refreshViews runs, so the quote view's price callback does not overwrite the
     * earnest that refreshViews has just written from the draft.
     */
    private boolean refreshing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_source_publish_new;
    }

    /**
     * Depends on the controls found in initViews; readIntent must run first because initContent
     * dereferences source.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        readIntent();

        bindListeners();

        initContent();

        // Until this rule arrives areaSetType keeps its default of 3, so a publish made before the
        // reply sends 3 as well.
        addSubscription(CarApiProvider.getCarApi().getAreaShowRule(new SessionRequest())
                        .compose(RequestTransformer.forResult(this, loadingCallback()))
                        .subscribe(integer -> {
                            areaSetType = integer;
                            // The hint text depends on the rule value, so it is redrawn as soon as
                            // the value changes.
                            refreshSearchHint();
                        })
        );

        // Guides are shown after the form is filled so they point at items that already have
        // content.
        showGuides();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Each cast must match the widget type declared for that id in the layout, or startup
        // throws ClassCastException.
        modelItem = (ItemChoose) findViewById(R.id.ic_model);

        colorItem = (ItemChoose) findViewById(R.id.ic_color);
        statusItem = (ItemChoose) findViewById(R.id.ic_status);
        validDateItem = (ItemChoose) findViewById(R.id.ic_valid_date);

        priceConfigItem = (ItemChoose) findViewById(R.id.ic_price_config);
        quotePriceView = (UniversalQuotationView) findViewById(R.id.view_quite_price);
        earnestItem = (ItemChoose) findViewById(R.id.ic_earnest);

        cityItem = (ItemChoose) findViewById(R.id.ic_city);
        areaItem = (ItemChoose) findViewById(R.id.ic_area);
        frameNoItem = (ItemChoose) findViewById(R.id.ic_frame_no);

        arriveTimeItem = (ItemChoose) findViewById(R.id.ic_arrive_time);
        formalityItem = (ItemChoose) findViewById(R.id.ic_formality);

        configLayout = findViewById(R.id.config_layout);
        configEdit = (EditText) findViewById(R.id.edit_config);
        configNumText = (TextView) findViewById(R.id.tv_config_num);
        remarkEdit = (EditText) findViewById(R.id.edit_remark);
        remarkNumText = (TextView) findViewById(R.id.tv_remark_num);
        picCountText = (TextView) findViewById(R.id.tv_pic);
        picRecycler = (RecyclerView) findViewById(R.id.recycler_pic);

        publishButton = (TextView) findViewById(R.id.btn_publish);

        areaRuleLayout = (RelativeLayout) findViewById(R.id.area_rule);
        areaSetText = (TextView) findViewById(R.id.area_set);
        areaHintText = (TextView) findViewById(R.id.area_hint);
    }

    /**
     * Without an intent editMode stays false and source stays null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            editMode = intent.getBooleanExtra("status", false);
            source = (CarSku) intent.getSerializableExtra("source");
        }
    }

    /**
     * Each picker launched here answers in onActivityResult under the request code passed to it,
     * from 16 for colors to 24 for photos.
     */
    private void bindListeners() {
        publishButton.setOnClickListener(view -> publish());

        modelItem.setOnClickListener(view -> chooseModel());

        colorItem.setOnClickListener(view -> chooseColor());
        statusItem.setOnClickListener(view -> confirmStatus());
        validDateItem.setOnClickListener(view -> showValidDateDialog());

        priceConfigItem.setOnClickListener(view -> editPriceConfig());
        // Each change of the quoted price in 万 suggests a new earnest from SourceLocationHelper,
        // except while refreshViews is loading values, which would otherwise replace the stored
        // earnest.
        quotePriceView.setOnOutPriceChangedListener(priceWan -> {
            if (!refreshing) {
                earnestItem.setContent(SourceLocationHelper.getFeeForPrice(priceWan) + "元");
            }
        });
        quotePriceView.setFromType(1);
        quotePriceView.setAdjustValMsg("销售价：");
        earnestItem.setOnClickListener(view -> chooseEarnest());

        // Tapping the title shows the location hint, while tapping the rest of the item opens the
        // city picker.
        cityItem.getTitleTextView().setOnClickListener(view -> showLocationHint());
        cityItem.setOnClickListener(view -> chooseCity());
        areaSetText.setOnClickListener(view -> openAreaSetting());
        // Passes the current area name and custom text so the area picker opens on the draft's
        // choice; the result returns as code 20.
        areaItem.setOnClickListener(view -> SourceAreaActivity.start(this, 20, source.carAreaName, source.customArea));

        // The current frame number seeds the editor, and the edited text comes back as code 21.
        frameNoItem.setOnClickListener(view -> SourceEditActivity.launch(this, 21, 302, frameNoItem.getContent()));

        arriveTimeItem.setOnClickListener(
                view -> SourceEditActivity.launch(this, 22, 403, arriveTimeItem.getContent()));

        // Formality picker seeded with the draft's id, custom text and spec; answers as code 23.
        formalityItem.setOnClickListener(
                view -> SourceFormalityActivity.launch(this, 23, source.formalityId, source.customFormality, source.standardId));

        configEdit.setOnTouchListener((view, motionEvent) -> {
            //处理ScrollView与EditText的上下滑冲突
            if (configEdit.isFocused()) {
                if (view.getId() == R.id.edit_config) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
            }
            return false;
        });

        configEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current character count after each edit.
                configNumText.setText(String.valueOf(editable.length()));
            }
        });

        remarkEdit.setOnTouchListener((view, motionEvent) -> {
            //处理ScrollView与EditText的上下滑冲突
            if (remarkEdit.isFocused()) {
                if (view.getId() == R.id.edit_remark) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
            }
            return false;
        });

        remarkEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                remarkNumText.setText(String.valueOf(editable.length()));
            }
        });

        // Three-column grid with spacing 20; nested scrolling is off so the enclosing page scrolls
        // instead of the grid.
        picRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        picRecycler.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        picRecycler.setNestedScrollingEnabled(false);
        picCountText.setText(getString(R.string.source_detail_pic_num, "0"));

        // At most 9 photos. The extra tile after the photos opens the picker.
        picAdapter = new ChoosePicAdapterV2(this, true, 9, false);
        picAdapter.setNeedWaterView(false);
        // Asks the photo wall only for the slots still free, 9 minus the current count, so the
        // total cannot pass 9; selected paths come back as code 24.
        picAdapter.setOnChoosePicClickListener(() -> startActivityForResult(
                PhotoWallActivity.newIntent(this, 9 - picAdapter.getDataSize()), 24));
        picAdapter.setOnPreviewClickListener(position -> {
            Intent intent = new Intent(this, ImageViewerActivity.class);
            intent.putExtra(ImageViewerActivity.EXTRA_PHOTOS, (ArrayList) picAdapter.getSourcePaths());
            intent.putExtra(ImageViewerActivity.EXTRA_POSITION, position);
            startActivity(intent);
        });
        // Deleting a photo only updates the counter; the adapter manages its own list.
        picAdapter.setOnDeleteListener(position -> {
            picCountText.setText(getString(R.string.source_detail_pic_num,
                    String.valueOf(picAdapter.getDataSize())));
        });
        picRecycler.setAdapter(picAdapter);
    }

    /**
     * Also runs again after a new model is picked. basePrice is set before resolveMode because
     * mode 3 versus 7 depends on it, and restoreDraft runs after refreshViews so draft values
     * override the defaults.
     */
    private void initContent() {
        if (!editMode) {
            setToolbarTitle(R.string.source_publish_title);
        } else {
            setToolbarTitle(R.string.source_edit_title);
        }

        // With isPorsche() true the guide price comes from configPrice, otherwise from wanPrice.
        basePrice = CarTextBuilder.toPlainNumber(source.isPorsche() ? source.configPrice : source.wanPrice);

        resolveMode();
        refreshViews();

        restoreDraft();
    }

    /**
     * Checks run in a fixed order (colors, valid date, prices, earnest) and the first failure
     * shows a toast and returns without sending anything.
     */
    public void publish() {
        CarInfoRequest request = new CarInfoRequest();

        //获取必传项
        request.detailId = source.carId;
        request.spec = source.standardId;
        request.brandId = source.brandId;
        request.seriesId = source.seriesId;
        request.type = source.carTypeId;

        // Overwritten below by the valid-date item's content once that is checked.
        request.validTime = source.validTime;

        //准入配置
        if (source.isChina() && source.carTypeId == 1) {
            // The area restriction is taken from the server only for domestic sources with
            // carTypeId 1; all others send 3.
            request.areaShow = areaSetType;
        } else {
            request.areaShow = 3;
        }

        //车型
        if (source.modelId == null || source.modelId == -1) {
            request.modelId = -1L;
            request.modelStr = source.customModel;
        } else {
            request.modelId = source.modelId;
        }

        //内饰和外观逻辑判断
        if (StringUtils.isEmpty(source.innerColorName) || StringUtils.isEmpty(source.outerColorName)) {
            showEmptyWarning("外观/内饰");
            return;
        }

        // An id of -1 marks a custom color; the color name is sent in both cases so the server
        // always has text.
        if (source.innerColorId == null || source.innerColorId == -1) {
            request.trimId = -1;
            request.trimStr = source.innerColorName;
        } else {
            request.trimId = source.innerColorId;
            request.trimStr = source.innerColorName;
        }

        if (source.outerColorId == null || source.outerColorId == -1) {
            request.facadeId = -1;
            request.facadeStr = source.outerColorName;
        } else {
            request.facadeId = source.outerColorId;
            request.facadeStr = source.outerColorName;
        }

        //车源有限期
        String validDate = validDateItem.getContent();
        if (TextUtils.isEmpty(validDate)) {
            showEmptyWarning(getResources().getString(R.string.source_publish_valid_date));
            return;
        }
        request.validTime = validDate;

        //配置价和报价
        if (!checkPriceFields(request)) {
            return;
        }

        //定金
        long earnestYuan = StringUtils.parseWanAmount(earnestItem.getContent());
        if (earnestYuan <= 0) {
            ToastUtils.show("请输入定金");
            return;
        }
        request.earnest = earnestYuan * 100;

        // Returns the same request object after adding the fields that publishMode selects.
        request = applyModeFields(request);

        //备注和车车辆图片
        request.remark = remarkEdit.getText().toString().trim();
        // Uploaded image URLs are sent as one semicolon-joined string, as joinPics builds it.
        request.imgUrl = joinPics(picAdapter.getUploadedUrls());

        submitPublish(request);
    }

    /**
     * Shows loading before the call and hides it only in the success handler; the subscription is
     * kept in the activity's subscriptions list.
     */
    private void submitPublish(final CarInfoRequest request) {
        showLoading();
        Subscription subscription = CarApiProvider.getCarApi().saveCar(request)
                .compose(RequestTransformer.forData(this, loadingCallback()))
                .subscribe(response -> {
                            hideLoading();

                            // Editing only reports RESULT_OK. A new publish either opens the
                            // result page for a non-empty matchedSeekInfos or posts Count(0),
                            // never both.
                            if (editMode) {
                                setResult(RESULT_OK);
                                ToastUtils.show("修改成功");
                            } else {
                                boolean simplePublish = true;
                                if (response != null) {
                                    AnalyticsTracker.track("lorrenix_publishsource_bottom_block_click", "publish");
                                    // Each matched JsonObject is turned into its JSON text so the
                                    // list can travel in an intent to SourceResultActivity.
                                    ArrayList<com.google.gson.JsonObject> successItems = response.matchedSeekInfos;
                                    if (successItems != null && successItems.size() > 0) {
                                        ArrayList<String> items = new ArrayList<>();
                                        for (int i = 0; i < successItems.size(); i++) {
                                            items.add(successItems.get(i).toString());
                                        }
                                        simplePublish = false;
                                        startActivity(SourceResultActivity.newIntent(this, items, source.modelName, source.seriesName, source.seriesId));
                                    }
                                }

                                if (simplePublish) {
                                    RxBus.getInstance().post(new Count(0));
                                    ToastUtils.show("发布成功");
                                }
                            }

                            // The screen closes after every successful save, whether editing or
                            // publishing.
                            finish();
                        }
                );
        subscriptions.add(subscription);
    }

    /**
     * 根据场景补充信息
     */
    private CarInfoRequest applyModeFields(CarInfoRequest request) {
        switch (publishMode) {
            case 0:
            case 1:
                fillAreaFields(request);
                fillCityFields(request);
                fillFormality(request);
                fillConfigNote(request);
                break;

            case 2:
            case 3:
                fillAreaFields(request);
                fillCityFields(request);
                fillFormality(request);
                break;

            case 4:
            case 5:
                fillArriveTime(request);
                fillFrameNo(request);
                fillCityFields(request);
                fillFormality(request);
                fillConfigNote(request);
                break;

            case 6:
            case 7:
                fillAreaFields(request);
                fillCityFields(request);
                break;
        }

        return request;
    }

    /**
     * 检查价格相关的配置信息
     */
    private boolean checkPriceFields(CarInfoRequest request) {
        //配置价
        if (source.isChina() && source.isPorsche()) {
            // A config price is required only for domestic sources that carry one, and it must be
            // non-empty and non-zero.
            String configPrice = CarTextBuilder.toPlainNumber(priceConfigItem.getContent());
            if (StringUtils.isEmpty(configPrice)) {
                showEmptyWarning("配置价");
                return false;
            }

            if (DecimalUtils.isZero(configPrice)) {
                ToastUtils.show("配置价不能为零");
                return false;
            }

            request.configPrice = configPrice;
        }

        //报价
        double carTypePrice = quotePriceView.getOutPrice();
        // Zero or negative quotes are rejected before any price field is set.
        if (carTypePrice <= 0) {
            ToastUtils.show("请输入报价");
            return false;
        }
        request.priceAdjustWay = quotePriceView.getAdjustWay();
        request.priceAdjustVal = quotePriceView.getAdjustVal();
        // The quote is held in 万 and sent in yuan as a rounded string; 23.45 becomes 234500.
        request.price = Math.round(carTypePrice * 10000) + "";

        return true;
    }

    /**
     * 到车时间
     */
    private void fillArriveTime(CarInfoRequest request) {
        // The arrive-time text travels in the carStatus field.
        request.carStatus = arriveTimeItem.getContent();
    }

    /**
     * An empty frame number leaves the request's frameNo untouched rather than sending an empty
     * value.
     */
    private void fillFrameNo(CarInfoRequest request) {
        String frameNo = frameNoItem.getContent();
        if (StringUtils.isNotEmpty(frameNo)) {
            request.frameNo = frameNo;
        }
    }

    /**
     * 区域相关字段
     */
    private void fillAreaFields(CarInfoRequest request) {
        // By operator precedence this returns when carArea is null, or when it is -1 with no
        // custom text. Otherwise the id is sent as is, so carArea -1 with customArea "X" sends
        // areaId -1 and area "X".
        if (source.carArea == null || source.carArea == -1 && StringUtils.isEmpty(source.customArea)) {
            return;
        }

        request.areaId = source.carArea;
        request.area = source.customArea;
    }

    /**
     * 城市相关字段
     */
    private void fillCityFields(CarInfoRequest request) {
        // Keyed on the province id only; a province-only choice sends cityId equal to provinceId.
        if (cityProvinceId == -1) {
            request.cityId = null;
            request.provinceId = null;
        } else {
            request.cityId = cityId;
            request.provinceId = cityProvinceId;
        }
    }

    /**
     * 过户形式相关字段
     */
    private void fillFormality(CarInfoRequest request) {
        // A null id sends nothing. -1 with custom text sends -1 plus that text, and -1 without
        // text sends nothing. Any other id is sent with the custom text cleared.
        if (source.formalityId == null || source.formalityId == -1) {
            if (source.formalityId != null && StringUtils.isNotEmpty(source.customFormality)) {
                request.formalityId = -1;
                request.customFormality = source.customFormality;
            }
        } else {
            request.formalityId = source.formalityId;
            request.customFormality = "";
        }
    }

    /**
     * 配置信息
     */
    private void fillConfigNote(CarInfoRequest request) {
        request.configure = configEdit.getText().toString().trim();
    }

    /**
     * Formats the shared empty-field string with the given item name.
     */
    private void showEmptyWarning(String itemName) {
        ToastUtils.show(getString(R.string.source_color_empty, itemName));
    }

    /**
     * Always consumes back, and the screen finishes only if the user confirms leaving.
     */
    @Override
    protected boolean interceptBack() {
        DialogUtils.showConfirm(this,
                "",
                getString(R.string.source_publish_exit),
                (dialogInterface, i) -> finish(),
                null);
        return true;
    }

    /**
     * 确认车型选择
     */
    public void chooseModel() {
        //重新选车型时，重置内容
        DialogUtils.showConfirm(this,
                "",
                getString(R.string.source_publish_info_warn),
                getString(R.string.ensure),
                (dialogInterface, i) -> SourceCarSelectActivity.startForResult(this, null, carSourceInfo -> {
                    source = carSourceInfo;
                    resetForm();
                    initContent();
                }),
                getString(R.string.cancel),
                null);
    }

    /**
     * Valid date, status and earnest are not cleared here because refreshViews rewrites them from
     * the new draft right after.
     */
    private void resetForm() {
        colorItem.setContent("");
        quotePriceView.setPrice(0);
        cityItem.setContent("");
        cityProvinceId = -1;
        cityId = -1;
        areaItem.setContent("");
        frameNoItem.setContent("");
        formalityItem.setContent("");
        remarkEdit.setText("");
        arriveTimeItem.setContent("");
        configEdit.setText("");

        picAdapter.clearItems();
        picCountText.setText(getString(R.string.source_detail_pic_num, String.valueOf(picAdapter.getDataSize())));
    }

    /**
     * 内饰 / 外观选择
     */
    public void chooseColor() {
        // Colors are looked up by spec and series; the result returns as code 16.
        SourceColorActivity.startForResult(this, 16, source.standardId, source.seriesId);
    }

    /**
     * 车况状态提醒
     */
    public void confirmStatus() {
        // The user must acknowledge the warning before the status choices appear.
        DialogUtils.showConfirm(this,
                "",
                getString(R.string.source_publish_status_warn),
                (dialogInterface, i) -> showStatusDialog(),
                null);
    }

    public void showValidDateDialog() {
        // The chosen label is stored as shown and later sent as validTime.
        new ChooseDialog(this, "车源有效期", new String[]{"3天", "7天", "15天"}, (index,
                text) -> validDateItem.setContent(text)).show();
    }

    /**
     * A zero config price opens the editor empty rather than showing 0; the result returns as code
     * 17.
     */
    public void editPriceConfig() {
        String oldPrice = CarTextBuilder.toPlainNumber(priceConfigItem.getContent());
        if (DecimalUtils.isZero(oldPrice)) {
            oldPrice = "";
        }
        SourceEditActivity.launch(this, 17, 100, oldPrice);
    }

    /**
     * Needs a quote first; the price in 万 becomes hundredths of a yuan, so 23.45 becomes 23450000.
     * The current earnest is passed times 100, and the callback divides by 100 for display. If the
     * seek module is missing, the exception is only printed and nothing opens.
     */
    public void chooseEarnest() {
        //设置定金前需先有报价
        long price = Math.round(quotePriceView.getOutPrice() * 10000 * 100);
        if (price == 0) {
            ToastUtils.show("请先输入报价");
            return;
        }
        try {
            startActivity(ModuleLocator.getSeekModule().getDepositModifyIntent(this,
                    StringUtils.parseWanAmount(earnestItem.getContent()) * 100,
                    100000L, price,
                    earnest -> earnestItem.setContent((earnest / 100) + "元")));

        } catch (ModuleNotAssembledException e) {
            e.printStackTrace();
        }
    }

    public void showLocationHint() {
        DialogUtils.showMessage(this,
                "",
                "准确填写车源所在地，搜索的时候更容易被找到哦！");
    }

    public void chooseCity() {
        // Opens the picker on the current ids, which are -1 when nothing is chosen; the result
        // returns as code 18.
        SourceCityActivity.start(this, 18, cityProvinceId, cityId);
    }

    public void openAreaSetting() {
        // Passes the current rule so the settings page starts from it; the new value returns as
        // code 19.
        Intent intent = new Intent(this, CarAreaSettingActivity.class);
        intent.putExtra("type", areaSetType);
        startActivityForResult(intent, 19);
    }

    private void showStatusDialog() {
        new ChooseDialog(this, R.string.source_dialog_title_status, R.array.source_dialog_status, (index, text) -> {
            // Index 0 maps to carTypeId 1 "现车" and index 1 to carTypeId 2 "期车". Picking the
            // current status changes nothing.
            switch (index) {
                case 0:
                    if (source.carTypeId != 1) {
                        source.carTypeId = 1;
                        source.carType = "现车";
                        statusItem.setContent("现车");
                        onStatusChanged();
                    }
                    break;

                case 1:
                    if (source.carTypeId != 2) {
                        source.carTypeId = 2;
                        source.carType = "期车";
                        statusItem.setContent("期车");
                        onStatusChanged();
                    }
                    break;
            }
        }).show();
    }

    /**
     * 车况切换
     */
    private void onStatusChanged() {
        //更新原有草稿
        source.frameNo = frameNoItem.getContent();
        source.customName = configEdit.getText().toString();
        source.memo = remarkEdit.getText().toString();
        source.imgUrl = joinPics(picAdapter.getUploadedUrls());
        String validDate = validDateItem.getContent();
        String earnest = earnestItem.getContent();
        int adjustWay = quotePriceView.getAdjustWay();
        String adjustVal = quotePriceView.getAdjustVal();

        //清空相关字段
        switch (source.carTypeId) {
            case 1:
                //期车 -> 现车
                source.carStatus = "";
                break;

            case 2:
                //现车 -> 期车
                source.sendCity = null;
                cityId = -1;
                cityProvinceId = -1;
                source.formalityId = -1;
                source.formalityName = "";
                source.customFormality = "";
                break;
        }

        resolveMode();
        refreshViews();
        validDateItem.setContent(validDate);
        quotePriceView.setAdjustWayAndValue(adjustWay, adjustVal);
        earnestItem.setContent(earnest);

        //恢复草稿
        refreshAfterStatusChange();
    }

    /**
     * Domestic sources with a config price get 0 in stock and 1 otherwise. Domestic in-stock
     * sources without one get 2, and those not in stock get 3 when basePrice is non-zero and 7
     * when DecimalUtils treats it as zero. Non-domestic sources get 4 in stock and 5 otherwise.
     */
    private void resolveMode() {
        boolean isDomestic = source.isChina();
        boolean inStock = source.isXian();
        boolean hasConfigPrice = source.isPorsche();

        boolean priceConfigValid = isDomestic && hasConfigPrice || isDomestic && !DecimalUtils.isZero(basePrice);

        if (source.isChina()) {
            if (hasConfigPrice) {
                if (inStock) {
                    publishMode = 0;
                } else {
                    publishMode = 1;
                }
            } else if (inStock) {
                if (isDomestic) {
                    publishMode = 2;
                } else {
                    publishMode = 6;
                }
            } else if (priceConfigValid) {
                publishMode = 3;
            } else {
                publishMode = 7;
            }

        } else {

            if (inStock) {
                publishMode = 4;
            } else {
                publishMode = 5;
            }
        }
    }

    /**
     * 对所有控件填充初始的值
     */
    private void refreshViews() {
        // Raised for the whole refresh so the price listener in bindListeners leaves the earnest
        // alone.
        refreshing = true;

        //车型
        modelItem.setContent(chooseFirstNonEmpty(source.title, source.modelName, source.customModel));
        modelItem.setArrowVisible(!editMode);

        //外观 / 内饰
        if (StringUtils.isNotEmpty(source.outerColorName) && StringUtils.isNotEmpty(source.innerColorName)) {
            colorItem.setContent(source.outerColorName + " / " + source.innerColorName);
        }

        //车况标识
        statusItem.setContent(source.carType);

        //车源有效期
        if (TextUtils.isEmpty(source.validTime)) {
            // A draft without a validity period defaults to "7天", and that value is written back
            // into the draft.
            source.validTime = "7天";
        }
        validDateItem.setContent(source.validTime);

        //配置价
        if (source.isChina() && source.isPorsche()) {
            priceConfigItem.setVisibility(View.VISIBLE);
            priceConfigItem.setContent(CarTextBuilder.toPlainNumber(source.configPrice) + "万元");
        } else {
            priceConfigItem.setVisibility(View.GONE);
        }

        //定金
        if (source.earnest > 0) {
            earnestItem.setContent((source.earnest / 100) + "元");
        } else {
            earnestItem.setContent(SourceLocationHelper.parsePriceToFee(source.price) + "元");
        }

        //报价
        quotePriceView.setAttrName(source.getPriceAttrName());
        quotePriceView.trySetGuidePrice(basePrice);
        quotePriceView.setPrice(source.price);
        if (source.priceAdjustWay != null) {
            quotePriceView.setAdjustWayAndValue(source.priceAdjustWay,
                    source.priceAdjustWay == 1
                            ? source.price
                            : source.priceAdjustVal);
        }

        //销售地和准入限制
        if (source.isXian()) {
            cityItem.setVisibility(View.VISIBLE);
            cityItem.setBottomLineVisible(false);
            areaRuleLayout.setVisibility(View.VISIBLE);
            formalityItem.setVisibility(View.VISIBLE);
        } else {
            cityItem.setVisibility(View.GONE);
            cityItem.setBottomLineVisible(true);
            areaRuleLayout.setVisibility(View.GONE);
            formalityItem.setVisibility(View.GONE);
        }
        if (source.isChina()) {
            formalityItem.setVisibility(View.GONE);
            areaItem.setVisibility(View.VISIBLE);
        } else {
            formalityItem.setVisibility(View.VISIBLE);
            areaItem.setVisibility(View.GONE);
            cityItem.setBottomLineVisible(true);
            areaRuleLayout.setVisibility(View.GONE);
        }

        //到车时间
        if (source.isXian() || source.isChina()) {
            arriveTimeItem.setVisibility(View.GONE);
        } else {
            arriveTimeItem.setVisibility(View.VISIBLE);
        }

        //配置信息
        if (source.isChina() && !source.isPorsche()) {
            configLayout.setVisibility(View.GONE);
        } else {
            configLayout.setVisibility(View.VISIBLE);
        }

        refreshing = false;
    }

    /**
     * 还原缓存的草稿
     */
    private void restoreDraft() {
        if (!TextUtils.isEmpty(source.sendCity)) {
            cityItem.setContent(parseCityLabel(source.sendCity));
        }

        if (!TextUtils.isEmpty(source.carAreaName)) {
            areaItem.setContent(source.carAreaName);
        } else if (!TextUtils.isEmpty(source.customArea)) {
            areaItem.setContent(source.customArea);
        }

        if (!TextUtils.isEmpty(source.frameNo)) {
            frameNoItem.setContent(source.frameNo);
        }

        // The label "自定义" means a custom formality, so the custom text is shown in its place.
        if (!TextUtils.isEmpty(source.formalityName) && !source.formalityName.equals("自定义")) {
            formalityItem.setContent(source.formalityName);
        } else if (!TextUtils.isEmpty(source.customFormality)) {
            formalityItem.setContent(source.customFormality);
        }

        if (!TextUtils.isEmpty(source.carStatus)) {
            arriveTimeItem.setContent(source.carStatus);
        }

        if (!TextUtils.isEmpty(source.customName)) {
            configEdit.setText(source.customName);
        }

        if (!TextUtils.isEmpty(source.memo)) {
            remarkEdit.setText(source.memo);
        }

        if (source.getImageUrl().size() > 0) {
            picAdapter.setPicList(source.getImageUrl());
            picCountText.setText(getString(R.string.source_detail_pic_num, String.valueOf(picAdapter.getDataSize())));
        }
    }

    /**
     * 现车 ->  期车 或者  期车 -> 现车后填充数据
     */
    private void refreshAfterStatusChange() {
        //车架号 / 区域
        if (!source.isChina()) {
            frameNoItem.setContent(source.frameNo);
        } else {
            // A null or -1 area id means a custom area, so the custom text is shown.
            if (source.carArea == null || source.carArea == -1) {
                areaItem.setContent(source.customArea);
            } else {
                areaItem.setContent(source.carAreaName);
            }
        }

        //到车时间
        if (!source.isXian() && !source.isChina()) {
            arriveTimeItem.setContent(source.carStatus);
        }

        //销售地
        if (source.isXian()) {
            // A null sendCity yields an empty label and leaves the ids unchanged.
            cityItem.setContent(parseCityLabel(source.sendCity));

            if (source.formalityId != null && source.formalityId != -1) {
                formalityItem.setContent(source.formalityName);
            } else {
                formalityItem.setContent(source.customFormality);
            }

        }

        //配置信息和备注
        if (!source.isChina() || source.isPorsche()) {
            configEdit.setText(source.customName);
        }
        remarkEdit.setText(source.memo);

        //车辆图片
        if (splitPics(source.imgUrl) != null) {
            picAdapter.clearItems();
            picAdapter.setPicList(splitPics(source.imgUrl));
            picCountText.setText(getString(R.string.source_detail_pic_num, String.valueOf(picAdapter.getDataSize())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and each case reads extras from data without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 16:
                    long inner = data.getLongExtra("inner", -1);
                    String innerCustom = data.getStringExtra("custom_inner");
                    // The long ids are narrowed through their decimal text, so the default -1
                    // stays -1 and marks a custom color.
                    source.innerColorId = Integer.parseInt(inner + "");
                    source.innerColorName = innerCustom;

                    long out = data.getLongExtra("outer", -1);
                    String outerCustom = data.getStringExtra("custom_outer");
                    source.outerColorId = Integer.parseInt(out + "");
                    source.outerColorName = outerCustom;

                    colorItem.setContent(
                            getString(R.string.source_color, outerCustom, innerCustom));
                    break;

                // The new config price also becomes basePrice and the guide price. The quote is
                // then set again to its current out price after the guide changes.
                case 17:
                    source.configPrice = data.getStringExtra("attr");

                    basePrice = StringUtils.formatAmount(source.configPrice);
                    priceConfigItem.setContent(basePrice + "万元");

                    quotePriceView.trySetGuidePrice(basePrice);
                    quotePriceView.setPrice(quotePriceView.getOutPrice());
                    break;

                case 18:
                    AreaItem province = (AreaItem) data.getSerializableExtra("province");
                    CityInfo city = (CityInfo) data.getSerializableExtra("city");
                    if (city == null) {
                        // With only a province chosen, cityId takes the province id, the same form
                        // parseCityLabel produces from a two-part value.
                        cityProvinceId = Integer.valueOf(province.mProId.toString());
                        cityItem.setContent(province.mName);
                        cityId = cityProvinceId;
                    } else {
                        cityProvinceId = Integer.valueOf(province.mProId.toString());
                        cityId = Integer.valueOf(city.mCityId.toString());
                        cityItem.setContent(getString(R.string.source_prov_city, province.mName, city.mName));
                    }

                    refreshSearchHint();

                    // Clearing sendCity stops parseCityLabel from later overwriting the ids just
                    // chosen with the draft's old value.
                    source.sendCity = null;
                    break;

                case 19:
                    // Falls back to 3 if the extra is absent.
                    areaSetType = data.getIntExtra("type", 3);
                    refreshSearchHint();
                    break;

                case 20:
                    // An id of -1 means the user typed a custom area, which is then shown instead
                    // of a name.
                    source.carArea = data.getIntExtra("id", -1);
                    source.carAreaName = data.getStringExtra("name");
                    source.customArea = data.getStringExtra("custom");

                    if (source.carArea != -1) {
                        areaItem.setContent(source.carAreaName);
                    } else {
                        areaItem.setContent(source.customArea);
                    }

                    break;

                case 21:
                    source.frameNo = data.getStringExtra("attr");
                    frameNoItem.setContent(source.frameNo);
                    break;

                case 22:
                    source.carStatus = data.getStringExtra("attr");
                    arriveTimeItem.setContent(source.carStatus);
                    break;

                case 23:
                    // Keeps the draft in the shape fillFormality expects: a real id clears the
                    // custom text, while -1 clears the name and keeps the custom text.
                    int formalityId = data.getIntExtra("id", -1);
                    String formalityName = data.getStringExtra("name");
                    String customFormality = data.getStringExtra("custom");

                    if (formalityId != -1) {
                        source.formalityId = formalityId;
                        source.formalityName = formalityName;
                        source.customFormality = "";

                        formalityItem.setContent(formalityName);
                    } else {
                        source.formalityId = -1;
                        source.formalityName = "";
                        source.customFormality = customFormality;

                        formalityItem.setContent(customFormality);
                    }
                    break;

                case 24:
                    // The paths returned by the photo wall go to the adapter, and the counter is
                    // refreshed from the adapter's size.
                    ArrayList<String> pics = PhotoWallActivity.pathsFrom(data);
                    picAdapter.setPicList(pics);
                    picCountText.setText(getString(R.string.source_detail_pic_num,
                            String.valueOf(picAdapter.getDataSize())));
                    break;
            }
        }
    }

    private void refreshSearchHint() {
        // Redraws areaHintText from the current rule and city label; it is called when either of
        // them changes.
        SourceLocationHelper.showLocationText(this,
                areaSetType,
                cityItem.getContent(),
                areaHintText,
                "搜索和车源详情");
    }

    /**
     * 显示新手引导
     */
    private void showGuides() {
        // Each flag defaults to true, and each guide writes false before it shows, so a later read
        // skips it.
        boolean validDateFlag = LocalStorage.getBoolean("guide_source_publish_valid_date", true);
        boolean earnestFlag = LocalStorage.getBoolean("guide_source_publish_earnest", true);
        if (validDateFlag) {
            showValidDateGuide();
        }
        if (earnestFlag) {
            showEarnestGuide();
        }
    }

    private void showValidDateGuide() {
        // A single GuideBuilder is created lazily and shared by both guides.
        if (guideBuilder == null) {
            guideBuilder = new GuideBuilder(this);
        }

        LocalStorage.putBoolean("guide_source_publish_valid_date", Boolean.valueOf(false));

        View layout = LayoutInflater.from(this).inflate(R.layout.source_view_guide_publish_valid_date, null);
        ((TextView) layout.findViewById(R.id.tv_title)).setText(getString(R.string.source_publish_guide_valid_date_title, editMode ? "修改" : "设置"));

        guideBuilder.newGuide()
                .setTargetView(validDateItem)
                .setHighlightPadding(0)
                .setMaskColor(ContextCompat.getColor(this, R.color.transparent)).setHighlightStyle(1)
                .setGuideView(layout)
                .setEnterAnimation(R.anim.animator_show).setExitAnimation(R.anim.animator_hide)
                .show();
    }

    private void showEarnestGuide() {
        if (guideBuilder == null) {
            guideBuilder = new GuideBuilder(this);
        }

        LocalStorage.putBoolean("guide_source_publish_earnest", Boolean.valueOf(false));

        View layout = LayoutInflater.from(this).inflate(R.layout.source_view_guide_publish_earnest, null);
        ((TextView) layout.findViewById(R.id.tv_title)).setText(getString(R.string.source_publish_guide_earnest_title, editMode ? "修改" : "设置"));

        guideBuilder.newGuide()
                .setTargetView(earnestItem)
                .setHighlightPadding(0)
                .setMaskColor(ContextCompat.getColor(this, R.color.transparent)).setHighlightStyle(1)
                .setGuideView(layout)
                .setEnterAnimation(R.anim.animator_show).setExitAnimation(R.anim.animator_hide)
                .show();
    }

    private String chooseFirstNonEmpty(String first, String second, String third) {
        // Returns the third value even when it is empty or null.
        return StringUtils.isNotEmpty(first) ? first : StringUtils.isNotEmpty(second) ? second : third;
    }

    private String joinPics(List<String> pics) {
        // An empty list gives ""; otherwise items are joined with ';', so ["a","b"] gives "a;b".
        if (pics.size() == 0) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (String item : pics) {
            buffer.append(';').append(item);
        }
        return buffer.substring(1);
    }

    private List<String> splitPics(String pics) {
        // Inverse of joinPics, except that empty input gives null rather than an empty list; "a;b"
        // gives [a, b].
        return StringUtils.isEmpty(pics) ? null : Arrays.asList(pics.split(";"));
    }

    /**
     * Also sets cityProvinceId and cityId; with two parts cityId takes the province id. Accepted forms are
     * "name;provinceId" and "province;city;provinceId;cityId". "P;C;3;45" gives "P C", while equal
     * ids give just "P". Any other part count returns "" and leaves the ids alone. Non-numeric ids
     * throw NumberFormatException.
     */
    private String parseCityLabel(String cityValue) {
        // Null or empty input returns here before any id is changed.
        if (StringUtils.isEmpty(cityValue)) {
            return "";
        }

        String[] cityItems = cityValue.split(";");
        String cityName;
        if (cityItems.length == 2) {
            cityName = cityItems[0];
            cityProvinceId = Integer.valueOf(cityItems[1]);
            cityId = cityProvinceId;
        } else if (cityItems.length == 4) {
            cityName = cityItems[0];
            cityProvinceId = Integer.valueOf(cityItems[2]);
            cityId = Integer.valueOf(cityItems[3]);
            if (cityProvinceId != cityId) {
                cityName += " " + cityItems[1];
            }
        } else {
            cityName = "";
        }
        return cityName;
    }
}
