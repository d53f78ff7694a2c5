/*
 * A single tappable course tag card with rounded corners. Load sets the title and starts loading
 * the tag's course image. setLastItem switches between two separator views. Taps are forwarded,
 * with the loaded TagData, to the listener set by the parent list.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

/**
 * 课程标签
 */
public class UICourseTagListItem extends IxtetecRelativeLayout {

    private IxtetecRoundRelativeLayout mViewRoot;

    private IxtetecImageView mImg;
    private TextView mTitle;
    private View mViewIn;
    private View mViewIn1;

    private TagData mTagData;
    private int mStaType;

    private OnItemClickListener mItemClickListener = null;

    public UICourseTagListItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_course_tag_list_item, null);

        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewRoot = mView.findViewById(R.id.course_tag_list_item_root);
        mImg = mView.findViewById(R.id.course_tag_list_item_img);
        mTitle = mView.findViewById(R.id.course_tag_list_item_title);
        mViewIn = mView.findViewById(R.id.course_tag_list_item_in);
        mViewIn1 = mView.findViewById(R.id.course_tag_list_item_in1);
    }

    private void init() {
        mView.setOnClickListener(OnClick);

        // The radius is converted from dp to pixels so the rounding matches across screen
        // densities.
        int radius = DisplayUtils.dip2px(5.0f);
        mViewRoot.setRadius(radius, radius, radius, radius);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void OnClick(TagData data);
    }

    /**
     * Forwards the tag from the latest Load, which is null if Load was never called or got null;
     * with no listener set the tap is ignored.
     */
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (null == mItemClickListener) {
                return;
            }
            mItemClickListener.OnClick(mTagData);
        }
    };

    public void Load(int staType, TagData data) {
        mStaType = staType;
        mTagData = data;
        if(null == data) {
            return;
        }

        mTitle.setText(data.title);

        // Clearing the bitmap first stops a reloaded card from showing its previous image while
        // the new one loads.
        mImg.setImageBitmap(null);
        // The 100 ms delay lets layout run so the measured width is available; the request asks
        // for three times it, e.g. 300 px for a 100 px view. mTagData is read when the task runs,
        // so a second Load within 100 ms uses the newer tag.
        mImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                VolleyHttp.loadImageWithWidth(mImg, mTagData.courseImg, mImg.getMeasuredWidth() * 3);
            }
        }, 100);
    }

    /**
     * true shows mViewIn1 and hides mViewIn, false the reverse, so exactly one of the two is
     * visible.
     */
    public void setLastItem(boolean b) {
        mViewIn.setVisibility(b ? GONE : VISIBLE);
        mViewIn1.setVisibility(b ? VISIBLE : GONE);

    }
}
