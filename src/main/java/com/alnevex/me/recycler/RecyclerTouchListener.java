package com.alnevex.me.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives drag moves and swipes from RecyclerTouchCallback, so the list owner can reorder or
 * remove adapter items.
 */
public interface RecyclerTouchListener {
        void onTouchMove(@NonNull RecyclerView recyclerView,
                         @NonNull RecyclerView.ViewHolder viewHolder,
                         @NonNull RecyclerView.ViewHolder target);

        void onTouchSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction);

    }
