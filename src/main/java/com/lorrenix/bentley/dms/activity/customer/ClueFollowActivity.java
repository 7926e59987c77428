/*
 * Records a follow-up on a clue: it loads the clue, either from the intent or from the server, and
 * the follow settings, then shows only the form sections that fit the chosen client status. Every
 * widget's watcher or listener writes straight into the single followForm, so the form tracks the
 * screen as the user edits. Choosing a status rebuilds the visible sections and refills them from
 * clueDetail, and the level choice and time pickers take dates from followRecord. submitFollow
 * validates the form, saves a normalized copy and closes with RESULT_OK. bindViews must run before
 * setupRecyclers, and both before the load, because every later step uses those views and
 * adapters.
 */
package com.lorrenix.bentley.dms.activity.customer;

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
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsTracker;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.AppResource;
import com.lorrenix.bentley.dms.constant.ClientLevel;
import com.lorrenix.bentley.dms.constant.ClientStatus;
import com.lorrenix.bentley.dms.constant.DefeatedReasonOptions;
import com.lorrenix.bentley.dms.constant.EitherOptions;
import com.lorrenix.bentley.dms.constant.LostReasonOptions;
import com.lorrenix.bentley.dms.constant.SeriesOptions;
import com.lorrenix.bentley.dms.domain.ClueDetail;
import com.lorrenix.bentley.dms.domain.FollowRecord;
import com.lorrenix.bentley.dms.model.ClueQuery;
import com.lorrenix.bentley.dms.model.FollowForm;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.ui.adapter.CarIntentionAdapter;
import com.lorrenix.bentley.dms.ui.adapter.EnumOptionAdapter;
import com.lorrenix.bentley.dms.view.item.ItemEither;
import com.lorrenix.bentley.dms.view.item.MultiEdit;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DmsRequest;
import com.lorrenix.bentley.entry.domain.SeriesInfo;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.Observable;

public class ClueFollowActivity extends AbsActivity {

    /**
     * Read from the "clue_id" extra, and -1 when that extra is absent; it is only used to fetch
     * the clue when no ClueDetail came with the intent.
     */
    private long clueId;

    /**
     * Either passed in through the intent or set by applyClueDetail after a fetch; the status
     * sections read its budget, text, series and date fields when they refill the form.
     */
    private ClueDetail clueDetail;

    /**
     * Follow settings from getFollowSetting. When type is 1 the follow time is picked by the user;
     * for any other type it is preset from the level-specific times timeA to timeD.
     */
    private FollowRecord followRecord;

    /**
     * The one mutable form that every watcher and selection listener writes into; submitFollow
     * never sends this object itself, only a normalized copy of it.
     */
    private FollowForm followForm = new FollowForm();

    /**
     * Single-choice option grids; each is filled once from its options enum in setupRecyclers and
     * reports selections through the on*Changed handlers.
     */
    private EnumOptionAdapter statusAdapter;
    private EnumOptionAdapter levelAdapter;
    /**
     * Series lists: the intention list allows several series (the chooser is limited to 5), while
     * the buy list takes a single series.
     */
    private CarIntentionAdapter carIntentionAdapter;
    private EnumOptionAdapter connectAdapter;
    private CarIntentionAdapter carBuyAdapter;
    private EnumOptionAdapter unsubscribeAdapter;
    private EnumOptionAdapter defeatedAdapter;

    @Override
    protected int getLayoutId() {
        return AppResource.Layout.dms_activity_clue_follow;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // bindViews runs before anything else here because the title spans, the recyclers and the
        // data load all touch the bound views.
        super.initData(savedInstanceState);
        bindViews();

        setToolbarTitle(AppResource.ResString.dms_follow);

        // Appends a red " *" to each of these five section titles; the follow time gets its own
        // tag later, in the following-status branch of updateStatusVisibility.
        statusTitle.append(StringUtils.colorSpan(" *", ContextCompat.getColor(this, AppResource.Color2.red_FF5B2C)));
        levelTitle.append(StringUtils.colorSpan(" *", ContextCompat.getColor(this, AppResource.Color2.red_FF5B2C)));
        connectTitle.append(StringUtils.colorSpan(" *", ContextCompat.getColor(this, AppResource.Color2.red_FF5B2C)));
        unsubscribeTitle.append(StringUtils.colorSpan(" *", ContextCompat.getColor(this, AppResource.Color2.red_FF5B2C)));
        defeatedTitle.append(StringUtils.colorSpan(" *", ContextCompat.getColor(this, AppResource.Color2.red_FF5B2C)));

        // Adapters must exist before the load finishes, since refreshClueInfo selects a status in
        // statusAdapter and the status handlers fill the other adapters.
        setupRecyclers();
        readIntentExtras();
        onReload();
    }

