/*
 * Lets the user reorder the courses they have joined by dragging rows in a single-column
 * DragSortGridView, then saves the new order. InitData fetches the joined course ids from
 * LogicSport and sorts the courses by joinSort ascending, then by newest joinDate. It wraps each
 * course in a row view held in mSortItems, and the adapter returns these views directly. Each drag
 * swaps two entries in mSortItems and marks the list changed. Confirm sends only the courses whose
 * index differs from their stored joinSort and then leaves. A successful OnChangeJoinCourse
 * reloads the list.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.view.ui.DragSortGridView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FragmentFreeJoinsSort extends IxtetecFragment {
    private UIHead mViewHead;
    private DragSortGridView mViewDslv;
    private TextView mViewConfirm;
    /**
     * Holds only the most recent view built by copyView.
     */
    private UITrainFreeJoinsSrotItem mCoypItem=null;
    /**
     * The row views themselves are the data model: an item's index in this list becomes its new
     * sort position.
     */
    private ArrayList<UITrainFreeJoinsSrotItem> mSortItems=new ArrayList<>();
    private boolean mHasChange=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.ixtetec_fragment_free_joins_sort,null);
        mContext=getActivity();

        findView();
        init();
        return mView;
    }

    private void findView(){
        mViewHead=mView.findViewById(R.id.free_joins_sort_head);
        mViewDslv=mView.findViewById(R.id.free_joins_sort_listview);
        mViewConfirm=mView.findViewById(R.id.free_joins_sort_confirm);
    }

    private void init(){
        mViewHead.setOnClickButtonListener(OnHead);
        mViewConfirm.setOnClickListener(OnConfirm);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_train_free_course_joins_title));

        mViewDslv.setDragModel(1);
        // One column makes the grid behave as a vertical list.
        mViewDslv.setNumColumns(1);
        mViewDslv.setAdapter(mAdapter);
        LogicMgr.Get(LogicSport.class).AddListener(mSportLister,this.toString());
        InitData();
    }

    private DragSortGridView.DragAdapter mAdapter=new DragSortGridView.DragAdapter(){

        @Override
        public boolean isUseCopyView() {
            return true;
        }

        @Override
        public View copyView(int position, View convertView, ViewGroup parent) {
            // For a position out of range, the copy is returned without any course loaded.
            UITrainFreeJoinsSrotItem item=null;
            if (position>=0&&position<mSortItems.size())
                item=mSortItems.get(position);
            // A new item loaded with the same course is built, so the view held in mSortItems is
            // never handed out as the copy.
            mCoypItem= new UITrainFreeJoinsSrotItem(mContext,FragmentFreeJoinsSort.this);
            if (item!=null)
                mCoypItem.Load(item.getCourse());
            return mCoypItem;
        }

        @Override
        public int getCount() {
            return mSortItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The stored row view is returned and convertView is ignored; positions out of range
            // get a blank view.
            if (position>=0&&position<mSortItems.size()){
                return mSortItems.get(position);
            }
            if (convertView==null)
                convertView=new View(mContext);
            return convertView;
        }

        @Override
        public void onDataModelMove(int startIndex, int endIndex) {
            // An out-of-range index is ignored and does not mark the list as changed.
            if (startIndex<0||startIndex>=mSortItems.size()||endIndex<0||endIndex>=mSortItems.size()){
                return;
            }
            // The two entries are swapped, not shifted, and the higher index is removed first so
            // the lower one stays valid. Example [A,B,C,D], start 3, end 1: remove D, remove B,
            // add D at 1 and B at 3, giving [A,D,C,B].
            if (startIndex>endIndex){
                UITrainFreeJoinsSrotItem startItem=mSortItems.remove(startIndex);
                UITrainFreeJoinsSrotItem endItem=mSortItems.remove(endIndex);

                mSortItems.add(endIndex,startItem);
                mSortItems.add(startIndex,endItem);
                mHasChange=true;
            }else {
                // Same swap when startIndex is below endIndex. Example [A,B,C], start 0, end 2:
                // remove C, remove A, insert C at 0 and A at 2, giving [C,B,A].
                UITrainFreeJoinsSrotItem endItem=mSortItems.remove(endIndex);
                UITrainFreeJoinsSrotItem startItem=mSortItems.remove(startIndex);

                mSortItems.add(startIndex,endItem);
                mSortItems.add(endIndex,startItem);
                mHasChange=true;
            }
        }
    };

    private UIHead.OnClickButtonListener OnHead=new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {

        }
    };

    private IxtetecOnMultiClickListener OnConfirm=new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Without any drag, the screen closes without sending a request.
            if (!mHasChange){
                goBack(false);
                return;
            }
            ArrayList<Map<String,Object>> userCourses=new ArrayList<>();
            int index=0;
            for (UITrainFreeJoinsSrotItem temp:mSortItems){
                CourseData info=temp.getCourse();
                // The index advances for every row, even one with no course, so it always equals
                // the row's position. Example with joinSort A0,B1,C2 and order [C,B,A]: it sends
                // C→0 and A→2 and skips B.
                if (info!=null&&info.joinSort!=index){
                    Map<String,Object> map=new HashMap<>();
                    map.put("courseId",info.courseId);
                    map.put("joinSort",index);
                    userCourses.add(map);
                    index++;
                }else {
                    index++;
                }
            }

            // The screen closes right after sending and does not wait for a response.
            LogicMgr.Get(LogicSport.class).SendSortUserCourse(userCourses);
            goBack(false);
        }
    };

    private LogicSport.Listener mSportLister=new LogicSport.Listener() {

        @Override
        public void OnChangeJoinCourse(int error, String msg, Map<Integer, Boolean> courses) {
            // Only a successful change reloads the list; on an error the current order, including
            // unsaved drags, is kept.
            if (0!=error)
                return;
            InitData();
        }
    };

    private void InitData(){
        // The list is cleared first so a reload replaces the rows instead of appending to them.
        mSortItems.clear();
        ArrayList<Integer> joins=LogicMgr.Get(LogicSport.class).GetUserJoinCourse();
        if (null==joins||joins.isEmpty()){
            mAdapter.notifyDataSetChanged();
            return;
        }
        ArrayList<CourseData> infos=new ArrayList<>();
        for (Integer join:joins){
            // Joined ids that have no course data are skipped.
            CourseData info= LogicMgr.Get(LogicSport.class).GetCourse(join);
            if (null==info)
                continue;
            infos.add(info);
        }
        if (infos.isEmpty()) {
            mAdapter.notifyDataSetChanged();
            return;
        }

        Collections.sort(infos, new Comparator<CourseData>() {
            @Override
            public int compare(CourseData o1, CourseData o2) {
                // Ties on joinSort put the larger joinDate first, so the most recently joined
                // course leads.
                int ret= Integer.compare(o1.joinSort,o2.joinSort);
                if (ret==0)
                    return Long.compare(o2.joinDate,o1.joinDate);
                return ret;
            }
        });
        for (CourseData temp:infos){
            // A fresh row view is built for each course on every reload.
            UITrainFreeJoinsSrotItem item=new UITrainFreeJoinsSrotItem(mContext,this);
            item.Load(temp);
            mSortItems.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed after the parent's teardown.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportLister);
    }
}
