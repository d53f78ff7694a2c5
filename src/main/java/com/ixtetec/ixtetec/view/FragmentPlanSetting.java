/*
 * Shows the settings page for the user's current training plan and lets the user download that
 * plan's media ahead of time. Setup reads the current user plan and its plan, fills in the name,
 * start date and progress ring, and leaves the page if either is missing. Shortly after setup,
 * loadAction gathers the plan's courses and their actions. If any course still lacks actions, it
 * requests them and waits for the sport listener to run it again. GetDownloadSize then totals the
 * media sizes on a worker thread and posts the result back to set the download button. A download
 * goes through DownloadVideo and DownloadOneVideo one file at a time, and CancelDown ends every
 * run, whether cancelled, failed or complete.
 */
package com.ixtetec.ixtetec.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.AsyncDownloadFileTask;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.PlanData;
import com.ixtetec.ixtetec.logic.data.UserPlanCourse;
import com.ixtetec.ixtetec.logic.data.UserPlanData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class FragmentPlanSetting extends IxtetecFragment {

    private UIHead mViewHead = null;
    private TextView mViewPlanName = null;
    private TextView mViewBeginDate = null;
    private IxtetecCircleProgress mViewProgress = null;
    private TextView mViewProgressNum = null;
    private RelativeLayout mViewItemRemindRoot = null;
    private RelativeLayout mViewItemSortRoot = null;
    private RelativeLayout mViewItemDownloadBtnRoot = null;
    private RelativeLayout mViewItemDownloadProRoot = null;
    private RelativeLayout mViewItemLeaveRoot = null;
    private TextView mViewItemDownloadBtn = null;
    private ProgressBar mViewItemDownloadPro = null;
    private TextView mViewItemDownloadProTitle = null;
    private ImageView mViewItemDownloadProCancel = null;
    private TextView mViewExitPlanBtn = null;

    private UserPlanData mUserPlanData = null;
    private PlanData mPlanData = null;

    /**
     * Course ids whose actions the latest loadAction requested; only the keys are read, and the
     * value is always true.
     */
    private Map<Integer, Boolean> mActionCourseIds = new HashMap<>();

    /**
     * Maps each media URL that is not yet in the file cache to its size. GetDownloadSize replaces
     * the map, and each successful download removes its entry.
     */
    private Map<String, Integer> mDownloadDict = new HashMap<>();
    /**
     * Courses, course actions and actions collected by loadAction. mCourseActions and mActions are
     * filled in pairs, so equal indexes belong together.
     */
    private ArrayList<CourseData> mCourses = new ArrayList<>();
    private ArrayList<CourseActionData> mCourseActions = new ArrayList<>();
    private ArrayList<ActionData> mActions = new ArrayList<>();

    /**
     * The request in flight, kept so that CancelDown can pause it; null when nothing is
     * downloading.
     */
    private AsyncDownloadFileTask mCurRequest = null;
    /**
     * Set by CancelDown so that callbacks from a stopped download leave the views alone.
     * DownloadVideo clears it.
     */
    private boolean mIsCancelDownload = false;
    /**
     * mDownloadSize is the total size still to download; mAllSize is the size of every distinct
     * URL, cached or not. Both use the unit that the display divides by 1024 to show MB.
     */
    private int mDownloadSize=0;
    private int mAllSize=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_plan_setting, null);
        StatusUtils.setStatusFontColor(getActivity(), true);

        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.plan_setting_head);
        mViewPlanName = (TextView) mView.findViewById(R.id.plan_setting_title);
        mViewBeginDate = (TextView) mView.findViewById(R.id.plan_setting_start_date);
        mViewProgress = (IxtetecCircleProgress) mView.findViewById(R.id.plan_setting_progress);
        mViewProgressNum = (TextView) mView.findViewById(R.id.plan_setting_progress_num);
        mViewItemRemindRoot = (RelativeLayout) mView.findViewById(R.id.plan_setting_item_remind);
        mViewItemSortRoot = (RelativeLayout) mView.findViewById(R.id.plan_setting_item_sort);
        mViewItemDownloadBtnRoot = (RelativeLayout) mView.findViewById(R.id.plan_setting_item_download_btn_root);
        mViewItemDownloadProRoot = (RelativeLayout) mView.findViewById(R.id.plan_setting_item_download_pro_root);
        mViewItemLeaveRoot = (RelativeLayout) mView.findViewById(R.id.plan_setting_item_leave);
        mViewItemDownloadBtn = (TextView) mView.findViewById(R.id.plan_setting_item_download_btn);
        mViewItemDownloadPro = (ProgressBar) mView.findViewById(R.id.plan_setting_item_download_pro_pro);
        mViewItemDownloadProTitle = (TextView) mView.findViewById(R.id.plan_setting_item_download_pro_title);
        mViewItemDownloadProCancel = (ImageView) mView.findViewById(R.id.plan_setting_item_download_pro_cancel);
        mViewExitPlanBtn = (TextView) mView.findViewById(R.id.plan_setting_exit_plan);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewItemRemindRoot.setOnClickListener(OnRemind);
        mViewItemSortRoot.setOnClickListener(OnSort);
        mViewItemLeaveRoot.setOnClickListener(OnLeave);
        mViewItemDownloadBtn.setOnClickListener(OnDownload);
        mViewItemDownloadProCancel.setOnClickListener(OnDownloadCancel);
        mViewExitPlanBtn.setOnClickListener(OnExitPlan);

        // Styles the progress ring, then sets it to zero so it reads 0 until the plan is known.
        mViewProgress.setPreProgress(mContext.getResources().getColor(R.color.ixtetec_app_line))
                .setCircleBackgroud(mContext.getResources().getColor(R.color.ixtetec_white))
                .setProgress(mContext.getResources().getColor(R.color.ixtetec_app_light))
                .setShowEndPoint(false)
                .setProdressWidth(DisplayUtils.dip2px(6.0f));
        mViewProgress.setValue(0);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_plan_setting_title));

        // With no current user plan or no matching plan, leave at once. The listeners below are
        // then never registered, and the delayed loadAction is never scheduled.
        mUserPlanData = LogicMgr.Get(LogicTrain.class).getCurUserPlan();
        if (mUserPlanData == null) {
            goBack(false);
            return;
        }
        mPlanData = LogicMgr.Get(LogicTrain.class).getPlans().get(mUserPlanData.planId);
        if (mPlanData == null) {
            goBack(false);
            return;
        }

        mViewPlanName.setText(mPlanData.title);
        // beginDate is multiplied by 1000L so the arithmetic is done in long, giving milliseconds
        // for DateUtils.
        mViewBeginDate.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_plan_setting_start_date),
                DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), mUserPlanData.beginDate * 1000L)));
        // Integer percentage of training days done, e.g. 3 trained of 10 days gives 30.
        int pro = mUserPlanData.trainedDays * 100 / mPlanData.trainDays;
        mViewProgress.setValue(pro);
        mViewProgressNum.setText(String.valueOf(pro));

        // The button keeps this text until GetDownloadSize posts a result. If loadAction returns
        // early, the text stays.
        mViewItemDownloadBtn.setText(R.string.ixtetec_plan_setting_item_download_make_size);

        // loadAction runs 300 ms later on the UI thread. By then the listeners below are
        // registered, so any course-action reply it triggers reaches mSportListener.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAction();
            }
        }, 300);

        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainListener, getClass().getName());
    }

    /**
     * Reacts only to successful replies for courses that the latest loadAction asked about.
     * Running loadAction again rescans every course, and it asks again for any course still
     * without actions.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void GetCourseActionRet(int code, String msg, int coruseId) {
            if (code == 0 && mUserPlanData != null && mActionCourseIds.containsKey(coruseId)) {

                loadAction();
            }
        }
    };

    /**
     * Refreshes the cached user plan, and leaves the page if there is no longer a current plan.
     * The name, date and progress shown are not refreshed here.
     */
    private LogicTrain.Listener mTrainListener = new LogicTrain.Listener() {
        @Override
        public void UpdateUserPlan() {
            mUserPlanData = LogicMgr.Get(LogicTrain.class).getCurUserPlan();
            if (mUserPlanData == null) {
                goBack(false);
                return;
            }
        }
    };

    /**
     * Builds the course, course-action and action lists for the current user plan. It goes on to
     * size them only when every known course already has actions. Example: with three courses and
     * one of them empty, a request is sent for that one, mCourses is cleared, and nothing is sized
     * until the reply runs this method again.
     */
    private void loadAction() {
        boolean isFinish = true;
        mActionCourseIds.clear();
        ArrayList<UserPlanCourse> courses = LogicMgr.Get(LogicTrain.class).getUserPlanCourses().get(mUserPlanData.userPlanId);
        // No course list for this user plan leaves the lists and the button untouched.
        if (courses == null) return;
        
        mCourses.clear();
        for (UserPlanCourse planCourse : courses) {
            CourseData courseData = LogicMgr.Get(LogicSport.class).GetCourse(planCourse.courseId);
            // Courses unknown to LogicSport are skipped without blocking completion.
            if (courseData == null) continue;

            if (courseData.actions.size() < 1) {
                LogicMgr.Get(LogicSport.class).SendGetCourseAction(courseData.courseId);
                mActionCourseIds.put(courseData.courseId, true);

                isFinish = false;
                continue;
            }

            // Stores a new CourseData built from the cached course's map form; the worker thread
            // later reads these entries.
            mCourses.add(new CourseData(new JSONObject(courseData.ToMap())));
        }
        // Partial results are dropped so that a size is never computed from only some of the
        // courses.
        if (!isFinish) {
            mCourses.clear();
            return;
        }
        
        mCourseActions.clear();
        mActions.clear();
        // The actions map goes from a key to a list of course-action ids. Each id is resolved to
        // its course action and then to its action, and the pair is skipped if either lookup
        // fails. An action shared by several courses is added once per use; URL checks in
        // GetDownloadSize remove the duplicates.
        for (CourseData courseData : mCourses) {
            for (Integer key : courseData.actions.keySet()) {
                ArrayList<Integer> idList = courseData.actions.get(key);
                if (idList == null) continue;
                
                for (Integer courseActionId : idList) {
                    CourseActionData courseAction = LogicMgr.Get(LogicSport.class).GetCourseAction(courseActionId);
                    if (courseAction == null) continue;
                    
                    ActionData action = LogicMgr.Get(LogicSport.class).GetAction(courseAction.actionId);
                    if (action == null) continue;
                    
                    mCourseActions.add(new CourseActionData(new JSONObject(courseAction.ToMap())));
                    mActions.add(new ActionData(new JSONObject(action.ToMap())));
                }
            }
        }

        GetDownloadSize();
    }

    /**
     * Totals media sizes off the UI thread and posts the result to it. Five URLs count: the course
     * video, the two voice files of each course action, and the video and title voice of each
     * action. Empty URLs are skipped. Example: 5120 in total, of which 2048 is uncached, sets
     * mAllSize 5120 and mDownloadSize 2048, and enables the button.
     */
    private void GetDownloadSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int allSize = 0;
                int downSize = 0;

                // The lists are copied into new ArrayLists before iterating, so the loops do not
                // walk the fields directly.
                ArrayList<CourseData> tmpCourses = new ArrayList<>(mCourses);
                ArrayList<CourseActionData> tmpCourseActions = new ArrayList<>(mCourseActions);
                ArrayList<ActionData> tmpActions = new ArrayList<>(mActions);

                Map<String, Integer> tmpDownloadDict = new HashMap<>();
                Set<String> tmpSeenUrls = new HashSet<>();

                for (CourseData courseData : tmpCourses) {
                    // tmpDownloadDict holds only uncached URLs, and tmpSeenUrls holds every URL
                    // already counted, so each file is added to allSize once. Every size added
                    // to downSize is also added to allSize.
                    if (!courseData.videoUrl.equals("") && tmpDownloadDict.get(courseData.videoUrl) == null && tmpSeenUrls.add(courseData.videoUrl)) {
                        if (!VolleyHttp.isFileCache(courseData.videoUrl)) {
                            downSize += courseData.videoSize;
                            tmpDownloadDict.put(courseData.videoUrl, courseData.videoSize);
                        }

                        allSize += courseData.videoSize;

                        Log.d(TAG, "run: " + allSize + "\t:" + downSize);
                    }
                }
                for (CourseActionData courseAction : tmpCourseActions) {
                    if (!courseAction.descVoiceUrl.equals("") && tmpDownloadDict.get(courseAction.descVoiceUrl) == null && tmpSeenUrls.add(courseAction.descVoiceUrl)) {
                        if (!VolleyHttp.isFileCache(courseAction.descVoiceUrl)) {
                            downSize += courseAction.descVoiceSize;
                            tmpDownloadDict.put(courseAction.descVoiceUrl, courseAction.descVoiceSize);
                        }

                        allSize += courseAction.descVoiceSize;

                        Log.d(TAG, "run: " + allSize + "\t:" + downSize);
                    }
                    if (!courseAction.effectVoiceUrl.equals("") && tmpDownloadDict.get(courseAction.effectVoiceUrl) == null && tmpSeenUrls.add(courseAction.effectVoiceUrl)) {
                        if (!VolleyHttp.isFileCache(courseAction.effectVoiceUrl)) {
                            downSize += courseAction.effectVoiceSize;
                            tmpDownloadDict.put(courseAction.effectVoiceUrl, courseAction.effectVoiceSize);
                        }

                        allSize += courseAction.effectVoiceSize;

                        Log.d(TAG, "run: " + allSize + "\t:" + downSize);
                    }
                }
                for (ActionData action : tmpActions) {
                    if (!action.videoUrl.equals("") && tmpDownloadDict.get(action.videoUrl) == null && tmpSeenUrls.add(action.videoUrl)) {
                        if (!VolleyHttp.isFileCache(action.videoUrl)) {
                            downSize += action.videoSize;
                            tmpDownloadDict.put(action.videoUrl, action.videoSize);
                        }

                        allSize += action.videoSize;

                        Log.d(TAG, "run: " + allSize + "\t:" + downSize);
                    }
                    if (!action.titleVoiceUrl.equals("") && tmpDownloadDict.get(action.titleVoiceUrl) == null && tmpSeenUrls.add(action.titleVoiceUrl)) {
                        if (!VolleyHttp.isFileCache(action.titleVoiceUrl)) {
                            downSize += action.titleVoiceSize;
                            tmpDownloadDict.put(action.titleVoiceUrl, action.titleVoiceSize);
                        }

                        allSize += action.titleVoiceSize;

                        Log.d(TAG, "run: " + allSize + "\t:" + downSize);
                    }
                }

                final int fAllSize = allSize;
                final int fDownSize = downSize;
                // The field updates and button changes run on the main looper. mDownloadDict is
                // replaced by the new map rather than changed in place.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mAllSize = fAllSize;
                        mDownloadSize = fDownSize;
                        mDownloadDict = tmpDownloadDict;

                        // The button is enabled only when something remains to download; otherwise
                        // it shows the downloaded text and is disabled.
                        if (mDownloadSize > 0) {
                            mViewItemDownloadBtn.setText(R.string.ixtetec_plan_setting_item_download_btn);
                            mViewItemDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_drak));
                            mViewItemDownloadBtn.setEnabled(true);
                        } else {
                            mViewItemDownloadBtn.setText(R.string.ixtetec_plan_setting_item_downloaded);
                            mViewItemDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_light));
                            mViewItemDownloadBtn.setEnabled(false);
                        }
                    }
                });
            }
        }).start();
    }

    private IxtetecOnMultiClickListener OnRemind = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Remind and Sort both add a new fragment into the activity's actmain_fragments
            // container.
            AddFragment(R.id.actmain_fragments, new FragmentPlanRemind());
        }
    };

    private IxtetecOnMultiClickListener OnSort = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actmain_fragments, new FragmentPlanSort());
        }
    };

    private IxtetecOnMultiClickListener OnLeave = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Shows the leave dialog and passes this fragment to it.
            DialogPlanLeave.ShowDialog(mContext, FragmentPlanSetting.this);
        }
    };

    /**
     * Starts downloading the uncached files. It does nothing until GetDownloadSize has found a
     * positive size and a non-empty map.
     */
    private IxtetecOnMultiClickListener OnDownload = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mDownloadSize < 1 || mDownloadDict.size() < 1) return;

            // With no network it offers the settings screen, on Wi-Fi it starts at once, and
            // otherwise it asks first. The start amount is the already-cached size, e.g. 5120 -
            // 2048 = 3072. The map passed on is a copy: DownloadOneVideo iterates its keys while
            // removing entries from mDownloadDict, and removing from the map being iterated would
            // throw ConcurrentModificationException.
            int type = Network.checkNetWorkType(mContext);
            if (type == Network.NETWORK_NONE) {//没有网络
                OpenNetwork();
            } else if (type == Network.NETWORK_WIFI) {//wifi直接下载
                DownloadVideo(mAllSize - mDownloadSize, mAllSize, new HashMap<>(mDownloadDict));
            } else {//非wifi环境，显示提醒弹框
                DownloadNoWifi(mAllSize - mDownloadSize, mAllSize, new HashMap<>(mDownloadDict));
            }
        }
    };

    /**
     * Swaps the button row for the progress row and clears the cancel flag, then starts the chain.
     * The title starts at the cached amount, e.g. 3072/5120 reads "3.00MB/5.00MB", while the bar
     * starts at 0 until the first callback.
     */
    private void DownloadVideo(final int down, final int size, final Map<String, Integer> videos) {
        mViewItemDownloadBtnRoot.setVisibility(View.INVISIBLE);
        mViewItemDownloadProRoot.setVisibility(View.VISIBLE);
        mViewItemDownloadPro.setProgress(0);
        mViewItemDownloadProTitle.setText(String.format(Locale.getDefault(), "%.2fMB/%.2fMB", down / 1024f, size / 1024f));
        mIsCancelDownload = false;

        final Set<String> keys = videos.keySet();
        final Iterator<String> it = keys.iterator();

        DownloadOneVideo(it, videos, down, size);
    }

    /**
     * Downloads the iterator's next URL, and on success schedules itself for the one after. Files
     * therefore load one at a time, and sizeDown carries the running total from file to file. A
     * cancel flag that is already set stops the chain before another request is sent.
     */
    private void DownloadOneVideo(final Iterator it, final Map<String, Integer> videos, final int sizeDown, final int sizeAll) {
        if (mIsCancelDownload) {
            return;
        }
        if (it.hasNext()) {
            final String url = (String) it.next();
            mCurRequest = VolleyHttp.loadFile(url, new VolleyHttp.FileCallBack() {
                @Override
                public void back(String path) {
                    LogUtils.d("======DownloadCourse", "path:" + path + "; url:" + url);
                    // A null path means the download failed. The tip is shown and the page returns
                    // to the button state, with files already downloaded staying subtracted.
                    if (path == null) {//下载失败
                        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_downnowifi_fail));
                        mCurRequest = null;
                        CancelDown();
                        return;
                    } else {
                        // A success that arrives after cancelling is ignored, so the sizes and the
                        // map stay as they were.
                        if (mIsCancelDownload) return;

                        // The file's size moves from remaining to done, and its URL leaves the
                        // pending map so that a later start skips it.
                        mDownloadSize -= videos.get(url);
                        final int sizeDown1 = sizeDown + videos.get(url);
                        mDownloadDict.remove(url);

                        mViewItemDownloadProTitle.setText(String.format(Locale.getDefault(),
                                "%.2fMB/%.2fMB", sizeDown1 / 1024f, sizeAll / 1024f));
                        // The percentage is clamped to 0–100 before it reaches the ProgressBar.
                        int pro = sizeDown1 * 100 / sizeAll;
                        pro = pro <= 100 ? pro : 100;
                        pro = pro >= 0 ? pro : 0;
                        mViewItemDownloadPro.setProgress(pro);

                        // The next file starts from a new message on the view's queue, after this
                        // callback has returned, rather than inside it.
                        mView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DownloadOneVideo(it, videos, sizeDown1, sizeAll);
                            }
                        }, 0);
                    }
                }

                @Override
                public void progress(float progress) {
                    if (mIsCancelDownload) return;

                    // progress is used as a fraction of the current file. Example: 3072 done, a
                    // 1024 file at 0.5 and a 5120 total give 3584, which is 70%.
                    final int sizeDown1 = (int) (sizeDown + videos.get(url) * progress);

                    mViewItemDownloadProTitle.setText(String.format(Locale.getDefault(),
                            "%.2fMB/%.2fMB", sizeDown1 / 1024f, sizeAll / 1024f));
                    int pro = sizeDown1 * 100 / sizeAll;
                    pro = Math.max(Math.min(pro, 100), 0);
                    mViewItemDownloadPro.setProgress(pro);
                }
            });
        } else {
            // No URLs are left. CancelDown restores the button row, which now shows downloaded if
            // mDownloadSize has reached zero.
            mCurRequest = null;
            CancelDown();
        }
    }

    /**
     * Dialog for the no-network case. Confirm opens the system wireless settings; the download is
     * not started again afterwards.
     */
    private void OpenNetwork(){
        View viewcontent = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_opennetwork, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(viewcontent);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        TextView viewCancel = (TextView) viewcontent.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });
        TextView viewConfirm = (TextView) viewcontent.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //跳转到网络设置
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks before downloading off Wi-Fi. The layout's text is used as a format string and filled
     * with the total size in MB, not only the uncached part. Confirm starts the download with the
     * values captured at click time.
     */
    private void DownloadNoWifi(final int down, final int size, final Map<String, Integer> videos){
        View viewcontent = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_downloadnowifi, null);
        TextView con = (TextView) viewcontent.findViewById(R.id.diadownnowifi_con);
        con.setText(String.format(con.getText().toString(), size / 1024f));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(viewcontent);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        TextView viewCancel = (TextView) viewcontent.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });
        TextView viewConfirm = (TextView) viewcontent.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                DownloadVideo(down, size ,videos);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private IxtetecOnMultiClickListener OnDownloadCancel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            CancelDown();
        }
    };

    /**
     * Stops the download and restores the button row. The flag is set first so that later
     * callbacks from the paused request are ignored. Cancel, failure, completion and goBack all
     * end here.
     */
    private void CancelDown() {
        mIsCancelDownload = true;
        if (mCurRequest != null) {
            mCurRequest.pauseDownload();
            mCurRequest = null;
        }
        mViewItemDownloadBtnRoot.setVisibility(View.VISIBLE);
        mViewItemDownloadProRoot.setVisibility(View.INVISIBLE);

        // Same button rule as after sizing, using mDownloadSize as it stands after any files
        // already downloaded.
        if (mDownloadSize > 0) {
            mViewItemDownloadBtn.setText(R.string.ixtetec_plan_setting_item_download_btn);
            mViewItemDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_drak));
            mViewItemDownloadBtn.setEnabled(true);
        } else {
            mViewItemDownloadBtn.setText(R.string.ixtetec_plan_setting_item_downloaded);
            mViewItemDownloadBtn.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_light));
            mViewItemDownloadBtn.setEnabled(false);
        }
    }

    /**
     * Asks for confirmation, then sends the exit-plan request. The page does not close here; it
     * leaves through mTrainListener only if a later UpdateUserPlan finds no current plan.
     */
    private IxtetecOnMultiClickListener OnExitPlan = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            DialogConfirm.ShowDialog(mContext, R.string.ixtetec_plan_exit_dialog_title, R.string.ixtetec_plan_exit_dialog_content,
                    R.string.ixtetec_plan_exit_dialog_confirm, R.string.ixtetec_plan_exit_dialog_cancel, -1, new DialogConfirm.Callback() {
                        @Override
                        public void OnConfirm() {
                            LogicMgr.Get(LogicTrain.class).sendExitUserPlan();
                        }

                        @Override
                        public void OnCancel() {

                        }
                    });
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {
        }
    };

    /**
     * Any download is cancelled before leaving, so its callbacks do not update this page's views
     * afterwards.
     */
    @Override
    public void goBack(boolean isGoActiviy) {
        CancelDown();

        super.goBack(isGoActiviy);
    }

    @Override
    public void OnActivityStopped() {
        super.OnActivityStopped();
    }

    @Override
    public void OnActivityStarted() {
        super.OnActivityStarted();
    }

    /**
     * Removes the listeners that setup registers, so their callbacks stop reaching this fragment.
     */
    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainListener);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reapplies the status-bar font colour set in onCreateView whenever the fragment is shown
        // again.
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }
}
