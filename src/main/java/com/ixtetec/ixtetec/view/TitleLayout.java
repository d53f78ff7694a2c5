/*
 * Configures a title bar held in a LayoutTitleBinding through chained calls; each method sets one
 * part of the bar and returns this. The back overloads wire the left button to finishing an
 * Activity, calling goBack on an IxtetecFragment, showing the previous MeFragment, or a given
 * listener. Three of the four also make the button visible and give the left text the same
 * handler. It also implements OnResponseI, with empty bodies for every callback.
 */
package com.ixtetec.ixtetec.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.alnevex.me.fragment.MeFragment;
import com.alnevex.me.okhttp.OnResponseI;
import com.alnevex.me.util.UtilDensity;
import com.ixtetec.ixtetec.databinding.LayoutTitleBinding;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import okhttp3.Call;
import okhttp3.Callback;

public class TitleLayout implements OnResponseI {
    private Context context;
    private LayoutTitleBinding dataBinding;

    public TitleLayout(LayoutTitleBinding data) {
        this.dataBinding = data;
        this.context = data.getRoot().getContext();
    }

    /**
     * A null title leaves the existing text in place.
     */
    public TitleLayout title(String text) {
        if (text == null) return this;
        dataBinding.tvText.setText(text);
        return this;
    }

    public TitleLayout fits() {
        UtilDensity.fitsSystemWindow(dataBinding.getRoot());
        return this;
    }

    public TitleLayout back(final Activity act) {
        dataBinding.btnLeft.setVisibility(View.VISIBLE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        };
        dataBinding.btnLeft.setOnClickListener(click);
        dataBinding.tvLeft.setOnClickListener(click);
        return this;
    }

    /**
     * Unlike the other back overloads, this one neither makes btnLeft visible nor binds tvLeft, so
     * the layout's own visibility for the button applies.
     */
    public TitleLayout back(final IxtetecFragment fragment) {
        dataBinding.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goBack(false);
            }
        });
        return this;
    }

    public TitleLayout back(final MeFragment fragment) {
        dataBinding.btnLeft.setVisibility(View.VISIBLE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showPreFragment(null);
            }
        };
        dataBinding.btnLeft.setOnClickListener(click);
        dataBinding.tvLeft.setOnClickListener(click);
        return this;
    }

    public TitleLayout back(View.OnClickListener listener) {
        dataBinding.btnLeft.setVisibility(View.VISIBLE);
        dataBinding.btnLeft.setOnClickListener(listener);
        dataBinding.tvLeft.setOnClickListener(listener);
        return this;
    }

    /**
     * The icon is shown but not clickable until rightIconClick sets a listener.
     */
    public TitleLayout rightIcon(int resId) {
        dataBinding.ivRight.setImageResource(resId);
        dataBinding.ivRight.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleLayout rightIconClick(View.OnClickListener listener) {
        dataBinding.ivRight.setOnClickListener(listener);
        return this;
    }

    public TitleLayout leftText(String str) {
        dataBinding.tvLeft.setText(str);
        dataBinding.tvLeft.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Pair with rightTextClick to give the text an action.
     */
    public TitleLayout rightText(String str) {
        dataBinding.tvRight.setText(str);
        dataBinding.tvRight.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleLayout rightTextClick(View.OnClickListener listener) {
        dataBinding.tvRight.setOnClickListener(listener);
        return this;
    }

    /**
     * Root, left text and left button are all cleared so the content behind the bar shows through.
     */
    public TitleLayout transparent() {
        dataBinding.layoutRoot.setBackgroundColor(Color.TRANSPARENT);
        dataBinding.tvLeft.setBackgroundColor(Color.TRANSPARENT);
        dataBinding.btnLeft.setBackgroundColor(Color.TRANSPARENT);
        return this;
    }

    /**
     * The left text and button stay transparent so the new root color shows behind them.
     */
    public TitleLayout backgroundColor(int color) {
        dataBinding.layoutRoot.setBackgroundColor(color);
        dataBinding.tvLeft.setBackgroundColor(Color.TRANSPARENT);
        dataBinding.btnLeft.setBackgroundColor(Color.TRANSPARENT);
        return this;
    }

    /**
     * All four OnResponseI callbacks are empty, so request events passed to this object have no
     * effect on the bar.
     */
    @Override
    public void onPre(Call call) {

    }

    @Override
    public void onSuccess(String result, String message, Call call) {

    }

    @Override
    public void onFail(String errMessage, int statusCode, String statusCodeDesc) {

    }

    @Override
    public void onNetError(Call call, String errMessage, Callback callback) {

    }
}
