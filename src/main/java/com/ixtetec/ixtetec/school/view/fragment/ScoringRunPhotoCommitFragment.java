/*
 * Shows a finished scoring run for submission: a route-map image, the start photo, the end photo
 * or a camera cell for taking one, and a list of summary rows built from the stored run record.
 * onInit loads the three local photo paths and the run start time from the scoring-run store, all
 * keyed by the brief id from the arguments. Commit uploads the three photos one after another,
 * then asks the view model to submit the record. initObserver waits for that result through
 * commitLiveData, then closes the page and shows a completion dialog.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.databinding.FragmentScoringRunPhotoCommitBinding;
import com.ixtetec.ixtetec.logic.data.RunTaskRecordData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.other.listener.SimpleObserver;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.view.recyclerview.cell.ScoringRunPhotoCommitTextCell;
import com.ixtetec.ixtetec.school.viewmodel.ScoringRunPhotoCommitViewModel;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.GetPicDialog;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.SwitchSchedulersUtil;
import com.ixtetec.ixtetec.utils.TextUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.DialogTips;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScoringRunPhotoCommitFragment extends
        IxtetecViewModelFragment<FragmentScoringRunPhotoCommitBinding, ScoringRunPhotoCommitViewModel> {
    /**
     * Read once from the arguments in onInit and only printed, as steps per minute.
     */
    private int stepCadence;    //步频
    /**
     * Read once from the arguments in onInit and only printed, in centimetres.
     */
    private int stepRange;    //步幅
    private final RVBaseAdapter mTopItemsAdapter = new RVBaseAdapter();
    private SportDataBrief mSportDataBrief;
    private RunTaskRecordData mRunTaskRecordData;
    private long mBeginTime;
    /**
     * Local file path. It is used both for decoding the preview and as the upload source.
     */
    private String mMapTrackPhoto;
    private String mRunBeforePhoto;
    /**
     * Starts as the stored end photo path and is replaced by the camera result when the user takes
     * a new one.
     */
    private String mRunAfterPhoto;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_scoring_run_photo_commit;
    }

    @Override
    public void onInit() {
        // Requires arguments holding a serialized SportDataBrief; its id keys every store and view
        // model lookup below.
        mSportDataBrief = (SportDataBrief) getArguments().getSerializable("sportDataBrief");
        stepCadence = getArguments().getInt("stepCadence");
        stepRange = getArguments().getInt("stepRange");
        // Read once here and passed unchanged to all three photo uploads.
        mBeginTime = ChannelUtil.getScoringRunInstance().getRunBeginTime();
        mMapTrackPhoto = ChannelUtil.getScoringRunInstance().getRoutMapPhoto(mSportDataBrief.id);
        mRunBeforePhoto = ChannelUtil.getScoringRunInstance().getRunBeforePhoto(mSportDataBrief.id);
        mRunAfterPhoto = ChannelUtil.getScoringRunInstance().getRunAfterPhoto(mSportDataBrief.id);
        mBinding.uiHead.setTitle(getString(R.string.scoring_run_photo_commit));
        mBinding.uiHead.setOnClickButtonListener(new UIHead.OnClickButtonListener() {
            @Override
            public void onBack() {
                goBack(false);
            }

            @Override
            public void onClickItem(View v) {

            }
        });
        mBinding.ivRunTrack.setImageBitmap(ImageUtils.getLocalBitmapNotRotation(mMapTrackPhoto));
        mBinding.includeRunPhotoStart.ivImage.setImageBitmap(ImageUtils.getLocalBitmapNotRotation(mRunBeforePhoto));
        // The end photo is shown only when the path is non-empty and actually decodes to a bitmap;
        // otherwise the upload cell takes its place.
        if (TextUtil.isEmpty(mRunAfterPhoto) || ImageUtils.getLocalBitmapNotRotation(mRunAfterPhoto) == null) {
            mBinding.includeRunPhotoEnd.getRoot().setVisibility(View.GONE);
            mBinding.includeRunPhotoEndUpload.getRoot().setVisibility(View.VISIBLE);
        } else {
            mBinding.includeRunPhotoEnd.getRoot().setVisibility(View.VISIBLE);
            mBinding.includeRunPhotoEndUpload.getRoot().setVisibility(View.GONE);
            mBinding.includeRunPhotoEnd.ivImage.setImageBitmap(ImageUtils.getLocalBitmapNotRotation(mRunAfterPhoto));
        }
        mBinding.rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rv.setAdapter(mTopItemsAdapter);
        // LinkedHashMap keeps insertion order, so the rows appear in exactly the order of the put
        // calls below.
        Map<String, String> data = new LinkedHashMap<>();
        if (getArguments() == null) {
            throw new AssertionError();
        }
        mRunTaskRecordData = mViewModel.getRunTaskRecordData(mSportDataBrief.id);
        int[] times = DateUtils.time2MMss(mRunTaskRecordData.getTimeLen() * 1000);
        // Despite the name this is distance per second of running time. For example, 3000 over 900
        // gives about 3.333.
        float oneMeterTime = mRunTaskRecordData.getDistance() / (float) (mRunTaskRecordData.getTimeLen());
        // 1000 / 3.333 is 300, the time for 1000 distance units, and times 1000 that becomes
        // 300000 for time2MMss. With zero distance the divisor is 0, so the plain run time length
        // is used instead.
        int[] oneMeterTimes = DateUtils.time2MMss((int) ((oneMeterTime == 0 ? mRunTaskRecordData.getTimeLen() : 1000.0f / oneMeterTime) * 1000));
        data.put("跑步日期：", mRunTaskRecordData.getUpdated_at());
        // Distance is divided by 1000 before it is printed with the km format.
        data.put("跑步距离：", String.format(getString(R.string.ixtetec_dir_unit_km_format), ((float) mRunTaskRecordData.getDistance()) / 1000));
        data.put("跑步用时", String.format(getString(R.string.ixtetec_date_form2), times[0], times[1]));
        data.put("跑步平均配速：", String.format(Locale.getDefault(), "%d'%d''", oneMeterTimes[0], oneMeterTimes[1]));
        data.put("消耗热量：", String.format(getString(R.string.ixtetec_consume_burning), mRunTaskRecordData.getBurning()));
        data.put("步数：", String.format(getString(R.string.ixtetec_runoutdoor_step_format), mRunTaskRecordData.getSteps()));
        data.put("步频：", String.format(Locale.getDefault(), "%d 步/分", stepCadence));
        data.put("步幅：", String.format(Locale.getDefault(), "%d 厘米", stepRange));
        mTopItemsAdapter.addAll(getTopCells(data));
        mBinding.includeRunPhotoEndUpload.clItem.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // On success the new path is read from GetPicDialog.picPath and saved to the store
                // under the same id. The preview then replaces the upload cell. On failure, or if
                // the activity is gone, only a toast is shown.
                GetPicDialog.openCamre(getActivity(), (ret) -> {
                    if (ret && getActivity() != null) {
                        mRunAfterPhoto = GetPicDialog.picPath;
                        // 保存图片至本地
                        ChannelUtil.getScoringRunInstance().saveRunAfterPhoto(mSportDataBrief.id, ImageUtils.getLocalBitmapNotRotation(mRunAfterPhoto));
                        mBinding.includeRunPhotoEnd.ivImage.setImageBitmap(ImageUtils.getLocalBitmap(mRunAfterPhoto));
                        mBinding.includeRunPhotoEnd.getRoot().setVisibility(View.VISIBLE);
                        // INVISIBLE here keeps the cell's layout space, while the initial branch
                        // uses GONE.
                        mBinding.includeRunPhotoEndUpload.getRoot().setVisibility(View.INVISIBLE);
                    } else {
                        Tips.Show(CrashApplication.getContext(), "照片获取失败，请重试");
                    }
                });
            }
        });
        mBinding.tvCommit.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                List<String> mapTrackPhotoOssPaths = new ArrayList<>();
                List<String> runBeforePhotoOSSPaths = new ArrayList<>();
                List<String> runAfterPhotoOSSPaths = new ArrayList<>();
                // Guard against a missing photo: it blocks the upload and asks for the end-of-run
                // photo.
                if (TextUtil.isEmpty(mRunBeforePhoto, mRunAfterPhoto)) {
                    Tips.Show(mContext, "请上传跑步结束照片");
                    return;
                }
                Loading.Show(getContext(), getResources().getString(R.string.ixtetec_route_upload_images1));
                // The uploads run in strict sequence through concatMap, with types 0, 1 and 2 for
                // the map, start and end photos. Each stage stores its returned paths in its own
                // list before starting the next upload.
                mViewModel.uploadPhotos(mContext, mBeginTime, 0, new ArrayList<>(Collections.singleton(mMapTrackPhoto)), 0).compose(SwitchSchedulersUtil.toIoThread()).concatMap(strings -> {
                    mapTrackPhotoOssPaths.addAll(strings);
                    return mViewModel.uploadPhotos(mContext, mBeginTime, 1, new ArrayList<>(Collections.singleton(mRunBeforePhoto)), 0);
                }).concatMap(strings -> {
                    runBeforePhotoOSSPaths.addAll(strings);
                    return mViewModel.uploadPhotos(mContext, mBeginTime, 2, new ArrayList<>(Collections.singleton(mRunAfterPhoto)), 0);
                }).compose(SwitchSchedulersUtil.toMainThread()).subscribe(new SimpleObserver<List<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Any failure in the three chained uploads lands here. The progress dialog
                        // is closed and no record is submitted.
                        Loading.Close();
                        Tips.Show(mContext, getString(R.string.ixtetec_route_upload_fail_title));
                    }

                    @Override
                    public void onNext(List<String> strings) {
                        Loading.Close();
                        // Runs for each list the third upload emits. By then the first two lists
                        // are already filled.
                        runAfterPhotoOSSPaths.addAll(strings);
                        // 提交数据
                        Loading.Show(getContext(), "上传数据中");
                        // Only the first map path is sent, so the map upload must return at least
                        // one path. The outcome arrives through commitLiveData.
                        mViewModel.uploadRunTaskRecord(mapTrackPhotoOssPaths.get(0), runBeforePhotoOSSPaths, runAfterPhotoOSSPaths, mRunTaskRecordData.getBriefId());
                    }
                });
            }
        });
        initObserver();
    }

    private void initObserver() {
        // Bound to the view lifecycle, so it is dropped together with the view.
        mViewModel.commitLiveData.observe(getViewLifecycleOwner(), uploadRunTaskRecordByUserData -> {
            goBack(true);
            DialogTips.ShowDialog(mContext, "完成", "计分跑任务提交完成", 0, null);
        });
    }


    /**
     * Turns each map entry into one text cell, in the map's iteration order.
     */
    public List<ScoringRunPhotoCommitTextCell> getTopCells(Map<String, String> model) {
        return Stream.of(model)
                .map(ScoringRunPhotoCommitTextCell::new)
                .collect(Collectors.toList());
    }

}
