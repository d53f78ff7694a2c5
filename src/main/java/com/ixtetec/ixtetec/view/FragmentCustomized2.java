/*
 * Lays out the top-level tags from LogicMine (parent -1, plan 1) as a two-column grid of
 * TextViews, positioned by hand and sorted by their sort field. For each parent it also collects
 * the sorted plan-1 children. loadTags reuses existing views by tag id and places new views
 * directly at their target. A 200 ms animation grows new views from scale 0, slides kept views
 * from their old bounds to their new ones, and shrinks views whose tag is gone, removing them on
 * the final frame. Tags reload after a successful LogicMine tag callback and whenever the fragment
 * is shown again. A tap opens FragmentCustomized3 when the tag has children, otherwise
 * FragmentCustomized4.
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
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.utils.ColorUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class FragmentCustomized2 extends IxtetecFragment {
    /**
     * Read from the "levelType" argument and only forwarded. It stays null when there are no
     * arguments at all.
     */
    private String mLevel;

    private UIHead mViewHead;
    private LinearLayout mViewLayout;

    /**
     * Maps tag id to the TextView on screen. Each view's id is set to its tag id, so click
     * handlers can find the tag again.
     */
    private Map<Integer, TextView> mTagItems = new HashMap<>();

    /**
     * Maps parent tag id to its children sorted by sort. It is rebuilt on every loadTags.
     */
    private Map<Integer, ArrayList<TagData>> mChildTags = new HashMap<>();

    /**
     * Holds views whose tag vanished in the previous load. They are removed at the start of the
     * next load, so they still leave the layout if the animation's final frame never ran, for
     * example because a new load restarted the animation.
     */
    private final ArrayList<TextView> mStaleItems = new ArrayList<>();

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnGetTag(int code, String error) {
            // Only code 0 triggers a reload. Other codes and the error text are ignored.
            if (code != 0)
                return;

            loadTags();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_customized2, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mLevel = bundle.getString("levelType", mContext.getResources().getString(R.string.ixtetec_sport_level_name1));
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

        // Registered only after the first loadTags and removed in onDestroyView.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
    }

    private void loadTags() {
        Map<Integer, TagData> allTags = LogicMgr.Get(LogicMine.class).getTags();

        for (TextView stale : mStaleItems) {
            mViewLayout.removeView(stale);
        }
        mStaleItems.clear();

        // Snapshot of the previous views. Each view matched to a current tag is taken out of it,
        // so what remains is the set to shrink away.
        final Map<Integer, TextView> tempTagItems = new HashMap<>(mTagItems);
        final Map<Integer, Rect> itemFrame = new HashMap<>();
        final Map<Integer, Rect> itemOrgFrame = new HashMap<>();

        ArrayList<TagData> parentTags = new ArrayList<>();

        mTagItems.clear();
        mChildTags.clear();

        for (Integer key : allTags.keySet()) {
            TagData data = allTags.get(key);
            if (data == null)
                continue;

            // Only root tags (parent -1) that belong to plan 1 get a tile.
            if (data.parent == -1 && data.plan == 1)
                parentTags.add(data);
        }

        // Ascending by sort. Collections.sort is stable, so tags with equal sort keep the map's
        // iteration order.
        Collections.sort(parentTags, new Comparator<TagData>() {
            @Override
            public int compare(TagData o1, TagData o2) {
                return o1.sort > o2.sort ? 1 : (o1.sort < o2.sort ? -1 : 0);
            }
        });

        int columNum = 2;
        int contentH = 0;

        // Tiles are 60 dp high. Two columns share the screen width minus 40 dp and one 10 dp gap:
        // with 3 px per dp on a 1080 px screen, w = (1080 - 120 - 30) / 2 = 465 px.
        int h = DisplayUtils.dip2px(60);
        int w = (DisplayUtils.screenWidth - DisplayUtils.dip2px(40) - (columNum - 1) * DisplayUtils.dip2px(10)) / columNum;

        for (TagData data : parentTags) {
            ArrayList<TagData> childTags = new ArrayList<>();

            // The whole tag map is scanned again for each parent to collect its plan-1 children.
            for (Integer key : allTags.keySet()) {
                TagData dataChild = allTags.get(key);
                if (dataChild == null)
                    continue;

                if (dataChild.parent == data.tagId && dataChild.plan == 1) {
                    childTags.add(dataChild);
                }
            }

            final TextView item;
            boolean isNew = false;
            // A new tile starts at scale 0 so the animation can grow it. Its id is the tag id,
            // which mTagItems and the click handler both rely on.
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
                // Removing the reused view from the snapshot keeps it from being shrunk and
                // deleted.
                item = tempTagItems.get(data.tagId);
                tempTagItems.remove(data.tagId);
            }

            mTagItems.put(item.getId(), item);

            // The column comes from the running count: the 1st tile gets pos 1, the 2nd gets 2 % 2
            // = 0 and is set to 2, and the 3rd gets pos 1 again and starts a new row. Each new row
            // after the first adds 70 dp (60 dp tile plus a 10 dp gap) to contentH.
            int pos = mTagItems.size() % columNum;
            if (pos == 0)
                pos = columNum;
            if (pos == 1)
                contentH = mTagItems.size() == 1 ? 0 : contentH + DisplayUtils.dip2px(70);

            item.setText(data.title);

            // Column 1 starts at 0 and column 2 at w + 10 dp, which is 495 px in the example
            // above.
            int l = (pos - 1) * (w + DisplayUtils.dip2px(10));
            int t = contentH;
            int r = l + w;
            int b = t + h;

            // Only new tiles are laid out at their target right away, so they grow in place.
            // Reused tiles keep their current bounds and slide.
            if (isNew)
                item.layout(l, t, r, b);

            // The start frame is the view's current bounds. For a new tile this already equals the
            // target, so it does not move.
            itemOrgFrame.put(item.getId(), new Rect(item.getLeft(), item.getTop(), item.getRight(), item.getBottom()));
            itemFrame.put(item.getId(), new Rect(l, t, r, b));

            // Clears the selection left by an earlier tap.
            item.setSelected(false);
            Collections.sort(childTags, new Comparator<TagData>() {
                @Override
                public int compare(TagData o1, TagData o2) {
                    return o1.sort > o2.sort ? 1 : (o1.sort < o2.sort ? -1 : 0);
                }
            });
            mChildTags.put(data.tagId, childTags);
        }

        mStaleItems.addAll(tempTagItems.values());

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                for (TextView item : tempTagItems.values()) {
                    // The scale is the smaller of its current value and 1 - t, so a leaving tile
                    // only ever shrinks.
                    float scale = item.getScaleX() > 1 - interpolatedTime ? 1 - interpolatedTime : item.getScaleX();
                    item.setScaleX(scale);
                    item.setScaleY(scale);
                }

                for (Integer key : mTagItems.keySet()) {
                    TextView item = mTagItems.get(key);
                    if (item == null)
                        continue;

                    // The scale is the larger of its current value and t, so tiles already at 1
                    // stay full size while new ones grow.
                    float scale = item.getScaleX() < interpolatedTime ? interpolatedTime : item.getScaleX();
                    item.setScaleX(scale);
                    item.setScaleY(scale);

                    Rect orgRect = itemOrgFrame.get(key);
                    Rect rect = itemFrame.get(key);

                    if (orgRect == null || rect == null)
                        continue;

                    // Each edge moves linearly from start to target. At t = 0.5, a left edge going
                    // from 0 to 495 is at 247.
                    int l = (int)(orgRect.left + (rect.left - orgRect.left) * interpolatedTime);
                    int to = (int)(orgRect.top + (rect.top - orgRect.top) * interpolatedTime);
                    int r = (int)(orgRect.right + (rect.right - orgRect.right) * interpolatedTime);
                    int b = (int)(orgRect.bottom + (rect.bottom - orgRect.bottom) * interpolatedTime);

                    item.layout(l, to, r, b);
                }

                // On the final frame the leaving tiles are removed from the layout.
                if (interpolatedTime == 1) {
                    for (TextView item : tempTagItems.values()) {
                        mViewLayout.removeView(item);
                    }
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Reports that the animation changes bounds, since it moves the child views with
                // layout().
                return true;
            }
        };
        anim.setDuration(200);
        // The animation runs on the container, but applyTransformation drives the child tiles
        // directly.
        mViewLayout.startAnimation(anim);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the AddListener call in init.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Rebuilds the grid each time the fragment is shown again. This also clears the tapped
            // tile's selection.
            loadTags();
        }
    }

    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            // Calls the base class goBack(false). Header item clicks do nothing.
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {

        }
    };

    private IxtetecOnMultiClickListener OnItemClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The selection stays until the next loadTags resets it.
            v.setSelected(true);

            final ArrayList<TagData> childTags = mChildTags.get(v.getId());

            // A tile without children is a leaf: the tag is looked up fresh from LogicMine, and
            // nothing opens if it is gone by then.
            if (childTags == null || childTags.isEmpty()) {
                Map<Integer, TagData> tags = LogicMgr.Get(LogicMine.class).getTags();
                TagData tagData = tags.get(v.getId());
                if (tagData == null) {
                    return;
                }

                FragmentCustomized4 f = new FragmentCustomized4();
                Bundle bundle = new Bundle();
                bundle.putString("levelType", mLevel);
                bundle.putString("tagData", tagData.ToJsonString());
                f.setArguments(bundle);

                AddFragment(R.id.actmain_fragments, f);
            } else {
                // Children are sent as a JSON array built from ToMap. FragmentCustomized3 rebuilds
                // them with the TagData(JSONObject) constructor, keeping this sorted order.
                FragmentCustomized3 f = new FragmentCustomized3();
                Bundle bundle = new Bundle();
                ArrayList<Map<String, Object>> childTagArr = new ArrayList<>();
                for (TagData childTag : childTags) {
                    childTagArr.add(childTag.ToMap());
                }
                JSONArray arr = new JSONArray(childTagArr);
                bundle.putString("childTags", arr.toString());
                bundle.putString("levelType", mLevel);
                f.setArguments(bundle);

                AddFragment(R.id.actmain_fragments, f);
            }
        }
    };

}
