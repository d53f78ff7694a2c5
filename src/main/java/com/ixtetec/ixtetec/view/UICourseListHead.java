/*
 * Header row for the course list: it shows a tag's title and shows the description only when
 * StringUtil.isValid accepts it, hiding that row otherwise.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UICourseListHead extends IxtetecRelativeLayout {
    private TextView mViewTitle;
    private TextView mViewDesc;

    /**
     * The tag last passed to Load, which may be null.
     */
    private TagData mTagData;

    public UICourseListHead(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_course_list_head, null);
        addView(mView);
        findView();
        init();
    }

    private void findView(){
        mViewTitle = mView.findViewById(R.id.course_list_head_title);
        mViewDesc = mView.findViewById(R.id.course_list_head_desc);
    }

    private void init(){
    }

    public void Load(TagData tagData){
        mTagData = tagData;
        // A null tag leaves the texts already shown unchanged.
        if (mTagData == null) return;
        mViewTitle.setText(mTagData.title);
        if (StringUtil.isValid(mTagData.desc)){
            mViewDesc.setText(mTagData.desc);
            mViewDesc.setVisibility(VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so a missing description takes no space.
            mViewDesc.setVisibility(GONE);
        }
    }
}
