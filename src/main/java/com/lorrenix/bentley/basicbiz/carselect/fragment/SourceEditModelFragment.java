/*
 * Collects a free-text car model name. On creation it binds a title bar, a labelled input with a
 * clear button and a "done" action, then focuses the input and opens the keyboard. Confirming
 * through the done text, an Enter key release or the IME Done action trims the text. Non-empty
 * text goes to chooseView.onCustomModelEntered, and empty text shows a toast instead. The keyboard
 * is hidden on pause and shown again on resume, and chooseView must be set through setPresenter
 * before any confirm or back press.
 */
package com.lorrenix.bentley.basicbiz.carselect.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.carselect.SourceChooseContract;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class SourceEditModelFragment extends AbsBasePagerFragment implements SourceChooseContract.ChooseStep {
    private TextView titleView;
    private TextView rightTextView;
    private TextView nameView;
    private EditText attrEdit;
    private ImageView deleteButton;

    private SourceChooseContract.ChooseView chooseView;

    public void onBack() {
        chooseView.onBack();
    }

    public void onConfirmClicked() {
        // The text is trimmed, so input made only of whitespace counts as empty and no surrounding
        // spaces reach onCustomModelEntered.
        String model = attrEdit.getText().toString().trim();
        if (StringUtils.isEmpty(model)) {
            ToastUtils.show("请输入自定义车型");
        } else {
            chooseView.onCustomModelEntered(model);
        }
    }

    public static SourceEditModelFragment newInstance() {
        // Takes no arguments; the screen holds no input state beyond what is typed.
        return new SourceEditModelFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car_selector_edit, container, false);
        bindViews(v);
        setupClickListeners(v);
        // initViews must follow bindViews because it uses the bound fields.
        initViews();
        return v;
    }

    // 绑定view
    private void bindViews(View v) {
        titleView = v.findViewById(R.id.title);
        rightTextView = v.findViewById(R.id.right_txt);
        nameView = v.findViewById(R.id.tv_name);
        attrEdit = v.findViewById(R.id.edit_attr);
        deleteButton = v.findViewById(R.id.btn_delete);
    }

    private void setupClickListeners(View v) {
        v.findViewById(R.id.left_btn).setOnClickListener(view -> {
            onBack();
        });
    }

    private void initViews() {
        titleView.setText("请输入自定义车型");

        rightTextView.setText("完成");
        rightTextView.setOnClickListener(view -> {
            onConfirmClicked();
        });
        rightTextView.setVisibility(View.VISIBLE);

        nameView.setText("车型");
        attrEdit.setHint("请输入自定义车型");
        WidgetHelper.setupClearButton(getActivity(), attrEdit, deleteButton);
        attrEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Enter from a key arrives with a KeyEvent and fires only on key release, so one press
            // confirms once; the IME Done action arrives with a null event. Returning true
            // consumes the event, and any other action returns false for default handling.
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                    || (event == null && actionId == EditorInfo.IME_ACTION_DONE)) {
                onConfirmClicked();
                return true;
            }
            return false;
        });
        // 打开键盘
        attrEdit.requestFocus();
        KeyboardUtils.showKeyboard(getActivity(), attrEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the keyboard on pause stops it from staying open over the next step; onResume
        // opens it again.
        KeyboardUtils.hideKeyboard(getActivity(), attrEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtils.showKeyboard(getActivity(), attrEdit);
    }

    @Override
    public String getFragmentTag() {
        return "请输入自定义车型";
    }

    @Override
    public void setPresenter(SourceChooseContract.ChooseView view) {
        chooseView = view;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
