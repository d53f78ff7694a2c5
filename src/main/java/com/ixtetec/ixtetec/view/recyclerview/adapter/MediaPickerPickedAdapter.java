/*
 * Shows the picked media as thumbnails, each with a delete button and a browse tap reported
 * through Callback. setData diffs against the list on screen by file path, so additions and
 * removals are dispatched as item-level changes instead of a full refresh. Thumbnails are decoded
 * synchronously during each bind.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.alnevex.me.recycler.DiffCallback;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemMediaPickerPickedBinding;
import com.ixtetec.ixtetec.logic.data.MediaFileData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerPickedAdapter extends BaseRecycleAdapter<MediaFileData> {
    public interface Callback {
        void onDelete(MediaFileData data);
        void onBrowse(ImageView imageView, Bitmap bitmap, MediaFileData data);
    }

    @Override
    public void setData(List<MediaFileData> list) {
        // Only item identity is overridden here; content comparison is left to DiffCallback.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback<MediaFileData>(this.list, list) {

            @Override
            public boolean areItemsTheSame(MediaFileData oldItem, MediaFileData newItem, int oldItemPosition, int newItemPosition) {
                return oldItem.getPath().equals(newItem.getPath());
            }
        });

        // Copied and stored before dispatch so that rebinds read the new list.
        this.list = new ArrayList<>(list);
        diffResult.dispatchUpdatesTo(this);
    }

    private RecyclerView mRecyclerView;
    private final Context mContext;
    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public MediaPickerPickedAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_media_picker_picked;
    }

    @Override
    protected void setItemView(RecycleHolder holder, MediaFileData model, final int position, int viewType) {
        ItemMediaPickerPickedBinding binding = DataBindingUtil.bind(holder.itemView);
        Bitmap bitmap;
        if (model.getType() == MediaFileData.Type.Image) {
            // Decoded on the binding thread on every bind; this adapter keeps no cache.
            bitmap = ImageUtils.getLocalBitmapThumb(mContext, model.getPath());
        } else {
            bitmap = ImageUtils.getLocalVideoBitmapThumb(mContext, model.getPath());
        }

        binding.ivImage.setImageBitmap(bitmap);
        binding.ivDelete.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // position is the one captured at bind time, and the row is removed locally before
                // the owner is told of the deletion.
                remove(position);
                if(mCallback != null) {
                    mCallback.onDelete(model);
                }
            }
        });

        binding.getRoot().setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                if (mCallback != null) {
                    // Passes the same bitmap that this bind put into the row.
                    mCallback.onBrowse(binding.ivImage, bitmap, model);
                }
            }
        });
    }
}
