/*
 * Lets a user report a seek by ticking labels and writing an optional note, then submits both for
 * one seek id. onCreate binds the views and restores the id from saved state or the launching
 * intent. It then wires the note, clear and submit actions and calls onReload, which fetches the
 * labels into reportItems and fills the list. Submit reads the ticked labels from the selected
 * flags of those LabelData objects. A successful submit sets the submitted flag and goes back, and
 * the back path turns that flag into the activity result.
 */
package com.lorrenix.bentley.seek.ui.seekdetail.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.module.util.KeyboardUtils;
import com.lorrenix.bentley.basic.module.view.recycler.DividerLine;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.data.dto.SeekLabelMemo;
import com.lorrenix.bentley.seek.data.SeekServiceProvider;
import com.lorrenix.bentley.seek.model.LabelData;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.util.ArrayList;

public class SeekReportActivity extends AbsActivity {
    /**
     * This key is used both for the intent extra and for the saved-state entry.
     */
    public static final String REPORT_SEEK_ID = "report_seek_id";

    RecyclerView reportList;

    EditText editText;

    TextView countText;

    View commitButton;
    
    View editHint;

    View clearButton;

    private ReportListAdapter reportAdapter;

    /**
     * onReload refills this list in place, and submit reads the selections from its items.
     */
    private ArrayList<LabelData> reportItems = new ArrayList<>();

    /**
     * Stays 0 when neither saved state nor the intent carries an id.
     */
    private long seekId = 0;

    /**
     * Set only after a successful submit; finishWithResult maps it to RESULT_OK, otherwise
     * RESULT_CANCELED.
     */
    private boolean submitted = false;

    /**
     * Binds the view fields. It must run before setupViews and onReload, which use them.
     */
    private void findViews() {
        reportList = (RecyclerView) findViewById(R.id.report_item_list);
        editText = (EditText) findViewById(R.id.report_et);
        countText = (TextView) findViewById(R.id.report_text_num_tv);
        commitButton = findViewById(R.id.report_commit_tv);
        editHint = findViewById(R.id.iv_edit_hint);
        clearButton = findViewById(R.id.btn_edit_clear);
    }

    public static Intent newIntent(Context context,long seekId) {
        Intent intent = new Intent();
        intent.setClass(context,SeekReportActivity.class);
        intent.putExtra(REPORT_SEEK_ID,seekId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seek_activity_seek_report;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        //recover status.
        restoreSeekId(savedInstanceState);

        //construct the view.
        setupViews();
        onReload();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id lets restoreSeekId prefer it over the intent when the activity is
        // recreated.
        outState.putLong(REPORT_SEEK_ID, seekId);
    }

    private void restoreSeekId(Bundle bundle) {
        if (bundle != null && bundle.containsKey(REPORT_SEEK_ID)) {
            //recover the instance state
            seekId = bundle.getLong(REPORT_SEEK_ID);
        } else if (getIntent() != null && getIntent().hasExtra(REPORT_SEEK_ID)) {
            seekId = getIntent().getLongExtra(REPORT_SEEK_ID,0);
        }
    }

    private void setupViews() {
        setToolbarTitle("寻车举报");
        reportList.setLayoutManager(createLinearLayoutManager());
        DividerLine line = new DividerLine(1);
        line.setColor(ColorSpanUtils.getDefaultBgColor());
        line.setSize(1);
        reportList.addItemDecoration(line);
        reportList.addItemDecoration(new SepMarginLeftLine());
        reportList.setHasFixedSize(true);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Swaps the edit hint for the clear button once text exists. The counter shows the
            // length over 150, so 12 typed characters display 12/150.
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    editHint.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                } else {
                    editHint.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                }
                countText.setText(s.toString().length() + "/" + 150);
            }
        });

        editText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // Hides the keyboard when a hardware Enter key is released, or on the IME Done action,
            // which arrives with a null event. Other actions return false, so default handling
            // continues.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
                    || (event == null && actionId == EditorInfo.IME_ACTION_DONE)) {
                KeyboardUtils.hideKeyboard(SeekReportActivity.this, editText);
                handled = true;
            }
            return handled;
        });

        clearButton.setOnClickListener(v -> editText.setText(""));

        commitButton.setOnClickListener(v -> {
            ArrayList<Long> selected = new ArrayList<>();
            for (LabelData item : reportItems) {
                if (item.selected) {
                    selected.add(item.labelId);
                }
            }
            String memo = editText.getText().toString().trim();
            // A report needs at least one ticked label or a non-blank note. With neither, a tip is
            // shown and nothing is sent. The note is trimmed, so whitespace alone counts as empty.
            if (selected.size() == 0 && TextUtils.isEmpty(memo)) {
                ToastUtils.show(getString(R.string.seek_empty_report_info_tip));
                return;
            }

            SeekLabelMemo p = new SeekLabelMemo();
            p.memo = editText.getText().toString().trim();
            p.labelId = selected;
            p.seekId = seekId;

            // The request is composed through RequestTransformer.forSubmit with this screen's
            // callback. On success, submitted is set before onBackPressed, so the result becomes
            // RESULT_OK.
            Subscription s = SeekServiceProvider.getService().saveSeekReport(p).compose(RequestTransformer.forSubmit(SeekReportActivity.this,createCallback())).subscribe(result -> {
                ToastUtils.show(getString(R.string.seek_report_success_tip));
                submitted = true;
                SeekReportActivity.this.onBackPressed();
            });
            subscriptions.add(s);

        });


    }

    @Override
    protected void onReload() {
        showProgress();
        DeviceParams p = new DeviceParams();
        // Replaces reportItems with the fetched labels, leaving it empty for a null result, then
        // refreshes the list and focuses the note field.
        Subscription s = SeekServiceProvider.getService().listSeekReportLabels(p).compose(RequestTransformer.forLoad(SeekReportActivity.this,createCallback())).subscribe(result -> {
            showContent();
            reportItems.clear();
            if (result != null) {
                reportItems.addAll(result);
            }
            refreshList();
            editText.requestFocus();
        });
        subscriptions.add(s);
    }

    /**
     * Creates the adapter once and attaches it on the first load. Later reloads only notify it,
     * since reportItems was refilled in place.
     */
    private void refreshList() {
        if (reportAdapter == null) {
            reportAdapter = new ReportListAdapter(this, reportItems);
        }
        if (reportList.getAdapter() == null) {
            reportList.setAdapter(reportAdapter);
        } else {
            reportAdapter.notifyDataSetChanged();
        }
    }

    private void finishWithResult() {
        if (submitted) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * The result is set before super.onBackPressed finishes the activity, so the caller receives
     * it.
     */
    @Override
    public void onBackPressed() {
        //set the result and finish
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
