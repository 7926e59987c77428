/*
 * Lists the models of one series for picking. It reads spec, series id, select type and three
 * flags from its arguments, then fetches models: one endpoint when selectType is 1 and a grouped
 * endpoint otherwise, with both results handled the same way. When the series is flagged invalid,
 * the valid and invalid models merge into one list and no separate invalid list is shown;
 * otherwise the two lists are shown apart. An unlimited entry can be added at the front, and a
 * custom entry at the end for non-China specs. Tapping the custom entry opens the edit step, and
 * other models are reported through onSpecPicked.
 */
package com.lorrenix.bentley.basicbiz.carselect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerView;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.carselect.SourceChooseContract;
import com.lorrenix.bentley.basicbiz.carselect.adapter.SourceModelAdapter;
import com.lorrenix.bentley.basicbiz.carselect.decoration.DividerItemDecoration;
import com.lorrenix.bentley.entry.domain.model.CarModel;
import com.lorrenix.bentley.entry.domain.model.Standard;
import com.lorrenix.bentley.entry.request.SeriesRequest;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车型的fragment
 */
public class SourceModelFragment extends AbsBasePagerFragment implements SourceChooseContract.ChooseStep {
    private PullRecyclerView recyclerView;
    private SourceChooseContract.ChooseView chooseView;
    /**
     * Models shown in the main section, including any added unlimited or custom entry; the click
     * listener indexes it by position.
     */
    private List<CarModel> models;
    /**
     * Models shown in the separate invalid section; null when the series is flagged invalid.
     */
    private List<CarModel> invalidModels;
    private SourceModelAdapter adapter;

    private int spec;
    private long seriesId;
    private int selectType;
    /**
     * The three flags come from the arguments and are false when missing.
     */
    private boolean seriesInvalid;
    private boolean showNoLimit;
    private boolean showCustom;

