/*
 * Collects a sales client's profile and follow-up details and saves them through ClientService.
 * initData binds the views, hooks every input to one shared ClientSaveRequest (`form`) through
 * text watchers and selection listeners, reads the intent extras, and then loads the client detail
 * by mobile number so fillForm can seed the form. The chosen follow status drives applyStatus,
 * which shows and hides whole sections and resets their contents. The series, introducer and
 * extra-info screens report back through onActivityResult. Saving validates the form, may write a
 * phone contact, posts a copy of the form and finishes with RESULT_OK.
 */
package com.lorrenix.bentley.dms.activity.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.base.ChoiceOption;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.util.ContactSaver;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsTracker;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.constant.ClientLevel;
import com.lorrenix.bentley.dms.constant.ClientStatus;
import com.lorrenix.bentley.dms.constant.DefeatedReasonOptions;
import com.lorrenix.bentley.dms.constant.EitherOptions;
import com.lorrenix.bentley.dms.constant.Gender;
import com.lorrenix.bentley.dms.constant.LostReasonOptions;
import com.lorrenix.bentley.dms.constant.SeriesOptions;
import com.lorrenix.bentley.dms.domain.ClientDetail;
import com.lorrenix.bentley.dms.domain.ClientInfo;
import com.lorrenix.bentley.dms.domain.ContactChange;
import com.lorrenix.bentley.dms.domain.FollowRecord;
import com.lorrenix.bentley.dms.request.ClientDetailRequest;
import com.lorrenix.bentley.dms.request.ClientSaveRequest;
import com.lorrenix.bentley.dms.ui.adapter.CarIntentionAdapter;
import com.lorrenix.bentley.dms.ui.adapter.EnumOptionAdapter;
import com.lorrenix.bentley.dms.adapter.customer.SourceAdapter;
import com.lorrenix.bentley.dms.view.item.ItemEither;
import com.lorrenix.bentley.dms.view.item.MultiEdit;
import com.lorrenix.bentley.entry.domain.SeriesInfo;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

public class CustomerNewActivity extends AbsActivity {

    /**
     * Each child screen gets its own request code so onActivityResult can route the result; the
     * values only need to differ from one another.
     */
    private static final int REQUEST_CODE_SETTING = 70;
    private static final int REQUEST_CODE_CAR_INTENTION_CHOOSE = 25;
    private static final int REQUEST_CODE_CAR_BUY_CHOOSE = 40;
    private static final int REQUEST_CODE_INTRO_SELECT = 55;

    SingleEdit nameEdit;
    ItemEither genderEither;
    ItemChoose introChoose;

    TextView sourceTitle;
    RecyclerView sourceRecycler;
    TextView sourceHint;
    private SourceAdapter sourceAdapter;

    RecyclerView statusRecycler;
    private EnumOptionAdapter statusAdapter;

    View levelLayout;
    TextView levelTitle;
    RecyclerView levelRecycler;
    private EnumOptionAdapter levelAdapter;

    ItemChoose followTime;
    ItemChoose arriveTime;
    ItemChoose followTimeAlt;

    View budgetLayout;
    EditText maxBudgetEdit;
    EditText minBudgetEdit;

    View carIntentionLayout;
    ItemChoose carIntention;
    RecyclerView carIntentionRecycler;
    private CarIntentionAdapter carIntentionAdapter;


    SingleEdit outerLineEdit;
    SingleEdit innerLineEdit;


    View connectLayout;
    TextView connectTitle;
    RecyclerView connectRecycler;
    private EnumOptionAdapter connectAdapter;


    ItemChoose orderTime;
    View carBuyLayout;
    ItemChoose carBuy;
    RecyclerView carBuyRecycler;
    private CarIntentionAdapter carBuyAdapter;

    ItemChoose estimatedTime;

    ItemChoose deliveryTime;

    ItemChoose unsubscribeTime;

    View unsubscribeLayout;
    TextView unsubscribeTitle;
    RecyclerView unsubscribeRecycler;
    MultiEdit unsubscribeReason;
    private EnumOptionAdapter unsubscribeAdapter;


    View defeatedLayout;
    TextView defeatedTitle;
    RecyclerView defeatedRecycler;
    MultiEdit defeatedReason;
    private EnumOptionAdapter defeatedAdapter;

    ItemEither guarantee;
    ItemEither mortgage;

    MultiEdit clueMemo;
    View copyLayout;
    TextView copyCheck;

    /**
     * The one mutable request that every watcher and listener writes into; saveClient posts the
     * result of form.copy() rather than this object.
     */
    private ClientSaveRequest form = new ClientSaveRequest();
    /**
     * Null until onDetailLoaded runs; fillForm returns early and applyStatus skips the orderFlag
     * check while it is null.
     */
    private ClientDetail clientDetail;
    /**
     * Comes from the launching intent and may be null for a brand-new client; replaced by the
     * CustomerMoreActivity result.
     */
    private ClientInfo clientInfo;

    /**
     * Defaults to true when the extra is absent. When false, saveClient attaches clientInfo.id and
     * fillForm locks the name and gender.
     */
    private boolean isNewClient;
    /**
     * Taken from clientDetail in fillForm. Its type decides the follow-time behaviour: type 1
     * keeps a free picker with an optional upper bound, and any other type fills the time from the
     * chosen level.
     */
    private FollowRecord followRecord;
    /**
     * Set together with permissionGranted in onPermissionResult; cleared alone when the copy
     * toggle is switched off.
     */
    private boolean syncContacts = false;
    private boolean permissionGranted = false;


    /**
     * The extra keys must match those in readIntent. clientInfo is read back with
     * getSerializableExtra, so it must travel as a Serializable.
     */
    public static Intent newIntent(Context context, ClientInfo clientInfo, String name, String phone, boolean isNewClient) {
        Intent intent = new Intent(context, CustomerNewActivity.class);
        intent.putExtra("client_info", clientInfo);
        intent.putExtra("name", name);
        intent.putExtra("mobile", phone);
        intent.putExtra("is_new_client", isNewClient);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_client_new;
    }

