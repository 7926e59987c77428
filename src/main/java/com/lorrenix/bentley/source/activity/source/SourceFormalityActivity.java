/*
 * Lets the user pick a formality from a server list or type a custom one, through the choose flow
 * of BaseChooseActivity. loadData fetches the list for specType, shows it, and appends a custom
 * entry at the end. onItemSelected treats the last position as that entry and switches to an edit
 * fragment. Both paths end in finishWithResult, which returns id, name and custom text with
 * RESULT_OK.
 */
package com.lorrenix.bentley.source.activity.source;

import android.app.Activity;
import android.content.Intent;

import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basicbiz.BaseChooseActivity;
import com.lorrenix.bentley.basicbiz.SourceChooseFragment;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.domain.FormalityItem;
import com.lorrenix.bentley.source.data.request.SpecRequest;
import com.lorrenix.bentley.source.fragment.SourceEditFragment;

import rx.Subscription;

import java.util.List;

public class SourceFormalityActivity extends BaseChooseActivity {

    public static void launch(Activity activity, int requestCode, Integer formalityId, String customFormality, int type) {
        Intent i = new Intent(activity, SourceFormalityActivity.class);
        i.putExtra("spec", type);
        i.putExtra("id", formalityId == null ? -1 : formalityId);
        i.putExtra("custom", customFormality);
        activity.startActivityForResult(i, requestCode);
    }

    private String customName;
    private int specType;
    private List<FormalityItem> specs;

    @Override
    public void initViews() {
        Intent i = getIntent();
        if (i != null) {
            customName = i.getStringExtra("custom");
            // Without the extra, the spec type defaults to 1.
            specType = i.getIntExtra("spec", 1);
        }
    }

    @Override
    public void initData() {
        this.chooseFragment = SourceChooseFragment.newInstance("手续");
        showFragment(this.chooseFragment);
    }

    @Override
    public void loadData() {
        SpecRequest request = new SpecRequest();
        request.spec = specType;
        Subscription s = CarApiProvider.getCarApi().listFormalities(request)
                .compose(RequestTransformer.createWithCallback(this, createChooseListener()))
                .subscribe(result -> {
                    // The custom entry is appended to this same list, so it sits at the last index
                    // of specs.
                    this.specs = result;
                    this.chooseFragment.showItems(result);

                    FormalityItem item = new FormalityItem();
                    item.formalityName = getString(R.string.source_choose_custom);
                    item.checked = true;
                    specs.add(item);

                    this.chooseFragment.addItem(item);
                });

        subscriptions.add(s);
    }

    @Override
    public void cancelChoose() {
        goBack();
    }

    @Override
    public void onItemSelected(int position) {
        // The last index is the appended custom entry; its edit fragment is prefilled with the
        // custom text from the intent.
        if (position == specs.size() - 1) {
            showFragment(SourceEditFragment.newInstance("手续", customName));
        } else {
            FormalityItem item = specs.get(position);
            // A listed choice returns an empty custom string.
            finishWithResult(item.formalityId, item.formalityName, "");
        }
    }

    @Override
    public void onCustomTextEntered(String customText) {
        // A custom choice returns id -1, the same value launch uses for a missing id, together
        // with an empty name.
        finishWithResult(-1, "", customText);
    }

    private void finishWithResult(int formalityId, String formalityName, String customFormality) {
        Intent i = new Intent();
        i.putExtra("id", formalityId);
        i.putExtra("name", formalityName);
        i.putExtra("custom", customFormality);
        setResult(RESULT_OK, i);
        finish();
    }
}
