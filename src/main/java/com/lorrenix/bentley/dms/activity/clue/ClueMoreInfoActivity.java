/*
 * Shows the extra detail items of one clue in a spaced vertical list. A caller opens it through
 * start(), which puts the ClueDetail into the intent under "detail". initData then binds the
 * RecyclerView and fills the adapter from that extra. The base activity's empty view appears when
 * no detail arrived.
 */
package com.lorrenix.bentley.dms.activity.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.adapter.clue.ClueDetailAdapter;
import com.lorrenix.bentley.dms.domain.ClueDetail;

/**
 * 更多资料
 */

public class ClueMoreInfoActivity extends AbsActivity {
    private RecyclerView recyclerView;

    /**
     * The ClueDetail travels as a Serializable extra, so whatever is passed here is what
     * initContent reads back under the same "detail" key.
     */
    public static void start(Context context, ClueDetail clueDetail) {
        Intent intent = new Intent(context, ClueMoreInfoActivity.class);
        intent.putExtra("detail", clueDetail);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_clue_more_info;
    }

    @Override
    protected void initData(Bundle saveInstanceState) {
        super.initData(saveInstanceState);
        bindRecyclerView();
        initContent();
    }

    private void bindRecyclerView() {
        recyclerView = findView(R.id.recycler_view);
    }

    /**
     * The adapter is attached before the data is read, so the list is set up even when the extra
     * is missing.
     */
    private void initContent() {
        setTitle("更多资料");
        setEmptyIcon(R.drawable.icon_empty_client);
        setEmptyText(R.string.dms_empty_clue_detail);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addItemDecoration(new SpaceItemDecoration(15));
        ClueDetailAdapter adapter = new ClueDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        ClueDetail detail = (ClueDetail) getIntent().getSerializableExtra("detail");
        // A null detail, such as when the activity is opened without start(), shows the empty icon
        // and text instead of an empty list.
        if (detail == null) {
            showEmpty();
        } else {
            adapter.setItems(detail.getItems());
        }
    }
}
