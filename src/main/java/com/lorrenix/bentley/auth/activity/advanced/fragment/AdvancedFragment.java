/*
 * Inflates a form with one company-name field. When the host calls submit, it posts the trimmed
 * text as an AuthEvent on the shared RxBus, so whoever subscribes there gets the name without a
 * direct reference to this fragment.
 */
package com.lorrenix.bentley.auth.activity.advanced.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.event.AuthEvent;
import com.lorrenix.bentley.basic.module.bus.RxBus;

/**
 * 商家信息：未认证的商家先填写商家名称，下一步由 AdvancedCompanyActivity 校验。
 */
public class AdvancedFragment extends Fragment {
    public static final String TAG = "AdvancedFragment";

    private EditText companyNameEdit;

    public static AdvancedFragment newInstance() {
        return new AdvancedFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auth_fragment_advanced, container, false);
        companyNameEdit = view.findViewById(R.id.et_company_name);
        return view;
    }

    /**
     * Call this only after onCreateView has set companyNameEdit. trim drops surrounding spaces, so
     * "  ab  " is posted as "ab" and an all-blank field is posted as an empty string.
     */
    public void submit() {
        RxBus.getInstance().post(new AuthEvent(companyNameEdit.getText().toString().trim()));
    }
}
