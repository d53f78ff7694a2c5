/*
 * Shows one row of a day's activity list, using a single inflated layout with sport, step,
 * heart-rate and sleep sections; the Refresh overload that was called last decides which section
 * is visible, and a free-sport brief reuses the step section. Each Refresh stores its own brief
 * and sets the other four brief fields to null, so the click handler can route on whichever field
 * is set and add the matching detail fragment to the owner. Opening a sport or free-sport record
 * first looks in the logic layer's cache. On a miss it sets mOpenSportRecord, shows loading, and
 * finishes the open when the result callback with the matching id arrives. Listeners registered in
 * init are removed only in onDestroy.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.HandRingSportSettingData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeDataBrief;
import com.ixtetec.ixtetec.logic.data.HeartRateDataBrief;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * mView, mContext and mOwner are not declared in this class and are inherited from
 * IxtetecRelativeLayout.
 */
public class UISportMainSportDataItem extends IxtetecRelativeLayout
{
    /**
     * Sport section root, made visible only by the SportDataBrief overload of Refresh.
     */
    private RelativeLayout 	mViewSportRoot;

    private ImageView		mViewIcon;
    private TextView 		mViewName;
    private TextView 		mViewTime;
    private TextView 		mViewBurning;
    private TextView 		mViewDis;
    private TextView 		mViewDisDesc;
    private TextView 		mViewBeginTime;
    private TextView		mViewCourseTips;
    private ImageView		mViewInvaildIcon;

    /**
     * Step section, made visible by both the StepDataBrief and HandringSportFreeDataBrief
     * overloads; the free-sport overload puts a duration and its own goal into the same number,
     * burning and target views.
     */
    private RelativeLayout 	mViewStepRoot;
    private TextView		mViewStepNum;
    private TextView		mViewStepUnit;
    private TextView		mViewStepTargetTitle;
    private TextView		mViewStepTarget;
    private TextView		mViewStepBurning;

    private RelativeLayout 	mViewHrRoot;
    private TextView		mViewHrMax;
    private TextView		mViewHrMin;

    private RelativeLayout 	mViewSleepRoot;
    private TextView		mViewSleepErr;
    private TextView		mViewSleepHour;
    private TextView		mViewSleepMin;
    private TextView		mViewSleepHourUnit;
    private TextView		mViewSleepMinUnit;

    /**
     * Divider under the row, hidden by setLastItem.
     */
    private View			mViewLine;

    /**
     * After any Refresh at most one of these five briefs is non-null, and the getters and OnClick
     * rely on this.
     */
    private SportDataBrief 		mDataBrief;
    private StepDataBrief		mStepBrief;
    private HeartRateDataBrief	mHrBrief;
    private SleepDataBrief		mSleepBrief;
    private HandringSportFreeDataBrief mHandringSportFreeBrief;

    /**
     * Drawable id of the icon set most recently, returned by getItemIconId; for a sport brief
     * whose staType has no entry in mSportIcons it keeps whatever value it had before.
     */
    private int					mIconId;
    /**
     * Day of the row, used for the begin-time label, the "curDate" argument of the step,
     * heart-rate and sleep fragments, and the delete request.
     */
    private long				mDate;

    /**
     * Icon per staType; a staType missing from this map leaves the previous icon on the view.
     */
    private static final Map<Integer, Integer> mSportIcons = new HashMap<Integer, Integer>(){{
        put(0, R.drawable.ixtetec_sport_course_icon);
        put(1, R.drawable.ixtetec_sport_run_icon);
        put(3, R.drawable.ixtetec_sport_bike_icon);
        put(2, R.drawable.ixtetec_sport_walk_icon);
        put(4, R.drawable.ixtetec_sport_yoga_icon);
    }};

    private static final Map<Integer, Integer> mSportNames = new HashMap<Integer, Integer>(){{
        put(1,  R.string.ixtetec_sport_runout);
        put(5,  R.string.ixtetec_sport_cycling);
        put(3,  R.string.ixtetec_sport_walking);
        put(7,  R.string.ixtetec_sport_walk_walk);
        put(6,  R.string.ixtetec_sport_walk_onfoot);
        put(0,  R.string.ixtetec_sport_course);
        put(2,  R.string.ixtetec_sport_run_course);
        put(4,  R.string.ixtetec_sport_walk_climbing);
        put(8,  R.string.ixtetec_sport_yoga);
        put(9,  R.string.ixtetec_mine_sleep_action);
        put(10, R.string.ixtetec_mine_sleep_action);
        put(11, R.string.ixtetec_sport_course);
    }};

