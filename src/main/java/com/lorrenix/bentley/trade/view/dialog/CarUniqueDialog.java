/*
 * Shows a list of VIN strings in a dialog anchored to the bottom of the screen that only its close
 * button can dismiss. The constructor stores the list. onCreate inflates the layout, sets up the
 * window, then hands the list to a vertical RecyclerView adapter.
 */
package com.lorrenix.bentley.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.adapter.VINListAdapter;

import java.util.List;

public class CarUniqueDialog extends Dialog {

    /**
     * Held from construction until onCreate passes it to the adapter, and not read again after
     * that.
     */
    private List<String> vinList;

    /**
     * Creates a dialog window that uses a custom dialog style.
     *
     * @param context The context in which the dialog should run. In particular, it
     *                uses the window manager and theme from this context to
     *                present its UI.
     */
    public CarUniqueDialog(@NonNull Context context, @NonNull List<String> vinList) {
        super(context, R.style.Dialog_Tip);
        this.vinList = vinList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_dialog_vin_list_show);
        setupWindow();

        ImageView closeButton = findViewById(R.id.btn_close);
        RecyclerView recyclerView = findViewById(R.id.rv_vin_list);

        closeButton.setOnClickListener(v -> dismiss());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        final VINListAdapter adapter = new VINListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.addItems(vinList);
    }

    private void setupWindow() {
        Window dialogWindow = getWindow();
        // getWindow can return null. In that case gravity, animation and size keep the theme's
        // values, but the dialog is still made non-cancelable.
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.anim_slide_share_from_bottom);

            //让弹窗达到最大可视宽度
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // With cancel disabled, back presses and outside taps do nothing, so the close button's
        // dismiss is the only way to close the dialog.
        setCancelable(false);
    }
}
