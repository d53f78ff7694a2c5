/*
 * An expandable list whose group headers are plain text and whose children are string rows, each
 * with a left drag handle and a right icon. The constructor attaches an ItemTouchHelper to the
 * RecyclerView. A drag started from the handle of a view-type -9 holder reaches onTouchMove, which
 * hands the flat adapter positions of the dragged and target rows to moveChild. Children of group
 * 0 get the sub drawable on the right, and children of other groups get the add drawable. Every
 * right icon is registered as a child click tagged CLICK_right.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.adapter.ExpandRecyclerAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.alnevex.me.recycler.RecyclerTouchCallback;
import com.alnevex.me.recycler.RecyclerTouchListener;
import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;

public class CustomRingFunctionAdapter extends ExpandRecyclerAdapter<String, String> {
    /**
     * The constructor creates this helper, and the handle's touch listener uses it to start drags,
     * so both must refer to the same instance.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Click id that setChildClick attaches to the right icon, so the click handler can tell which
     * view in the row was pressed.
     */
    public static final int CLICK_right = 0;

    public CustomRingFunctionAdapter(RecyclerView recyclerView) {
        RecyclerTouchCallback recyclerTouchCallback = new RecyclerTouchCallback(false, false);
        itemTouchHelper = new ItemTouchHelper(recyclerTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerTouchCallback.setRecyclerTouchListener(new RecyclerTouchListener() {
            @Override
            public void onTouchMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Both positions are flat adapter positions that count group header rows, not
                // indexes within a group.
                int startPosition = viewHolder.getAdapterPosition();
                int endPosition = target.getAdapterPosition();
                moveChild(startPosition, endPosition);
            }

            // Swipes are accepted by the listener interface but leave the data unchanged.
            @Override
            public void onTouchSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });

    }

    @Override
    public RecycleHolder onCreateHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        final Holder holder = new Holder(itemView);
        // Only holders created for view type -9 get the handle listener, so other rows cannot be
        // dragged.
        if (viewType == -9) {
            final View leftView = holder.itemView.findViewById(R.id.iv_left);
            leftView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A drag starts when the row's flat position is above 1, or when group 0 holds
                    // more than one child. For example, a row at position 1 cannot be dragged
                    // while group 0 has a single child.
                    if (holder.getAdapterPosition() > 1 || getChildList(0).size() > 1) {
                        itemTouchHelper.startDrag(holder);
                    }
                    // Returning false leaves the touch event unconsumed, so the view's normal
                    // touch handling still runs.
                    return false;
                }
            });
        }
        return holder;
    }

    @Override
    protected int getGroupLayoutId() {
        return R.layout.item_custom_ring;
    }

    @Override
    protected int geChildLayoutId(int viewType) {
        return R.layout.item_custom_ring_child;
    }

    @Override
    protected void setChildItemView(RecycleHolder holder, String model, final int groupPosition, final int position, int viewType) {
        Holder customHolder = (Holder) holder;
        UtilView.setTvText(customHolder.tvContent, model);
        if (groupPosition == 0) {
            customHolder.ivRight.setVisibility(View.VISIBLE);
            customHolder.ivLeft.setVisibility(View.VISIBLE);
            // Both branches show both icons and differ only in the right drawable, which is chosen
            // by whether the child belongs to group 0.
            customHolder.ivRight.setImageResource(R.drawable.sub);
        } else {
            customHolder.ivRight.setVisibility(View.VISIBLE);
            customHolder.ivLeft.setVisibility(View.VISIBLE);
            customHolder.ivRight.setImageResource(R.drawable.add);
        }
        setChildClick(customHolder.ivRight, CLICK_right, groupPosition, position);
    }

    @Override
    protected void setGroupItemView(RecycleHolder holder, String model, int position) {
        // The group row's root view is cast directly, so the group layout's root must be a
        // TextView.
        TextView tv = (TextView) holder.itemView;
        tv.setText(model);
    }

    /**
     * Looks up the child row's three views once, when the holder is created.
     */
    private class Holder extends RecycleHolder {
        private ImageView ivLeft;
        private ImageView ivRight;
        private TextView tvContent;

        private Holder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivLeft = itemView.findViewById(R.id.iv_left);
            ivRight = itemView.findViewById(R.id.iv_right);
        }
    }


}
