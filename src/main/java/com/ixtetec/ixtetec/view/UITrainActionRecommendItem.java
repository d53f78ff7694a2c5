/*
 * Shows one row of two recommended-action cards, each with an image, a title and a join count;
 * Load fills the cards, and tapping a card opens that action's FragmentHotAction. Load stores both
 * actions in fields that the click handlers and the delayed image loaders read, so a reused row
 * always acts on its latest actions. A null action leaves its slot invisible.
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
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

public class UITrainActionRecommendItem extends IxtetecRelativeLayout {
    private IxtetecRoundRelativeLayout mViewRoot1;
    private IxtetecImageView mViewImg1;
    private TextView mViewTitle1;
    private TextView mViewJoins1;
    private IxtetecRoundRelativeLayout mViewRoot2;
    private IxtetecImageView mViewImg2;
    private TextView mViewTitle2;
    private TextView mViewJoins2;
    private View mViewIn;

    /**
     * Read when a card is clicked and when the delayed image load runs, not when Load is called.
     */
    private ActionData mAction1;
    private ActionData mAction2;

    private IxtetecOnMultiClickListener OnClick1 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // A slot loaded with null does nothing when tapped.
            if (mAction1 != null) {
                FragmentHotAction f = FragmentHotAction.getInstance(mAction1.actionId, false);
                mOwner.AddFragment(R.id.actmain_fragments, f);
            }
        }
    };
    private IxtetecOnMultiClickListener OnClick2 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mAction2 != null) {
                FragmentHotAction f = FragmentHotAction.getInstance(mAction2.actionId, false);
                mOwner.AddFragment(R.id.actmain_fragments, f);
            }
        }
    };

    public UITrainActionRecommendItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_action_recommend_item, null);
        addView(mView);
        findView();
        init();
    }

    private void findView() {
        mViewRoot1 = (IxtetecRoundRelativeLayout)mView.findViewById(R.id.train_action_recommend_item_root1);
        mViewImg1 = (IxtetecImageView) mView.findViewById(R.id.train_action_recommend_item_img1);
        mViewTitle1 = (TextView) mView.findViewById(R.id.train_action_recommend_item_title1);
        mViewJoins1 = (TextView) mView.findViewById(R.id.train_action_recommend_item_joins1);

        mViewRoot2 = (IxtetecRoundRelativeLayout)mView.findViewById(R.id.train_action_recommend_item_root2);
        mViewImg2 = (IxtetecImageView) mView.findViewById(R.id.train_action_recommend_item_img2);
        mViewTitle2 = (TextView) mView.findViewById(R.id.train_action_recommend_item_title2);
        mViewJoins2 = (TextView) mView.findViewById(R.id.train_action_recommend_item_joins2);
        mViewIn = mView.findViewById(R.id.train_action_recommend_item_in);
    }

    private void init() {
        mViewRoot1.setOnClickListener(OnClick1);
        mViewRoot2.setOnClickListener(OnClick2);
        // Both cards get a 5dp radius on all four corners.
        int r = DisplayUtils.dip2px(5);
        mViewRoot1.setRadius(r, r, r, r);
        mViewRoot2.setRadius(r, r, r, r);
    }

    public void Load(ActionData action1, ActionData action2) {
        mAction1 = action1;
        mAction2 = action2;

        if (action1 != null) {
            mViewRoot1.setVisibility(View.VISIBLE);
            mViewTitle1.setText(mAction1.title);
            // ixtetec_join_num is a format string that receives the join count.
            mViewJoins1.setText(String.format(mContext.getResources().getString(R.string.ixtetec_join_num), mAction1.joins));
            // Clearing the bitmap first keeps a reused row from showing the previous action's
            // image until the new one loads.
            mViewImg1.setImageBitmap(null);
            // Delayed so the image view has been measured before loading
            mViewImg1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The field is read again after 300ms, so if Load ran in the meantime, the
                    // newest action's image is the one loaded; the measured width sizes the
                    // request.
                    if (mAction1 != null) {
                        VolleyHttp.loadImageWithWidth(mViewImg1, mAction1.img, mViewImg1.getMeasuredWidth());
                    }
                }
            }, 300);
        } else {
            mViewRoot1.setVisibility(View.INVISIBLE);
        }
        if (mAction2 != null) {
            mViewRoot2.setVisibility(View.VISIBLE);
            mViewTitle2.setText(mAction2.title);
            mViewJoins2.setText(String.format(mContext.getResources().getString(R.string.ixtetec_join_num), mAction2.joins));
            mViewImg2.setImageBitmap(null);
            mViewImg2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAction2 != null) {
                        VolleyHttp.loadImageWithWidth(mViewImg2, mAction2.img, mViewImg2.getMeasuredWidth());
                    }
                }
            }, 300);
        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so the first card stays in place.
            mViewRoot2.setVisibility(View.INVISIBLE);
        }
    }

    public void setLastItem(boolean last) {
        // Only the last row hides the train_action_recommend_item_in view, and every other row
        // shows it.
        mViewIn.setVisibility(last?GONE:VISIBLE);
    }
}
