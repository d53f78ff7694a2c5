/*
 * Shows the chain of directors for one route: a header with the current director's avatar, name,
 * start date and day count, and a list filled by a route-directors request. onCreateView looks up
 * the route from the "routeId" argument, binds the views and schedules init 300 ms later. init
 * fills the header from the cached signin data, attaches the adapter, sends the request and
 * registers mSportListener. The listener swaps in the returned list and refreshes the adapter.
 * onDestroyView cancels a pending init and unregisters the listener.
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
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.Locale;

public class FragmentRouteDirector extends IxtetecFragment {
	private UIHead  						mViewHead;
	private TextView						mViewRouteName;
	private IxtetecCircleImageView			mViewIcon;
	private TextView						mViewName;
	private TextView						mViewDate;
	private TextView						mViewNum;
	private ListView						mViewList;
	private RunRouteData					mRouteData = null;
	/**
	 * Kept so onDestroyView can cancel the delayed init if the view is torn down before it runs.
	 */
	private Runnable						mInitTask = null;
	
	private ArrayList<RunRouteSigninData.Director> mDirectors = new ArrayList<>();
	
	
	private LogicSport.Listener mSportListener = new LogicSport.Listener() {
		@Override
		public void OnGetRouteDirectors(int code,String info,ArrayList<RunRouteSigninData.Director> directors) {
			if (code != 0) {				
				if (info != null && !info.equals("")) {
					Tips.Show(mContext, info);
				}
				return;
			}

			mDirectors = directors;
			mAdapter.notifyDataSetChanged();
		}
	};
	
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mDirectors.size();
		}

		@Override
		public Object getItem(int position) {
			// Mirrors getView. With three directors, positions 0 and 1 map to directors 1 and 2,
			// and position 2 (the last) maps to the route data, so director 0 never gets its own
			// row.
			return position < mDirectors.size()-1 ? mDirectors.get(position+1) : mRouteData; 
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only views tagged "Item" are reused; any other view is replaced by a fresh row view.
			if (null == convertView || convertView.getTag() == null || !convertView.getTag().equals("Item")) {
				convertView = new UIRouteDirectorItem(mContext, FragmentRouteDirector.this);
				convertView.setTag("Item");
			}
			// The final row always shows the route itself. Every other row shows director
			// position+1 together with the beginTime of director position, so each row pairs a
			// director with the preceding entry's start time.
			if (getCount() - 1 == position) {
				((UIRouteDirectorItem)convertView).Refresh(mRouteData);
			}
			else if(position <= mDirectors.size()-2) {
				((UIRouteDirectorItem)convertView).Refresh(mDirectors.get(position+1),mDirectors.get(position).beginTime);
			}

			((UIRouteDirectorItem)convertView).setLastItem(position != getCount() - 1 ? false : true);

			return convertView;
		}
		
	};
	
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
        mView = inflater.inflate(R.layout.ixtetec_fragment_route_director, null);
        
        mContext = getActivity();
        
        Bundle bundle = getArguments();
		if (bundle != null) {
			// mRouteData stays null when there are no arguments, and init then returns before
			// filling anything.
			long routeId = bundle.getLong("routeId");
			mRouteData = LogicMgr.Get(LogicSport.class).GetRouteData(routeId);
		}
		
        //改变status bar字体颜色
    	StatusUtils.setStatusFontColor(getActivity(),true);
		
        findView();
        
        mView.postDelayed(mInitTask = new Runnable() {
			@Override
			public void run() {
				// getView() is null once the view has been destroyed, so a late run skips init
				// instead of touching detached views.
				if (getView() == null)
					return;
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
    
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
		
		@Override
		public void onClickItem(View v) {
		}

		@Override
		public void onBack() {
			goBack(false);
		}
	};
	
   private void findView() {
	   mViewHead = (UIHead) mView.findViewById(R.id.route_director_head);
	   mViewRouteName = (TextView) mView.findViewById(R.id.route_director_routename);
	   mViewIcon = (IxtetecCircleImageView) mView.findViewById(R.id.route_director_icon);
	   mViewName = (TextView) mView.findViewById(R.id.route_director_name);
	   mViewDate = (TextView) mView.findViewById(R.id.route_director_date);
	   mViewNum = (TextView) mView.findViewById(R.id.route_director_num);
	   mViewList = (ListView) mView.findViewById(R.id.route_director_list);
   }
   
   private void init() {

       mViewHead.setOnClickButtonListener(OnHead);
       mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_route_show_all_director1));

       RunRouteSigninData data = LogicMgr.Get(LogicSport.class).GetRouteSigninData();

       // The back handler and title are set first, so going back works even when the route or
       // signin data is missing. In that case no adapter is attached and no request is sent.
       if (mRouteData == null || data == null) {
           return;
       }
       mViewRouteName.setText(mRouteData.title);
	   if (data.director != null) {
		   // An empty image string shows the default avatar instead of starting a load.
		   if (!data.director.userImg.isEmpty()) {
                VolleyHttp.loadImageNoClip(mViewIcon, data.director.userImg,R.drawable.icon_avatar_img);
           }
           else {
            mViewIcon.setImageResource(R.drawable.icon_avatar_img);
            }
           mViewName.setText(data.director.userName);
           // The value shown is the day difference between the director's beginTime and the
           // current server date, plus one.
           mViewNum.setText(String.valueOf(DateUtils.GetDifDay(data.director.beginTime,DateUtils.GetCurServerDate()) + 1));
           mViewDate.setText(String.format(Locale.getDefault(), "%s%s",
                   DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_route_director_date_fromat), data.director.beginTime),
                   mContext.getResources().getString(R.string.ixtetec_route_director_begin)));
       }
       mViewList.setAdapter(mAdapter);

       LogicMgr.Get(LogicSport.class).SendGetRouteDirectors(mRouteData.id);
       // Registered under this class name; RemoveListener in onDestroyView undoes it.
       LogicMgr.Get(LogicSport.class).AddListener(mSportListener,getClass().getName());
   }
   
   @Override
   public void onDestroyView() {
	   // Cancels init if it is still pending, then unregisters the listener so no result reaches
	   // this fragment after its views are gone.
	   mView.removeCallbacks(mInitTask);
	   LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
       super.onDestroyView();
   }
}
