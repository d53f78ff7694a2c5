/*
 * Shows one action of a body-part list and opens its detail on tap. Reload stores the ActionData
 * and fills the title, the level-and-joins line and the image. The click handler reads the same
 * stored action, casts the owner to FragmentBodyAction and calls ShowAction with the action id.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

/**
 * One action row of a body part's action list: image, title, level and joins. Tapping it shows the
 * action's detail over the list (FragmentBodyAction.ShowAction).
 */
public class UIActionItem extends IxtetecRelativeLayout {
    private IxtetecCircleImageView mViewImg;
    private TextView mViewTitle;
    private TextView mViewDesc;

    private ActionData mAction;

    public UIActionItem(FragmentActivity context, FragmentBodyAction owner) {
        super(context, owner);

        // Inflated without a parent and then added, so the layout's root layout parameters are not
        // applied.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_action_item, null);
        addView(mView);

        mViewImg = mView.findViewById(R.id.action_item_img);
        mViewTitle = mView.findViewById(R.id.action_item_title);
        mViewDesc = mView.findViewById(R.id.action_item_desc);

        mViewImg.setDrawableRadius(DisplayUtils.dip2px(5));
        mView.setOnClickListener(OnClick);
    }

    /**
     * A null action only clears mAction. The views keep the last text and image, but taps do
     * nothing until a new action arrives.
     */
    public void Reload(ActionData action) {
        mAction = action;
        if (mAction == null)
            return;

        mViewTitle.setText(mAction.title);
        // The resource string formats levelType first and joins second.
        mViewDesc.setText(mContext.getResources().getString(R.string.ixtetec_action_item_desc, mAction.levelType, mAction.joins));
        VolleyHttp.loadImage(mViewImg, mAction.img);
    }

    /**
     * The cast holds because the constructor only accepts a FragmentBodyAction as owner.
     */
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mAction == null)
                return;
            ((FragmentBodyAction) mOwner).ShowAction(mAction.actionId);
        }
    };
}
