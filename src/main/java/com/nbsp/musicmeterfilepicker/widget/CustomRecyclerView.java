/*
 * RecyclerView that shows an optional empty view when its adapter has no items and hides it
 * otherwise. It watches the current adapter through one observer, which is re-registered on each
 * adapter swap, and rechecks the count on full data-set changes.
 */
package com.nbsp.musicmeterfilepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    @Nullable
    View emptyView;

    @NonNull
    final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        // Only whole-set changes are handled, so item-range notifications do not refresh the empty
        // view.
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }
    };
    
    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }
    
    void updateEmptyView() {
        if (emptyView != null && getAdapter() != null)
            emptyView.setVisibility(getAdapter().getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
    
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null)
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(adapterDataObserver);
    }
    
    /**
     * Updates at once only if an adapter is already set; otherwise visibility waits for the next
     * onChanged.
     */
    public void setEmptyView(@Nullable View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }
    
}
