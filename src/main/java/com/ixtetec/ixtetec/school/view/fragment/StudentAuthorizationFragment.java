/*
 * Runs a student verification form. The user picks a school, campus, department and class in a
 * cascading chain, types a name and student number, enters a four-digit code through a dialog, and
 * submits everything to the view model. Each picker click asks the view model for a list. The
 * matching LiveData observer then pushes a single-text list fragment, and the chosen item is
 * written back into the view model's selected fields, clearing the levels below when the choice
 * changed. The authorization result closes the loading indicator and either leaves the page or
 * shows a failure dialog. With isForce set, the back button is hidden and handleBackPress reports
 * true until verification succeeds.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.databinding.FragmentStudentAuthorizationBinding;
import com.ixtetec.ixtetec.logic.data.DepartmentClassData;
import com.ixtetec.ixtetec.logic.data.DepartmentData;
import com.ixtetec.ixtetec.logic.data.SchoolData;
import com.ixtetec.ixtetec.other.listener.AdapterListener;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.viewmodel.StudentAuthorizationViewModel;
import com.ixtetec.ixtetec.utils.AppUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.TextUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.DialogTips;
import com.ixtetec.ixtetec.view.IxtetecSingleTextRVFragment;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.widget.PopupWindowCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentAuthorizationFragment extends IxtetecViewModelFragment<FragmentStudentAuthorizationBinding, StudentAuthorizationViewModel> {

    /**
     * Read from the isForce argument in init and returned by handleBackPress. It is cleared only
     * by a non-null authorization result, just before that result calls goBack.
     */
    private boolean mIsForce;// 绑定后才可退出
    /**
     * Holds the code dialog that is currently open, so that opening it again dismisses the earlier
     * one first. Cancel and confirm reset it to null.
     */
    private Dialog mStudentId4Dialog = null;// 学生验证码输入框

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_student_authorization;
    }

    @Override
    public void onInit() {
        initObserver();
        init();
    }

    private void initObserver() {
        mViewModel.schoolsLiveData.observe(getViewLifecycleOwner(), schoolData -> {
            // School names are shown in the order of schoolData. The cast on the next line throws
            // ClassCastException unless the collected list is an ArrayList.
            List<String> schools = Stream.of(schoolData).map(SchoolData::getSchool).collect(Collectors.toList());
            String title = getString(R.string.student_authorization_school);
            // The picker title is the label with its final character removed. An empty label
            // string would make substring(0, -1) throw.
            IxtetecSingleTextRVFragment fragment = IxtetecSingleTextRVFragment.getInstance(title.substring(0, title.length() - 1), (ArrayList<String>) schools);
            fragment.setListener(model -> {
                fragment.goBack(false);
                // Campus, department and class are reset, on screen and in the view model, only
                // when a different school is chosen. Picking the same school again keeps them, and
                // a change never leaves an old campus or department id to be sent with the new
                // school.
                if (!mBinding.includeSchool.tvTextSelected.getText().toString().equals(model)) {
                    mBinding.includeSchoolArea.tvTextSelected.setText(null);
                    mBinding.includeSchoolFaculty.tvTextSelected.setText(null);
                    mBinding.includeSchoolClass.tvTextSelected.setText(null);
                    mViewModel.selectedCampus = null;
                    mViewModel.selectedDepartment = null;
                    mViewModel.selectedDepartmentClass = null;
                }
                mBinding.includeSchool.tvTextSelected.setText(model);
                // single() needs exactly one school with the chosen name. Two schools sharing a
                // name, or none, would fail here rather than pick one.
                mViewModel.selectedSchool = Stream.of(schoolData).filter(value -> value.getSchool().equals(model)).single();
            });
            AddFragment(R.id.actmain_fragments, fragment);
        });

        mViewModel.campusLiveData.observe(getViewLifecycleOwner(), schoolData -> {
            List<String> campuses = Stream.of(schoolData).map(SchoolData::getCampus).collect(Collectors.toList());
            String title = getString(R.string.student_authorization_school_campus);
            IxtetecSingleTextRVFragment fragment = IxtetecSingleTextRVFragment.getInstance(title.substring(0, title.length() - 1), (ArrayList<String>) campuses);
            fragment.setListener(model -> {
                fragment.goBack(false);
                // A new campus resets department and class but keeps the school, since the campus
                // list came from the selected school's id.
                if (!mBinding.includeSchoolArea.tvTextSelected.getText().toString().equals(model)) {
                    mBinding.includeSchoolFaculty.tvTextSelected.setText(null);
                    mBinding.includeSchoolClass.tvTextSelected.setText(null);
                    mViewModel.selectedDepartment = null;
                    mViewModel.selectedDepartmentClass = null;
                }
                mBinding.includeSchoolArea.tvTextSelected.setText(model);
                mViewModel.selectedCampus = Stream.of(schoolData).filter(value -> value.getCampus().equals(model)).single();
            });
            AddFragment(R.id.actmain_fragments, fragment);
        });

        mViewModel.departmentLiveData.observe(getViewLifecycleOwner(), departmentData -> {
            List<String> departments = Stream.of(departmentData).map(DepartmentData::getDepartment).collect(Collectors.toList());
            String title = getString(R.string.student_authorization_school_faculty);
            IxtetecSingleTextRVFragment fragment = IxtetecSingleTextRVFragment.getInstance(title.substring(0, title.length() - 1), (ArrayList<String>) departments);
            fragment.setListener(model -> {
                fragment.goBack(false);
                // A new department resets only the class, the one level beneath it.
                if (!mBinding.includeSchoolFaculty.tvTextSelected.getText().toString().equals(model)) {
                    mBinding.includeSchoolClass.tvTextSelected.setText(null);
                    mViewModel.selectedDepartmentClass = null;
                }
                mBinding.includeSchoolFaculty.tvTextSelected.setText(model);
                mViewModel.selectedDepartment = Stream.of(departmentData).filter(value -> value.getDepartment().equals(model)).single();
            });
            AddFragment(R.id.actmain_fragments, fragment);
        });

        mViewModel.departmentClassLiveData.observe(getViewLifecycleOwner(), departmentClassData -> {
            List<String> departmentClasses = Stream.of(departmentClassData).map(DepartmentClassData::getClazz).collect(Collectors.toList());
            String title = getString(R.string.student_authorization_school_class);
            IxtetecSingleTextRVFragment fragment = IxtetecSingleTextRVFragment.getInstance(title.substring(0, title.length() - 1), (ArrayList<String>) departmentClasses);
            fragment.setListener(model -> {
                fragment.goBack(false);
                // Class is the last level, so nothing further is cleared. The selection is still
                // resolved by name with single().
                mBinding.includeSchoolClass.tvTextSelected.setText(model);
                mViewModel.selectedDepartmentClass = Stream.of(departmentClassData).filter(value -> value.getClazz().equals(model)).single();
            });
            AddFragment(R.id.actmain_fragments, fragment);
        });

        mViewModel.authLiveData.observe(getViewLifecycleOwner(), studentData -> {
            // The loading indicator is closed for success and failure alike. A null studentData is
            // the failure case.
            Loading.Close();
            if (studentData != null) {
                Tips.Show(getContext(), "认证成功");
                // Clearing mIsForce before goBack stops handleBackPress from reporting true, so
                // this page can now be left.
                mIsForce = false;// 去除强迫绑定
                goBack(false);
            } else {
                DialogTips.ShowDialog(getActivity(), "认证失败", "认证不成功！请仔细检查您填写的信息，或与老师联系！", "确定", 0, null);
            }
        });

        // The view model can push plain tip strings, which appear in the same dialog as the local
        // "select first" warnings.
        mViewModel.dialogTipLiveData.observe(getViewLifecycleOwner(), this::showDialogTip);
    }

    /**
     * 页面初始化
     */
    private void init() {

        // The fragment cannot work without arguments: a missing Bundle throws AssertionError, and
        // a Bundle without isForce reads as false.
        if (getArguments() != null) {
            mIsForce = getArguments().getBoolean("isForce");// 是否非上完绑定不可
        } else {
            throw new AssertionError();
        }
        if (mIsForce) {
            mBinding.uiHead.hideBackBtn(true);// 强迫绑定不可关闭ui
        }

        mBinding.uiHead.setTitle(getString(R.string.student_authorization));
        // The right header item opens the logout confirmation. onClickItem does not check which
        // item was tapped.
        mBinding.uiHead.addRightItemWithTitle("退出登录", 1, R.color.blue);// 右侧退出按钮
        mBinding.uiHead.setOnClickButtonListener(new UIHead.OnClickButtonListener() {
            @Override
            public void onBack() {
                goBack(false);
            }

            @Override
            public void onClickItem(View v) {
                showLogoutDialog();
            }
        });
        mBinding.includeSchool.tvText.setText(R.string.student_authorization_school);// 选择学校
        mBinding.includeSchoolArea.tvText.setText(R.string.student_authorization_school_campus);// 选择校区
        mBinding.includeSchoolFaculty.tvText.setText(R.string.student_authorization_school_faculty);// 选择系部
        mBinding.includeSchoolClass.tvText.setText(R.string.student_authorization_school_class);// 选择班级

        mBinding.includeStudentName.tvText.setText(R.string.student_authorization_student_name);// 学生姓名
        mBinding.includeStudentNumber.tvText.setText(R.string.student_authorization_student_number);// 学生学号

        mBinding.tvStudentIdTitle.setText(R.string.student_authorization_student_id);// 学生验证码

        // 统一字段颜色和大小
        int color = getResources().getColor(R.color.black_text);

        // getTextSize returns pixels, which is why the lines below use COMPLEX_UNIT_PX. Name,
        // number and code then match the school label exactly, whatever unit the layout declared.
        float size = mBinding.includeSchool.tvText.getTextSize();

        mBinding.includeStudentName.etText.setTextColor(color);// 学生姓名
        mBinding.includeStudentNumber.etText.setTextColor(color);
        mBinding.tvStudentId.setTextColor(color);

        mBinding.includeStudentName.etText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mBinding.includeStudentNumber.etText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);// 学生学号
        mBinding.tvStudentId.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);// 学生验证码
        // Limits the code view to about four ems, matching the four-digit code the dialog
        // produces.
        mBinding.tvStudentId.setMaxEms(4);

        // 选择学校
        mBinding.includeSchool.getRoot().setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // Every picker request passes 0 and 20. Requests after this one also pass the ids
                // of all selected ancestors, each as a one-element string array.
                mViewModel.getSchools(getContext(), 0, 20);
            }
        });
        // 选择校区
        mBinding.includeSchoolArea.getRoot().setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // A campus list needs a school id, so the user is warned instead of sending a
                // request without one.
                if (mViewModel.selectedSchool == null) {
                    showDialogTip(getString(R.string.student_authorization_please_select_school_first));
                    return;
                }
                mViewModel.getSchoolCampus(getContext(), 0, 20, new String[]{String.valueOf(mViewModel.selectedSchool.getId())});
            }
        });
        // 选择系部
        mBinding.includeSchoolFaculty.getRoot().setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                if (mViewModel.selectedCampus == null) {
                    showDialogTip(getString(R.string.student_authorization_please_select_campus_first));
                    return;
                }
                // Only selectedCampus is checked. A campus can be set only after a school was
                // chosen, and a school change resets the campus, so selectedSchool is non-null
                // here.
                mViewModel.getSchoolDepartments(getContext(), 0, 20, new String[]{String.valueOf(mViewModel.selectedSchool.getId())}, new String[]{String.valueOf(mViewModel.selectedCampus.getId())});
            }
        });
        // 选择班级
        mBinding.includeSchoolClass.getRoot().setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // The same chain of checks applies: a department implies that both a campus and a
                // school are set, so all three ids can be read.
                if (mViewModel.selectedDepartment == null) {
                    showDialogTip(getString(R.string.student_authorization_please_select_department_first));
                    return;
                }
                mViewModel.getSchoolDepartmentClass(getContext(), 0, 20, new String[]{String.valueOf(mViewModel.selectedSchool.getId())}, new String[]{String.valueOf(mViewModel.selectedCampus.getId())}, new String[]{String.valueOf(mViewModel.selectedDepartment.getId())});
            }
        });

        // 输入学生验证码
        mBinding.tvStudentId.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                showEditCodeDialog();
            }
        });
        // 开始认证
        mBinding.btAuthorization.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // Name and number are passed as typed. The code is whatever the dialog's confirm
                // last wrote into tvStudentId.
                mViewModel.authorization(getActivity(), mBinding.includeStudentName.etText.getText().toString(), mBinding.includeStudentNumber.etText.getText().toString(), mBinding.tvStudentId.getText().toString());
            }
        });
    }

    /**
     * Builds a full-width, wrap-height popup from the given strings and shows it at the bottom of
     * the activity's decor view. A tap dismisses it before forwarding the value, and a null
     * listener just dismisses.
     */
    private void showBottomPopupWindow(List<String> data, AdapterListener<String> listener) {
        PopupWindowCustom popupWindowBottomList = new PopupWindowCustom.Builder(mContext
        ).setStrings(data
        ).setWidth(RelativeLayout.LayoutParams.MATCH_PARENT
        ).setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT
        ).setAnimStyle(R.style.popup_bottom_anim
        ).build
                ();
        popupWindowBottomList.showBottom(getActivity().getWindow().getDecorView());
        popupWindowBottomList.setListItemOnClickListener((value) -> {
            popupWindowBottomList.dismiss();
            if (listener != null)
                listener.itemOnClick(value);
        });
    }


    /**
     * 显示提示框
     */
    private void showDialogTip(String tip) {
        // Shared by the picker guards and the view model's dialogTipLiveData. The title is fixed
        // and only the message varies.
        DialogTips.ShowDialog(mContext, "提示", tip, 0, null);
    }

    private void showLogoutDialog() {
        // The dialog is not cancelable, so only its two buttons can close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        View v = View.inflate(getActivity(), R.layout.activity_global_dialog, null);
        LinearLayout ll_action1 = v.findViewById(R.id.ll_action_1);
        LinearLayout ll_action2 = v.findViewById(R.id.ll_action_2);
        TextView tv_action1 = v.findViewById(R.id.tv_action_1);
        TextView tv_action2 = v.findViewById(R.id.tv_action_2);
        TextView dialog_title = v.findViewById(R.id.dialog_title);
        TextView dialog_content = v.findViewById(R.id.dialog_content);

        dialog_title.setText("退出登录");
        dialog_content.setText("确定退出登录？");
        tv_action1.setText("确定");
        tv_action2.setText("取消");

        builder.setView(v);
        final AlertDialog dialog = builder.create();

        ll_action1.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
                // Confirm dismisses first, then runs AppUtils.initQuit, then clears the static
                // showing flag, just as goBack does.
                AppUtils.initQuit(getActivity());
                MainActivity.sStudentAuthFragmentIsShowing = false;
            }
        });
        ll_action2.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shows a non-cancelable dialog of four single-character fields. index[0] tracks the active
     * field: typing moves focus forward, and delete in an empty field moves back. Confirm joins
     * the four texts into tvStudentId.
     */
    private void showEditCodeDialog() {
        //加载对话框布局
        View dialogCustomView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_edit_code_four, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

        dialogBuilder.setView(dialogCustomView);
        AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        EditText mViewEditText1 = dialogCustomView.findViewById(R.id.edit_1);
        EditText mViewEditText2 = dialogCustomView.findViewById(R.id.edit_2);
        EditText mViewEditText3 = dialogCustomView.findViewById(R.id.edit_3);
        EditText mViewEditText4 = dialogCustomView.findViewById(R.id.edit_4);

        TextView mViewTitle = dialogCustomView.findViewById(R.id.dialog_confirm_title);
        TextView mViewCancel = dialogCustomView.findViewById(R.id.dialogbottom_cancel);
        TextView mViewConfrim = dialogCustomView.findViewById(R.id.dialogbottom_confirm);

        // A one-element array gives the watcher, key listener and focus listener a single shared,
        // mutable position while the lambdas capture an effectively final reference.
        int[] index = new int[]{0};
        // Maps positions 0 to 3 to the four fields, so the listeners can move focus by number.
        Map<Integer, EditText> map = new HashMap<>();
        map.put(0, mViewEditText1);
        map.put(1, mViewEditText2);
        map.put(2, mViewEditText3);
        map.put(3, mViewEditText4);

        //confirm stays disabled until all four digits are entered
        mViewConfrim.setTextColor(getResources().getColor(R.color.ixtetec_main_gray));
        // Confirm starts grey and disabled. The watcher turns it on only when TextUtil.isEmpty
        // reports false for all four texts.
        mViewConfrim.setEnabled(false);
        TextWatcher mPriceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change to any field, including the clearing done by the delete
                // key, so the confirm state is re-evaluated after each edit.
                if (!TextUtil.isEmpty(mViewEditText1.getText().toString(), mViewEditText2.getText().toString(), mViewEditText3.getText().toString(), mViewEditText4.getText().toString())) {
                    mViewConfrim.setTextColor(getResources().getColor(R.color.ixtetec_text_drak));
                    mViewConfrim.setEnabled(true);
                } else {
                    mViewConfrim.setTextColor(getResources().getColor(R.color.ixtetec_main_gray));
                    mViewConfrim.setEnabled(false);
                }

                // An empty result means a character was removed, so focus stays put. This also
                // covers the programmatic setText("") in the key listener, which keeps index[0]
                // from jumping forward again.
                if (String.valueOf(s).equals("")) {
                    //delete text
                    return;
                }
                // At the last field there is nowhere to advance, so index[0] stays at 3 and focus
                // remains.
                if (index[0] == 3) {
                    EditText mCurEditText = map.get(index[0]);
                    return;
                }
                // Advances from the tracked position, not from the field that fired. For example,
                // a digit typed at index 1 moves index[0] to 2, and the third field takes focus
                // with its cursor at the end.
                index[0]++;
                EditText mCurEditText = map.get(index[0]);

                mCurEditText.setSelection(mCurEditText.getText().length());
                mCurEditText.requestFocus();
            }
        };
        View.OnKeyListener keyListenser = (v, keyCode, event) -> {
            int action = event.getAction();
            //delete key code
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // Acts only on ACTION_DOWN, so one press steps back once. For example, delete in
                // the empty third field (index 2) sets index[0] to 1, clears the second field and
                // focuses it. Returning true consumes the key.
                if (action == KeyEvent.ACTION_DOWN) {
                    EditText mCurEditText = map.get(index[0]);
                    if (mCurEditText.getText().length() <= 0 && index[0] > 0) {
                        index[0]--;
                        EditText mNewEditText = map.get(index[0]);
                        mNewEditText.setText("");
                        mNewEditText.setSelection(mNewEditText.getText().length());
                        mNewEditText.requestFocus();
                        return true;
                    }
                }
            }
            // In every other case, such as a non-empty field, the first field, or key up, the key
            // falls through so the EditText deletes normally.
            return false;
        };
        // Keeps index[0] in step with the field that fired. hasFocus is not checked, so losing
        // focus also sets it. Unknown ids leave it unchanged.
        View.OnFocusChangeListener mPriceFocusListener = (v, hasFocus) -> {
            switch (v.getId()) {
                case R.id.edit_1:
                    index[0] = 0;
                    break;
                case R.id.edit_2:
                    index[0] = 1;
                    break;
                case R.id.edit_3:
                    index[0] = 2;
                    break;
                case R.id.edit_4:
                    index[0] = 3;
                    break;
                default:
                    break;
            }
        };
        mViewEditText1.addTextChangedListener(mPriceTextWatcher);
        mViewEditText1.setOnFocusChangeListener(mPriceFocusListener);
        mViewEditText1.setOnKeyListener(keyListenser);
        mViewEditText2.addTextChangedListener(mPriceTextWatcher);
        mViewEditText2.setOnFocusChangeListener(mPriceFocusListener);
        mViewEditText2.setOnKeyListener(keyListenser);
        mViewEditText3.addTextChangedListener(mPriceTextWatcher);
        mViewEditText3.setOnFocusChangeListener(mPriceFocusListener);
        mViewEditText3.setOnKeyListener(keyListenser);
        mViewEditText4.addTextChangedListener(mPriceTextWatcher);
        mViewEditText4.setOnFocusChangeListener(mPriceFocusListener);
        mViewEditText4.setOnKeyListener(keyListenser);

        mViewTitle.setText(getResources().getString(R.string.student_authorization_student_id));
        //set cursor at the end of the first digit
        mViewEditText1.setSelection(mViewEditText1.getText().length());
        // request focus and set soft input
        mViewEditText1.setFocusableInTouchMode(true);
        mViewEditText1.requestFocus();
        // Asks for the soft keyboard to be shown with the dialog, so the focused first field can
        // be typed into at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        //Cancel button
        mViewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Cancel drops the stored reference before dismissing, so the next open has
                // nothing to dismiss, and tvStudentId keeps its earlier value.
                mStudentId4Dialog = null;
                dialog.dismiss();
            }
        });
        //mViewConfirm button listener
        IxtetecOnMultiClickListener mPriceConfirmListener = new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mStudentId4Dialog = null;
                dialog.dismiss();
                //set student id code
                String mItemPrice = mViewEditText1.getText().toString()
                        + mViewEditText2.getText().toString()
                        + mViewEditText3.getText().toString()
                        + mViewEditText4.getText().toString();
                mBinding.tvStudentId.setText(mItemPrice);
            }
        };
        mViewConfrim.setOnClickListener(mPriceConfirmListener);
        // dialog show
        if (mStudentId4Dialog != null) {
            mStudentId4Dialog.dismiss();
            mStudentId4Dialog = null;
        }
        mStudentId4Dialog = dialog;
        mStudentId4Dialog.show();
    }

    @Override
    public boolean handleBackPress() {
        // Reports mIsForce to the base class's back handling, so it stays true until verification
        // succeeds.
        return mIsForce;
    }

    @Override
    public void goBack(boolean toRoot) {
        super.goBack(toRoot);
        // The static flag in MainActivity is cleared on every exit path that goes through goBack,
        // whether or not toRoot is set.
        MainActivity.sStudentAuthFragmentIsShowing = false;
    }
}