    /**
     * Looks up every view once and stores it in the package-level fields at the end of the class,
     * then wires the click handlers; nothing else assigns those fields.
     */
    private void bindViews() {
        statusTitle = (TextView) findView(AppResource.Id.tv_status_title);
        statusRecycler = (RecyclerView) findView(AppResource.Id.recycler_status);
        statusCurrent = (TextView) findView(AppResource.Id.tv_status_cur);
        levelLayout = findView(AppResource.Id.layout_level);
        levelTitle = (TextView) findView(AppResource.Id.tv_level_title);
        levelCurrent = (TextView) findView(AppResource.Id.tv_level_cur);
        levelRecycler = (RecyclerView) findView(AppResource.Id.recycler_level);
        followTime = (ItemChoose) findView(AppResource.Id.ic_follow_time);
        arriveTime = (ItemChoose) findView(AppResource.Id.ic_arrive_time);
        followTimeSecondary = (ItemChoose) findView(AppResource.Id.ic_follow_time_u);
        budgetLayout = findView(AppResource.Id.layout_budget);
        maxBudget = (EditText) findView(AppResource.Id.et_max_budget);
        minBudget = (EditText) findView(AppResource.Id.et_min_budget);
        carIntentionLayout = findView(AppResource.Id.layout_car_intention);
        carIntention = (ItemChoose) findView(AppResource.Id.ic_car_intention);
        carIntentionRecycler = (RecyclerView) findView(AppResource.Id.recycler_car_intention);
        outerEdit = (SingleEdit) findView(AppResource.Id.se_outer);
        innerEdit = (SingleEdit) findView(AppResource.Id.se_inner);
        connectLayout = findView(AppResource.Id.layout_connect);
        connectTitle = (TextView) findView(AppResource.Id.tv_connect_title);
        connectRecycler = (RecyclerView) findView(AppResource.Id.recycler_connect);
        orderTime = (ItemChoose) findView(AppResource.Id.ic_order_time);
        carBuyLayout = findView(AppResource.Id.layout_car_buy);
        carBuy = (ItemChoose) findView(AppResource.Id.ic_car_buy);
        carBuyRecycler = (RecyclerView) findView(AppResource.Id.recycler_car_buy);
        estimatedTime = (ItemChoose) findView(AppResource.Id.ic_estimated_time);
        deliveryTime = (ItemChoose) findView(AppResource.Id.ic_delivery_time);
        unsubscribeTime = (ItemChoose) findView(AppResource.Id.ic_unsubscribe_time);
        unsubscribeLayout = findView(AppResource.Id.layout_unsubscribe_reason);
        unsubscribeTitle = (TextView) findView(AppResource.Id.tv_unsubscribe_title);
        unsubscribeRecycler = (RecyclerView) findView(AppResource.Id.recycler_unsubscribe_reason);
        unsubscribeReason = (MultiEdit) findView(AppResource.Id.me_unsubscribe_reason);
        defeatedLayout = findView(AppResource.Id.layout_defeated_reason);
        defeatedTitle = (TextView) findView(AppResource.Id.tv_defeated_title);
        defeatedRecycler = (RecyclerView) findView(AppResource.Id.recycler_defeated_reason);
        defeatedReason = (MultiEdit) findView(AppResource.Id.me_defeated_reason);
        guarantee = (ItemEither) findView(AppResource.Id.ie_guarantee);
        mortgage = (ItemEither) findView(AppResource.Id.ie_mortgage);
        memo = (MultiEdit) findView(AppResource.Id.me_clue_follow_memo);
        saveButton = (TextView) findView(AppResource.Id.btn_save);

        // The two series rows open the chooser for their own request code, and every date row
        // shares chooseTime, which tells the rows apart by view id.
        carIntention.setOnClickListener(v -> openCarIntentionChooser());
        carBuy.setOnClickListener(v -> openCarBuyChooser());
        saveButton.setOnClickListener(v -> submitFollow());
        followTime.setOnClickListener(this::chooseTime);
        arriveTime.setOnClickListener(this::chooseTime);
        followTimeSecondary.setOnClickListener(this::chooseTime);
        orderTime.setOnClickListener(this::chooseTime);
        estimatedTime.setOnClickListener(this::chooseTime);
        deliveryTime.setOnClickListener(this::chooseTime);
        unsubscribeTime.setOnClickListener(this::chooseTime);
    }

    private void readIntentExtras() {
        // A missing extra gives -1, which is then sent as the clue id in the fetch branch of
        // onReload.
        clueId = getIntent().getLongExtra("clue_id", -1);
        // Null when the caller sent no detail; onReload then fetches the clue before loading the
        // settings.
        clueDetail = (ClueDetail) getIntent().getSerializableExtra("clue_detail");
    }

    @Override
    protected void onReload() {
        super.onReload();
        // The loading view stays until refreshClueInfo calls showContent; errors in either branch
        // go to the page error callback through handlePageError.
        showPageLoading();
        Subscription subscription = null;
        // With a clue already in hand only the follow settings are requested, and onFollowUpdated
        // then fills the form.
        if (clueDetail != null) {
            subscription = ClientService.instance().getFollowSetting(new DmsRequest())
                    .compose(ErrorTransformer.handlePageError(this, getPageErrorCallback()))
                    .subscribe(this::onFollowUpdated);
        } else {
            // the clue is fetched first, then the follow settings
            ClueQuery clueQuery = new ClueQuery();
            clueQuery.clueId = clueId;
            // The handlePageError stage hands on each response's payload, as the handler
            // signatures need: the clue goes to applyClueDetail and the settings go to
            // onFollowLoaded. flatMap chains the two requests so the settings are only asked for
            // after the clue has been stored.
            subscription = ClientService.instance()
                    .getFollow(clueQuery)
                    .compose(ErrorTransformer.handlePageError(this, getPageErrorCallback()))
                    .observeOn(rx.schedulers.Schedulers.io())
                    .flatMap(this::applyClueDetail)
                    .compose(ErrorTransformer.handlePageError(this, getPageErrorCallback()))
                    .subscribe(this::onFollowLoaded);
        }
        // Adds the request to the base class's subscription list so it is tracked together with
        // the screen's other requests.
        if (subscription != null) subscriptions.add(subscription);
    }

