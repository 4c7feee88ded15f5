/*
 * Lets rosary list items be swiped but not dragged. The adapter is read from the recycler when
 * movement flags are requested, and the list is redrawn after each swipe.
 */
package com.beldelin.rosario;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback to handle swipe events on the recycler view items.
 */
class SwipeDismissCallback extends ItemTouchHelper.Callback {

    /**
     * Set only in getMovementFlags, so onSwiped uses the adapter captured there.
     */
    private RosarioAdapter adapter;

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // A right swipe first steps back; both directions then call notifyDataSetChanged().
        if (swipeDir == ItemTouchHelper.RIGHT) {
            adapter.goBack();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        adapter = (RosarioAdapter)recyclerView.getAdapter();
        // Drag flags are 0. While the adapter is at its start, only a left swipe is allowed.
        return ItemTouchHelper.Callback.makeMovementFlags(0, (adapter.isAtStart() ?
                ItemTouchHelper.LEFT :  ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT));
    }
}
