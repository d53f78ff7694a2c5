/*
 * Shows one row in the FAQ category list, holding a category id and display name. A tap opens the
 * FAQ list page for that category.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UIFAQTypeItem extends IxtetecRelativeLayout {

    private int mId = 0;
    private TextView mViewName;
    private View mViewLine;

    private String mName;
    private boolean mIsLast = false;
    private View mViewLine1;

    public UIFAQTypeItem(FragmentActivity context, IxtetecFragment owner, int id, String name, boolean isLast) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_more_setting_item, null);
        this.addView(mView);
        mId = id;
        mName = name;
        mIsLast = isLast;
        findView();
        init();
    }

    private void findView() {
        mViewName = (TextView) mView.findViewById(R.id.more_setting_item_name);
        mViewLine = mView.findViewById(R.id.more_setting_line);
        mViewLine1 = mView.findViewById(R.id.more_setting_line1);
    }

    private void init() {
        mViewName.setText(mName);
        mView.setOnClickListener(OnClick);
        // The last row swaps which divider is shown, hiding one line and showing the other.
        // INVISIBLE keeps each line's layout space, so row height stays the same.
        mViewLine.setVisibility(mIsLast ? View.INVISIBLE : View.VISIBLE);
        mViewLine1.setVisibility(mIsLast ? View.VISIBLE : View.INVISIBLE);
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentMoreFAQList fg = new FragmentMoreFAQList();
            Bundle bundle = new Bundle();
            // The list page is given the category id under "typeId" and the display name under
            // "name".
            bundle.putInt("typeId", mId);
            bundle.putString("name", mName);
            fg.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fg);
        }
    };
}
