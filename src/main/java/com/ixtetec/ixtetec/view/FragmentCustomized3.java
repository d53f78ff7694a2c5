/*
 * Shows a fixed list of child tags, passed as a JSON array under "childTags", in the same animated
 * two-column grid as FragmentCustomized2, using its layout and view ids. The list is parsed once
 * in onCreateView. loadTags matches views by tag id, so reloading on show reuses every tile and
 * only resets selection. New tiles grow from scale 0 at their target position over 200 ms. Tapping
 * a tile opens FragmentCustomized4 with that tag's JSON and the level name.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.utils.ColorUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCustomized3 extends IxtetecFragment {
    /**
     * Read from "levelType" and only forwarded to FragmentCustomized4.
     */
    private String mLevel;

    private UIHead mViewHead;
    private LinearLayout mViewLayout;

    /**
     * Maps tag id to its tile. Each tile's view id is the tag id.
     */
    private Map<Integer, TextView> mTagItems = new HashMap<>();

    /**
     * Children in the order they arrived in the JSON array, so the sender's ordering is kept.
     */
    private ArrayList<TagData> mChildTags = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Reuses the layout and view ids of FragmentCustomized2.
        mView = inflater.inflate(R.layout.ixtetec_fragment_customized2, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mLevel = bundle.getString("levelType", mContext.getResources().getString(R.string.ixtetec_sport_level_name1));
            // With the "" default, new JSONArray throws JSONException, so missing children leave
            // an empty grid.
            String childTagStr = bundle.getString("childTags", "");
            try {
                JSONArray objArr = new JSONArray(childTagStr);
                int len = objArr.length();
                mChildTags.clear();
                for (int i = 0; i < len; i++) {
                    // Entries that are not JSON objects give null from optJSONObject and are
                    // skipped.
                    JSONObject obj = objArr.optJSONObject(i);
                    if (obj == null || obj.equals(JSONObject.NULL))
                        continue;
                    mChildTags.add(new TagData(obj));
                }
            } catch (JSONException e) {
                // The failure is only printed. The grid is then built from whatever mChildTags
                // holds.
                e.printStackTrace();
            }
        }

        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = (UIHead)mView.findViewById(R.id.plan_customized2_head);
        mViewLayout = (LinearLayout)mView.findViewById(R.id.plan_customized2_tags);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnBack);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_plan_customized_head_title));

        loadTags();
    }

    private void loadTags() {
        // Snapshot of the previous tiles. Matched tiles are taken out of it, leaving only those to
        // shrink and remove.
        final Map<Integer, TextView> tempTagItems = new HashMap<>(mTagItems);
        final Map<Integer, Rect> itemFrame = new HashMap<>();
        final Map<Integer, Rect> itemOrgFrame = new HashMap<>();

        mTagItems.clear();

        int columNum = 2;
        int contentH = 0;

        int h = DisplayUtils.dip2px(60);
        // Same sizing as FragmentCustomized2: 60 dp high, with two columns sharing the screen
        // width minus 40 dp margins and one 10 dp gap.
        int w = (DisplayUtils.screenWidth - DisplayUtils.dip2px(40) - (columNum - 1) * DisplayUtils.dip2px(10)) / columNum;

        for (TagData data : mChildTags) {
            final TextView item;
            boolean isNew = false;
            // Unknown ids get a new tile at scale 0 whose view id is the tag id. A known id reuses
            // and unclaims its tile.
            if (tempTagItems.get(data.tagId) == null) {
                item = new TextView(mContext);
                item.setOnClickListener(OnItemClick);
                item.setTextSize(17);
                item.setTextColor(ColorUtils.CreateColorStateList(mContext.getResources().getColor(R.color.ixtetec_text_drak),
                        mContext.getResources().getColor(R.color.ixtetec_white),
                        mContext.getResources().getColor(R.color.ixtetec_white),
                        mContext.getResources().getColor(R.color.ixtetec_white)));
                item.setBackground(mContext.getResources().getDrawable(R.drawable.ixtetec_guide_four_root_bg));
                item.setId(data.tagId);
                item.setScaleX(0);
                item.setScaleY(0);
                item.setGravity(Gravity.CENTER);
                item.setLayoutParams(new ViewGroup.LayoutParams(w, h));
                mViewLayout.addView(item);
                isNew = true;
            } else {
                item = tempTagItems.get(data.tagId);
                tempTagItems.remove(data.tagId);
            }

            mTagItems.put(item.getId(), item);

            // For the 1st tile pos is 1; for the 2nd, 2 % 2 = 0 becomes 2. The 3rd wraps to pos 1
            // and moves contentH down 70 dp.
            int pos = mTagItems.size() % columNum;
            if (pos == 0)
                pos = columNum;
            if (pos == 1)
                contentH = mTagItems.size() == 1 ? 0 : contentH + DisplayUtils.dip2px(70);

            item.setText(data.title);

            // Column 2 starts one tile width plus a 10 dp gap to the right of column 1.
            int l = (pos - 1) * (DisplayUtils.dip2px(10) + w);
            int t = contentH;
            int r = l + w;
            int b = t + h;

            // New tiles are placed at their target at once, so they grow in place. Reused tiles
            // keep their old bounds as the start of the slide.
            if (isNew)
                item.layout(l, t, r, b);

            itemOrgFrame.put(item.getId(), new Rect(item.getLeft(), item.getTop(), item.getRight(), item.getBottom()));
            itemFrame.put(item.getId(), new Rect(l, t, r, b));

            // Clears the selection set by an earlier tap.
            item.setSelected(false);
        }

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                for (TextView item : tempTagItems.values()) {
                    // A leaving tile's scale never rises: it is the smaller of its current value
                    // and 1 - t.
                    float scale = item.getScaleX() > 1 - interpolatedTime ? 1 - interpolatedTime : item.getScaleX();
                    item.setScaleX(scale);
                    item.setScaleY(scale);
                }

                for (Integer key : mTagItems.keySet()) {
                    TextView item = mTagItems.get(key);
                    if (item == null)
                        continue;

                    // The larger of current scale and t, so full-size tiles stay at 1.
                    float scale = item.getScaleX() < interpolatedTime ? interpolatedTime : item.getScaleX();
                    item.setScaleX(scale);
                    item.setScaleY(scale);

                    Rect orgRect = itemOrgFrame.get(key);
                    Rect rect = itemFrame.get(key);

                    if (orgRect == null || rect == null)
                        continue;

                    // Linear per-edge interpolation from the old frame to the new one. When they
                    // are equal, the tile stays put.
                    int l = (int)(orgRect.left + (rect.left - orgRect.left) * interpolatedTime);
                    int to = (int)(orgRect.top + (rect.top - orgRect.top) * interpolatedTime);
                    int r = (int)(orgRect.right + (rect.right - orgRect.right) * interpolatedTime);
                    int b = (int)(orgRect.bottom + (rect.bottom - orgRect.bottom) * interpolatedTime);

                    item.layout(l, to, r, b);
                }

                // Leaving tiles are dropped from the layout on the last frame.
                if (interpolatedTime == 1) {
                    for (TextView item : tempTagItems.values()) {
                        mViewLayout.removeView(item);
                    }
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setDuration(200);
        mViewLayout.startAnimation(anim);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // The same mChildTags is used each time, so every tile is reused and stays in place.
            // In effect this clears the selection.
            loadTags();
        }
    }

    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {

        }
    };

    private IxtetecOnMultiClickListener OnItemClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The tapped tile stays selected until the grid is reloaded. The tag is found by a
            // linear search on its id, and the loop stops at the first match; with no match
            // nothing opens.
            v.setSelected(true);

            for (TagData data : mChildTags) {
                if (data.tagId != v.getId())
                    continue;

                FragmentCustomized4 f = new FragmentCustomized4();
                Bundle bundle = new Bundle();
                bundle.putString("levelType", mLevel);
                bundle.putString("tagData", data.ToJsonString());
                f.setArguments(bundle);

                AddFragment(R.id.actmain_fragments, f);
                break;
            }
        }
    };

}
