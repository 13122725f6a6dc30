/*
 * RecyclerView adapter that keeps the full list of call records and a filtered list for display.
 * setContacts swaps the full list and reruns filter with the stored keyword; filter rebuilds the
 * shown list and refreshes every row. Binding reads only the shown list, and a row click hands its
 * record to the owning fragment's dialContact.
 */
package com.prinonia.callback.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinonia.callback.R;
import com.prinonia.callback.fragment.BaseListFragment;
import com.prinonia.callback.model.CallRecord;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows call records, narrowed by the last keyword; a tap on a row dials it through the fragment.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    private final BaseListFragment fragment;
    private ArrayList<CallRecord> contacts = new ArrayList<>();
    /**
     * Subset of contacts in their original order; it alone drives item count and binding, so
     * adapter positions refer to it.
     */
    private ArrayList<CallRecord> shown = new ArrayList<>();
    /**
     * Starts empty, so the first setContacts shows every record.
     */
    private String keyword = "";

    public ContactAdapter(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The keyword given last still applies to the new list.
     */
    public void setContacts(ArrayList<CallRecord> contacts) {
        this.contacts = contacts;
        filter(keyword);
    }

    /**
     * Keeps the rows whose name or number contains the keyword, ignoring case; an empty keyword
     * keeps all.
     */
    public void filter(String keyword) {
        this.keyword = keyword;
        // Keyword and values are both lowered with the default locale, so "ADA" matches "Ada";
        // numbers match by substring, e.g. "0002" finds "5550002222".
        String lowerKeyword = keyword.toLowerCase(Locale.getDefault());
        shown = new ArrayList<>();
        for (CallRecord callRecord : contacts) {
            if (lowerKeyword.isEmpty()
                    || contains(callRecord.getUserName(), lowerKeyword)
                    || contains(callRecord.getUserPhone(), lowerKeyword)) {
                shown.add(callRecord);
            }
        }
        notifyDataSetChanged();
    }

    private static boolean contains(String value, String lowerKeyword) {
        // A null name or number simply fails to match instead of throwing.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(lowerKeyword);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CallRecord callRecord = shown.get(position);
        holder.name.setText(callRecord.getUserName());
        holder.phone.setText(callRecord.getUserPhone());
        holder.time.setText(callRecord.getFormattedTime());
        // Set on every bind because holders are recycled; the listener keeps the record bound at
        // this moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.dialContact(callRecord);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    /**
     * Looks the three text views up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView phone;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.contact_name);
            phone = (TextView) itemView.findViewById(R.id.contact_phone);
            time = (TextView) itemView.findViewById(R.id.contact_time);
        }
    }
}
