/*
 * Shows a titled row of course tags and opens a course list fragment when a tag is tapped. Load
 * stores the staType, the tag list and a per-tag count map, then adds one UICourseTagListItem for
 * each tag whose count for that staType is at least 1. The row hides itself when nothing
 * qualifies. Every item shares one click listener that passes the stored state to the new
 * fragment, so Load must run before any click.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 课程标签
 */
public class UICourseTagList extends IxtetecRelativeLayout {

    private TextView mViewTitle;
    private LinearLayout mViewCourseTags;

    private ArrayList<TagData> mTags;
    /**
     * Keyed first by tag id, then by staType, giving a count; for example mCounts.get(5).get(2) is
     * the count of tag 5 for staType 2.
     */
    private Map<Integer, Map<Integer, Integer>> mCounts;
    private int mStaType;

    public UICourseTagList(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_course_tag_list, null);

        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewTitle = mView.findViewById(R.id.course_tag_list_title);
        mViewCourseTags = mView.findViewById(R.id.course_tag_list_scroll);
    }

    private void init() {
    }

    /**
     * 标签点击
     */
    private UICourseTagListItem.OnItemClickListener OnItemClick = new UICourseTagListItem.OnItemClickListener() {
        @Override
        public void OnClick(TagData data) {
            FragmentCourseList f = new FragmentCourseList();
            Bundle bundle = new Bundle();
            bundle.putInt("type", mStaType);
            // Collects the id of every tag passed to Load, including tags that were skipped for
            // having no count, not only the tapped one.
            ArrayList<Integer> tagIds = new ArrayList<>();
            for(TagData tagData : mTags) {
                tagIds.add(tagData.tagId);
            }
            bundle.putIntegerArrayList("tagIds", tagIds);
            // The cast means Load must be given a HashMap for counts; any other Map type makes
            // this click throw ClassCastException.
            bundle.putSerializable("counts", (HashMap<Integer, Map<Integer, Integer>>) mCounts);
            // A null tag leaves the bundle without a tagId key.
            if(data != null) {
                bundle.putInt("tagId", data.tagId);
            }
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

    public void Load(int staType, ArrayList<TagData> tags, Map<Integer, Map<Integer, Integer>> counts) {
        mStaType = staType;
        mTags = tags;
        mCounts = counts;
        // Clearing first lets Load be called again without stacking old items, and leaves no stale
        // children when the row is hidden below.
        mViewCourseTags.removeAllViews();
        if(null == mTags || counts == null) {
            setVisibility(GONE);
            return;
        }

        UICourseTagListItem viewCourse = null;
        for(TagData data : mTags) {
            // A tag with parent -1 supplies the heading; if several do, the last one wins, and
            // that tag can still become an item.
            if (data.parent == -1) {
                // 标题
                mViewTitle.setText(data.title);
            }

            Map<Integer, Integer> tagCounts = mCounts.get(data.tagId);
            if(tagCounts == null) {
                continue;
            }

            Integer count = tagCounts.get(mStaType);
            // Missing, zero or negative counts for this staType skip the tag.
            if(count == null || count < 1) {
                continue;
            }

            viewCourse = new UICourseTagListItem(mContext, mOwner);
            viewCourse.Load(mStaType, data);
            // Each new item is first marked as not last; after the loop only the final one created
            // is switched.
            viewCourse.setLastItem(false);
            viewCourse.setItemClickListener(OnItemClick);
            mViewCourseTags.addView(viewCourse);
        }

        if(viewCourse != null) {
            viewCourse.setLastItem(true);
        }

        if(mViewCourseTags.getChildCount() > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
