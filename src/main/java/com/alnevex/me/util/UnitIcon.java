/*
 * Reapplies a stored set of UnitSpannable settings to a TextView's current text and writes the
 * styled result back; the static helpers build a setting or an instance that only sets the size to
 * ICON_SIZE.
 */
package com.alnevex.me.util;

import android.widget.TextView;

public class UnitIcon {

    public static final int ICON_SIZE = 50;

    private UnitSpannable.Setting[] settings;

    public void setSetting(UnitSpannable.Setting... settings) {
        this.settings = settings;
    }

    public UnitIcon icon(TextView textView) {
        // Returns this for chaining even when the view or settings are missing; settings are
        // applied in array order.
        if (textView == null || settings == null) return this;
        CharSequence charSequence = textView.getText();
        UnitSpannable unitSpannable = new UnitSpannable(charSequence);
        for (int i = 0; i < settings.length; i++) {
            unitSpannable.setSetting(settings[i]);
        }
        textView.setText(unitSpannable.get());
        return this;
    }

    public static UnitSpannable.Setting getSizeSetting() {
        return new UnitSpannable.Setting().size(UnitIcon.ICON_SIZE);
    }

    public static UnitIcon getSizeIcon() {
        UnitIcon unitIcon = new UnitIcon();
        unitIcon.setSetting(new UnitSpannable.Setting().size(UnitIcon.ICON_SIZE));

        return unitIcon;
    }
}
