/*
 * Shows a scrolling list of running routes in one of two modes fixed at construction: routes near
 * the given location, or hot routes for the city that location reverse-geocodes to. Nearby mode
 * asks LogicSport for nearby ids, then fills mRoutes from LogicSport's route cache when
 * OnGetRouteDataNearby and later OnGetRouteData arrive. Hot mode keeps pages of routes in
 * mRouteHots, and the adapter flattens them; while mHasUpdate is set it adds a loading row, and
 * showing that row requests the next page. The listener is registered in init and is removed only
 * when OnDestroy is called.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;

public class UIRouteMorePager extends IxtetecRelativeLayout {
    public final static int Type_Nearby = 0;    //附近的路线
    public final static int Type_Hot = 1;       //热门路线

    //========================================= 界面变量 =================================================//
    private ListView mViewList;
    //========================================= 逻辑变量 =================================================//
    private int mType = Type_Nearby;
    /**
     * Nearby-mode rows, rebuilt from mIds whenever nearby ids or route data arrive; ids with no
     * cached route data are left out.
     */
    private ArrayList<RunRouteData> mRoutes = new ArrayList<>();
    /**
     * Nearby ids from the last successful OnGetRouteDataNearby, kept so OnGetRouteData can rebuild
     * mRoutes in the same order.
     */
    private ArrayList<Long> mIds = new ArrayList<>();
    /**
     * Hot-mode pages, where a page's position in this list is the page index given to
     * GetRouteHotDatas, so mRouteHots.size() is the index of the next page requested.
     */
    private ArrayList<ArrayList<RunRouteData>> mRouteHots = new ArrayList<>();
    private LatLng mMyLocation = null;
    /**
     * When true the hot list shows one extra loading row at the end; it is cleared when a page
     * comes back empty or when a request fails.
     */
    private boolean mHasUpdate = false;

    /**
     * Hot-mode city code with its leading zeros removed; it stays 0 until reverse geocoding yields
     * a number.
     */
    private int mCityCode = 0;
    //========================================= 函数 =================================================//
    public UIRouteMorePager(FragmentActivity context, IxtetecFragment owner, int type, LatLng myLocation) {
        super(context, owner);

        mView = inflate(mContext, R.layout.ixtetec_ui_route_more_pager, null);
        addView(mView);

        mType = type;
        mMyLocation = myLocation;

        // Type and location are assigned first because init branches on both.
        findView();
        init();
    }

    private void findView() {
        mViewList = mView.findViewById(R.id.route_more_pager_listview);
    }

    private void init() {
        // With a null location no request is made in either mode, and both show zero rows, since
        // mRoutes stays empty and mHasUpdate stays false.
        if (mType == Type_Nearby && mMyLocation != null) {
            LogicMgr.Get(LogicSport.class).SendGetRouteNearby(mMyLocation);
        }
        else if (mType == Type_Hot && mMyLocation != null)  {
            GeocodeSearch geocodeSearch = new GeocodeSearch(mContext);
            LatLonPoint latLonPoint = new LatLonPoint(mMyLocation.latitude, mMyLocation.longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1, "autonavi");

            try {
                // Reverse geocoding is tried synchronously first; an AMapException switches to the
                // asynchronous query below, using the same query object.
                RegeocodeAddress address = geocodeSearch.getFromLocation(query);

                // 城市编码去掉前导零
                mCityCode = Integer.valueOf(address.getCityCode().replaceAll("^(0*)", ""));

                // On first load mRouteHots is empty, so this asks for page 0; only a non-null id
                // list becomes a page, and ids with no cached route are dropped.
                ArrayList<Long> ids = LogicMgr.Get(LogicSport.class).GetRouteHotDatas(mCityCode, mRouteHots.size());
                if (ids != null) {
                    ArrayList<RunRouteData> datas = new ArrayList<>();
                    for (Long id : ids) {
                        RunRouteData datum = LogicMgr.Get(LogicSport.class).GetRouteData(id);
                        if (datum != null)  datas.add(datum);
                    }

                    mRouteHots.add(datas);
                }

                // Set even when ids was null, so the loading row appears and its getView asks for
                // the same page again.
                mHasUpdate = true;
            } catch (NumberFormatException e) {
                // 无有效城市编码时不加载热门路线
            } catch (AMapException e) {
                // 同步查询失败时改用异步查询
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                        // Only result codes 1000 or 0 are handled; for any other code mCityCode
                        // stays 0, mHasUpdate stays false and the hot list shows no rows.
                        if (i == 1000 || i == 0) {
                            try {
                                // For example "0755" becomes "755" and parses to 755, while a code
                                // made only of zeros becomes an empty string and throws
                                // NumberFormatException, which skips hot loading.
                                mCityCode = Integer.valueOf(regeocodeResult.getRegeocodeAddress().
                                        getCityCode().replaceAll("^(0*)", ""));
                            } catch (NumberFormatException e) {
                                // 无有效城市编码时不加载热门路线
                                return;
                            }

                            ArrayList<Long> ids = LogicMgr.Get(LogicSport.class).GetRouteHotDatas(mCityCode, mRouteHots.size());
                            if (ids != null) {
                                ArrayList<RunRouteData> datas = new ArrayList<>();
                                for (Long id : ids) {
                                    RunRouteData datum = LogicMgr.Get(LogicSport.class).GetRouteData(id);
                                    if (datum != null) datas.add(datum);
                                }

                                mRouteHots.add(datas);
                            }

                            mHasUpdate = true;
                            // Needed because this page arrives outside init, and by then the list
                            // may already have drawn zero rows.
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });

                geocodeSearch.getFromLocationAsyn(query);
            }
        }

        // mAdapter and mSportListener are field initializers, which Java runs before the
        // constructor body, so both exist by the time init uses them.
        mViewList.setAdapter(mAdapter);

        // Registered under this view's toString() key; OnDestroy must be called to remove it.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
    }

    public void OnDestroy() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
    }

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // For pages of 10 and 4 routes with mHasUpdate true, this gives 15 rows, and the last
            // one is the loading row.
            if (mType == Type_Hot) {
                // 可继续加载时末尾多一行加载项
                int count = mHasUpdate ? 1 : 0;
                for (ArrayList<RunRouteData> datas : mRouteHots)
                    count += datas.size();

                return count;
            } else {
                return mRoutes.size();
            }
        }

        @Override
        public Object getItem(int i) {
            if (mType == Type_Hot) {
                // Walks the pages and subtracts each page's size. With pages of 10 and 4, i = 12
                // becomes 2 in the second page and returns its third route. i = 14 runs past both
                // pages and returns null, which getView treats as the loading row.
                for (ArrayList<RunRouteData> datas : mRouteHots) {
                    if (i < datas.size())
                        return datas.get(i);

                    i -= datas.size();
                }

                return null;
            } else {
                return i < mRoutes.size() ? mRoutes.get(i) : null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Each row is a RelativeLayout container whose tag records what it holds, "Item" or
            // "Loading". A recycled container is reused when the tag matches, and is emptied and
            // refilled when it does not.
            if (view == null) {
                view = new RelativeLayout(mContext);

                AbsListView.LayoutParams params =
                        new AbsListView.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);

                view.setLayoutParams(params);
            }
            RelativeLayout item = (RelativeLayout) view;


            String tag = (String) item.getTag();
            RunRouteData datum = (RunRouteData) getItem(position);
            if (datum != null) {
                final UIRouteMoreItem itemView;

                if (tag != null && tag.equals("Item"))
                    itemView = (UIRouteMoreItem) item.getChildAt(0);
                else {
                    itemView = new UIRouteMoreItem(mContext, mOwner);
                    item.removeAllViews();
                    item.addView(itemView);
                    item.setTag("Item");
                }

                itemView.Refresh(datum, mMyLocation);
                // While the loading row is shown it holds the last position, so no route row gets
                // the last-item flag until mHasUpdate is false.
                itemView.setLastItem(position == getCount() - 1);
            }
            else if (mType == Type_Hot) {
                // In hot mode a null item is the loading row; the spinner layout is inflated only
                // when the container does not already hold one. In nearby mode getCount never
                // exceeds mRoutes.size(), so a null item does not occur there.
                if (tag == null || !tag.equals("Loading")) {
                    View loadingView = LayoutInflater.from(mContext)
                            .inflate(R.layout.ixtetec_ui_course_loading, viewGroup, false);

                    //loadingView
                    final ImageView loading_imageView = loadingView.findViewById(R.id.course_loading_imageView);
                    loading_imageView.setImageResource(R.drawable.ixtetec_round_spinner);
                    final AnimationDrawable animationDrawable = (AnimationDrawable) loading_imageView.getDrawable();
                    // The AnimationDrawable is started from a posted runnable, so it starts after
                    // the view has been added rather than while it is still being built.
                    loading_imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            animationDrawable.start();
                        }
                    });

                    item.removeAllViews();
                    item.addView(loadingView);
                    item.setTag("Loading");
                }

                // 显示加载项时取下一页热门路线
                ArrayList<Long> ids = LogicMgr.Get(LogicSport.class).GetRouteHotDatas(mCityCode, mRouteHots.size());
                // Each display of the loading row repeats this lookup for page mRouteHots.size();
                // a null result adds nothing here.
                if (ids != null) {
                    // The page index is captured now so the posted runnable can tell whether
                    // another page was added in between.
                    final int idx = mRouteHots.size();
                    final ArrayList<RunRouteData> datas = new ArrayList<>();
                    for (Long id : ids) {
                        RunRouteData routeData = LogicMgr.Get(LogicSport.class).GetRouteData(id);
                        if (routeData != null) datas.add(routeData);
                    }

                    // The page is added and notified from a posted runnable rather than directly,
                    // since getView runs while the list is laying out its rows.
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            // If getView runs twice before either runnable does, both capture idx
                            // 2. The first adds page 2 and raises the size to 3, so the second
                            // sees 2 != 3 and drops its copy.
                            if (idx == mRouteHots.size()) {
                                mRouteHots.add(datas);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

            return item;
        }
    };

    //========================================= 逻辑回调 =================================================//
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetRouteData(int code, String msg) {
            // A non-zero code leaves the list unchanged and shows the message only when it is
            // non-empty.
            if (code != 0) {
                if (msg != null && !msg.equals(""))
                    Tips.Show(mContext, msg);
            } else {
                // Only nearby mode rebuilds here, from mIds in order, so routes whose data was not
                // cached when OnGetRouteDataNearby built the list can now appear.
                if (mIds == null || mType != Type_Nearby)   return ;

                mRoutes.clear();
                for (Long id : mIds) {
                    RunRouteData data = LogicMgr.Get(LogicSport.class).GetRouteData(id);
                    if (data != null)
                        mRoutes.add(data);
                }

                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void OnGetRouteDataHot(int code, int idx, ArrayList<Long> ids) {
            if (mType != Type_Hot)  return ;

            // On failure the loading row is removed and brought back 2000 ms later; showing it
            // again makes getView request the next page again.
            if (code != 0) {
                mHasUpdate = false;
                mAdapter.notifyDataSetChanged();

                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHasUpdate = true;
                        mAdapter.notifyDataSetChanged();
                    }
                }, 2000);
            } else {
                // A page index that already exists is replaced in place: it is removed, and the
                // new list is inserted at the same position. An empty page past the end means
                // there are no more pages, so the loading row is dropped.
                if (idx < mRouteHots.size())
                    mRouteHots.remove(idx);
                else if (ids.isEmpty()) {
                    mHasUpdate = false;
                    mAdapter.notifyDataSetChanged();
                    return ;
                }

                ArrayList<RunRouteData> datas = new ArrayList<>();
                for (Long id : ids) {
                    RunRouteData datum = LogicMgr.Get(LogicSport.class).GetRouteData(id);
                    if (datum != null)  datas.add(datum);
                }

                // When idx equals mRouteHots.size(), this appends the page at the end.
                mRouteHots.add(idx, datas);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void OnGetRouteDataNearby(int code, String msg, ArrayList<Long> ids) {
            if (mType != Type_Nearby)   return ;

            if (code != 0) {
                if (msg != null && !msg.equals(""))
                    Tips.Show(mContext, msg);
            } else {
                // mIds is refilled rather than replaced, keeping the same list object that
                // OnGetRouteData reads.
                mIds.clear();
                mIds.addAll(ids);

                mRoutes.clear();
                for (Long id : mIds) {
                    RunRouteData data = LogicMgr.Get(LogicSport.class).GetRouteData(id);
                    if (data != null)   mRoutes.add(data);
                }

                mAdapter.notifyDataSetChanged();

                // Called after the list has been drawn from cached data; OnGetRouteData with code
                // 0 then rebuilds mRoutes from the same mIds.
                LogicMgr.Get(LogicSport.class).RequestRouteDatas(ids);
            }
        }
    };
}
