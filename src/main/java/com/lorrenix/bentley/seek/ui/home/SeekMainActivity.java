/*
 * Opens a screen without a toolbar whose content is a SeekMainWithoutHomeFragment, built from the
 * model name, series name and series id that newIntent packs into the Intent. initData reads those
 * extras back and adds the fragment to content_view.
 */
package com.lorrenix.bentley.seek.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.seek.R;

public class SeekMainActivity extends AbsActivity {

    public static Intent newIntent(Context context, String modelName, String seriesName, long id) {
        Intent intent = new Intent(context, SeekMainActivity.class);
        intent.putExtra("model_name", modelName);
        intent.putExtra("series_name", seriesName);
        intent.putExtra("series_id", id);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle state) {
        super.initData(state);
        hideToolbar();
        // A missing series_id reads as 0.
        long seriesId = getIntent().getLongExtra("series_id", 0);
        SeekMainWithoutHomeFragment fragment = SeekMainWithoutHomeFragment.newInstance(getIntent().getStringExtra("model_name"), getIntent().getStringExtra("series_name"), seriesId);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_view, fragment)
                .commit();
    }

}
