/*
 * Environment tab that lists the default environments, keeps the user's pick in currentEnv, shows
 * it in nameView, and writes it to ApiUrls only when the host calls saveChanges. Picking a type-7
 * entry opens CustomEnvDialog and builds a custom env from the entered URL instead.
 */
package com.lorrenix.bentley.basic.service.develop.network;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.R;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.lorrenix.bentley.basic.service.network.NetworkEnv;

public class NetworkSwitchFragment extends BaseNetChangeFragment {

    /**
     * Pending selection. It is written to ApiUrls only in saveChanges.
     */
    private NetworkEnv currentEnv;

    private TextView nameView;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dev_tool_net_switch;
    }

    @Override
    protected void initViews(View view) {
        nameView = view.findViewById(R.id.tv_name);
        recyclerView = view.findViewById(R.id.rv_net);

        // Starts from the active env, so saveChanges reports no change unless the user picks
        // something else.
        currentEnv = ApiUrls.getCurrentEnv();
        // 7: 自定义环境
        if (currentEnv.getType() == 7) {
            nameView.setText("自定义: " + currentEnv.getValue());
        } else {
            nameView.setText(currentEnv.getDesc());
        }
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SepMarginLeftLine());

        NetworkSwitchAdapter adapter = new NetworkSwitchAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // The type-7 list entry only triggers the dialog and its own value is never kept;
        // cancelling the dialog leaves currentEnv unchanged.
        adapter.setOnNetSwitchListener(env -> {
            if (env.getType() == 7) {
                new CustomEnvDialog(getContext(), url -> {
                    currentEnv = new NetworkEnv(7, url, "自定义");

                    nameView.setText("自定义: " + url);
                }).show();
            } else {
                currentEnv = env;
                nameView.setText(env.getDesc());
            }
        });

        adapter.addAll(NetworkEnv.getDefaultEnvList());
    }

    @Override
    public boolean saveChanges() {
        NetworkEnv oldEnv = ApiUrls.getCurrentEnv();
        // Equality decides whether ApiUrls is updated and whether the host syncs the session;
        // picking the active env again returns false.
        if (!oldEnv.equals(currentEnv)) {
            ApiUrls.setEnv(currentEnv);
            return true;
        } else {
            return false;
        }
    }
}
