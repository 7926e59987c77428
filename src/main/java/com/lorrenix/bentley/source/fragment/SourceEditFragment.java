/*
 * Lets the user type a custom value for one attribute, named by the title argument, and hands it
 * to the hosting BaseChooseActivity. onAttach captures the host, and onCreateView binds the views,
 * the back button and the data. submit runs from the finish text or from the keyboard's Enter or
 * Done action. Blank input only shows a toast; otherwise the trimmed text goes to
 * onCustomTextEntered. The keyboard is shown on resume and after binding, and hidden on pause.
 */
package com.lorrenix.bentley.source.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.util.WidgetHelper;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basicbiz.BaseChooseActivity;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.util.StringUtils;

/**
 * @des：编辑(外观/内饰颜色等)
 */
public class SourceEditFragment extends AbsBasePagerFragment {


    private TextView titleView;
    private TextView rightTextView;
    private TextView nameView;
    private EditText attrEdit;
    private String title;
    private ImageView deleteButton;
    /**
     * Set only in onAttach when the host is a BaseChooseActivity, and cleared in onDetach;
     * onBackClicked and submit dereference it, so they rely on such a host being attached.
     */
    private BaseChooseActivity activity;

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        rightTextView = (TextView) rootView.findViewById(R.id.right_txt);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        attrEdit = (EditText) rootView.findViewById(R.id.edit_attr);
        deleteButton = (ImageView) rootView.findViewById(R.id.btn_delete);
    }

    private void bindListeners(View rootView) {
        rootView.findViewById(R.id.left_btn).setOnClickListener(v -> onBackClicked());
    }

    public void onBackClicked() {
        activity.cancelChoose();
    }

    public void submit() {
        // Trimming first makes whitespace-only input count as empty, so "   " shows a toast
        // instead of being submitted.
        if (StringUtils.isEmpty(attrEdit.getText().toString().trim())) {
            // The toast uses the same formatted prompt as the hint when a title exists, and
            // otherwise falls back to the inherited getStringData text.
            if (StringUtils.isNotBlank(title)) {
                ToastUtils.show(getString(R.string.source_edit, title));
            } else {
                ToastUtils.show(getStringData());
            }
        } else {
            // The value is trimmed again here, so " Red " reaches the activity as "Red".
            activity.onCustomTextEntered(attrEdit.getText().toString().trim());
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseChooseActivity) {
            this.activity = (BaseChooseActivity) activity;
        }
    }

    /**
     * The title goes under "title", which bindData reads, and the text under "attr".
     */
    public static SourceEditFragment newInstance(String title, String text) {
        SourceEditFragment fragment = new SourceEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("attr", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_car_selector_edit, container, false);
        bindViews(rootView);
        bindListeners(rootView);
        bindData();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(getActivity(), attrEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtils.showKeyboard(getActivity(), attrEdit);
    }

    private void bindData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, title stays null and the title view, name view and hint are all
            // formatted with null.
            title = bundle.getString("title");
        }
        titleView.setText(getString(R.string.source_edit_titles, title));
        rightTextView.setText(R.string.finish);
        rightTextView.setOnClickListener(v -> submit());
        rightTextView.setVisibility(View.VISIBLE);
        nameView.setText(title);

        attrEdit.setHint(getString(R.string.source_edit, title));
        // Exact string equality, so only these two titles get the 10-character limit and every
        // other title has none.
        if ("内饰颜色".equals(title) || "外观颜色".equals(title)) {
            attrEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});  //如果包含外观颜色和内饰颜色，最多可输入的字数为10
        }
        WidgetHelper.setupClearButton(getActivity(), attrEdit, deleteButton);
        attrEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Submits on the release of a hardware Enter key (event present) or on the IME Done
            // action delivered with a null event. Returning true consumes it; an Enter key-down
            // returns false and is left to the system.
            if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    && (event.getAction() == KeyEvent.ACTION_UP))
                    || ((event == null) && (actionId == EditorInfo.IME_ACTION_DONE))) {
                submit();
                return true;
            }
            return false;
        });
        // Focus and keyboard are requested right after binding; onResume shows the keyboard again
        // for when the fragment comes back.
        attrEdit.requestFocus();
        KeyboardUtils.showKeyboard(getActivity(), attrEdit);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
