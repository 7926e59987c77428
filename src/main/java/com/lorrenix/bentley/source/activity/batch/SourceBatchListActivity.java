/*
 * Shows the outcome of one batch publishing task. The task id arrives as an intent extra, is kept
 * across recreation through the saved state, and is sent to the publish-result endpoint. The
 * returned list fills the adapter. A summary line above the list counts successes and failures and
 * shows when the batch was created. Each successful reload clears the adapter before adding rows,
 * so repeated reloads do not duplicate them.
 */
package com.lorrenix.bentley.source.activity.batch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.view.recycler.PullRecycleView;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.BatchSourceAdapter;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.domain.ModifyResultInfo;
import com.lorrenix.bentley.source.data.request.TaskIdRequest;

import rx.Subscription;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SourceBatchListActivity extends AbsActivity {

    private long taskId;
    private BatchSourceAdapter adapter;

    /**
     * The id travels under the same "task_id" key that initData reads and onSaveInstanceState
     * writes, so all three must use the same key.
     */
    public static Intent createIntent(Context context, long taskId_) {
        Intent intent = new Intent(context, SourceBatchListActivity.class);
        intent.putExtra("task_id", taskId_);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.source_activity_source_batch_list;
    }

    TextView hintView;
    PullRecycleView recyclerView;

    private void bindViews() {
        hintView = (TextView) findViewById(R.id.tv_hint);
        recyclerView = (PullRecycleView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindViews();
        setToolbarTitle("批量发车结果");

        if (savedInstanceState != null) {
            // A recreated activity takes the id from saved state rather than from the intent, and
            // -1 is used when the key is missing.
            taskId = savedInstanceState.getLong("task_id", -1);
        } else {
            taskId = getIntent().getLongExtra("task_id", -1);
        }
        recyclerView.setLayoutManager(createLinearLayoutManager());

        adapter = new BatchSourceAdapter(this);
        recyclerView.setAdapter(adapter);

        // The first load runs only after the adapter is attached, so the results have a view to go
        // into.
        onReload();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("task_id", taskId);
    }

    @Override
    protected void onReload() {
        super.onReload();
        showProgress();
        TaskIdRequest request = new TaskIdRequest();
        request.taskId = taskId;
        // forPage ties the page's loading and error display to createCallback. The subscription is
        // stored so it can be tracked with the activity's other subscriptions.
        Subscription subscription = CarApiProvider.getCarApi().getPublishResult(request)
                .compose(RequestTransformer.forPage(this, createCallback())).subscribe(response -> {
                    showContent();
                    // A null or empty result shows the empty state and does not touch the adapter
                    // or the summary line.
                    if (response == null || response.size() == 0) {
                        showEmpty();
                    } else {
                        adapter.clear();
                        showResultSummary(response);
                        adapter.addAll(response);
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * Counts results by status. Null entries and null statuses are skipped, 0 counts as neither, 1
     * counts as a failure and any other value counts as a success. For example, statuses [1, 2, 0,
     * 3] give 2 successes and 1 failure. The creation time is read from the first item only, so
     * the caller must pass a non-empty list.
     */
    private void showResultSummary(List<ModifyResultInfo> response) {
        int success = 0;
        int failCount = 0;
        for (ModifyResultInfo result : response) {
            if (result == null || result.status == null) {
                continue;
            }
            if (result.status == 0) {
                // status 0 is not counted
            } else if (result.status == 1) {
                failCount = failCount + 1;
            } else {
                success = success + 1;
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("您在");
        // Month and day are printed without leading zeros and the time in 24-hour form.
        // gmtTxtCreate is passed to Date, which reads it as epoch milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("M月d日HH:mm", Locale.getDefault());
        builder.append(format.format(new Date(response.get(0).gmtTxtCreate)));
        builder.append("操作的批量发车，系统已处理完成。\n");
        // The counts are wrapped in font tags so that Html.fromHtml below renders them in orange.
        builder.append("共发布成功<font color='#FF9933'>").append(success).append("</font>辆，");
        builder.append("发布失败<font color='#FF9933'>").append(failCount).append("</font>辆");

        Log.w("xyz", builder.toString());

        hintView.setText(Html.fromHtml(builder.toString()));
    }


}
