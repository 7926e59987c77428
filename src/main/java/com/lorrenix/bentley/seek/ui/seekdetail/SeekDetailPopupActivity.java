/*
 * Inquiry detail screen opened with its detail and ui_type 3, which closes with a slide out to the
 * bottom.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.content.Intent;

import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;

/**
 * 询价详情页的弹出Activity
 */
public class SeekDetailPopupActivity extends SeekDetailActivity {

    public static Intent newIntent(Context context, SeekDetail seekDetail) {
        Intent intent = new Intent(context, SeekDetailPopupActivity.class);
        intent.putExtra("seek_detail", seekDetail);
        intent.putExtra("ui_type", 3);
        return intent;
    }

    @Override
    public void finish() {
        // The transition must be set right after finish to apply to this exit; 0 gives the screen
        // below no enter animation.
        super.finish();
        // 退出时从底部滑出
        overridePendingTransition(0, R.anim.activity_from_bottom_out);
    }
}
