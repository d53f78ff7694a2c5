/*
 * Builds a training card with up to four body-part tiles and a list of recommended actions, both
 * filled from the LogicSport module obtained through LogicMgr. The constructor inflates the layout
 * and binds views; init then wires the click handlers, renders whatever data is already cached and
 * registers a listener, so later OnGetActionBody and OnGetSportRecommendAction results re-render
 * the matching section. Each render works out the card's pixel height and reports it through the
 * TrainMainItemCallback. showActionBody and showActions share mActionContentH, so the height
 * reported for the body section depends on the list height that showActions last computed. Tapping
 * a tile or the "all" view pushes a fragment into R.id.actmain_fragments through the owning
 * fragment, and setTopAlpha blends the header colors toward white.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionBody;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UITrainActionContent extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem {
    /**
     * Actions shown in the list, sorted by their sort field; the adapter places indexes 2p and
     * 2p+1 in row p.
     */
    private ArrayList<ActionData> mActionDatas = new ArrayList<>();
    /**
     * Body parts returned by LogicSport; index i feeds tile i+1, and only the first four are
     * shown.
     */
    private ArrayList<ActionBody> mActionBodys = null;
    /**
     * Pixel height of the recommended-action list, 0 when no list is shown; written by showActions
     * and read by showActionBody, which adds the list to the reported card height.
     */
    private int mActionContentH = 0;

    private LinearLayout mViewAll;
    private LinearLayout mViewBodyRoot;
    private RelativeLayout mViewBody1;
    private IxtetecImageView mViewBodyImg1;
    private TextView mViewBodyName1;
    private RelativeLayout mViewBody2;
    private IxtetecImageView mViewBodyImg2;
    private TextView mViewBodyName2;
    private RelativeLayout mViewBody3;
    private IxtetecImageView mViewBodyImg3;
    private TextView mViewBodyName3;
    private RelativeLayout mViewBody4;
    private IxtetecImageView mViewBodyImg4;
    private TextView mViewBodyName4;
    private RelativeLayout mViewline;
    private ListView mViewActions;

    private FragmentTrain.TrainMainItemCallback mCallBack;
    /**
     * Registered in init under this view's toString() key and removed in onDetachedFromWindow; a
     * nonzero ret leaves the current display untouched.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetActionBody(int ret, String msg) {
            if (ret != 0) return;
            showActionBody();
        }

        @Override
        public void OnGetSportRecommendAction(int ret, String msg) {
            if (ret != 0) return;
            showActions();
        }
    };
    // Each list row shows two actions side by side
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // (n+1)/2 rounds up: 5 actions give 3 rows, the last holding one action, and 0 actions
            // give 0 rows.
            return (mActionDatas.size() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ActionData data1 = null;
            ActionData data2 = null;
            // A recycled view is reused only when it is tagged "Item"; otherwise a new row is
            // built and tagged.
            if (contentView == null || contentView.getTag() == null
                    || contentView.getTag().equals("Item") == false) {
                contentView = new UITrainActionRecommendItem(mContext, mOwner);
                contentView.setTag("Item");
            }
            // For position 2 with 5 actions, data1 is index 4, and data2 stays null because size 5
            // is not greater than 5, so Load hides the second slot.
            if (mActionDatas.size() > position * 2) {
                data1 = mActionDatas.get(position * 2);
            }
            if (mActionDatas.size() > position * 2 + 1) {
                data2 = mActionDatas.get(position * 2 + 1);
            }
            ((UITrainActionRecommendItem)contentView).Load(data1, data2);
            ((UITrainActionRecommendItem)contentView).setLastItem(position == getCount() - 1);
            return contentView;
        }
    };

    private IxtetecOnMultiClickListener OnAll = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Opens the fragment that lists all body parts.
            mOwner.AddFragment(R.id.actmain_fragments, new FragmentActionBodyAll());
        }
    };
    private IxtetecOnMultiClickListener OnBody1 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Each tile handler checks that the list is long enough for its index, so a tap on a
            // tile with no matching body does nothing; the body name goes to FragmentBodyAction
            // under the key "body".
            if (mActionBodys.isEmpty()) return;
            FragmentBodyAction f = new FragmentBodyAction();
            Bundle b = new Bundle();
            b.putString("body", mActionBodys.get(0).body);
            f.setArguments(b);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };
    private IxtetecOnMultiClickListener OnBody2 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mActionBodys.size() < 2) return;
            FragmentBodyAction f = new FragmentBodyAction();
            Bundle b = new Bundle();
            b.putString("body", mActionBodys.get(1).body);
            f.setArguments(b);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };
    private IxtetecOnMultiClickListener OnBody3 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mActionBodys.size() < 3) return;
            FragmentBodyAction f = new FragmentBodyAction();
            Bundle b = new Bundle();
            b.putString("body", mActionBodys.get(2).body);
            f.setArguments(b);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };
    private IxtetecOnMultiClickListener OnBody4 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mActionBodys.size() < 4) return;
            FragmentBodyAction f = new FragmentBodyAction();
            Bundle b = new Bundle();
            b.putString("body", mActionBodys.get(3).body);
            f.setArguments(b);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

    private TextView mViewMainHeadTitle;
    private TextView mViewMainHeadRightTitle;
    private ImageView mViewMainHeadRightIcon;

    /**
     * The callback is stored before findView and init because init's calls to showActionBody and
     * showActions already report heights through it.
     */
    public UITrainActionContent(FragmentActivity context, IxtetecFragment owner
            ,FragmentTrain.TrainMainItemCallback callBack) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_action_content, null);
        addView(mView);
        mCallBack = callBack;
        findView();
        init();
    }

    private void findView() {
        mViewAll = (LinearLayout) mView.findViewById(R.id.train_action_content_all);
        mViewBodyRoot = (LinearLayout) mView.findViewById(R.id.train_action_content_body);
        mViewBody1 = (RelativeLayout) mView.findViewById(R.id.train_action_content_1);
        mViewBodyImg1 = (IxtetecImageView) mView.findViewById(R.id.train_action_content_img_1);
        mViewBodyName1 = (TextView) mView.findViewById(R.id.train_action_content_title_1);
        mViewBody2 = (RelativeLayout) mView.findViewById(R.id.train_action_content_2);
        mViewBodyImg2 = (IxtetecImageView) mView.findViewById(R.id.train_action_content_img_2);
        mViewBodyName2 = (TextView) mView.findViewById(R.id.train_action_content_title_2);
        mViewBody3 = (RelativeLayout) mView.findViewById(R.id.train_action_content_3);
        mViewBodyImg3 = (IxtetecImageView) mView.findViewById(R.id.train_action_content_img_3);
        mViewBodyName3 = (TextView) mView.findViewById(R.id.train_action_content_title_3);
        mViewBody4 = (RelativeLayout) mView.findViewById(R.id.train_action_content_4);
        mViewBodyImg4 = (IxtetecImageView) mView.findViewById(R.id.train_action_content_img_4);
        mViewBodyName4 = (TextView) mView.findViewById(R.id.train_action_content_title_4);
        mViewline = (RelativeLayout) mView.findViewById(R.id.train_action_line);
        mViewActions = (ListView) mView.findViewById(R.id.train_action_recommend_root);
        mViewMainHeadTitle = (TextView) mView.findViewById(R.id.main_item_head_title);
        mViewMainHeadRightTitle = (TextView) mView.findViewById(R.id.main_item_head_right_title);
        mViewMainHeadRightIcon = (ImageView) mView.findViewById(R.id.main_item_head_right_icon);
    }

    private void init() {
        mViewAll.setOnClickListener(OnAll);
        mViewBody1.setOnClickListener(OnBody1);
        mViewBody2.setOnClickListener(OnBody2);
        mViewBody3.setOnClickListener(OnBody3);
        mViewBody4.setOnClickListener(OnBody4);
        mViewBodyRoot.setVisibility(GONE);
        mViewline.setVisibility(GONE);
        mViewActions.setVisibility(GONE);
        mViewActions.setAdapter(mAdapter);
        // The whole card starts hidden, and the show methods make it visible once they have data.
        setVisibility(GONE);
        showActionBody();
        showActions();

        // Registered after the first render, so cached data is shown at once and later updates
        // arrive through mSportListener.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
    }

    /**
     * Replaces the height callback; no height is reported again until the next render.
     */
    public void setItemCallback(FragmentTrain.TrainMainItemCallback callBack) {
        mCallBack = callBack;
    }
    private void showActionBody() {
        // With no bodies, only the 53dp header plus any list height is reported.
        mActionBodys = LogicMgr.Get(LogicSport.class).GetActionBodys();
        if (mActionBodys == null || mActionBodys.isEmpty()) {
            mViewBodyRoot.setVisibility(View.GONE);
            mViewline.setVisibility(View.GONE);
            if (mCallBack != null) {
                mCallBack.heightChange(this, DisplayUtils.dip2px(53) + mActionContentH);
            }
            return;
        }
        mViewBodyRoot.setVisibility(View.VISIBLE);
        mViewAll.setVisibility(View.VISIBLE);
        // The divider line follows the list's visibility, so it shows only when both sections are
        // visible.
        mViewline.setVisibility(mViewActions.getVisibility());
        RelativeLayout v;
        IxtetecImageView vImg;
        TextView vName;
        // There are exactly four tiles. Tiles past the end of the list become INVISIBLE, so the
        // row keeps its spacing, and the "all" view is hidden in that case, so it appears only
        // when at least four bodies exist.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                v = mViewBody1;
                vImg = mViewBodyImg1;
                vName = mViewBodyName1;
            } else if (i == 1) {
                v = mViewBody2;
                vImg = mViewBodyImg2;
                vName = mViewBodyName2;
            } else if (i == 2) {
                v = mViewBody3;
                vImg = mViewBodyImg3;
                vName = mViewBodyName3;
            } else {
                v = mViewBody4;
                vImg = mViewBodyImg4;
                vName = mViewBodyName4;
            }

            if (i < mActionBodys.size()) {
                v.setVisibility(View.VISIBLE);
                final IxtetecImageView tmpImg = vImg;
                final String tmpPath = mActionBodys.get(i).img;
                // Image loading is posted to run after the current pass; tmpImg and tmpPath
                // capture this iteration's values for the runnable.
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyHttp.loadImage(tmpImg, tmpPath);
                    }
                });
                vName.setText(mActionBodys.get(i).body);

                // Reported once for each visible tile, with the same value every time:
                // mActionContentH plus 163dp when a list height is set, or plus 143dp otherwise;
                // with list height 0 the card reports dip2px(143).
                setVisibility(VISIBLE);
                if (mCallBack != null) {
                    if (mActionContentH > 0) {
                        mCallBack.heightChange(this, DisplayUtils.dip2px(163) + mActionContentH);
                    } else {
                        mCallBack.heightChange(this, DisplayUtils.dip2px(143) + mActionContentH);
                    }
                }
            } else {
                v.setVisibility(View.INVISIBLE);
                mViewAll.setVisibility(View.GONE);
            }
        }
    }
    private void showActions() {
        // Type-0 recommendations are ids that are resolved to ActionData one by one further down,
        // and ids that GetAction cannot resolve are dropped.
        ArrayList<Integer> actions = LogicMgr.Get(LogicSport.class).GetSportRecommendActionByType(0);
        if (actions == null || actions.isEmpty()) {
            mViewActions.setVisibility(View.GONE);
            mViewline.setVisibility(View.GONE);
            // Resetting the height keeps a later showActionBody from adding a stale list height.
            mActionContentH = 0;
            if (mCallBack != null) {
                // 143dp with the body row, 53dp for the header alone, 0 while the card is hidden.
                if (getVisibility() != VISIBLE) {
                    mCallBack.heightChange(this, 0);
                } else if (mViewBodyRoot.getVisibility() == View.VISIBLE) {
                    mCallBack.heightChange(this, 0 + DisplayUtils.dip2px(143));
                } else {
                    mCallBack.heightChange(this, 0 + DisplayUtils.dip2px(53));
                }
            }
            return;
        }
        mViewActions.setVisibility(View.VISIBLE);
        // The line is shown only when the body row is visible too.
        mViewline.setVisibility(mViewBodyRoot.getVisibility());
        mActionDatas.clear();
        for (int i = 0; i < actions.size(); i++) {
            Integer actionId = actions.get(i);
            ActionData data = LogicMgr.Get(LogicSport.class).GetAction(actionId);
            if (data != null) {
                mActionDatas.add(data);
            }
        }
        // Sorts in ascending order of sort, and Integer.compare avoids the overflow that
        // subtraction could cause.
        Collections.sort(mActionDatas, new Comparator<ActionData>() {
            @Override
            public int compare(ActionData o1, ActionData o2) {
                return Integer.compare(o1.sort, o2.sort);
            }
        });
        // Each row counts 123dp, less 8dp overall: 5 actions give 3 rows and 3*123-8 = 361dp,
        // converted to pixels, so the ListView is tall enough to hold every row.
        mActionContentH = mAdapter.getCount() > 0 ? DisplayUtils.dip2px(mAdapter.getCount()*123 - 8) : 0;
        // A changed height takes effect only after requestLayout.
        mViewActions.getLayoutParams().height = mActionContentH;
        mViewActions.requestLayout();
        mAdapter.notifyDataSetChanged();
        setVisibility(VISIBLE);
        if (mCallBack != null) {
            if (mViewBodyRoot.getVisibility() == View.VISIBLE) {
                // Reports the list height plus 163dp when the body row is visible, or plus 53dp
                // for the header alone.
                mCallBack.heightChange(this, mActionContentH + DisplayUtils.dip2px(163));
            } else {
                mCallBack.heightChange(this, mActionContentH + DisplayUtils.dip2px(53));
            }
        }
    }

    private void showActionsD() {
        ArrayList<Integer> actions = LogicMgr.Get(LogicSport.class).GetSportRecommendActionByType(0);
        if (actions == null || actions.isEmpty()) {
            mViewActions.setVisibility(View.GONE);
            mViewline.setVisibility(View.GONE);
            mActionContentH = 0;
            if (mCallBack != null) {
                mCallBack.heightChange(this, 0 + DisplayUtils.dip2px(143));
            }
            return;
        }
        mViewActions.setVisibility(View.VISIBLE);
        mViewActions.removeAllViews();
        mViewline.setVisibility(mViewBodyRoot.getVisibility());
        mActionDatas.clear();
        for (int i = 0; i < actions.size(); i++) {
            Integer actionId = actions.get(i);
            ActionData data = LogicMgr.Get(LogicSport.class).GetAction(actionId);
            if (data != null) {
                mActionDatas.add(data);
            }
        }
        Collections.sort(mActionDatas, new Comparator<ActionData>() {
            @Override
            public int compare(ActionData o1, ActionData o2) {
                return Integer.compare(o1.sort, o2.sort);
            }
        });

        UITrainActionRecommendItem lastItem = null;
        ActionData lastData = null;
        // Pairs consecutive actions: a pending action waits in lastData until its partner arrives,
        // and an odd action left over gets its own row after the loop.
        for (ActionData data : mActionDatas) {
            if (lastData == null) {
                lastData = data;
                continue;
            }
            UITrainActionRecommendItem item = new UITrainActionRecommendItem(mContext, mOwner);
            item.Load(lastData, data);
            item.setLastItem(false);
            lastItem = item;
            mViewActions.addView(item);
            item.setId(mViewActions.getChildCount());
            Log.d(TAG, "showActions: " + mViewActions.getChildCount());
            lastData = null;
        }

        if (lastData != null) {
            UITrainActionRecommendItem item = new UITrainActionRecommendItem(mContext, mOwner);
            item.Load(lastData, null);
            item.setLastItem(false);
            lastItem = item;
            mViewActions.addView(item);
            Log.d(TAG, "showActions: " + mViewActions.getChildCount());
        }
        if (lastItem != null) {
            lastItem.setLastItem(true);
        } else {
            mViewActions.setVisibility(View.GONE);
            mViewline.setVisibility(View.GONE);
        }

        setVisibility(VISIBLE);

        mActionContentH = DisplayUtils.dip2px(mAdapter.getCount()*123 - 8);
        if (mCallBack != null) {
            if (mViewBodyRoot.getVisibility() == View.VISIBLE) {
                mCallBack.heightChange(this, mActionContentH + DisplayUtils.dip2px(163));
            } else {
                mCallBack.heightChange(this, mActionContentH + DisplayUtils.dip2px(53));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops LogicSport from calling back into a view that is no longer
        // on screen.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void setTopAlpha(float f) {
        // Only the red channel of each base color is used, giving a gray, and f from 0 to 1 moves
        // it linearly toward 255; red 51 with f=0.5 gives 51 + 204*0.5 = 153, so the gray is
        // (153,153,153).
        int color = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        int r = Color.red(color);
        int dc = 255 - r;
        r = (int)(r + dc*f);
        mViewMainHeadTitle.setTextColor(Color.rgb(r, r, r));

        color = mContext.getResources().getColor(R.color.ixtetec_text_light);
        r = Color.red(color);
        dc = 255 - r;
        r = (int)(r + dc*f);
        mViewMainHeadRightTitle.setTextColor(Color.rgb(r, r, r));
        // The right icon is tinted with the same gray as the right title.
        mViewMainHeadRightIcon.setColorFilter(Color.rgb(r, r, r));
    }
}
