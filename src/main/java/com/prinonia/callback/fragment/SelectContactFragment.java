/*
 * Shows stored call records of type 0 in a list with a fast scroller and lets the user dial one.
 * onCreateView builds the views. Then onActivityCreated, and the fragment becoming visible, both
 * ask loadContacts to start a background task. That task reads the records through
 * CallbackDbHelper, hands them to the adapter, and shows the empty message and the settings link
 * when there are none. The contacts list is shared by that task, setContactSelected and the
 * adapter; a non-null loadContactsTask marks a load in progress.
 */
package com.prinonia.callback.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinonia.callback.R;
import com.prinonia.callback.activitys.SettingsActivity;
import com.prinonia.callback.adapter.ContactAdapter;
import com.prinonia.callback.db.CallbackDbHelper;
import com.prinonia.callback.model.CallRecord;
import com.prinonia.callback.view.RecyclerViewFastScroller;

import java.util.ArrayList;

public class SelectContactFragment extends BaseListFragment {

    protected ArrayList<CallRecord> contacts;
    protected ContactAdapter adapter;
    private TextView emptyView;
    private TextView settingsView;
    private LoadContactsTask loadContactsTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // density converts dp to pixels: at density 2.0 the 5 dp item gap becomes 10 px, truncated
        // to an int.
        float scale = getResources().getDisplayMetrics().density;
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_select_contact, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewContact);

        adapter = new ContactAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration((int) (5 * scale));
        recyclerView.addItemDecoration(spaceItemDecoration);

        fastScroller = (RecyclerViewFastScroller) rootView.findViewById(R.id.fastscroller);
        fastScroller.setRecyclerView(recyclerView);
        // The scroller is first tied to this RecyclerView and then given its bubble and handle
        // layouts.
        fastScroller.setViews(
                R.layout.recycler_view_fast_scroller__fast_scroller,
                R.id.fastscroller_bubble,
                R.id.fastscroller_handle
        );

        recyclerView.setAdapter(adapter);

        emptyView = (TextView) rootView.findViewById(R.id.homescreen_msg);
        settingsView = (TextView) rootView.findViewById(R.id.settings);
        // The settings link opens SettingsActivity; the load task shows it only when the list is
        // empty.
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startActivityIntent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(startActivityIntent);
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void dialContact(CallRecord callRecord) {
        // The call is placed only when CALL_PHONE is granted; without the permission this method
        // does nothing.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Uri uri = Uri.parse("tel://" + callRecord.getUserPhone());
            Intent dialIntent = new Intent(
                    Intent.ACTION_CALL,
                    uri
            );
            // NO_USER_ACTION keeps the current activity from receiving onUserLeaveHint as the call
            // screen opens.
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            getActivity().startActivity(dialIntent);
        }
    }


    /**
     * On true the record is added, and the list is created if there is none yet; on false it is
     * removed. Removal uses equals, which CallRecord inherits from Object, so only that same
     * instance is removed. The whole list is then passed to the adapter again.
     */
    public void setContactSelected(boolean selected, CallRecord callRecord) {
        if (selected) {

            if (contacts == null) {
                contacts = new ArrayList<>();
            }
            contacts.add(callRecord);
        } else {
            contacts.remove(callRecord);
        }
        adapter.setContacts(contacts);
    }

    public void filterContacts(String keyword) {
        adapter.filter(keyword);
    }

    /**
     * Starts a load only once: after contacts is set, later calls do nothing until it is cleared.
     * The started task is kept, so a second call before it ends starts no other.
     */
    public synchronized void loadContacts(boolean forceLoad) {
        // A task starts only when all checks pass: forceLoad is set, an activity is attached, no
        // list is loaded, no task is running, and the fragment is added.
        if (forceLoad) {
            if (getActivity() != null) {
                if (contacts == null && loadContactsTask == null) {
                    if (isAdded()) {
                        loadContactsTask = new LoadContactsTask();
                        loadContactsTask.execute();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadContacts(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the fragment is attached; loadContacts then does nothing
        // because getActivity is null, and onActivityCreated starts the load later.
        if (isVisibleToUser) {
            loadContacts(isVisibleToUser);
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge gets the gap, so every item, the last one included, has spacing
            // below it and none above.
            outRect.bottom = spacing;
        }
    }

    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        // Taken when the task is made, as getActivity() is null once the fragment detaches.
        private final Context context = getActivity().getApplicationContext();

        /**
         * Runs off the main thread; it reads only records of type 0 and replaces contacts with the
         * result.
         */
        protected Void doInBackground(Void... params) {
            CallbackDbHelper cdh = new CallbackDbHelper(context);
            contacts = cdh.getCallRecords(0);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The task is cleared on the main thread once loading ends, but contacts is now set,
            // so later calls start nothing until it is null again.
            loadContactsTask = null;

            adapter.setContacts(contacts);
            // getCallRecords returns a list that may be empty but is never null, so the message
            // and the settings link appear together exactly when there are no records.
            if (contacts.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                settingsView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                settingsView.setVisibility(View.GONE);
            }
        }
    }
}
