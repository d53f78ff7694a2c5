/*
 * Colour helpers: blending two ARGB colours by a fraction, a gradient across several colours, and
 * a state list for pressed, selected, enabled and disabled views. Blends work per channel, alpha
 * included, and truncate to int.
 */
package com.ixtetec.ixtetec.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;

public class ColorUtils {
	private static final String TAG = "=======ColorUtils";
	/**
	 * Progress is clamped to 0..1 first; e.g. halfway between alpha 0 and 255 gives 127.5,
	 * truncated to 127.
	 */
	public static int GetCurrentColor(float currentProgress, int color1, int color2) {
		if (currentProgress < 0) {
			currentProgress = 0;
		}
		if (currentProgress > 1) {
			currentProgress = 1;
		}

		// 获取alpha、green、red、blue的颜色
		int al1 = Color.alpha(color1);
		int r1 = Color.red(color1);
		int g1 = Color.green(color1);
		int b1 = Color.blue(color1);
		int al2 = Color.alpha(color2);
		int r2 = Color.red(color2);
		int g2 = Color.green(color2);
		int b2 = Color.blue(color2);
		int al3 = (int) (al1 + (al2 - al1) * currentProgress);
		int r3  = (int) (r1 + (r2 - r1) * currentProgress);
		int g3  = (int) (g1 + (g2 - g1) * currentProgress);
		int b3  = (int) (b1 + (b2 - b1) * currentProgress);
		return Color.argb(al3, r3, g3, b3);
	}
	
    public static ColorStateList CreateColorStateList(int NormalColor, int PressedColor, int SelectedColor, int UnableColor)
    {
		// ColorStateList takes the first matching entry, so pressed wins over everything. The
		// not-enabled entry is reached only when the view is not enabled. The empty last entry
		// catches the rest.
		int[] colors = new int[] { PressedColor, SelectedColor, NormalColor, UnableColor, NormalColor };
		// The inner arrays sized here are all replaced below. State 1 needs both selected and
		// enabled, so a selected but disabled view takes UnableColor.
		int[][] states = new int[5][2];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] { android.R.attr.state_selected, android.R.attr.state_enabled };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { -android.R.attr.state_enabled };
		states[4] = new int[] { };
		
		return new ColorStateList(states, colors);
    }
    
    /**
     * 根据颜色组获得目标颜色
     * @param colors 颜色组
     * @param pro 进度0-1
     * @return
     */
    public static int getCurColor(int[] colors,float pro){
    	// Null or empty input gives white, and a single colour is returned as it is.
    	if(colors==null||colors.length<1){
    		return Color.WHITE;
    	} else if(colors.length<2){
    		return colors[0];
    	}
		// Progress becomes a whole percent, and each of the n-1 segments spans 100/(n-1). E.g.
		// three colours at 0.75 give progress 75, idx 50, idxb 1 and dis 25, which is halfway from
		// colors[1] to colors[2].
		int progress = Math.max(0,Math.min((int)(pro*100),100)); // 0 - 100
		float idx = 100f/(colors.length-1);
		int idxb = (int)(progress/idx);
		// At 100 percent idxb would be the last index, with no next colour. Clamping makes dis
		// equal idx, which gives exactly the last colour.
		idxb = Math.min(idxb, colors.length-2);
		int idxe = idxb+1;
		float dis = progress-idxb*idx;

		int al1 = Color.alpha(colors[idxb]);
		int r1  = Color.red(colors[idxb]);
		int g1  = Color.green(colors[idxb]);
		int b1  = Color.blue(colors[idxb]);
		int al2 = Color.alpha(colors[idxe]);
		int r2  = Color.red(colors[idxe]);
		int g2  = Color.green(colors[idxe]);
		int b2  = Color.blue(colors[idxe]);
		int al3 = (int) (al1 + (al2 - al1) * dis/idx);
		int r3  = (int) (r1 + (r2 - r1) * dis/idx);
		int g3  = (int) (g1 + (g2 - g1) * dis/idx);
		int b3  = (int) (b1 + (b2 - b1) * dis/idx);
		return Color.argb(al3, r3, g3, b3);
    }
}
