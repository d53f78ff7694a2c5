/*
 * A map card with a start-run button, a music button and a settings button, shown inside the
 * scoring-run page. The start flow runs from the click check, through a confirm dialog and a
 * camera capture, and ends in SportHepler.startSport with the current task's distance as the
 * target. onShow handles the return from that flow: when the static SportHepler.isRunReady flag is
 * set, it clears the flag and moves to the outdoor-run page. The map bitmap may be given at
 * construction or later through initMap.
 */
package com.ixtetec.ixtetec.school.view.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.databinding.IxtetecUiScoringMapBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.data.RunTaskData;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.GetPicDialog;
import com.ixtetec.ixtetec.utils.SportHepler;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.DialogConfirm;
import com.ixtetec.ixtetec.view.FragmentSport;
import com.ixtetec.ixtetec.view.FragmentSportSetting;
import com.ixtetec.ixtetec.view.StationListFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UIScoringMap extends IxtetecRelativeLayout {


    private final FragmentSport.SportMainItemCallback mCallback;
    private final IxtetecUiScoringMapBinding mBinding;
    /**
     * Fetched once from LogicMgr; its current-run-task LiveData gates the start button and
     * supplies the distance for each run.
     */
    private final LogicSchool mLogicSchool;

    public UIScoringMap(FragmentActivity context, IxtetecFragment owner, Bitmap bitmap, FragmentSport.SportMainItemCallback callback) {
        super(context, owner);
        mLogicSchool = LogicMgr.Get(LogicSchool.class);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.ixtetec_ui_scoring_map, this, true);
        mView = mBinding.getRoot();
        mCallback = callback;
        init();
        // A null bitmap leaves the image as the layout defines it; the host can still supply one
        // later through initMap.
        initMap(bitmap);
    }

    private void init() {
        if (mCallback != null) {
            // 回调Item高度
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mBinding.getRoot().measure(w, h);
            int height = mBinding.getRoot().getMeasuredHeight();
            // Reports the natural height plus the 16-unit dip2px margin, in the same way as the
            // bottom card.
            mCallback.heightChange(this, DensityUtil.dip2px(mContext, 16) + height);
        }

        // 地图边角圆
        mBinding.ivRunMap.setDrawableRadius(DisplayUtils.dip2px(10));


        mBinding.ivStartRun.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // With no current run task, a toast is shown and the confirm dialog never opens.
                if (mLogicSchool.getCurrentRunTaskLiveData().getValue() == null) {
                    Tips.Show(mContext, "当前无跑步任务");
                    return;
                }
                showCameraDialog();
            }
        });

        mBinding.ivMusic.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                mOwner.AddFragment(R.id.actmain_fragments, StationListFragment.getInstance(1));
            }
        });

        mBinding.ivSetting.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                FragmentSportSetting fSetting = new FragmentSportSetting();
                Bundle b = new Bundle();
                // The settings fragment receives the int argument "type" set to 1.
                b.putInt("type", 1);
                fSetting.setArguments(b);
                mOwner.AddFragment(R.id.actmain_fragments, fSetting);
            }
        });
    }

    /**
     * 校园跑步内页面显示，接开始跑后界面返回
     */
    public void onShow() {
        // The flag is static on SportHepler; it is cleared before navigating so a later onShow
        // does not navigate a second time.
        if (SportHepler.isRunReady) {
            SportHepler.isRunReady = false;
            // The task's distance is read without a check, so this path expects a current run task
            // whenever the flag is set.
            RunTaskData runTask = mLogicSchool.getCurrentRunTaskLiveData().getValue();
            SportTarget sportTarget = new SportTarget(1,0);
            // The run target distance comes from the task, for example a task distance of 2000
            // gives numDis 2000.
            sportTarget.numDis = runTask.getDistance();
            SportHepler.gotoRunOutdoorFragment(
                    mOwner,
                    12,
                    sportTarget);
        }
    }

    public void showCameraDialog() {
        // Confirm leads on to the camera and start flow, while Cancel does nothing.
        DialogConfirm.ShowDialog(
                mContext,
                mContext.getString(R.string.school_run_before_confirm),
                mContext.getString(R.string.school_run_before_tip),
                mContext.getString(R.string.school_run_before_confirm),
                mContext.getString(R.string.cancel),
                0,
                new DialogConfirm.Callback() {
                    @Override
                    public void OnConfirm() {
                        getPictureAndStartSport();
                    }

                    @Override
                    public void OnCancel() { }
                });
    }

    public void getPictureAndStartSport() {
        // The callback's ret reports whether a picture was obtained.
        GetPicDialog.openCamre(mContext, new GetPicDialog.Callback() {

            @Override
            public void back(boolean ret) {
                // getActivity() returns null once the owner fragment is detached, and that case
                // also falls to the failure toast below.
                if (ret && mOwner.getActivity() != null) {
                    RunTaskData runTask = mLogicSchool.getCurrentRunTaskLiveData().getValue();
                    SportTarget sportTarget = new SportTarget(1, 0);
                    sportTarget.numDis = runTask.getDistance();
                    ChannelUtil.getScoringRunInstance().setPassPoint1(false); // a new run starts without the last run's pass points
                    ChannelUtil.getScoringRunInstance().setPassPoint2(false);
                    // Starts the sport with the owner's activity, the task-based target and true
                    // as the last argument.
                    SportHepler.startSport(
                            mOwner.getActivity(),
                            mOwner,
                            12,
                            sportTarget,
                            true);
                }  else {
                    // The toast uses CrashApplication.getContext() instead of mContext.
                    Tips.Show(CrashApplication.getContext(), "照片获取失败，请重试");
                }

            }
        });
    }



    public void initMap(Bitmap bitmap) {
        // A null bitmap is ignored, so the current image stays.
        if (bitmap == null) {
            return;
        }
        mBinding.ivRunMap.setImageBitmap(bitmap);
    }
}
