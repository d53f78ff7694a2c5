/*
 * Adapts a list of ICell objects to RecyclerView by handing view type lookup, holder creation,
 * binding and release to the cell at each position. The methods that change the list update mData
 * first and then send the matching notify call, so RecyclerView's positions stay in step with the
 * list. setCalls instead diffs the current list against a new one with DiffUtil and then swaps the
 * contents. The diff is driven by the overridable areItemsTheSame, areContentsTheSame and
 * getChangePayload hooks.
 */
package com.ixtetec.ixtetec.view.recyclerview.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.recycler.DiffCallback;
import com.ixtetec.ixtetec.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class RVBaseAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {

    protected List<ICell> mData = new ArrayList<>();

    @NonNull
    @Override
    public RVBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView passes only the view type, so the first cell in the list with that type
        // builds the holder. A type with no matching cell left in the list ends in the exception
        // below.
        for (int i = 0; i < getItemCount(); i++) {
            if (viewType == mData.get(i).getViewType()) {
                return mData.get(i).onCreateViewHolder(parent, viewType);
            }
        }
        throw new RuntimeException("Can't found viewType.");
    }

    @Override
    public void onBindViewHolder(@NonNull RVBaseViewHolder holder, int position) {
        mData.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RVBaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list asks for a full bind. Otherwise the cell gets the partial payloads
        // produced by getChangePayload during a diff.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            mData.get(position).onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RVBaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A holder whose item was already removed reports a position of -1. The bounds check skips
        // such holders so that releaseResource is only called on an existing cell.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.get(position).releaseResource(holder);
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty, although mData is initialised at declaration.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getViewType();
    }

    public void add(ICell item) {
        mData.add(item);
        // indexOf finds the first element equal to item. For an item not already in the list, that
        // is the last index.
        int index = mData.indexOf(item);
        notifyItemInserted(index);
    }

    public void add(int index, ICell item) {
        mData.add(index, item);
        notifyItemInserted(index);
    }

    public void set(int index, ICell cell) {
        mData.set(index, cell);
        notifyItemChanged(index);
    }

    public <T extends ICell> void setRange(int startIndex, List<T> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        for (T cell : list) {
            // The target slot is startIndex plus the cell's first index in list. For example,
            // startIndex 3 with a two-cell list replaces positions 3 and 4, then notifies the
            // range (3, 2). Slots past the end of mData make set throw.
            int cellIndex = list.indexOf(cell);
            mData.set(startIndex + cellIndex, cell);
        }
        notifyItemRangeChanged(startIndex, list.size());
    }

    public void remove(ICell cell) {
        // indexOf returns -1 for a cell not in the list, and remove(-1) then throws.
        int indexOfCell = mData.indexOf(cell);
        remove(indexOfCell);
    }

    public void remove(int index) {
        mData.remove(index);
        notifyItemRemoved(index);
    }

    public void remove(int start, int count) {
        // A range that runs past the end removes nothing. For example, with size 4, start 2 and
        // count 3, 5 > 4 returns early.
        if((start + count) > mData.size()){
            return;
        }
        // Each removal shifts the following items down to the same index
        for (int i = 0; i < count; i++) {
            mData.remove(start);
        }
        notifyItemRangeRemoved(start, count);
    }

    public void addAll(List<? extends ICell> data) {
        if(data == null || data.size() == 0){
            return;
        }
        mData.addAll(data);
        // The inserted block starts at the old size. For example, 5 items plus 3 added gives size
        // 8, so the insert is notified at (5, 3).
        notifyItemRangeInserted(mData.size() - data.size(), data.size());
    }

    public void addAll(int index, List<? extends ICell> data) {
        if(data == null || data.size() == 0){
            return;
        }
        mData.addAll(index, data);
        notifyItemRangeInserted(index, data.size());
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setCalls(List<? extends ICell> data) {
        // The diff must run before mData is cleared, because the callback reads mData as the old
        // list. The updates are dispatched only after mData holds the new items, so rebinding
        // reads the new cells.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new DiffCallback<ICell>(mData, data) {
                    @Override
                    public boolean areItemsTheSame(ICell oldItem, ICell newItem, int oldItemPosition, int newItemPosition) {
                        return RVBaseAdapter.this.areItemsTheSame(oldItem, newItem, oldItemPosition, newItemPosition);
                    }

                    @Override
                    public boolean areContentsTheSame(ICell oldItem, ICell newItem, int oldItemPosition, int newItemPosition) {
                        return RVBaseAdapter.this.areContentsTheSame(oldItem, newItem, oldItemPosition, newItemPosition);
                    }

                    @Override
                    public Object getChangePayload(ICell oldItem, ICell newItem, int oldItemPosition, int newItemPosition) {
                        return RVBaseAdapter.this.getChangePayload(oldItem, newItem, oldItemPosition, newItemPosition);
                    }
                });
        mData.clear();
        mData.addAll(data);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Returns the live list, so any change made through it sends no notify call to RecyclerView.
     */
    public List<ICell> getCalls(){
        return mData;
    }

    /**
     * With the default false, every old item is seen as different from every new one. The diff
     * then reports removals and insertions rather than moves or changes.
     */
    protected boolean areItemsTheSame(ICell oldItem, ICell newItem, int oldItemPosition, int newItemPosition) {
        return false;
    }

    protected boolean areContentsTheSame(ICell oldItem, ICell newItem, int oldItemPosition, int newItemPosition) {
        return false;
    }

    protected Object getChangePayload(ICell oldItem, ICell newItem, int oldItemPosition, int newItemPosition) {
        return null;
    }
}
