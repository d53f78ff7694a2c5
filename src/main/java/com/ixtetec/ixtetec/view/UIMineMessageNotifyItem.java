package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.config.AppConfig;
import com.ixtetec.ixtetec.logic.LogicFind;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.SysNotifyData;
import com.ixtetec.ixtetec.logic.data.UserMessageData;
import com.ixtetec.ixtetec.logic.data.UserMessageInfo;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Row in the message list that shows either a system notification or a user message. The
 * RefreshView overloads keep at most one of mSysNotifyData and mUserMessageInfo set.
 */
public class UIMineMessageNotifyItem extends IxtetecRelativeLayout
{
    private TextView mViewTitle;
    private TextView mViewDesc;
    private TextView mViewDate;
    private View mViewLineTop;
    private View mViewLineBottom;

    private SysNotifyData mSysNotifyData;
    private UserMessageInfo mUserMessageInfo;

    private Badge mQBadgeView;

    public UIMineMessageNotifyItem(FragmentActivity context, IxtetecFragment owner)
    {
        super(context, owner);
        // Inflated without a parent, then added as the only child of this layout.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_mine_message_notify_item, null);
        addView(mView);
        findView();
        // init calls fullData, which shows nothing yet because no data is set until RefreshView.
        init();
    }

    private void findView()
    {
        mViewTitle = mView.findViewById(R.id.view_title);
        mViewDesc = mView.findViewById(R.id.view_desc);
        mViewDate = mView.findViewById(R.id.view_date);
        mViewLineTop = mView.findViewById(R.id.view_line_top);
        mViewLineBottom = mView.findViewById(R.id.view_line_bottom);
    }

    private void init()
    {
        mView.setOnClickListener(OnClick);
        fullData();
    }

    public void RefreshView(SysNotifyData sysNotifyData)
    {
        // A null argument is ignored, and the row keeps whatever it showed before.
        if(sysNotifyData == null) return;
        mSysNotifyData = sysNotifyData;
        // The other source must be cleared because fullData, the click handler, setBadge and
        // GoToNotice all check mSysNotifyData first.
        mUserMessageInfo = null;
        fullData();
    }

    public void RefreshView(UserMessageInfo userMessageInfo)
    {
        if(userMessageInfo == null) return;
        mUserMessageInfo = userMessageInfo;
        mSysNotifyData = null;
        fullData();
    }

    /**
     * Reloads text and badge from whichever source is set. With neither set, the views keep their
     * previous content.
     */
    private void fullData()
    {
        if(mSysNotifyData != null)
        {
            mViewTitle.setText(mSysNotifyData.title);
            mViewDesc.setText(mSysNotifyData.desc);
            mViewDate.setText(mSysNotifyData.date);
            setBadge();
        }
        else if(mUserMessageInfo != null)
        {
            mViewTitle.setText(mUserMessageInfo.title);
            mViewDesc.setText(mUserMessageInfo.desc);
            mViewDate.setText(mUserMessageInfo.created_at);
            setBadge();
        }
    }

    public void setFirstItem(boolean first)
    {
        // INVISIBLE rather than GONE keeps the line's space in the layout, so every row has the
        // same height.
        mViewLineTop.setVisibility(first?VISIBLE:INVISIBLE);
    }

