/*
 * Bottom-sheet dialog that lists a car's contact cards through PhoneAdapter and dials the number
 * that is tapped. The dialog passes itself to the adapter as click listener, so onClick gets the
 * tapped view, reads its text as the number, dials it and closes. The selected id must be set
 * before the dialog is first shown, because onCreate hands it to the adapter only once.
 */
package com.lorrenix.bentley.source.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.PhoneAdapter;
import com.lorrenix.bentley.source.data.domain.ContactCard;

import java.util.List;

public class PhoneDialog extends Dialog implements View.OnClickListener {

    protected Activity activity;
    private RecyclerView phoneList;

    private long carId;
    /**
     * Default handed to the adapter when setSelectedPhoneId was never called.
     */
    private long selectedPhoneId = -1;

    private List<ContactCard> phones;

    public PhoneDialog(Context context, long carId, List<ContactCard> phones) {
        super(context, R.style.Dialog_Tip);
        // The context is cast to Activity, so creating the dialog from any other context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.phones = phones;
        this.carId = carId;
    }

    public void setSelectedPhoneId(long id) {
        this.selectedPhoneId = id;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_dialog_phone);
        phoneList = (RecyclerView) findViewById(R.id.phone_dialog_list);
        findViewById(R.id.phone_dialog_cancel).setOnClickListener((v) -> dismiss());
        setupList();
    }

    private void setupList() {
        phoneList.setLayoutManager(new LinearLayoutManager(activity));
        PhoneAdapter adapter = new PhoneAdapter(activity, this, carId);
        adapter.replaceItems(phones);
        adapter.setAccountId(selectedPhoneId);
        phoneList.setAdapter(adapter);
        phoneList.addItemDecoration(new SepMarginLeftLine(0));

        DialogUtils.setBottomSheetStyle(this);
    }


    @Override public void onClick(View v) {
        // This expects the clicked view to be a TextView whose text is the number; any other view
        // type throws ClassCastException.
        TextView txPhone = (TextView) v;
        String phone = txPhone.getText().toString();
        PhoneUtils.dial(activity, phone);
        dismiss();
    }
}
