/*
 * Provides a generic RecyclerView adapter base that lays out header views, then either the data
 * rows or one empty-state row, then footer views, all in one adapter position space. Subclasses
 * supply item layouts and binding, while this class converts between total adapter positions and
 * list positions by subtracting the header count. Headers and footers are encoded as view types
 * offset by multiples of constant. Data mutators such as setData, addData, remove, move and
 * setItem change the list, pick the matching RecyclerView notification, and then call dataChange
 * to update the inside empty view and the onDataChange hook. An optional dynamic mode keeps a
 * second list, listCopy, which click callbacks and remove(int) index into.
 */
package com.alnevex.me.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.R;
import com.alnevex.me.interfac.OnListClickListener;
import com.alnevex.me.interfac.OnListLongClickListener;
import com.alnevex.me.recycler.RecyclerHeadFootI;
import com.alnevex.me.recycler.RecyclerTouchListener;
import com.alnevex.me.util.UtilArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 基本的recycleView适配器
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<RecycleHolder> implements RecyclerHeadFootI<T> {

    public static final int CLICK_ROOT                          = -1;

    /**
     * View type of the single empty-state row; it is negative so it cannot collide with the header
     * and footer ranges built from constant.
     */
    private final static int TYPE_EMPTY                         = -3;       // 空页面类型
    /**
     * Subclass view types must stay below constant and differ from TYPE_EMPTY, because
     * onCreateViewHolder and onBindViewHolder treat higher values as headers or footers.
     */
    protected final static int TYPE_DEFAULT                     = -10;

    /**
     * Header types are constant*3 plus the header id (300000 and up), and footer types are
     * constant*2 plus the footer id (200000 and up).
     */
    private int constant                                        = 100000;   // 扩展因子
    protected List<T> list                                      = new ArrayList<>();
    /**
     * Non-null only in dynamic mode. addData appends to it and setData and clear empty it, but the
     * remove methods leave it untouched, so it can hold more elements than list.
     */
    protected List<T> listCopy;                                             // 动态模式下的数据副本
    private List<View> headViews                                = new ArrayList<>();
    private List<View> footViews                                = new ArrayList<>();
    /**
     * Parallel to headViews: entry i is the id of headViews[i], taken from headCount when the
     * header was added. Ids are never reused, so a header keeps its view type after others are
     * inserted before it.
     */
    private List<Integer> headPositionList                      = new ArrayList<>();
    /**
     * Same scheme as headPositionList, for footViews and footCount.
     */
    private List<Integer> footPositionList                      = new ArrayList<>();

    private View emptyView;
    private View insideEmptyView;
    private OnListClickListener<T> onListClickListener;
    private OnListLongClickListener<T> onListLongClickListener;
    /**
     * Next header id; it only increases, and removing a header does not lower it.
     */
    private int headCount;
    private int footCount;
    /**
     * Set when the empty row is bound, so that the next insertion does a full refresh in
     * notifyRangeInserted, which then clears it.
     */
    private boolean showEmpty;
    /**
     * True until a data-setting or data-adding method runs; read through isInit().
     */
    private boolean isInit                                      = true;

    @Override
    public RecycleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For the empty row, a view given to setEmptyView wins; otherwise getEmptyLayoutId is
        // inflated.
        if (viewType == TYPE_EMPTY) {
            return new RecycleHolder(this.emptyView != null ? this.emptyView :
                LayoutInflater.from(parent.getContext()).inflate(getEmptyLayoutId(), parent, false));
        } else if (viewType >= constant * 3) {
            // Subtracting the offset gives the header id, and indexOf finds its current index.
            // Example: headers A then B both added at 0 give headViews [B, A] and ids [1, 0], so
            // type 300001 gives id 1, index 0, view B. Headers are tested first because constant*3
            // also passes the footer test.
            return new RecycleHolder(headViews.get(headPositionList.indexOf(viewType - constant * 3)));
        } else if (viewType >= constant * 2) {
            // Same lookup for footers, using the constant*2 offset.
            return new RecycleHolder(footViews.get(footPositionList.indexOf(viewType - constant * 2)));
        }
        // Any other type is a data row, built by onCreateHolder from getItemLayoutId.
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecycleHolder holder, int position) {
        // Header and footer views are bound once at creation, so only the empty row and data rows
        // (types below constant) are bound here. The empty row gets list position 0.
        int viewType = getItemViewType(position);
        int listPosition = getListPositionByTotal(position);
        if (viewType == TYPE_EMPTY) {
            showEmpty = true;
            setEmptyView(holder, listPosition, viewType, null);
        } else if (viewType < constant) {
            setItemView(holder, listPosition, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView passes an empty payload list for a full rebind, so that case goes to the
        // two-argument overload.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        int viewType = getItemViewType(position);
        int listPosition = getListPositionByTotal(position);
        if (viewType == TYPE_EMPTY) {
            showEmpty = true;
            setEmptyView(holder, listPosition, viewType, payloads);
        } else if (viewType < constant) {
            setItemView(holder, listPosition, viewType, payloads);
        }
    }

    public int getListCount() {
        return list.size();
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 1 footer and 5 rows give 8. With the list empty and an empty view
        // configured it gives 4, the single empty row taking the place of the rows.
        return headViews.size() + footViews.size() + (isShowEmptyView() ? 1 : getListCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Tested in order: headers, then the empty row directly after them, then footers, then
        // data rows.
        if (isHeadView(position)) {
            viewType = headPositionList.get(position) + constant * 3;
        } else if (isShowEmptyView() && position == headViews.size()) {
            viewType = TYPE_EMPTY;
        } else if (isFootView(position)) {
            // Subtracting the first footer's total position gives the footer index. Example: 2
            // headers, 5 rows and 1 footer give a count of 8, so position 7 is footer index 0.
            viewType = footPositionList.get(position - (getItemCount() - getFootCount())) + constant * 2;
        } else {
            viewType = getViewType(getListPositionByTotal(position));
        }
        return viewType;
    }

    /**
     * Stores the list position and action code as view tags. The shared onItemClickListener reads
     * them back and resolves the model, so every clickable view in a row uses one listener. Stored
     * positions go stale when rows shift, which is why the notify methods rebind the shifted
     * range.
     */
    protected void setClick(View view, int what, int position) {
        view.setTag(R.id.position, position);
        view.setTag(R.id.what, what);
        view.setOnClickListener(onItemClickListener);
    }

    /**
     * Same tag scheme as setClick, for long clicks.
     */
    protected void setLongClick(View view, int what, int position) {
        view.setTag(R.id.position, position);
        view.setTag(R.id.what, what);
        view.setOnLongClickListener(onItemLongClickListener);
    }

    public boolean isHeadView(int totalPosition) {
        return totalPosition < headViews.size();
    }

    public boolean isFootView(int totalPosition) {
        return totalPosition >= getItemCount() - getFootCount();
    }

    public boolean isHeadView(View view) {
        return headViews.contains(view);
    }

    public boolean isFootView(View view) {
        return footViews.contains(view);
    }

    public int getHeadCount() {
        return headViews.size();
    }

    public int getFootCount() {
        return footViews.size();
    }

    /**
     * Passing true keeps an existing listCopy. Passing false drops it, so later notifications
     * switch back to the rebinding variants and click lookups use list.
     */
    public void setDynamic(boolean isDynamic) {
        if (isDynamic) {
            if (listCopy == null) {
                listCopy = new ArrayList<>();
            }
        } else {
            listCopy = null;
        }
    }

    /**
     * Full refresh for changes made directly on the list returned by getList.
     */
    public void notifyDataChange() {
        notifyDataSetChanged();
        dataChange(list);
    }

    // 根据totalPosition获取真实数据的position
    protected int getListPositionByTotal(int totalPosition) {
        // Example: with 2 headers, total position 3 is list position 1, and the empty row maps to
        // 0.
        return totalPosition - getHeadCount();
    }

    // 根据真实数据的position获取totalPosition
    protected int getTotalPositionByList(int listPosition) {
        return getHeadCount() + listPosition;
    }

    private boolean isShowEmptyView() {
        // The empty row shows only when an empty view or layout is configured and there is no
        // data; otherwise an empty list shows just headers and footers.
        return (emptyView != null || getEmptyLayoutId() != 0) &&
                list.size() == 0;
    }

    // 通知插入范围
    protected void notifyRangeInserted(int totalPositionStart, int itemCount) {
        // 正在显示空页面时全部刷新
        if (showEmpty) {
            // While the empty row is on screen, a range insert would not account for that row
            // disappearing, so everything is refreshed instead.
            notifyDataSetChanged();
            showEmpty = false;
            return;
        }
        if (listCopy != null) {
            // 动态添加，只通知插入
            notifyItemRangeInserted(totalPositionStart, itemCount);
        } else {
            // 普通添加，刷新插入位置之后的部分
            notifyItemRangeInserted(totalPositionStart, itemCount);
            // When called from addData this runs before the rows are added, so it counts the old
            // rows from the insert point to the last data row. Those rows now sit after the new
            // ones and are rebound so their stored positions update. Example: 1 header, 3 rows, 2
            // inserted at list position 1: start 2, notifyCount 4-0-2=2, so totals 4 and 5 are
            // rebound.
            int notifyCount = getItemCount() - getFootCount() - totalPositionStart;
            if (notifyCount > 0) {
                notifyItemRangeChanged(totalPositionStart + itemCount, notifyCount);
            }
        }
    }

    // 刷新移动的item
    protected void notifyRangeMoved(int fromListPosition, int toListPosition) {
        // Both ends are rebound after the move so their tagged list positions match their new
        // places.
        int fromTotalPosition = getTotalPositionByList(fromListPosition);
        int toTotalPosition = getTotalPositionByList(toListPosition);
        notifyItemMoved(fromTotalPosition, toTotalPosition);
        notifyItemChanged(fromTotalPosition);
        notifyItemChanged(toTotalPosition);
    }

    // 通知删除范围
    protected void notifyRangeRemoved(int totalPositionStart, int itemCount) {
        // Runs after the row has left the list, so counts here are the new ones. If the list just
        // became empty and an empty view is configured, the empty row appears and a range
        // notification would not match, hence the full refresh.
        if (isShowEmptyView()) {
            // 空页面取代被删除的行，全部刷新
            notifyDataSetChanged();
        } else if (listCopy != null) {
            // 动态添加，只通知删除
            notifyItemRangeRemoved(totalPositionStart, itemCount);
        } else {
            // 普通删除，刷新删除位置之后的部分
            notifyItemRangeRemoved(totalPositionStart, itemCount);
            // Rows from the removal point to the last data row moved up and are rebound. Example:
            // 1 header and 4 rows with list position 1 removed: start 2, the count is now 4, so
            // notifyCount is 2 and totals 2 and 3 are rebound.
            int notifyCount = getItemCount() - getFootCount() - totalPositionStart;
            if (notifyCount > 0 && list.size() > 0) {
                notifyItemRangeChanged(totalPositionStart, notifyCount);
            }
        }
        // The hook receives the total adapter position, not the list position.
        onRemoved(totalPositionStart, itemCount);
    }

    /**
     * In dynamic mode the tagged position indexes listCopy instead of list.
     */
    private T getClickModel(int listPosition) {
        if (listCopy != null) {
            return listCopy.get(listPosition);
        }
        return list.get(listPosition);
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int listPosition = (int) v.getTag(R.id.position);
            int action = (int) v.getTag(R.id.what);
            if (onListClickListener != null) {
                onListClickListener.onListClick(action, getClickModel(listPosition), v, listPosition);
            }
        }
    };

    private View.OnLongClickListener onItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int listPosition = (int) v.getTag(R.id.position);
            int action = (int) v.getTag(R.id.what);
            if (onListLongClickListener != null) {
                onListLongClickListener.onListLongClick(action, getClickModel(listPosition), v, listPosition);
            }
            // Returning true consumes the long press so the click listener does not also fire,
            // even when no long-click listener is set.
            return true;
        }
    };

    private void dataChange(List<T> list) {
        if (insideEmptyView != null) {
            // The inside empty view follows the adapter's own list size, independently of the
            // empty row.
            insideEmptyView.setVisibility(list == null || this.list.size() <= 0 ? View.VISIBLE : View.GONE);
        }
        onDataChange(list);
    }

    protected RecycleHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecycleHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false));
    }

    protected abstract int getItemLayoutId(int viewType);

    /**
     * Returning true skips binding and leaves holder.model and holder.position as they were. Only
     * the full-bind path consults this hook.
     */
    protected boolean checkRepeat(RecycleHolder holder, T model, int listPosition) {
        return false;
    }

    protected void setItemView(RecycleHolder holder, int listPosition, int viewType) {
        T model = list.get(listPosition);
        if(!checkRepeat(holder, model, listPosition)){
            setItemView(holder, model, listPosition, viewType);
            // Recorded after binding so the holder knows which model and list position it
            // currently shows.
            holder.model = model;
            holder.position = listPosition;
        }
    }

    protected void setItemView(RecycleHolder holder, int listPosition, int viewType, List<Object> payloads) {
        T model = list.get(listPosition);
        setItemView(holder, model, listPosition, viewType, payloads);
        holder.model = model;
        holder.position = listPosition;
    }

    protected abstract void setItemView(RecycleHolder holder, T model, int listPosition, int viewType);

    /**
     * The default does nothing, so payload notifications leave rows unchanged unless a subclass
     * overrides this.
     */
    protected void setItemView(RecycleHolder holder, T model, int listPosition, int viewType, List<Object> payloads) {
    }

    /**
     * Called for the empty row with list position 0; payloads is null on full binds.
     */
    protected void setEmptyView(RecycleHolder holder, int listPosition, int viewType, List<Object> payloads) {
    }

    /**
     * By default every row has the same type, so a single layout comes from
     * getItemLayoutId(TYPE_DEFAULT).
     */
    protected int getViewType(int listPosition) {
        return TYPE_DEFAULT;
    }

    // 这个位置是否独占一行
    protected boolean isSingleLine(int totalPosition) {
        // Headers, footers and the empty row take a full grid row; matchGridLayout relies on this.
        return isHeadView(totalPosition) || isFootView(totalPosition) ||
                (isShowEmptyView() && totalPosition == headViews.size());
    }

    public void setRecycleView(RecyclerView recycleView) {
        setRecycleView(recycleView, true);
    }

    // recycleView控件绑定
    public void setRecycleView(RecyclerView recycleView, boolean isDecoration) {
        // Always installs a vertical LinearLayoutManager in place of any existing one, so a grid
        // needs its own manager set afterwards together with matchGridLayout.
        recycleView.setLayoutManager(new LinearLayoutManager(recycleView.getContext()));
        recycleView.setAdapter(this);
        if (isDecoration) {
            DividerItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(recycleView.getContext(), LinearLayoutManager.VERTICAL);
            dividerItemDecoration.setDrawable(new ColorDrawable(0xffd2d2d2));
            recycleView.addItemDecoration(dividerItemDecoration);
        }
    }

    public List<T> getList() {
        return list;
    }

    public T getItem(int listPosition) {
        return list.get(listPosition);
    }

    public void setOnListClickListener(OnListClickListener<T> onListClickListener) {
        this.onListClickListener = onListClickListener;
    }

    public void setOnListLongClickListener(OnListLongClickListener<T> onListLongClickListener) {
        this.onListLongClickListener = onListLongClickListener;
    }

    // 内部空页面显示
    public void setInsideEmptyView(View view) {
        this.insideEmptyView = view;
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    // 完全更新
    public void setData(List<T> list) {
        // A null argument is ignored. The existing rows are removed through remove(List), which
        // notifies a removal, and then addData adds the argument's elements to list rather than
        // storing the argument itself.
        if (list == null) {
            return;
        }
        remove(this.list);
        if (listCopy != null) {
            listCopy.clear();
        }
        addData(list);
        isInit = false;
    }

    public void setDataImmediately(List<T> list) {
        if (list == null) {
            return;
        }
        // Unlike setData, the caller's list object itself becomes the adapter's list, with one
        // full refresh; listCopy is left as it was.
        this.list = list;
        notifyDataSetChanged();
        dataChange(list);
        isInit = false;
    }

    // 比较更新
    public void setDataChange(List<T> list, int... notDestroyPosition) {
        if (list == null) {
            return;
        }
        // With exactly one element fewer, the first index where the lists differ is removed, or
        // the last index if all shared ones match. Example: [a, b, c] to [a, c]: index 0 matches
        // and index 1 differs, so remove(1) runs. Elements are compared with equals, so they must
        // not be null.
        if (this.list.size() - list.size() == 1) {
            // 比当前少一个，删除第一个不同的
            for (int q = 0; q < this.list.size(); q++) {
                if (q < list.size() && list.get(q).equals(this.list.get(q))) {
                } else {
                    remove(q);
                    break;
                }
            }
        } else if (list.size() > this.list.size()) {
            if (list.contains(this.list)) {
                // 包括当前，则添加后面部分
                int startPosition = this.list.size();
                for (int q = 0; q < this.list.size(); q++) {
                    if (!this.list.get(q).equals(list.get(q))) {
                        startPosition = q;
                        break;
                    }
                }
                List<T> addList = list.subList(startPosition, list.size() + startPosition - this.list.size());
                addData(startPosition, addList);
            } else {
                setData(list);
            }
        } else if (list.size() == this.list.size() && list.size() > 0){
            // 数量大小相同 && 同时不为0，做修改处理，保持数量不增不减
            for (int i = 0; i < list.size(); i++) {
                // Example: [a, b, c] to [a, x, c] with notDestroyPosition {1}: index 1 differs but
                // is listed, so no full reset happens and only setItem(x, 1) runs.
                if (!list.get(i).equals(this.list.get(i)) && UtilArray.indexOf(notDestroyPosition, i) < 0) {
                    // 其他位置有变化则完全更新
                    setData(list);
                    return;
                }
            }
            // Each listed index is replaced even when its element is unchanged.
            for (int i : notDestroyPosition) {
                setItem(list.get(i), i);
            }
        } else {
            // Covers equal sizes of zero and a new list shorter by more than one.
            setData(list);
        }
        isInit = false;
    }

    public void addData(List<T> list) {
        addData(this.list.size(), list);
    }

    public void addData(int startPosition, List<T> list) {
        if (list == null) {
            return;
        }
        if (list.size() > 0) {
            // Notifying before addAll is what lets notifyRangeInserted count only the old rows. An
            // empty argument adds nothing but still clears isInit and calls dataChange.
            notifyRangeInserted(getTotalPositionByList(startPosition), list.size());
            this.list.addAll(startPosition, list);
            if (listCopy != null) {
                listCopy.addAll(startPosition, list);
            }
        }
        isInit = false;
        dataChange(this.list);
    }

    // 动态添加，添加到末尾
    public void addData(T data) {
        if (data == null) {
            return;
        }
        // Notified at the old end before the add. In dynamic mode the first equal element in
        // listCopy is removed before appending, which moves it to the end.
        notifyRangeInserted(getTotalPositionByList(list.size()), 1);
        list.add(data);
        if (listCopy != null) {
            listCopy.remove(data);
            listCopy.add(data);
        }
        isInit = false;
        dataChange(list);
    }

    // 刷新单个item
    public void refreshItem(T data) {
        // Found with equals; if the element is absent, only dataChange runs.
        int position = list.indexOf(data);
        if (position >= 0) {
            notifyItemChanged(getTotalPositionByList(position));
        }
        dataChange(list);
    }

    public void refreshItem(int position) {
        if (position >= 0) {
            notifyItemChanged(getTotalPositionByList(position));
        }
        dataChange(list);
    }

    // 使数据用listPosition的data替换
    public void setItem(T data, int listPosition) {
        // An out-of-range position returns at once, with no notification and no dataChange.
        if (listPosition >= 0 && listPosition < list.size()) {
            list.set(listPosition, data);
        } else {
            return;
        }
        notifyItemChanged(getTotalPositionByList(listPosition));
        dataChange(list);
    }

    // 全部清空
    public void clear() {
        list.clear();
        if (listCopy != null) {
            listCopy.clear();
        }
        notifyDataSetChanged();
        dataChange(list);
    }

    // 删除 listPosition
    public void remove(int listPosition) {
        // When listCopy and list differ in size, the argument is taken as a listCopy index (the
        // position that clicks report in dynamic mode) and mapped to list by element equality.
        if (listCopy != null && listCopy.size() != list.size()) {
            T temp = listCopy.get(listPosition);
            listPosition = list.indexOf(temp);
        }
        list.remove(listPosition);
        notifyRangeRemoved(getTotalPositionByList(listPosition), 1);
        dataChange(list);
    }

    // 按list中的位置删除
    private void removeListPosition(int listPosition) {
        // Takes a position in list directly, skipping the listCopy mapping of remove(int); the
        // swipe handler uses it because adapter positions follow list.
        list.remove(listPosition);
        notifyRangeRemoved(getTotalPositionByList(listPosition), 1);
        dataChange(list);
    }

    // 删除 data
    public void remove(T data) {
        int listPosition = list.indexOf(data);
        if (listPosition >= 0) {
            removeListPosition(listPosition);
        }
        dataChange(list);
    }

    // 删除列表
    public void remove(List<T> removeList) {
        if (removeList == null || removeList.size() == 0) {
            return;
        }
        // A contiguous run starting at the first element's index is notified as a range removal;
        // anything else refreshes everything. If that first element is absent, nothing is removed.
        int listPosition = list.indexOf(removeList.get(0));
        if (listPosition >= 0) {
            int removeCount = removeList.size();
            int oldSize = list.size();
            // The bound check keeps subList from throwing when the run would pass the end of the
            // list.
            boolean isRange = listPosition + removeCount <= oldSize
                    && list.subList(listPosition, listPosition + removeCount).equals(removeList);
            list.removeAll(removeList);
            // removeAll drops every equal element anywhere in the list, so the count is checked as
            // well. Example: [a, b, a] minus [a, b]: the run at 0 matches, but three elements go,
            // so the whole list is refreshed.
            if (isRange && oldSize - list.size() == removeCount) {
                notifyRangeRemoved(getTotalPositionByList(listPosition), removeCount);
            } else {
                notifyDataSetChanged();
            }
            dataChange(list);
        }
    }

    // 交换两个item的位置
    public void move(int listPositionStart, int listPositionEnd) {
        // Swaps the two elements and reports it as one move; for adjacent positions a swap and a
        // move give the same order.
        Collections.swap(list, listPositionStart, listPositionEnd);
        int totalPositionStart = getTotalPositionByList(listPositionStart);
        int totalPositionEnd = getTotalPositionByList(listPositionEnd);
        notifyItemMoved(totalPositionStart, totalPositionEnd);
        if (listCopy == null) {
            // 仅非动态添加适用
            notifyItemChanged(totalPositionStart);
            notifyItemChanged(totalPositionEnd);
        }
        dataChange(list);
    }

    // 添加头部
    public void addHeadViewTop(View headView, boolean isAnimate) {
        // Inserts after the existing headers, while the overloads without a position insert at
        // index 0, before them.
        addHeadView(headView, headViews.size(), isAnimate);
    }

    // 添加头部
    public void addHeadView(View headView) {
        addHeadView(headView, true);
    }

    // 添加头部
    public void addHeadView(View headView, boolean isAnimate) {
        addHeadView(headView, 0, isAnimate);
    }

    // 添加头部
    public void addHeadView(View headView, int position, boolean isAnimate) {
        if (headView != null && !headViews.contains(headView)) {
            // Null and duplicate views are ignored. isAnimate chooses between a single insert
            // notification at the header's position and a full refresh.
            headViews.add(position, headView);
            if (isAnimate) {
                notifyRangeInserted(position, 1);
            } else {
                notifyDataSetChanged();
            }
            headPositionList.add(position, headCount++);
        }
    }

    // 添加尾部
    public void addFootView(View footView) {
        if (footView != null && !footViews.contains(footView)) {
            // New footers go after the existing ones; null and duplicate views are ignored.
            notifyItemInserted(getListCount() + getHeadCount() + getFootCount());
            footViews.add(footView);
            footPositionList.add(footCount++);
        }
    }

    // 删除头部
    public void removeHeadView(int position) {
        if (position < 0 || position >= headViews.size()) {
            return;
        }
        notifyItemRemoved(position);
        headViews.remove(position);
        // The int argument selects the by-index remove overload, so the id list stays aligned with
        // headViews. headCount is not lowered, so ids stay unique.
        headPositionList.remove(position);
    }

    // 删除头部
    public void removeHeadView(View headView) {
        if (headView != null) {
            // indexOf returns -1 for an unknown view, which the range check in removeHeadView
            // ignores.
            removeHeadView(headViews.indexOf(headView));
        }
    }

    // 删除尾部
    public void removeFootView(int position) {
        if (position < 0 || position >= footViews.size()) {
            return;
        }
        // Example: with 2 headers and 5 rows, footer 0 is at total position 7.
        notifyItemRemoved(getListCount() + getHeadCount() + position);
        footViews.remove(position);
        footPositionList.remove(position);
    }

    // 删除尾部
    public void removeFootView(View footView) {
        if (footView != null) {
            removeFootView(footViews.indexOf(footView));
        }
    }

    public void removeItemView(View view) {
        // Views that are neither a header nor a footer are ignored.
        if (headViews.contains(view)) {
            removeHeadView(view);
        } else if (footViews.contains(view)) {
            removeFootView(view);
        }
    }

    public void matchGridLayout(final GridLayoutManager gridLayoutManager) {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with a span count of 3, a header takes 3 spans and each data row takes
                // 1.
                if (isSingleLine(position)) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
    }

    protected void onDataChange(List<T> data) {

    }

    protected void onRemoved(int positionStart, int itemCount) {

    }

    // 默认内容空布局
    @LayoutRes
    protected int getEmptyLayoutId() {
        // 0 means there is no empty layout; if setEmptyView was also not given a view, an empty
        // list shows no empty row.
        return 0;
    }

    protected RecyclerTouchListener getDefaultRecyclerTouchListener() {
        return new RecyclerTouchListener() {

            @Override
            public void onTouchMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Adapter positions include headers, so the header count is subtracted before
                // calling move.
                int listPositionStart = getListPositionByTotal(viewHolder.getAdapterPosition());
                int listPositionEnd = getListPositionByTotal(target.getAdapterPosition());
                move(listPositionStart, listPositionEnd);
            }

            @Override
            public void onTouchSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                removeListPosition(getListPositionByTotal(viewHolder.getAdapterPosition()));
            }
        };
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * RecyclerHeadFootI interface function
     **/
    @Override
    public void addFootViewI(View view) {
        addFootView(view);
    }

    @Override
    public void removeFootViewI(View view) {
        removeFootView(view);
    }

    @Override
    public void addHeadViewI(View view) {
        addHeadView(view);
    }

    @Override
    public void removeHeadViewI(View view) {
        removeHeadView(view);
    }

    @Override
    public int getHeadCountI() {
        return getHeadCount();
    }

    @Override
    public int getFootCountI() {
        return getFootCount();
    }

    @Override
    public int getCountI() {
        return getListCount();
    }

    @Override
    public void setList(List<T> list) {
        setData(list);
    }

    @Override
    public void addList(List<T> list) {
        addData(list);
    }

}
