/*
 * Shows up to two recommended guide rows, an action first and then a course, in a vertical list
 * under a header, and reports its own height to the owning train screen. It draws once with ids
 * -1, then asks LogicTrain for the guide and redraws from the ids that come back in GetGuide. The
 * LogicTrain listener is removed on detach and added again on the next attach. setTopAlpha fades
 * the header text toward white as the top alpha grows.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UITrainRecommendGuide extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem {
    private LinearLayout mViewGuides;
    private TextView mViewMainHeadTitle;
    private View mView;
    private RelativeLayout mViewGuidesRoot;
    private FragmentTrain.TrainMainItemCallback mCallBack;
    /**
     * True only between a detach and the next attach. This way onAttachedToWindow re-registers the
     * listener only after onDetachedFromWindow removed it, not on top of the registration made in
     * init.
     */
    private boolean mListenerRemoved;
    public UITrainRecommendGuide(FragmentActivity context, IxtetecFragment owner, FragmentTrain.TrainMainItemCallback callBack) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_recommend_guide, null);
        addView(mView);

        mCallBack = callBack;
        findView();
        init();
    }

    private void findView(){
        mViewGuidesRoot = (RelativeLayout) mView.findViewById(R.id.train_guide_scroll_root);
        mViewGuides = (LinearLayout) mView.findViewById(R.id.train_guide_scroll);
        mViewMainHeadTitle = (TextView)mView.findViewById(R.id.main_item_head_title);
    }

    private void init(){
        // Draws before any guide reply arrives, using ids -1; whether rows appear at this point
        // depends on what LogicSport returns for that id.
        Load(-1,-1);
        // The listener is added before sendGuide so that a reply delivered during the request
        // still reaches mTrainLister; this view's toString() is the key it is stored under.
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainLister, toString());
        LogicMgr.Get(LogicTrain.class).sendGuide();
    }

    private void Load(int actionId,int courseId){
        // Rows are rebuilt from scratch on every call, so repeated guide replies never stack up
        // old rows.
        mViewGuides.removeAllViews();

        int itemH = 0;
        UITrainRecommendGuideItem lastItem = null;

        ActionData action = LogicMgr.Get(LogicSport.class).GetAction(actionId);
        if(action != null){
            UITrainRecommendGuideItem item = new UITrainRecommendGuideItem(mContext, mOwner);
            item.Load(null, action);
            item.lastItem(false);
            mViewGuides.addView(item);
            lastItem = item;

            // Each row counts as 105 dp toward the section height.
            itemH += 105;
        }
        CourseData course = LogicMgr.Get(LogicSport.class).GetCourse(courseId);
        if(course != null) {
            UITrainRecommendGuideItem item = new UITrainRecommendGuideItem(mContext, mOwner);
            item.Load(course, null);
            item.lastItem(false);
            mViewGuides.addView(item);
            lastItem = item;

            itemH += 105;
        }




        // With no row the section is hidden and reports height 0, yet the scroll root below still
        // gets 20 dp.
        if(lastItem == null){
            setVisibility(GONE);

            if(mCallBack != null)
                mCallBack.heightChange(this, 0);
        }else {
            // With both rows present, 210 - 5 = 205 dp of rows gives 205 + 30 + 23 = 258 dp
            // reported to the callback and 205 + 20 = 225 dp for the scroll root.
            itemH -= 5;
            lastItem.lastItem(true);
            setVisibility(VISIBLE);

            if(mCallBack != null)
                mCallBack.heightChange(this, DisplayUtils.dip2px(itemH + 30 + 23));
        }

        ViewGroup.LayoutParams params = mViewGuidesRoot.getLayoutParams();
        params.height = DisplayUtils.dip2px(itemH + 20);
    }

    public void setItemCallback(FragmentTrain.TrainMainItemCallback callback){
        mCallBack = callback;
    }

    private LogicTrain.Listener mTrainLister = new LogicTrain.Listener(){
        @Override
        public void GetGuide(int code, String msg, int actionId,int courseId) {
            // Any nonzero code leaves the current rows unchanged.
            if(code != 0)
                return;

            Load(actionId,courseId);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mListenerRemoved){
            mListenerRemoved = false;
            LogicMgr.Get(LogicTrain.class).AddListener(mTrainLister, toString());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainLister);
        mListenerRemoved = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void setTopAlpha(float alpha) {
        // The red channel of the dark text color is used as a gray level and moved toward 255 by
        // alpha, and the compound add truncates the result back to int. With a red channel of 40
        // and alpha 0.5, 40 + 215 * 0.5 = 147.5 becomes gray 147; alpha 0 keeps 40 and alpha 1
        // gives white.
        int drak = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        int iconColor = Color.red(drak);
        iconColor += ((255 - iconColor) * alpha);
        mViewMainHeadTitle.setTextColor(Color.rgb(iconColor, iconColor, iconColor));
    }
}
