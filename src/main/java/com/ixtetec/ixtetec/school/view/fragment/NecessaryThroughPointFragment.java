/*
 * Shows one named point on an AMap map with a star marker. getInstance packs the name and
 * coordinates into the arguments. onActivityCreated creates the MapView, reads the arguments back
 * and places the marker, zoomed to level 15. The fragment's onResume, onPause, onDestroyView and
 * onSaveInstanceState pass each call on to the MapView, as the map SDK needs. onInit sets the
 * header title and back action.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.ixtetec.ixtetec.databinding.FragmentNecessaryThroghPointBinding;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.viewmodel.NecessaryThroughPointViewModel;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.UIHead;

public class NecessaryThroughPointFragment extends IxtetecViewModelFragment<FragmentNecessaryThroghPointBinding, NecessaryThroughPointViewModel> implements LocationSource, AMapLocationListener {
    private String mLocationName;
    private double mLatitude;
    private double mLongitude;

    private AMap mAMap;
    /**
     * Guards showMarker so the marker is added and the camera moved only once per fragment
     * instance.
     */
    private boolean mIsFirstLocation = true;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private OnLocationChangedListener mListener = null;

    /**
     * Puts the values in the arguments bundle rather than in fields, so they come back when the
     * fragment is recreated.
     */
    public static NecessaryThroughPointFragment getInstance(String locationName, double latitude, double longitude) {
        Bundle bundle = new Bundle();
        bundle.putString("locationName", locationName);
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        NecessaryThroughPointFragment fragment = new NecessaryThroughPointFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The MapView has to get onCreate with the saved state before getMap is called or any
        // marker is added.
        mBinding.mapView.onCreate(savedInstanceState);
        mAMap = mBinding.mapView.getMap();

        // Without arguments the coordinates stay 0.0 and the name null, so the marker would sit at
        // latitude 0, longitude 0.
        if (getArguments() != null) {
            mLocationName = getArguments().getString("locationName");
            mLatitude = getArguments().getDouble("latitude");
            mLongitude = getArguments().getDouble("longitude");
        }

        mAMap.getUiSettings();

        showMarker();
    }

    private void showMarker() {
        if (mIsFirstLocation) {
            LatLng markerPosition = new LatLng(mLatitude, mLongitude);
            mAMap.addMarker(getMarkerOptions(markerPosition));
            // changeLatLng only recentres and keeps the current zoom, so a second camera update
            // sets zoom 15.
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(markerPosition));
            // 缩放级别
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
            mIsFirstLocation = false;
        }
    }

    private void initLocation() {
        // Sets up continuous high-accuracy updates every 2000 ms, with address lookup, active WiFi
        // scans and mock locations refused, then starts the client with this fragment as its
        // listener.
        mLocationClient = new AMapLocationClient(mContext.getApplicationContext());
        mLocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置返回地址信息
        mLocationOption.setNeedAddress(true);
        // 设置持续定位
        mLocationOption.setOnceLocation(false);
        // 设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        // 不允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    private MarkerOptions getMarkerOptions(LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ixtetec_runout_star));
        options.position(latLng);
        options.title(mLocationName);
        options.period(60);
        return options;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_necessary_throgh_point;
    }

    @Override
    public void onInit() {
        init();
    }

    private void init() {
        mBinding.uiHead.setTitle(getString(R.string.necessary_through_point));
        mBinding.uiHead.setOnClickButtonListener(new UIHead.SimpleOnClickButtonListener() {
            @Override
            public void onBack() {
                goBack(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle call is passed on to the MapView after super, keeping the map's rendering
        // and resources in step with the fragment.
        mBinding.mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBinding.mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the map's resources along with the view.
        mBinding.mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView put its own state in the same bundle that onActivityCreated later
        // passes to mapView.onCreate.
        mBinding.mapView.onSaveInstanceState(outState);
    }
}
