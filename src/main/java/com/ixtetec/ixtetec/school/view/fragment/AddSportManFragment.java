/*
 * Shows a student search list where the user ticks people to add, up to a limit, and returns the
 * ticked list through a Callback on save. The constructor supplies the already-chosen students and
 * the limit. init copies them into the view model, feeds the name and number fields into it, and
 * starts searches. Each result on studentsLiveData rebuilds the list with checked students first,
 * and each cell's toggle edits the view model's checked list directly.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.text.Editable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.databinding.FragmentAddSportManBinding;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.alnevex.me.interfac.SimpleTextWatcher;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.view.recyclerview.cell.AddSportManCell;
import com.ixtetec.ixtetec.school.viewmodel.AddSportManViewModel;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.TextUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseAdapter;

import java.util.List;
import java.util.Locale;

public class AddSportManFragment extends IxtetecViewModelFragment<FragmentAddSportManBinding, AddSportManViewModel> {
    private RVBaseAdapter mAdapter;

    private List<StudentData> mCheckedStudents;
    private Callback mCallback;

    private int mAddMaxCount;

    /**
     * Holds the callback, the students already chosen and the most that may be chosen; init
     * filters the list into a new one, so ticking never edits the caller's list itself.
     */
    public AddSportManFragment(Callback callback, List<StudentData> checkedStudents, int addMaxCount) {
        mCallback = callback;
        mCheckedStudents = checkedStudents;
        mAddMaxCount = addMaxCount;
    }

    public AddSportManFragment() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_add_sport_man;
    }

    @Override
    public void onInit() {
        init();

        // 初始化监听
        initObserver();
    }

    private void init() {
        // A null selection means there is nothing to edit, so the fragment closes before any
        // listener is set.
        if (mCheckedStudents == null) {
            goBack(false);
            return;
        }
        // 筛选掉名称与“添加运动人员”文案相同的项
        mViewModel.checkedStudents = Stream.of(mCheckedStudents).filter((value) -> !value.getName().equals(mContext.getString(R.string.ground_reserve_add_sport_staff))).collect(Collectors.toList());
        mViewModel.maxCount = mAddMaxCount;

        mBinding.uiHead.setTitle(getString(R.string.ground_reserve_add_sport_staff));
        mBinding.uiHead.setOnClickButtonListener(new UIHead.OnClickButtonListener() {
            @Override
            public void onBack() {
                goBack(false);
            }

            @Override
            public void onClickItem(View view) {

            }
        });
        mBinding.etStudentName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mViewModel.studentName = s.toString();
            }
        });
        mBinding.etStudentNum.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mViewModel.studentNumber = s.toString();
            }
        });
        mBinding.tvSearch.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // A search needs at least one of name or number; both are read from the view
                // model, which the text watchers keep current.
                if (TextUtil.isEmpty(mViewModel.studentName) && TextUtil.isEmpty(mViewModel.studentNumber)) {
                    Tips.Show(mContext, "请输入您要搜索的姓名或学号");
                    return;
                }

                Loading.Show(mContext);
                mViewModel.searchStudents();
            }
        });
        mBinding.tvSave.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // Hands back the view model's list, holding both the pre-chosen students that
                // survived the filter and any ticked since.
                if (mViewModel.checkedStudents != null) {
                    mCallback.onSave(mViewModel.checkedStudents);
                    goBack(false);
                }
            }
        });
    }

    private void initRecyclerView(List<StudentData> students) {
        // The adapter and layout manager are set up once on the first result; later results only
        // replace the cells.
        if (mAdapter == null) {
            mAdapter = new RVBaseAdapter();
            mBinding.rv.setLayoutManager(new LinearLayoutManager(getContext()));
            mBinding.rv.setAdapter(mAdapter);
        }
        mAdapter.clear();
        mAdapter.addAll(getStudentCells(students));
    }

    private List<AddSportManCell> getStudentCells(List<StudentData> students) {
        // 将被选中的学生放置到最前面
        students.removeAll(mViewModel.checkedStudents);
        students.addAll(0, mViewModel.checkedStudents);

        // removeAll and contains use StudentData's equals, and the result list is reordered in
        // place; e.g. results [A, B, C] with B checked become [B, A, C], and only B's cell starts
        // ticked.
        return Stream.of(students).map(student -> {
            boolean check = mViewModel.checkedStudents.contains(student);
            return new AddSportManCell(check, student, (isChecked, data) -> {
                if (isChecked) {
                    // On refusal it returns false instead of isChecked and leaves checkedStudents
                    // unchanged.
                    if (mViewModel.isOverMaxCount()) {
                        Tips.Show(getContext(), String.format(Locale.getDefault(), "最多添加%d个", mAddMaxCount));
                        return false;
                    }
                    mViewModel.checkedStudents.add(data);
                } else {
                    mViewModel.checkedStudents.remove(data);
                }

                // Echoes the requested state once the list has been updated.
                return isChecked;
            });
        }).collect(Collectors.toList());
    }

    private void initObserver() {
        // Tied to the view lifecycle, so results stop arriving once the view is destroyed.
        mViewModel.studentsLiveData.observe(getViewLifecycleOwner(), this::initRecyclerView);
    }

    public interface Callback {
        void onSave(List<StudentData> students);
    }
}
