/*
 * Shows a swipeable full-screen view of the "images" argument, opening at the image equal to
 * "url". onCreateView drops empty strings, finds the start index, then init wires the back button,
 * sets the head height, and after 300 ms attaches the pager adapter and jumps to that index. The
 * adapter keeps one UIBigPic per position in mPicViews, made on demand and removed when the pager
 * destroys that page.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentBigPic extends IxtetecFragment {
    private RelativeLayout      mViewHead;
    private ImageView           mViewBack;
    private IxtetecViewPager mViewPager;

    private String              mUrl = null;

    /**
     * Non-empty image URLs in argument order; the pager shows one page each.
     */
    private ArrayList<String>    mImages     = new ArrayList<>();
    /**
     * Page views keyed by pager position; an entry exists only between instantiateItem and
     * destroyItem for that position.
     */
    private Map<Integer,UIBigPic> mPicViews = new HashMap<>();
    /**
     * Start page; stays 0 when there are no arguments or the url is not in the list.
     */
    private int                 mIdx = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_bigpic, null);
        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("url")) {
                mUrl = bundle.getString("url");
                ArrayList<String> images = bundle.getStringArrayList("images");
                mImages.clear();
                // Empty strings are dropped first, so mIdx indexes the filtered list: for ["a",
                // "", "b"] with url "b" it is 1.
                for (String item : images) {
                    if (!item.equals("")) {
                        mImages.add(item);
                    }
                }

                for (int i=0; i<mImages.size(); i++) {
                    String image = mImages.get(i);
                    if (image.equals(mUrl)) {
                        mIdx = i;
                        break;
                    }
                }
            }
        }

        findView();
        init();

        return mView;
    }


    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    private void findView() {
        mViewHead = (RelativeLayout) mView.findViewById(R.id.bigpic_head);
        mViewBack = (ImageView) mView.findViewById(R.id.bigpic_back);
        mViewPager = (IxtetecViewPager) mView.findViewById(R.id.bigpic_pager);
    }

    private void init() {
        mViewBack.setOnClickListener(OnBack);

        DisplayUtils.initHeadH(mViewHead);

        // The adapter and start page are set 300 ms after init.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(mIdx);
            }

        }, 300);
    }

    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject (View view, Object object){
            // Each page view is its own key object, as instantiateItem returns the view.
            return view == object;
        }

        @Override
        public int getCount(){
            return mImages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mPicViews.containsKey(position)) {
                UIBigPic pic = mPicViews.remove(position);
                container.removeView(pic);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position){
            UIBigPic pic = mPicViews.get(position);

            // A cached view that still has a parent cannot be added again, so a new one replaces
            // it in the map.
            if (pic == null || pic.getParent() != null) {
                pic = new UIBigPic(mContext, FragmentBigPic.this);
                mPicViews.put(position, pic);
            }
            container.addView(pic);
            String url = mImages.get(position);
            // The URL is reloaded each time a page is instantiated, including for reused views.
            pic.reLoad(url);
            return pic;
        }

        @Override
        public int  getItemPosition(Object object){
            // POSITION_NONE makes the pager rebuild every page on a data-set change.
            return POSITION_NONE;
        }
    };

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick (View v) {
            goBack(false);
        }
    };
}
