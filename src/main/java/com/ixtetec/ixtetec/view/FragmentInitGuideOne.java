/*
 * Runs the first onboarding step, where the user sets a profile picture and a display name.
 * onCreateView inflates the layout, binds the views and calls init. init copies any third-party
 * login icon and name into the profile, shows the current user data, and registers a LogicMine
 * listener that is removed again in onDestroyView. Tapping the avatar opens a picture picker, and
 * a flag makes the next onResume push the clip screen. Tapping continue pushes
 * FragmentInitGuideTwo.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.other.umeng.UMengLoginUtils;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.GetPicDialog;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecAppDialog;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FragmentInitGuideOne extends IxtetecFragment{

    private UIHead mViewHead;
    private TextView mViewName;
    private IxtetecCircleImageView mViewUserImg;
    private TextView mViewGoOn;
    /**
     * Latest user-data snapshot from LogicMine, refreshed by SetUserInfo; may be null if no user
     * data is loaded.
     */
    private UserData mInfo;
    // 表示需要等待裁剪图片
    private boolean mIsWaitForClip = false;

    /**
     * Refreshes the screen only when the update succeeded (errCode 0); failed updates leave the
     * shown data unchanged.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void UpdateUserInfo(int errCode, String errMsg) {
            if(errCode != 0){
                return;
            }
            SetUserInfo();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_init_guide_one, null);
        StatusUtils.setStatusFontColor(mContext,true);
        findView();
        init();
        return mView;
    }

    private void findView(){
        mViewHead = mView.findViewById(R.id.init_guide_one_head);
        mViewName = mView.findViewById(R.id.init_guide_one_name);
        mViewUserImg = mView.findViewById(R.id.init_guide_one_img);
        mViewGoOn = mView.findViewById(R.id.init_guide_one_go_on);
    }

    private void init(){
        mViewGoOn.setOnClickListener(OnSkip);
        mViewUserImg.setOnClickListener(OnImg);
        mViewName.setOnClickListener(OnName);
        mViewUserImg.setBorderWidth(7);
        mViewUserImg.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_transparent_b1));
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_userinfo));
        // 隐藏返回键
        mViewHead.hideBackBtn(true);
        UpdateUserInfoWithPlatform();
        SetUserInfo();
        // Registered after the first SetUserInfo, keyed by class name, so later profile changes
        // (such as the name dialog or icon upload) redraw this screen.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
    }

    /**
     * Reads the user data from LogicMine again instead of trusting mInfo, so it shows whatever the
     * logic layer currently holds.
     */
    private void SetUserInfo(){
        UserData info = LogicMgr.Get(LogicMine.class).GetUserData();
        mInfo = info;
        if(info == null){
            return;
        }
        mViewName.setText(info.userName);
        // A non-empty userImg that is not an existing local file is treated as a remote address
        // and loaded over the network; posting defers the load until the view's message queue runs
        // it.
        if(!mInfo.userImg.isEmpty() && !new File(mInfo.userImg).exists()){
            mViewUserImg.post(new Runnable() {
                @Override
                public void run() {
                    VolleyHttp.loadImageNoClip(mViewUserImg,mInfo.userImg);
                }
            });

        }else if(new File(mInfo.userImg).exists()){
            mViewUserImg.setImageURI(Uri.fromFile(new File(mInfo.userImg)));
        }
    }

    /***
     * 读取第三方信息
     */
    private void UpdateUserInfoWithPlatform(){
        //从第三方APP获取获取用户的头像
        if(UMengLoginUtils.GetInstance().getIconurl()!=null) {
            final String url = UMengLoginUtils.GetInstance().getIconurl();
            // Clears the old image so a stale avatar is not shown while the third-party icon
            // downloads.
            mViewUserImg.setImageBitmap(null);
            mViewUserImg.post(() -> {
                VolleyHttp.loadImage(mViewUserImg, url, bitmap -> {
                    if (bitmap == null) return;
                    // Scales to a fixed 150x150 whatever the source aspect ratio, which keeps
                    // uploaded avatars small.
                    Bitmap bit = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    String folder = mContext.getExternalFilesDir("image").getPath() + "/";
                    File savepath = new File(folder);
                    if (!savepath.exists()) {
                        savepath.mkdirs();
                    }
                    // Names the file after the current server date, so each import writes a new
                    // file in the app's external "image" folder.
                    String pic = DateUtils.GetCurServerDate() + ".jpg";
                    String filename = folder + pic;
                    FileOutputStream fos = null;
                    File f = new File(filename);
                    try {
                        fos = new FileOutputStream(f);
                        // JPEG at quality 70 keeps the upload small.
                        if (bit.compress(Bitmap.CompressFormat.JPEG, 70, fos)) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Sends the saved file to the server as the new user icon; the resulting
                    // profile update reaches mMineListener.
                    LogicMgr.Get(LogicMine.class).SendUploadUserIcon(f);
                });
            });
        }
        //从第三方获取用户名称
        String userName=UMengLoginUtils.GetInstance().getName();
        if(userName!=null){
            Map<String,Object> map = new HashMap<>();
            map.put("userName",userName);
            LogicMgr.Get(LogicMine.class).UpdateUserData(map);
        }
    }

    @Override
    public void onDestroyView(){
        // Unregisters before the view goes away so the listener does not touch views that are no
        // longer attached.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroyView();
    }

    @Override
    public boolean handleBackPress(){
        return true;
    }

    private IxtetecOnMultiClickListener OnSkip = new IxtetecOnMultiClickListener(){
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actmain_fragments,new FragmentInitGuideTwo());
        }
    };

    private IxtetecOnMultiClickListener OnImg = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The callback gets true only when a picture was obtained; the clip screen is not
            // opened here but deferred to onResume, which runs when the picker returns.
            GetPicDialog.GetPic(mContext,(res)->{
                if(!res){
                    return;
                }
                mIsWaitForClip = true;
            });
        }
    };

    private IxtetecOnMultiClickListener OnName = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            IxtetecAppDialog.userNameDialog(mContext,mInfo);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag after pushing FragmentClipPic makes sure the clip screen opens once
        // per picked picture, not on every later resume.
        if(mIsWaitForClip){
            AddFragment(R.id.actmain_fragments,new FragmentClipPic());
            mIsWaitForClip = false;
        }
    }
}
