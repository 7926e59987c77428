/*
 * Lists a seek detail's ticket requirements as name-value rows in a SeekDetailItemBase section.
 * The constructor builds the adapter. onViewCreated sets the header title, adds a left-indented
 * separator and attaches the adapter. Each bind rebuilds the rows from the model's requirement
 * headers. The section shows only for a non-null model with seekType 2 and at least one
 * requirement.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.ui.common.SeekAttrAdapter;

import java.util.ArrayList;
import java.util.List;

public class TicketRequirementItem extends SeekDetailItemBase<SeekDetail> {

    private SeekAttrAdapter attrAdapter;

    @Override
    public boolean shouldShow(SeekDetail model) {
        return canShow(model);
    }

    @Override
    protected void bindData(SeekDetail seekDetail) {
        bindRequirements(seekDetail);
    }

    public TicketRequirementItem(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent);
        // The row factory passes 150 dp, converted to pixels, to setNameWidth on every row holder
        // it creates.
        SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory attrItemFactory = parent1 -> {
            SeekAttrAdapter.SeekAttrItemVH seekAttrItemVH = new SeekAttrAdapter.SeekAttrItemVH(parent1);
            return seekAttrItemVH.setNameWidth(DensityUtils.dpToPx(150.0F));
        };
        attrAdapter = new SeekAttrAdapter(context, attrItemFactory);
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        headerTitle.setText("票证要求");
        recyclerView.addItemDecoration(new SepMarginLeftLine(15));
        recyclerView.setAdapter(attrAdapter);
    }

    /**
     * When the list is null or empty nothing changes, so rows from the previous bind stay.
     * Otherwise the old rows are cleared before the new ones are added, so three requirements give
     * exactly three rows.
     */
    protected void bindRequirements(SeekDetail seekDetail) {
        ArrayList<SearchHeader> ticketRequirements = seekDetail.mSeekInfoBid.ticketRequirements;
        if(ticketRequirements!=null && ticketRequirements.size() != 0) {
            List<AttrItem> items = new ArrayList<>();
            for (SearchHeader requirement : ticketRequirements) {
                items.add(new AttrItem(requirement.mProperName, requirement.mValueName, false));
            }
            attrAdapter.getItems().clear();
            attrAdapter.addItems(items);
        }
    }

    public boolean canShow(SeekDetail seekDetail) {
        return seekDetail != null
                && seekDetail.seekType == 2
                && seekDetail.mSeekInfoBid.ticketRequirements != null
                && seekDetail.mSeekInfoBid.ticketRequirements.size()>0;

    }
}
