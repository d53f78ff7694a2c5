/*
 * Shows one card listing the courses the user has joined, filtered to a single course type and
 * sorted. Each course gets a reusable `UIUserJoinCourseItem`, and the card reports its own pixel
 * height to the parent through `heightChange`. `Load` runs once at construction and again each
 * time `LogicSport` reports a successful change to joined courses. The listener is registered in
 * `init` and removed on detach. The arrow image's vertical scale doubles as the expand state:
 * negative means all items are shown, otherwise only the first three.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class UIUserJoinCourse extends IxtetecRelativeLayout {
    private TextView mViewTitle;
    private LinearLayout mViewCourses;
    private LinearLayout mViewCoursesRoot;
    private View mViewLine;
    private LinearLayout mViewShowAll;
    private TextView mViewShallAllText;
    private LinearLayout mViewAddCourse;
    private RelativeLayout mViewAddCourseRoot;
    private TextView mViewAddCourseBtn;
    private ImageView mViewShowAllImg;

    /**
     * Receives `heightChange` after each load or toggle, and can be replaced by `setItemCallback`.
     */
    private FragmentSport.SportMainItemCallback mCallBack;
    /**
     * Item views in display order, kept across loads so existing items can be reloaded in place
     * rather than rebuilt.
     */
    private ArrayList<UIUserJoinCourseItem> mItemArr = new ArrayList<>();
    /**
     * Course type this card shows; it picks the title, filters courses and is passed on to the
     * add-course screen.
     */
    private int mStaType;

    public UIUserJoinCourse(FragmentActivity c, IxtetecFragment o, int type, FragmentSport.SportMainItemCallback callBack) {
        super(c, o);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_userjoincourse, null);
        addView(mView);
        mCallBack = callBack;
        mStaType = type;
        findView();
        init();
    }

    private void findView() {
        mViewTitle = (TextView) mView.findViewById(R.id.userjoin_title);
        mViewShowAllImg = (ImageView) mView.findViewById(R.id.userjoin_showall_img);
        mViewCourses = (LinearLayout) mView.findViewById(R.id.userjoin_content);
        mViewShowAll = (LinearLayout) mView.findViewById(R.id.userjoin_showall);
        mViewShallAllText = (TextView) mView.findViewById(R.id.userjoin_showall_text);
        mViewAddCourse = (LinearLayout) mView.findViewById(R.id.userjoin_btn_add);
        mViewAddCourseRoot = (RelativeLayout) mView.findViewById(R.id.userjoin_add_root);
        mViewAddCourseBtn = (TextView) mView.findViewById(R.id.userjoin_add_btn);
        mViewCoursesRoot = (LinearLayout) mView.findViewById(R.id.userjoin_courses);
        mViewLine = mView.findViewById(R.id.userjoin_course_line);
    }

    private void init() {
        mViewShowAll.setOnClickListener(OnShowAll);
        mViewAddCourse.setOnClickListener(OnAddCourse);
        mViewAddCourseBtn.setOnClickListener(OnAddCourse);
        mViewShowAll.setVisibility(GONE);
        mViewLine.setVisibility(GONE);

        // course type: 1 = run, 4 = yoga, others = course
        switch(mStaType) {
            case 1:
                mViewTitle.setText(R.string.ixtetec_my_train_run);
                break;
            case 4:
                mViewTitle.setText(R.string.ixtetec_my_train_yoga);
                break;
            default:
                mViewTitle.setText(R.string.ixtetec_my_train_course);
                break;
        }
        // Fills the list before registering, so the first `heightChange` comes from this call; the
        // listener is keyed by this object's `toString()`.
        Load(LogicMgr.Get(LogicSport.class).GetUserJoinCourse());
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnChangeJoinCourse(int result, String msg, Map<Integer, Boolean> courseIds) {
            // A failed change keeps the current list.
            if (result != 0) {
                return;
            }

            Load(LogicMgr.Get(LogicSport.class).GetUserJoinCourse());
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }

    public  void setItemCallback(FragmentSport.SportMainItemCallback callback) {
        mCallBack = callback;
    }

    private IxtetecOnMultiClickListener OnShowAll = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Flipping the sign of `scaleY` both turns the arrow and records the new state that is
            // read just below.
            mViewShowAllImg.setScaleY(mViewShowAllImg.getScaleY() * -1f);
            // 91dp matches `Load`'s 53 header plus 38 show-all row. Each visible item adds 70, so
            // five items give 441dp expanded and 301dp collapsed.
            int h = 91;
            if (mViewShowAllImg.getScaleY() < 0) {
                mViewShallAllText.setText(R.string.ixtetec_sport_userjoin_packup);
                for (UIUserJoinCourseItem item : mItemArr) {
                    item.setVisibility(VISIBLE);
                    h += 70;
                }
            } else {
                mViewShallAllText.setText(R.string.ixtetec_sport_userjoin_showall);
                int index = 0;
                int maxCount = 3;
                for (UIUserJoinCourseItem item : mItemArr) {
                    if (index < maxCount) {
                        item.setVisibility(VISIBLE);
                        h += 70;
                    } else {
                        item.setVisibility(GONE);
                    }

                    index ++;
                }
            }

            if (mCallBack != null) {
                mCallBack.heightChange(UIUserJoinCourse.this, DisplayUtils.dip2px(h));
            }
        }
    };

    private IxtetecOnMultiClickListener OnAddCourse = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Opens the course tag list for the same type over the main fragment container.
            FragmentCourseTagList f = new FragmentCourseTagList();
            Bundle bundle = new Bundle();
            bundle.putInt("type", mStaType);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * Rebuilds the card from joined course ids. Ids with no course data, or of another type, are
     * skipped, and null is treated as an empty list.
     */
    private void Load(ArrayList<Integer> courseIds) {
        if (courseIds == null) {
            courseIds = new ArrayList<Integer>();
        }

        ArrayList<CourseData> array = new ArrayList<CourseData>();
        for(int i : courseIds) {
            CourseData data = LogicMgr.Get(LogicSport.class).GetCourse(i);
            if (data == null) {
                continue;
            }

            if (data.courseType != mStaType) {
                continue;
            }

            array.add(data);
        }

        // Ascending `joinSort`; ties put the later `joinDate` first, e.g. two courses with
        // `joinSort` 1 are shown newest-joined first.
        Collections.sort(array, new Comparator<CourseData>() {
            @Override
            public int compare(CourseData o1, CourseData o2) {
                int res = Integer.compare(o1.joinSort, o2.joinSort);
                if (res == 0) {
                    res = Long.compare(o2.joinDate, o1.joinDate);
                }

                return res;
            }
        });

        // `index` walks the sorted array, while `arrayIndex` counts items filled so far, so it
        // also marks the first item.
        int index = 0;
        int arrayIndex = 0;
        int maxCount = 3;

        int h = 0;
        // 先刷新已有项
        for(UIUserJoinCourseItem item : mItemArr) {
            // Each existing item takes the next course; items left without one are taken out of
            // the container.
            boolean isSet = false;
            while(array.size() > index) {
                CourseData data = array.get(index);
                index ++;
                if (data.courseType != mStaType) {
                    continue;
                }

                item.Reload(data);
                item.setFirstItem(arrayIndex == 0);
                isSet = true;
                arrayIndex ++;
                break;
            }

            if (!isSet) {
                mViewCourses.removeView(item);
            }
        }

        // 删除多余项
        while(arrayIndex < mItemArr.size()) {
            // Reused items sit at the front, so trimming from the end drops exactly those removed
            // from the container. With five old items and two courses, two are reloaded and the
            // list shrinks to two.
            mItemArr.remove(mItemArr.size() - 1);
        }

        // 增加项
        while(index < array.size()) {
            // Courses beyond the reused items get new item views, added at the end.
            CourseData data = array.get(index);
            index ++;
            if (data.courseType != mStaType) {
                continue;
            }

            UIUserJoinCourseItem item = new UIUserJoinCourseItem(mContext, mOwner, data);
            item.setFirstItem(arrayIndex == 0);
            mItemArr.add(item);
            mViewCourses.addView(item);
            arrayIndex ++;
        }

        // 53dp header; each visible item adds 70, and the show-all row adds 38.
        h += 53;
        // Only more than three items bring the show-all row, and the current arrow state decides
        // whether the extra items stay hidden.
        if (mItemArr.size() > maxCount) {
            mViewShowAll.setVisibility(VISIBLE);
            mViewLine.setVisibility(VISIBLE);
            if (mViewShowAllImg.getScaleY() < 0) {
                for (UIUserJoinCourseItem item : this.mItemArr) {
                    item.setVisibility(VISIBLE);
                    h += 70;
                }
            } else {
                index = 0;
                for (UIUserJoinCourseItem item : this.mItemArr) {
                    if (index < maxCount) {
                        item.setVisibility(VISIBLE);
                        h += 70;
                    } else {
                        item.setVisibility(GONE);
                    }

                    index ++;
                }
            }
            h += 38;
        } else {
            mViewShowAll.setVisibility(GONE);
            mViewLine.setVisibility(GONE);
            // Two items give 53 + 140 = 193dp.
            h += mItemArr.size() * 70;
        }

        // With no items, the list is hidden, the empty add-course panel is shown and the height is
        // fixed at 193dp.
        if (mItemArr.isEmpty()) {
            mViewCoursesRoot.setVisibility(GONE);
            mViewAddCourse.setVisibility(GONE);
            mViewAddCourseRoot.setVisibility(VISIBLE);
            if (mCallBack != null) {
                mCallBack.heightChange(UIUserJoinCourse.this, DisplayUtils.dip2px(193));
            }
        } else {
            mViewCoursesRoot.setVisibility(VISIBLE);
            mViewAddCourse.setVisibility(VISIBLE);
            mViewAddCourseRoot.setVisibility(GONE);
            if (mCallBack != null) {
                mCallBack.heightChange(UIUserJoinCourse.this, DisplayUtils.dip2px(h));
            }
        }
    }
}
