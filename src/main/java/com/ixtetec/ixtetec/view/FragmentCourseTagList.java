/*
 * Lists the course tag groups for one sport type, one UICourseTagList row per top-level tag. init
 * runs 300 ms after creation: it sets the title from the type, requests counts through
 * GetTagCount, attaches the adapter and registers the two listeners. A count reply goes to
 * RefreshCourse, which groups tags under their top-level tag, sorts them and drops groups with no
 * courses. A tag list reply triggers a fresh count request. A failed reply of either kind retries
 * after 3 s with no limit. onDestroyView cancels the pending init and unregisters both listeners.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FragmentCourseTagList extends IxtetecFragment
{
    private UIHead mViewHead;
    private ListView mViewListView;

    private int mStaType = 0;
    /**
     * Each inner list holds the kept tags that share one top-level tag; a group appears only if
     * that top-level tag was itself kept.
     */
    private ArrayList<ArrayList<TagData>> mTags = new ArrayList<>();
    /**
     * Tag id to (sport type to count); the same map is passed to every row.
     */
    private Map<Integer, Map<Integer, Integer>> mTagCounts = new HashMap<>();

    private LogicSport.Listener mSportListener = new LogicSport.Listener()
    {
        @Override
        public void OnGetTagCourseCount(int code, String mag, Map<Integer, Map<Integer, Integer>> counts)
        {
            // Any nonzero code schedules another request 3 s later; nothing caps the number of
            // retries.
            if (code != 0)
            {
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetTagCount();
                    }
                }, 3000);
                return;
            }

            RefreshCourse(counts);
        }
    };

    private LogicMine.Listener mMineListener = new LogicMine.Listener()
    {
        @Override
        public void OnGetTag(int code, String msg)
        {
            if (code != 0)
            {
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogicMgr.Get(LogicMine.class).SendGetTag();
                    }
                }, 3000);
                return;
            }

            GetTagCount();
        }
    };

    private BaseAdapter mAdapter = new BaseAdapter()
    {
        @Override
        public boolean isEnabled(int position) {
            // Rows never act as ListView items; any interaction happens inside the row view.
            return false;
        }

        @Override
        public int getCount() {
            return mTags.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < mTags.size())
            {
                return mTags.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // Each row is a RelativeLayout wrapper; its tag string marks whether child 0 is
                // already a UICourseTagList.
                convertView = new RelativeLayout(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.WRAP_CONTENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
            }

            RelativeLayout parentView = (RelativeLayout)convertView;

            Object tag = parentView.getTag();

            if (mTags.size() > position)
            {
                UICourseTagList view = null;
                // The wrapper's tag and the child's tag are different strings; only the wrapper's
                // tag is checked here.
                if (tag != null && ((String)tag).equals("UICourseTagList"))
                {
                    view = (UICourseTagList)parentView.getChildAt(0);
                }
                if (view == null)
                {
                    view = new UICourseTagList(mContext, FragmentCourseTagList.this);
                    view.setTag("UICourseTagListView");

                    parentView.removeAllViews();
                    parentView.addView(view);
                    parentView.setTag("UICourseTagList");
                }

                // Load runs on every bind, so a recycled row switches to the group at its new
                // position.
                view.Load(mStaType, mTags.get(position), mTagCounts);
            }
            else
            {
                // Only reached when the position is beyond mTags, which leaves the wrapper empty.
                parentView.removeAllViews();
            }

            return parentView;
        }
    };

    private final Runnable mInitRunnable = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.ixtetec_fragment_course_tag_list, null);
        mContext = getActivity();

        Bundle b = getArguments();
        // Without a type, mStaType stays 0, which falls to the default fitness title.
        if (b != null && b.containsKey("type"))
        {
            mStaType = b.getInt("type");
        }

        StatusUtils.setStatusFontColor(getActivity(), true);

        findView();

        mView.postDelayed(mInitRunnable, 300);
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if (!hidden)
        {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    private void findView()
    {
        mViewHead = (UIHead) mView.findViewById(R.id.course_tag_list_head);
        mViewListView = (ListView) mView.findViewById(R.id.course_tag_list_listview);
    }

    private void init()
    {
        mViewHead.setOnClickButtonListener(OnHead);

        switch (mStaType)
        {
            // 1 to 4 map to run, walk, bike and yoga, 9999 to all, and any other value to fitness.
            case 1:
                mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_course_run));
                break;
            case 2:
                mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_course_walk));
                break;
            case 3:
                mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_course_bike));
                break;
            case 4:
                mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_course_yoga));
                break;
            case 9999:
                mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_course_all));
                break;
            default:
                mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_course_fitness));
                break;
        }

        // The request goes out before the listeners are added on the lines below.
        GetTagCount();

        mViewListView.setAdapter(mAdapter);

        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
    }

    private void GetTagCount()
    {
        Map<Integer, TagData> tags = LogicMgr.Get(LogicMine.class).getTags();

        ArrayList<Integer> tagArr = new ArrayList<>();
        if (tags != null)
        {
            for (TagData data : tags.values()) {
                // Only tags with train equal to 1 are included in the count request.
                if (data.train != 1)
                    continue;

                tagArr.add(data.tagId);
            }
        }
        ArrayList<Integer> sports = new ArrayList<>();
        sports.add(mStaType);
        LogicMgr.Get(LogicSport.class).SendGetTagCourseCount(sports, tagArr);
    }

    private void RefreshCourse(Map<Integer, Map<Integer, Integer>> counts)
    {
        mTagCounts.clear();
        mTags.clear();

        // Counts are stored before filtering, so rows also see counts for tags that are later
        // removed.
        mTagCounts.putAll(counts);

        ArrayList<TagData> tmpTags = new ArrayList<>();
        for (Integer id : counts.keySet())
        {
            Map<Integer, Integer> data = counts.get(id);

            TagData tagData = LogicMgr.Get(LogicMine.class).getTags().get(id);
            if (data == null || tagData == null)
                continue;

            // Top-level tags are kept whatever their count, so their children have a group to
            // join; a child needs a count of at least 1 for this type.
            if (tagData.parent == -1 || (data.containsKey(mStaType) && data.get(mStaType) >= 1))
            {
                tmpTags.add(tagData);
            }
        }

        // Ascending by sort, so groups follow their top-level tag's order and members within a
        // group follow their own order.
        Collections.sort(tmpTags, new Comparator<TagData>() {
            @Override
            public int compare(TagData o1, TagData o2) {
                return Integer.compare(o1.sort, o2.sort);
            }
        });

        Map<Integer, ArrayList<TagData>> tagsMarp = new HashMap<>();
        for (TagData tag : tmpTags)
        {
            // The group key is the tag's own id for a top-level tag, and its parent's id
            // otherwise.
            int parent = tag.parent == -1 ? tag.tagId : tag.parent;

            ArrayList<TagData> tagArr = null;
            if (!tagsMarp.containsKey(parent))
            {
                tagArr = new ArrayList<>();
                tagsMarp.put(parent, tagArr);
            }
            else
            {
                tagArr = tagsMarp.get(parent);
            }
            // A group enters mTags when its top-level tag is reached; children that sort earlier
            // are already in the same list object.
            if (parent == tag.tagId)
            {
                mTags.add(tagArr);
            }
            tagArr.add(tag);
        }

        // Iterating backwards lets remove(i) skip no unvisited entries. The counts of every member
        // are summed: a parent with 0 and children with 2 and 3 gives 5 and is kept, while a lone
        // parent with 0 is removed.
        for (int i = mTags.size() - 1; i >= 0 ; --i)
        {
            ArrayList<TagData> tagArr = mTags.get(i);

            int c = 0;
            for (TagData tag : tagArr)
            {
                Map<Integer, Integer> typeCounts = counts.get(tag.tagId);
                if (typeCounts == null)
                    continue;
                Integer typeCount = typeCounts.get(mStaType);
                if (typeCount == null)
                    continue;
                c += typeCount;
            }

            if (c < 1)
                mTags.remove(i);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView()
    {
        // Only the init runnable is cancelled here; retry runnables posted by the listeners are
        // not.
        mView.removeCallbacks(mInitRunnable);
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroyView();
    }

}
