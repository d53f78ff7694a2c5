/*
 * Shows one message attachment as a small type icon chosen from the end of its name or address,
 * and opens it on tap. The constructor keeps the owning fragment so that download callbacks can
 * reach its activity. A tap downloads the file with VolleyHttp and shows a progress dialog while
 * it runs. When the download finishes, openFile picks a viewer intent by the same suffix rules
 * used for the icon.
 */
package com.ixtetec.ixtetec.school.view.recyclerview.cell;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.databinding.ItemImgBinding;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.Locale;

public class SchoolMessageFileCell extends RVBaseCell<String> {

    /**
     * Used only inside the download callbacks, to get the activity that hosts the progress dialog
     * and starts the viewer.
     */
    private IxtetecFragment mOwner;

    public SchoolMessageFileCell(IxtetecFragment owner, String s) {
        super(s);
        mOwner = owner;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_img;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        ItemImgBinding binding = DataBindingUtil.bind(holder.itemView);
        if (binding == null) return;
        Context context = binding.getRoot().getContext();
        // -1 means no known suffix. The match is a case-sensitive endsWith, so "a.docx" takes the
        // Word icon, while a name ending in "png" matches nothing and stays at -1.
        int imgRes = -1;
        if (mData.endsWith("pdf")){
            imgRes = R.mipmap.ic_pdf;
        } else if (mData.endsWith("doc") || mData.endsWith("docx")){
            imgRes = R.mipmap.ic_word;
        } else if (mData.endsWith("xls")){
            imgRes = R.mipmap.ic_excel;
        }else if (mData.endsWith("jpg")){
            imgRes = R.mipmap.ic_jpg;
        }
        // Views are recycled, so both the image and the listener must be cleared. Without this, a
        // view last bound to a PDF would keep that icon and its click handler.
        if (imgRes== -1){
            binding.ivImage.setImageDrawable(null);
            binding.ivImage.setOnClickListener(null);
            return;
        }
        // The cast only holds while the image view is the item's root, sitting directly in the
        // RecyclerView.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) binding.ivImage.getLayoutParams();
        params.height = DensityUtil.dip2px(context, 32);
        params.width = DensityUtil.dip2px(context, 32);
        binding.ivImage.setLayoutParams(params);
        binding.ivImage.setImageResource(imgRes);
        binding.ivImage.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View view) {
                // mData is handed to the downloader as the source. The callbacks below drive the
                // progress dialog and then the open step.
                VolleyHttp.loadFile(mData, new VolleyHttp.FileCallBack() {
                    @Override
                    public void back(String path) {
                        // The dialog closes before the activity check, so it is not left open when
                        // the fragment has been detached.
                        Loading.Close();
                        Context activity = mOwner.getActivity();
                        // getActivity returns null once the fragment is detached, for example
                        // after the user leaves during a long download.
                        if (activity == null) return;
                        openFile(activity, path);
                    }

                    @Override
                    public void progress(float progress) {
                        // Each progress call shows the dialog again with the value formatted to
                        // two decimals, so 0.5 reads "0.50".
                        Loading.Show(mOwner.getActivity(), String.format(Locale.getDefault(),"下载文件中...%.2f",progress));
                    }
                });
            }
        });
    }

    /**
     * Uses the same suffix rules as the icon, applied to the attachment's name. Any other suffix
     * shows a "not supported" tip instead of starting an activity.
     */
    private void openFile(Context context, String path){
        Intent intent = null;
        // the file cache names downloads without their suffix, so the attachment's own name decides
        if (mData.endsWith("pdf")){
            intent = FileUtils.getPdfFileIntent(path);
        } else if (mData.endsWith("doc") || mData.endsWith("docx")){
            intent = FileUtils.getWordFileIntent(path);
        } else if (mData.endsWith("xls")){
            intent = FileUtils.getExcelFileIntent(path);
        }else if (mData.endsWith("jpg")){
            intent = FileUtils.getImageFileIntent(path);
        }
        if (intent == null) {
            Tips.Show(context, "不支持打开此文件类型");
        } else {
            context.startActivity(intent);
        }
    }
}
