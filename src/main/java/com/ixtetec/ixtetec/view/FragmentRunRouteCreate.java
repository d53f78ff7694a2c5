/*
 * Builds a new route from a recorded outdoor run and submits it. The run is loaded by the id in
 * the fragment's arguments, and its located points are copied into a RunRouteData. The start point
 * is reverse-geocoded to prefill the name and city code, and the track is drawn on a
 * non-interactive map that is then swapped for a screenshot. An altitude profile is plotted from
 * the points, with total climb and descent. Pictures chosen through GetPicDialog are collected in
 * onResume. The commit button checks the form, uploads the pictures to OSS one at a time through
 * repeated UploadRouteInfo calls, then sends the route through LogicSport, whose listener reports
 * the result.
 */
package com.ixtetec.ixtetec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.GetPicDialog;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentRunRouteCreate extends IxtetecFragment {

    private UIHead mViewHead;
    private EditText mViewEditName;
    private MapView mViewMap;
    private TextView mViewAltitudeUp;
    private TextView mViewAltitudeDown;
    private IxtetecLineChart mViewAltitudeChart;
    private TextView mViewNoData;
    private EditText mViewEditDesc;
    private LinearLayout mViewImages;
    private IxtetecRoundRelativeLayout mViewAddImage;
    private ImageView mViewMapImage;

    /**
     * The run the route is built from; it stays null when the fragment has no arguments, and both
     * init and the commit handler stop early in that case.
     */
    private SportRunoutData mData = null;
    /**
     * Filled in two stages: points, dates and start/end in init, then title, description, length
     * and uploaded image paths on commit.
     */
    private RunRouteData mRouteData = new RunRouteData();

    /**
     * Local file paths of the chosen pictures, in the same order as their thumbnails at the front
     * of mViewImages; kept to at most nine.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * Set when the picker reports a pick and cleared by the next onResume, which reads
     * GetPicDialog.picPath.
     */
    private boolean mIsWaitForClip = false;

    /**
     * Blocks a second commit while an upload chain runs; cleared on an image upload failure or
     * when LogicSport reports the create result.
     */
    private boolean mIsUploading = false;
    /**
     * Index in mImages of the picture being uploaded; it also counts the paths already added to
     * mRouteData.images.
     */
    private int mUploadImageIdx = 0;
    /**
     * Counts every screenshot callback, successful or not; retries stop once it reaches five.
     */
    private int mIsShotTimes = 0;
    /**
     * Set only once DrawMapLine has called mViewMap.onCreate. The lifecycle overrides check it so
     * they never forward calls to a map that was never created, for example when init returns
     * early.
     */
    private boolean mIsMapCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_run_route_create, null);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // getLong returns 0 when the key is missing. The cast needs the id to name an outdoor
            // run record, or it throws ClassCastException.
            long id = bundle.getLong("dataId");
            mData = (SportRunoutData)LogicMgr.Get(LogicSport.class).GetSport(id);
        }

        StatusUtils.setStatusFontColor(getActivity(), true);
        findView();
        // init runs 300 ms after the view is returned, so onResume can run before the map exists,
        // which is why mIsMapCreated exists. savedInstanceState is captured for the later
        // MapView.onCreate.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {    //要执行的操作
                init(savedInstanceState);
            }
        }, 300);
        return mView;
    }

    /**
     * Looks up the views once; init and the listeners depend on these fields being set first.
     */
    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.route_create_head);
        mViewEditName = (EditText) mView.findViewById(R.id.run_route_create_name_edt);
        mViewMap = (MapView) mView.findViewById(R.id.run_route_create_map);
        mViewAltitudeUp = (TextView) mView.findViewById(R.id.run_route_create_altitude_up_num);
        mViewAltitudeDown = (TextView) mView.findViewById(R.id.run_route_create_altitude_down_num);
        mViewAltitudeChart = (IxtetecLineChart) mView.findViewById(R.id.run_route_create_altitude_chart);
        mViewNoData = (TextView) mView.findViewById(R.id.run_route_create_altitude_nodata);
        mViewEditDesc = (EditText) mView.findViewById(R.id.run_route_create_desc_edt);
        mViewImages = (LinearLayout) mView.findViewById(R.id.run_route_create_images);
        mViewAddImage = (IxtetecRoundRelativeLayout) mView.findViewById(R.id.run_route_create_add_image);
        mViewMapImage = (ImageView) mView.findViewById(R.id.run_route_create_map_image);
    }

    private void init(Bundle savedInstanceState) {
        mView.setOnTouchListener(OnTouch);
        mViewHead.setOnClickButtonListener(OnHead);
        mViewAddImage.setOnClickListener(OnAddImage);

        int radius = DisplayUtils.dip2px(7);
        mViewAddImage.setRadius(radius, radius, radius, radius);

        // While a finger is down on the description box, the parent is asked not to intercept
        // touches so the multi-line text can scroll inside it; the request is released on
        // ACTION_UP. Returning false leaves normal handling to the EditText.
        mViewEditDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_route_create_title));
        ArrayList<Integer> titles = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        titles.add(R.string.ixtetec_route_create_commit);
        ids.add(1);
        // The single right-hand item gets id 1 and acts as the commit button; its clicks arrive in
        // OnHead.onClickItem.
        TextView textView = (TextView) mViewHead.addRightItemWithTitleId(titles, ids).get(0);
        if(textView != null) {
            textView.setTextColor(mContext.getResources().getColor(R.color.ixtetec_app_light));
        }

        // The listeners above are already attached, but the commit handler also checks mData, so
        // nothing is sent for a missing run.
        if(mData == null) {
            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_route_invalid));
            return;
        }

        LatLng endLatlng = null;
        mRouteData.createDate = DateUtils.GetCurServerDate();
        mRouteData.signIn = 0;
        // Flattens every segment's points in order, skipping points without a position. Example:
        // segments [[no position, A], [B]] give start A, end B and locations [A, B].
        for(SportRunoutData.RunOutdoorData data : mData.datas) {
            for(SportRunoutData.LocationData l : data.locations) {
                if(l.latLng == null) {
                    continue;
                }
                if(mRouteData.startLatlng == null) {
                    mRouteData.startLatlng = l.latLng;
                }
                endLatlng = l.latLng;
                RunRouteData.LocationData location = new RunRouteData.LocationData();
                location.altitude = l.altitude;
                location.latLng = l.latLng;
                mRouteData.locations.add(location);
            }
        }
        // No located point means no start either. The screen stops here with no map, chart or
        // sport listener set up.
        if(endLatlng == null) {
            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_route_invalid));
            return;
        }

        // The first try is the synchronous query, with a radius of 1 and AutoNavi coordinates.
        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        LatLonPoint startPoint = new LatLonPoint(mRouteData.startLatlng.latitude, mRouteData.startLatlng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(startPoint, 1, "autonavi");
        try {
            RegeocodeAddress address = geocoderSearch.getFromLocation(query);
            // No address or no city code leaves the name field unchanged and cityCode unset.
            if(address != null && address.getCityCode() != null) {
                // Leading zeros are stripped before parsing, so "0755" becomes 755. A code of only
                // zeros leaves an empty string, which throws NumberFormatException before setText,
                // so the name is not filled either.
                mRouteData.cityCode = Integer.parseInt(address.getCityCode().replaceAll("^(0*)", ""));
                mViewEditName.setText(address.getFormatAddress());
            }
        } catch (NumberFormatException e) {
            // 无有效城市编码时cityCode保持未设置
        } catch (AMapException e) {
            // If the synchronous query throws AMapException, the same query is retried
            // asynchronously and the result is handled in this callback.
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // Codes 0 and 1000 are accepted. Any other code, or no address, leaves the
                    // name field unchanged and cityCode unset.
                    if((i == 0 || i == 1000) && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                        try {
                            // NullPointerException covers a missing city code. Unlike the
                            // synchronous path, the name below is still set when parsing fails.
                            mRouteData.cityCode = Integer.parseInt(regeocodeResult.getRegeocodeAddress().getCityCode()
                                    .replaceAll("^(0*)", ""));
                        } catch (NumberFormatException | NullPointerException e) {
                            // 无有效城市编码时cityCode保持未设置
                        }
                        mViewEditName.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
            geocoderSearch.getFromLocationAsyn(query);
        }
        // Set whether or not geocoding succeeded; the asynchronous callback may only fill the name
        // and city code later.
        mRouteData.endLatlng = endLatlng;
        DrawMapLine(savedInstanceState);
        GenerateAltitudeLineData();

        // Registered under the class name; onDestroyView removes it.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
    }

    private void DrawMapLine(Bundle savedInstanceState) {
        // MapView.onCreate has to run before getMap and before the lifecycle calls forwarded in
        // onResume, onPause and onDestroy, which are skipped until then. This runs after the
        // fragment's onResume, so the map is resumed here.
        mViewMap.onCreate(savedInstanceState);
        mIsMapCreated = true;
        if(isResumed()) {
            mViewMap.onResume();
        }

        // Styled from a bundled asset file. The zoom of 14 is only initial, because the camera is
        // refitted to the track bounds below.
        AMap aMap = mViewMap.getMap();
        String path = FileUtils.GetAssetsPath(mContext, "style_runpath.data");
        aMap.setMapCustomEnable(true);
        aMap.setCustomMapStylePath(path);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        aMap.showMapText(false);
        aMap.showBuildings(false);

        aMap.setTrafficEnabled(false);
        aMap.setMyLocationEnabled(false);
        aMap.setMaxZoomLevel(19); //地图的最大缩放级别

        UiSettings uiSettings = aMap.getUiSettings();
        // With every gesture and control turned off, the map only shows the track, and it is later
        // hidden behind its screenshot.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        // 将logo移出可见区域以隐藏
        int margin = -1000;

        uiSettings.setLogoBottomMargin(margin);
        MarkerOptions start = null;
        RunRouteData.LocationData lastLocation = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        List<LatLng> line = new ArrayList<>();
        // The first point gets the start marker; every point is added to both the polyline and the
        // bounds used for the camera.
        for(RunRouteData.LocationData l : mRouteData.locations) {
            lastLocation = l;
            if(start == null) {
                start = new MarkerOptions();
                start.icon(BitmapDescriptorFactory.fromResource(R.drawable.ixtetec_runout_star));
                start.anchor(0.5f, 0.5f);
                Marker marker = aMap.addMarker(start);
                marker.setPosition(l.latLng);
            }
            line.add(l.latLng);
            builder.include(l.latLng);
        }

        PolylineOptions options = new PolylineOptions().addAll(line)
                .width(10).useGradient(true).zIndex(1000);

        options.color(Color.argb(255, 0, 255, 200));
        aMap.addPolyline(options);

        // The end marker sits on the last point. A track of one point puts both markers in the
        // same place.
        if(lastLocation != null) {
            MarkerOptions end = new MarkerOptions();
            end.icon(BitmapDescriptorFactory.fromResource(R.drawable.ixtetec_runout_end));
            end.anchor(0.5f, 0.5f);
            Marker marker = aMap.addMarker(end);
            marker.setPosition(lastLocation.latLng);
        }

        // init has already returned when there are no points, so the bounds hold at least one
        // position. The padding is 50 px on each side.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));

        // The map gets 500 ms before the first screenshot attempt.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MapScreenShot(aMap);
            }
        }, 500);
    }

    private void MapScreenShot(final AMap aMap) {
        // A callback with status 1 and a bitmap hides the live map and shows the bitmap. On other
        // results the shot is retried every second, and any partial bitmap is shown meanwhile
        // while the map stays visible. On the fifth failed callback the map is hidden, the last
        // bitmap is kept if there is one, and retries stop.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                mIsShotTimes++;

                if (null == bitmap || status != 1) {
                    if(mIsShotTimes >= 5) {
                        mViewMap.setVisibility(View.INVISIBLE);
                        if(bitmap != null) {
                            mViewMapImage.setImageBitmap(bitmap);
                        }
                        return;
                    }else {
                        mViewMap.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MapScreenShot(aMap);
                            }
                        }, 1000);
                        if (null == bitmap) {
                            return;
                        }
                    }
                }else {
                    mViewMap.setVisibility(View.INVISIBLE);
                }

                // Reached on success, or on a failed attempt that still returned a bitmap before
                // the fifth try.
                mViewMapImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Sets up the chart's look and axes, then fills the data one message later through
     * SetAltitudeData.
     */
    private void GenerateAltitudeLineData() {
        mViewAltitudeChart.setMinOffset(0);
        mViewAltitudeChart.setExtraLeftOffset(0);
        mViewAltitudeChart.setExtraTopOffset(10);
        mViewAltitudeChart.setExtraRightOffset(0);
        mViewAltitudeChart.setExtraBottomOffset(10);

        mViewAltitudeChart.setDrawGridBackground(false);

        Description description = mViewAltitudeChart.getDescription();
        description.setEnabled(false);

        // interaction
        mViewAltitudeChart.setTouchEnabled(false);
        mViewAltitudeChart.setDragEnabled(true);
        mViewAltitudeChart.setScaleEnabled(true);

        XAxis xAxis = mViewAltitudeChart.getXAxis();
        xAxis.setLabelCount(5);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        // Each vertical grid line is drawn with a 5 dp dash followed by a 10000 px gap, so only
        // one short dash of each line shows.
        xAxis.enableGridDashedLine(DisplayUtils.dip2px(5), 10000, 0);
        xAxis.setGridColor(Color.GRAY);

        // X values are metres, so 2500 shows as "2.5km". Negative values get no label, which hides
        // the padding point SetAltitudeData adds left of zero.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0) {
                    return "";
                } else {
                    return String.format(Locale.getDefault(), "%.1fkm", value/1000);
                }
            }
        });

        // left y-axis
        YAxis yAxis = mViewAltitudeChart.getAxisLeft();
        yAxis.setLabelCount(5);
        yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
        yAxis.setTextSize(8);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setMaxWidth(25);
        yAxis.setMinWidth(25);

        // Values from 1000 up use a k suffix, so 1234 shows as "1.23k"; smaller values are
        // truncated, so 856.7 shows as "856".
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if(value >= 1000) {
                    return String.format(Locale.getDefault(), "%.2fk", value/1000);
                }else {
                    return String.format(Locale.getDefault(), "%d", (int)value);
                }
            }
        });

        mViewAltitudeChart.getAxisRight().setEnabled(false);

        mViewAltitudeChart.setPinchZoom(true);

        mViewAltitudeChart.post(new Runnable() {
            @Override
            public void run() {
                SetAltitudeData();
            }
        });
    }

    /**
     * Down-samples the track to about 200 altitude points and sums total climb and descent.
     * Altitudes outside (-1000, 10000) count as invalid.
     */
    private void SetAltitudeData() {
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();

        int size = mRouteData.locations.size();
        // d is how many points are averaged into each chart entry, and it is at least 1. For 600
        // points d is 3.
        int sizeR = Math.min(size, 200);
        float d = (float) size /sizeR;
        int lastSize = 0;
        int curSize  = 0;
        float dis = 0;
        float altitudes = 0;
        float allClimbing = 0;
        float allDecline = 0;
        float minY = 10000;
        float lastAltitudes = 0;
        RunRouteData.LocationData lastLocation = null;
        for(RunRouteData.LocationData location : mRouteData.locations) {
            // Leading points with invalid altitude are skipped, and no distance is counted for
            // them. The first valid point becomes the entry at x = 0 and the reference for climb
            // and distance.
            if(lastLocation == null) {
                if(location.altitude > -1000 && location.altitude < 10000) {
                    values.add(new Entry(0, location.altitude));
                    lastAltitudes = location.altitude;
                    lastLocation = location;
                }
                continue;
            }

            // Climb is measured against the last valid altitude, not the previous point.
            float climbing = location.altitude - lastAltitudes;
            // An invalid altitude adds the last valid one to the bucket sum, so the average is not
            // pulled into the invalid range, and adds no climb or descent. lastAltitudes stays on
            // the last valid value.
            if(location.altitude > -1000 && location.altitude < 10000) {
                altitudes += location.altitude;
                lastAltitudes = location.altitude;
            }else {
                altitudes += lastAltitudes;
                climbing = 0;
            }
            allClimbing += climbing > 0 ? climbing : 0;
            allDecline += climbing < 0 ? climbing : 0;
            // Points from all segments are flattened in init, so the gap between the end of one
            // segment and the start of the next also counts toward distance.
            dis += AMapUtils.calculateLineDistance(lastLocation.latLng, location.latLng);
            curSize++;
            // An entry is emitted each time curSize reaches the next multiple of d, averaging the
            // points since the last one. With d = 3, entries come at curSize 3, 6, 9 and so on.
            // With d = 1 every point becomes an entry.
            if(values.size() * d <= curSize) {
                float altitude = (altitudes)/(curSize - lastSize);
                lastSize = curSize;
                altitudes = 0;
                if(altitude < minY) {
                    minY = altitude;
                }
                values.add(new Entry(dis, altitude));
                // values1 is a zero-altitude baseline sharing the x positions of the altitude
                // entries.
                values1.add(new Entry(dis, 0));
            }
            lastLocation = location;
        }

        // The leading baseline point at minus one ninth of the total distance, for example -1000
        // for 9000 m, extends the x axis left of zero. The trailing one pins the right end at the
        // full distance.
        values1.add(0, new Entry(-dis/9, 0));
        values1.add(new Entry(dis, 0));

        // Both totals are truncated, so a climb of 123.9 m shows as 123. The descent sum is
        // negative and is shown with its sign flipped.
        mViewAltitudeUp.setText(String.valueOf((int)allClimbing));
        mViewAltitudeDown.setText(String.valueOf((int)-allDecline));
        // Reuse follows the order set at setData below: index 0 is the baseline, index 1 the
        // altitude line.
        if (mViewAltitudeChart.getData() != null && mViewAltitudeChart.getData().
                getDataSetCount() > 1) {
            LineDataSet set = (LineDataSet) mViewAltitudeChart.getData().getDataSetByIndex(1);

            set.setValues(values);

            LineDataSet set1 = (LineDataSet) mViewAltitudeChart.getData().getDataSetByIndex(0);

            set1.setValues(values1);
            mViewAltitudeChart.getData().notifyDataChanged();
            mViewAltitudeChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set = new LineDataSet(values, "altitude");
            LineDataSet set1 = new LineDataSet(values1, "null");

            set.setDrawIcons(false);

            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setCubicIntensity(0.05f);
            set.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_runoutdoor_record_speed_chart));
            set.setLineWidth(2);
            set.setDrawCircles(false);
            set.setDrawCircleHole(false);
            set.setDrawFilled(true);

            // The baseline is transparent and cannot be highlighted, so it only shapes the x axis.
            set1.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
            set1.setHighlightEnabled(false);

            // set color of filled area
            if (Utils.getSDKInt() >= 18) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_runrecord_chart);
                set.setFillDrawable(drawable);
            }
            else {
                set.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            }

            // The fill goes down to 0, or to the lowest averaged altitude when that is negative,
            // or to the axis minimum if that is lower still. minY starts at 10000, so it only
            // matters once an entry is below zero.
            float fillY = Math.min(minY, 0);
            set.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return Math.min(fillY, mViewAltitudeChart.getAxisLeft().getAxisMinimum());
                }
            });
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set);

            LineData data = new LineData(dataSets);
            data.setDrawValues(false);
            // set data
            mViewAltitudeChart.setData(data);
        }

        mViewAltitudeChart.getLegend().setEnabled(false);

        mViewAltitudeChart.invalidate();

        mViewAltitudeChart.animateX(1000, Easing.Linear);
        mViewAltitudeChart.setVisibility(View.VISIBLE);

        mViewNoData.setVisibility(View.INVISIBLE);
    }

    /**
     * A touch outside the edit boxes moves focus to the root view and hides the keyboard;
     * returning false lets the touch continue as usual.
     */
    private View.OnTouchListener OnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            hideInputMethod(view);

            return false;
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {
            // mData is null when init reported an invalid route; mIsUploading blocks repeat taps
            // during an upload.
            if(mIsUploading || mData == null) {
                return;
            }

            // The fields are read before the checks, so title and description are stored even when
            // the commit is refused. The length is the run's distance truncated to an int.
            mRouteData.title = mViewEditName.getText().toString();
            mRouteData.desc = mViewEditDesc.getText().toString();
            mRouteData.length = (int)mData.distance;
            if(mRouteData.endLatlng == null || mRouteData.startLatlng == null) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_route_invalid));
                return;
            }

            if(mRouteData.title.equals("")) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_route_edit_name));
                return;
            }

            if(mRouteData.desc.equals("")) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_route_edit_desc));
                return;
            }

            // Drops pictures from the end until at most nine remain.
            while (mImages.size() > 9) {
                mImages.remove(mImages.size() - 1);
            }

            // The upload chain starts from a clean list of uploaded paths at index 0.
            mIsUploading = true;
            mRouteData.images.clear();
            mUploadImageIdx = 0;
            Loading.Show(mContext);

            UploadRouteInfo();
        }
    };

    /**
     * The dialog only reports whether a pick was made; the picture itself is read from
     * GetPicDialog.picPath in onResume.
     */
    private IxtetecOnMultiClickListener OnAddImage = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            if(mImages.size() >= 9) {
                return;
            }

            GetPicDialog.GetPic(mContext, new GetPicDialog.Callback() {
                @Override
                public void back(boolean b) {
                    if(b == false) return;

                    mIsWaitForClip = true;
                }
            });
        }
    };

    /**
     * Uploads the picture at mUploadImageIdx; each success calls this method again for the next
     * index. Once the index reaches the end of the list, which is immediate when there are no
     * pictures, the route itself is sent.
     */
    private void UploadRouteInfo() {
        if(mUploadImageIdx < mImages.size()) {
            Loading.setText(String.format(mContext.getResources().getString(R.string.ixtetec_route_upload_images),
                    mUploadImageIdx + 1, mImages.size()));

            UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
            // The object name hashes "dataId-userId" (user id 0 when there is no user data) and
            // appends the picture index. For run 42 and user 7 the first picture is MD5("42-7") +
            // "-0.jpg", under a date folder from the server time.
            String fileName = String.format(Locale.getDefault(), "%d-%d", mData.dataId, userData == null ? 0 : userData.userId);

            fileName = String.format(Locale.getDefault(), "%s-%d.jpg", StringUtil.MD5(fileName), mUploadImageIdx);
            final String ossPath = String.format(Locale.getDefault(), "%s/pic/route/%s%s",
                    "tdo-app", DateUtils.TimeToDate("yyyy/MM/dd/", DateUtils.GetCurServerDate()), fileName);
            LogUtils.d(TAG, ossPath);
            LogUtils.d(TAG, mImages.get(mUploadImageIdx));
            AliyunOss.PathData  pathData = new AliyunOss.PathData(ossPath, mImages.get(mUploadImageIdx));
            List<AliyunOss.PathData> paths = new ArrayList<>();
            paths.add(pathData);
            AliyunOss.getInstance().asyncMultipartUpload(paths, AliyunOss.getInstance().getOssClient(),
                    new AliyunOss.CallBack() {
                        @Override
                        public void onCompletion(final List success, List failure) {
                            // The result is handled on the UI thread. The picture counts as
                            // uploaded only if its exact OSS path is in the success list;
                            // otherwise the chain stops, the uploading flag is cleared and a
                            // failure dialog is shown.
                            mView.post(new Runnable() {
                                @Override
                                public void run() {
                                    for(Object object : success) {
                                        if(ossPath.equals(object)) {
                                            mRouteData.images.add(ossPath);
                                            mUploadImageIdx++;
                                            UploadRouteInfo();
                                            return;
                                        }
                                    }
                                    mIsUploading = false;
                                    Loading.Close();
                                    DialogTips.ShowDialog(mContext, R.string.ixtetec_route_upload_fail_title,
                                            R.string.ixtetec_route_upload_fail_content, -1, new DialogTips.Callback() {
                                                @Override
                                                public void OnConfirm() {
                                                }
                                            });
                                }
                            });
                        }
                    });
        }else {
            Loading.setText(mContext.getResources().getString(R.string.ixtetec_route_upload_data));
            ArrayList<File> images = new ArrayList<>();
            // Total time is the sum of segment durations in whole seconds, each truncated
            // separately; for example 90500 ms becomes 90.
            int allTime = 0;
            for(SportRunoutData.RunOutdoorData data : mData.datas) {
                allTime += (data.endTime - data.startTime)/1000;
            }
            // mIsUploading and the loading view stay active until mSportListener receives
            // OnCreateRoute.
            LogicMgr.Get(LogicSport.class).SendCreateRunRoute(mData.dataId, mRouteData, images, allTime);
        }
    }

    // 隐藏输入法
    public Boolean hideInputMethod(View view) {
        // Returns what hideSoftInputFromWindow returns, or false when the service is unavailable.
        InputMethodManager imm = (InputMethodManager) (mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null) {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Map state is only saved once the map was created in DrawMapLine.
        if(mIsMapCreated) {
            mViewMap.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        if(mIsMapCreated) {
            mViewMap.onResume();
        }

        // Handles the picture chosen after OnAddImage set the flag. The flag is cleared first, so
        // the result is read at most once per pick.
        if(mIsWaitForClip) {
            mIsWaitForClip = false;
            if(GetPicDialog.picPath != null) {
                File f = new File(GetPicDialog.picPath);

                // A path already in the list is not added twice; the early return still calls
                // super.onResume.
                for(String path : mImages) {
                    if(path.equals(GetPicDialog.picPath)) {
                        super.onResume();
                        return;
                    }
                }

                // The thumbnail is scaled to 80 dp and inserted right after the existing
                // thumbnails, keeping view order equal to mImages order.
                if(f.isFile()&&f.exists()){
                    Bitmap bitmap = ImageUtils.ConpressBitmap(GetPicDialog.picPath, DisplayUtils.dip2px(80));

                    View view = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_route_image, null);
                    IxtetecRoundRelativeLayout roundRelativeLayout = view.findViewById(R.id.route_image_round);
                    int radius = DisplayUtils.dip2px(7);

                    roundRelativeLayout.setRadius(radius, radius, radius, radius);
                    ImageView imageView = view.findViewById(R.id.route_image_image);
                    imageView.setImageBitmap(bitmap);

                    final String path = GetPicDialog.picPath;
                    mViewImages.addView(view, mImages.size());
                    mImages.add(path);

                    view.setOnClickListener(new IxtetecOnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            // Removal is by path string. The thumbnail view is removed, and the
                            // add button reappears once the count drops below nine.
                            mImages.remove(path);
                            mViewImages.removeView(view);

                            if(mImages.size() >= 9) {
                                mViewAddImage.setVisibility(View.GONE);
                            }else {
                                mViewAddImage.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // The add button is hidden once nine pictures are chosen, matching the limit
                    // checked in OnAddImage.
                    if(mImages.size() >= 9) {
                        mViewAddImage.setVisibility(View.GONE);
                    }else {
                        mViewAddImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if(mIsMapCreated) {
            mViewMap.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Closes any loading view left by an unfinished upload and stops route results from
        // reaching this destroyed view.
        Loading.Close();
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Only a map that received onCreate is destroyed.
        if(mIsMapCreated) {
            mViewMap.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Sets the status bar font color again when the fragment is shown.
        if(!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnCreateRoute(int code, String msg, long routeId) {
            Loading.Close();
            mIsUploading = false;
            if(code != 0) {
                if(msg != null && !msg.equals("")) {
                    Tips.Show(mContext, msg);
                }else {
                    Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_route_upload_fail));
                }
            }else {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_route_upload_suc));
                goBack(false);
            }
        }
    };
}
