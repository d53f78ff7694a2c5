/*
 * Shows a route's signin ranking, ordered either by signin count (type 0) or by use time (type 1),
 * as chosen by the "type" argument. onCreateView binds the views and schedules init 300 ms later.
 * init copies the matching list from the cached signin data into mRanking, fills three podium
 * slots from its first three entries, and attaches the adapter. The adapter lists the remaining
 * entries from the fourth onward and numbers them from rank 4. If signin data is missing,
 * everything stays blank apart from the back handler.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.Locale;

public class FragmentRouteRanking extends IxtetecFragment{
	private UIHead 							mViewHead;
	private IxtetecCircleImageView			mViewIconFirst;
	private TextView						mViewNameFirst;
	private TextView 						mViewNumFirst;
	private TextView						mViewNumUnitFirst;
	
	private IxtetecCircleImageView 		    mViewIconSecond;
	private TextView 						mViewNameSecond;
	private TextView 						mViewNumSecond;
	private TextView						mViewNumUnitSecond;
	
	private IxtetecCircleImageView 			mViewIconThird;
	private TextView 						mViewNameThird;
	private TextView 						mViewNumThird;
	private TextView						mViewNumUnitThird;
	
	private ListView 						mViewList;
	private ArrayList<RunRouteSigninData.Ranking> mRanking = new ArrayList<>();
	/**
	 * 0 ranks by signin count and 1 by use time; the value stays 0 when the argument is absent.
	 */
	private int mType = 0;
	
	
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Entries 0 to 2 sit in the podium, so the list holds size-3 rows and never a negative
			// count: 2 entries give 0 rows, 5 give 2.
			return mRanking.size() - 3 > 0 ? mRanking.size() - 3 : 0;
		}

		@Override
		public Object getItem(int position) {
			// List position 0 is ranking entry 3.
			return position < mRanking.size()-3 ? mRanking.get(position+3) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView || convertView.getTag() == null || !convertView.getTag().equals("Item")) {
				convertView = new UIRouteRankingItem(mContext, FragmentRouteRanking.this);
				convertView.setTag("Item");
			}
			
			RunRouteSigninData.Ranking ranking = (RunRouteSigninData.Ranking) getItem(position);
			
			// The rank shown is position+4, so the first list row is rank 4.
			if (ranking != null) {
				((UIRouteRankingItem)convertView).Refresh(ranking,mType,position+4);
			}
			((UIRouteRankingItem)convertView).setLastItem(position == getCount() - 1);
			
			return convertView;
		}
	};
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  

		mView = inflater.inflate(R.layout.ixtetec_fragment_route_ranking, null);  		
		mContext = getActivity();

		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("type")) {
			mType = bundle.getInt("type");
		}
		
		//改变status bar字体颜色
		StatusUtils.setStatusFontColor(getActivity(),true);
		
		findView();
		
		// init runs 300 ms after the view is created, not immediately.
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				init();
			}
		}, 300);
		return mView;  
	}  
	 
	 //界面显示隐藏
    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);      
		if (!hidden) {
			//改变status bar字体颜色
	    	StatusUtils.setStatusFontColor(getActivity(),true);
		}
	}

	private void findView() {
		mViewHead = (UIHead) mView.findViewById(R.id.route_ranking_head);
		mViewIconFirst = (IxtetecCircleImageView) mView.findViewById(R.id.route_ranking_icon_first);
		mViewNameFirst = (TextView) mView.findViewById(R.id.route_ranking_name_first);
		mViewNumUnitFirst = (TextView) mView.findViewById(R.id.route_ranking_unit_first);
		mViewNumFirst = (TextView) mView.findViewById(R.id.route_ranking_num_first);
		
		mViewIconSecond = (IxtetecCircleImageView) mView.findViewById(R.id.route_ranking_icon_second);
		mViewNameSecond = (TextView) mView.findViewById(R.id.route_ranking_name_second);
		mViewNumUnitSecond = (TextView) mView.findViewById(R.id.route_ranking_unit_second);
		mViewNumSecond  = (TextView) mView.findViewById(R.id.route_ranking_num_second);
		
		mViewIconThird = (IxtetecCircleImageView) mView.findViewById(R.id.route_ranking_icon_third);
		mViewNameThird = (TextView) mView.findViewById(R.id.route_ranking_name_third);
		mViewNumUnitThird = (TextView) mView.findViewById(R.id.route_ranking_unit_third);
		mViewNumThird  = (TextView) mView.findViewById(R.id.route_ranking_num_third);
		
		mViewList = (ListView) mView.findViewById(R.id.route_ranking_list);
	}
	
	private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {

		@Override
		public void onClickItem(View v) {
		}

		@Override
		public void onBack() {
			 goBack(false);
		}
	};
	
	
	private void init() {
		mViewHead.setOnClickButtonListener(OnHead);
        RunRouteSigninData data = LogicMgr.Get(LogicSport.class).GetRouteSigninData();

        if (data == null) {
            return;
        }
        // Cleared first so a repeated init does not append duplicates. A type other than 0 or 1
        // leaves the list empty and the title unset.
        mRanking.clear();
        if (mType == 1) {
            mRanking.addAll(data.signinOrderByUseTime);
            mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_route_info_ranking_dur));
        } else if (mType == 0) {
            mRanking.addAll(data.signinOrderByTimes);
            mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_route_info_ranking_times));
        }

        RunRouteSigninData.Ranking first = null;
        // Each podium slot is filled only if the list has that many entries; empty slots keep
        // their layout defaults.
        if (mRanking.size() > 0) {
            first = mRanking.get(0);
        }
        if (first != null) {
            // An empty image string shows the default avatar instead of starting a load.
            if (!first.userImg.isEmpty()) {
                VolleyHttp.loadImageNoClip(mViewIconFirst, first.userImg,R.drawable.icon_avatar_img);
            } else {
                mViewIconFirst.setImageResource(R.drawable.icon_avatar_img);
            }

            mViewNameFirst.setText(first.userName);
            if (mType == 0) {
                // The unit label goes with the count and is hidden for use time, which is shown as
                // a clock string instead.
                mViewNumUnitFirst.setVisibility(View.VISIBLE);
                mViewNumFirst.setText(String.valueOf(first.signInTimes));
            } else if (mType == 1) {
                mViewNumUnitFirst.setVisibility(View.GONE);
                // useTime is split into hours, minutes and seconds, each padded to two digits:
                // 3725 gives 3725/3600 = 1, 3725%3600/60 = 2 and 3725%60 = 5, shown as 01:02:05.
                mViewNumFirst.setText(String.format(Locale.getDefault(),"%02d:%02d:%02d",first.useTime/(60*60),first.useTime%3600/60,(first.useTime%60)));
            }

        }
        RunRouteSigninData.Ranking second = null;
        if (mRanking.size() > 1) {
            second = mRanking.get(1);
        }
        // Same steps as the first slot, using entry 1.
        if (second != null) {
            if (!second.userImg.isEmpty()) {
                // The second and third slots call the loadImageNoClip overload without a fallback
                // drawable, unlike the first slot.
                VolleyHttp.loadImageNoClip(mViewIconSecond, second.userImg);
            } else {
                mViewIconSecond.setImageResource(R.drawable.icon_avatar_img);
            }

            mViewNameSecond.setText(second.userName);
            if (mType == 0) {
                mViewNumUnitSecond.setVisibility(View.VISIBLE);
                mViewNumSecond.setText(String.valueOf(second.signInTimes));
            } else if (mType == 1) {
                mViewNumUnitSecond.setVisibility(View.GONE);
                mViewNumSecond.setText(String.format(Locale.getDefault(),"%02d:%02d:%02d",second.useTime/(60*60),second.useTime%3600/60,(second.useTime%60)));
            }
        }
        RunRouteSigninData.Ranking third = null;
        if (mRanking.size() > 2) {
            third = mRanking.get(2);
        }
        if(third != null) {
            if (!third.userImg.isEmpty()) {
                VolleyHttp.loadImageNoClip(mViewIconThird, third.userImg);
            } else {
                mViewIconThird.setImageResource(R.drawable.icon_avatar_img);
            }

            mViewNameThird.setText(third.userName);
            if (mType == 0) {
                mViewNumUnitThird.setVisibility(View.VISIBLE);
                mViewNumThird.setText(String.valueOf(third.signInTimes));
            } else if (mType == 1) {
                mViewNumUnitThird.setVisibility(View.GONE);
                mViewNumThird.setText(String.format(Locale.getDefault(),"%02d:%02d:%02d",third.useTime/(60*60),third.useTime%3600/60,(third.useTime%60)));
            }
        }

        // The adapter is attached only after mRanking is filled, so its first count already
        // reflects the data.
        mViewList.setAdapter(mAdapter);
    }

   @Override
   public void onDestroyView() {
       super.onDestroyView();
   }
}