    /**
     * Passes the current clientInfo so the extra-info screen starts from it; the edited copy
     * returns under REQUEST_CODE_SETTING.
     */
    public void openCustomerMore() {
        Intent intent = new Intent(this, CustomerMoreActivity.class);
        intent.putExtra("client_info", clientInfo);
        startActivityForResult(intent, REQUEST_CODE_SETTING);

    }

    public void showSourceHint() {
        ToastUtils.showResId(R.string.dms_client_source_hint);
    }

    /**
     * Caps the choice at 5 series and sends the current selection so the chooser opens with it
     * ticked; onActivityResult then replaces the whole list with what comes back.
     */
    public void openCarIntentionChooser() {
        Intent intent = new Intent(this, SeriesChooseActivity.class);
        intent.putExtra("title", carIntention.getContent());
        intent.putExtra("max_series", 5);
        intent.putParcelableArrayListExtra("selected_series", carIntentionAdapter.getSelectedList());
        startActivityForResult(intent, REQUEST_CODE_CAR_INTENTION_CHOOSE);
    }

    /**
     * Asks for a single series and sends no preselection; onActivityResult appends the returned
     * series to carBuyAdapter.
     */
    public void openCarBuyChooser() {
        Intent intent = new Intent(this, SeriesChooseActivity.class);
        intent.putExtra("title", carBuy.getContent());
        intent.putExtra("max_series", 1);
        startActivityForResult(intent, REQUEST_CODE_CAR_BUY_CHOOSE);
    }

    /**
     * form.validate() returns an empty string when the form is complete, or else a message; a
     * non-empty message stops the save here.
     */
    public void onSaveClicked() {
        logEvent("dms_add_client_save_click");
        String errorMessage = form.validate();
        if (StringUtils.isNotEmpty(errorMessage)) {
            // The price-range message is shown as it is. Every other message is a field label, so
            // the required-field suffix is appended to it.
            if (errorMessage.equals("请输入正确的价格区间")) {
                ToastUtils.show(errorMessage);
            } else {
                ToastUtils.show(errorMessage + "为必填项");
            }
            return;
        }
        // With the copy toggle on, the client is saved and the contact is written only if
        // permission was granted; otherwise a toast is shown and saveClient is not called.
        if (syncContacts) {
            logEvent("dms_synchronize_contacts_click");
            if (permissionGranted) {
                String displayName;
                // saveClient only starts an asynchronous request, so ContactSaver.save below runs
                // at once, whatever the server later answers.
                saveClient();
                // The remark wins over the alias. For example, name "Li", remark "", alias "Jay"
                // gives "Li( Jay )"; name "Li", remark "VIP" gives "Li( VIP )" even when an alias
                // is set; with neither, it is just "Li".
                if (StringUtils.isEmpty(form.remark)) {
                    if (StringUtils.isNotEmpty(form.alias)) {
                        displayName = form.name + "( " + form.alias + " )";
                    } else {
                        displayName = form.name;
                    }
                } else {
                    displayName = form.name + "( " + form.remark + " )";
                }
                ContactSaver.save(this, form.mobile, displayName);
            } else {
                ToastUtils.show("未获取通讯录权限，保存失败!");
            }
        } else {
            saveClient();
        }
    }

    /**
     * Sends the current introducer under "tel"/"tel_name" to prefill the screen; the result is
     * read back under "name"/"mobile" in onActivityResult.
     */
    public void openIntroducer() {
        Intent intent = new Intent(this, IntroduceAddActivity.class);
        intent.putExtra("tel", form.introducerMobile);
        intent.putExtra("tel_name", form.introducerName);
        intent.putExtra("title", "添加介绍人");

        startActivityForResult(intent, REQUEST_CODE_INTRO_SELECT);

    }


