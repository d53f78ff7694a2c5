/*
 * Builds a list of up to eight recommended action cards for one type, using ids and action data
 * from LogicSport, and hides itself when none of the ids resolve. The list is built once during
 * construction. It is rebuilt each time the sport logic reports a successful recommendation fetch
 * through the listener registered in init, and that listener is removed on detach. Each rebuild
 * reports the height this block now needs to the optional callback, so the parent screen can
 * resize it.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

import java.util.ArrayList;

public class UIActionRecommend extends IxtetecRelativeLayout {

    private IxtetecRoundRelativeLayout mViewRoot;
    private LinearLayout mActions;

    private int mType;

    /**
     * Only a zero error code triggers a rebuild. A failed fetch leaves the current cards as they
     * are.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {

        public void OnGetSportRecommendAction(int errCode, String errMsg) {
            if(errCode != 0) return;
            ShowActions();
        }

    };

    private FragmentSport.SportMainItemCallback mCallBack;
    /**
     * type selects which recommendation list is read. callBack may be null, and then height
     * changes are simply not reported.
     */
    public UIActionRecommend(FragmentActivity context, IxtetecFragment owner, int type, FragmentSport.SportMainItemCallback callBack) {
        super(context, owner);

        mType = type;

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_action_recommend, null);
        this.addView(mView);

        mCallBack = callBack;

        findView();
        init();

    }

    private void findView() {
        mViewRoot = mView.findViewById(R.id.action_recommend_scroll_root);
        mActions = mView.findViewById(R.id.action_recommend_scroll);
    }

    private void init() {
        ShowActions();

        int radius = DisplayUtils.dip2px(5);
        mViewRoot.setRadius(radius, radius, radius, radius);

        // Registered under this view's toString key and removed again in onDetachedFromWindow, so
        // the listener lives only while the view is attached.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.toString());
    }

    public void setItemCallback(FragmentSport.SportMainItemCallback callBack) {
        mCallBack = callBack;
    }

    /**
     * Clears the old cards first, so repeated calls from the listener do not stack duplicates. Ids
     * whose action lookup returns null are dropped, and only the first eight survivors are kept.
     * For example, 10 ids with one unknown give 9 actions, and the first 8 of those are shown.
     */
    private void ShowActions() {
        mActions.removeAllViews();

        ArrayList<Integer> tmpAction = LogicMgr.Get(LogicSport.class).GetSportRecommendActionByType(mType);
        tmpAction = tmpAction != null?tmpAction:new ArrayList<Integer>();

        ArrayList<ActionData> actionDatas = new ArrayList<>();
        for (int i = 0; i < tmpAction.size(); i++) {
            ActionData actionData = LogicMgr.Get(LogicSport.class).GetAction(tmpAction.get(i));
            if(actionData != null) {
                actionDatas.add(actionData);
            }
        }

        ArrayList<ActionData> actions = new ArrayList<>();
        if(actionDatas.size() > 8) {
            for (int i = 0; i < 8; i++) {
                actions.add(actionDatas.get(i));
            }
        } else {
            actions.addAll(actionDatas);
        }

        // Every item is first marked as not last, and then only the final one added is flipped. As
        // a result, the action_recommend_item_in view is hidden on the last card only.
        UIActionRecommendItem lastItem = null;
        for(ActionData a:actions) {
            UIActionRecommendItem item = new UIActionRecommendItem(mContext, mOwner, a.actionId);
            item.setLastItem(false);

            lastItem = item;
            mActions.addView(item);
        }

        if (lastItem != null) {
            lastItem.setLastItem(true);
        }

        if(actions.isEmpty()) {
            setVisibility(View.GONE);
            if(mCallBack != null) {
                mCallBack.heightChange(this, 0);
            }
        } else {
            setVisibility(View.VISIBLE);
            if(mCallBack != null) {
                // The reported height is the fixed sum of 126, 35 and 2 dp converted to pixels,
                // whatever the number of cards shown. While hidden, 0 is reported instead.
                mCallBack.heightChange(this, DisplayUtils.dip2px(126 + 35 + 2));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);

        super.onDetachedFromWindow();
    }

}
