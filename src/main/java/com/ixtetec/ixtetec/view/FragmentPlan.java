/*
 * Shows the detail screen of a training plan: header, cover image, description, an article
 * summary, a day-by-day course list and controls to start the plan on one of three start days. The
 * arguments give a plan id, a user plan id or both. Data not yet cached is requested from
 * LogicTrain, and the registered listener re-runs LoadPlan, loadArticleInfo or loadCourseInfo when
 * a reply for the current ids arrives. LoadPlan fills the plain fields and, after a delay, the
 * article and course sections. When a user plan is shown, the start controls stay hidden;
 * otherwise starting opens a weight dialog and sends the start request, and its reply navigates
 * back.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.PlanArticle;
import com.ixtetec.ixtetec.logic.data.PlanCourse;
import com.ixtetec.ixtetec.logic.data.PlanData;
import com.ixtetec.ixtetec.logic.data.UserPlanCourse;
import com.ixtetec.ixtetec.logic.data.UserPlanData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FragmentPlan extends IxtetecFragment
{
    private RelativeLayout    mViewHead;
    private ImageView         mViewHeadBack;
    private TextView          mViewHeadTitle;
    private ImageView         mViewHeadShare;
    private View              mViewHeadLine;
    private IxtetecScrollView   mViewScroll;
    private RelativeLayout    mViewImgRoot;
    private IxtetecImageView    mViewImg;
    private TextView          mViewTitle;
    private TextView          mViewArticle;
    private TextView          mViewDesc;
    private TextView          mViewDays;
    private TextView          mViewMins;
    private TextView          mViewBurning;
    private LinearLayout      mViewCourseRoot;
    private LinearLayout      mViewCourses;
    private View              mViewScrollBottom;
    private RelativeLayout    mViewBottom;
    private TextView          mViewStartPlan;
    private RelativeLayout    mViewStartSelDayRoot;
    private TextView          mViewStartSelDay1;
    private TextView          mViewStartSelDay2;
    private TextView          mViewStartSelDay3;

    /**
     * The same LayoutParams object as the image root's, captured in init; the scroll listener
     * changes its height in place and then requests a layout.
     */
    private ViewGroup.LayoutParams  mImgParams = null;

    /**
     * Set from the "customized" argument; it switches back navigation to a confirm dialog, and
     * after a successful start it makes the reply go back to the root.
     */
    private boolean mCustomized = false;
    /**
     * Start-day offset in days, 0 to 2, set only by selDay and added to today's date when the plan
     * is started.
     */
    private int mStartSel = 0;
    /**
     * Last confirmed target weight, passed to the weight dialog as its initial value so that a
     * second start attempt shows the earlier choice.
     */
    private int mWeight   = 0;

    /**
     * -1 means no user plan was given; any other value makes the screen show that user's plan
     * record rather than the plain plan.
     */
    private long mUserPlanId = -1;
    private int  mPlanId     = -1;
    private PlanData     mPlan     = null;
    private UserPlanData mUserPlan = null;
    /**
     * Rows of the course list, kept in the same order as the children added to mViewCourses;
     * loadCourseInfo reuses them by position, so both must change together.
     */
    private ArrayList<UITrainPlanCourseDay> mItems = new ArrayList<>();

    private LogicTrain.Listener mTrainListener = new LogicTrain.Listener(){
        @Override
        public void GetPlanRecord(
            final int code, final String msg,
            final ArrayList<Long> userPlanCourseIds, final UserPlanData userPlan
        )
        {
            // Replies for other user plans, or failed replies, are ignored, because the listener
            // is shared with other screens.
            if (code != 0 || null == userPlan || userPlan.userPlanId != mUserPlanId)
            {
                return;
            }

            mUserPlan = userPlan;
            mPlanId = mUserPlan.planId;
            // The plan id is known only after the record arrives; if the plan is not cached yet,
            // LoadPlan returns early and the GetPlan reply below loads it later.
            mPlan = LogicMgr.Get(LogicTrain.class).getPlans().get(mPlanId);
            if (null == mPlan)
            {
                LogicMgr.Get(LogicTrain.class).sendGetPlanById(mPlanId);
            }

            LoadPlan();
        }

        @Override
        public void GetPlan(
            final int code, final String msg,
            final int planId
        )
        {
            // Only a reply for the plan this screen waits for is used.
            if (code != 0 || planId != mPlanId)
            {
                return;
            }

            mPlan = LogicMgr.Get(LogicTrain.class).getPlans().get(mPlanId);

            LoadPlan();
        }

        @Override
        public void GetPlanCourse(
            final int code, final String msg,
            final int planId
        )
        {
            if (code != 0)
            {
                return;
            }

            // With a user plan the list comes from the user plan courses, so a plain plan-course
            // reply must not rebuild it.
            if (mUserPlan != null)
            {
                return;
            }

            if (mPlan == null || mPlan.planId != planId)
            {
                return;
            }

            ArrayList<PlanCourse> planCourses = LogicMgr.Get(LogicTrain.class).getPlanCourses().get(mPlan.planId);
            if (planCourses == null)
            {
                return;
            }

            loadCourseInfo();
        }

        @Override
        public void GetUserPlanCourse(
            final int code, final String msg, final long userPlanId
        )
        {
            if (code != 0)
            {
                return;
            }

            // The user-plan course list is keyed by user plan id; a reply for any other record is
            // dropped.
            if (mUserPlan == null || mUserPlan.userPlanId != userPlanId)
            {
                return;
            }

            ArrayList<UserPlanCourse> userPlanCourses = LogicMgr.Get(LogicTrain.class).getUserPlanCourses().get(mUserPlan.userPlanId);
            if (userPlanCourses == null)
            {
                return;
            }

            loadCourseInfo();
        }

        @Override
        public void GetPlanArticle(
            final int code, final String msg, final int planId
        )
        {
            if (code != 0)
            {
                return;
            }

            if (mPlan == null || mPlan.planId != planId)
            {
                return;
            }

            ArrayList<PlanArticle> planArticles = LogicMgr.Get(LogicTrain.class).getPlanArticles().get(mPlan.planId);
            if (planArticles == null)
            {
                return;
            }

            loadArticleInfo();
        }

        @Override
        public void StartPlan(int code, String msg)
        {
            // Success needs both a zero code and a current user plan in LogicTrain; either one
            // missing counts as a failure.
            UserPlanData curPlan = LogicMgr.Get(LogicTrain.class).getCurUserPlan();

            if (code != 0 || null == curPlan)
            {
                // 显示报错
                if (msg != null && !msg.equals(""))
                {
                    Tips.Show(mContext, msg);
                }
                else
                {
                    Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_plan_start_fail));
                }

                return;
            }

            // super.goBack is called directly so that the confirm dialog of the overridden goBack
            // does not appear after a successful start.
            if (mCustomized)
            {
                FragmentPlan.super.goBack(true);
            }
            else
            {
                FragmentPlan.super.goBack(false);
            }
        }
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    )
    {
        mContext = getActivity();

        mView = inflater.inflate(R.layout.ixtetec_fragment_plan, null);

        StatusUtils.setStatusFontColor(getActivity(), true);

        // Arguments: "customized" (boolean), "planId" (int) and "userPlanId" (long); the fields
        // keep their -1 defaults when a key is absent.
        Bundle bundle = this.getArguments();
        if (null != bundle)
        {
            LogUtils.d(TAG, bundle.toString());

            mCustomized = bundle.getBoolean("customized", false);

            mPlanId      = bundle.getInt("planId", mPlanId);
            mUserPlanId  = bundle.getLong("userPlanId", mUserPlanId);

            if (mUserPlanId != -1)
            {
                // The current user plan is checked first, then the cached user plans; if neither
                // holds the record, it is requested and GetPlanRecord completes the setup.
                UserPlanData userPlanData = LogicMgr.Get(LogicTrain.class).getCurUserPlan();
                if (userPlanData != null && userPlanData.userPlanId == mUserPlanId)
                {
                    mUserPlan = userPlanData;
                }
                else
                {
                    mUserPlan = LogicMgr.Get(LogicTrain.class).getUserPlans().get(mUserPlanId);
                }

                if (mUserPlan != null)
                {
                    // The plan id stored in the record overrides any "planId" argument.
                    mPlanId = mUserPlan.planId;
                }
                else
                {
                    LogicMgr.Get(LogicTrain.class).sendGetPlanRecordById(mUserPlanId);
                }
            }

            if (mPlanId == -1 || (mUserPlanId != -1 && mUserPlan == null))
            {

            }
            else
            {
                // Reached only with a known plan id and, when a user plan id was given, a resolved
                // record; an uncached plan is requested and handled by GetPlan.
                mPlan = LogicMgr.Get(LogicTrain.class).getPlans().get(mPlanId);
                if (null == mPlan)
                {
                    LogicMgr.Get(LogicTrain.class).sendGetPlanById(mPlanId);
                }
            }
        }

        findView();

        // init needs the views found above and also makes the first LoadPlan call, so this order
        // is fixed.
        init();

        // The header starts fully transparent over the cover image, and the scroll listener raises
        // its alpha later.
        setHeadAlpha(0.0f);

        return mView;
    }
    private void findView()
    {
        mViewHead        = (RelativeLayout) mView.findViewById(R.id.plan_main_head);
        mViewHeadBack    = (ImageView)      mView.findViewById(R.id.plan_main_head_back);
        mViewHeadTitle   = (TextView)       mView.findViewById(R.id.plan_main_head_title);
        mViewHeadShare   = (ImageView)      mView.findViewById(R.id.plan_main_head_share);
        mViewHeadLine    = mView.findViewById(R.id.plan_main_head_line);
        mViewScroll      = (IxtetecScrollView)mView.findViewById(R.id.plan_main_scroll);
        mViewImgRoot     = (RelativeLayout) mView.findViewById(R.id.plan_main_img_root);
        mViewImg         = (IxtetecImageView) mView.findViewById(R.id.plan_main_img);
        mViewTitle       = (TextView)       mView.findViewById(R.id.plan_main_title);
        mViewArticle     = (TextView)       mView.findViewById(R.id.plan_main_article);
        mViewDesc        = (TextView)       mView.findViewById(R.id.plan_main_desc);
        mViewDays        = (TextView)       mView.findViewById(R.id.plan_main_day_num);
        mViewMins        = (TextView)       mView.findViewById(R.id.plan_main_timelen_num);
        mViewBurning     = (TextView)       mView.findViewById(R.id.plan_main_burning);
        mViewCourseRoot  = (LinearLayout)   mView.findViewById(R.id.plan_main_course_root);
        mViewCourses     = (LinearLayout)   mView.findViewById(R.id.plan_main_courses);
        mViewScrollBottom= mView.findViewById(R.id.plan_main_scroll_bottom);
        mViewBottom      = (RelativeLayout) mView.findViewById(R.id.plan_main_bottom);
        mViewStartPlan   = (TextView)       mView.findViewById(R.id.plan_main_start_plan);

        mViewStartSelDayRoot  = (RelativeLayout) mView.findViewById(R.id.plan_main_sel_day_root);
        mViewStartSelDay1     = (TextView)       mView.findViewById(R.id.plan_main_sel_day1);
        mViewStartSelDay2     = (TextView)       mView.findViewById(R.id.plan_main_sel_day2);
        mViewStartSelDay3     = (TextView)       mView.findViewById(R.id.plan_main_sel_day3);
    }
    private void init()
    {
        mViewHeadBack.setOnClickListener(OnBack);

        mViewStartSelDay1.setOnClickListener(OnSelDay);
        mViewStartSelDay2.setOnClickListener(OnSelDay);
        mViewStartSelDay3.setOnClickListener(OnSelDay);

        mViewStartPlan.setOnClickListener(OnStartPlan);

        mViewScroll.setOnScrollChangedListener(OnScroll);
        
        // 隐藏底部按钮、开始日期选择和课程列表
        mViewBottom.setVisibility(View.GONE);
        // Course list, start-day choice and bottom bar stay hidden until loadCourseInfo finds at
        // least one course row.
        mViewStartSelDayRoot.setVisibility(View.GONE);
        mViewCourseRoot.setVisibility(View.GONE);

        // 默认隐藏滚动底部
        mViewScrollBottom.setVisibility(View.GONE);
        mViewCourseRoot.setVisibility(View.GONE);

        mViewDays.setText("0");
        mViewMins.setText("0");
        mViewBurning.setText("0");

        mViewScroll.SetCanReboundDown(true);
        // Rebound past the top is allowed up to a fifth of the screen height; that negative scroll
        // is what stretches the cover image in onScrollChanged.
        mViewScroll.SetReboundMaxDeltay(DisplayUtils.screenHeight / 5);

        // Scrolling stops at 118 dp minus the status bar height.
        mViewScroll.setMinScrollY(DisplayUtils.dip2px(118) - DisplayUtils.statusBarHeight);

        mImgParams = mViewImgRoot.getLayoutParams();

        DisplayUtils.initHeadH(mViewHead);

        // The listener is registered under this class's name and removed again in onDestroyView.
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainListener, this.getClass().getName());

        LoadPlan();
    }

    private void LoadPlan()
    {
        // Called from init and from listener replies; without a plan there is nothing to show yet,
        // and a later reply calls it again.
        if (null == mPlan)
        {
            return;
        }

        mViewTitle.setText(mPlan.title);
        mViewHeadTitle.setText(mPlan.title);
        mViewDesc.setText(mPlan.desc);

        // The image load is queued on the view's message queue rather than run at once.
        mViewImg.post(new Runnable() {
            @Override
            public void run() {
                VolleyHttp.loadImage(mViewImg, mPlan.img);
            }
        });

        // 默认选中第一天
        selDay(0);

        // Article and course sections are filled 350 ms later; both methods request their missing
        // data themselves.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadArticleInfo();
                loadCourseInfo();
            }
        }, 350);
    }
    private void loadArticleInfo()
    {
        if (mPlan == null)
        {
            return;
        }

        // Articles not cached for the plan are requested, and the GetPlanArticle reply calls this
        // method again.
        ArrayList<PlanArticle> planArticles = LogicMgr.Get(LogicTrain.class).getPlanArticles().get(mPlan.planId);
        if (planArticles == null)
        {
            LogicMgr.Get(LogicTrain.class).sendGetPlanArticle(mPlan.planId);
            return;
        }

        // Counts articles per articleType. Articles whose data LogicSport does not have are
        // skipped and not counted, for example 5 plan articles of which 1 is unknown give counts
        // for 4.
        Map<Integer, Integer> numInfos = new HashMap<>();
        for (PlanArticle planArticle : planArticles)
        {
            ArticleData articleData = LogicMgr.Get(LogicSport.class).GetArticle(planArticle.articleId);
            if (articleData == null)
            {
                continue;
            }

            if (!numInfos.containsKey(articleData.articleType))
            {
                numInfos.put(articleData.articleType, 1);
            }
            else
            {
                int num = numInfos.get(articleData.articleType);
                numInfos.put(articleData.articleType, ++num);
            }
        }

        int normal = 0;
        StringBuffer articleDesc = new StringBuffer();
        // HashMap key order is not defined, so the course and recipe parts may appear in either
        // order, separated by commas.
        for (Integer type : numInfos.keySet())
        {
            Integer num = numInfos.get(type);
            if (num == null)
            {
                continue;
            }

            switch (type)
            {
                case 2:
                    if (articleDesc.length() > 0)
                    {
                        articleDesc.append(",");
                    }
                    articleDesc.append(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_plan_article_course_desc), num));
                    break;

                case 4:
                    if (articleDesc.length() > 0)
                    {
                        articleDesc.append(",");
                    }
                    articleDesc.append(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_plan_article_recipes_desc), num));
                    break;

                // Every type other than 2 and 4 is summed into one "other" figure, appended last;
                // for counts {2:3, 4:1, 1:2, 5:1} the text has course 3, recipes 1 and other 3.
                default:
                    normal += num;
            }
        }

        if (normal > 0)
        {
            if (articleDesc.length() > 0)
            {
                articleDesc.append(",");
            }
            articleDesc.append(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_plan_article_other_desc), normal));
        }

        mViewArticle.setText(articleDesc);
    }
    private void loadCourseInfo()
    {
        // Without either plan the list is emptied and the totals reset to "0"; the same reset
        // happens below when no course data is cached.
        if (mPlan == null && mUserPlan == null)
        {
            mViewBottom.setVisibility(View.GONE);
            mViewStartSelDayRoot.setVisibility(View.GONE);
            mViewCourseRoot.setVisibility(View.GONE);
            mViewScrollBottom.setVisibility(View.GONE);

            mViewCourses.removeAllViews();
            mItems.clear();

            mViewDays.setText("0");
            mViewMins.setText("0");
            mViewBurning.setText("0");

            return;
        }

        ArrayList<Map<String, Object>> planCourses = new ArrayList<>();
        // A user plan uses its own course records and a plain plan uses the template courses; both
        // become maps so the loop below can read them the same way.
        if (mUserPlan != null)
        {
            ArrayList<UserPlanCourse> userPlanCourses = LogicMgr.Get(LogicTrain.class).getUserPlanCourses().get(mUserPlan.userPlanId);
            if (userPlanCourses != null)
            {
                for (UserPlanCourse userPlanCourse : userPlanCourses)
                {
                    planCourses.add(userPlanCourse.ToMap());
                }
            }
            else
            {
                LogicMgr.Get(LogicTrain.class).sendGetUserPlanCourse(mUserPlan.userPlanId);
                LogicMgr.Get(LogicTrain.class).sendGetPlanCourse(mPlan.planId);
            }
        }
        else if (mPlan != null)
        {
            ArrayList<PlanCourse> planCourseDatas = LogicMgr.Get(LogicTrain.class).getPlanCourses().get(mPlan.planId);
            if (planCourseDatas != null)
            {
                for (PlanCourse planCourse : planCourseDatas)
                {
                    planCourses.add(planCourse.ToMap());
                }
            }
            else
            {
                LogicMgr.Get(LogicTrain.class).sendGetPlanCourse(mPlan.planId);
            }
        }

        // Also reached while a request is still in flight; the matching reply calls this method
        // again.
        if (planCourses.isEmpty())
        {
            mViewBottom.setVisibility(View.GONE);
            mViewStartSelDayRoot.setVisibility(View.GONE);
            mViewCourseRoot.setVisibility(View.GONE);
            mViewScrollBottom.setVisibility(View.GONE);

            mViewCourses.removeAllViews();
            mItems.clear();

            mViewDays.setText("0");
            mViewMins.setText("0");
            mViewBurning.setText("0");

            return;
        }

        int curTrainNum = -1;
        int index = 0;
        int days  = 0;
        int mins  = 0;
        int burning = 0;

        Map<String, Object> curPlanCourse = null;
        UITrainPlanCourseDay item = null;
        ArrayList<PlanCourse>     pcs = null;
        ArrayList<UserPlanCourse> upcs= null;
        UITrainPlanCourseDay lastItem = null;

        // User plan course maps carry "userTrainNum" and plan course maps carry "trainNum"; the
        // key is picked per map.
        String trainNumKey = "userTrainNum";

        // Courses with the same train number form one training row. A change of number closes that
        // row and adds rest rows given by the previous course's "restDays". For example,
        // A(trainNum 1, 10 min, restDays 0), B(1, 20 min, restDays 1) and C(2, 30 min, restDays 0)
        // give row 1 = {A, B}, row 2 = rest, row 3 = {C}, so index = 3, days = 2 and mins shows
        // 60/2 = 30.
        for (Map<String, Object> planCourse : planCourses)
        {
            trainNumKey = (planCourse.containsKey("userTrainNum") ? "userTrainNum" : "trainNum");
            int trainNum = (Integer) planCourse.get(trainNumKey);

            // 加休息天数
            if (null != curPlanCourse && trainNum != curTrainNum)
            {
                if (item != null)
                {
                    // index was already advanced past this row when it was created, and rows of
                    // the same group do not advance it, so it is the row's 1-based position.
                    item.Load(index, false, false, pcs, upcs);
                    item.setEnd(false);
                    lastItem = item;
                    item     = null;
                }

                int restDays = (Integer) curPlanCourse.get("restDays");
                for (int i = 0; i < restDays; ++i)
                {
                    UITrainPlanCourseDay viewItem;
                    // Existing rows are reused by position and new ones are appended to both
                    // mItems and mViewCourses, keeping the two in step.
                    if (mItems.size() > index)
                    {
                        viewItem = mItems.get(index);
                    }
                    else
                    {
                        viewItem = new UITrainPlanCourseDay(mContext, this);
                        mItems.add(viewItem);
                        mViewCourses.addView(viewItem);
                    }

                    ++index;

                    viewItem.Load(index, true, false, null, null);
                    viewItem.setEnd(false);
                    lastItem = viewItem;
                }
            }

            curTrainNum    = trainNum;
            curPlanCourse  = planCourse;

            CourseData courseData = LogicMgr.Get(LogicSport.class).GetCourse((Integer) curPlanCourse.get("courseId"));
            if (courseData != null)
            {
                // Burning and minutes are summed over every course whose data is cached, even when
                // several share one training day.
                burning += courseData.burning;
                mins += courseData.min;
            }

            // 创建训练天
            if (item == null)
            {
                // 添加间隔天数
                if (mUserPlan != null)
                {
                    // Leave rows exist only for a user plan and come before the training row they
                    // belong to.
                    int leaveDays = (Integer) curPlanCourse.get("leaveDays");
                    for (int i = 0; i < leaveDays; ++i)
                    {
                        UITrainPlanCourseDay viewItem;
                        if (mItems.size() > index)
                        {
                            viewItem = mItems.get(index);
                        }
                        else
                        {
                            viewItem = new UITrainPlanCourseDay(mContext, this);
                            mItems.add(viewItem);
                            mViewCourses.addView(viewItem);
                        }

                        ++index;

                        viewItem.Load(index, false, true, null, null);
                        viewItem.setEnd(false);
                        lastItem = viewItem;
                    }
                }

                // 添加训练天
                if ((Integer) curPlanCourse.get("courseId") != -1)
                {
                    ++days;

                    if (mItems.size() > index)
                    {
                        item = mItems.get(index);
                    }
                    else
                    {
                        item = new UITrainPlanCourseDay(mContext, this);
                        mItems.add(item);
                        mViewCourses.addView(item);
                    }

                    ++index;

                    pcs = new ArrayList<>();
                    upcs= new ArrayList<>();

                    if (mUserPlan != null)
                    {
                        // Each course is copied into a fresh object from its map; only the list
                        // that matches the screen's mode is filled, and the other is passed empty
                        // to Load.
                        upcs.add(new UserPlanCourse(new JSONObject(curPlanCourse)));
                    }
                    else
                    {
                        pcs.add(new PlanCourse(new JSONObject(curPlanCourse)));
                    }
                }
            }
            else
            {
                if (mUserPlan != null)
                {
                    upcs.add(new UserPlanCourse(new JSONObject(curPlanCourse)));
                }
                else
                {
                    pcs.add(new PlanCourse(new JSONObject(curPlanCourse)));
                }
            }
        }

        // The last open training row is only closed here, because the loop closes rows only when
        // the train number changes.
        if (item != null)
        {
            item.Load(index, false, false, pcs, upcs);
            item.setEnd(false);
            lastItem = item;
        }

        // 加休息天数
        int restDays = (Integer) curPlanCourse.get("restDays");
        for (int i = 0; i < restDays; ++i)
        {
            UITrainPlanCourseDay viewItem;
            if (mItems.size() > index)
            {
                viewItem = mItems.get(index);
            }
            else
            {
                viewItem = new UITrainPlanCourseDay(mContext, this);
                mItems.add(viewItem);
                mViewCourses.addView(viewItem);
            }

            ++index;

            viewItem.Load(index, true, false, null, null);
            viewItem.setEnd(false);
            lastItem = viewItem;
        }

        // Rows left over from a longer earlier build are removed from the end of both the list and
        // the layout.
        while (mItems.size() > index)
        {
            UITrainPlanCourseDay deleteItem = mItems.remove(mItems.size() - 1);

            mViewCourses.removeView(deleteItem);
        }

        // Every row was loaded with setEnd(false); only the very last one, whether training, rest
        // or leave, is marked as the end.
        if (lastItem != null)
        {
            lastItem.setEnd(true);
        }

        // The day count is every row, rest and leave included, while the minutes figure is the
        // average over training rows only, with 0 when there are none.
        mViewDays.setText(String.valueOf(index));
        mViewMins.setText(String.valueOf(days > 0 ? mins / days : 0));
        mViewBurning.setText(String.valueOf(burning));

        if (mItems.isEmpty())
        {
            mViewBottom.setVisibility(View.GONE);
            mViewStartSelDayRoot.setVisibility(View.GONE);
            mViewCourseRoot.setVisibility(View.GONE);
            mViewScrollBottom.setVisibility(View.GONE);
        }
        else
        {
            // The start bar and start-day choice are offered only for a plain plan, because a user
            // plan has already been started.
            if (mUserPlan == null)
            {
                mViewBottom.setVisibility(View.VISIBLE);
                mViewStartSelDayRoot.setVisibility(View.VISIBLE);
                mViewScrollBottom.setVisibility(View.VISIBLE);
            }
            else
            {
                mViewBottom.setVisibility(View.GONE);
                mViewStartSelDayRoot.setVisibility(View.GONE);
                mViewScrollBottom.setVisibility(View.GONE);
            }
            mViewCourseRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择开始日期
     */
    private void selDay(int idx)
    {
        // The selected button is shown by disabling it; all three are enabled first so that only
        // one stays disabled. Any idx other than 0 or 1 selects the third day.
        mViewStartSelDay1.setEnabled(true);
        mViewStartSelDay2.setEnabled(true);
        mViewStartSelDay3.setEnabled(true);

        if (idx == 0)
        {
            mStartSel = 0;

            mViewStartSelDay1.setEnabled(false);
        }
        else if (idx == 1)
        {
            mStartSel = 1;

            mViewStartSelDay2.setEnabled(false);
        }
        else
        {
            mStartSel = 2;

            mViewStartSelDay3.setEnabled(false);
        }
    }

    /**
     * 设置Head透明度
     */
    private void setHeadAlpha(float alpha)
    {
        mViewHeadLine.setAlpha(alpha);
        mViewHeadTitle.setAlpha(alpha);

        // The header background goes from transparent white (alpha 0) to opaque white (alpha 1).
        mViewHead.setBackgroundColor(Color.argb((int)(alpha * 255), 255, 255, 255));

        int drak = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        // Only the red channel of the dark text colour is used as a grey level. With a red value
        // of 51: alpha 1 gives 51, alpha 0.5 gives 51 + 204 * 0.5 = 153, and alpha 0 gives 255, so
        // the back icon and title fade to white over the image.
        int color = Color.red(drak);

        color = (int) (color + (255 - color) * (1.0f - alpha));
        mViewHeadBack.setColorFilter(Color.rgb(color, color, color));
        mViewHeadTitle.setTextColor(Color.rgb(color, color, color));
    }

    @Override
    public void goBack(boolean toRoot)
    {
        // A customized plan asks for confirmation, and confirming returns to the
        // FragmentCustomized2 entry instead of one step back; cancelling stays on this screen.
        if (mCustomized)
        {
            DialogConfirm.ShowDialog(
                mContext,
                R.string.ixtetec_plan_start_plan_dialog_title,
                R.string.ixtetec_plan_start_plan_dialog_content,
                R.string.ixtetec_plan_start_plan_dialog_confirm,
                R.string.ixtetec_cancel,
                -1,
                new DialogConfirm.Callback() {
                    @Override
                    public void OnConfirm() {
                        FragmentPlan.super.goBack(true, FragmentCustomized2.class.getName());
                    }

                    @Override
                    public void OnCancel() {
                    }
                }
            );
        }
        else
        {
            super.goBack(toRoot);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views go away, since the listener callbacks write to those views.
        LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainListener);
        super.onDestroyView();
    }
    @Override
    public void OnActivityStopped() {
        super.OnActivityStopped();
    }

    @Override
    public void OnActivityStarted() {
        super.OnActivityStarted();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden)
        {
            // Shown again after being hidden, the screen reapplies its status bar font colour,
            // which another screen may have changed.
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }
    @Override
    public boolean handleBackPress() {
        // Back presses go through the same goBack as the back button, and returning true marks the
        // press as handled.
        goBack(false);
        return true;
    }

    private IxtetecScrollView.OnScrollChangedListener OnScroll = new IxtetecScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecScrollView v) {

        }

        @Override
        public void onScrollChanged(IxtetecScrollView view, int l, int t, int oldl, int oldt) {
            // 透明度限制在0到1之间
            float alpha = (float)t / (mViewImg.getHeight() - DisplayUtils.dip2px(44) - DisplayUtils.statusBarHeight);
            alpha = (alpha < 0.0f ? 0.0f : alpha);
            alpha = (alpha > 1.0f ? 1.0f : alpha);

            setHeadAlpha(alpha);

            // Negative t comes from the rebound over the top and grows the image root by that
            // amount, for example t = -60 gives 162 dp plus 60 px; any t at or above zero resets
            // it to 162 dp.
            if (t >= 0)
            {
                mImgParams.height = (DisplayUtils.dip2px(162));
            }
            else
            {
                mImgParams.height = (DisplayUtils.dip2px(162) - t);
            }

            mViewImgRoot.requestLayout();
        }

        @Override
        public void onScrollEnd(IxtetecScrollView v) {

        }
    };

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentPlan.this.goBack(false);
        }
    };

    private IxtetecOnMultiClickListener OnShare = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
        }
    };

    private IxtetecOnMultiClickListener OnSelDay = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The three day buttons share this listener, and any view that is not the first or
            // second selects the third day.
            if (v == mViewStartSelDay1) {
                selDay(0);
            }
            else if (v == mViewStartSelDay2) {
                selDay(1);
            }
            else {
                selDay(2);
            }
        }
    };

    private IxtetecOnMultiClickListener OnStartPlan = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Starting is only possible for a loaded plain plan, never for an existing user plan.
            if (mUserPlan != null || null == mPlan)
            {
                return;
            }

            DialogPlanWeight.ShowDialog(mContext, FragmentPlan.this, mWeight, new DialogPlanWeight.Callback() {
                @Override
                public void OnConfirm(int targetWeight) {
                    mWeight = targetWeight;

                    // Converting the server date to a date string and back gives the start of
                    // today, in seconds.
                    String curDateStr = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
                    long beginDate = DateUtils.DateToTime("yyyy-MM-dd", curDateStr) / 1000;

                    // Each start-day step adds 86400 seconds, so the third choice (mStartSel 2)
                    // starts 172800 seconds after today.
                    beginDate += mStartSel * 24 * 3600;

                    // The request needs the plan course ids; if they are not cached, the confirm
                    // does nothing and no message is shown.
                    ArrayList<PlanCourse> planCourses = LogicMgr.Get(LogicTrain.class).getPlanCourses().get(mPlan.planId);
                    if (planCourses == null)
                    {
                        return;
                    }

                    ArrayList<Integer> planCourseIds = new ArrayList<>();
                    for (PlanCourse planCourse : planCourses)
                    {
                        planCourseIds.add(planCourse.planCourseId);
                    }

                    // The StartPlan callback of mTrainListener handles the result: it shows an
                    // error, or it navigates back.
                    LogicMgr.Get(LogicTrain.class).sendStartPlan(mPlan.planId, beginDate, mWeight, planCourseIds);
                }

                @Override
                public void OnCancel() {
                }
            });
        }
    };
}
