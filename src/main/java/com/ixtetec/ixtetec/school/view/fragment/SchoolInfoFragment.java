/*
 * Shows the current student's school record as a list of label and value rows. Two sources feed
 * the same row builder: the view model's school-info LiveData, filled by the request made in
 * onInit, and the student LiveData held by LogicSchool. The LogicSchool observer also sets the
 * header title and back button, the authorization link and the RecyclerView adapter. Each update
 * rebuilds every row from a StudentData through setListData and getTopCells. A null student from
 * LogicSchool closes the page with a wait message.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.databinding.FragmentSchoolInfoBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.school.view.recyclerview.cell.SchoolInfoTextCell;
import com.ixtetec.ixtetec.school.viewmodel.SchoolInfoViewModel;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolInfoFragment extends IxtetecViewModelFragment<FragmentSchoolInfoBinding, SchoolInfoViewModel>
{
    /**
     * One adapter shared by both observers; it exists from construction, so setListData can fill
     * it even before the LogicSchool observer attaches it to the RecyclerView.
     */
    private final RVBaseAdapter mTopItemsAdapter = new RVBaseAdapter();

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_school_info;
    }

    @Override
    public void onInit()
    {
        // The observers are registered before the school-info request is issued.
        initObserver();
        mViewModel.getSchoolInfo();
    }

    private void initObserver()
    {
        mViewModel.schoolInfoLiveData.observe(getViewLifecycleOwner(), this::setListData);
        LogicMgr.Get(LogicSchool.class).getStudentLiveData().observe(getViewLifecycleOwner(), data ->
        {
            // A null student means the data is not available yet, so the page closes and shows a
            // toast rather than an empty list.
            if (data == null)
            {
                goBack(false);
                Tips.Show(mContext, "数据加载中.请稍后再试");
                return;
            }
            mBinding.uiHead.setTitle(getString(R.string.ixtetec_mine_setting_school_info));
            mBinding.uiHead.setOnClickButtonListener(new UIHead.OnClickButtonListener()
            {
                @Override
                public void onBack()
                {
                    goBack(false);
                }

                @Override
                public void onClickItem(View v)
                {

                }
            });
            mBinding.tvAuthorization.setOnClickListener(new OnStandardClick()
            {
                @Override
                public void click(View view)
                {
                    // Opens the student authorization page through ARouter with isForce false and
                    // stacks it in the activity's actmain_fragments container; the cast requires
                    // the route to resolve to an IxtetecFragment.
                    IxtetecFragment fragment = (IxtetecFragment) ARouter.getInstance()
                            .build("/school/fragment/student_authorization")
                            .withBoolean("isForce", false)
                            .navigation();
                    AddFragment(R.id.actmain_fragments, fragment);
                }
            });
            mBinding.rv.setLayoutManager(new LinearLayoutManager(getContext()));
            mBinding.rv.setAdapter(mTopItemsAdapter);
            if (data != null)
                setListData(data);
        });
    }

    //==========================================================
    // 列表数据
    private void setListData(StudentData data)
    {
        // A null value from the view model also closes the page, but without a toast.
        if (data == null)
        {
            goBack(false);
            return;
        }
        // LinkedHashMap keeps insertion order, so rows appear in put order; if two labels resolve
        // to the same text, the later value replaces the earlier one but keeps the first position.
        Map<String, String> topItems =
                new LinkedHashMap<>();
        topItems.put(getString(R.string.school_info_school_name), data.getSchool());
        topItems.put(getString(R.string.school_info_school_area), data.getCampus());
        topItems.put(getString(R.string.school_info_school_department), data.getDepartment());
        topItems.put(getString(R.string.school_info_class_name), data.getClazz());
        topItems.put(getString(R.string.school_info_student_grade), mViewModel.getStudentGrade(data.getType(), data.getYear()));
        topItems.put(getString(R.string.school_info_student_name), data.getName());
        // Only a sex value of 1 gets the first label; any other value, including 0, gets the
        // second.
        topItems.put(getString(R.string.school_info_student_sex), data.getSex() == 1 ? "男" : "女");
        topItems.put(getString(R.string.school_info_student_num), data.getStudentNumber());
        topItems.put(getString(R.string.school_info_enrollment_year), String.valueOf(data.getYear()));
        // Shows only the last four characters, e.g. an 18-character ID shows characters 15 to 18;
        // the ID needs at least four characters or substring throws.
        topItems.put(getString(R.string.school_info_id4), data.getPeopleID().substring(data.getPeopleID().length() - 4));
        // Clearing first makes a second update replace the rows instead of appending to them.
        mTopItemsAdapter.clear();
        mTopItemsAdapter.addAll(getTopCells(topItems));
    }

    //顶部信息条目
    public List<SchoolInfoTextCell> getTopCells(Map<String, String> list)
    {
        // Stream.of on a Map streams its entries in map order, so each Map.Entry becomes one text
        // cell.
        return Stream.of(list).map(SchoolInfoTextCell::new).collect(Collectors.toList());
    }
}