    /**
     * True while a record open is waiting for data that was not cached; the listeners open a
     * record only while it is set, and they clear it first, so one click opens at most one
     * fragment.
     */
    private boolean				mOpenSportRecord = false;

    public UISportMainSportDataItem(FragmentActivity context, IxtetecFragment owner, SportDataBrief dataBrief, long date)
    {
        // The layout is inflated without a parent and then added as this view's child, so layout_*
        // attributes on the XML root are not applied.
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_main_sport_data_item, null);
        addView(mView);

        mDataBrief = dataBrief;
        mDate = date;

        // findView has to run before init, because init calls Refresh, which writes into the views
        // found here.
        findView();
        init();
    }

    private void findView()
    {
        mViewIcon = mView.findViewById(R.id.sport_main_data_item_icon);
        mViewName = mView.findViewById(R.id.sport_main_data_item_name);

        mViewTime = mView.findViewById(R.id.sport_main_data_item_time);
        mViewBurning = mView.findViewById(R.id.sport_main_data_item_burning);
        mViewBeginTime = mView.findViewById(R.id.sport_main_data_item_begin_time);
        mViewDis = mView.findViewById(R.id.sport_main_data_item_dis);
        mViewDisDesc = mView.findViewById(R.id.sport_main_data_item_dis_desc);
        mViewCourseTips = mView.findViewById(R.id.sport_main_data_item_course_desc);
        mViewInvaildIcon = mView.findViewById(R.id.sport_main_data_item_invaild_icon);

        mViewSportRoot = mView.findViewById(R.id.sport_main_data_item_sport_root);

        mViewStepRoot = mView.findViewById(R.id.sport_main_data_item_step_root);

        mViewHrRoot = mView.findViewById(R.id.sport_main_data_item_hr_root);

        mViewSleepRoot = mView.findViewById(R.id.sport_main_data_item_sleep_root);

        mViewStepNum = mView.findViewById(R.id.sport_main_data_item_step_num);
        mViewStepUnit = mView.findViewById(R.id.sport_main_data_item_step_unit);
        mViewStepTargetTitle = mView.findViewById(R.id.sport_main_data_item_step_target_title);
        mViewStepTarget = mView.findViewById(R.id.sport_main_data_item_step_target);
        mViewStepBurning = mView.findViewById(R.id.sport_main_data_item_step_burning);

        mViewHrMax = mView.findViewById(R.id.sport_main_data_item_hr_max);
        mViewHrMin = mView.findViewById(R.id.sport_main_data_item_hr_static);

        mViewSleepHour = mView.findViewById(R.id.sport_main_data_item_sleep_hour);
        mViewSleepMin = mView.findViewById(R.id.sport_main_data_item_sleep_min);
        mViewSleepHourUnit = mView.findViewById(R.id.sport_main_data_item_sleep_hour_title);
        mViewSleepMinUnit = mView.findViewById(R.id.sport_main_data_item_sleep_min_title);
        mViewSleepErr = mView.findViewById(R.id.sport_main_data_item_sleep_err);

        mViewLine = mView.findViewById(R.id.sport_main_data_item_line);
    }

    private void init()
    {
        // Long press offers deletion, a normal click opens details, and the invalid icon shows a
        // tip.
        mView.setOnLongClickListener(OnLongClick);
        mView.setOnClickListener(OnClick);
        mViewInvaildIcon.setOnClickListener(OnInvaild);

        // Binds the brief given to the constructor; with a null brief only the section visibility
        // is reset.
        Refresh(mDataBrief, mDate);

        // Each row registers under its own this.toString() key, so every row's listener receives
        // every result and has to filter by id itself.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.toString());
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, this.toString());
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener()
    {
        @Override
        public void GetSportRet(int code, String msg, long id)
        {
            // Loading is closed before any check, so any row's listener dismisses the overlay,
            // even on an error code or for another row's id.
            Loading.Close();
            if (code != 0)
            {
                return;
            }

            if (mDataBrief == null)
            {
                return;
            }

            if (!mOpenSportRecord)
            {
                return;
            }

            // dataId is the same key that openSportRecord passed to GetSport. The flag is cleared
            // before opening so that a repeated callback does not push a second fragment.
            if (id == mDataBrief.dataId)
            {
                mOpenSportRecord = false;
                // false skips the cache check, because the data for this id has just arrived.
                openSportRecord(false);
            }
        }

        @Override
        public void OnDeleteSportData(int code, String msg, long briefId)
        {
            // Only the loading overlay shown by the delete confirmation is closed here; this row
            // does not rebind itself after a deletion.
            Loading.Close();
        }
    };

    private LogicState.Listener mStateListener = new LogicState.Listener()
    {
        @Override
        public void GetHandringSportFreeRet(int code, String msg, long id)
        {
            // Same pattern as GetSportRet: close loading, then open only if this row is waiting
            // for this dataId.
            Loading.Close();
            if (code != 0)
            {
                return;
            }

            if (mHandringSportFreeBrief == null)
            {
                return;
            }

            if (!mOpenSportRecord)
            {
                return;
            }

            if (id == mHandringSportFreeBrief.dataId)
            {
                mOpenSportRecord = false;
                openFreeRecord(false);
            }
        }
    };

    private OnLongClickListener OnLongClick = new OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            // The row type is recognised by its displayed title, so step, sleep and
            // bracelet-device rows cannot be deleted. Heart-rate and free-sport rows pass this
            // test but stop at the null mDataBrief check below.
            if (mViewName.getText().toString().equals(getContext().getString(R.string.ixtetec_step_num))
                    || mViewName.getText().toString().equals(getContext().getString(R.string.ixtetec_sleep))
                    || mViewName.getText().toString().equals(getContext().getString(R.string.ixtetec_bracelet_device)))
                return false;

            if (mDataBrief == null)
            {
                return false;
            }

            // On the school channel a record whose verify is 1 and whose type is 12 cannot be
            // deleted.
            if(ChannelUtil.isPackageFromSchool())
            {
                if (mDataBrief.verify == 1 && mDataBrief.type == 12)
                    return false;
            }

            DialogConfirm.ShowDialog(mContext, -1, R.string.ixtetec_delete_sport_data_tips, R.string.ixtetec_confirm, R.string.ixtetec_cancel, 0, new DialogConfirm.Callback()
            {
                @Override
                public void OnConfirm()
                {
                    Loading.Show(mContext, mContext.getString(R.string.ixtetec_deleting));
                    // The request carries the row's day formatted as yyyy-MM-dd and the brief's
                    // id, not its dataId. The result arrives through OnDeleteSportData.
                    LogicMgr.Get(LogicSport.class).SendDeleteSportData(DateUtils.TimeToDate("yyyy-MM-dd", mDate), mDataBrief.id);
                }

                @Override
                public void OnCancel()
                {

                }
            });

            // Returning true consumes the long press, so lifting the finger does not also deliver
            // the normal click (which would open the record under the dialog).
            return true;
        }
    };

    /**
     * INVISIBLE keeps the divider's space, so the last row keeps the same height as the others.
     */
    public void setLastItem(boolean isLast)
    {
        mViewLine.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            Bundle bundle = new Bundle();
            // The step, heart-rate and sleep fragments receive the row's day under "curDate"; the
            // free-sport and sport branches do not use this bundle.
            bundle.putLong("curDate", mDate);

            if (mStepBrief != null)
            {
                FragmentStepMain f = new FragmentStepMain();
                f.setArguments(bundle);
                mOwner.AddFragment(R.id.actmain_fragments, f);
            }

            else if (mHrBrief != null)
            {
                FragmentHeartRateMain f = new FragmentHeartRateMain();
                f.setArguments(bundle);
                mOwner.AddFragment(R.id.actmain_fragments, f);
            }

            else if (mSleepBrief != null)
            {
                FragmentSleepMain2 f = new FragmentSleepMain2();
                f.setArguments(bundle);
                mOwner.AddFragment(R.id.actmain_fragments, f);
            }

            else if (mHandringSportFreeBrief != null)
            {
                // true makes openFreeRecord check the cache first and defer the open if the data
                // is missing.
                openFreeRecord(true);
            }

            else if (mDataBrief != null)
            {
                // Reached only for sport rows, because every other Refresh sets mDataBrief to
                // null.
                openSportRecord(true);
            }
        }
    };

    /**
     * The invalid icon is visible only when verify is not 1 (see Refresh), and this handler shows
     * the invalid-record tip only in that case.
     */
    private IxtetecOnMultiClickListener OnInvaild = new IxtetecOnMultiClickListener()
    {

        @Override
        public void onMultiClick(View v)
        {
            if (mDataBrief == null)
            {
                return;
            }

            if (mDataBrief.verify == 1) {
                return;
            }

            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_sport_runout_record_invalid));
        }
    };

    /**
     * Each getter returns null unless the last Refresh call was the overload for that brief type.
     */
    public SportDataBrief getDataBrief() {
        return mDataBrief;
    }

    public StepDataBrief getStepBrief() {
        return mStepBrief;
    }

    public HeartRateDataBrief getHrBrief() {
        return mHrBrief;
    }

    public SleepDataBrief getSleepBrief() {
        return mSleepBrief;
    }

    public HandringSportFreeDataBrief getHandringSportFreeBrief() {
        return mHandringSportFreeBrief;
    }

    public int getItemIconId() {
        return mIconId;
    }

    /**
     * Sport overload. timeLen is split into hh:mm:ss by /3600, %3600/60 and %60, so 3725 shows as
     * 01:02:05. The begin time takes time/60 and time%60, so 545 shows after the date as 09:05.
     */
    public void Refresh(SportDataBrief dataBrief, long date)
    {
        mDate = date;
        mDataBrief = dataBrief;
        mStepBrief = null;
        mHrBrief = null;
        mSleepBrief = null;
        mHandringSportFreeBrief = null;

        // Visibility is reset before the null check, so a null brief returns with the sport
        // section shown and the texts from the previous binding unchanged.
        mViewBeginTime.setVisibility(View.VISIBLE);
        mViewSportRoot.setVisibility(View.VISIBLE);
        mViewStepRoot.setVisibility(View.GONE);
        mViewHrRoot.setVisibility(View.GONE);
        mViewSleepRoot.setVisibility(View.GONE);

        if (dataBrief == null)
        {
            return;
        }

        // A verify value of 1 uses a transparent icon filter, light text and a hidden invalid
        // icon; any other value tints the icon and texts dark and shows the invalid icon. Both
        // branches set every colour because the row can be rebound from one state to the other.
        if(mDataBrief.verify == 1)
        {
            mViewInvaildIcon.setVisibility( View.INVISIBLE);
            mViewIcon.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_transparent));
            mViewTime.setTextColor(mContext.getResources().getColor(R.color.ixtetec_app_light));
            mViewBurning.setTextColor(mContext.getResources().getColor(R.color.ixtetec_app_light));
            mViewDis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_app_light));
        }
        else
        {
            mViewInvaildIcon.setVisibility( View.VISIBLE);
            mViewIcon.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));
            mViewTime.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_drak));
            mViewBurning.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_drak));
            mViewDis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_drak));
        }

        Integer iconId = mSportIcons.get(mDataBrief.staType);
        if (iconId != null)
        {
            mIconId = iconId;
            mViewIcon.setImageResource(iconId);
        }

        // 名称
        mViewName.setText(mDataBrief.title);

        // 时间
        mViewTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mDataBrief.timeLen / 3600, (mDataBrief.timeLen % 3600) / 60, mDataBrief.timeLen % 60));

        // 消耗
        mViewBurning.setText(String.valueOf(mDataBrief.burning));

        // 开始时间
        mViewBeginTime.setText(String.format(Locale.getDefault(), "%s %02d:%02d", DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), mDate), mDataBrief.time/60, mDataBrief.time%60));

        // The course tip is shown only for types 0 and 11.
        mViewCourseTips.setVisibility(dataBrief.type == 0 || dataBrief.type == 11 ? View.VISIBLE : View.GONE);

        // 距离
        switch (dataBrief.type)
        {
            // Types 0, 9 and 11 show the distance value unchanged with the ixtetec_route_times
            // label.
            case 0:
            case 9:
            case 11:
                mViewDis.setText(String.valueOf(mDataBrief.distance));
                mViewDisDesc.setText(getResources().getString(R.string.ixtetec_route_times));
                break;

            // Type 10 shows the raw value with the ixtetec_time_sec label.
            case 10:
                mViewDis.setText(String.valueOf(mDataBrief.distance));
                mViewDisDesc.setText(getResources().getString(R.string.ixtetec_time_sec));
                break;

            // Any other type shows distance divided by 1000 with two decimals, so 5234 shows as
            // 5.23, with the ixtetec_runoutdoor_dis label.
            default:
                mViewDis.setText(String.format(Locale.getDefault(), "%.2f", (float)mDataBrief.distance/1000.0f));
                mViewDisDesc.setText(getResources().getString(R.string.ixtetec_runoutdoor_dis));
                break;
        }
    }

    /**
     * Title and icon are set before the null check, so a null step brief still shows a labelled
     * step row, with the numbers from the previous binding.
     */
    public void Refresh(StepDataBrief dataBrief, long date)
    {
        mDate = date;
        mDataBrief = null;
        mStepBrief = dataBrief;
        mHrBrief = null;
        mSleepBrief = null;
        mHandringSportFreeBrief = null;

        mViewBeginTime.setVisibility(View.INVISIBLE);
        mViewSportRoot.setVisibility(View.GONE);
        mViewStepRoot.setVisibility(View.VISIBLE);
        mViewHrRoot.setVisibility(View.GONE);
        mViewSleepRoot.setVisibility(View.GONE);

        mViewName.setText(R.string.ixtetec_step_num);
        mIconId = R.drawable.ixtetec_sport_step_icon;
        mViewIcon.setImageResource(R.drawable.ixtetec_sport_step_icon);
        mViewIcon.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_transparent));

        if (dataBrief == null)
        {
            return;
        }

        // The free-sport overload may have hidden these shared views, so they are made visible
        // again here.
        mViewStepUnit.setVisibility(View.VISIBLE);
        mViewStepTargetTitle.setVisibility(View.VISIBLE);
        mViewStepTarget.setVisibility(View.VISIBLE);

        mViewStepNum.setText(String.valueOf(mStepBrief.stepNum));
        mViewStepBurning.setText(String.valueOf(mStepBrief.burning));

        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        // The percentage uses integer division capped at 100: 7500 steps against a goal of 10000
        // give 75%, 999 give 9%, and 12000 give 100%. With no user data or a goal of 0 or less,
        // the target shows 100%.
        if (userData != null && userData.stepNum > 0)
        {
            mViewStepTarget.setText(String.format(Locale.getDefault(), "%d%%", Math.min(100, mStepBrief.stepNum * 100 / userData.stepNum)));
        }

        else
            mViewStepTarget.setText("100%");
    }

    /**
     * Heart-rate overload: it shows maxRate and staticRate in the two heart-rate views.
     */
    public void Refresh(HeartRateDataBrief dataBrief, long date)
    {
        mDate = date;
        mDataBrief = null;
        mStepBrief = null;
        mHrBrief = dataBrief;
        mSleepBrief = null;
        mHandringSportFreeBrief = null;

        mViewBeginTime.setVisibility(View.INVISIBLE);
        mViewSportRoot.setVisibility(View.GONE);
        mViewStepRoot.setVisibility(View.GONE);
        mViewHrRoot.setVisibility(View.VISIBLE);
        mViewSleepRoot.setVisibility(View.GONE);

        mViewName.setText(R.string.ixtetec_heart);
        mIconId = R.drawable.ixtetec_sport_hr_icon;
        mViewIcon.setImageResource(R.drawable.ixtetec_sport_hr_icon);
        mViewIcon.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_transparent));

        if (dataBrief == null)
        {
            return;
        }

        mViewHrMax.setText(String.valueOf(mHrBrief.maxRate));
        mViewHrMin.setText(String.valueOf(mHrBrief.staticRate));
    }

    /**
     * Sleep overload: the title and icon are set even when the brief is null.
     */
    public void Refresh(SleepDataBrief dataBrief, long date)
    {
        mDate = date;
        mDataBrief = null;
        mStepBrief = null;
        mHrBrief = null;
        mSleepBrief = dataBrief;
        mHandringSportFreeBrief = null;

        mViewBeginTime.setVisibility(View.INVISIBLE);
        mViewSportRoot.setVisibility(View.GONE);
        mViewStepRoot.setVisibility(View.GONE);
        mViewHrRoot.setVisibility(View.GONE);
        mViewSleepRoot.setVisibility(View.VISIBLE);

        mViewName.setText(R.string.ixtetec_sleep);
        mIconId = R.drawable.ixtetec_sport_sleep_icon;
        mViewIcon.setImageResource(R.drawable.ixtetec_sport_sleep_icon);
        mViewIcon.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_transparent));

        if (dataBrief == null)
        {
            return;
        }

        // Sleep states 4 and 5 show the error text in place of the hour and minute fields; any
        // other state shows the duration.
        if (mSleepBrief.state == 5 || mSleepBrief.state == 4) {
            mViewSleepErr.setVisibility(View.VISIBLE);
            mViewSleepHour.setVisibility(View.INVISIBLE);
            mViewSleepMin.setVisibility(View.INVISIBLE);
            mViewSleepHourUnit.setVisibility(View.INVISIBLE);
            mViewSleepMinUnit.setVisibility(View.INVISIBLE);
        } else {
            mViewSleepErr.setVisibility(View.INVISIBLE);
            mViewSleepHour.setVisibility(View.VISIBLE);
            mViewSleepMin.setVisibility(View.VISIBLE);
            mViewSleepHourUnit.setVisibility(View.VISIBLE);
            mViewSleepMinUnit.setVisibility(View.VISIBLE);
            // sleepLen is split into whole hours and leftover minutes, and any remaining seconds
            // are dropped, so 27000 shows as 7 h 30 min.
            mViewSleepHour.setText(String.valueOf(mSleepBrief.sleepLen / 3600));
            mViewSleepMin.setText(String.valueOf((mSleepBrief.sleepLen % 3600) / 60));
        }
    }

    /**
     * Free-sport overload: it reuses the step section, keeps the begin time visible, and shows a
     * duration in the step-number view.
     */
    public void Refresh(HandringSportFreeDataBrief dataBrief, long date)
    {
        mDate = date;
        mDataBrief = null;
        mStepBrief = null;
        mHrBrief = null;
        mSleepBrief = null;
        mHandringSportFreeBrief = dataBrief;

        mViewBeginTime.setVisibility(View.VISIBLE);
        mViewSportRoot.setVisibility(View.GONE);
        mViewStepRoot.setVisibility(View.VISIBLE);
        mViewHrRoot.setVisibility(View.GONE);
        mViewSleepRoot.setVisibility(View.GONE);

        mViewName.setText(R.string.ixtetec_sport_free);
        mIconId = R.drawable.ixtetec_sport_free_icon;
        mViewIcon.setImageResource(R.drawable.ixtetec_sport_free_icon);
        mViewIcon.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_transparent));

        if (dataBrief == null)
        {
            return;
        }

        // The step unit is hidden because the number view now holds an hh:mm:ss duration.
        mViewStepUnit.setVisibility(View.INVISIBLE);
        mViewStepNum.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mHandringSportFreeBrief.timeLen / 3600, (mHandringSportFreeBrief.timeLen % 3600) / 60, mHandringSportFreeBrief.timeLen % 60));
        mViewStepBurning.setText(String.valueOf(mHandringSportFreeBrief.burning));
        // Here time is split as seconds (time/3600 and time%3600/60), so 32700 shows as 09:05,
        // unlike the sport overload, which splits it by 60.
        mViewBeginTime.setText(String.format(Locale.getDefault(), "%s %02d:%02d", DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), mDate), mHandringSportFreeBrief.time/3600, (mHandringSportFreeBrief.time%3600)/60));

        // freeTargetType chooses the goal: 2 compares timeLen with freeTargetTime, 3 compares
        // burning with freeTargetBurning. Any other type, a goal of 0 or less, or a null setting
        // hides the target views.
        HandRingSportSettingData setting = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().sportSettingData;

        mViewStepTargetTitle.setVisibility(View.VISIBLE);
        mViewStepTarget.setVisibility(View.VISIBLE);
        if (setting != null && setting.freeTargetType == 2 && setting.freeTargetTime > 0)
        {
            // Integer percentage capped at 100: a timeLen of 900 against a goal of 1800 shows 50%.
            mViewStepTarget.setText(String.format(Locale.getDefault(), "%d%%", Math.min(100, mHandringSportFreeBrief.timeLen * 100 / setting.freeTargetTime)));
        }
        else if (setting != null && setting.freeTargetType == 3 && setting.freeTargetBurning > 0)
        {
            mViewStepTarget.setText(String.format(Locale.getDefault(), "%d%%", Math.min(100, mHandringSportFreeBrief.burning * 100 / setting.freeTargetBurning)));
        }
        else
        {
            mViewStepTargetTitle.setVisibility(View.INVISIBLE);
            mViewStepTarget.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With showLoading true the cache is checked and the open may be deferred; the listener calls
     * it with false once the data has arrived.
     */
    private void openSportRecord(boolean showLoading)
    {
        if (mDataBrief == null)
        {
            return;
        }

        // Types 0, 11, 9 and 10, the same types that show the non-kilometre distance labels, open
        // the action record; every other type opens the outdoor record.
        if (mDataBrief.type == 0 || mDataBrief.type == 11
            || mDataBrief.type == 9 || mDataBrief.type == 10)
        {
            if (showLoading)
            {
                // Looks up the cache by dataId. On a miss it sets the pending flag and shows
                // loading, and GetSportRet with the same dataId later completes the open.
                SportActionData data = (SportActionData) LogicMgr.Get(LogicSport.class).GetSport(mDataBrief.dataId);
                if (data == null)
                {
                    mOpenSportRecord = true;
                    Loading.Show(mContext);
                    return;
                }
            }

            FragmentActionRecord2 f = new FragmentActionRecord2();
            Bundle b = new Bundle();
            // The fragment receives the brief's id under the key "dataId", with "clear" set to
            // false.
            b.putLong("dataId", mDataBrief.id);
            b.putBoolean("clear", false);
            f.setArguments(b);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }

        else
        {
            if (showLoading)
            {
                SportRunoutData data = (SportRunoutData) LogicMgr.Get(LogicSport.class).GetSport(mDataBrief.dataId);
                if (data == null)
                {
                    mOpenSportRecord = true;
                    Loading.Show(mContext);
                    return;
                }
            }

            // This fragment receives both the brief id and the dataId.
            FragmentRunoutdoorRecord2 f = FragmentRunoutdoorRecord2.getInstance(mDataBrief.id, mDataBrief.dataId, false, false, true);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    }

    /**
     * Same deferred-open pattern as openSportRecord, keyed by the free brief's dataId and
     * completed by GetHandringSportFreeRet.
     */
    private void openFreeRecord(boolean showLoading)
    {
        if (mHandringSportFreeBrief == null)
        {
            return;
        }

        if (showLoading)
        {
            HandringSportFreeData data = LogicMgr.Get(LogicState.class).GetHandringSportFreeData(mHandringSportFreeBrief.dataId);
            if (data == null)
            {
                mOpenSportRecord = true;
                Loading.Show(mContext);
                return;
            }
        }

        FragmentHandringFreeRecord f = new FragmentHandringFreeRecord();
        Bundle b = new Bundle();
        // The record fragment receives the brief's id, not its dataId.
        b.putLong("id", mHandringSportFreeBrief.id);
        f.setArguments(b);
        mOwner.AddFragment(R.id.actmain_fragments, f);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Clearing the pending flag means a result that arrives after the row leaves the window
        // does not open a fragment; the listeners stay registered until onDestroy.
        if (mOpenSportRecord)
        {
            mOpenSportRecord = false;
        }

        super.onDetachedFromWindow();
    }

    /**
     * Nothing in this class calls onDestroy, so until it is called both logic modules keep
     * references to this row's listeners.
     */
    public void onDestroy()
    {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
    }
}
