/*
 * Shows each NativeAction as a grid cell with an icon and a title, and turns a tap into the item's
 * navigation. The RecyclerView callbacks forward to createNormalHolder and bindNormalHolder, so
 * there is a single view type. Items with nativeType 1000001 get the bundled ccb drawable and a
 * tap that runs CcbInitializer. All other items load backgroundImg and call goTarget. The item
 * with the fixed verification title first asks for consent once, remembered in LocalStorage under
 * "IS_AGREE_PRIVATE_MODULE".
 */
package com.lorrenix.bentley.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.model.NativeAction;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.LocalStorage;
import com.lorrenix.bentley.basic.service.ccb.CcbInitializer;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;

public class AdapterMineNormalModule extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds NormalModuleHolder.
        bindNormalHolder((NormalModuleHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNormalHolder(parent, viewType);
    }

    /**
     * Package-private; MineBlockDelegate's BlockHolder creates one adapter per holder and refills
     * it on each bind.
     */
    AdapterMineNormalModule(Context context) {
        super(context);
    }

    @NonNull
    public NormalModuleHolder createNormalHolder(@NonNull ViewGroup parent, int viewType) {
        return new NormalModuleHolder(parent);
    }

    public void bindNormalHolder(@NonNull NormalModuleHolder holder, int position) {
        // Every item must be a NativeAction, or this cast throws ClassCastException.
        NativeAction item = (NativeAction)getItem(position);
        holder.titleView.setText(item.name);

        // Both branches set an image and a click listener, so a recycled cell never keeps the
        // previous item's icon or action.
        if (item.nativeType == 1000001) {
            ImageLoader2.loadRes(getContext(), R.drawable.ccb, holder.iconView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CcbInitializer.init(getContext());
                }
            });
        } else {
            ImageLoader2.load(getContext(), item.backgroundImg, holder.iconView);
            holder.itemView.setOnClickListener(v -> {
                // item.name must be non-null here, since equals is called on it.
                if (item.name.equals("认证信息")) {
                    // Ask for consent to personal data once before opening verification
                    boolean agreed = LocalStorage.getBoolean("IS_AGREE_PRIVATE_MODULE", false);
                    if (agreed) {
                        item.goTarget(getContext());
                    } else {
                        // Only the confirm callback writes the flag, and it writes it before
                        // navigating. Declining leaves the flag false, so the dialog appears again
                        // on the next tap.
                        DialogUtils.showConfirm(getContext(), "获取个人信息", "实名签章需要获取您的个人敏感信息，如身份证、姓名信息，用于个人和企业认证", (dialog, which) -> {
                            LocalStorage.putBoolean("IS_AGREE_PRIVATE_MODULE", true);
                            item.goTarget(getContext());
                        }, null);
                    }
                } else {
                    item.goTarget(getContext());
                }
            });
        }
    }

    /**
     * Inflates item_mine_normal_module and looks up the icon and title views once per holder.
     */
    static class NormalModuleHolder extends BaseViewHolder {
        ImageView iconView;

        TextView titleView;

        NormalModuleHolder(ViewGroup parent) {
            super(parent, R.layout.item_mine_normal_module);
            iconView = itemView.findViewById(R.id.iv_module);
            titleView = itemView.findViewById(R.id.tv_module);
        }
    }
}