    /**
     * Handler for the branch where the clue came from the intent: it stores the settings and fills
     * the screen.
     */
    private void onFollowUpdated(FollowRecord followRecord) {
        this.followRecord = followRecord;
        refreshClueInfo();
    }

    /**
     * Stores the fetched clue before returning the settings request, so clueDetail is already set
     * when onFollowLoaded calls refreshClueInfo.
     */
    private Observable<ApiResult<FollowRecord>> applyClueDetail(ClueDetail clueDetail) {
        this.clueDetail = clueDetail;
        return ClientService.instance().getFollowSetting(new DmsRequest());
    }

    /**
     * Handler for the fetch branch; it runs after applyClueDetail, so clueDetail is set by the
     * time refreshClueInfo checks it.
     */
    private void onFollowLoaded(FollowRecord followRecord) {
        this.followRecord = followRecord;
        refreshClueInfo();
    }

    private void setupRecyclers() {
        statusRecycler.setLayoutManager(gridLayoutManager(3));
        statusAdapter = new EnumOptionAdapter(this);
        statusRecycler.setAdapter(statusAdapter);
        statusRecycler.setNestedScrollingEnabled(false);
        // The status items are ClientStatus values, which is why onStatusChanged can cast the
        // selected ChoiceOption to ClientStatus; the level grid relies on the same idea with
        // ClientLevel.
        statusAdapter.setItems(Arrays.asList(ClientStatus.all()));
        statusAdapter.setOnSelectListener(this::onStatusChanged);

        levelRecycler.setLayoutManager(gridLayoutManager(4));
        levelAdapter = new EnumOptionAdapter(this);
        levelRecycler.setAdapter(levelAdapter);
        levelRecycler.setNestedScrollingEnabled(false);
        levelAdapter.setItems(Arrays.asList(ClientLevel.all()));
        levelAdapter.setOnSelectListener(this::onLevelChanged);

        carIntentionRecycler.setLayoutManager(linearLayoutManager());
        // The boolean flag tells this intention adapter apart from the buy adapter created with
        // true below; the two share the CarIntentionAdapter class.
        carIntentionAdapter = new CarIntentionAdapter(this, false);
        carIntentionRecycler.setAdapter(carIntentionAdapter);
        carIntentionRecycler.addItemDecoration(new SpaceItemDecoration(25));
        carIntentionRecycler.setNestedScrollingEnabled(false);
        // The listener receives the number of selected series, which onCarIntentionChanged
        // compares against the limit of 5.
        carIntentionAdapter.setOnSelectListener(this::onCarIntentionChanged);

        connectRecycler.setLayoutManager(gridLayoutManager(4));
        connectAdapter = new EnumOptionAdapter(this);
        connectRecycler.setAdapter(connectAdapter);
        connectRecycler.setNestedScrollingEnabled(false);
        connectAdapter.setItems(Arrays.asList(SeriesOptions.all()));
        connectAdapter.setOnSelectListener(this::onConnectChanged);

        carBuyRecycler.setLayoutManager(linearLayoutManager());
        carBuyAdapter = new CarIntentionAdapter(this, true);
        carBuyRecycler.setAdapter(carBuyAdapter);
        carBuyRecycler.addItemDecoration(new SpaceItemDecoration(25));
        carBuyRecycler.setNestedScrollingEnabled(false);
        // Listener for the buy list; the handler ignores the index it is given and reads the
        // adapter's current selection instead.
        carBuyAdapter.setOnSelectListener(this::onCarBuySeriesChanged);

        unsubscribeRecycler.setLayoutManager(gridLayoutManager(4));
        unsubscribeAdapter = new EnumOptionAdapter(this);
        unsubscribeRecycler.setAdapter(unsubscribeAdapter);
        unsubscribeRecycler.setNestedScrollingEnabled(false);
        unsubscribeAdapter.setItems(Arrays.asList(LostReasonOptions.all()));
        unsubscribeAdapter.setOnSelectListener(this::onUnsubscribeReasonChanged);
        // A preset reason and typed text exclude each other: focusing the text box clears the
        // preset grid (onUnsubscribeFocusChanged), and picking a preset empties and unfocuses the
        // text box (onUnsubscribeReasonChanged).
        unsubscribeReason.setOnFocusChangeListener(this::onUnsubscribeFocusChanged);
        // Copies the typed lost reason into the form on every edit, including the empty text
        // written when a preset reason is chosen.
        unsubscribeReason.addContentWatcher(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                followForm.unsubscribeReasonText = s.toString();
            }
        });

        defeatedRecycler.setLayoutManager(gridLayoutManager(3));
        defeatedAdapter = new EnumOptionAdapter(this);
        defeatedRecycler.setAdapter(defeatedAdapter);
        defeatedRecycler.setNestedScrollingEnabled(false);
        defeatedAdapter.setItems(Arrays.asList(DefeatedReasonOptions.all()));
        defeatedAdapter.setOnSelectListener(this::onDefeatedReasonChanged);
        // Same pattern for the defeated reason, but with no focus link: a preset option and typed
        // text can both be kept.
        defeatedReason.addContentWatcher(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                followForm.defeatedReasonText = s.toString();
            }
        });

        // Both yes/no rows start on "no", so followForm gets a value before the user touches them,
        // provided setChecked fires the change listener.
        guarantee.setEitherEnum(EitherOptions.all());
        guarantee.setOnChangeListener(option -> onGuaranteeChanged(option));
        guarantee.setChecked(EitherOptions.no);
        mortgage.setEitherEnum(EitherOptions.all());
        mortgage.setOnChangeListener(option -> onMortgageChanged(option));
        mortgage.setChecked(EitherOptions.no);

        // Only text that StringUtils.isNumeric accepts is parsed into the form; other text leaves
        // the previous budget value in followForm.
        minBudget.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNumeric(s.toString())) {
                    followForm.minBudget = Integer.valueOf(s.toString());
                }
            }
        });
        maxBudget.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNumeric(s.toString())) {
                    followForm.maxBudget = Integer.valueOf(s.toString());
                }
            }
        });
        // Both free-text fields are capped at 10 characters by an input filter, before their
        // watchers copy the text into the form.
        outerEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(10)});
        outerEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                followForm.outerText = s.toString();
            }
        });
        innerEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(10)});
        innerEdit.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                followForm.innerText = s.toString();
            }
        });
        memo.addContentWatcher(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                followForm.memo = editable.toString();
            }
        });

        // Each date row's shown text is the value stored in the form, so whatever setContent or
        // applyPickedDate puts in a row also reaches followForm through these watchers.
        followTime.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                followForm.followTime = s.toString();
            }
        });

        arriveTime.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                followForm.arriveTime = s.toString();
            }
        });

        followTimeSecondary.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                followForm.secondaryFollowTime = s.toString();
            }
        });

        estimatedTime.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                followForm.estimatedTime = s.toString();
            }
        });

        deliveryTime.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                followForm.deliveryTime = s.toString();
            }
        });

        orderTime.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                followForm.orderTime = editable.toString();
            }
        });

        unsubscribeTime.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                followForm.unsubscribeTime = editable.toString();
            }
        });
    }

    /**
     * Rebuilds the visible sections before storing the status; null, which the status grid can
     * report, hides every section and clears the status in the form.
     */
    private void onStatusChanged(ChoiceOption item) {
        updateStatusVisibility((ClientStatus)item);
        if (item == null) {
            followForm.status = null;
        } else {
            followForm.status = item.getValue();
        }
    }

    /**
     * Refreshes the preset follow time for the new level (showLevelFollowTime) before storing the
     * level value.
     */
    private void onLevelChanged(ChoiceOption item) {
        showLevelFollowTime((ClientLevel)item);
        if (item == null) {
            followForm.level = null;
        } else {
            followForm.level = item.getValue();
        }
    }

    /**
     * Disables the chooser row once 5 series are selected, the same limit passed as "max_series":
     * with 4 it stays enabled, with 5 it is disabled. The form then gets the adapter's full
     * selected list, not just the change.
     */
    private void onCarIntentionChanged(int selectNum) {
        carIntention.setEnabled(selectNum < 5);
        followForm.setIntentionSeries(carIntentionAdapter.getSelectedList());
    }

    /**
     * The connect choice comes from SeriesOptions; null stores a null connect type.
     */
    private void onConnectChanged(ChoiceOption item) {
        if (item == null) {
            followForm.connectType = null;
        } else {
            followForm.connectType = item.getValue();
        }
    }

    /**
     * Stores the single selected buy series, which may be whatever carBuyAdapter.getSelected
     * returns when nothing is selected.
     */
    private void onCarBuySeriesChanged(int index){
        SeriesInfo series = carBuyAdapter.getSelected();
        followForm.setBuySeries(series);
    }

    /**
     * A preset choice replaces any typed reason: the text box is emptied and unfocused, and the
     * text field is nulled after the empty-text watcher has run.
     */
    private void onUnsubscribeReasonChanged(ChoiceOption item) {
        if (item == null) {
            followForm.unsubscribeReason = null;
        } else {
            followForm.unsubscribeReason = item.getValue();
            unsubscribeReason.setContent("");
            unsubscribeReason.clearFocus();
            followForm.unsubscribeReasonText = null;
        }
    }

    /**
     * Focusing the text box drops the preset choice, so the user enters either a preset or a typed
     * reason.
     */
    private void onUnsubscribeFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            unsubscribeAdapter.clear();
        }
    }

    /**
     * Besides storing the value, each chosen defeated reason is sent to analytics with its value
     * as the "index" property.
     */
    private void onDefeatedReasonChanged(ChoiceOption item) {
        if (item == null) {
            followForm.defeatedReason = null;
        } else {
            followForm.defeatedReason = item.getValue();
            Map<String, String> props = new HashMap<>();
            props.put("index", String.valueOf(item.getValue()));
            AnalyticsTracker.track(this, "dms_clue_lost_reason_click", props);
        }
    }

    /**
     * No null check here, since the yes/no rows are given an option at setup and fill the form
     * from the clue.
     */
    private void onGuaranteeChanged(ChoiceOption item) {
        followForm.guarantee = item.getValue();
    }

    private void onMortgageChanged(ChoiceOption item) {
        followForm.mortgage = item.getValue();
    }

    /**
     * Drives the whole form layout from the chosen status: each case shows only its own sections
     * and refills them from clueDetail, so switching status discards what was typed in the
     * sections it shows again.
     */
    private void updateStatusVisibility(ClientStatus status) {

        // Hides all 19 optional sections first, so each case below only needs to switch on its own
        // and nothing from an earlier status stays visible.
        levelLayout.setVisibility(View.GONE);
        followTime.setVisibility(View.GONE);
        arriveTime.setVisibility(View.GONE);
        budgetLayout.setVisibility(View.GONE);
        carIntentionLayout.setVisibility(View.GONE);
        outerEdit.setVisibility(View.GONE);
        innerEdit.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);
        orderTime.setVisibility(View.GONE);
        carBuyLayout.setVisibility(View.GONE);
        estimatedTime.setVisibility(View.GONE);
        deliveryTime.setVisibility(View.GONE);
        unsubscribeTime.setVisibility(View.GONE);
        unsubscribeLayout.setVisibility(View.GONE);
        defeatedLayout.setVisibility(View.GONE);
        followTimeSecondary.setVisibility(View.GONE);
        guarantee.setVisibility(View.GONE);
        mortgage.setVisibility(View.GONE);
        memo.setVisibility(View.GONE);

        // A cleared status or the initialization status leaves everything hidden; other statuses
        // with no case, such as extension, reach default and do the same.
        if (status == null
                || status == ClientStatus.initialization) {
            return;
        }

        switch (status) {
            case following: {
                levelLayout.setVisibility(View.VISIBLE);
                // The level grid is preselected from the clue's current level whenever the
                // following status is chosen.
                ClientLevel level = ClientLevel.fromValue(clueDetail.levelCode);
                levelAdapter.setSelected(level);

                followTime.setVisibility(View.VISIBLE);
                // Among the statuses shown here, only the following status marks the follow time
                // with the " *" tag.
                followTime.setTitleTag(" *");
                // With settings of type 1 the user picks the date (arrow shown); any other type
                // shows the clue's date without the arrow, then replaces it with the level's
                // preset date. With no settings neither happens.
                if (followRecord != null) {
                    if (followRecord.type != 1) {
                        followTime.setArrowVisible(false);
                        followTime.setContent(toDateOnly(clueDetail.followTimeText));
                        showLevelFollowTime((ClientLevel) levelAdapter.getSelected());
                    } else {
                        followTime.setArrowVisible(true);
                    }
                }

                // The next-arrival date starts empty each time the following status is chosen.
                arriveTime.setVisibility(View.VISIBLE);
                arriveTime.setContent("");

                budgetLayout.setVisibility(View.VISIBLE);
                if (clueDetail.minBudget == null) {
                    minBudget.setText("");
                } else {
                    minBudget.setText(String.valueOf(clueDetail.minBudget));
                }
                if (clueDetail.maxBudget == null) {
                    maxBudget.setText("");
                } else {
                    maxBudget.setText(String.valueOf(clueDetail.maxBudget));
                }

                // Clears, then reloads the clue's series, so the list holds exactly the clue's
                // series and nothing left from an earlier pick.
                carIntentionLayout.setVisibility(View.VISIBLE);
                carIntentionAdapter.clear();
                carIntentionAdapter.setItems(clueDetail.getSeries());

                outerEdit.setVisibility(View.VISIBLE);
                outerEdit.setContent(clueDetail.outerText);
                innerEdit.setVisibility(View.VISIBLE);
                innerEdit.setContent(clueDetail.innerText);

                connectLayout.setVisibility(View.VISIBLE);
                // The connect grid is reset in each status that shows it, so a choice made under
                // another status does not carry over.
                connectAdapter.clear();

                memo.setVisibility(View.VISIBLE);
                memo.setContent("");
                break;
            }
            // Failure reuses the budget, intention and text sections of following, adds the
            // secondary follow time and the defeated reason, and has no level, follow time or
            // memo.
            case failure:
                budgetLayout.setVisibility(View.VISIBLE);
                if (clueDetail.minBudget == null) {
                    minBudget.setText("");
                } else {
                    minBudget.setText(String.valueOf(clueDetail.minBudget));
                }
                if (clueDetail.maxBudget == null) {
                    maxBudget.setText("");
                } else {
                    maxBudget.setText(String.valueOf(clueDetail.maxBudget));
                }

                carIntentionLayout.setVisibility(View.VISIBLE);
                carIntentionAdapter.clear();
                carIntentionAdapter.setItems(clueDetail.getSeries());

                outerEdit.setVisibility(View.VISIBLE);
                outerEdit.setContent(clueDetail.outerText);
                innerEdit.setVisibility(View.VISIBLE);
                innerEdit.setContent(clueDetail.innerText);

                followTimeSecondary.setVisibility(View.VISIBLE);
                followTimeSecondary.setContent("");
                followTimeSecondary.setTitleHint("");

                connectLayout.setVisibility(View.VISIBLE);
                connectAdapter.clear();

                defeatedLayout.setVisibility(View.VISIBLE);
                defeatedAdapter.clear();
                defeatedReason.setContent("");
                break;
            // Cancellation preselects the clue's first series as the bought car when it has any,
            // and fills the unsubscribe and order dates from the clue after cutting each to its
            // first 10 characters.
            case cancellation:
                carBuyLayout.setVisibility(View.VISIBLE);
                carBuyAdapter.clear();
                carBuyAdapter.setItems(clueDetail.getSeries());
                // An empty series list leaves the buy list with no selection.
                if(clueDetail.getSeries().size() != 0){
                    carBuyAdapter.select(clueDetail.getSeries().get(0));
                }

                unsubscribeLayout.setVisibility(View.VISIBLE);
                unsubscribeAdapter.clear();
                unsubscribeReason.setContent("");

                connectLayout.setVisibility(View.VISIBLE);
                connectAdapter.clear();

                followTimeSecondary.setVisibility(View.VISIBLE);
                followTimeSecondary.setContent("");

                unsubscribeTime.setVisibility(View.VISIBLE);
                unsubscribeTime.setContent(toDateOnly(clueDetail.unsubscribeTimeText));

                orderTime.setVisibility(View.VISIBLE);
                orderTime.setContent(toDateOnly(clueDetail.orderTimeText));

                break;
            // Invalid clears the follow time and its hint but keeps the budget, text, intention
            // and memo sections filled from the clue.
            case invalid:
                followTime.setVisibility(View.VISIBLE);
                followTime.setContent("");
                followTime.setTitleHint("");

                budgetLayout.setVisibility(View.VISIBLE);
                if (clueDetail.minBudget == null) {
                    minBudget.setText("");
                } else {
                    minBudget.setText(String.valueOf(clueDetail.minBudget));
                }
                if (clueDetail.maxBudget == null) {
                    maxBudget.setText("");
                } else {
                    maxBudget.setText(String.valueOf(clueDetail.maxBudget));
                }

                outerEdit.setVisibility(View.VISIBLE);
                outerEdit.setContent(clueDetail.outerText);
                innerEdit.setVisibility(View.VISIBLE);
                innerEdit.setContent(clueDetail.innerText);

                carIntentionLayout.setVisibility(View.VISIBLE);
                carIntentionAdapter.clear();
                carIntentionAdapter.setItems(clueDetail.getSeries());

                memo.setVisibility(View.VISIBLE);
                memo.setContent("");
                break;
            // Ordered prefills the order date, the estimated date and the memo from the clue,
            // unlike the other statuses, which start the memo empty.
            case ordered:
                orderTime.setVisibility(View.VISIBLE);
                orderTime.setContent(toDateOnly(clueDetail.orderTimeText));
                estimatedTime.setVisibility(View.VISIBLE);
                estimatedTime.setContent(toDateOnly(clueDetail.estimatedTimeText));
                memo.setVisibility(View.VISIBLE);
                memo.setContent(clueDetail.memo);
                // The secondary follow time is shown only when ownedFlag is 1; any other value
                // keeps it hidden.
                if (clueDetail.ownedFlag == 1) {
                    followTimeSecondary.setVisibility(View.VISIBLE);
                    followTimeSecondary.setContent("");
                } else {
                    followTimeSecondary.setVisibility(View.GONE);
                }
                carBuyLayout.setVisibility(View.VISIBLE);
                carBuyAdapter.clear();
                carBuyAdapter.setItems(clueDetail.getSeries());
                if(clueDetail.getSeries().size() != 0){
                    carBuyAdapter.select(clueDetail.getSeries().get(0));
                }

                break;
            // Transactions fills the delivery date and the guarantee and mortgage answers from the
            // clue, mapping their state values through EitherOptions.fromValue.
            case transactions:
                carBuyLayout.setVisibility(View.VISIBLE);
                carBuyAdapter.clear();
                carBuyAdapter.setItems(clueDetail.getSeries());
                if(clueDetail.getSeries().size() != 0){
                    carBuyAdapter.select(clueDetail.getSeries().get(0));
                }

                followTimeSecondary.setVisibility(View.VISIBLE);
                followTimeSecondary.setContent("");

                orderTime.setVisibility(View.VISIBLE);
                orderTime.setContent(toDateOnly(clueDetail.orderTimeText));

                deliveryTime.setVisibility(View.VISIBLE);
                deliveryTime.setContent(toDateOnly(clueDetail.deliveryTimeText));

                guarantee.setVisibility(View.VISIBLE);
                guarantee.setChecked(EitherOptions.fromValue(clueDetail.guaranteeState));
                mortgage.setVisibility(View.VISIBLE);
                mortgage.setChecked(EitherOptions.fromValue(clueDetail.mortgageState));

                memo.setVisibility(View.VISIBLE);
                memo.setContent("");
                break;
            default:
                break;
        }
    }

    /**
     * Sets the follow-time text to the preset date for the level: h uses timeA, a uses timeB, b
     * uses timeC, c uses timeD, and any other level empties it. It does nothing without settings,
     * when settings are of type 1 (user-picked), or when level is null.
     */
    private void showLevelFollowTime(ClientLevel level) {
        if (followRecord == null || followRecord.type == 1) {
            return;
        }

        if (level != null) {
            switch (level) {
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
                    break;
            }
        }
    }

    /**
     * Needs clueDetail. If it is still null, the whole load restarts through loadData. Otherwise
     * the form replaces the loading view, the clue's source and code are copied into followForm,
     * and the current status and level labels are filled in.
     */
    private void refreshClueInfo() {
        if (clueDetail == null) {
            onReload();
            return;
        }
        showContent();

        followForm.source = clueDetail.source;
        followForm.code = clueDetail.code;

        ClientStatus status = ClientStatus.fromValue(clueDetail.statusCode);
        statusCurrent.setText(getString(AppResource.ResString.dms_clue_status_cur, status.label()));
        statusAdapter.setSelected(status);

        ClientLevel level = ClientLevel.fromValue(clueDetail.levelCode);
        levelCurrent.setText(getString(AppResource.ResString.dms_clue_level_cur, level.label()));

    }

    /**
     * Opens the series chooser with up to 5 series and the current selection; the result comes
     * back under request code 25 and replaces the list in onActivityResult.
     */
    public void openCarIntentionChooser(){
        Intent intent = new Intent(this, SeriesChooseActivity.class);
        intent.putExtra("title", carIntention.getContent());
        intent.putExtra("max_series", 5);
        intent.putParcelableArrayListExtra("selected_series", carIntentionAdapter.getSelectedList());
        startActivityForResult(intent, 25);
    }

    /**
     * Opens the chooser for one series without sending the current pick; the result comes back
     * under request code 40 and is added to the buy list.
     */
    public void openCarBuyChooser() {
        Intent intent = new Intent(this, SeriesChooseActivity.class);
        intent.putExtra("title", carBuy.getContent());
        intent.putExtra("max_series", 1);
        startActivityForResult(intent, 40);
    }

    /**
     * Logs the submit tap, validates followForm, then saves a normalized copy; an exception from
     * validating, copying or starting the request is printed and the screen stays open.
     */
    public void submitFollow(){
        logEvent("dms_follow_submit_click");

        try {
            // A non-empty message means validation failed; one price-range message is shown
            // unchanged, and every other message gets a required-field suffix added.
            String validateMsg = followForm.validate();
            if (StringUtils.isNotEmpty(validateMsg)) {
                if (validateMsg.equals("请输入正确的价格区间")) {
                    ToastUtils.show(validateMsg);
                } else {
                    ToastUtils.show(validateMsg + "为必填项");
                }
                return;
            }

            // normalize runs on the object returned by copy, not on followForm, which still holds
            // what the watchers wrote while the user edits.
            FollowForm formToSave = (FollowForm) followForm.copy();
            formToSave.normalize();
            // Analytics only: the arrival event fires when an arrival date is set, and the
            // next-visit event fires with the status as "index" when a follow time is set.
            if (StringUtils.isNotEmpty(formToSave.arriveTime)) {
                logEvent("dms_clue_next_arrival_time_click");
            }
            if (StringUtils.isNotEmpty(formToSave.followTime)) {
                Map<String, String> props = new HashMap<>();
                props.put("index", String.valueOf(formToSave.status));
                AnalyticsTracker.track(this, "dms_follow_next_visit_time_click", props);
            }

            // The loading message stays until onSaveSuccess hides it; errors go to the dialog
            // error callback instead of the page one used for loading.
            showLoadingMessage("保存中...");
            Subscription subscription = ClientService.instance().saveFollow(formToSave)
                    .compose(ErrorTransformer.handleError(this, getDialogErrorCallback()))
                    .subscribe(this::onSaveSuccess);

            subscriptions.add(subscription);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the loading view, reports RESULT_OK to the calling screen and closes this one.
     */
    private void onSaveSuccess(AgreeResult result) {
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a missing result Intent leaves the lists unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            // Code 25 (intention chooser): the returned list replaces the shown series entirely,
            // so removing a series in the chooser removes it here.
            case 25:
                ArrayList<SeriesInfo> series = data.getParcelableArrayListExtra("selected_series");
                carIntentionAdapter.clear();
                carIntentionAdapter.setItems(series);

                break;
            // Code 40 (buy chooser): only the first returned series is added to the buy list, and
            // an empty list changes nothing.
            case 40:
                ArrayList<SeriesInfo> buySeries = data.getParcelableArrayListExtra("selected_series");
                if(buySeries.size() != 0){
                    SeriesInfo info = buySeries.get(0);
                    carBuyAdapter.add(info);
                }
                break;
        }
    }

    /**
     * Works out the allowed date range and its hint texts for the tapped date row from its view
     * id, the selected status and the other rows' dates, then opens the picker; an empty string
     * means that side has no limit.
     */
    public void chooseTime(View view) {
        String minStr = "";
        String minHint = "";
        String maxStr = "";
        String maxHint = "";

        // Defaults to the follow-time row, so an id that matches no branch opens a picker for it
        // with no limits.
        ItemChoose picker = followTime;

        // With no status selected, the checks below treat it as initialization, which matches none
        // of the status-specific conditions.
        ClientStatus status = (ClientStatus) statusAdapter.getSelected();
        if (status == null) {
            status = ClientStatus.initialization;
        }
        if (view.getId() == AppResource.Id.ic_follow_time) {
            picker = followTime;
            maxStr = DateUtil.today();
            maxHint = getString(AppResource.ResString.dms_time_follow_after_hint);
            // Only a following clue whose settings are of type 1 and whose stored followTime is
            // not 0 also gets a lower limit taken from that followTime.
            if (status == ClientStatus.following && followRecord != null && followRecord.type == 1
                    && followRecord.followTime != 0) {
                minStr = DateUtil.formatDate(followRecord.followTime);
                minHint = getString(AppResource.ResString.dms_time_follow_before_hint);
            } else {
                minStr = "";
                minHint = "";
            }
        } else if (view.getId() == AppResource.Id.ic_follow_time_u) {
            picker = followTimeSecondary;
            minStr = "";
            minHint = "";
            maxStr = DateUtil.today();
            maxHint = getString(AppResource.ResString.dms_time_follow_after_hint);
        } else if (view.getId() == AppResource.Id.ic_order_time) {
            picker = orderTime;
            if (status == ClientStatus.extension) {
                minStr = estimatedTime.getContent();
                minHint = getString(AppResource.ResString.dms_time_order_before_hint_extension);
            } else if (status == ClientStatus.transactions) {
                minStr = deliveryTime.getContent();
                minHint = getString(AppResource.ResString.dms_time_order_before_hint_transaction);
            } else if (status == ClientStatus.cancellation) {
                minStr = unsubscribeTime.getContent();
                minHint = getString(AppResource.ResString.dms_time_order_before_hint_cancel);
            }
            // the status-dependent limit only applies when it lies after today
            if (!StringUtils.isEmpty(minStr) && DateUtil.getDiffDays(DateUtil.today(), minStr) < 0) {
                maxStr = "";
                maxHint = "";
            } else {
                minStr = DateUtil.today();
                minHint = getString(AppResource.ResString.dms_time_order_before_hint);
                maxStr = "";
                maxHint = "";
            }
        } else if (view.getId() == AppResource.Id.ic_estimated_time) {
            picker = estimatedTime;
            minStr = "";
            minHint = "";
            maxStr = DateUtil.today();
            maxHint = getString(AppResource.ResString.dms_time_estimated_after_hint);
        } else if (view.getId() == AppResource.Id.ic_delivery_time) {
            picker = deliveryTime;
            minStr = DateUtil.today();
            minHint = getString(AppResource.ResString.dms_time_delivery_before_hint);
            maxStr = orderTime.getContent();
            maxHint = getString(AppResource.ResString.dms_time_delivery_after_hint);
        } else if (view.getId() == AppResource.Id.ic_unsubscribe_time) {
            picker = unsubscribeTime;
            minStr = DateUtil.today();
            minHint = getString(AppResource.ResString.dms_time_unsubscribe_before_hint);
            maxStr = orderTime.getContent();
            maxHint = getString(AppResource.ResString.dms_time_unsubscribe_after_hint);
        } else if (view.getId() == AppResource.Id.ic_arrive_time) {
            picker = arriveTime;
            minStr = DateUtil.today();
            minHint = getString(AppResource.ResString.dms_time_arrive_before_hint);
            logEvent("dms_clue_next_arrival_time_click");
        }

        showDatePicker(picker, minStr, minHint, maxStr, maxHint);
    }

    /**
     * Opens the picker starting at the row's current text; the helper takes the max pair before
     * the min pair, so the arguments are passed in that order.
     */
    private void showDatePicker(ItemChoose itemChoose, String minStr, String minHint,
                                String maxStr, String maxHint) {
        DialogUtils.showTimePicker(this, itemChoose.getContent(), maxStr, maxHint, minStr, minHint, date -> {
            applyPickedDate(itemChoose, date);
        });
    }

    /**
     * Writes the chosen date back as the row's text, and the row's watcher then copies it into
     * followForm.
     */
    private static void applyPickedDate(ItemChoose itemChoose, Date date) {
        itemChoose.setContent(DateUtil.formatDate(date));
    }

    /**
     * Keeps the first 10 characters of a server date text: a 19-character text is cut to its first
     * 10, while an empty text or one of 9 characters becomes "".
     */
    private String toDateOnly(String text) {
        if (StringUtils.isNotEmpty(text) && text.length() >= 10) {
            return text.substring(0, 10);
        }
        return "";
    }

    /**
     * Replaces the default back handling with a confirmation; only the confirm button calls
     * finish, so dismissing the dialog keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        DialogUtils.showConfirm(this, "", "确认要放弃此次编辑？",
                (dialog, which) -> finish(), null);
    }

    /**
     * View fields filled only by bindViews from the layout; they stay null until initData has run
     * it.
     */
    TextView statusTitle;
    RecyclerView statusRecycler;
    TextView statusCurrent;
    View levelLayout;
    TextView levelTitle;
    TextView levelCurrent;
    RecyclerView levelRecycler;
    ItemChoose followTime;
    ItemChoose arriveTime;
    ItemChoose followTimeSecondary;
    View budgetLayout;
    EditText maxBudget;
    EditText minBudget;
    View carIntentionLayout;
    ItemChoose carIntention;
    RecyclerView carIntentionRecycler;
    SingleEdit outerEdit;
    SingleEdit innerEdit;
    View connectLayout;
    TextView connectTitle;
    RecyclerView connectRecycler;
    ItemChoose orderTime;
    View carBuyLayout;
    ItemChoose carBuy;
    RecyclerView carBuyRecycler;
    ItemChoose estimatedTime;
    ItemChoose deliveryTime;
    ItemChoose unsubscribeTime;
    View unsubscribeLayout;
    TextView unsubscribeTitle;
    RecyclerView unsubscribeRecycler;
    MultiEdit unsubscribeReason;
    View defeatedLayout;
    TextView defeatedTitle;
    RecyclerView defeatedRecycler;
    MultiEdit defeatedReason;
    ItemEither guarantee;
    ItemEither mortgage;
    MultiEdit memo;
    TextView saveButton;
}
