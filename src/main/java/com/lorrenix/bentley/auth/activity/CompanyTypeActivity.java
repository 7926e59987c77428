/*
 * Shows the company types from a string array resource as a list and returns the tapped one as a
 * 1-based number. The number goes out both as a CompanyTypeEvent on the bus and as the activity
 * result under the key type.
 */
package com.lorrenix.bentley.auth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.adapter.CompanyTypeAdapter;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.entry.event.CompanyTypeEvent;

import java.util.Arrays;

public class CompanyTypeActivity extends AbsActivity {
    /** recycler view */
    private RecyclerView typeList;

    /***
     * 获取intent
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, CompanyTypeActivity.class);
    }


    @Override
    protected int getLayoutId() {
        return AuthResources.AuthLayoutRes.auth_activity_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        typeList= (RecyclerView) findView(AuthResources.AuthIdRes.recycler_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupList();
    }

    /***
     * 设置列表
     */
    private void setupList() {
        setTitle(AuthResources.AuthTextRes.auth_company_type_title);
        // List order follows the array resource, and that order defines the type numbers.
        String[] companyType = getResources().getStringArray(AuthResources.AuthStringRes.auth_company_type_array);
        typeList.setLayoutManager(new LinearLayoutManager(this));
        CompanyTypeAdapter adapter = new CompanyTypeAdapter(this);
        adapter.setOnItemClickListener(this::onTypeClicked);
        adapter.setData(Arrays.asList(companyType));
        typeList.setAdapter(adapter);
    }

    /***
     * 点击了类型
     */
    private void onTypeClicked(int position) {
        // Positions start at 0 while types start at 1, so the first array entry gives type 1 and
        // the third gives 3.
        finishWithType(position + 1);
    }

    /***
     * 成功返回
     */
    private void finishWithType(int type) {
        CompanyTypeEvent event = new CompanyTypeEvent(type);
        // The event is posted before setResult and finish, so bus listeners and the caller that
        // waits for a result receive the same value.
        RxBus.getInstance().post(event);

        Intent intent = new Intent();
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);

        finish();
    }
}
