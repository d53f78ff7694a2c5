/*
 * Lists media directories, each with a thumbnail of its first file, a title, a count label and a
 * mark on the current directory. A tap writes the directory name to the view model's
 * selectDirectory. setCurrentDirectory moves the mark by storing the name and refreshing every
 * row.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemMediaPickerDirectoryBinding;
import com.ixtetec.ixtetec.handler.RecyclerViewBitmapHandler;
import com.ixtetec.ixtetec.logic.data.MediaDirectoryData;
import com.ixtetec.ixtetec.logic.data.MediaFileData;
import com.ixtetec.ixtetec.logic.viewmodel.MediaPickerViewModel;
import com.ixtetec.ixtetec.proxy.OnStandardClick;

import java.util.List;

public class MediaPickerDirectoriesAdapter extends BaseRecycleAdapter<MediaDirectoryData> {
    private RecyclerViewBitmapHandler mBitmapHandler;
    private MediaPickerViewModel mViewModel;
    private Context mContext;
    private Handler mainHandler;
    /**
     * Compared by name with each row's directory name; while it is null, no row is marked.
     */
    private String mCurrentDirectory;

    public MediaPickerDirectoriesAdapter(Context context, MediaPickerViewModel vm) {
        mBitmapHandler = new RecyclerViewBitmapHandler(context);
        mContext = context;
        mViewModel = vm;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setData(List<MediaDirectoryData> list) {
        // Thumbnails cached under the old first-file paths are cleared before the new directories
        // bind.
        mBitmapHandler.clearCache();
        super.setData(list);
    }

    public void setCurrentDirectory(String directory) {
        mCurrentDirectory = directory;
        notifyDataChange();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_media_picker_directory;
    }

    @Override
    protected void setItemView(RecycleHolder holder, MediaDirectoryData data, final int position, int viewType) {
        ItemMediaPickerDirectoryBinding binding = DataBindingUtil.bind(holder.itemView);
        if (data == null) {
            return;
        }

        // The directory must have a first file; its type selects image (0) or other (1) loading,
        // and its path is the cache key.
        int type = data.getFirstOne().getType() == MediaFileData.Type.Image ? 0 : 1;
        String key = data.getFirstOne().getPath();

        mBitmapHandler.loadBitmap(binding.ivImage, position, type, key, new RecyclerViewBitmapHandler.Callback() {
            @Override
            public void finish(int index, Bitmap bitmap) {
                mainHandler.post(() -> {
                    // A result is applied only while the view's tag still equals the position it
                    // was loaded for.
                    int i = (int) binding.ivImage.getTag();
                    if (index == i) {
                        binding.ivImage.setImageBitmap(bitmap);
                    }
                });
            }
        });

        binding.tvTitle.setText(data.getDirectoryName());

        // A directory whose name is exactly this literal gets the video-count string and all
        // others get the photo-count string, each formatted with getMediasCount.
        if(data.getDirectoryName().equals("视频")) {
            binding.tvSubtitle.setText(String.format(mContext.getString(R.string.ixtetec_videos_count), data.getMediasCount()));
        } else {
            binding.tvSubtitle.setText(String.format(mContext.getString(R.string.ixtetec_photo_count), data.getMediasCount()));
        }

        if(data.getDirectoryName().equals(mCurrentDirectory)) {
            binding.ivSelected.setVisibility(View.VISIBLE);
        } else {
            binding.ivSelected.setVisibility(View.GONE);
        }

        binding.getRoot().setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // setValue is LiveData's main-thread setter, and click listeners run on the main
                // thread.
                mViewModel.selectDirectory.setValue(data.getDirectoryName());
            }
        });

    }
}
