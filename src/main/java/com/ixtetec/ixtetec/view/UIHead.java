/*
 * A header bar that inflates a layout holding a title, a back button, a divider line and a content
 * area, and builds right-side action items (text or image) in code. The constructors inflate and
 * look up the child views at once. Wiring the back button and calling DisplayUtils.initHeadH are
 * deferred to the first global layout. Every add method shares mItems, so each call replaces
 * whatever items were there before. All back and item clicks go to one OnClickButtonListener, and
 * the color, gravity and background setters return this for chaining.
 */
package com.ixtetec.ixtetec.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;

public class UIHead extends RelativeLayout {
    private View mViewRoot;
    private RelativeLayout mViewContent;
    private TextView mViewTitle;
    private ImageView mViewBackBtn;
    private View mViewLine;

    /**
     * Holds the right-side items now shown in mViewContent. It is shared by every addRightItem
     * method, so each call first removes all items added by any earlier call, text and image
     * alike.
     */
    private ArrayList<View> mItems = new ArrayList<>();
    /**
     * Holds the single receiver for back and item clicks. It is read when a click happens, so it
     * may be set before or after the first layout.
     */
    private OnClickButtonListener mClickListener;

    public UIHead(Context context){
        super(context);
        initHeadView(context);
    }
    public UIHead(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        initHeadView(context);
    }
    public UIHead(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
        initHeadView(context);
    }

    /**
     * Every constructor calls this. The inflated root is added at once so findView can resolve its
     * children straight away, while init waits for the first layout pass.
     */
    public void initHeadView(Context context){
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.ixtetec_ui_head, null);
        addView(mViewRoot);
        findView();

