/*
 * Fills a dialog's contact list with names and numbers and handles taps on a number. A tap dials
 * the number and, when an account id above zero has been set, closes the owning PhoneDialog, opens
 * a complaint dialog and records the call with the server. ownerId comes from the constructor and
 * accountId from setAccountId, so setAccountId must be called before a tap for those extra steps
 * to run.
 */
package com.lorrenix.bentley.source.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.basic.service.analytics.AnalyticsHelper;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.CarApiProvider;
import com.lorrenix.bentley.source.data.domain.ContactCard;
import com.lorrenix.bentley.source.data.request.CarPartnerRequest;
import com.lorrenix.bentley.source.dialog.ComplaintDialog;
import com.lorrenix.bentley.source.dialog.PhoneDialog;
import com.lorrenix.bentley.util.StringUtils;

public class PhoneAdapter extends BaseRecyclerAdapter {

    private long ownerId;

    /**
     * Starts at -1, which keeps the complaint dialog and the call record off until a positive id
     * is set.
     */
    private long accountId = -1;

    /**
     * The dialog that hosts this list; it is closed before the complaint dialog opens.
     */
    private PhoneDialog dialog;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ContactHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PhoneAdapter(Context context, PhoneDialog dialog, long ownerId) {
        super(context);
        this.dialog = dialog;
        this.ownerId = ownerId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    @NonNull
    public ContactHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ContactHolder(inflater.inflate(R.layout.source_item_dialog_phone, parent, false));
    }

    public void bindHolder(@NonNull ContactHolder holder, int position) {
        final ContactCard item = (ContactCard) getItem(position);

        // A null item shows the default "客服" name with an empty number and no click listener.
        if (item != null) {
            // A blank name falls back to the default label.
            holder.nameView.setText(StringUtils.defaultIfBlank(item.name, "客服"));
            holder.numberView.setText(item.text);
            // The number text decides whether a call is possible: blank text only shows a toast,
            // and no dial, dialog or record happens.
            holder.numberView.setOnClickListener(v -> {
                if (StringUtils.isNotBlank(item.text)) {
                    // Casts the context to Activity, so the adapter must be built with an Activity
                    // context.
                    AnalyticsHelper.sendPageEvent((Activity) context, "search_cardetail_native_call_click");
                    PhoneUtils.dial(context, item.text);

                    // The dial uses item.text, while the complaint dialog and the call record use
                    // item.phone.
                    if (accountId > 0) {
                        showCallDialog(item.phone);
                        reportCall(new CarPartnerRequest(ownerId, item.phone));
                    }

                } else {
                    ToastUtils.show("暂无该客户联系方式");
                }
            });
        } else {
            holder.nameView.setText("客服");
            holder.numberView.setText("");
            // Clears any listener left over from the holder's earlier item.
            holder.numberView.setOnClickListener(null);
        }
    }

    private void showCallDialog(String phone) {
        if (dialog != null) {
            dialog.dismiss();
        }
        new ComplaintDialog(getContext(), ownerId, accountId, phone).show();
    }

    private void reportCall(CarPartnerRequest carPartnerRequest) {
        // The account id is placed in the request's car id field.
        if (accountId > 0) {
            carPartnerRequest.setCarId(accountId);
        }
        CarApiProvider.getCarApi()
                .saveConsultRecord(carPartnerRequest)
                .compose(RequestTransformer.create(this.getContext(), new Callback() {
                    @Override
                    public void onRefused(String code, String msg) {

                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                }))
                .subscribe(apiResult -> {
                });
    }

    static class ContactHolder extends BaseViewHolder {
        TextView nameView = (TextView) $(R.id.tv_name);
        TextView numberView = (TextView) $(R.id.tv_number);

        ContactHolder(View view) {
            super(view);
        }
    }
}
