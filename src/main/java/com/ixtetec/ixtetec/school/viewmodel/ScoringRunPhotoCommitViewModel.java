/*
 * Handles committing a scored run with photos. uploadPhotos sends the images to OSS one at a time
 * in list order, then emits once the last one has succeeded or fails on the first failure.
 * uploadRunTaskRecord passes the map image, the before and after images and the brief id to the
 * school logic. The listener registered in the constructor closes the loading indicator and
 * publishes the reply to commitLiveData. stepAttitudeLiveData is not written here.
 */
package com.ixtetec.ixtetec.school.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.RunTaskRecordData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.logic.data.UploadRunTaskRecordByUserData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.SwitchSchedulersUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScoringRunPhotoCommitViewModel extends BaseViewModel {
    public MutableLiveData<List<UploadRunTaskRecordByUserData>> commitLiveData = new MutableLiveData<>();
    public MutableLiveData<StepAttitudeDataBrief> stepAttitudeLiveData = new MutableLiveData<>();
    private final LogicSchool mLogicSchool = LogicMgr.Get(LogicSchool.class);

    public ScoringRunPhotoCommitViewModel() {
        mLogicSchool.AddListener(mOnSchool, getClass().getSimpleName());
    }

    @Override
    public void onCleared() {
        mLogicSchool.RemoveListener(mOnSchool);
    }

    public RunTaskRecordData getRunTaskRecordData(long sportBriefId) {
        return mLogicSchool.getRunTaskRecord(sportBriefId);
    }

    /**
     * Uploads the image at index, then calls itself for index + 1 until the last one is done. With
     * three paths, the chain uploads 0, 1 and 2 and emits after 2. The list that reaches the
     * subscriber is the success list of the last image's upload alone. With an empty list,
     * imgPaths.get(0) throws inside create, which RxJava delivers as onError.
     */
    public Observable<List<String>> uploadPhotos(Context context, long beginTime, int type, List<String> imgPaths, int index) {
        return Observable.create(emitter -> {
            UserData myUser = LogicMgr.Get(LogicMine.class).GetUserData();
            String fileName = String.format(Locale.getDefault(),
                    "%d-%d", beginTime, (myUser == null) ? 0L : myUser.userId);
            String newName = StringUtil.MD5(fileName);

            // The name is the MD5 of beginTime and user id, followed by type and index. Images of
            // one run share the prefix and differ only in the type and index suffix.
            newName = String.format(Locale.getDefault(),
                    "%s-%d-%d.jpg", newName, type, index);
            // The remote key is "tdo-app/pic/runTask/" plus a yyyy/MM/dd/ folder taken from the
            // server date, so files are grouped by upload day.
            String remote_path = String.format(Locale.getDefault(),
                    "%s/pic/runTask/%s%s", "tdo-app", DateUtils.TimeToDate("yyyy/MM/dd/", DateUtils.GetCurServerDate()), newName);

            AliyunOss.PathData data = new AliyunOss.PathData(remote_path, imgPaths.get(index));
            List<AliyunOss.PathData> pathDatas = new ArrayList<>();
            pathDatas.add(data);
            AliyunOss.getInstance().asyncMultipartUpload(pathDatas, AliyunOss.getInstance().getOssClient(), new AliyunOss.CallBack<String>() {
                @Override
                public void onCompletion(List<String> success, List<String> failure) {
                    // A single failed file ends the whole chain with an error built from two
                    // string resources, and images after it are not uploaded.
                    if (failure.size() > 0) {
                        String errorTip = String.format("%s,%s", context.getString(R.string.ixtetec_route_upload_fail_title), context.getString(R.string.ixtetec_route_upload_fail_content));
                        emitter.onError(new RuntimeException(errorTip));
                        return;
                    }
                    if (index >= imgPaths.size() - 1) {
                        emitter.onNext(success);
                    } else {
                        // upload the next image and pass its result on to this observable's subscriber
                        uploadPhotos(context, beginTime, type, imgPaths, index + 1)
                                .compose(SwitchSchedulersUtil.toMainThread())
                                .subscribe(emitter::onNext, emitter::onError);
                    }
                }
            });
        });
    }

    public void uploadRunTaskRecord(String mapImage,
                                    List<String> runBeforeImages,
                                    List<String> runAfterImages,
                                    long briefId) {
        mLogicSchool.UploadRunTaskRecordByUser(mapImage, runBeforeImages, runAfterImages, briefId);
    }

    private final LogicSchool.Listener mOnSchool = new LogicSchool.Listener() {
        public void OnUploadRunTaskRecordByUser(int errCode, String errInfo, List<UploadRunTaskRecordByUserData> pUserData) {
            // The indicator closes on every reply. Only errCode -1 keeps the reply from
            // commitLiveData, so other codes publish pUserData even if it is null.
            Loading.Close();
            if (errCode != -1) {
                commitLiveData.setValue(pUserData);
            }
        }
    };
}