    public void setLastItem(boolean last)
    {
        mViewLineBottom.setVisibility(last?VISIBLE:INVISIBLE);
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            // The badge is cleared and the read state is sent before navigation, so the row reads
            // as seen whatever the type.
            cancleBadge();
            updateNotifys();
            int type = 0;
            String key = "";
            if(mSysNotifyData != null)
            {
                type = mSysNotifyData.type;
                key = mSysNotifyData.key;
            }
            else if(mUserMessageInfo != null)
            {
                type = mUserMessageInfo.type;
                key = mUserMessageInfo.key;
            }

            if(key.equals(""))
            {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_info_invalid));
            }

            // type selects the target page. key is an id, or the URL itself for type 1. Any other
            // type shows the invalid-info tip.
            switch (type)
            {
                case 0:
                    GoToWelcome(key);
                    break;
                case 1:
                    GoToOther(key);
                    break;
                case 2:
                    GoToNotice(key);
                    break;
                case 3:
                    GoToActivity(key);
                    break;
                case 4:
                    GoToArticle(key);
                    break;
                case 5:
                    GoToGoods(key);
                    break;
                case 6:
                    GoToCourse(key);
                    break;
                case 7:
                    GoToSeGame(key);
                    break;
                case 8:
                    GoToSeVideo(key);
                    break;
                case 9:
                    GoToPolicy(key);
                    break;
                case 10:
                    GoToAgreement(key);
                    break;
                case 11:
                    GoToFeedBack(key);
                    break;
                default:
                    Tips.Show(
                            mContext,
                            getResources().getString(R.string.ixtetec_info_invalid));
                    break;
            }
        }
    };


    /**
     * key must be a decimal number in long range. Long.parseLong throws NumberFormatException
     * otherwise.
     */
    private void GoToFeedBack(String key) {
        FeedbackDetailFragment feedbackDetailFragment = new FeedbackDetailFragment();
        long id = Long.parseLong(key);
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        feedbackDetailFragment.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, feedbackDetailFragment);
    }
    /**
     * key is ignored here because the page is fixed.
     */
    private void GoToWelcome(String key)
    {
        FragmentWeb webFragment = new FragmentWeb();
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://portal.example/webwelcome/");
        bundle.putString("title", getResources().getString(R.string.ixtetec_welcome));
        bundle.putString("type", "1");
        webFragment.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, webFragment);
    }
    private void GoToAgreement(String key)
    {
        FragmentWeb webFragment = new FragmentWeb();
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://portal.example/web/agreement/");
        bundle.putString("title", getResources().getString(R.string.ixtetec_setting_about_name3));
        bundle.putString("type", "1");
        webFragment.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, webFragment);
    }

    private void GoToPolicy(String key)
    {
        FragmentWeb webFragment = new FragmentWeb();
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://portal.example/web/policy/");
        bundle.putString("title", getResources().getString(R.string.ixtetec_setting_about_name4));
        bundle.putString("type", "1");
        webFragment.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, webFragment);
    }

    private void GoToArticle(String key)
    {
        // key must parse as an int, or Integer.parseInt throws.
        int id = Integer.parseInt(key);
        String url = AppConfig.getArticleUrl(id);
        FragmentWeb webFragment = new FragmentWeb();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", getResources().getString(R.string.ixtetec_article_desc));
        bundle.putString("type", "2");
        webFragment.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, webFragment);
    }

    private void GoToCourse(String key)
    {
        int id = Integer.parseInt(key);
        FragmentCourse fg = new FragmentCourse();
        Bundle bundle = new Bundle();
        bundle.putInt("courseId", id);
        fg.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, fg);
    }

    private void GoToSeVideo(String key)
    {

    }

    private void GoToSeGame(String key)
    {

    }

    private void GoToGoods(String key)
    {

    }

    private void GoToActivity(String key)
    {

    }

    /**
     * Passes the whole data object rather than the key. The bundle name tells the fragment which
     * kind of source it is.
     */
    private void GoToNotice(String key)
    {
        FragmentSysNoticeMain fg = new FragmentSysNoticeMain();
        Bundle bundle = new Bundle();

        if(mSysNotifyData != null)
        {
            bundle.putSerializable("sysNotifyData", mSysNotifyData);
        }
        else if(mUserMessageInfo != null)
        {
            bundle.putSerializable("userMessageInfo", mUserMessageInfo);
        }

        fg.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, fg);
    }

    /**
     * The key is used directly as the page URL, and the item's own title becomes the page title.
     */
    private void GoToOther(String key)
    {
        FragmentWeb fg = new FragmentWeb();
        Bundle bundle = new Bundle();
        bundle.putString("url", key);
        if(mSysNotifyData != null)
        {
            bundle.putString("title", mSysNotifyData.title);
        }
        else if(mUserMessageInfo != null)
        {
            bundle.putString("title", mUserMessageInfo.title);
        }
        bundle.putString("type", "1");
        fg.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, fg);
    }

    /**
     * The count is always reset to 0 first, so a reused row that showed an unread item loses its
     * dot. Unread means a system notify whose id is not in readnotifys, or a user message whose
     * read flag is not 1. With no UserMessageData there is no dot.
     */
    private void setBadge()
    {
        // Created once per row and rebound on every refresh.
        if(mQBadgeView == null)
        {
            mQBadgeView = new QBadgeView(getContext());
        }
        mQBadgeView.bindTarget(mViewTitle)
                .setBadgeGravity(Gravity.END|Gravity.CENTER_VERTICAL)
                .setGravityOffset(3, 0, true)
                .setBadgeNumber(0);

        if(mSysNotifyData != null)
        {
            UserMessageData userMsg = LogicMgr.Get(LogicMine.class).GetUserMessageData();
            if(userMsg != null && !userMsg.readnotifys.contains(mSysNotifyData.id))
            {
                mQBadgeView.bindTarget(mViewTitle)
                        .setBadgeGravity(Gravity.END|Gravity.CENTER_VERTICAL)
                        .setGravityOffset(3, 0, true)
                        .setBadgeNumber(1);
            }
        }
        else if(mUserMessageInfo != null)
        {
            if(mUserMessageInfo.read != 1)
            {
                mQBadgeView.bindTarget(mViewTitle)
                        .setBadgeGravity(Gravity.END|Gravity.CENTER_VERTICAL)
                        .setGravityOffset(3, 0, true)
                        .setBadgeNumber(1);
            }
        }

        // Dragging the badge marks the item read just like a click. This fires on every drag state
        // change, so the update can be sent more than once per drag.
        mQBadgeView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
            @Override
            public void onDragStateChanged(int dragState, Badge badge, View targetView)
            {
                updateNotifys();
            }
        });
    }

    /**
     * Only hides the dot. The read state is sent separately by updateNotifys.
     */
    private void cancleBadge()
    {
        if(mQBadgeView != null)
        {
            mQBadgeView
                    .bindTarget(mViewTitle)
                    .setBadgeGravity(Gravity.END|Gravity.CENTER_VERTICAL)
                    .setGravityOffset(3, 0, true)
                    .setBadgeNumber(0);
        }
    }


    /**
     * A system notify is marked read by sending the whole read-id list with its id added. A user
     * message is marked read by its own id. Example: readnotifys [3, 7] with id 9 sends "[3,7,9]",
     * and id 7 sends "[3,7]" unchanged.
     */
    private void updateNotifys()
    {
        if(mSysNotifyData != null)
        {
            Map<String, Object> params = new HashMap<>();
            UserMessageData userMsg = LogicMgr.Get(LogicMine.class).GetUserMessageData();
            // A fresh list, so the list held by UserMessageData is not modified here.
            ArrayList<Integer> readnotifys = new ArrayList<>();
            if(userMsg != null)
            {
                readnotifys.addAll(userMsg.readnotifys);
            }
            if(!readnotifys.contains(mSysNotifyData.id))
            {
                readnotifys.add(mSysNotifyData.id);
            }
            params.put("readnotifys", new JSONArray(readnotifys).toString());
            LogicMgr.Get(LogicMine.class).UpdateUserMain(params);
        }

        // Not an else-if, but RefreshView keeps only one source set, so at most one request goes
        // out.
        if(mUserMessageInfo != null)
        {
            LogicMgr.Get(LogicFind.class).SendReadUserMessageInfo(mUserMessageInfo.id);
        }

    }
}
