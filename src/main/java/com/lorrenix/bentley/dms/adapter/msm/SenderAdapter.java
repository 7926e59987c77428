/*
 * Lists ClueContact recipients as name and mobile on a single line. Callers empty and fill the
 * list through clear and addContacts, and can read the same list back with getContacts.
 */
package com.lorrenix.bentley.dms.adapter.msm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.ClueContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信群发的收信客户：一行一个客户（姓名、手机）
 */
public class SenderAdapter extends RecyclerView.Adapter<SenderAdapter.Holder> {

    private final Context context;
    private final ArrayList<ClueContact> contacts = new ArrayList<>();

    public SenderAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        contacts.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without dropping earlier contacts, so call clear first to replace them; a null list
     * throws from ArrayList.addAll.
     */
    public void addContacts(List<ClueContact> list) {
        contacts.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing ArrayList itself, so changing it without a notify call leaves the rows
     * out of step with the data.
     */
    public ArrayList<ClueContact> getContacts() {
        return contacts;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the search-history row layout and fills only its tv_name view.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dms_item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ClueContact contact = contacts.get(position);
        holder.name.setText(contact.name + "  " + contact.mobile);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
