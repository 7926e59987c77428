/*
 * Gets all its state from the arguments bundle that newInstance fills: the proxy flag, the
 * company's auth entry, its info and the caller's origin. onCreateView shows the company name from
 * that bundle. The next button picks the follow-on screen from the origin and then closes the host
 * activity.
 */
package com.lorrenix.bentley.auth.activity.advanced.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.auth.activity.advanced.AdvancedCompletedActivity;
import com.lorrenix.bentley.auth.activity.frame.FrameResultActivity;
import com.lorrenix.bentley.auth.data.domain.CompanyInfo;
import com.lorrenix.bentley.auth.data.type.ResultType;
import com.lorrenix.bentley.entry.domain.AuthProfile;

/**
 * 商家信息：校验过的商家，确认后进入认证完成（框架协议则进入审核结果）。
 */
public class ProxyFragment extends Fragment {
    public static final String TAG = "ProxyFragment";

    /**
     * Both objects are stored with putSerializable, so their classes must be Serializable. The
     * keys used here must match the ones read back in onCreateView and onNextClick.
     */
    public static ProxyFragment newInstance(boolean isProxy, AuthProfile.CompanyAuthDetail companyEntry, CompanyInfo companyInfo, String from) {
        ProxyFragment fragment = new ProxyFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_proxy", isProxy);
        args.putSerializable("company_entry", companyEntry);
        args.putSerializable("company_info", companyInfo);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auth_fragment_proxy, container, false);
        // The arguments bundle must come from newInstance; otherwise getArguments returns null, or
        // company_info is absent and the next line fails.
        CompanyInfo companyInfo = (CompanyInfo) getArguments().getSerializable("company_info");
        ((TextView) view.findViewById(R.id.tv_companyName)).setText(companyInfo.companyName);
        view.findViewById(R.id.btn_next).setOnClickListener(this::onNextClick);
        return view;
    }

    private void onNextClick(View view) {
        // Only the exact origin "from_frame" leads to the frame result screen with
        // SIGNATURE_APPROVE. Any other value opens the completed screen with the stored proxy
        // flag, and calling equals on the literal lets a null origin take that branch.
        if ("from_frame".equals(getArguments().getString("from"))) {
            FrameResultActivity.start(getActivity(), ResultType.SIGNATURE_APPROVE, null);
        } else {
            startActivity(AdvancedCompletedActivity.createIntent(getActivity(), getArguments().getBoolean("is_proxy")));
        }
        // Finishing the host after either start removes this step from the back stack, so Back
        // from the next screen does not return here.
        getActivity().finish();
    }
}
