/*
 * Lets the user choose a seller and either assign or transfer one clue to them, or assign a whole
 * batch of clues. startSingle and startBatch put the mode and ids into the intent, and setupViews
 * reads them back. onReload fetches the full seller list into sellerItems, and searchSeller
 * filters it into `data`, which is both what the adapter shows and what its selected position
 * indexes. The finish action runs confirmSelection, which sends an AssignRequest through
 * requestAssign or assignBatch; on success the screen closes with RESULT_OK.
 */
package com.lorrenix.bentley.dms.activity.clue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.lorrenix.bentley.basic.module.adapter.SimpleTextWatcher;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.utils.pinyin.PinyinUtil;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.transformer.ErrorTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.clue.SellerAdapter;
import com.lorrenix.bentley.dms.api.ClientService;
import com.lorrenix.bentley.dms.domain.SellerItem;
import com.lorrenix.bentley.dms.request.AssignRequest;
import com.lorrenix.bentley.entry.model.DmsRequest;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SellerChooseActivity extends AbsActivity {
    private boolean isBatch;

    private EditText btn_search;
    private PullRecycleView sellerList;
    private SellerAdapter adapter;
    /**
     * sellerItems holds the full server list, and data holds the current filtered view; selection
     * indices always refer to data.
     */
    private List<SellerItem> sellerItems = new ArrayList<>();
    private List<SellerItem> data = new ArrayList<>();
    private Long sellerId;
    private Long clueId;
    private List<Long> cluseIdList;
    /**
     * A value above 0 adds a confirmation dialog before the single-clue request is sent.
     */
    private int unfinishedCount;

    public static void startSingle(Activity activity, int requestCode, Long clueId, Long sellerId, Integer unfinishedCount){
        Intent intent = new Intent(activity, SellerChooseActivity.class);
        intent.putExtra("is_batch",false);
        intent.putExtra("clue_id",clueId);
        intent.putExtra("seller_id",sellerId);
        intent.putExtra("unfinished_count",unfinishedCount);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startBatch(Activity activity, int requestCode, Serializable cluseIdList){
        Intent intent = new Intent(activity, SellerChooseActivity.class);
        intent.putExtra("is_batch",true);
        intent.putExtra("clue_id_list",cluseIdList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_customer_seller;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        findViews();
        setupViews();
        onReload();
    }

    private void findViews() {
        btn_search = findView(R.id.btn_search);
        sellerList = findView(R.id.easy_recycler);
    }

    private void setupViews() {
        isBatch = getIntent().getBooleanExtra("is_batch",false);
        if (isBatch){
            // Unchecked cast: the extra must really be a List<Long>, because it is sent unchanged
            // as clueIds.
            cluseIdList = (List<Long>) getIntent().getSerializableExtra("clue_id_list");
        }else{
            // Missing ids default to -1, and requestAssign omits fromSellerId unless sellerId is
            // positive. In batch mode sellerId stays null, so searchSeller preselects nothing.
            sellerId = getIntent().getLongExtra("seller_id", -1);
            clueId = getIntent().getLongExtra("clue_id", -1);
            unfinishedCount = getIntent().getIntExtra("unfinished_count", 0);
        }
        if (isBatch) setTitleText("待分配客户");
        else setToolbarTitleRes(R.string.dms_customer_seller);
        setEmptyIcon(R.drawable.icon_empty_client);
        setEmptyText(R.string.dms_empty_seller);
        sellerList.setLayoutManager(createLayoutManager());
        sellerList.addItemDecoration(new SpaceItemDecoration(15));
        adapter = new SellerAdapter(this);
        sellerList.setAdapter(adapter);

        // 搜索
        btn_search.addTextChangedListener(new SimpleTextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // 推荐搜索
                searchSeller(s.toString().trim());
            }
        });
    }

    private void confirmSelection(){
        // The selected position must fall within the filtered data; a negative position, or a list
        // emptied by the search, ends in the "请选择销售归属" toast.
        if (adapter.getSelectedPosition() >= 0 && adapter.getSelectedPosition() < data.size()){
            SellerItem item = data.get(adapter.getSelectedPosition());
            // An item without an id does nothing.
            if (item.id == null){    // 点后了选中按钮，但没点item
                return;
            }
            if(isBatch){
                assignBatch(item.id);
            }else {
                // Choosing the current owner closes the screen without a request and without
                // setting a result.
                if (item.id.equals(sellerId)) {  // 重复分配或转让
                    finish();
                    return;
                }
                // Managers send type 1 (assign) and everyone else type 2 (transfer). With
                // unfinished clues, the same single-clue request is sent only after the user
                // confirms; cancelling does nothing.
                if(unfinishedCount > 0){
                    if(UserSession.getInstance().isManager()){
                        DialogUtils.showConfirm(this, "", "客户存在多个未完结的线索，是否全部分配？", (dialog, which) -> assignAllClues(item, dialog, which), null);
                    } else {
                        DialogUtils.showConfirm(this, "", "客户存在多个未完结的线索，是否全部转让？", (dialog, which) -> transferAllClues(item, dialog, which), null);
                    }
                }else {
                    if(UserSession.getInstance().isManager()){
                        requestAssign(item.id, 1);
                    }else {
                        requestAssign(item.id, 2);
                    }
                }
            }
        }else {
            ToastUtils.show("请选择销售归属");
        }
    }

    private void assignAllClues(SellerItem item, DialogInterface dialog, int which) {
        requestAssign(item.id, 1);
    }

    private void transferAllClues(SellerItem item, DialogInterface dialog, int which) {
        requestAssign(item.id, 2);
    }

    // type 1:分配，2:转让
    private void requestAssign(long toSellerId, int type){

        AssignRequest request = new AssignRequest();
        List<Long> ids = new ArrayList<>();
        ids.add(clueId);
        request.clueIds = ids;
        request.toSellerId = toSellerId;
        if(sellerId > 0){
            request.fromSellerId = sellerId;
        }
        request.type = type;
        // Progress is hidden here on success; failures go through progressErrorHandler.
        showProgress();
        Subscription subscription = ClientService.getInstance().assignSeller(request)
                .compose(ErrorTransformer.transform(this, progressErrorHandler()))
                .subscribe(res -> {
                    hideProgress();
                    if (type == 1) {
                        ToastUtils.show("分配成功");
                    } else {
                        ToastUtils.show("转让成功");
                    }
                    setResult(RESULT_OK);
                    finish();
                });
        subscriptions.add(subscription);

    }

    /**
     * A batch is always type 1 and carries no fromSellerId; the parameter hides the field of the
     * same name.
     */
    private void assignBatch(long sellerId){
        AssignRequest request = new AssignRequest();
        request.clueIds = cluseIdList;
        request.toSellerId = sellerId;
        request.type = 1;
        showProgress();
        Subscription subscription = ClientService.getInstance().assignSeller(request)
                .compose(ErrorTransformer.transform(this, progressErrorHandler()))
                .subscribe(res -> {
                    hideProgress();
                    ToastUtils.show("分配成功");
                    setResult(RESULT_OK);
                    finish();
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the search keyboard whenever the screen pauses.
        KeyboardUtils.hideKeyboard(this, btn_search);
    }

    @Override
    protected void onReload() {
        super.onReload();
        // 获取销售员列表
        showLoading();
        DmsRequest request = new DmsRequest();
        Subscription subscription = ClientService.getInstance().getSellerList(request)
                .compose(ErrorTransformer.transformPage(this, pageErrorHandler()))
                .subscribe(data -> {
                    // An empty list shows the empty view and adds no finish action; otherwise the
                    // toolbar is recoloured, the finish action is added and searchSeller("") fills
                    // the adapter.
                    if(data.size() == 0){
                        showEmpty();
                    }else {
                        findView(R.id.toolbar).setBackgroundResource(R.color.grey_FCFCFC);
                        setRightTextRes(R.string.dms_finish, v -> onConfirmClick(v));
                        sellerItems = data;
                        searchSeller("");
                        showContent();
                    }

                });
        subscriptions.add(subscription);
    }

    private void onConfirmClick(View v) {
        confirmSelection();
    }

    /**
     * 搜索
     */
    private void searchSeller(String key) {
        // An empty key keeps every seller. Otherwise a seller matches if the name contains the key
        // or the name's pinyin starts with it, so "zh" matches a name whose pinyin begins with
        // "zh". Sellers with empty names never match a non-empty key.
        data.clear();
        if (StringUtils.isEmpty(key)) {
            data.addAll(sellerItems);
        } else {
            for (SellerItem item : sellerItems) {
                if (StringUtils.isEmpty(item.name)) {
                    continue;
                }
                String name = item.name;
                if (name.contains(key) || PinyinUtil.getInstance().getPinyin(name).startsWith(key)) {
                    data.add(item);
                }
            }
        }

        // 查找已选中项
        int selectedIndex = -1;
        // Preselects the current owner: the index of the first filtered item whose id equals
        // sellerId, or -1 if that seller was filtered out.
        for (int i = 0; i < data.size(); i++) {
            SellerItem item = data.get(i);
            if (item.id != null && item.id.equals(sellerId)) {
                selectedIndex = i;
                break;
            }
        }

        // When nothing matches, the recycler shows its empty state and the adapter's rows are left
        // as they were.
        if (data.size() == 0) {
            sellerList.showEmpty();
        } else {
            adapter.clear();
            // The selection is set before the rows are added, so the rows bind with it already in
            // place.
            adapter.setSelectedPosition(selectedIndex);
            adapter.addAll(data);
            sellerList.showRecycler();
        }
    }
}
