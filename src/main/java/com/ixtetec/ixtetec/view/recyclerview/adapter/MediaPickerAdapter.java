/*
 * Shows a grid of media files, each with a thumbnail, a pick checkbox and a 1-based pick number,
 * and reports picks and taps through Callback. The caller sends picks back with setPickedNumbers,
 * which diffs the unchanged list against itself. DiffUtil then rebinds, with a payload, only the
 * rows whose pick state or number may have moved. A full bind loads the thumbnail and video
 * duration through RecyclerViewBitmapHandler, while a payload bind only refreshes the checkbox and
 * number. View updates from bitmap results are posted to the main looper.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.alnevex.me.recycler.DiffCallback;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemMediaPickerBinding;
import com.ixtetec.ixtetec.handler.RecyclerViewBitmapHandler;
import com.ixtetec.ixtetec.logic.data.MediaFileData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaPickerAdapter extends BaseRecycleAdapter<MediaFileData> {

    /**
     * Bitmap results are posted through this handler so that views are only touched on the main
     * looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onPick(Bitmap bitmap, MediaFileData data, boolean isChecked);
        void onBrowse(ImageView imageView, Bitmap bitmap, MediaFileData data);
    }

    private RecyclerViewBitmapHandler mBitmapHandler;
    private RecyclerView mRecyclerView;
    Callback mCallback;

    /**
     * Picks as of the last payload built; compared by size with mNewPickedList to tell whether a
     * pick was removed.
     */
    private List<MediaFileData> mPickedList = new ArrayList<>();
    /**
     * Latest picks from setPickedNumbers, in pick order; a row's pick number is its index here
     * plus one.
     */
    private List<MediaFileData> mNewPickedList = new ArrayList<>();

    public MediaPickerAdapter(RecyclerView recyclerView, Callback callback) {
        mBitmapHandler = new RecyclerViewBitmapHandler(recyclerView.getContext());
        mRecyclerView = recyclerView;
        mCallback = callback;
    }

    @Override
    public void setData(List<MediaFileData> list) {
        // Cached bitmaps are dropped on every call, including the re-diff that setPickedNumbers
        // triggers.
        mBitmapHandler.clearCache();

        // The old side is this.list before it is reassigned below, so the diff runs from the rows
        // on screen to the new ones.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback<MediaFileData>(this.list, list) {
            @Override
            public boolean areItemsTheSame(MediaFileData oldItem, MediaFileData newItem, int oldItemPosition, int newItemPosition) {
                return oldItem.getPath().equals(newItem.getPath());
            }

            @Override
            public boolean areContentsTheSame(MediaFileData oldData, MediaFileData newData, int oldItemPosition, int newItemPosition) {
                // With no picks, every row reports changed, so each one gets a payload and its
                // checkbox is cleared.
                if(mNewPickedList.isEmpty()) {
                    return false;
                }

                boolean isChecked;

                // A longer old list means a pick was removed, so membership comes from the old
                // list, otherwise from the new one; rows in the longer list report changed, e.g.
                // picks [A,B,C] then [A,C] rebind A, B and C, so B unchecks and C drops from 3 to
                // 2.
                if (mPickedList.size() > mNewPickedList.size()) {
                    isChecked = mPickedList.contains(oldData);
                } else {
                    isChecked = mNewPickedList.contains(oldData);
                }

                return !isChecked;
            }

            @Nullable
            @Override
            public Object getChangePayload(MediaFileData oldData, MediaFileData newData, int oldItemPosition, int newItemPosition) {
                // The payload is [isChecked, index + 1]; an unpicked row gets [false, 0] because
                // indexOf returns -1, while picks [A,C] give C [true, 2].
                boolean newDataIsChecked = mNewPickedList.contains(newData);
                int newDataCheckedIndex = mNewPickedList.indexOf(newData) + 1;
                List<Object> params = new ArrayList<>();
                params.add(newDataIsChecked);
                params.add(newDataCheckedIndex);
                // The pick list is promoted here, so the next setPickedNumbers compares against
                // these picks.
                mPickedList = mNewPickedList;
                return params;
            }
        });

        // Reassigned after the diff but before dispatch, so rebinds read the new list.
        this.list = new ArrayList<>(list);
        diffResult.dispatchUpdatesTo(this);
    }

    public void setPickedNumbers(List<MediaFileData> list) {
        // Copied so that the caller's list is not shared; diffing the same list against itself
        // leaves areContentsTheSame to decide which rows rebind.
        mNewPickedList = new ArrayList<>(list);
        setData(this.list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_media_picker;
    }

    @Override
    protected void setItemView(RecycleHolder holder, MediaFileData model, final int position, int viewType) {
        ItemMediaPickerBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding == null || model == null) {
            return;
        }

        // 0 for images and 1 for any other type; passed to the bitmap handler along with the path.
        int type = model.getType() == MediaFileData.Type.Image ? 0 : 1;

            boolean isChecked = mNewPickedList.contains(model);
            int index = mNewPickedList.indexOf(model) + 1;
            setCheckBoxView(binding, isChecked, model, index);

        // Clears any browse listener that a recycled view kept from its previous row.
        binding.getRoot().setOnClickListener(null);
        mBitmapHandler.loadBitmap(binding.ivImage, position, type, model.getPath(), new RecyclerViewBitmapHandler.Callback() {
            @Override
            public void finish(int index, Bitmap bitmap) {
                mainHandler.post(() -> {
                    // The tag is read as an Integer, and only a result whose index equals it is
                    // applied, so a late bitmap for a row the view no longer shows is dropped.
                    int i = (int) binding.ivImage.getTag();
                    if (index == i) {
                        binding.ivImage.setImageBitmap(bitmap);
                        if(model.getType() == MediaFileData.Type.Video) {
                            // time2MMss yields two parts, printed as zero-padded minutes and
                            // seconds, e.g. {3, 7} shows 03:07.
                            int[] time = DateUtils.time2MMss(model.getDuration());
                            String durationStr = String.format(Locale.getDefault(), "%02d:%02d", time[0], time[1]);
                            binding.tvDuration.setText(durationStr);
                            binding.tvDuration.setVisibility(View.VISIBLE);
                        } else {
                            binding.tvDuration.setVisibility(View.GONE);
                        }

                        // The browse listener is attached only after the bitmap arrives, so until
                        // then the row has no browse listener.
                        binding.getRoot().setOnClickListener(new OnStandardClick() {
                            @Override
                            public void click(View v) {
                                if (mCallback != null) {
                                    mCallback.onBrowse(binding.ivImage, bitmap, model);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void setItemView(RecycleHolder holder, MediaFileData model, int position, int viewType, List<Object> payloads) {
        ItemMediaPickerBinding binding = DataBindingUtil.bind(holder.itemView);
        // Only the first payload is read; it is the two-element list built in getChangePayload,
        // and the thumbnail is left untouched.
        ArrayList<Object> params = (ArrayList<Object>) payloads.get(0);
        boolean isChecked = (boolean) params.get(0);
        int index = (int) params.get(1);

        setCheckBoxView(binding, isChecked, model, index);
    }

    private void setCheckBoxView(ItemMediaPickerBinding binding, boolean isChecked, MediaFileData model, int index) {
        binding.tvPickedCount.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        binding.tvPickedCount.setText(String.valueOf(index));
        binding.checkbox.setChecked(isChecked);
        // The listener is replaced on every bind so that it captures this row's model and index.
        binding.checkbox.setOnCheckedChangeListener((buttonView, isChecked1) -> {
                // Only user presses report; setChecked during a bind also fires the previous
                // listener, and this check filters that out.
                if(!buttonView.isPressed())
                    return;

                if (mCallback != null) {
                mCallback.onPick(null, model, isChecked1);
                }
            // The label is reset to the values captured at bind time, so the shown number changes
            // only when setPickedNumbers rebinds the row.
            binding.tvPickedCount.setText(String.valueOf(index));
            binding.tvPickedCount.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
    }
}
