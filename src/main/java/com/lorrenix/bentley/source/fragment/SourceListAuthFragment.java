/*
 * Shows a screen with one button: tapping it asks the auth module, found through ModuleLocator, to
 * open authentication for the host activity, and then finishes that activity.
 */
package com.lorrenix.bentley.source.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lorrenix.bentley.basic.module.abs.AbsBasePagerFragment;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.source.R;

public class SourceListAuthFragment extends AbsBasePagerFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.source_fragment_source_list_auth, container, false);

        setupAuthButton(view);

        return view;
    }

    private void setupAuthButton(View view) {
        // The finish call sits after the try/catch, so the activity closes whether openAuth ran or
        // the auth module was not assembled and only a stack trace was printed.
        view.findViewById(R.id.sm_go_auth_tv).setOnClickListener(v -> {
            try {
                ModuleLocator.getAuthModule().openAuth(getActivity());
            } catch (ModuleNotAssembledException e) {
                e.printStackTrace();
            }
            getActivity().finish();
        });
    }
}
