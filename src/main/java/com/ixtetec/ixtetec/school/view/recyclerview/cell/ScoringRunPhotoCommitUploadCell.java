/*
 * Renders the add-photo slot in a photo-commit list. A tap on the item reports the cell's adapter
 * position to a CellListener, which is expected to start the upload or picker flow. The String
 * data is not read during binding.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.databinding.ItemScoringRunPhotoCommitUploadBinding;
import com.ixtetec.ixtetec.other.listener.CellListener;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

public class ScoringRunPhotoCommitUploadCell extends RVBaseCell<String> {
    /**
     * May be null, in which case taps are ignored.
     */
    private CellListener<Integer> mListener;

    public ScoringRunPhotoCommitUploadCell(String s, CellListener<Integer> listener) {
        super(s);
        mListener = listener;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_scoring_run_photo_commit_upload;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ItemScoringRunPhotoCommitUploadBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding == null) return;

        // The listener is replaced on each bind. The position it reports is the one captured at
        // this bind, not the adapter's current position at tap time.
        binding.clItem.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View view) {
                if (mListener != null) {
                    mListener.itemOnClick(position);
                }
            }
        });
    }
}
