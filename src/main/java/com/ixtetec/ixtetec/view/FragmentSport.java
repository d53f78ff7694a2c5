/*
 * Runs a tabbed sport home screen. A row of header text buttons drives a ViewPager of sport pages:
 * web recommendation pages first, then an optional scoring-run page, then five sport pages ordered
 * by accumulated time. A header picture stretches and a title fades as the outer nested scroll
 * view moves. A hidden map with gestures turned off is centred on the current location, and its
 * screenshot is handed to the run, walk, bike and scoring-run pages. mPagerViews, mHeadBtns and
 * mHeadBgBitmaps are parallel lists indexed by pager position, rebuilt together by InitPageSort
 * after the pages are built, on each login result and on the first successful sport-level update.
 */
package com.ixtetec.ixtetec.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.RecommendPageData;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.router.ScoringRunInstanceDelegate;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.ColorUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.SportHepler;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecCursorLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecKeepSideImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentSport extends IxtetecFragment {
    private IxtetecViewPager mViewPager;
    private TextureMapView mViewMap;
    private HorizontalScrollView mViewCtrlScroll;
    private IxtetecCursorLinearLayout mViewBtnLayout;
    private View mViewTop;
    private IxtetecNestedScrollView mViewScroll;
    private IxtetecKeepSideImageView mViewPic;
    private RelativeLayout mViewMainRoot;
    private RelativeLayout mViewTitle;
    private ImageView mViewAddBtn;

    /**
     * Channel-specific source of the scoring-run page and its title; when null, no scoring-run
     * page is built and mUISportScoringRun stays null.
     */
    private ScoringRunInstanceDelegate mScoringRunInstanceDelegate;
    private SportMainUI mUISportScoringRun = null;
    private UISportCourse mUISportCourse = null;
    /**
     * The page fields stay null until the worker thread in init posts them back to the main
     * thread, so every user checks for null first.
     */
    private UISportRun mUISportRun = null;
    private UISportYoga mUISportYoga = null;
    private UISportWalk mUISportWalk = null;
    private UISportBike mUISportBike = null;
    /**
     * Fires the GPS refresh every five seconds; it is cancelled in onDestroyView.
     */
    private final Timer mTimer = new Timer();

    /**
     * Header buttons, one per pager page; index i selects page i through OnHeadBtn.
     */
    private final ArrayList<TextView> mHeadBtns = new ArrayList<>();
    private final ArrayList<SportMainUI> mPagerViews = new ArrayList<>();
    /**
     * Header background per page, parallel to mPagerViews; a null entry means no picture yet, and
     * SetButton then keeps whatever image is showing.
     */
    private final ArrayList<Bitmap> mHeadBgBitmaps = new ArrayList<>();
    private SportMainUI mCurPagerView = null;
    private AMap mAMap;
    /**
     * Marker added at the last successful fix. When it is non-null and mIsMapScreenShot is true, a
     * finished screenshot exists and the map view can be dropped once hidden.
     */
    private Marker mCurLocationTab;
    /**
     * Set only when a screenshot callback reports status 1.
     */
    private boolean mIsMapScreenShot = false;
    /**
     * Makes the sport-level listener rebuild the pages only on its first successful result.
     */
    private boolean mIsStaticInit = false;
    private boolean mIsRecommendPageInit = false;
    /**
     * Ensures the location permission prompt from InitMap is triggered at most once per fragment
     * instance.
     */
    private boolean mIsPermissionTips = false;
    /**
     * Zero means no map capture is in progress. InitMap sets it to 1, each screenshot callback
     * adds 1, and it returns to 0 when capture finishes, gives up, or the fragment is hidden.
     */
    private int mIsShotTimes = 0;
    private int mCurPagerIdx = 0;
    /**
     * Unstretched bounds and layout of the header picture, snapshotted whenever the picture
     * changes; the scroll listener stretches from these during pull-down.
     */
    private Rect mPicOrigRect = new Rect();
    private RelativeLayout.LayoutParams mPicOrigLayout = new RelativeLayout.LayoutParams(0, 0);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findView must run before init, because init wires listeners onto the views it looks up.
        mView = inflater.inflate(R.layout.ixtetec_fragment_sport, null);
        mContext = getActivity();
        mScoringRunInstanceDelegate = ChannelUtil.getScoringRunInstance();

        StatusUtils.setStatusFontColor(getActivity(),true);

        findView();
        init(savedInstanceState);

        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // MainActivity can request a sport page by type code before showing this fragment; the
            // request is consumed once by resetting it to -1.
            int position = ((MainActivity) mContext).getChildPosition();
            if (position != -1) {
                mViewPager.setCurrentItem(getPagePosition(position), false);
                ((MainActivity) mContext).setChildPosition(-1);
            }
        }
        if (!hidden) {//不隐藏的情况下
            StatusUtils.setStatusFontColor(getActivity(), true);
            // 显示地图
            if (mCurLocationTab == null || !mIsMapScreenShot) {
                if (mViewMap != null && mAMap != null) {
                    mView.postDelayed(new Runnable() {
                        public void run() {
                            mViewMap.setVisibility(View.VISIBLE);
                            if (mIsShotTimes == 0)
                                InitMap();
                        }
                    }, 400);
                }
            }
            // Location updates run whenever the fragment is visible; on hide they stop unless a
            // workout is in progress.
            GaodeMap.GetInstance().BeginLoaction(mContext);
            getPicLayout();
            ((MainActivity) mContext).toMain();
        } else {
            if (mViewMap != null) {
                // With a finished screenshot the live map is no longer needed, so the view is
                // detached and nulled. InitMap, MapScreenShot and the lifecycle forwarders then
                // skip it.
                if (mIsMapScreenShot && mCurLocationTab != null) {
                    ((ViewGroup) mView).removeView(mViewMap);
                    mViewMap = null;
                } else
                    mViewMap.setVisibility(View.GONE);
            }
            if (!GaodeMap.GetInstance().GetIsSporting())
                GaodeMap.GetInstance().EndLoaction();
        }
        // Only the run and scoring-run pages are told when the fragment becomes visible again.
        if (!hidden) {
            if (mUISportRun != null) {
                mUISportRun.onShow();
            }
            if (mUISportScoringRun != null){
                mUISportScoringRun.onShow();
            }
        }

    }

    private void findView() {
        mViewPager = (IxtetecViewPager) mView.findViewById(R.id.sport_viewpager);
        mViewMap = (TextureMapView) mView.findViewById(R.id.sport_map);
        mViewCtrlScroll = (HorizontalScrollView) mView.findViewById(R.id.sport_ctrl_scroll);
        mViewBtnLayout = (IxtetecCursorLinearLayout) mView.findViewById(R.id.sport_ctrl_layout);
        mViewTop = mView.findViewById(R.id.sport_top);
        mViewScroll = (IxtetecNestedScrollView) mView.findViewById(R.id.sport_scroll);
        mViewPic = (IxtetecKeepSideImageView) mView.findViewById(R.id.sport_pic);
        mViewMainRoot = (RelativeLayout) mView.findViewById(R.id.sport_main_root);
        mViewTitle = (RelativeLayout) mView.findViewById(R.id.sport_title);
        mViewAddBtn = (ImageView) mView.findViewById(R.id.sport_head_add);
    }

    @Override
    protected void onGlobalLayout() {
        super.onGlobalLayout();

        // The top spacer takes the status bar height, and the pager fills the rest below a 44 dp
        // title. For example, a 2000 px root with an 80 px status bar at 3x density gives 2000 -
        // 80 - 132 = 1788 px.
        ViewGroup.LayoutParams layoutparams = mViewTop.getLayoutParams();
        layoutparams.height = DisplayUtils.statusBarHeight;
        mViewTop.requestLayout();

        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = mView.getHeight() - DisplayUtils.statusBarHeight - DisplayUtils.dip2px(44);
        mViewPager.requestLayout();
    }

    private void init(Bundle savedInstanceState) {
        mViewAddBtn.setOnClickListener(OnAdd);
        mViewScroll.setOnScrollChangedListener(OnScroll);
        mViewBtnLayout.SetColor(mContext.getResources().getColor(R.color.ixtetec_white));
        mViewScroll.SetCanReboundDown(true);
        // Pull-down rebound is capped at a quarter of the screen height, which the OnScroll
        // listener turns into a stretched picture and a reload trigger.
        mViewScroll.SetReboundMaxDeltay(DisplayUtils.screenHeight / 4);
        // The pager background starts transparent; OnScroll raises its alpha as the content
        // scrolls up.
        mViewPager.getBackground().setAlpha(0);

        if (mViewMap != null) {
            // The map view's onCreate must receive the saved state before getMap is called inside
            // InitMap.
            mViewMap.onCreate(savedInstanceState);
            InitMap();
        }

        UIStateAppAdsense adsenseUI = new UIStateAppAdsense(getActivity(),this,8, null);
        adsenseUI.showDialogAppAdsence();
        // 计分跑
        final SportMainUI uiSportScoringRun = mScoringRunInstanceDelegate != null ? mScoringRunInstanceDelegate.getUISportScoringRun(mContext,this) : null;
        // The five sport pages are constructed off the main thread. Fields are assigned and the
        // pager is built only in the block posted to the main looper, so InitPageSort always sees
        // the finished page objects at that point.
        new Thread() {
            public void run() {
                final UISportCourse uiSportCourse = new UISportCourse(mContext, FragmentSport.this);
                final UISportRun uiSportRun = new UISportRun(mContext, FragmentSport.this);
                final UISportYoga uiSportYoga = new UISportYoga(mContext, FragmentSport.this);
                final UISportWalk uiSportWalk = new UISportWalk(mContext, FragmentSport.this);
                final UISportBike uiSportBike = new UISportBike(mContext, FragmentSport.this);
                new Handler(Looper.getMainLooper()).post(() -> {
                    mUISportScoringRun = uiSportScoringRun;
                    mUISportCourse = uiSportCourse;
                    mUISportRun = uiSportRun;
                    // Type code 1 is the same code InitPageSort uses for running.
                    mUISportRun.setClickRunStart( view -> SportHepler.startSport(getActivity(), FragmentSport.this, 1, null, true));
                    mUISportYoga = uiSportYoga;
                    mUISportWalk = uiSportWalk;
                    mUISportBike = uiSportBike;
                    InitViewPager();
                    InitPageSort();
                });
            }
        }.start();

        // 刷新GPS状态
        mTimer.schedule(new TimerTask() {
            public void run() {
                if (isHidden())
                    return;

                mView.post(new Runnable() {
                    public void run() {
                        int msg = GaodeMap.GetInstance().GetSatellites();
                        if (mUISportBike != null) {
                            mUISportBike.updateGpsState(msg);
                        }
                        if (mUISportRun != null) {
                            mUISportRun.updateGpsState(msg);
                        }
                        if (mUISportWalk != null) {
                            mUISportWalk.updateGpsState(msg);
                        }
                    }
                });
            }
        }, 0, 5000);

        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, getClass().getName());
    }

    /**
     * Clears and refills the page and background lists in display order. Existing header buttons
     * are reused by position and new ones are created as needed, and buttons beyond the final
     * count are removed at the end. index counts pages added so far and is the button slot for the
     * next page.
     */
    private void InitPageSort() {
        mPagerViews.clear();
        mHeadBgBitmaps.clear();
        int index = 0;

        // 排序
        Map<Integer, SportDataStatistic> datas = LogicMgr.Get(LogicSport.class).GetSportDataStatistic();
        // All five sport types are always present: a missing statistic is replaced by a fresh
        // object with only its type set. They are added in the order run, walk, bike, course,
        // yoga.
        ArrayList<SportDataStatistic> sorts = new ArrayList<>();
        SportDataStatistic sta = datas.get(1);
        if (sta != null)
            sorts.add(sta);
        else {
            sta = new SportDataStatistic();
            sta.type = 1;
            sorts.add(sta);
        }
        sta = datas.get(2);
        if (sta != null)
            sorts.add(sta);
        else {
            sta = new SportDataStatistic();
            sta.type = 2;
            sorts.add(sta);
        }
        sta = datas.get(3);
        if (sta != null)
            sorts.add(sta);
        else {
            sta = new SportDataStatistic();
            sta.type = 3;
            sorts.add(sta);
        }
        sta = datas.get(0);
        if (sta != null)
            sorts.add(sta);
        else {
            sta = new SportDataStatistic();
            sta.type = 0;
            sorts.add(sta);
        }
        sta = datas.get(4);
        if (sta != null)
            sorts.add(sta);
        else {
            sta = new SportDataStatistic();
            sta.type = 4;
            sorts.add(sta);
        }

        // Sorts by timeLen, largest first. Collections.sort is stable, so ties keep the insertion
        // order. Example: run 0, walk 300, bike 0, course 0, yoga 120 gives walk, yoga, run, bike,
        // course.
        Collections.sort(sorts, new Comparator<SportDataStatistic>() {
            @Override
            public int compare(SportDataStatistic lhs, SportDataStatistic rhs) {
                return Integer.compare(rhs.timeLen, lhs.timeLen);
            }
        });

        // 网页图标
        {
            // 这里都是新闻.会一直增加到直到list里。如果list少于add的。那么。多余的会remove掉
            ArrayList<RecommendPageData> pages = LogicMgr.Get(LogicLogin.class).getRecommendPages();
            // Recommendations whose url fails isNetUrl get no page, button or background slot, so
            // the three lists stay aligned.
            for (RecommendPageData it : pages) {
                if (!StringUtil.isNetUrl(it.url))
                    continue;

                if (mHeadBtns.size() > index) {
                    mHeadBtns.get(index).setText(it.title);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeadBtns.get(index).getLayoutParams();
                    params.rightMargin = 0;
                } else {
                    makeHeadBtn(it.title);
                }
                index++;

                mPagerViews.add(new UISportWeb(mContext, this, it));

                if (StringUtil.isValid(it.bgImage)) {
                    // 判断是否存在.
                    String localurl = VolleyHttp.getFileCacheUrl(it.bgImage);
                    String localpath = FileUtils.GetCachePath(mContext, localurl);

                    // When the cached file is missing, a null placeholder holds this page's slot
                    // so later pages keep their positions. The download callback fills the slot in
                    // place.
                    if (!new File(localpath).exists()) {
                        final int idx = mHeadBgBitmaps.size();
                        mHeadBgBitmaps.add(null);
                        VolleyHttp.loadFile(it.bgImage, new VolleyHttp.FileCallBack() {
                            @Override
                            public void back(String path) {
                                // The download is ignored if the lists were rebuilt shorter in the
                                // meantime or the slot was already filled.
                                if (path == null || mHeadBgBitmaps.size() <= idx || mHeadBgBitmaps.get(idx) != null)
                                    return;

                                mHeadBgBitmaps.remove(idx);
                                mHeadBgBitmaps.add(idx, BitmapFactory.decodeFile(path));

                                // Only the selected page updates the header picture. Height scales
                                // to screen width: a 750x400 image on a 1080 px screen gives 400 *
                                // 1080 / 750 = 576 px.
                                if (mCurPagerIdx == idx) {
                                    ViewGroup.LayoutParams params = mViewPic.getLayoutParams();
                                    Bitmap it = mHeadBgBitmaps.get(idx);
                                    if (it != null) {
                                        int w = it.getWidth();
                                        int h = it.getHeight() * DisplayUtils.screenWidth / w;
                                        mViewPic.setImageBitmap(it);
                                        params.height = h;
                                    }
                                    // The stretch baseline is re-snapshotted so pull-down
                                    // stretching starts from the new size.
                                    mPicOrigLayout = new RelativeLayout.LayoutParams(mViewPic.getLayoutParams());
                                    mPicOrigRect = new Rect(0, 0, DisplayUtils.screenWidth, mPicOrigLayout.height);
                                    getPicLayout();
                                }
                            }

                            @Override
                            public void progress(float progress) {
                            }
                        });
                    } else {
                        mHeadBgBitmaps.add(BitmapFactory.decodeFile(localpath));
                    }
                } else
                    mHeadBgBitmaps.add(null);
            }
        }

        // The scoring-run page sits after the web pages and before the sorted sport pages.
        if(mUISportScoringRun != null){
            mPagerViews.add(mUISportScoringRun);
            mHeadBgBitmaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_bg_sport_scoringrun));
            String title = mScoringRunInstanceDelegate.getTitle();
            if (mHeadBtns.size() > index) {
                mHeadBtns.get(index).setText(title);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeadBtns.get(index).getLayoutParams();
                params.rightMargin = 0;
            }
            else
                makeHeadBtn(title);
            index++;
        }

        class SportUI extends View implements SportMainUI {
            public SportUI(Context context) {
                super(context);
            }

            @Override
            public void initView() {
            }

            @Override
            public void reload() {

            }

            public void setParams(Object Obj) {
            }

            @Override
            public void setCanScroll(boolean ret) {

            }

            @Override
            public void onScrollBegin() {

            }

            @Override
            public void onScrollEnd() {

            }

            @Override
            public boolean isCanScroll() {
                return false;
            }

            @Override
            public void onShow() {

            }

        }

        // Each sorted type adds its page, background and title, consuming the next button slot.
        for (SportDataStatistic it : sorts) {
            String title = "";
            switch (it.type) {
                case 4: {
                    mPagerViews.add(mUISportYoga != null ? mUISportYoga : new SportUI(mContext));
                    mHeadBgBitmaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_bg_sport_yoga));
                    title = mContext.getResources().getString(R.string.ixtetec_sport_yoga);
                }
                break;
                case 3: {
                    mPagerViews.add(mUISportBike != null ? mUISportBike : new SportUI(mContext));
                    mHeadBgBitmaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_bg_sport_bike));
                    title = mContext.getResources().getString(R.string.ixtetec_sport_bike);
                }
                break;
                case 2: {
                    mPagerViews.add(mUISportWalk != null ? mUISportWalk : new SportUI(mContext));
                    mHeadBgBitmaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_bg_sport_walk));
                    title = mContext.getResources().getString(R.string.ixtetec_sport_walk);
                }
                break;
                case 1: {
                    mPagerViews.add(mUISportRun != null ? mUISportRun : new SportUI(mContext));
                    mHeadBgBitmaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_bg_sport_run));
                    // The running title differs for school-channel packages.
                    title = ChannelUtil.isPackageFromSchool() ? mContext.getResources().getString(R.string.ixtetec_sport_run_free) : mContext.getResources().getString(R.string.ixtetec_sport_run);
                }
                break;
                case 0: {
                    mPagerViews.add(mUISportCourse != null ? mUISportCourse : new SportUI(mContext));
                    mHeadBgBitmaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_bg_sport_train));
                    title = mContext.getResources().getString(R.string.ixtetec_sport_course);
                }
                break;
                default:
                    break;
            }

            if (mHeadBtns.size() > index) {
                mHeadBtns.get(index).setText(title);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeadBtns.get(index).getLayoutParams();
                params.rightMargin = 0;
            } else
                makeHeadBtn(title);
            index++;
        }

        // Removes leftover buttons from a previous, longer build, starting from the end.
        while (index < mHeadBtns.size()) {
            TextView btn = mHeadBtns.remove(mHeadBtns.size() - 1);
            mViewBtnLayout.removeView(btn);
        }
        // Only the last button gets a 20 dp right margin, giving the row symmetric padding; reused
        // buttons had theirs reset to 0 above.
        if (!mHeadBtns.isEmpty()) {
            TextView btn = mHeadBtns.get(mHeadBtns.size() - 1);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.rightMargin = DisplayUtils.dip2px(20);
        }

        mViewPager.setAdapter(mAdapter);
        // The offscreen limit equals the page count, so every page stays attached once created.
        mViewPager.setOffscreenPageLimit(mPagerViews.size());
        // Posted so the buttons are laid out before SetButton reads their left and right edges.
        // School-channel packages always open on page 1.
        mView.post(new Runnable() {
            public void run() {
                mViewPic.setVisibility(View.VISIBLE);
                if(ChannelUtil.isPackageFromSchool()){
                    mCurPagerIdx = 1;
                }
                SetButton(mCurPagerIdx);
                mViewPager.setCurrentItem(mCurPagerIdx, false);
                mViewBtnLayout.SetCursorPos(mCurPagerIdx);
            }
        });
    }
    
    private void InitViewPager() {
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }

    /**
     * Creates a header button and appends it both to the layout and to mHeadBtns, keeping the two
     * in the same order.
     */
    private void makeHeadBtn(String title) {
        TextView tagBtn = new TextView(mContext);
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tagParams.leftMargin = DisplayUtils.dip2px(20);
        tagBtn.setLayoutParams(tagParams);
        tagBtn.setText(title);
        tagBtn.setTextSize(15);
        tagBtn.setTypeface(Typeface.DEFAULT_BOLD);
        tagBtn.setGravity(Gravity.CENTER);
        tagBtn.setOnClickListener(OnHeadBtn);
        tagBtn.setTextColor(ColorUtils.CreateColorStateList(mContext.getResources().getColor(R.color.ixtetec_sport_main_pager_sel),
                mContext.getResources().getColor(R.color.ixtetec_white),
                mContext.getResources().getColor(R.color.ixtetec_white),
                mContext.getResources().getColor(R.color.ixtetec_white)));
        mViewBtnLayout.addView(tagBtn);
        mHeadBtns.add(tagBtn);
    }

    private void InitMap() {
        if (mViewMap == null)
            return;

        if (!mIsPermissionTips) {
            mIsPermissionTips = true;
            PermissionUtils.AutoObtainLocationPermission(mContext, false);
        }
        // Marks a capture as in progress, so onHiddenChanged does not start another.
        mIsShotTimes = 1;
        // Once a marker exists, only a fresh screenshot is needed, not a new map setup.
        if (mCurLocationTab != null) {// 截屏过了，后面不用继续
            MapScreenShot(mAMap);
            return;
        }
        mAMap = mViewMap.getMap();
        // 获取自定义对象
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        // The built-in location dot and accuracy circle are hidden, leaving the custom marker
        // added on the first good fix as the only location mark.
        myLocationStyle.showMyLocation(false);
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏
        mAMap.setMapCustomEnable(true);
        String stylePath = FileUtils.GetAssetsPath(mContext, "style_runpath.data");
        mAMap.setCustomMapStylePath(stylePath);
        mAMap.showMapText(true);
        mAMap.showBuildings(false);
        mAMap.setTrafficEnabled(false);
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(14.5f));
        UiSettings settings = mAMap.getUiSettings();
        // The map is display-only. A -1000 logo margin pushes the logo out of the visible area, so
        // it does not appear in screenshots.
        settings.setAllGesturesEnabled(false);// 禁用全部手势
        settings.setZoomControlsEnabled(false);// 缩放
        settings.setMyLocationButtonEnabled(false);// 定位
        settings.setScrollGesturesEnabled(false);// 移动
        settings.setScaleControlsEnabled(false);
        settings.setLogoBottomMargin(-1000);
        // On each fix: if hidden, the capture counter is reset. If the fix reports a nonzero error
        // code, the map is captured without a marker. Otherwise a marker is added, the camera
        // centred on the fix, and a capture started.
        mAMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                if (isHidden()) {
                    mIsShotTimes = 0;
                    return;
                }

                if (location instanceof Inner_3dMap_location) {
                    int code = ((Inner_3dMap_location) location).getErrorCode();
                    if (code != 0) {
                        // 说明定位失败.
                        MapScreenShot(mAMap);
                        return;
                    }
                }

                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ixtetec_runout_star));
                markerOption.anchor(0.5f, 0.5f);
                markerOption.position(latLng);
                mCurLocationTab = mAMap.addMarker(markerOption);
                mAMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                MapScreenShot(mAMap);
            }
        });
    }

    /**
     * Waits 1000 ms for tiles to render before capturing. Each callback increments mIsShotTimes
     * and retries while the bitmap is null, or while the status is not 1 and fewer than five
     * attempts were made. Status 1 marks success. Otherwise, once the retry window is used up, the
     * marker is cleared, so the next show of the fragment starts over.
     */
    private void MapScreenShot(final AMap aMap) {
        if (mViewMap == null || aMap == null) return;

        mViewMap.postDelayed(new Runnable() {
            @Override
            public void run() {
                aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int status) {
                        if (isHidden()) {
                            mIsShotTimes = 0;
                            return;
                        }

                        // 截屏补刀.因为截取的时候。地图可能没有加载多完成
                        mIsShotTimes++;
                        // Example: InitMap sets the counter to 1. Callbacks with status 0 raise it
                        // to 2, 3 and 4, each retrying. The callback that raises it to 5 falls to
                        // the give-up branch.
                        if (bitmap == null || (mIsShotTimes < 5 && status != 1))
                            MapScreenShot(aMap);
                        else if (status == 1) {
                            mIsMapScreenShot = true;
                            mIsShotTimes = 0;
                        } else {
                            if (mCurLocationTab != null)
                                mCurLocationTab.remove();
                            mCurLocationTab = null;
                            mIsShotTimes = 0;
                        }

                        // Every non-null bitmap, including intermediate attempts, is pushed to the
                        // pages, so they show the best capture so far.
                        if (bitmap != null) {
                            if (mUISportRun != null) {
                                mUISportRun.InitMap(bitmap);
                            }
                            if (mUISportWalk != null) {
                                mUISportWalk.InitMap(bitmap);
                            }
                            if (mUISportBike != null) {
                                mUISportBike.InitMap(bitmap);
                            }
                            if(mUISportScoringRun != null){
                                mUISportScoringRun.setParams(bitmap);
                            }
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Scrolling is exclusive: when the outer scroll view is enabled every page is disabled, and
     * the reverse.
     */
    public void setCanScroll(boolean ret) {
        mViewScroll.setCanScroll(ret);
        for (SportMainUI it : mPagerViews) {
            it.setCanScroll(!ret);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Remembers whether the outer scroll view must be re-enabled after a page swipe.
        private boolean mOldScrollViewCanScroll = true;

        @Override
        public void onPageSelected(int position) {
            SetButton(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The cursor tracks the swipe fractionally; position 2 with offset 0.5 draws it
            // halfway between buttons 2 and 3.
            mViewBtnLayout.SetCursorPos(position + positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // During a swipe the outer vertical scroll is disabled, and its previous state is
            // recorded. When the swipe goes idle, the recorded state is restored and the flag is
            // cleared.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    mViewScroll.setCanScroll(mOldScrollViewCanScroll);
                    mOldScrollViewCanScroll = false;
                    break;
                default:
                    if (mViewScroll.getCanScroll()) {
                        mOldScrollViewCanScroll = true;
                        mViewScroll.setCanScroll(false);
                    }
                    break;
            }
        }
    };

    /**
     * Out-of-range positions are ignored, including -1 from getPagePosition.
     */
    private void SetButton(int position) {
        if (position < 0 || position >= mHeadBtns.size())
            return;

        mCurPagerIdx = position;
        // The selected button is disabled and enlarged to 16 sp, and all others are enabled at 15
        // sp. Disabled marks the selected one, and a disabled button ignores taps on itself.
        for (TextView it : mHeadBtns) {
            it.setEnabled(true);
            it.setTextSize(15);
        }
        TextView btn = mHeadBtns.get(position);
        btn.setEnabled(false);
        btn.setTextSize(16);

        // Scrolls the header row so the neighbouring buttons on both sides are visible with 20 dp
        // padding. It scrolls only when that span lies outside the visible window.
        int left = 0;
        int right = 0;
        if (position > 0) {
            left = mHeadBtns.get(position - 1).getLeft();
        } else {
            left = btn.getLeft();
        }

        if (position < mHeadBtns.size() - 1) {
            right = mHeadBtns.get(position + 1).getRight();
        } else {
            right = btn.getRight();
        }

        left -= DisplayUtils.dip2px(20);
        right += DisplayUtils.dip2px(20);
        int scroll = mViewCtrlScroll.getScrollX();
        if (left < scroll) {
            mViewCtrlScroll.smoothScrollTo(left, 0);
        } else if (right > scroll + mViewCtrlScroll.getWidth()) {
            mViewCtrlScroll.smoothScrollTo(right - mViewCtrlScroll.getWidth(), 0);
        }

        // Applies the page's background scaled to screen width. A null bitmap leaves the current
        // picture and size in place.
        ViewGroup.LayoutParams params = mViewPic.getLayoutParams();
        Bitmap it = mHeadBgBitmaps.get(position);
        if (it != null) {
            int w = it.getWidth();
            int h = it.getHeight() * DisplayUtils.screenWidth / w;
            mViewPic.setImageBitmap(it);
            params.width = DisplayUtils.screenWidth;
            params.height = h;
        }
        mPicOrigLayout = new RelativeLayout.LayoutParams(mViewPic.getLayoutParams());
        mPicOrigRect = new Rect(0, 0, DisplayUtils.screenWidth, mPicOrigLayout.height);
        getPicLayout();

        // initView runs on every selection, not only the first.
        mCurPagerView = mPagerViews.get(mCurPagerIdx);
        if (mCurPagerView != null)
            mCurPagerView.initView();

        // If the outer scroll view is disabled but the new page cannot scroll itself, control
        // returns to the outer view so the screen does not become unscrollable.
        if (!mViewScroll.getCanScroll()) {
            if (mCurPagerView != null && !mCurPagerView.isCanScroll())
                setCanScroll(true);
        }
    }

    private void getPicLayout() {
    }

    ////////////////////////////////////////////////////////////////////////////////////
    private PagerAdapter mAdapter = new PagerAdapter() {
        // After notifyDataSetChanged, the next getCount calls to getItemPosition report
        // POSITION_NONE, forcing every page to be re-instantiated; later calls use the default.
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity matches views to items.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mPagerViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are found by their "SportUI:" position tag rather than by the passed object.
            String title = "SportUI:" + position;
            View view = container.findViewWithTag(title);
            if (view != null)
                container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Non-View pages are shown as a blank View. If the tagged view at this position is
            // already the right page, it is returned without being re-added, which avoids adding
            // the same view twice.
            String title = "SportUI:" + position;
            View view = container.findViewWithTag(title);
            View curView = mPagerViews.get(position) instanceof View ? (View) mPagerViews.get(position) : new View(mContext);
            if (view != curView) {
                if (view != null)
                    container.removeView(view);

                curView.setTag(title);
                container.addView(curView);
            }

            return curView;
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////
    private IxtetecOnMultiClickListener OnHeadBtn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The button's index in mHeadBtns is its pager position.
            mViewPager.setCurrentItem(mHeadBtns.indexOf(v));
        }
    };

    private IxtetecOnMultiClickListener OnAdd = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Opens the device-type screen in the main activity's fragment container.
            AddFragment(R.id.actmain_fragments, new FragmentDeviceType());
        }
    };

    private IxtetecNestedScrollView.OnScrollChangedListener OnScroll = new IxtetecNestedScrollView.OnScrollChangedListener() {
        // Pull-to-refresh state: newDrag allows one reload trigger per gesture, and isReload
        // records that the pull passed the threshold. Both are reset at the start and end of each
        // scroll.
        private boolean newDrag = false;
        private boolean isReload = false;

        @Override
        public void onScrollBegin(IxtetecNestedScrollView scrollview) {
            if (mCurPagerView != null) {
                mCurPagerView.onScrollBegin();
            }
            newDrag = true;
            isReload = false;
        }

        @Override
        public void onScrollEnd(IxtetecNestedScrollView scrollview) {
            if (mCurPagerView != null) {
                mCurPagerView.onScrollEnd();
                // The page reloads only after the gesture ends, and only if the threshold was
                // crossed during it.
                if (isReload)
                    mCurPagerView.reload();
            }
            newDrag = true;
            isReload = false;
        }

        @Override
        public void onScrollChanged(IxtetecNestedScrollView scrollview, int x, int y, int oldx, int oldy) {
            ViewGroup.LayoutParams params = mViewTitle.getLayoutParams();
            // In the pull-up state, the title is hidden and the pager background made opaque.
            // Scrolling is handed to the page if it can scroll.
            if (mViewScroll.isCanPullUp()) {
                if (mViewScroll.getCanScroll() && mCurPagerView != null) {
                    if (mCurPagerView.isCanScroll())
                        setCanScroll(false);
                }

                mViewTitle.setAlpha(0);
                mViewPager.getBackground().setAlpha(255);
            } else {
                if (!mViewScroll.getCanScroll())
                    setCanScroll(true);

                // Fades the title 1.5 times faster than the pager background turns opaque.
                // Example: title height 132 and y 44 give title alpha 1 - 66/132 = 0.5 and
                // background alpha 44 * 255 / 132 = 85.
                float f = 1 - Math.min(Math.max(y * 1.5f / (float) params.height, 0), 1);
                int i = Math.min(Math.max(y * 255 / params.height, 0), 255);
                mViewTitle.setAlpha(f);
                mViewPager.getBackground().setAlpha(i);
            }

            // A negative y is pull-down overscroll, and the picture grows by -y. Example: bottom
            // 576 and y -100 give 676. On a 2000 px screen, a pull past 200 px arms a reload.
            if (y < 0) {
                mViewPic.layout(mPicOrigRect.left, mPicOrigRect.top, mPicOrigRect.right, mPicOrigRect.bottom - y);
                RelativeLayout.LayoutParams parama = (RelativeLayout.LayoutParams) mViewPic.getLayoutParams();
                parama.height = mPicOrigLayout.height - y;
                int iRefresh = DisplayUtils.screenHeight/10;
                if (newDrag && y < -iRefresh && mCurPagerView != null) {
                    newDrag = false;
                    isReload = true;
                }
            } else {
                mViewPic.layout(mPicOrigRect.left, mPicOrigRect.top, mPicOrigRect.right, mPicOrigRect.bottom);
                RelativeLayout.LayoutParams parama = (RelativeLayout.LayoutParams) mViewPic.getLayoutParams();
                parama.height = mPicOrigLayout.height;
            }
        }
    };

    //////////////////////////////////////////////////////// for logic
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void UpdateSportLevelRet(int res, String err) {
            // Rebuilds the pages on the first successful level update, so the sport order reflects
            // the loaded totals.
            if (res == 0 && !mIsStaticInit) {
                mIsStaticInit = true;
                ////////////////////////////逻辑顺序 次数越多优先级越高
                InitPageSort();
            }
        }
    };
    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        @Override
        public void LoginRet(int res, String err) {
                // Rebuilds on every login result, whatever res is, since the recommendation pages
                // come from login data.
                InitPageSort();
        }
    };

     ////////////////////////////////////////////////////////
    private boolean CheckLocationEnable() {
        // Returns true when location services are on. Otherwise it shows a bottom confirm dialog
        // that can open system settings and returns false right away, without waiting for the
        // user.
        if (PermissionUtils.CheckLocationEnable(mContext))
            return true;

        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(mContext);
        final DialogConfirm view = new DialogConfirm(mContext, this, mContext.getResources().getString(R.string.ixtetec_location_open_title),
                mContext.getResources().getString(R.string.ixtetec_location_open_content), null);
        dialog_builder.setView(view);
        final AlertDialog dialog = dialog_builder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);//显示在底部
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        view.SetCallback(new DialogConfirm.Callback() {
            public void OnConfirm() {
                PermissionUtils.GotoLocationSetting(mContext);
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the location permission was granted but location services are off, the method
        // returns after showing the dialog, so the map is not started and the pages are not
        // notified. A denial is still forwarded to the bike, run and walk pages.
        if (requestCode == MainActivity.PerResultCode.LOCATION.ordinal()) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!CheckLocationEnable())
                    return;
                if (mViewMap != null)
                    InitMap();
            }

            if (mUISportBike != null)
                mUISportBike.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (mUISportRun != null)
                mUISportRun.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (mUISportWalk != null)
                mUISportWalk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Maps a sport type code (0 course, 1 run, 2 walk, 3 bike, 4 yoga, as in InitPageSort) to its
     * current pager position. It returns -1 for other codes or when that page object is not in the
     * list.
     */
    public int getPagePosition(int type) {
        int position = -1;
        switch (type) {
            case 0: {
                position = mPagerViews.indexOf(mUISportCourse);
            }
            break;
            case 1: {
                position = mPagerViews.indexOf(mUISportRun);
            }
            break;
            case 4: {
                position = mPagerViews.indexOf(mUISportYoga);
            }
            break;
            case 2: {
                position = mPagerViews.indexOf(mUISportWalk);
            }
            break;
            case 3: {
                position = mPagerViews.indexOf(mUISportBike);
            }
            break;
            default:
                break;
        }
        return position;
    }

    @Override
    public void onDestroy() {


        // Map lifecycle calls are forwarded only while the view still exists; after a finished
        // screenshot it was removed and nulled.
        if (mViewMap != null)
            mViewMap.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location restarts on resume only when visible. On pause it stops unless a workout is
        // running.
        if (!isHidden()) {
            GaodeMap.GetInstance().BeginLoaction(mContext);
        }
        if (mViewMap != null)
            mViewMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            if (!GaodeMap.GetInstance().GetIsSporting())
                GaodeMap.GetInstance().EndLoaction();
        }
        if (mViewMap != null)
            mViewMap.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mViewMap != null)
            mViewMap.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {

        // Stops location unless a workout is running, stops the GPS timer, and unregisters both
        // logic listeners so they no longer rebuild pages.
        if (!GaodeMap.GetInstance().GetIsSporting())
            GaodeMap.GetInstance().EndLoaction();

        mTimer.cancel();

        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        super.onDestroyView();
    }

    public interface SportMainItemCallback {
        void heightChange(View view, int height);
    }

    /**
     * Contract for pager pages. initView runs on selection, reload after a pull-to-refresh,
     * setParams receives the map screenshot for the scoring-run page, setCanScroll is the inverse
     * of the outer scroll view, and onShow runs when the fragment reappears.
     */
    public interface SportMainUI {
        public void initView();
        public void reload();
        public void setParams(Object Obj);
        public void setCanScroll(boolean ret);
        public void onScrollBegin();
        public void onScrollEnd();
        public boolean isCanScroll();
        public void onShow();
    }
}
