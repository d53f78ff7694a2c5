/*
 * ItemTouchHelper callback that picks drag and swipe directions by layout manager and hands each
 * move and swipe to an optional RecyclerTouchListener. Reordering or removing items is left to
 * that listener.
 */
package com.alnevex.me.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchCallback extends ItemTouchHelper.Callback {

    private RecyclerTouchListener recyclerTouchListener;
    private boolean canSwipe;
    private boolean canLongTouch;

    public RecyclerTouchCallback(boolean canSwipe, boolean canLongTouch) {
        this.canSwipe = canSwipe;
        this.canLongTouch = canLongTouch;
    }

    public void setRecyclerTouchListener(RecyclerTouchListener recyclerTouchListener) {
        this.recyclerTouchListener = recyclerTouchListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Grid layouts allow drag in all four directions and never allow swipe, whatever canSwipe
        // says.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper
                    .RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Other layouts allow vertical drag, plus start/end swipe only when canSwipe is set.
        return makeMovementFlags(dragFlags, canSwipe ? (ItemTouchHelper.START | ItemTouchHelper.END) : 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        if (recyclerTouchListener != null) {
            recyclerTouchListener.onTouchMove(recyclerView, viewHolder, target);
        }

        // Returning false tells ItemTouchHelper no move happened, so onMoved is not called; the
        // listener must update the adapter itself.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (recyclerTouchListener != null) {
            recyclerTouchListener.onTouchSwiped(viewHolder, direction);
        }

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return canLongTouch;
    }

}
