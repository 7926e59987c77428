/*
 * Dialog that lists the frame number of each given stocked car, with an ensure and a cancel
 * button. onCreate sets the layout, fills a vertical RecyclerView through the inner adapter, wires
 * both buttons and sizes the window. Ensure notifies the optional listener and then dismisses;
 * cancel only dismisses.
 */
package com.lorrenix.bentley.trade.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.service.ScreenUtil;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.StockedCarDetail;

import java.util.List;

/**
 * 车架号弹窗
 */

public class FrameNoListDialog extends AlertDialog {
    /**
     * Shown in the given order; handed to the adapter once in onCreate.
     */
    private List<StockedCarDetail> frameNos;
    private OnEnsureListener listener;

    public FrameNoListDialog(@NonNull Context context, List<StockedCarDetail> frameNos, OnEnsureListener listener) {
        super(context, R.style.Dialog_Tip);
        this.frameNos = frameNos;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_dialog_frame_no);
        RecyclerView recycleView = (RecyclerView) findViewById(R.id.recycler_frame);
        // Each lookup is null-checked, so a layout lacking the list or a button still shows the
        // rest.
        if (recycleView != null) {
            recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
            FrameNoAdapter adapter = new FrameNoAdapter(getContext());
            adapter.addItems(frameNos);
            recycleView.setAdapter(adapter);
        }

        View ensureBtn = findViewById(R.id.btn_ensure);
        if (ensureBtn != null) {
            ensureBtn.setOnClickListener(view -> {
                // The listener is optional; the dialog closes either way, after the callback
                // returns.
                if (listener != null){
                    listener.onEnsure();
                }
                dismiss();
            });
        }
        View cancelBtn = findViewById(R.id.btn_cancel);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(view -> dismiss());
        }

        updateWindowSize();
    }

    /**
     * Writes into the window's attributes a width of 73% of the screen width but never under
     * 280dp, and a wrap-content height; e.g. a 1080px screen gives 788px, and if 280dp is 840px
     * (density 3) the 840px minimum is used.
     */
    private void updateWindowSize() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            int width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.73);
            params.width = width >= DensityUtils.dpToPx(280) ? width : DensityUtils.dpToPx(280);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Routes the untyped base adapter hooks to typed create and bind methods for the frame number
     * rows.
     */
    private class FrameNoAdapter extends BaseRecyclerAdapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FrameNoViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        FrameNoAdapter(Context context) {
            super(context);
        }

        public FrameNoViewHolder createHolder(ViewGroup parent, int viewType) {
            return new FrameNoViewHolder(parent, R.layout.trade_item_frame_no);
        }

        public void bindHolder(FrameNoViewHolder holder, int position) {
            // The item at this position is cast to StockedCarDetail, and its carUnique is shown
            // after the label prefix.
            StockedCarDetail item = (StockedCarDetail) getItem(position);
            holder.frameNoText.setText(String.format("车架号：%s", item.carUnique));
        }
    }


    /**
     * Inner holder that caches the single text view of a row layout.
     */
    class FrameNoViewHolder extends BaseViewHolder<StockedCarDetail> {
        TextView frameNoText;

        FrameNoViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            frameNoText = (TextView) itemView.findViewById(R.id.tv_frame_no);
        }
    }

    public interface OnEnsureListener{
        void onEnsure();
    }
}
