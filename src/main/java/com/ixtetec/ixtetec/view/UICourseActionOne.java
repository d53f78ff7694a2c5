/*
 * Shows the detail page for one course action: a video or still image, a page counter over the
 * whole course, and text sections built from the action's description fields. Refresh fixes the
 * step and index and computes the action's 1-based position among all actions. LoadAction then
 * looks up the action, starts the media download and rebuilds the description through LoadDesc.
 * The previous and next buttons walk across step boundaries in the map's iteration order and call
 * LoadAction again, while mLoadSeq lets late video callbacks from an earlier load be dropped. A
 * LogicMine listener registered in init and removed on detach re-runs LoadAction after an image
 * failure.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecVideoPlay;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class UICourseActionOne extends IxtetecRelativeLayout{
    private CourseData      mCourse;
    private int 			mStepNum;
    private int			    mActionIdx;
    /**
     * The 1-based position of the shown action counted over every step, paired with mAllAction,
     * the total. Refresh sets both, and the navigation buttons keep mCurAction in step with
     * mStepNum and mActionIdx.
     */
    private int			    mCurAction;
    private int			    mAllAction;

    /**
     * Set when any description image load returns no bitmap; mMineListener reads it to decide
     * whether to reload.
     */
    private boolean         mIsImageErr = false;
    /**
     * Incremented by each LoadAction and by the back button; a pending video callback plays only
     * if its captured value still matches.
     */
    private int             mLoadSeq = 0;

    //view
    private IxtetecRoundRelativeLayout mViewRoot;
    private TextView    mViewTitle;
    private ImageView	mViewBack;

    private RelativeLayout mViewVideoRoot;
    private SurfaceView mViewSurface;
    private IxtetecVideoPlay mVideoPlay;
    private ImageView  	mViewPrevious;
    private ImageView 	mViewNext;
    private TextView   	mViewPage;

    private ScrollView 	mViewScroll;
    private LinearLayout mViewDescStep;
    private LinearLayout mViewDescBreathing;
    private LinearLayout mViewDescFeel;
    private LinearLayout mViewDescMistakes;
    private LinearLayout mViewDescDetails;


    public UICourseActionOne(FragmentActivity context, IxtetecFragment owner){
        super(context, owner);

        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.ixtetec_ui_course_action_one, null);
        addView(mView);

        findView();
        init();
    }

    private void findView(){
        mViewRoot  		= mView.findViewById(R.id.course_actionone_root);
        mViewTitle 		= mView.findViewById(R.id.course_actionone_title);
        mViewBack      	= mView.findViewById(R.id.course_actionone_back);
        mViewVideoRoot  = mView.findViewById(R.id.course_actionone_video_root);
        mViewSurface   	= mView.findViewById(R.id.course_actionone_video);
        mViewPrevious  	= mView.findViewById(R.id.course_actionone_previous);
        mViewNext      	= mView.findViewById(R.id.course_actionone_next);
        mViewPage      	= mView.findViewById(R.id.course_actionone_page);

        mViewScroll			= mView.findViewById(R.id.course_actionone_scroll);
        mViewDescStep		= mView.findViewById(R.id.course_actionone_step);
        mViewDescBreathing 	= mView.findViewById(R.id.course_actionone_breathing);
        mViewDescFeel 		= mView.findViewById(R.id.course_actionone_feel);
        mViewDescMistakes 	= mView.findViewById(R.id.course_actionone_mistakes);
        mViewDescDetails 	= mView.findViewById(R.id.course_actionone_details);

        // Sizes the video area to 16:9 of the screen width. For example, a 1080-pixel-wide screen
        // gives 1080*9/16 = 607 with integer division.
        mViewVideoRoot.getLayoutParams().height = DisplayUtils.screenWidth*9/16;
        mViewSurface.getLayoutParams().height = DisplayUtils.screenWidth*9/16;
    }

    private void init() {
        mViewBack.setOnClickListener(OnBack);
        mViewPrevious.setOnClickListener(OnParevious);
        mViewNext.setOnClickListener(OnNext);

        mViewRoot.setRadius(60,60,0,0);

        mVideoPlay = new IxtetecVideoPlay(mContext, mViewSurface, true);
        mVideoPlay.SetListener(mListener);

        // Registered under this view's toString() key and removed in onDetachedFromWindow, so
        // image-failure reloads only happen while the view is attached.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, toString());
    }

    //func
    public void Refresh(CourseData course, int stepNum, int idx){
        mActionIdx = idx;
        mStepNum   = stepNum;
        mCourse = course;


        // Counts actions per step in the map's iteration order; when the entry for stepNum is
        // reached, mCurAction becomes the count so far plus idx plus one. For example, steps
        // holding 3 and 2 actions, with the second step and idx 1, give 3+1+1 = 5, and a total of
        // 5.
        mAllAction = 0;
        for(Map.Entry<Integer, ArrayList<Integer>> e : course.actions.entrySet()){

            if(e.getKey() == mStepNum)
                mCurAction = mAllAction+mActionIdx+1;

            mAllAction += e.getValue().size();
        }

        LoadAction();
    }

    public void ScrollTop(){
        mViewScroll.scrollTo(0,0);
    }

    private void LoadAction(){
        // Same step and index lookup as the list rows; a missing course action or action falls
        // into the early return below.
        CourseActionData courseAction = LogicMgr.Get(LogicSport.class)
                .GetCourseAction(mCourse.actions.get(mStepNum).get(mActionIdx));
        ActionData action = null;
        if(courseAction!=null)
            action = LogicMgr.Get(LogicSport.class).GetAction(courseAction.actionId);

        // Without an action nothing else changes; the previous/next buttons hidden by navigation
        // are shown again.
        if(action==null){
            mViewPrevious.setVisibility(View.VISIBLE);
            mViewNext.setVisibility(View.VISIBLE);
            return;
        }

        // Shows the position and total from Refresh or the navigation handlers, for example "5/5".
        mViewPage.setText(String.format(Locale.getDefault(), "%d/%d",mCurAction, mAllAction));
        mViewTitle.setText(action.title);

        // Stops the current video before new media loads, so it does not keep playing under the
        // new title.
        if(mVideoPlay!=null)
            mVideoPlay.Stop();

        // The video callback below captures this value; a later LoadAction or a back tap bumps
        // mLoadSeq, and the pending playback is then skipped.
        final int loadSeq = ++mLoadSeq;

        // Without a video URL, the action's image file is downloaded, decoded and drawn onto the
        // video surface instead. A null path or an undecodable file leaves the surface as it was.
        if(action.videoUrl==null||action.videoUrl.equals(""))
        {
            VolleyHttp.loadFile(action.img, new VolleyHttp.FileCallBack() {
                @Override
                public void back(String path) {
                    if(path==null)
                        return;

                    final Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if(bitmap==null)
                        return;

                    // Posting through the surface runs the update on the view's message queue
                    // after 300 ms.
                    mViewSurface.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mViewSurface.setVisibility(View.VISIBLE);
                            mVideoPlay.SetBitmap(bitmap);
                        }
                    }, 300);
                }

                @Override
                public void progress(float pro) {
                }
            });

        }else{
            VolleyHttp.loadFile(action.videoUrl, new VolleyHttp.FileCallBack() {
                @Override
                public void back(String path) {
                    if(path==null)
                        return;

                    final String tmpPath = path;

                    // The same 300 ms delay applies, and the sequence check inside discards
                    // downloads that finish after the user has moved on or gone back.
                    mViewSurface.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(loadSeq!=mLoadSeq)
                                return;
                            // Play followed by Start(0) begins the downloaded file; onCompletion
                            // calls Replay, so the clip loops.
                            mVideoPlay.Play(tmpPath);
                            mVideoPlay.Start(0);
                        }
                    }, 300);
                }

                @Override
                public void progress(float pro) {
                }
            });

        }

        LoadDesc(action);

        // Buttons hidden by the navigation handlers come back after 1000 ms, so another step
        // cannot be requested in between.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPrevious.setVisibility(View.VISIBLE);
                mViewNext.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    private void LoadDesc(ActionData action){
        if(action==null)
            return;

        // Reset on each load, so only failures among this description's images count.
        mIsImageErr = false;

        // Clears all five sections first; otherwise items from the previous action would stack
        // below the new ones.
        mViewDescStep.removeAllViews();
        mViewDescBreathing.removeAllViews();
        mViewDescFeel.removeAllViews();
        mViewDescMistakes.removeAllViews();
        mViewDescDetails.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        String[] res;

        {//	步骤动作
            // Text is split on "\r\n" when it contains any, else on "\n", and each line becomes
            // one item. An empty text still yields one empty item, because split returns the whole
            // string.
            if(action.step.contains("\r\n")){
                res = action.step.split("\r\n");
            }else
                res = action.step.split("\n");

            for(String itemstr:res){
                View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_item, null);

                TextView con = item.findViewById(R.id.action_desc_item_contect);
                con.setText(itemstr);

                mViewDescStep.addView(item);
            }
        }

        {//	呼吸要领
            if(action.breathing.contains("\r\n")){
                res = action.breathing.split("\r\n");
            }else
                res = action.breathing.split("\n");

            for(String itemstr:res){
                View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_item, null);

                TextView con = item.findViewById(R.id.action_desc_item_contect);
                con.setText(itemstr);

                mViewDescBreathing.addView(item);
            }
        }

        {//	感受要领
            if(action.feel.contains("\r\n")){
                res = action.feel.split("\r\n");
            }else
                res = action.feel.split("\n");

            for(String itemstr:res){
                View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_item, null);

                TextView con = item.findViewById(R.id.action_desc_item_contect);
                con.setText(itemstr);

                mViewDescFeel.addView(item);
            }
        }

        // Feel images go into one extra block appended to the feel section, with one image view
        // per path. Each load is posted to the view's queue, and a null bitmap sets mIsImageErr.
        if(action.feelImg!=null
                &&!action.feelImg.isEmpty()){//	身体的感受
            View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_feelimg, null);
            LinearLayout con = item.findViewById(R.id.action_desc_feelimg_content);
            for(String imgPath: action.feelImg){
                View imgRoot = inflater.inflate(R.layout.ixtetec_ui_action_desc_feelimg_item, null);
                final IxtetecImageView img = imgRoot.findViewById(R.id.action_desc_feelimg_item_img);
                con.addView(imgRoot);

                final String tmpPath = imgPath;
                img.setImageBitmap(null);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyHttp.loadImage(img, tmpPath, new VolleyHttp.ImageCallBack() {
                            @Override
                            public void back(Bitmap bitmap) {
                                if(bitmap==null){
                                    mIsImageErr = true;
                                }
                            }
                        });
                    }
                });
            }
            mViewDescFeel.addView(item);
        }

        {//	常见错误
            if(action.mistakes.contains("\r\n")){
                res = action.mistakes.split("\r\n");
            }else
                res = action.mistakes.split("\n");

            for(String itemstr:res){
                View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_item, null);

                TextView con = item.findViewById(R.id.action_desc_item_contect);
                con.setText(itemstr);

                mViewDescMistakes.addView(item);
            }
        }

        {//	详解
            // Details are optional. Each entry gets an image on a rounded background and numbered
            // text lines; for example, the second line of an entry shows as "2." followed by its
            // text.
            if(action.details!=null&&!action.details.isEmpty()){
                View root = inflater.inflate(R.layout.ixtetec_ui_action_desc_detailed, null);
                LinearLayout con = root.findViewById(R.id.action_desc_detailed_content);
                for(ActionData.Detail d:action.details){
                    View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_detailed_item, null);
                    IxtetecRoundRelativeLayout bg = item.findViewById(R.id.action_desc_detailed_item_img_bg);
                    final IxtetecImageView img = item.findViewById(R.id.action_desc_detailed_item_img);
                    LinearLayout texts = item.findViewById(R.id.action_desc_detailed_item_text_root);

                    for(int i = 0; i<d.desc.size(); i++){
                        View textItem = inflater.inflate(R.layout.ixtetec_ui_action_desc_detailed_item_text, null);
                        TextView text = textItem.findViewById(R.id.action_desc_detailed_item_text);
                        text.setText(String.format(Locale.getDefault(),"%d.%s",i+1,d.desc.get(i)));

                        texts.addView(textItem);
                    }

                    bg.setRadius(10,10,10,10);

                    final String imgPath = d.img;
                    img.setImageBitmap(null);
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            VolleyHttp.loadImage(img, imgPath, new VolleyHttp.ImageCallBack() {
                                @Override
                                public void back(Bitmap bitmap) {
                                    if(bitmap==null){
                                        mIsImageErr = true;
                                    }
                                }
                            });
                        }
                    });

                    con.addView(item);
                }

                mViewDescDetails.addView(root);
            }
        }
    }

    //listener+++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    private IxtetecVideoPlay.Listener mListener = new IxtetecVideoPlay.Listener() {
        @Override
        public void onPrepared(int duration) {

        }

        @Override
        public void onStateChange(int state) {

        }

        @Override
        public void onFail(String err) {

        }

        @Override
        public void onLoadProgress(int pro) {

        }

        @Override
        public void onPlayProgress(int pro) {

        }

        // Restarting on completion makes the action video loop until it is stopped.
        @Override
        public void onCompletion() {
            mVideoPlay.Replay();
        }
    };

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Invalidates any video callback still waiting in LoadAction, so it cannot start
            // playback after the page is hidden.
            ++mLoadSeq;
            if(mVideoPlay!=null)
                mVideoPlay.Stop();
            ((FragmentCourse)mOwner).HideAction();
        }
    };

    private IxtetecOnMultiClickListener OnParevious = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Already at the first action of the whole course.
            if(mCurAction<=1)
                return;

            mCurAction-=1;
            mActionIdx-=1;

            // Stepping back past the start of a step moves to the last action of the entry before
            // it in iteration order. For example, idx 0 of the second step, after a first step of
            // 3 actions, becomes the first step with idx 2.
            if(mActionIdx<0){
                Map.Entry<Integer, ArrayList<Integer>> lastE = null;
                for(Map.Entry<Integer, ArrayList<Integer>> e : mCourse.actions.entrySet()){

                    if(e.getKey() == mStepNum){
                        if(lastE!=null){
                            mActionIdx = lastE.getValue().size()-1;
                            mStepNum   = lastE.getKey();
                        }
                        break;
                    }
                    lastE = e;
                }
            }

            // Both buttons stay hidden until LoadAction restores them, either after 1000 ms or at
            // once when no action is found.
            mViewPrevious.setVisibility(View.GONE);
            mViewNext.setVisibility(View.GONE);

            LoadAction();
        }
    };

    private IxtetecOnMultiClickListener OnNext = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Already at the last action of the whole course.
            if(mCurAction>=mAllAction)
                return;

            mCurAction+=1;
            mActionIdx+=1;
            // Running past the end of the current step jumps to index 0 of the next entry in
            // iteration order.
            if(mActionIdx>=mCourse.actions.get(mStepNum).size()) {
                boolean isfind = false;
                for(Map.Entry<Integer, ArrayList<Integer>> e : mCourse.actions.entrySet()){
                    if(isfind){
                        mActionIdx = 0;
                        mStepNum   = e.getKey();
                        break;
                    }

                    if(e.getKey() == mStepNum)
                        isfind = true;
                }
            }

            mViewPrevious.setVisibility(View.GONE);
            mViewNext.setVisibility(View.GONE);

            LoadAction();
        }
    };

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnGetAliyunSts(int stateCode) {
            // Reloads only when some description image failed and the state code is 200; the whole
            // action, media included, is loaded again.
            if(mIsImageErr
                    &&stateCode==200){
                LoadAction();
                return;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Stops playback and unregisters from LogicMine, so a detached view is not called back.
        if(mVideoPlay!=null)
            mVideoPlay.Stop();
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDetachedFromWindow();
    }

    //暂停
    public void Stop(){
        mVideoPlay.Stop();
    }

    //开始
    public void Start(){
        // Passes 0 to Start, as LoadAction does when a downloaded video first plays.
        mVideoPlay.Start(0);
    }
}
