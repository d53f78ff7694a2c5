/*
 * Renders text into a one-bit glyph format. CreateTTFBitmap draws each character in its own square
 * cell, with the cells stacked vertically, and records each glyph's width.
 * TTFBitmapToWristStrapData turns those cells into packed bit arrays plus optional size bytes. The
 * refSize list filled by the first call is the width list the second call expects, and the bitmap
 * width serves as the cell size.
 */
package com.ixtetec.ixtetec.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;

import java.util.ArrayList;

public class TTFUtils {
	/**
	 * refSize must start empty, because drawing reads widths from index 0. For example, size 16
	 * with "ab" gives a 16x32 bitmap. Empty content gives height 0, which Bitmap.createBitmap
	 * rejects with an exception.
	 */
	public static Bitmap CreateTTFBitmap(Typeface font, String content, int size, ArrayList<Integer> refSize) {
		Paint pt = new Paint();
		pt.setColor(Color.RED);
		pt.setTextAlign(Align.CENTER);
		pt.setTextSize(size);

		if (font != null) {
			pt.setTypeface(font);
		}

		FontMetrics fm = pt.getFontMetrics();
		float top = fm.top;
		float bottom = fm.bottom;

		int bitmapSize = 0;
		for (int i = 0; i < content.length(); i ++) {
			int width = (int) Math.ceil(pt.measureText(content.substring(i, i + 1), 0, 1));
			width = width > size ? size : width;

			bitmapSize += size;
			refSize.add(width);
		}

		Bitmap image = Bitmap.createBitmap(size,
				bitmapSize, Config.ARGB_8888);
		Canvas canvas = new Canvas(image);

		int begin = 0;
		for (int i = 0; i < content.length(); i ++) {
			int l = refSize.get(i);
			// With centre alignment, x = width/2 puts the glyph's left edge at 0. The baseline
			// offset centres the span from top to bottom inside the cell: for example, size 16,
			// top -15 and bottom 4 give y = 8 + 7.5 - 2 = 13.5.
			canvas.drawText(content.substring(i, i + 1), l / 2,
					begin + size / 2- top/2 - bottom/2, pt);
			begin += size;
		}

		return image;
	}

	public static byte[][] TTFBitmapToWristStrapData(Bitmap bm, ArrayList<Integer> refSize, byte[] shSizeArray) {
		if (bm == null || refSize == null) return null;

		int sizeO = bm.getWidth();
		byte[][] data = new byte[refSize.size()][];

		for (int k = 0; k < refSize.size(); k ++) {
			int sizeI = refSize.get(k);
			byte[] result = new byte[(int) Math.ceil((sizeO * sizeI) / 8.0f)];
			data[k] = result;

			int hb = k * sizeO;
			int he = hb + sizeO;
			for (int i = hb; i < he; i++) {
				for (int j = 0; j < sizeI; j++) {
					// Shifting the ARGB pixel right by 24 leaves only the alpha, so any pixel that
					// is not fully transparent sets its bit.
					int grey = bm.getPixel(j, i) >> 24;
					// Bits run row by row, least significant bit first. For example, cell size 16
					// and width 10 give 160 bits packed into 20 bytes.
					int pos = (i - hb) * sizeI + j;
					if (pos % 8 == 0) {
						result[pos / 8] = 0;
					}

					if (grey != 0) {
						result[pos / 8] |= (1 << (pos % 8));
					}
				}
			}
		}

		if (shSizeArray != null && refSize.size() == shSizeArray.length) {
			for (int k = 0; k < refSize.size(); k ++) {
				int sizeI = refSize.get(k);
				// The width goes in the high nibble and the cell size in the low nibble, each
				// masked to four bits. Width 10 with size 12 gives 0xAC, while a value of 16
				// becomes 0.
				shSizeArray[k] = (byte)(((sizeI & 0xf) << 4) | (sizeO & 0xf));
			}
		}

		return data;
	}
}
