/*
 * Static bitmap helpers with no shared state: decoding local files (optionally rotated by EXIF
 * orientation), reading sizes without decoding, downsampled decodes and square thumbnails, and
 * resolving a gallery result to a path. Transform helpers scale, clip and blur; the blur
 * downsizes, runs a separable box blur three times, then scales back up. View helpers render a
 * laid-out view, laying it out at screen width first if needed, or a scroll view's full content
 * into a bitmap. Most methods return null or their input unchanged on null or invalid arguments.
 */
package com.ixtetec.ixtetec.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * 图片工具: 本地图片解码 (按 EXIF 方向旋正), 缩略图, 压缩, 裁剪, 模糊, 视图截图.
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    // region 本地图片
    /** 解码本地图片并按 EXIF 方向旋正; 失败返回 null **/
    public static Bitmap getLocalBitmap(String path) {
        Bitmap bitmap = getLocalBitmapNotRotation(path);
        if (bitmap == null) {
            return null;
        }
        // Rotation is only applied when EXIF says so, so an unrotated image comes back as the
        // decoded instance itself.
        int degree = getRotation(path);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For example a 4000x3000 photo tagged ROTATE_90 comes back as 3000x4000; filtering
        // smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 按原样解码本地图片; 失败返回 null **/
    public static Bitmap getLocalBitmapNotRotation(String path) {
        if (path == null || path.equals("")) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** 图片原始宽高 (不解码像素) **/
    public static Size getLocalBitmapBound(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed bounds read leaves the out sizes negative, so they are clamped and an
        // unreadable file yields 0x0.
        return new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** 图片缩略图 (列表用) **/
    public static Bitmap getLocalBitmapThumb(Context context, String path) {
        // A 120dp square: ConpressBitmap brings the width down to that size first, then
        // extractThumbnail centre-crops to a square of the same side.
        int size = DisplayUtils.dip2px(120);
        Bitmap bitmap = ConpressBitmap(path, size);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, size, size);
    }

    /** 视频首帧缩略图 **/
    public static Bitmap getLocalVideoBitmapThumb(Context context, String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** 解码并缩放到宽度 width (不放大); 失败返回 null **/
    public static Bitmap ConpressBitmap(String path, int width) {
        // Two decodes: the first reads only the bounds to pick a sample size, and the second
        // decodes the pixels at that size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the halved width still reaches the target, e.g. width 4000 and
        // target 360: 2000, 1000 and 500 qualify, 250 does not, so the sample is 8 and about 500
        // pixels are decoded.
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A non-positive width means no target, and an image already no wider than the target is
        // returned as decoded, so nothing is enlarged.
        if (bitmap == null || width <= 0 || bitmap.getWidth() <= width) {
            return bitmap;
        }
        // Keeps the aspect ratio with integer division, e.g. 500x375 to width 360 gives 360x270;
        // at least 1 so a very wide image still has a height.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 相册返回的 Intent 对应的本地路径 **/
    public static String getPhotoPath(Context context, Intent data) {
        // A null intent or one without a URI gives null; file URIs carry the path directly, and
        // every other scheme is handed to ContentUtil.getPath.
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return ContentUtil.getPath(context, uri);
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; mirrored or transposed orientations and
     * a failed read all give 0.
     */
    private static int getRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "read exif fail: " + path, e);
            return 0;
        }
    }
    // endregion

    // region 变换
    public static Bitmap createBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Invalid target sizes return the input unchanged rather than failing.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 裁剪, rect 超出图片的部分被截掉 **/
    public static Bitmap clipBitmap(Bitmap bitmap, Rect rect) {
        if (bitmap == null) {
            return null;
        }
        // Works on a copy so the caller's Rect is not altered by intersect, e.g. (-10,-10,50,50)
        // on a 100x100 image becomes (0,0,50,50); with no overlap the original bitmap is returned.
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** 毛玻璃: 缩小后做三次盒式模糊 **/
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Blurring at one eighth size keeps the per-pixel loops cheap, and scaling back up smooths
        // further; the mutable ARGB_8888 copy allows setPixels and fixes the pixel layout.
        int w = Math.max(1, bitmap.getWidth() / 8);
        int h = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // Three passes of a radius-3 box, a 7-pixel window, approximate a Gaussian blur.
        for (int i = 0; i < 3; i++) {
            pixels = boxBlur(pixels, w, h, 3);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * Separable blur: a horizontal pass into tmp, then a vertical pass from tmp into out; src is
     * left untouched and a new array is returned.
     */
    private static int[] boxBlur(int[] src, int w, int h, int r) {
        int[] tmp = new int[src.length];
        int[] out = new int[src.length];
        // 横向
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                tmp[y * w + x] = average(src, w, h, x, y, r, true);
            }
        }
        // 纵向
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = average(tmp, w, h, x, y, r, false);
            }
        }
        return out;
    }

    /**
     * Averages each channel over 2r+1 samples along one axis, clamping indices at the borders so
     * edge pixels repeat, e.g. r = 3 at x = 0 reads columns 0,0,0,0,1,2,3; n is therefore always
     * 2r+1.
     */
    private static int average(int[] px, int w, int h, int x, int y, int r, boolean horizontal) {
        int a = 0, red = 0, g = 0, b = 0, n = 0;
        for (int k = -r; k <= r; k++) {
            int xx = horizontal ? Math.min(w - 1, Math.max(0, x + k)) : x;
            int yy = horizontal ? y : Math.min(h - 1, Math.max(0, y + k));
            int c = px[yy * w + xx];
            // The unsigned shift keeps alpha from sign-extending; each average stays within 0-255,
            // so the repacked channels do not overlap.
            a += (c >>> 24) & 0xff;
            red += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
            n++;
        }
        return ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
    }
    // endregion

    // region 视图截图
    /** 按视图当前大小绘制 **/
    public static Bitmap createViewBitmap(View view) {
        // Uses the view's current size, so the view must already be laid out with non-zero width
        // and height for the bitmap to be created.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /** 视图转图片 (未布局时先按屏幕宽度测量布局) **/
    public static Bitmap viewConversionBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // An exact screen-width constraint with an unspecified height lets the view take its
            // natural height before layout.
            view.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.screenWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return createViewBitmap(view);
    }

    /** 长图: 滚动视图的全部内容 (底色 bgColor), 顶部盖上 head **/
    public static Bitmap getScrollViewBitmap(ViewGroup scrollView, Bitmap head, int bgColor) {
        // Content height is taken as the sum of the children's heights, enlarged to the head's
        // height if that is taller.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        if (head != null) {
            height = Math.max(height, head.getHeight());
        }
        // At least 1 pixel high so an empty scroll view still yields a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        int scrollX = scrollView.getScrollX();
        int scrollY = scrollView.getScrollY();
        // The scroll offset is applied as a translation only while drawing the view; save and
        // restore keep it from shifting the head drawn afterwards.
        canvas.save();
        canvas.translate(scrollX, scrollY);
        scrollView.draw(canvas);
        canvas.restore();
        if (head != null) {
            // The head is painted last, so it covers the top of the content.
            canvas.drawBitmap(head, 0, 0, null);
        }
        return bitmap;
    }
    // endregion
}
