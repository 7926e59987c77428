/*
 * Lists ContactInfo items under sticky first-letter headers, in either single or multiple pick
 * mode. In single mode a click reports the row position to OnContactClickListener. In multiple
 * mode a click toggles the contact in a selected list that callers read back. When phone filtering
 * is on, contacts without a mobile number are greyed out and ignore clicks.
 */
package com.lorrenix.bentley.dms.adapter.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.ContactInfo;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通讯录联系人，按首字母分组；单选时点一行回调其位置，多选时点一行切换勾选。
 * 要求手机号时（filterTel），不是手机号的联系人不可选。
 */
public class ContactAdapter extends BaseRecyclerAdapter<ContactInfo, RecyclerView.ViewHolder> implements StickyHeaderDecoration.IStickyHeaderAdapter<RecyclerView.ViewHolder> {

    public interface OnContactClickListener {
        void onContactClick(int index);
    }

    private boolean single = true;
    private boolean filterTel = false;
    private OnContactClickListener onContactClickListener;
    /**
     * Holds the contacts picked in multiple mode; membership is tested with List.contains and
     * remove, so it depends on ContactInfo.equals.
     */
    private final List<ContactInfo> selected = new ArrayList<>();

    public ContactAdapter(Context context) {
        super(context);
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setFilterTel(boolean filterTel) {
        this.filterTel = filterTel;
    }

    public void setOnContactClickListener(OnContactClickListener listener) {
        this.onContactClickListener = listener;
    }

    /**
     * Returns the adapter's own list rather than a copy, so later toggles appear in it and changes
     * a caller makes alter the row marks.
     */
    public List<ContactInfo> getSelectedContacts() {
        return selected;
    }

    public ContactInfo getContact(int index) {
        return getItem(index);
    }

    public void addAll(Collection<ContactInfo> contacts) {
        replaceItems(contacts);
    }

    /** 第一个以该字母开头的位置，没有时 -1 */
    public int getLetterPosition(char letter) {
        // Scans in adapter order and returns the first match, so 'B' against letters A, B, B gives
        // 1.
        for (int i = 0; i < getItemCount(); i++) {
            String l = getItem(i).letter;
            if (!TextUtils.isEmpty(l) && l.charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    private boolean selectable(ContactInfo contact) {
        // With filtering off every contact is selectable; with it on, only contacts whose phone
        // passes StringUtils.isMobileNumber are.
        return !filterTel || StringUtils.isMobileNumber(contact.phone);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.dms_item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactInfo contact = getItem(position);
        TextView name = ((Holder) holder).name;
        name.setText(contact.name + "  " + StringUtils.defaultIfBlank(contact.phone, ""));
        // Disabled text marks the rows that the click handler below will ignore.
        name.setEnabled(selectable(contact));
        holder.itemView.setSelected(selected.contains(contact));
        // The listener captures the contact from bind time but reads the position from the holder
        // at click time, since rows may have moved after binding.
        holder.itemView.setOnClickListener(v -> {
            if (!selectable(contact)) {
                return;
            }
            if (single) {
                if (onContactClickListener != null) {
                    onContactClickListener.onContactClick(holder.getAdapterPosition());
                }
            } else {
                // remove returns false when the contact was not picked, so this single call both
                // unpicks a contact and detects when it must be added.
                if (!selected.remove(contact)) {
                    selected.add(contact);
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        String letter = getItem(position).letter;
        // The first char becomes the header id, so rows sharing a first letter share a header; "B"
        // gives 66, and an empty letter gives '#', which is 35.
        return TextUtils.isEmpty(letter) ? '#' : letter.charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dms_item_search_history, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        String letter = getItem(position).letter;
        ((Holder) holder).name.setText(TextUtils.isEmpty(letter) ? "#" : letter);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
