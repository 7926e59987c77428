/*
 * Renders the ticket requirements of a bid seek, reusing the parent's adapter, row factory and
 * click routing. The rows are replaced with four ticket fields, ids 10 to 13, read from the seek's
 * bid requirement. shouldShow shows the block only when isBidSeek is true, which also guarantees
 * the seekType check before the bid fields are read.
 */
package com.lorrenix.bentley.seek.ui.publish;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.seek.R;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.model.SeekRequirement;

import java.util.ArrayList;
import java.util.List;

public class UIPublishTicketInfo extends UIPublishCarInfo {

    @Override
    public boolean shouldShow(Object data) {
        // A null or non-bid detail hides the block, so bindCarInfo below only runs for type 2.
        return isBidSeek(((SeekDetail) data));
    }

    @Override
    protected void bindData(Object data) {
        bindCarInfo(((SeekDetail) data));
    }

    public UIPublishTicketInfo(@NonNull Context context, @NonNull ViewGroup parentView, AttrClickListener clickListener) {
        super(context, parentView, clickListener);
    }

    @Override
    protected void onViewCreated(Context context, View parentView) {
        // Set after super so it replaces any header text from the parent. Because bindCarInfo is
        // overridden, the parent's per-type header text is never applied here.
        super.onViewCreated(context, parentView);
        if (headerTitle != null) {
            headerTitle.setText("票务要求");
        }
    }

    @Override
    protected void bindCarInfo(SeekDetail detail) {
        List<AttrItem> data = new ArrayList<>();
        // mSeekInfoBid must be non-null; shouldShow ensures seekType is 2 but not that this field
        // is set.
        SeekRequirement bid = detail.mSeekInfoBid;
        data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_certificate), bid.getCertificateRequire()).setAttrId(10));
        data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_car_and_ticket_require), bid.getCarAndTicket()).setAttrId(11));
        data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_ticket_type), bid.getTicketType()).setAttrId(12));
        data.add(new PublishAttrItem(AppContext.getApplication().getString(R.string.seek_send_ticket_time), bid.getSendTicketType()).setAttrId(13));

        // Same routing as the parent: the tapped row's id (10 to 13) and the current detail go to
        // the host.
        adapter.setOnItemClickListener(position -> {
            if (host != null && host instanceof AttrClickListener) {
                AttrItem item = (AttrItem) adapter.getItem(position);
                if (item instanceof PublishAttrItem) {
                    ((AttrClickListener) host).onAttrClick(((PublishAttrItem) item).attrId, detail);
                }
            }
        });

        adapter.getItems().clear();
        adapter.addItems(data);
    }

    /**
     * A null detail counts as not a bid seek, so the block is hidden.
     */
    public boolean isBidSeek(SeekDetail detail) {
        return detail != null && detail.seekType == 2;
    }
}
