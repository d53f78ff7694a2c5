/*
 * Wraps a shared title bar and looks up its child views by id once, in the constructor. It then
 * configures them through chained calls that each return this. Every back variant gives the left
 * icon and the left text the same click handler. The right icon and right text are shown and given
 * listeners separately. The OnResponseI callbacks are empty, so passing this object as a request
 * listener has no effect.
 */
package com.alnevex.me.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevex.me.R;
import com.alnevex.me.fragment.MeFragment;
import com.alnevex.me.okhttp.OnResponseI;
import com.alnevex.me.util.UtilDensity;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * 一个统一的标题栏处理类
 *
 */

public class TitleLayout implements OnResponseI {

    private View layoutRoot;
    private TextView tvTitle;//标题
    private ImageView btnLeft;//左边返回按钮按钮
    private TextView tvRight;//右边文字按钮
    private Context context;

    private TextView tvLeft;
    private ImageView ivRight;//右边图标按钮

    public TitleLayout(Activity activity) {
        // Expects the activity's content to contain a view with id layout_root that holds the
        // title bar children.
        this(activity.findViewById(R.id.layout_root));
    }
    public TitleLayout(View layoutRootView){
        context = layoutRootView.getContext();
        btnLeft = layoutRootView.findViewById(R.id.btn_left);
        tvLeft = layoutRootView.findViewById(R.id.tv_left);
        tvTitle = layoutRootView.findViewById(R.id.tv_text);
        tvRight = layoutRootView.findViewById(R.id.tv_right);
        ivRight = layoutRootView.findViewById(R.id.iv_right);

        layoutRoot = layoutRootView;
    }

    /**
     * 设置标题文字
     *
     * @param title
     * @return
     */
    public TitleLayout title(String title) {
        // A null title leaves the current text unchanged instead of clearing it.
        if (title == null) return this;
        tvTitle.setText(title);
        return this;
    }

    /**
     * 保持与状态栏兼容
     *
     * @return
     */
    public TitleLayout fits() {
        UtilDensity.fitsSystemWindow(layoutRoot);
        return this;
    }

    /**
     * 点击返回关闭当前Activity
     *
     * @param activity
     * @return
     */
    public TitleLayout back(final Activity activity) {
        // Only the icon is made visible. The left text stays hidden unless leftText was called,
        // though it still gets the listener.
        btnLeft.setVisibility(View.VISIBLE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        };
        btnLeft.setOnClickListener(listener);
        tvLeft.setOnClickListener(listener);
        return this;
    }

    /**
     * 点击返回关闭当前Fragment
     *
     * @return
     */

    public TitleLayout back(final MeFragment fragment) {
        btnLeft.setVisibility(View.VISIBLE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is handed to the fragment's showPreFragment with a null argument
                // instead of finishing an activity.
                fragment.showPreFragment(null);
            }
        };
        btnLeft.setOnClickListener(listener);
        tvLeft.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置左边按钮点击事件
     *
     * @param l
     * @return
     */
    public TitleLayout back(View.OnClickListener l) {
        btnLeft.setVisibility(View.VISIBLE);
        // Puts the same listener on both left views, as the other back variants do, so tapping the
        // left text also triggers it.
        btnLeft.setOnClickListener(l);
        tvLeft.setOnClickListener(l);
        return this;
    }

    /**
     * 设置右边图标
     *
     * @param imageId
     * @return
     */
    public TitleLayout rightIcon(int imageId) {
        ivRight.setImageResource(imageId);
        // Showing the icon attaches no click handler; rightIconClick is a separate call.
        ivRight.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 右图标点击事件
     *
     * @param click
     * @return
     */
    public TitleLayout rightIconClick(View.OnClickListener click) {
        ivRight.setOnClickListener(click);
        return this;
    }

    /**
     * 设置左边文字
     * @param text
     * @return
     */
    public TitleLayout leftText(String text){
        tvLeft.setText(text);
        tvLeft.setVisibility(View.VISIBLE);
        return this;
    }
    /**
     * 设置右边文字
     *
     * @param text
     * @return
     */
    public TitleLayout rightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 右文字点击事件
     *
     * @param click
     * @return
     */
    public TitleLayout rightTextClick(View.OnClickListener click) {
        // Sets only the listener, so the text stays hidden until rightText makes it visible.
        tvRight.setOnClickListener(click);
        return this;
    }

    /**
     * 设置背景颜色
     *
     * @param color
     * @return
     */
    public TitleLayout setBackgroundColor(int color) {
        layoutRoot.setBackgroundColor(color);
        return this;
    }

    /**
     * 透明背景需要全屏被修饰一起使用
     *
     * @return
     */
    public TitleLayout transparent() {
        layoutRoot.setBackgroundColor(Color.TRANSPARENT);
        return this;
    }

    /**
     * All four response callbacks are no-ops.
     */
    @Override
    public void onPre(Call call) {

    }

    @Override
    public void onSuccess(String result, String info, Call call) {

    }

    @Override
    public void onFail(String info, int errCode, String resStatus) {

    }

    @Override
    public void onNetError(Call call, String error, Callback callback) {

    }
}
