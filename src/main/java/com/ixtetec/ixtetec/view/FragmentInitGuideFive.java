/*
 * Shows the user's interest tags as a three-column grid of TextViews and lets them pick tags
 * before sending the choice to LogicMine. Root tags (parent -1) come first in sort order, and each
 * selected root is followed by its own sorted children. A click edits mInfo.userTag.tags and then
 * calls loadTags, which keeps the existing views keyed by tag id. That same pass animates new or
 * moved views into their cells and shrinks the ones no longer needed. Submitting sets mUpdateing,
 * and the UpdateUserInfo callback then leaves the screen once the saved user data has a nonzero
 * tag. The LogicMine listener is added in init and removed in onDestroyView.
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
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.ColorUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FragmentInitGuideFive extends IxtetecFragment {

    private UIHead mViewHead;
    private TextView mViewGoOn;
    private LinearLayout mViewLayout;
    private UserData mInfo;
    /**
     * Set just before the tags are sent and cleared after UpdateUserInfo returns; SetUserInfo only
     * navigates away while it is true.
     */
    private boolean mUpdateing = false;
    /**
     * Maps a tag id to the view now on screen; it is refilled in layout order on each loadTags,
     * and its size gives the next grid cell.
     */
    private Map<Integer, TextView> mTagItems = new HashMap<>();
    /**
     * Ids shown as selected: every id in userTag.tags plus the parent of each. A root with a
     * chosen child therefore stays selected and expanded.
     */
    private Map<Integer, Boolean> mSelTags = new HashMap<>();
    /**
     * Maps a root id to its sorted child list; loadTags fills it only for roots that have
     * children.
     */
    private Map<Integer, ArrayList<TagData>> mChildTags = new HashMap<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_init_guide_five, null);
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.init_guide_five_head);
        mViewGoOn = mView.findViewById(R.id.init_guide_five_start);
        mViewLayout = mView.findViewById(R.id.init_guide_five_course_view);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnBack);
        mViewGoOn.setOnClickListener(OnSkip);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_guide_title1));
        SetUserInfo();
        // Registered under the class name and removed again in onDestroyView.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
    }

    private void SetUserInfo() {
        mInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        if (mInfo == null) {
            return;
        }

        // Leaves only when a submit is pending and the refreshed data has a nonzero tag; in every
        // other case the grid is redrawn.
        if (mUpdateing && mInfo.tag != 0) {
            // 标签提交完成后返回
            if (mContext.getSupportFragmentManager().findFragmentByTag(FragmentInitGuideOne.class.getName()) != null) {
                // Returns to guide one if it is still in the fragment manager, otherwise to guide
                // four.
                goBack(true, FragmentInitGuideOne.class.getName());
            } else {
                goBack(true, FragmentInitGuideFour.class.getName());
            }
        } else {
            loadTags();
        }
    }

    private void loadTags() {
        if (mInfo == null) {
            return;
        }
        Map<Integer, TagData> tags = LogicMgr.Get(LogicMine.class).getTags();

        // Selection is rebuilt from scratch, so the source of truth is userTag.tags and not
        // earlier mSelTags entries.
        mSelTags.clear();
        for (Integer tagId : mInfo.userTag.tags) {
            mSelTags.put(tagId, true);
            TagData taga = tags.get(tagId);
            if (taga != null) {
                if (taga.parent != -1) // 设置父级标签
                    mSelTags.put(taga.parent, true);
            }
        }
        // Copy of last pass's views; each reused view is removed from it, so whatever is left at
        // the end is stale and gets shrunk and removed.
        Map<Integer, TextView> tempTagItems = new HashMap<>(mTagItems);
        // Target bounds for each view in this pass.
        Map<Integer, Rect> itemFrame = new HashMap<>();
        // Bounds each view has right now, before it moves; the animation goes from these to
        // itemFrame.
        Map<Integer, Rect> itemOrgFrame = new HashMap<>();
        ArrayList<TagData> parentTags = new ArrayList<>();

        mTagItems.clear();
        mChildTags.clear();

        // 获取所有根级标签
        for (Integer key : tags.keySet()) {
            TagData info = tags.get(key);
            if (info.parent != -1) continue;
            parentTags.add(info);
        }

        // 根据sort排序
        Collections.sort(parentTags, new Comparator<TagData>() {
            public int compare(TagData obj1, TagData obj2) {
                return ((obj1.sort > obj2.sort) ? 1 : ((obj1.sort < obj2.sort) ? -1 : 0));
            }});


        int columNum = 3;
        int lineH = DisplayUtils.dip2px(60);
        int contentH = 0;
        // Three columns share the screen width less 40dp of margin and two 10dp gaps; e.g. width
        // 1080 with dip2px(40)=120 and dip2px(10)=30 gives (1080-120-60)/3 = 300.
        int itemW = (DisplayUtils.screenWidth - DisplayUtils.dip2px(40) - (columNum - 1) * DisplayUtils.dip2px(10)) / columNum;
        int itemH = lineH;
        for (TagData info : parentTags) {
            // 获取该根级下所有子级
            ArrayList<TagData> childs = new ArrayList<>();
            // Children are found by scanning every tag for parent equal to this root's id.
            for (Integer key : tags.keySet()) {
                TagData taga = tags.get(key);
                if (taga == null) continue;
                if (taga.parent == info.tagId) {
                    childs.add(taga);
                }
            }

            // A view with the same tag id from the last pass is reused; new ones start at scale 0
            // so the animation grows them in.
            TextView item = tempTagItems.get(info.tagId);
            boolean isInit = false;
            if (item == null) {
                item = new TextView(mContext);
                item.setOnClickListener(OnItemClick);
                item.setTextSize(17);
                item.setTextColor(ColorUtils.CreateColorStateList(mContext.getResources().getColor(R.color.ixtetec_text_drak),
                        mContext.getResources().getColor(R.color.ixtetec_white),
                        mContext.getResources().getColor(R.color.ixtetec_white),
                        mContext.getResources().getColor(R.color.ixtetec_white)));
                item.setBackground(mContext.getResources().getDrawable(R.drawable.ixtetec_guide_four_root_bg));
                // The view id is the tag id; the maps and OnItemClick rely on this.
                item.setId(info.tagId);
                item.setScaleX(0);
                item.setScaleY(0);

                item.setGravity(Gravity.CENTER);
                item.setLayoutParams(new ViewGroup.LayoutParams(itemW, itemH));
                mViewLayout.addView(item);
                isInit = true;
            } else {
                tempTagItems.remove(info.tagId);
            }
            mTagItems.put(item.getId(), item);

            // row holds the column 1..3 worked out from the item count: count%3 with 0 mapped to
            // 3, so items 1,2,3,4 land in columns 1,2,3,1.
            int row = mTagItems.size() % columNum;
            row = (row == 0) ? columNum : row;
            // Each new row starts at column 1; the first item sits at top 0 and every later row is
            // 70dp lower (60dp height plus a 10dp gap).
            if (row == 1) {
                contentH = (mTagItems.size() == 1) ? 0 : contentH + DisplayUtils.dip2px(70);
            }

            item.setText(info.title);
            int left = (row - 1) * (itemW + DisplayUtils.dip2px(10)), top = contentH, rigth = left + itemW, bottom = top + itemH;
            // Only new views are placed straight at the target; reused views keep their old bounds
            // so the animation can slide them.
            if(isInit)
                item.layout(left, top, rigth, bottom);
            // Read after the layout call, so for a new view the start equals the target and it
            // only scales.
            itemOrgFrame.put(item.getId(), new Rect(item.getLeft(), item.getTop(), item.getRight(), item.getBottom()));
            itemFrame.put(item.getId(), new Rect(left, top, rigth, bottom));
            // The selected state picks the colour from the state list set above.
            if (mSelTags.containsKey(item.getId()) && mSelTags.get(item.getId())) {
                item.setSelected(true);
            } else
                item.setSelected(false);

            if (childs.size() < 1) continue;

            Collections.sort(childs, new Comparator<TagData>() {
                public int compare(TagData obj1, TagData obj2) {
                    return ((obj1.sort > obj2.sort) ? 1 : ((obj1.sort < obj2.sort) ? -1 : 0));
                }
            });
            mChildTags.put(info.tagId, childs);

            // Children are placed right after their root only while the root is selected;
            // otherwise they stay in tempTagItems and are removed.
            if (mSelTags.containsKey(item.getId()) && mSelTags.get(item.getId())) {
                for (TagData child : childs) {
                    // Same steps as for roots, but with the child background.
                    item = tempTagItems.get(child.tagId);
                    isInit = false;
                    if (item == null) {
                        item = new TextView(mContext);
                        item.setOnClickListener(OnItemClick);
                        item.setTextSize(17);
                        item.setTextColor(ColorUtils.CreateColorStateList(mContext.getResources().getColor(R.color.ixtetec_text_drak),
                                mContext.getResources().getColor(R.color.ixtetec_white),
                                mContext.getResources().getColor(R.color.ixtetec_white),
                                mContext.getResources().getColor(R.color.ixtetec_white)));
                        item.setBackground(mContext.getResources().getDrawable(R.drawable.ixtetec_guide_four_child_bg));
                        item.setId(child.tagId);
                        item.setScaleX(0);
                        item.setScaleY(0);

                        item.setGravity(Gravity.CENTER);
                        item.setLayoutParams(new ViewGroup.LayoutParams(itemW, itemH));
                        mViewLayout.addView(item);
                        isInit = true;
                    } else {
                        tempTagItems.remove(child.tagId);
                    }
                    mTagItems.put(item.getId(), item);

                    row = mTagItems.size() % columNum;
                    row = (row == 0) ? columNum : row;
                    if (row == 1) {
                        contentH = (mTagItems.size() == 1) ? 0 : contentH + DisplayUtils.dip2px(70);
                    }

                    item.setText(child.title);
                    left = (row - 1) * (itemW + DisplayUtils.dip2px(10));
                    top = contentH;
                    rigth = left + itemW;
                    bottom = top + itemH;
                    if(isInit)
                        item.layout(left, top, rigth, bottom);
                    itemOrgFrame.put(item.getId(), new Rect(item.getLeft(), item.getTop(), item.getRight(), item.getBottom()));
                    itemFrame.put(item.getId(), new Rect(left, top, rigth, bottom));
                    if (mSelTags.containsKey(item.getId()) && mSelTags.get(item.getId())) {
                        item.setSelected(true);
                    } else
                        item.setSelected(false);
                }
            }
        }

        // 删除多余的节点,并且缩放显示新的节点
        Map<Integer, TextView> staleTagItems = tempTagItems;
        // One 200ms pass over the container: stale views shrink toward 0 while current views grow
        // to full size and move from itemOrgFrame to itemFrame. E.g. at t=0.5 a view going from
        // left 0 to left 330 is laid out at 165.
        Animation ani = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                for (TextView img : staleTagItems.values()) {
                    // Takes the smaller scale so a view already shrinking never grows back.
                    float s = (img.getScaleX() > (1 - interpolatedTime)) ? (1 - interpolatedTime) : img.getScaleX();
                    img.setScaleX(s);
                    img.setScaleY(s);
                }
                for (Integer key : mTagItems.keySet()) {
                    TextView img = mTagItems.get(key);
                    if (img == null) continue;
                    // Takes the larger scale so views already at full size stay at 1.
                    float s = (img.getScaleX() < interpolatedTime) ? interpolatedTime : img.getScaleX();
                    img.setScaleX(s);
                    img.setScaleY(s);

                    Rect or = itemOrgFrame.get(key);
                    Rect fr = itemFrame.get(key);
                    if (or == null || fr == null) continue;
                    int left = (int)(or.left + (fr.left - or.left) * interpolatedTime);
                    int top = (int)(or.top + (fr.top - or.top) * interpolatedTime);
                    int right = (int)(or.right + (fr.right - or.right) * interpolatedTime);
                    int bottom = (int)(or.bottom + (fr.bottom - or.bottom) * interpolatedTime);
                    img.layout(left, top, right, bottom);
                }

                // At the final frame stale views are detached from the layout.
                if (interpolatedTime == 1) {
                    for (TextView img : staleTagItems.values()) {
                        mViewLayout.removeView(img);
                    }
                }
            }

            // Returns true because the pass moves child bounds through layout().
            public boolean willChangeBounds() {
                return true;
            }
        };
        ani.setDuration(200);
        mViewLayout.startAnimation(ani);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the AddListener call in init, so callbacks stop once the view is gone.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
    }

    // 处理消息
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {

        @Override
        public void UpdateUserInfo(int nErrcode, String strErrmsg) {
            // Clears the pending flag on failure, so a later update won't navigate away.
            if (nErrcode != 0) {
                mUpdateing = false;
                return;
            }
            // Runs before the flag is cleared so SetUserInfo can see that a submit is pending.
            SetUserInfo();
            mUpdateing = false;
        }

        @Override
        public void OnGetTag(int nErrcode, String strErrmsg) {
            if (nErrcode != 0) return;
            // Redraws the grid when tag definitions arrive.
            loadTags();
        }
    };

    // 处理返回按钮事件
    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener() {

        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {

        }
    };

    // 处理提交按钮事件
    private IxtetecOnMultiClickListener OnSkip = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {

            // Without user data there is nothing to send, so a tip is shown instead.
            if (mInfo == null) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_user_info_err));
                return;
            }
            // Set before sending so the UpdateUserInfo reply triggers the return.
            mUpdateing = true;
            LogicMgr.Get(LogicMine.class).SendSetUserTag(mInfo.userTag);
        }
    };

    private IxtetecOnMultiClickListener OnItemClick = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            Map<Integer, TagData> tags = LogicMgr.Get(LogicMine.class).getTags();
            // Selecting stores the id and drops its parent id, so a chosen child replaces its root
            // in the stored list; loadTags still marks the root via mSelTags.
            if (!v.isSelected())
            {
                v.setSelected(true);
                if (mInfo != null)
                {
                    // The Object casts below make remove work by value, not by index.
                    mInfo.userTag.tags.add(v.getId());
                    TagData taga = tags.get(v.getId());
                    if (taga != null) {
                        if (taga.parent != -1) // 取消选择父级
                            mInfo.userTag.tags.remove((Object)taga.parent);
                    }
                }
            }
            else
            {
                // Deselecting removes this id and every direct child's id from both the stored
                // list and mSelTags, which collapses the root.
                v.setSelected(false);
                mSelTags.remove(v.getId());
                if (mInfo != null)
                {
                    mInfo.userTag.tags.remove((Object)v.getId());
                    // 取消选择所有子级
                    for (TagData taga : tags.values())
                    {
                        if (taga.parent == v.getId())
                        {
                            mSelTags.remove(taga.tagId);
                            mInfo.userTag.tags.remove((Object)taga.tagId);
                        }
                    }
                }
            }
            // Rebuilds and animates the grid so children appear or vanish with their root.
            loadTags();
        }
    };
}