    public void onBack() {
        chooseView.onBack();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car_selector_recycler, container, false);
        bindViews(v);
        setupViews();
        return v;
    }

    private void bindViews(View v) {
        recyclerView = v.findViewById(R.id.recycler_main);
        v.findViewById(R.id.left_btn).setOnClickListener(view -> {
            onBack();
        });
        TextView titleView = v.findViewById(R.id.title);
        titleView.setText("选择车型");
    }

    private void setupViews() {
        if (getArguments() != null) {
            spec = getArguments().getInt("spec");
            // The series id is read as a long; missing keys read as 0 or false.
            seriesId = getArguments().getLong("series");
            selectType = getArguments().getInt("select_type");
            seriesInvalid = getArguments().getBoolean("series_invalid");
            showNoLimit = getArguments().getBoolean("show_no_limit");
            showCustom = getArguments().getBoolean("show_custom");
        }
        recyclerView.setLayoutManager(createVerticalLayoutManager());
        adapter = new SourceModelAdapter();
        adapter.setOnItemClickListener((position, isInvalid) -> {
            CarModel model;
            // The adapter's isInvalid says which of the two lists the position belongs to.
            if (isInvalid) {
                model = invalidModels.get(position);
            } else {
                model = models.get(position);
            }
            // modelId 为 -1 时是自定义车型
            if (model.modelId == -1) {
                chooseView.onEditModelClicked();
            } else {
                chooseView.onSpecPicked(model);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
                new DividerItemDecoration()
        );
        // The load listener repeats the full fetch; refresh is turned off on the next line.
        recyclerView.setOnLoadListener(this::loadModels);
        recyclerView.setRefreshEnable(false);

        loadModels();
    }

    public void loadModels() {
        // Shows progress, sends the spec and series id, and keeps the subscription. Refusals and
        // failures hide progress through buildCallback.
        showLoadingView();
        SeriesRequest request = new SeriesRequest();
        request.spec = spec;
        request.seriesId = seriesId;
        addSubscription(
                selectType == 1 ?
                        ApiClient.getInstance().fetchSeriesModels(request)
                                .compose(RequestTransformer.create(getContext(), buildCallback()))
                                .subscribe(carModelListGroup -> {
                                    // A null response only hides progress and leaves the current
                                    // rows in place.
                                    if (carModelListGroup == null) {
                                        hideLoadingView();
                                    } else {
                                        if (seriesInvalid) {
                                            // If one side is null the other list is used as it is.
                                            // If both exist, the invalid models are appended into
                                            // the response's valid list itself, so 3 valid and 2
                                            // invalid give 5 entries with the valid ones first.
                                            if (carModelListGroup.validModels == null) {
                                                models = carModelListGroup.invalidModels;
                                            } else if (carModelListGroup.invalidModels == null) {
                                                models = carModelListGroup.validModels;
                                            } else {
                                                carModelListGroup.validModels.addAll(carModelListGroup.invalidModels);
                                                models = carModelListGroup.validModels;
                                            }
                                            // Cleared so the adapter shows no separate invalid
                                            // section once everything has merged.
                                            invalidModels = null;
                                        } else {
                                            // For a series not flagged invalid the two lists stay
                                            // apart, and either may be null.
                                            models = carModelListGroup.validModels;
                                            invalidModels = carModelListGroup.invalidModels;
                                        }
                                        // An empty list lets the extra entries still be added when
                                        // the response had no models.
                                        if (models == null) {
                                            models = new ArrayList<>();
                                        }
                                        if (showNoLimit) {
                                            // Inserting at 0 puts the unlimited entry first and
                                            // shifts every other position by one; taps stay
                                            // correct because they index this same list.
                                            models.add(0, CarModel.getUnlimitedModel());
                                        }
                                        // The custom entry is appended last, and only for specs
                                        // that Standard.isChinaSpec rejects; its modelId of -1 is
                                        // what routes a tap to the edit step.
                                        if (showCustom && !Standard.isChinaSpec(spec)) {
                                            models.add(CarModel.getCustomModel());
                                        }
                                        displayModels(models);
                                        displayInvalidModels(invalidModels);
                                    }
                                })
                        :
                        ApiClient.getInstance().fetchSeriesModelsGrouped(request)
                                .compose(RequestTransformer.create(getContext(), buildCallback()))
                                .subscribe(carModelListGroup -> {
                                    if (carModelListGroup == null) {
                                        hideLoadingView();
                                    } else {
                                        if (seriesInvalid) {
                                            if (carModelListGroup.validModels == null) {
                                                models = carModelListGroup.invalidModels;
                                            } else if (carModelListGroup.invalidModels == null) {
                                                models = carModelListGroup.validModels;
                                            } else {
                                                carModelListGroup.validModels.addAll(carModelListGroup.invalidModels);
                                                models = carModelListGroup.validModels;
                                            }
                                            invalidModels = null;
                                        } else {
                                            models = carModelListGroup.validModels;
                                            invalidModels = carModelListGroup.invalidModels;
                                        }
                                        if (models == null) {
                                            models = new ArrayList<>();
                                        }
                                        if (showNoLimit) {
                                            models.add(0, CarModel.getUnlimitedModel());
                                        }
                                        if (showCustom && !Standard.isChinaSpec(spec)) {
                                            models.add(CarModel.getCustomModel());
                                        }
                                        displayModels(models);
                                        displayInvalidModels(invalidModels);
                                    }
                                })
        );

    }

    /**
     * Both a refusal and a failure only hide progress and keep the rows already shown.
     */
    private Callback buildCallback() {
        return new Callback() {
            @Override
            public void onRefused(String code, String message) {
                hideLoadingView();
            }

            @Override
            public void onFailure(Throwable t) {
                hideLoadingView();
            }
        };
    }

    @Override
    public String getFragmentTag() {
        return "选择车型";
    }

    /*-----------------------------------------------------------------------------------------*/
    public void displayModels(final List<CarModel> carModels) {
        // The adapter gets the same list objects that the click listener indexes, so reported
        // positions match these fields.
        adapter.setModels(carModels);
    }

    public void displayInvalidModels(final List<CarModel> carModels) {
        adapter.setInvalidModels(carModels);
    }

    /*-----------------------------------------------------------------------------------------*/
    public void showLoadingView() {
        recyclerView.showProgress();
    }

    public void hideLoadingView() {
        recyclerView.hideProgress();
    }
    /*-----------------------------------------------------------------------------------------*/

    @Override
    public void setPresenter(SourceChooseContract.ChooseView view) {
        chooseView = view;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
