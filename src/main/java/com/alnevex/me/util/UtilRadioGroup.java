/*
 * Reads and sets a RadioGroup's checked button by child index or by label, matching the checked id
 * against the group's direct children.
 */
package com.alnevex.me.util;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class UtilRadioGroup {
    /**
     * Returns the checked button's child index, or -1 when nothing is checked or when the checked
     * id belongs to no direct child.
     */
    public  static int getPosition(RadioGroup radioGroup) {
        int check = radioGroup.getCheckedRadioButtonId();
        if (check != -1) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View vi = radioGroup.getChildAt(i);
                if (check == vi.getId()) {
                    return i;
                }
            }
            return -1;
        }
        return check;
    }

    /**
     * Returns an empty string when nothing is checked or no direct child matches.
     */
    public  static String getText(RadioGroup radioGroup) {
        int check = radioGroup.getCheckedRadioButtonId();
        if (check != -1) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View vi = radioGroup.getChildAt(i);
                if (check == vi.getId()) {
                    return ((RadioButton) vi).getText().toString();
                }
            }
        }
        return "";
    }

    /**
     * An out-of-range position makes getChildAt return null, so nothing happens. The children must
     * be RadioButtons for the cast to succeed.
     */
    public static void check(RadioGroup radioGroup,int position) {
        if (radioGroup == null) {
            return;
        }
        RadioButton childAt = (RadioButton) radioGroup.getChildAt(position);
        if (childAt != null) {
            childAt.setChecked(true);
        }
    }

    /**
     * Every child whose text equals text is checked and made visible. RadioGroup keeps only one
     * button checked, so with duplicate labels the last match stays checked.
     */
    public static void check(RadioGroup radioGroup, String text){
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if (radioButton.getText().equals(text)) {
                radioButton.setChecked(true);
                radioButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