    /**
     * Works on a copy of the form: copy, then prepare, then attach the id for existing clients,
     * then log analytics events, then post. Any exception in these steps is printed and the method
     * returns with no request sent.
     */
    private void saveClient() {
        try {
            ClientSaveRequest request = (ClientSaveRequest) form.copy();
            request.prepare();

            // Precondition: clientInfo must be non-null whenever isNewClient is false, since its
            // id identifies the client being updated.
            if (!isNewClient) {
                request.clientId = clientInfo.id;
            }

            if(StringUtils.isNotEmpty(request.arriveTime)){
                logEvent("dms_clue_next_arrival_time_click");
            }

            // The follow-time event carries the selected status value under the key "index".
            if (StringUtils.isNotEmpty(request.followTime)) {
                Map<String, String> dates = new HashMap<>();
                dates.put("index", String.valueOf(request.status));
                trackEventWithParams("dms_follow_next_visit_time_click",dates);
            }

            // The progress dialog opened here is closed in onSaveSuccess; progressCallback() is
            // handed to the transformer for the loading dialog handling.
            showProgressDialog("保存中...");
            Subscription subscription = ClientService.getInstance().saveClient(request)
                    .compose(RequestTransformer.withDialogLoading(this, progressCallback()))
                    .subscribe(result -> onSaveSuccess(result));
            // Kept in the shared subscriptions collection alongside the detail request from
            // onReload.
            subscriptions.add(subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response body is not inspected: any successful emission counts as saved, reports
     * RESULT_OK to the caller and closes the screen.
     */
    private void onSaveSuccess(AgreeResult results) {
        dismissProgressDialog();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Order matters: bindViews must run before anything touches a view field, and readIntent must
     * run before the copy-layout check and onReload, which both read form.mobile.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindViews();
        setToolbarTitle(R.string.dms_client_new_title);

        // The red " *" appended to each section title marks it as required.
        sourceTitle.append(StringUtils.colorSpan(" *", ContextCompat.getColor(this, R.color.red_FF5B2C)));
        levelTitle.append(StringUtils.colorSpan(" *", ContextCompat.getColor(this, R.color.red_FF5B2C)));
        connectTitle.append(StringUtils.colorSpan(" *", ContextCompat.getColor(this, R.color.red_FF5B2C)));
        unsubscribeTitle.append(StringUtils.colorSpan(" *", ContextCompat.getColor(this, R.color.red_FF5B2C)));
        defeatedTitle.append(StringUtils.colorSpan(" *", ContextCompat.getColor(this, R.color.red_FF5B2C)));

        initFormFields();
        initSelectors();
        readIntent();

        // Copying to the phone's contacts needs a number, so the option is hidden when no mobile
        // arrived in the intent.
        if (StringUtils.isEmpty(form.mobile)) {
            copyLayout.setVisibility(View.GONE);
        } else {
            copyLayout.setVisibility(View.VISIBLE);
        }

        onReload();

    }

    /**
     * Every findView result is cast to the widget type its field expects, so the layout ids must
     * match those types. Each date item routes to chooseTime, which tells them apart by view id.
     */
    private void bindViews() {
        nameEdit = (SingleEdit) findView(R.id.se_name);
        genderEither = (ItemEither) findView(R.id.ie_gender);
        introChoose = (ItemChoose) findView(R.id.ic_intro);


        sourceTitle = (TextView) findView(R.id.tv_source_title);
        sourceRecycler = (RecyclerView) findView(R.id.recycler_source);
        sourceHint = (TextView) findView(R.id.tv_source_hint);

        statusRecycler = (RecyclerView) findView(R.id.recycler_status);

        levelLayout = findView(R.id.layout_level);
        levelTitle = (TextView) findView(R.id.tv_level_title);
        levelRecycler = (RecyclerView) findView(R.id.recycler_level);

        followTime = (ItemChoose) findView(R.id.ic_follow_time);
        arriveTime = (ItemChoose) findView(R.id.ic_arrive_time);

        followTimeAlt = (ItemChoose) findView(R.id.ic_follow_time_u);

        budgetLayout = findView(R.id.layout_budget);
        maxBudgetEdit = (EditText) findView(R.id.et_max_budget);
        minBudgetEdit = (EditText) findView(R.id.et_min_budget);

        carIntentionLayout = findView(R.id.layout_car_intention);
        carIntention = (ItemChoose) findView(R.id.ic_car_intention);
        carIntentionRecycler = (RecyclerView) findView(R.id.recycler_car_intention);

        outerLineEdit = (SingleEdit) findView(R.id.se_outer);
        innerLineEdit = (SingleEdit) findView(R.id.se_inner);


        connectLayout = findView(R.id.layout_connect);
        connectTitle = (TextView) findView(R.id.tv_connect_title);
        connectRecycler = (RecyclerView) findView(R.id.recycler_connect);


        orderTime = (ItemChoose) findView(R.id.ic_order_time);
        carBuyLayout = findView(R.id.layout_car_buy);
        carBuy = (ItemChoose) findView(R.id.ic_car_buy);
        carBuyRecycler = (RecyclerView) findView(R.id.recycler_car_buy);

        estimatedTime = (ItemChoose) findView(R.id.ic_estimated_time);
        deliveryTime = (ItemChoose) findView(R.id.ic_delivery_time);
        unsubscribeTime = (ItemChoose) findView(R.id.ic_unsubscribe_time);

        unsubscribeLayout = findView(R.id.layout_unsubscribe_reason);
        unsubscribeTitle = (TextView) findView(R.id.tv_unsubscribe_title);
        unsubscribeRecycler = (RecyclerView) findView(R.id.recycler_unsubscribe_reason);
        unsubscribeReason = (MultiEdit) findView(R.id.me_unsubscribe_reason);

        defeatedLayout = findView(R.id.layout_defeated_reason);
        defeatedTitle = (TextView) findView(R.id.tv_defeated_title);
        defeatedRecycler = (RecyclerView) findView(R.id.recycler_defeated_reason);
        defeatedReason = (MultiEdit) findView(R.id.me_defeated_reason);

        guarantee = (ItemEither) findView(R.id.ie_guarantee);
        mortgage = (ItemEither) findView(R.id.ie_mortgage);

        clueMemo = (MultiEdit) findView(R.id.me_clue_memo);
        copyLayout = findView(R.id.layout_copy);
        copyCheck = (TextView) findView(R.id.btn_copy_check);

        // The click handlers below only forward to the public actions, so those actions stay
        // callable without a view.
        findView(R.id.ic_more_info).setOnClickListener(this::onMoreInfoClick);
        findView(R.id.tv_source_title).setOnClickListener(this::onSourceClick);
        findView(R.id.btn_save).setOnClickListener(this::onSaveClick);
        findView(R.id.ic_intro).setOnClickListener(this::onIntroClick);
        findView(R.id.ic_car_buy).setOnClickListener(this::onCarBuyClick);
        findView(R.id.ic_car_intention).setOnClickListener(this::onCarIntentionClick);
        findView(R.id.ic_follow_time).setOnClickListener(view -> chooseTime(view));
        findView(R.id.ic_arrive_time).setOnClickListener(view -> chooseTime(view));
        findView(R.id.ic_follow_time_u).setOnClickListener(view -> chooseTime(view));
        findView(R.id.ic_follow_time_u).setOnClickListener(view -> chooseTime(view));
        findView(R.id.ic_order_time).setOnClickListener(view -> chooseTime(view));
        findView(R.id.ic_estimated_time).setOnClickListener(view -> chooseTime(view));
        findView(R.id.ic_delivery_time).setOnClickListener(view -> chooseTime(view));
        findView(R.id.ic_unsubscribe_time).setOnClickListener(view -> chooseTime(view));
        findView(R.id.btn_copy_check).setOnClickListener(view -> onCopyCheckClick(view));
    }

    private void onMoreInfoClick(View view) {
        openCustomerMore();
    }

    private void onSourceClick(View view) {
        showSourceHint();
    }

    private void onSaveClick(View view) {
        onSaveClicked();
    }

    private void onIntroClick(View view) {
        openIntroducer();
    }

    private void onCarBuyClick(View view) {
        openCarBuyChooser();
    }

    private void onCarIntentionClick(View view) {
        openCarIntentionChooser();
    }

    /**
     * Switching off takes effect at once. Switching on only happens inside onPermissionResult, so
     * the toggle never shows selected without a granted permission.
     */
    private void onCopyCheckClick(View view) {
        if (copyCheck.isSelected()) {
            copyCheck.setSelected(false);
            syncContacts = false;
        } else {
            requestContactPermission();
        }
    }

    /**
     * Looks up the client detail with form.mobile as the key. The page-loading transformer with
     * createCallback() handles the loading view; on success onDetailLoaded fills the form.
     */
    @Override
    protected void onReload() {
        super.onReload();

        showLoadingView();
        ClientDetailRequest request = new ClientDetailRequest();
        request.mobile = form.mobile;
        Subscription subscription = ClientService.getInstance().getClientDetail(request)
                .compose(RequestTransformer.withPageLoading(this, createCallback()))
                .subscribe(clientDetail -> onDetailLoaded(clientDetail));
        subscriptions.add(subscription);
    }

    /**
     * Stores the detail before fillForm, because fillForm and later applyStatus calls read
     * clientDetail.
     */
    private void onDetailLoaded(ClientDetail clientDetail) {
        hideLoadingView();
        this.clientDetail = clientDetail;
        fillForm();
    }


    /**
     * Name is capped at 20 characters. Gender defaults to male with form.gender set to 0 right
     * beside the widget, so the form matches the screen before the user picks anything.
     */
    private void initFormFields() {
        // 姓名
        nameEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(20)});
        nameEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                form.name = editable.toString();
            }
        });

        // 性别
        genderEither.setEitherEnum(Gender.options());
        genderEither.setChecked(Gender.male);
        form.gender = 0;
        genderEither.setOnChangeListener((choice) -> onGenderChanged(choice));


        // A three-column grid with nested scrolling turned off, so the grid scrolls along with the
        // page.
        sourceRecycler.setLayoutManager(gridLayoutManager(3));
        sourceRecycler.setNestedScrollingEnabled(false);
        sourceAdapter = new SourceAdapter(this);
        sourceRecycler.setAdapter(sourceAdapter);
        // Choosing a source stores its id in the form and shows that source's hint text under the
        // grid.
        sourceAdapter.setOnSelectListener((contact) -> {
            onContactChanged(contact);
        });


    }

    private void onGenderChanged(ChoiceOption choice) {
        form.gender = choice.getValue();
    }

    private void onContactChanged(ContactChange contact) {
        form.sourceId = contact.id;
        sourceHint.setText(contact.hint);
    }

    /**
     * Sets up the option grids, series lists and the remaining inputs. Each grid's listener writes
     * the choice's value into form, or null when a choice is cleared.
     */
    private void initSelectors() {

        clueMemo.setVisibility(View.VISIBLE);
        clueMemo.setTitle("备注");
        statusRecycler.setLayoutManager(gridLayoutManager(3));
        statusAdapter = new EnumOptionAdapter(this);
        statusRecycler.setAdapter(statusAdapter);
        statusRecycler.setNestedScrollingEnabled(false);
        // Toggling is enabled for status, so the listener can receive null; onStatusChanged turns
        // that into a null status and the collapsed layout.
        statusAdapter.setItems(Arrays.asList(ClientStatus.options()));
        statusAdapter.setOnSelectListener((choice) -> {
            onStatusChanged(choice);
        });
        statusAdapter.setToggleable(true);


        levelRecycler.setLayoutManager(gridLayoutManager(4));
        levelAdapter = new EnumOptionAdapter(this);
        levelRecycler.setAdapter(levelAdapter);
        levelRecycler.setNestedScrollingEnabled(false);
        levelAdapter.setItems(Arrays.asList(ClientLevel.options()));
        // Level starts at h both on screen and in form.level, which is the first level
        // updateFollowTimeHint maps to a date.
        levelAdapter.setSelected(ClientLevel.h);
        form.level = ClientLevel.h.getValue();
        levelAdapter.setOnSelectListener((choice) -> {
            onLevelChanged(choice);
        });


        carIntentionRecycler.setLayoutManager(linearLayoutManager());
        // The boolean flag passed to the adapter differs between this list and the purchase list
        // below; both use 25 as the item spacing.
        carIntentionAdapter = new CarIntentionAdapter(this, false);
        carIntentionRecycler.setAdapter(carIntentionAdapter);
        carIntentionRecycler.addItemDecoration(new SpaceItemDecoration(25));
        carIntentionRecycler.setNestedScrollingEnabled(false);
        carIntentionAdapter.setOnSelectListener((index) -> {
            onCarIntentionChanged(index);
        });


        // The contact-type grid is four columns wide and filled from SeriesOptions.
        connectRecycler.setLayoutManager(gridLayoutManager(4));
        connectAdapter = new EnumOptionAdapter(this);
        connectRecycler.setAdapter(connectAdapter);
        connectRecycler.setNestedScrollingEnabled(false);
        connectAdapter.setItems(Arrays.asList(SeriesOptions.options()));
        connectAdapter.setOnSelectListener((choice) -> {
            onConnectChanged(choice);
        });


        carBuyRecycler.setLayoutManager(linearLayoutManager());
        carBuyAdapter = new CarIntentionAdapter(this, true);
        carBuyRecycler.setAdapter(carBuyAdapter);
        carBuyRecycler.addItemDecoration(new SpaceItemDecoration(25));
        carBuyRecycler.setNestedScrollingEnabled(false);
        carBuyAdapter.setOnSelectListener((index) -> {
            onCarBuyChanged(index);
        });


        unsubscribeRecycler.setLayoutManager(gridLayoutManager(4));
        unsubscribeAdapter = new EnumOptionAdapter(this);
        unsubscribeRecycler.setAdapter(unsubscribeAdapter);
        unsubscribeRecycler.setNestedScrollingEnabled(false);
        unsubscribeAdapter.setItems(Arrays.asList(LostReasonOptions.options()));
        unsubscribeAdapter.setOnSelectListener((choice) -> {
            onLostReasonChanged(choice);
        });
        // The free-text unsubscribe reason sits beside the reason grid, and both are stored
        // separately in form.
        unsubscribeReason.addContentWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                form.unsubscribeReason = editable.toString();
            }
        });


        defeatedRecycler.setLayoutManager(gridLayoutManager(3));
        defeatedAdapter = new EnumOptionAdapter(this);
        defeatedRecycler.setAdapter(defeatedAdapter);
        defeatedRecycler.setNestedScrollingEnabled(false);
        defeatedAdapter.setItems(Arrays.asList(DefeatedReasonOptions.options()));
        defeatedAdapter.setOnSelectListener((choice) -> {
            onDefeatedReasonChanged(choice);
        });
        defeatedReason.addContentWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                form.defeatedReason = editable.toString();
            }
        });


        // Guarantee and mortgage both default to "no" once their listeners are attached, and
        // applyStatus resets them to "no" again for transactions.
        guarantee.setEitherEnum(EitherOptions.options());
        guarantee.setOnChangeListener((choice) -> {
            onGuaranteeChanged(choice);
        });
        guarantee.setChecked(EitherOptions.no);
        mortgage.setEitherEnum(EitherOptions.options());
        mortgage.setOnChangeListener((choice) -> {
            onMortgageChanged(choice);
        });
        mortgage.setChecked(EitherOptions.no);


        // An empty budget box stores null and numeric text stores an Integer; any other text
        // leaves the previous value in form unchanged.
        minBudgetEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isEmpty(editable.toString())) {
                    form.minBudget = null;
                } else if (StringUtils.isNumeric(editable.toString())) {
                    form.minBudget = Integer.valueOf(editable.toString());
                }
            }
        });
        maxBudgetEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isEmpty(editable.toString())) {
                    form.maxBudget = null;
                } else if (StringUtils.isNumeric(editable.toString())) {
                    form.maxBudget = Integer.valueOf(editable.toString());
                }
            }
        });


        // Both line fields are capped at 10 characters and copied into form.outer and form.inner
        // on every change.
        outerLineEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(10)});
        outerLineEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                form.outer = editable.toString();
            }
        });
        innerLineEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(10)});
        innerLineEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                form.inner = editable.toString();
            }
        });


        clueMemo.addContentWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                form.memo = editable.toString();
            }
        });

        // The date items hold the text written by applyDate, or "" after applyStatus resets them;
        // these watchers copy that text into the matching form field, so the form holds formatted
        // date strings.
        followTime.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                form.followTime = editable.toString();
            }
        });
        arriveTime.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                form.arriveTime = editable.toString();
            }
        });
        followTimeAlt.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                form.followTimeAlt = editable.toString();
            }
        });

        estimatedTime.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                form.estimatedTime = editable.toString();
            }
        });
        deliveryTime.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                form.deliveryTime = editable.toString();
            }
        });
        orderTime.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                form.orderTime = editable.toString();
            }
        });
        unsubscribeTime.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                form.unsubscribeTime = editable.toString();
            }
        });

    }

    /**
     * applyStatus runs before form.status is updated, and the cast passes null through for a
     * cleared status.
     */
    private void onStatusChanged(ChoiceOption choice) {
        applyStatus((ClientStatus) choice);

        if (choice == null) {
            form.status = null;
        } else {
            form.status = choice.getValue();
        }

    }

    /**
     * A level change refills the follow time from followRecord before the level value is stored.
     */
    private void onLevelChanged(ChoiceOption choice) {
        updateFollowTimeHint((ClientLevel) choice);

        if (choice == null) {
            form.level = null;
        } else {
            form.level = choice.getValue();
        }
    }

    /**
     * Disables the series chooser entry once the reported index reaches 5, matching the max_series
     * of 5 sent to the chooser, then copies the whole selected list into the form.
     */
    private void onCarIntentionChanged(int index) {
        carIntention.setEnabled(index < 5);
        form.setIntentionSeries(carIntentionAdapter.getSelectedList());
    }

    private void onConnectChanged(ChoiceOption choice) {
        if (choice == null) {
            form.connectType = null;
        } else {
            form.connectType = choice.getValue();
        }
    }

    /**
     * The index is not used; the adapter's current selection becomes the purchased series.
     */
    private void onCarBuyChanged(int index) {
        SeriesInfo series = carBuyAdapter.getSelected();
        form.setBuySeries(series);
    }

    private void onLostReasonChanged(ChoiceOption choice) {
        if (choice == null) {
            form.unsubscribeReasonId = null;
        } else {
            form.unsubscribeReasonId = choice.getValue();
        }
    }

    /**
     * The lost-reason analytics event is sent only when a reason is picked, not when the choice is
     * cleared.
     */
    private void onDefeatedReasonChanged(ChoiceOption choice) {
        if (choice == null) {
            form.defeatedReasonId = null;
        } else {
            form.defeatedReasonId = choice.getValue();
            Map<String, String> dates = new HashMap<>();
            dates.put("index", String.valueOf(choice.getValue()));
            AnalyticsTracker.track(this, "dms_clue_lost_reason_click", dates);
        }
    }

    private void onGuaranteeChanged(ChoiceOption choice) {
        form.guarantee = choice.getValue();
    }

    private void onMortgageChanged(ChoiceOption choice) {
        form.mortgage = choice.getValue();
    }

    /**
     * Shows the sections that belong to a status and empties them. Sections that become visible
     * are cleared, so switching status throws away entries for the previous one.
     */
    private void applyStatus(ClientStatus status) {
        // No status, or the initialization status, hides every status section and leaves only the
        // memo, with its plain title and no required tag.
        if (status == null || status == ClientStatus.initialization) {
            levelLayout.setVisibility(View.GONE);

            followTime.setVisibility(View.GONE);
            arriveTime.setVisibility(View.GONE);

            budgetLayout.setVisibility(View.GONE);
            carIntentionLayout.setVisibility(View.GONE);
            outerLineEdit.setVisibility(View.GONE);
            innerLineEdit.setVisibility(View.GONE);

            connectLayout.setVisibility(View.GONE);

            orderTime.setVisibility(View.GONE);
            carBuyLayout.setVisibility(View.GONE);
            estimatedTime.setVisibility(View.GONE);
            deliveryTime.setVisibility(View.GONE);
            unsubscribeTime.setVisibility(View.GONE);

            unsubscribeLayout.setVisibility(View.GONE);
            defeatedLayout.setVisibility(View.GONE);
            followTimeAlt.setVisibility(View.GONE);
            guarantee.setVisibility(View.GONE);
            mortgage.setVisibility(View.GONE);

            clueMemo.setVisibility(View.VISIBLE);
            clueMemo.setTitle("备注");
            return;
        }
        // Every other status marks the memo as required.
        clueMemo.setTitleTag(" *");
        // 已跟进时才显示
        if (status == ClientStatus.following) {
            levelLayout.setVisibility(View.VISIBLE);
            levelAdapter.clear();
        } else {
            // 级别
            levelLayout.setVisibility(View.GONE);
        }

        // The contact-type grid belongs to following, failure and cancellation.
        if (status == ClientStatus.following || status == ClientStatus.failure
                || status == ClientStatus.cancellation) {
            connectLayout.setVisibility(View.VISIBLE);
            connectAdapter.clear();
        } else {
            connectLayout.setVisibility(View.GONE);
        }

        if (status == ClientStatus.failure) {
            defeatedLayout.setVisibility(View.VISIBLE);
            defeatedAdapter.clear();
            defeatedReason.setContent("");
        } else {
            defeatedLayout.setVisibility(View.GONE);
        }

        // Following, failure and invalid show the prospect fields (budget, lines, intended
        // series); every other status falls to the purchase-stage branch below. Failure, for
        // example, hides the memo, uses followTimeAlt and also shows the defeat reasons.
        if (status == ClientStatus.following || status == ClientStatus.failure || status == ClientStatus.invalid) {
            if (status != ClientStatus.failure) {
                clueMemo.setVisibility(View.VISIBLE);
                clueMemo.setContent("");
                // 下次回访时间
                if (status == ClientStatus.invalid) {
                    // Both cases share one title, and only following adds the required tag.
                    followTime.setTitle("下次回访时间");
                } else {
                    followTime.setTitle("下次回访时间");
                    followTime.setTitleTag(" *");
                }
                followTime.setVisibility(View.VISIBLE);
                followTime.setContent("");
                followTimeAlt.setVisibility(View.GONE);
            } else {
                // 下次回访时间
                clueMemo.setVisibility(View.GONE);

                followTimeAlt.setVisibility(View.VISIBLE);
                followTimeAlt.setContent("");
                followTime.setVisibility(View.GONE);
            }

            orderTime.setVisibility(View.GONE);
            carBuyLayout.setVisibility(View.GONE);

            // 潜在资料
            budgetLayout.setVisibility(View.VISIBLE);
            minBudgetEdit.setText("");
            maxBudgetEdit.setText("");
            outerLineEdit.setVisibility(View.VISIBLE);
            outerLineEdit.setContent("");
            innerLineEdit.setVisibility(View.VISIBLE);
            innerLineEdit.setContent("");
            carIntentionLayout.setVisibility(View.VISIBLE);
            carIntentionAdapter.clear();

            // 到店时间
            if (followRecord != null) {
                if (status == ClientStatus.following) {
                    arriveTime.setVisibility(View.VISIBLE);
                    arriveTime.setContent("");
                    if (followRecord.type != 1) {
                        followTime.setArrowVisible(false);
                        followTime.setContent("");
                        updateFollowTimeHint((ClientLevel) levelAdapter.getSelected());
                    } else {
                        followTime.setArrowVisible(true);
                    }
                } else {
                    followTime.setArrowVisible(true);
                }
            }
        } else {
            // Purchase-stage statuses swap the prospect fields for the order time, the purchased
            // series and followTimeAlt.
            clueMemo.setVisibility(View.VISIBLE);
            clueMemo.setContent("");
            carBuyLayout.setVisibility(View.VISIBLE);
            carBuyAdapter.clear();

            followTimeAlt.setVisibility(View.VISIBLE);
            followTimeAlt.setContent("");

            // 订单时间
            orderTime.setVisibility(View.VISIBLE);
            orderTime.setContent("");

            // 下次回访时间
            followTime.setVisibility(View.GONE);
            arriveTime.setVisibility(View.GONE);

            budgetLayout.setVisibility(View.GONE);

            carIntentionLayout.setVisibility(View.GONE);

            outerLineEdit.setVisibility(View.GONE);

            innerLineEdit.setVisibility(View.GONE);
        }

        // Transactions add the delivery date and reset guarantee and mortgage to "no".
        if (status == ClientStatus.transactions) {
            // 交车时间
            deliveryTime.setVisibility(View.VISIBLE);
            deliveryTime.setContent("");
            guarantee.setVisibility(View.VISIBLE);
            guarantee.setChecked(EitherOptions.no);
            mortgage.setVisibility(View.VISIBLE);
            mortgage.setChecked(EitherOptions.no);
        } else {
            deliveryTime.setVisibility(View.GONE);
            guarantee.setVisibility(View.GONE);
            mortgage.setVisibility(View.GONE);
        }

        // Ordered adds the estimated date, and hides followTimeAlt when the loaded detail has
        // orderFlag 0.
        if (status == ClientStatus.ordered) {
            // 提车时间
            estimatedTime.setVisibility(View.VISIBLE);
            estimatedTime.setContent("");
            if (clientDetail != null && clientDetail.orderFlag == 0) {
                followTimeAlt.setVisibility(View.GONE);
            }
        } else {
            estimatedTime.setVisibility(View.GONE);
        }

        // Cancellation replaces the memo with the unsubscribe reason grid, its text and its date.
        if (status == ClientStatus.cancellation) {
            clueMemo.setVisibility(View.GONE);
            // 脱离时间
            unsubscribeLayout.setVisibility(View.VISIBLE);
            unsubscribeAdapter.clear();
            unsubscribeReason.setContent("");
            unsubscribeTime.setVisibility(View.VISIBLE);
            unsubscribeTime.setContent("");
        } else {
            unsubscribeLayout.setVisibility(View.GONE);
            unsubscribeTime.setVisibility(View.GONE);
        }

    }

    /**
     * Maps the level to a follow date from followRecord: h gives timeA, a gives timeB, b gives
     * timeC and c gives timeD; any other level clears the field. With no level, no record or a
     * type-1 record, the field is left as it is.
     */
    private void updateFollowTimeHint(ClientLevel choice) {
        if (choice == null || followRecord == null || followRecord.type == 1) {
            return;
        }

        switch (choice) {
            case h:
                followTime.setContent(DateUtil.formatDate(followRecord.timeA));
                break;
            case a:
                followTime.setContent(DateUtil.formatDate(followRecord.timeB));
                break;
            case b:
                followTime.setContent(DateUtil.formatDate(followRecord.timeC));
                break;
            case c:
                followTime.setContent(DateUtil.formatDate(followRecord.timeD));
                break;

            default:
                followTime.setContent("");
        }
    }


    /**
     * Missing extras give null for clientInfo, mobile and name, and true for isNewClient.
     */
    private void readIntent() {
        this.clientInfo = (ClientInfo) getIntent().getSerializableExtra("client_info");
        this.form.mobile = getIntent().getStringExtra("mobile");
        this.form.name = getIntent().getStringExtra("name");
        this.isNewClient = getIntent().getBooleanExtra("is_new_client", true);
    }

    /**
     * Seeds the form after the detail loads. The source grid gets the contacts list first, so a
     * default source can be picked from it.
     */
    private void fillForm() {
        if (clientDetail == null) {
            return;
        }

        this.followRecord = clientDetail.followRecord;

        sourceAdapter.setData(clientDetail.contacts);

        String name = "";

        // The name from clientInfo overrides the intent's name. `name` stays "" otherwise, so the
        // field shows form.name from the intent.
        if (clientInfo != null) {
            fillClientFields();

            if (StringUtils.isNotEmpty(clientInfo.name)) {
                name = clientInfo.name;
                form.name = clientInfo.name;
            }
            if (clientInfo.gender != null) {
                genderEither.setChecked(Gender.fromValue(clientInfo.gender));
                form.gender = clientInfo.gender;
            } else {
                genderEither.setChecked(Gender.male);
                form.gender = 0;
            }

            // Preselects the client's stored source, else the first source in the list; an empty
            // list leaves nothing selected.
            if (clientInfo.getContactChange() != null) {
                sourceAdapter.select(clientInfo.getContactChange());
            } else if (sourceAdapter.getDataCount() > 0) {
                sourceAdapter.select(sourceAdapter.getItem(0));
            }
            form.introducerName = clientInfo.introducerName;
            form.introducerMobile = clientInfo.introducerMobile;
            introChoose.setContent(form.getIntroducerText());
        } else {
            genderEither.setChecked(Gender.male);
            form.gender = 0;

            if (sourceAdapter.getDataCount() > 0) {
                sourceAdapter.select(sourceAdapter.getItem(0));
            }
        }
        // Examples: clientInfo.name "Li" with intent name "Lee" shows "Li"; no clientInfo with
        // intent name "Lee" shows "Lee".
        nameEdit.setContent(StringUtils.isEmpty(name) ? form.name : name);
        // An existing client's name and gender are shown but cannot be changed.
        if (!isNewClient) {
            nameEdit.setEditable(false);
            genderEither.setSelectable(false);
        }
    }

    /**
     * Copies the extra-info fields into the form. Called from fillForm and again after
     * CustomerMoreActivity returns, so a later edit overwrites the earlier values.
     */
    private void fillClientFields() {
        if (clientInfo == null) return;
        form.address = clientInfo.address;
        form.birthday = clientInfo.birthday;
        form.occupation = clientInfo.occupation;
        form.wechat = clientInfo.wechat;
    }


    /**
     * Cancelled screens and results without data are ignored for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SETTING:
                // The returned client replaces the current one; if the extra is missing,
                // clientInfo becomes null and fillClientFields returns without changes.
                this.clientInfo = (ClientInfo) data.getSerializableExtra("client_info");
                fillClientFields();
                break;

            case REQUEST_CODE_CAR_INTENTION_CHOOSE:
                ArrayList<SeriesInfo> results = data.getParcelableArrayListExtra("selected_series");
                // The chooser returns the full selection, which already includes the preselected
                // series, so the old list is cleared before setting it.
                carIntentionAdapter.clear();
                carIntentionAdapter.setItems(results);
                break;

            case REQUEST_CODE_CAR_BUY_CHOOSE:
                ArrayList<SeriesInfo> seriesResult = data.getParcelableArrayListExtra("selected_series");
                // An empty pick changes nothing; otherwise only the first series is used, which
                // matches the max_series of 1 sent to the chooser.
                if (seriesResult.size() == 0) {
                    return;
                }
                SeriesInfo result = seriesResult.get(0);
                carBuyAdapter.add(result);
                break;

            case REQUEST_CODE_INTRO_SELECT:
                // The introducer text is rebuilt from both fields through
                // form.getIntroducerText().
                form.introducerName = data.getStringExtra("name");
                form.introducerMobile = data.getStringExtra("mobile");
                introChoose.setContent(form.getIntroducerText());
                break;

        }
    }

    /**
     * The answer arrives asynchronously in onPermissionResult; until then the copy toggle stays
     * unselected.
     */
    private void requestContactPermission() {
        PermissionUtils.requestContacts(this, (granted) -> onPermissionResult(granted));
    }

    /**
     * A denial clears all three flags and offers a dialog that opens the app's settings; a grant
     * sets all three, which enables the contact write in onSaveClicked.
     */
    private void onPermissionResult(boolean granted) {
        if (!granted) {
            permissionGranted = false;
            copyCheck.setSelected(false);
            syncContacts = false;
            DialogUtils.showConfirm(this, "", "当前应用缺少写入通讯录的必要权限\n请点击\"设置\"-\"权限\"-打开所需权限",
                    "设置", (dialog, which) -> onPermissionSettings(dialog, which),
                    "取消", null);
        } else {
            copyCheck.setSelected(true);
            syncContacts = true;
            permissionGranted = true;
        }
    }

    private void onPermissionSettings(DialogInterface dialog, int which) {
        PermissionUtils.openSettings(this);
    }

    /**
     * Works out the allowed date range for the tapped item and opens the picker on it. A bound
     * left as "" means that branch sets no limit, and the status falls back to initialization when
     * none is chosen.
     */
    public void chooseTime(View view) {
        ItemChoose chooseView = followTime;
        String earliest = "", earliestHint = "", latest = "", latestHint = "";
        //跟进状态
        ClientStatus clientStatus;

        if (statusAdapter.getSelected() == null) {
            clientStatus = ClientStatus.initialization;
        } else {
            clientStatus = (ClientStatus) statusAdapter.getSelected();
        }

        // Follow time starts from today. Under following with a type-1 record, a non-zero
        // followBeforeTime also caps it.
        if (view.getId() == R.id.ic_follow_time) {//下次回访时间 正常
            earliest = DateUtil.today();
            earliestHint = getString(R.string.dms_time_follow_after_hint);

            if (clientStatus == ClientStatus.following && followRecord != null && followRecord.type == 1) {
                if (followRecord.followBeforeTime != 0) {
                    latest = DateUtil.formatDate(followRecord.followBeforeTime);
                    latestHint = getString(R.string.dms_time_follow_before_hint);
                }
            }
            chooseView = followTime;

        } else if (view.getId() == R.id.ic_follow_time_u) {//下次回访时间 不正常
            earliest = DateUtil.today();
            earliestHint = getString(R.string.dms_time_follow_after_hint);
            chooseView = followTimeAlt;
        } else if (view.getId() == R.id.ic_order_time) {//订单时间
            // The latest bound is first taken from the date tied to the status: estimated time for
            // extension, delivery time for transactions, unsubscribe time for cancellation.
            if (clientStatus == ClientStatus.extension) {
                latest = estimatedTime.getContent();
                latestHint = getString(R.string.dms_time_order_before_hint_extension);
            } else if (clientStatus == ClientStatus.transactions) {
                latest = deliveryTime.getContent();
                latestHint = getString(R.string.dms_time_order_before_hint_transaction);
            } else if (clientStatus == ClientStatus.cancellation) {
                latest = unsubscribeTime.getContent();
                latestHint = getString(R.string.dms_time_order_before_hint_cancel);
            }
            // A status date is kept as the latest bound only when it is set and getDiffDays(today,
            // it) is negative; otherwise the latest bound becomes today. For example, the ordered
            // status sets none of the three, so latest stays "" and the order date is capped at
            // today.
            if (!StringUtils.isEmpty(latest) && DateUtil.getDiffDays(DateUtil.today(), latest) < 0) {
                earliest = "";
                earliestHint = "";
            } else {
                latest = DateUtil.today();
                latestHint = getString(R.string.dms_time_order_before_hint);
            }
            chooseView = orderTime;
        } else if (view.getId() == R.id.ic_estimated_time) {
            earliest = DateUtil.today();
            earliestHint = getString(R.string.dms_time_estimated_after_hint);
            chooseView = estimatedTime;
        } else if (view.getId() == R.id.ic_delivery_time) {
            // Delivery must fall between the order date and today; with no order date chosen, the
            // earliest bound is "".
            latest = DateUtil.today();
            latestHint = getString(R.string.dms_time_delivery_before_hint);
            earliest = orderTime.getContent();
            earliestHint = getString(R.string.dms_time_delivery_after_hint);
            chooseView = deliveryTime;
        } else if (view.getId() == R.id.ic_unsubscribe_time) {
            // The unsubscribe date is bounded the same way, between the order date and today.
            latest = DateUtil.today();
            latestHint = getString(R.string.dms_time_unsubscribe_before_hint);
            earliest = orderTime.getContent();
            earliestHint = getString(R.string.dms_time_unsubscribe_after_hint);
            chooseView = unsubscribeTime;
        } else if (view.getId() == R.id.ic_arrive_time) {
            // Arrival time may only be today or later.
            earliest = DateUtil.today();
            earliestHint = getString(R.string.dms_time_arrive_before_hint);
            chooseView = arriveTime;
        }
        // The latest bound and its hint come before the earliest ones in this argument order.
        showDatePicker(chooseView, latest, latestHint, earliest, earliestHint);
    }

    /**
     * The item's current text is passed as the picker's starting value, and the picked date is
     * written back to that same item.
     */
    private void showDatePicker(ItemChoose view, String latest, String latestHint, String earliest, String earliestHint) {
        DialogUtils.showTimePicker(this, view.getContent(), latest, latestHint, earliest, earliestHint, (date) -> applyDate(view, date));
    }

    /**
     * Writes the formatted date as the item's text, which is the text the watchers from
     * initFormFields copy into form.
     */
    private static void applyDate(ItemChoose v, Date date) {
        v.setContent(DateUtil.formatDate(date));
    }

    /**
     * Back always asks for confirmation first; only the confirm handler finishes, and no handler
     * is given for the other choice.
     */
    @Override
    public void onBackPressed() {
        DialogUtils.showConfirm(this, "", "确认要放弃此次编辑？", (dialog, which) -> onDiscardConfirmed(dialog, which), null);
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        finish();
    }

}
