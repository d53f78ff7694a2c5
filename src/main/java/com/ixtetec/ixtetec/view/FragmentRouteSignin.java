/*
 * Shows the route sign-in records held by LogicSport in a list under a titled header. onCreateView
 * inflates the layout, finds the views and then runs init. init copies the sign-ins into mSignins
 * before attaching the adapter, so the adapter reads only that local list. Each row is a
 * UIRouteSigninItem, refreshed with its sign-in and told whether it is the last row.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;

/**路线签到界面
 */
public class FragmentRouteSignin extends IxtetecFragment {
    private UIHead mViewHead;//头部
    private ListView mViewList;//列表布局

    /**
     * Local copy of the sign-ins, filled by init; the adapter's count and items come only from
     * here.
     */
    private ArrayList<RunRouteSigninData.Signin> mSignins = new ArrayList<>();
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mSignins.size();
        }

        @Override
        public Object getItem(int position) {
            return position < mSignins.size() ? mSignins.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only if it carries the "Item" tag set below; any other
            // view, or none, is replaced by a fresh UIRouteSigninItem.
            if (null == convertView || null == convertView.getTag() || !convertView.getTag().equals("Item")) {
                convertView = new UIRouteSigninItem(mContext, FragmentRouteSignin.this);// 加载布局文件样式
                convertView.setTag("Item");
            }

            // getItem gives null for a position past the end of mSignins, so the refresh below is
            // skipped for such a position.
            RunRouteSigninData.Signin signin = (RunRouteSigninData.Signin) getItem(position);
            
            if (null != signin) {
                ((UIRouteSigninItem) convertView).Refresh(signin);
            }
            
            ((UIRouteSigninItem) convertView).setLastItem(position == getCount() - 1);// 最后一项

            return convertView;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_route_signin, null);
        mContext = getActivity();

        getArguments();

        StatusUtils.setStatusFontColor(getActivity(), true);

        findView();
        init();

        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onCreateView sets the status bar font color only once, so it is applied again each time
        // the fragment is shown.
        if (!hidden){
            // 恢复页面调用
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    /**查找控件*/
    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.route_signin_head);
        mViewList = mView.findViewById(R.id.route_signin_list);
    }

    /**基本信息初始化*/
    private void init() {
        //标题设置
        mViewHead.setOnClickButtonListener(OnHead);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_route_signin));

        RunRouteSigninData data = LogicMgr.Get(LogicSport.class).GetRouteSigninData();
        // With no data the adapter is never attached, so the list stays empty.
        if (null == data) return;
        //有序获得签到数据
        mSignins.clear();
        mSignins.addAll(data.signinOrderByTime);
        //签到列表
        mViewList.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 头部侦听器
     */
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {

        }
    };
}
