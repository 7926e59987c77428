/*
 * Shows two three-column grids of posters, preset ones and templates, both filled from one
 * getPosters response. Tapping a preset poster opens PosterDetailActivity with its id. Tapping a
 * template opens PosterModelActivity with its id, picture, name and a mode type taken from its
 * position. initData finds the views and builds the adapters before loading, because the response
 * handler writes into both adapters. After the first successful load, a guide over the toolbar's
 * right button is shown once per user.
 */
package com.lorrenix.bentley.dms.activity.poster;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.guide.GuideBuilder;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.data.callback.ResponseCallback;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.poster.PosterAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.PosterGroups;
import com.lorrenix.bentley.entry.model.DmsRequest;

import rx.Subscription;

public class PosterCreateActivity extends AbsActivity {

    private RecyclerView preinstallList;
    private RecyclerView createList;

    private PosterAdapter preinstallAdapter;//预设图海报适配器
    private PosterAdapter createAdapter;//创建图海报适配器

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_poster_create;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupViews();
        setToolbarTitleRes(R.string.dms_poster_create);

        setRightTextRes(R.string.dms_setting, view -> {
            logEvent("dms_poster_setting_click");
            startActivity(new Intent(PosterCreateActivity.this, PosterSettingActivity.class));
        });
        initAdapters();
        // Must follow initAdapters, because showPosters calls addAll on both adapters and may
        // replace the lists' layout managers.
        onReload();
    }

    private void setupViews() {
        preinstallList = (RecyclerView) findView(R.id.rv_preinstall);
        createList = (RecyclerView) findView(R.id.rv_create);

        findView(R.id.tv_more).setOnClickListener(view ->{
            logEvent("dms_poster_default_more_click");
            startActivity(new Intent(PosterCreateActivity.this, PosterListActivity.class));
        });
    }

    private void initAdapters() {
        // Both grids opt out of nested scrolling with any scrolling parent the layout puts them
        // in.
        preinstallList.setNestedScrollingEnabled(false);
        createList.setNestedScrollingEnabled(false);
        preinstallAdapter = new PosterAdapter(this);
        preinstallAdapter.setPreset(true);
        createAdapter = new PosterAdapter(this);
        preinstallAdapter.setOnItemClickListener((int position) -> {
            Intent intent = new Intent(PosterCreateActivity.this, PosterDetailActivity.class);
            intent.putExtra("poster_title", "\u6d77\u62a5\u9884\u89c8\u56fe");
            intent.putExtra("poster_id", preinstallAdapter.getItem(position).id);
            startActivity(intent);
        });

        createAdapter.setOnItemClickListener((int position) -> {
            Intent intent = new Intent(PosterCreateActivity.this, PosterModelActivity.class);
            intent.putExtra("poster_id", createAdapter.getItem(position).id);//海报ID
            // The mode type is the template's 1-based position as text, so the first template
            // sends "1" and the third sends "3". It depends on the order of templatePosters in the
            // response and ends up in PosterDetailActivity's request.
            intent.putExtra("mode_type", String.valueOf(position + 1));//海报类型
            intent.putExtra("mode_picture_url", createAdapter.getItem(position).pictureUrl);//海报图
            intent.putExtra("model_name", createAdapter.getItem(position).name);//海报名称
            startActivity(intent);
        });

        // Three columns by default; showPosters narrows a grid when the response has fewer items.
        preinstallList.setLayoutManager(new GridLayoutManager(this, 3));
        createList.setLayoutManager(new GridLayoutManager(this, 3));

        preinstallList.setAdapter(preinstallAdapter);
        createList.setAdapter(createAdapter);
    }

    @Override
    protected void onReload() {
        showLoading();
        // The request goes out with no fields set. A failure shows a server-error or network-error
        // state, and a success goes to showPosters. The subscription is added to the base class's
        // subscriptions.
        Subscription subscription = ClientService.get().getPosters(new DmsRequest())
                .compose(ErrorTransformer.create(this, new ResponseCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtils.show(message);
                        showServerError();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showNetError();
                    }
                })).subscribe(this::showPosters);
        subscriptions.add(subscription);
    }

    private void showPosters(PosterGroups posters) {
        if (posters == null) {
            showEmpty();
        } else {
            showContent();

            int preinstallAdapterCount = posters.presetPosters.size();
            // A grid with one or two items gets that many columns so they fill the row. Two
            // presets give a two-column grid, while zero, three or more keep three columns.
            if(preinstallAdapterCount > 0 && preinstallAdapterCount < 3){
                preinstallList.setLayoutManager(new GridLayoutManager(this, preinstallAdapterCount));
            }
            preinstallAdapter.addAll(posters.presetPosters);

            int createAdapterCount = posters.templatePosters.size();
            if(createAdapterCount > 0 && createAdapterCount < 3){
                createList.setLayoutManager(new GridLayoutManager(this, createAdapterCount));
            }
            createAdapter.addAll(posters.templatePosters);

            // Runs only on the successful, non-null path, so the guide waits until posters are on
            // screen.
            showGuide();
        }
    }

    public void showGuide(){
        // The flag key appends the session's userId, so the guide shows once per user. The flag is
        // stored before the guide is built.
        if(!LocalStorage.getBoolean("is_show_guide" + UserSession.getInstance().userId, false)){
            LocalStorage.put("is_show_guide" + UserSession.getInstance().userId, Boolean.valueOf(true));
            // The highlighted target is the right_btn view, cast to ImageView. The guide uses a
            // transparent mask, no padding and a 58dp Y offset.
            ImageView imageView = (ImageView) findViewById(R.id.right_btn);
            GuideBuilder guideBuilder = new GuideBuilder(this);
            guideBuilder
                    .create()
                    .setTargetView(imageView)
                    .setHighlightShape(1)
                    .setMaskColor(ContextCompat.getColor(this, R.color.transparent))
                    .setPadding(0)
                    .setGuideLayout(R.layout.dms_view_guide_poster)
                    .setOffsetY(DensityUtils.dpToPx(58.0F))
                    .show();

        }
    }
}