        // Runs init once on the first global layout and then unregisters itself, so later layout
        // passes do not wire the back button again or call DisplayUtils.initHeadH again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                init();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
    private void findView(){
        mViewContent = mViewRoot.findViewById(R.id.head_content);
        mViewTitle = mViewRoot.findViewById(R.id.head_title);
        mViewBackBtn = mViewRoot.findViewById(R.id.head_back);
        mViewLine = mViewRoot.findViewById(R.id.head_line);
    }
    private void init(){
        mViewBackBtn.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(mClickListener != null){
                    mClickListener.onBack();
                }
            }
        });
        DisplayUtils.initHeadH(UIHead.this);
    }

    public void setOnClickButtonListener(OnClickButtonListener clickButtonListener){
        mClickListener = clickButtonListener;
    }

    /**
     * Resolves each string resource id to text and delegates, so titles and ids still pair by
     * index as in addRightItemWithTitle.
     */
    public ArrayList<View> addRightItemWithTitleId(ArrayList<Integer> titles, ArrayList<Integer> ids){
        ArrayList<String> tts = new ArrayList<>();
        for(int titleId:titles){
            tts.add(getContext().getResources().getString(titleId));
        }
        return addRightItemWithTitle(tts, ids);
    }

    public ArrayList<View> addRightItemWithTitle(ArrayList<String> titles, ArrayList<Integer> ids){
        return addRightItemWithTitle(titles, ids, R.color.ixtetec_text_light);
    }

    /**
     * Pairs titles and ids by index and stops at the shorter list, ignoring extra entries in the
     * longer one; two empty lists only clear the old items. Each id must work as a view id,
     * because every item after the first is anchored to the previous one by its id.
     */
    public ArrayList<View> addRightItemWithTitle(ArrayList<String> titles, ArrayList<Integer> ids, int colorId){
        // 清除旧数据
        while (!mItems.isEmpty()) {
            mViewContent.removeView(mItems.remove(0));
        }
        ArrayList<View> items = new ArrayList<>();

        int lastId = -1;
        for(int i = 0; i < Math.min(titles.size(), ids.size()); ++i){
            String title = titles.get(i);
            int id = ids.get(i);

            TextView item = new TextView(getContext());
            item.setId(id);
            item.setText(title);
            mItems.add(item);
            item.setTextColor(getContext().getResources().getColor(colorId));
            item.setTextSize(15.0f);
            item.setPadding(DisplayUtils.dip2px(10.0f), 0, DisplayUtils.dip2px(10.0f), 0);

            RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = DisplayUtils.dip2px(5.0f);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            // Items are laid out from right to left. With ids [A, B, C], A sits at the parent's
            // end edge, B just before A and C just before B. lastId starts at -1, but it is only
            // read from the second item on.
            if(i == 0){
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            }else {
                lp.addRule(RelativeLayout.START_OF, lastId);
            }
            item.setLayoutParams(lp);

            // The click hands the item view itself to the listener, so callers can tell items
            // apart by its id.
            item.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if(mClickListener != null){
                        mClickListener.onClickItem(item);
                    }
                }
            });

            mViewContent.addView(item);
            lastId = id;
            items.add(item);
        }
        return items;
    }

    /**
     * Wraps one title and one id in single-element lists, so the returned list always has an
     * element at index 0.
     */
    public View addRightItemWithTitle(String title, int id, int colorId){
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();

        titles.add(title);
        ids.add(id);
        return addRightItemWithTitle(titles, ids, colorId).get(0);
    }

    /**
     * Follows the same placement and click rules as the text version, but each item is a fixed 35
     * dp square with 10 dp padding on every side, and no tint is applied.
     */
    public ArrayList<View> addRightItemWithImageBitmap(ArrayList<Bitmap> images, ArrayList<Integer> ids){
        // 清除旧数据
        while (!mItems.isEmpty()) {
            mViewContent.removeView(mItems.remove(0));
        }
        ArrayList<View> items = new ArrayList<>();

        int lastId = -1;
        for(int i = 0; i < Math.min(images.size(), ids.size()); ++i){
            Bitmap imgRes = images.get(i);
            int id = ids.get(i);

            ImageView item = new ImageView(getContext());
            item.setId(id);
            item.setImageBitmap(imgRes);
            mItems.add(item);
            item.setPadding(DisplayUtils.dip2px(10.0f),
                    DisplayUtils.dip2px(10.0f),
                    DisplayUtils.dip2px(10.0f),
                    DisplayUtils.dip2px(10.0f));

            RelativeLayout.LayoutParams lp = new LayoutParams(DisplayUtils.dip2px(35.0f), DisplayUtils.dip2px(35.0f));
            lp.rightMargin = DisplayUtils.dip2px(5.0f);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            if(i == 0){
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            }else {
                lp.addRule(RelativeLayout.START_OF, lastId);
            }
            item.setLayoutParams(lp);

            item.setOnClickListener(new IxtetecOnMultiClickListener(){
                @Override
                public void onMultiClick(View v) {
                    if(mClickListener != null){
                        mClickListener.onClickItem(item);
                    }
                }
            });

            mViewContent.addView(item);
            lastId = id;
            items.add(item);
        }
        return items;
    }

    /**
     * Single-item form. colorId is passed through unchanged, so 0 leaves the image untinted.
     */
    public View addRightItemWithImageId(int image, int id, int colorId){
        ArrayList<Integer> images = new ArrayList<>();
        images.add(image);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(id);

        return addRightItemWithImageId(images, ids, colorId).get(0);
    }

    /**
     * Passes a colorId of 0, so the images keep their own colors.
     */
    public ArrayList<View> addRightItemWithImageId(ArrayList<Integer> images, ArrayList<Integer> ids) {
        return addRightItemWithImageId(images, ids, 0);
    }

    public ArrayList<View> addRightItemWithImageId(ArrayList<Integer> images, ArrayList<Integer> ids, int colorId){
        // 清除旧数据
        while (!mItems.isEmpty()) {
            mViewContent.removeView(mItems.remove(0));
        }
        ArrayList<View> items = new ArrayList<>();

        int lastId = -1;
        for(int i = 0; i < Math.min(images.size(), ids.size()); ++i){
            int imageId = images.get(i);
            int id = ids.get(i);

            ImageView item = new ImageView(getContext());
            item.setId(id);
            item.setImageResource(imageId);
            mItems.add(item);
            // Zero is the no-tint marker; any other value is loaded as a color state list
            // resource.
            if(colorId != 0) {
                item.setImageTintList(getResources().getColorStateList(colorId));
            }
            item.setPadding(DisplayUtils.dip2px(10.0f),
                    DisplayUtils.dip2px(10.0f),
                    DisplayUtils.dip2px(10.0f),
                    DisplayUtils.dip2px(10.0f));

            RelativeLayout.LayoutParams lp = new LayoutParams(DisplayUtils.dip2px(35.0f), DisplayUtils.dip2px(35.0f));
            lp.rightMargin = DisplayUtils.dip2px(5.0f);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            if(i == 0){
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            }else {
                lp.addRule(RelativeLayout.START_OF, lastId);
            }
            item.setLayoutParams(lp);

            item.setOnClickListener(new IxtetecOnMultiClickListener(){
                @Override
                public void onMultiClick(View v) {
                    if(mClickListener != null){
                        mClickListener.onClickItem(item);
                    }
                }
            });

            mViewContent.addView(item);
            lastId = id;
            items.add(item);
        }
        return items;
    }

    public void setTitle(String title){
        mViewTitle.setText(title);
    }

    /**
     * Colors only the title and the back button; right-side items keep the color chosen when they
     * were added.
     */
    public UIHead setContentColor(int color){
        mViewTitle.setTextColor(color);
        mViewBackBtn.setImageTintList(ColorStateList.valueOf(color));
        return this;
    }

    public UIHead setTitleGravity(int gravity){
        mViewTitle.setGravity(gravity);
        return this;
    }

    public UIHead setBackground(int color){
        mViewRoot.setBackgroundColor(color);
        return this;
    }

    /**
     * Replaces any listener set earlier. Back presses now go to the fragment's goBack(false) and
     * item clicks are dropped, so call setOnClickButtonListener afterwards if items need handling.
     */
    public UIHead back(final IxtetecFragment fragment){
        setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onBack() {
                fragment.goBack(false);
            }

            @Override
            public void onClickItem(View view) {

            }
        });
        return this;
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    public void hideBackBtn(boolean hide){
        mViewBackBtn.setVisibility(hide?View.INVISIBLE:View.VISIBLE);
    }

    public void hideLine(boolean hide){
        mViewLine.setVisibility(hide?View.INVISIBLE:View.VISIBLE);
    }

    /**
     * onBack fires for the back button, and onClickItem receives the right-side item view that was
     * tapped.
     */
    public interface OnClickButtonListener{
        void onBack();
        void onClickItem(View v);
    }

    /**
     * A no-op base, so callers override only the callback they need.
     */
    public static class SimpleOnClickButtonListener implements OnClickButtonListener{
        @Override
        public void onBack() {}

        @Override
        public void onClickItem(View v) {}
    }
}
