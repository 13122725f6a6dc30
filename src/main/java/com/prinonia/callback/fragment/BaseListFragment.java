/*
 * Base for list fragments: subclasses assign the RecyclerView and the fast scroller, and they must
 * supply a way to dial a chosen record.
 */
package com.prinonia.callback.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinonia.callback.model.CallRecord;
import com.prinonia.callback.view.RecyclerViewFastScroller;

public abstract class BaseListFragment extends Fragment {
    protected RecyclerViewFastScroller fastScroller;
    protected RecyclerView recyclerView;

    public abstract void dialContact(CallRecord callRecord);

    /**
     * fastScroller must already be set, as subclasses do in onCreateView; GONE also gives up the
     * scroller's layout space.
     */
    public void setFastScrollerVisible(boolean visible) {
        if (visible) {
            fastScroller.setVisibility(View.VISIBLE);
        } else {
            fastScroller.setVisibility(View.GONE);
        }
    }
}
