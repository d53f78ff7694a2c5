/*
 * Shows the about page: a titled header, the app's version name, and two rows that each open a web
 * page. init wires the header's back button and both rows. Each row's listener builds a
 * FragmentWeb with url, title and type arguments and adds it to the main fragment container.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.utils.AppUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

/**
 * 关于界面
 */
public class FragmentSettingAbout extends IxtetecFragment {
    // 控件定义
    private UIHead mViewHead;// 头部
    /**
     * mViewItem3 and mViewItem4 are the agreement and policy rows, matched to their listeners in
     * init.
     */
    private RelativeLayout mViewItem3;// 软件使用要求
    private RelativeLayout mViewItem4;// 隐私政策
    private TextView mViewApkVersion;// APK版本号

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set before findView and init because init reads resources and the version
        // name through it.
        mContext = getActivity();

        mView = inflater.inflate(R.layout.ixtetec_fragment_setting_about, null);

        findView();
        init();
        return mView;
    }

    /**查找控件*/
    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.view_head);
        mViewItem3 = (RelativeLayout) mView.findViewById(R.id.setting_about_agreement);
        mViewItem4 = (RelativeLayout) mView.findViewById(R.id.setting_about_policy);
        mViewApkVersion = mView.findViewById(R.id.setting_about_apk_version_tv);
    }

    /**基本信息初始化*/
    private void init() {
        //头部
        mViewHead.setOnClickButtonListener(OnHead);

        mViewItem3.setOnClickListener(OnAgreement);// 软件使用要求
        mViewItem4.setOnClickListener(OnPolicy);// 隐私政策

        //标题设置
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_setting_name6));

        // The version name comes from AppUtils and is shown as-is in the version text view.
        String appVer = AppUtils.getVersionName(mContext);
        mViewApkVersion.setText(appVer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 软件使用要求
     */
    private IxtetecOnMultiClickListener OnAgreement = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The arguments are attached before AddFragment, so the new fragment already has them
            // when it is created.
            FragmentWeb f = new FragmentWeb();
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://vendor.example/web/agreement/");
            bundle.putString("title", getResources().getString(R.string.ixtetec_setting_about_name3));
            bundle.putString("type", "1");
            f.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * 隐私协议
     */
    private IxtetecOnMultiClickListener OnPolicy = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Same steps as the agreement row, differing only in the url and the title string.
            FragmentWeb f = new FragmentWeb();
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://vendor.example/web/policy/");
            bundle.putString("title", getResources().getString(R.string.ixtetec_setting_about_name4));
            bundle.putString("type", "1");
            f.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * 头部侦听器
     */
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            // Back in the header leaves this page through goBack(false).
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {

        }
    };
}
