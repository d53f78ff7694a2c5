/*
 * Draws a circular gauge as an Android View: a round-capped track arc, tick marks, percent or
 * custom labels, a two-tone pointer, optional icons and a caption, all laid around one center
 * along a sweep set by startAngle and allAngle. onMeasure derives every radius and length from the
 * smaller of the measured width and height. onDraw then turns the canvas 90 degrees and paints a
 * static pass followed by a progress-dependent pass, so later elements sit on top. Every element
 * maps an angle and radius to a point through getPointFromAngleAndRadius and shares one Paint, so
 * most steps set the style, color and width they need first. Public setters store values and call
 * invalidate, except the draw-enable toggles and setProgressTv.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.ixtetec.ixtetec.utils.ColorUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;

public class IxtetecInstrumentView extends View{
	
	
	/**
	 * Measured size, refreshed by initValues on each measure pass; drawing uses only the center
	 * and radii derived from it.
	 */
	private int viewWidth;

	//视图高度
	private int viewHeight;

	//Pait
	private Paint mPaint;
	
	//内容宽度
	private int contentWidth;
	
	//背景圆环颜色
	private int color_outcircle=Color.parseColor("#DEDEDE");
	
	//icon外接的圆环的颜色
	private int color_bg_outcircle=Color.parseColor("#2690F8");
	
	//icon 的颜色
	private int color_bg_incircle=Color.parseColor("#58ADE4");
	
	//圆弧的颜色
	private int color_progress=Color.parseColor("#87CEEB");
	
	//指针中心圆的颜色
	private int color_smart_circle=Color.parseColor("#C2B9B0");
	
	//指针左侧的颜色
	private int color_indicator_left=Color.parseColor("#E1DCD6");
	
	//指针右侧的颜色
	private int color_indicator_right=Color.parseColor("#F4EFE9");
	
	/**
	 * Gradient stops for progress. When non-empty, the track arc is painted with a sweep gradient
	 * of these colors and progress shows as a single dot; when empty or null, progress is a solid
	 * round-capped arc.
	 */
	private int [] color_progresss = new int[0];
	
	//当前的进度
	private float progress=0;
	
	//外表盘的宽度
	private int outCircleWidth=1;
	
	//外圆半径
	private int outCircleRadius=0;
	
	//内圆半径
	private int inCircleRedius=0;
	
	//内外圆距离
	private int outAndInDistance=0;
	
	//里圆的宽度
	private int inCircleWidth=DisplayUtils.dip2px(10);
	
	//刻度距离内圆距离 = 内圆宽度
	private int dialOutCircleDistance=0;
	
	/**
	 * View center as {x, y}, half the measured width and height; every angle-to-point conversion
	 * is relative to it.
	 */
	private int [] centerPoint = new int [2];
	
	//是否显示圆弧(默认显示，，否则闲置)
	private boolean isShowCircle=true;
	
	//盖子图标
	private Bitmap bitmap=null;
	/**
	 * Target drawn height of the progress icon in pixels; zero or less keeps the bitmap's own
	 * height.
	 */
	private int bitmapH=0;
	
	//盖子图标
	private Bitmap bitmap1=null;
	/**
	 * Same as bitmapH, for the icon placed at bitmapPro1 outside the tick ring.
	 */
	private int bitmapH1=0;
	//盖子进度
	private float bitmapPro1=0;
	
	//刻度数量
	private int dialCount=0;
	//单位长度 每多少个对个计数长
	private int dialPer=5;
	//计数长度
	private int dialLongLength=0;
	//记数短长度
	private int dialShortLength=0;
	//刻度画笔宽度
	private int dialWidth=1;
	//刻度圆半径
	private int dialRadius=0;
	
	/**
	 * Radius of the progress dot used when color_progresss is set; init replaces the initial 20
	 * with 6 dp in pixels.
	 */
	private int socktwidth=20;
	
	/**
	 * Tick color stops, sampled by tick position through ColorUtils.getCurColor; a result of -1
	 * leaves the paint color as it was.
	 */
	private int [] dialColors = new int[0];
	
	//起始角度 顺时针
	private int startAngle=0;
	//所占角度
	private int allAngle=0;
	
	//文字个数
	private int figureCount=6;
	
	//是否画指针
	private boolean bDrawIndicator = false;
	//是否画出外圆
	private boolean bDrawOutCircle = false;
	//是否画出背景
	private boolean bDrawBg = false;
	//是否画出文字
	private boolean bDrawFigure = false;
	//是否画出刻度
	private boolean bDrawDial = true;
	//进度下方的字（例如：已启用）
	private String sProgressTv = "";
	
	//刻度线上的数字
	private String [] texts = new String[0];
	//刻度文字
	private float textSize = 8;
	/**
	 * Per-label sizes in sp, used only when the length equals texts.length; otherwise every label
	 * uses textSize.
	 */
	private float []textSizes = new float[0];
	/**
	 * Label color for drawTexts; the default -1 is opaque white as an Android color int.
	 */
	private int textColor = -1;
	/**
	 * Per-label colors, used only when the length equals texts.length.
	 */
	private int []textColors = new int[0];

	/**
	 * All constructors end here; the derived geometry stays at its initial values until onMeasure
	 * runs.
	 */
	public IxtetecInstrumentView(Context context,AttributeSet attributeSet,int defStyle) {
		
		super(context, attributeSet, defStyle);
		init();
		
	}
	
	public IxtetecInstrumentView(Context context) {
		this(context,null);
	}

	public IxtetecInstrumentView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	/**
	 * This one Paint is reused by nearly every draw step, so its style, color, width and shader
	 * carry over from one step to the next unless reset.
	 */
	private void init() {
		mPaint=new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		socktwidth = DisplayUtils.dip2px(6);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// super.onMeasure records the measured size first, which initValues reads.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		initValues();
		
	}
	
	/**
	 * Example with a 530-pixel square and inCircleWidth 20: outCircleRadius 264, gap 20,
	 * inCircleRedius 264-20-10=234, long tick 16, short tick 8, dialRadius 214. Only a measure
	 * pass reruns this, so setters alone do not move the derived radii.
	 */
	private void initValues() {
		
		viewWidth=getMeasuredWidth();
		viewHeight=getMeasuredHeight();
		
		// The gauge fits a square of the smaller side, leaving space along the longer axis.
		contentWidth=viewWidth>viewHeight?viewHeight:viewWidth;
		
		//外圆半径(去掉外圆的宽度，预留位置);
		outCircleRadius=contentWidth/2-outCircleWidth;
		
		//外圆与内圆的距离
		outAndInDistance=(int)(contentWidth/26.5);
		
		// inCircleWidth starts at 10 dp, so this fallback applies only after it is set to 0.
		inCircleWidth=inCircleWidth==0?contentWidth/25:inCircleWidth;
		
		//中心点
		centerPoint[0]=viewWidth/2;
		// The angles below treat 0 as unset, so an explicit start angle of 0 becomes 60; dialCount
		// and dialPer are reset to 50 and 5 on every pass.
		centerPoint[1]=viewHeight/2;
		
		//内圆的半径 
		inCircleRedius=outCircleRadius-outAndInDistance-inCircleWidth/2;

		
		
		//起始角度
		startAngle=startAngle==0?60:startAngle;
		//总共角度
		allAngle=allAngle==0?240:allAngle;
		//刻度离内圆距离
		dialOutCircleDistance=inCircleWidth;
		//刻度数量
		dialCount=50;
		//每隔多少个刻度长线
		dialPer=5;
		// Zero means unset; once derived here, the tick lengths keep their values on later passes
		// even if inCircleWidth changes.
		dialLongLength=dialLongLength==0?(int)(inCircleWidth/1.2):dialLongLength;
		dialShortLength=dialShortLength==0?(int)(dialLongLength/1.8):dialShortLength;
		//刻度半径
		dialRadius=inCircleRedius-inCircleWidth;
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Turns the canvas 90 degrees clockwise about the center, so angle 0 points straight down
		// on screen. With start 60 and sweep 240 the gauge runs from lower left over the top to
		// lower right, leaving a 120-degree gap centered at the bottom.
		canvas.rotate(90,centerPoint[0],centerPoint[1]);
		// Static pass first so the progress, pointer and labels are painted over the track and
		// ticks.
		drawStatic(canvas);
		drawDynamic(canvas);
	}
	
	private void drawStatic(Canvas canvas) {
		//外圆
		if(isShowCircle) {
			drawOutCircle(canvas);
			// Full-sweep track under the progress; with color_progresss set it takes the sweep
			// gradient instead of color_outcircle.
			drawCircleWithRound(startAngle,allAngle,inCircleWidth ,inCircleRedius, color_outcircle, canvas);
		}

		drawDial(startAngle,allAngle, dialCount, dialPer, dialLongLength, dialShortLength, dialWidth, dialRadius, canvas);
		drawBackGround(canvas);
		
		drawFigure(canvas, figureCount);
		// This icon follows bitmapPro1 rather than progress, so it belongs to the static pass.
		drawBitmap1(bitmapPro1,canvas);
	}
	
	/**
	 * 画标签 
	 * @param canvas
	 */
	private void drawFigure(Canvas canvas,int figureCount) {
		// With 6 labels and a 240-degree sweep: 0%, 20%, up to 100% at start plus 0, 48, 96, 144,
		// 192 and 240 degrees, two long-tick lengths inside dialRadius.
		if(!bDrawFigure) {
			return;
		}
		
		for(int i =0;i<figureCount;i++) {
			//角度
			int currentProgress = (int) (100.0f/(figureCount*1.0f-1)*i);
			int curAngle = (int)(allAngle/((figureCount-1)*1.0f)*i)+startAngle;
			int [] endp1 = getPointFromAngleAndRadius(curAngle, dialRadius-(dialLongLength*2));
			//画百分比文字
			mPaint.setTextSize(15);
			mPaint.setTextAlign(Paint.Align.CENTER);
			
			canvas.save();
			// Rotating by the angle plus 90 lays each baseline along the circle's tangent; save
			// and restore undo it per label.
			canvas.rotate(curAngle+90, endp1[0], endp1[1]);
			canvas.drawText(currentProgress+"%", endp1[0], endp1[1], mPaint);
			canvas.restore();
			
		}
	}
	
	/**
	 * 绘制背景
	 * @param canvas
	 */
	private void drawBackGround(Canvas canvas) {
		if(!bDrawBg) {
			return;
		}
		
		mPaint.setColor(color_bg_outcircle);
		mPaint.setStyle(Paint.Style.STROKE);
		// Stroke is half the ring radius: with R = 264 the ring centered at 88 spans 66 to 110,
		// and the filled disc below has radius 44.
		mPaint.setStrokeWidth(outCircleRadius/3/2);
		// 绘制圆
		canvas.drawCircle(centerPoint[0], centerPoint[1], outCircleRadius/3, mPaint);
		
		mPaint.setColor(color_bg_incircle);
		mPaint.setStyle(Paint.Style.FILL);
		// 绘制圆
		canvas.drawCircle(centerPoint[0], centerPoint[1], outCircleRadius/3/2.0f, mPaint);
		
	}
	
	/**
	 * 绘制刻度(刻度 起始角度,刻度所占角度，刻度数量，每几个长刻度，长刻度的长度，短刻度的长度，刻度画笔的宽度，半径)
	 * @param canvas
	 */
	private void drawDial(int startAngle,int allAngle,int dialCount ,int per,int long_length,int short_length,int width,int radius,Canvas canvas){
		if(!bDrawDial) {
			return;
		}
		
		// Loops dialCount+1 times so both ends of the sweep get a tick. With 50 ticks over 240
		// degrees each step is 4.8 degrees, truncated before adding startAngle; every per-th tick
		// from the first is long, 11 in all at i = 0, 5, up to 50.
		int curLength=short_length;
		mPaint.setStrokeWidth(width);
		
		for (int i = 0; i <= dialCount ; i++) {
			int curAngle=(int)(allAngle/(dialCount*1.0f)*i)+startAngle;
			if(i%per==0){
				curLength = long_length;
			} else {
				curLength = short_length;
			}
			
			// The fraction runs 0 to 1 along the sweep; on -1 the ticks keep the color left on
			// mPaint by the preceding step.
			int curColor = ColorUtils.getCurColor(dialColors, i/(float)dialCount);
			if(curColor!=-1) {
				mPaint.setColor(curColor);
			}
			
			drawSingleDial(curAngle, curLength, radius, canvas);
		}
	}
	
	/**
	 * 绘制单个刻度
	 * @param angle 所在角度
	 * @param dialLength 刻度线长度
	 * @param radius 圆半径
	 * @param canvas
	 */
	private void drawSingleDial(int angle,int dialLength,int radius,Canvas canvas) {
		
		// Ticks run inward from radius, so long and short ticks share their outer edge.
		int [] startp = getPointFromAngleAndRadius(angle, radius);
		int [] endp = getPointFromAngleAndRadius(angle, radius-dialLength);
		canvas.drawLine(startp[0], startp[1], endp[0], endp[1], mPaint);
	}
	
	private void drawBitmap(float progress,Canvas canvas) {
		
		if (bitmap==null) {
			return;
		}
		
		float w=bitmap.getWidth();
		float h=bitmap.getHeight();
		
		Matrix matrix = new Matrix();
		
		// Maps progress 0..100 onto the sweep: progress 50 with the defaults gives 240/100*50+60 =
		// 180 degrees.
		int percent=(int)(allAngle/100.0f * progress) + startAngle;
		
		
		int bmh = bitmapH<=0?(int)h:bitmapH;
		
		float bmw = (w*bmh)/h;
		
		// The icon center sits half its height inside dialRadius, so its outer edge meets the tick
		// ring.
		int [] position = getPointFromAngleAndRadius(percent, (int)(dialRadius-bmh/2.0f));
		
		matrix.reset();
		// Rotating by the angle plus 90 about its center turns the bitmap's top outward along the
		// radius; the scale then acts about the origin, moving the center to (bmw/2, bmh/2), and
		// the translate puts that center on position.
		matrix.setRotate((percent+90)%360, w/2.0f, h/2.0f);
		if(bitmapH>0) {
			matrix.postScale(bitmapH/h,bitmapH/h);
		}
		matrix.postTranslate(position[0]-bmw/2.0f, position[1]-bmh/2.0f);
		canvas.drawBitmap(bitmap, matrix, null);
	}
	
	/**
	 * 画盖子
	 * @param progress
	 * @param canvas
	 */
	private void drawBitmap1(float progress,Canvas canvas) {
		
		if (bitmap1==null) {
			return;
		}
		
		float w=bitmap1.getWidth();
		float h=bitmap1.getHeight();
		
		Matrix matrix = new Matrix();
		
		int percent=(int)(allAngle/100.0f * progress) + startAngle;
		
		
		int bmh = bitmapH1<=0?(int)h:bitmapH1;
		
		float bmw = (w*bmh)/h;
		
		// Unlike drawBitmap, the center sits half the icon height plus 5 pixels beyond dialRadius,
		// outside the ticks.
		int [] position = getPointFromAngleAndRadius(percent, (int)(dialRadius+bmh/2.0f+5));
		
		matrix.reset();
		matrix.setRotate((percent+90)%360, w/2.0f, h/2.0f);
		if(bitmapH1>0) {
			matrix.postScale(bitmapH1/h,bitmapH1/h);
		}
		matrix.postTranslate(position[0]-bmw/2.0f, position[1]-bmh/2.0f);
		canvas.drawBitmap(bitmap1, matrix, null);
	}
	
	/**
	 * 画正式 数字文字
	 * @param canvas
	 */
	private void drawTexts(Canvas canvas) {
		if(texts==null || texts.length==0) {
			return;
		}
		
		// Labels spread evenly from startAngle to startAngle + allAngle. Five labels with the
		// defaults step 240/4 = 60: 60, 120, 180, 240, 300 degrees; a single label falls at
		// startAngle because the divisor is forced to 1.
		int textCount = texts.length-1;
		int textSize1 = DisplayUtils.sp2px(textSize);
		
		mPaint.setTextSize(textSize1);
		mPaint.setColor(textColor);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		
		
		for(int i =0;i<=textCount;i++) {
			// Per-label color and size apply only when the arrays match texts in length; otherwise
			// the shared values set above hold for all labels.
			if(texts.length == textColors.length) {
				mPaint.setColor(textColors[i]);
			}
			if(texts.length == textSizes.length) {
				textSize1 = DisplayUtils.sp2px(textSizes[i]);
				mPaint.setTextSize(textSize1);
			}
			
			int curAngle = (int)(allAngle/(textCount>0?textCount:1f) * i)+startAngle;
			// Inside the long ticks by one text size plus 5 dp, so a larger per-label size moves
			// that label further in.
			int radius = dialRadius - dialLongLength - textSize1 - DisplayUtils.dip2px(5);
			int [] point = getPointFromAngleAndRadius(curAngle, radius);
			
			// The canvas is rotated back by the same amount after drawing; the two rotations must
			// stay paired or every later label is turned too.
			curAngle = (curAngle+90)%360;
			canvas.rotate(curAngle, point[0], point[1]);
			canvas.drawText(texts[i], point[0], point[1], mPaint);
			
			canvas.rotate(-curAngle, point[0], point[1]);
		}
	}
	
	/**
	 * 画最外面的圆
	 * @param canvas
	 */
    private void drawOutCircle(Canvas canvas) {
    	// outCircleRadius already subtracts outCircleWidth from half the content size, keeping the
    	// stroke inside the view.
    	if(!bDrawOutCircle) {
			return;
		}
    	
       // 设置空心
       mPaint.setStrokeWidth(outCircleWidth);
       mPaint.setStyle(Paint.Style.STROKE);
       mPaint.setColor(color_outcircle);
       // 绘制圆
       canvas.drawCircle(centerPoint[0], centerPoint[1], outCircleRadius, mPaint);
    }
    
    private void drawDynamic(Canvas canvas) {
    	//进度条
    	if(isShowCircle) {
    		// Progress hides with the track when isShowCircle is false, while the pointer, icon
    		// and labels still follow it.
    		drawProgress(progress, canvas);
    	}
    	
    	
    	//指针
    	drawIndicator(progress, canvas);
    	
    	//进度下方的文字
    	drawCurrentProgressTv(progress, canvas);
    	
    	//画盖子
    	drawBitmap(progress, canvas);
    	
    	//画正式 数字文字
    	drawTexts(canvas);
    }
    
    /**
     * 文字
     * @param canvas
     */
    private void drawCurrentProgressTv(float progessValue,Canvas canvas) {
    	// The baseline is offset from the center by 11/20 of outCircleRadius plus the font's
    	// -(top+bottom) at size 25, along the canvas y axis, which the rotation in onDraw turns
    	// toward the screen's left.
    	if(sProgressTv==null||sProgressTv.equals("")) {
    		return;
    	}
    	
    	mPaint.setTextSize(25);
        mPaint.setTextAlign(Paint.Align.CENTER);
        
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float baseLine1=centerPoint[1]+(outCircleRadius/20.0f*11-fontMetrics.top-fontMetrics.bottom);
        canvas.drawText(sProgressTv, centerPoint[0], baseLine1, mPaint);
    }
    
    /**
     * 画指针
     * @param progress
     * @param canvas
     */
    private void drawIndicator(float progress,Canvas canvas) {
    	if(!bDrawIndicator) {
			return;
		}
    	
    	// The hub is drawn after the pointer so it covers where both halves meet.
    	drawPointer(canvas);
        drawIndicatorBg(canvas);
    }
    
    /**
     * 画指针
     * @param canvas
     */
    private void drawPointer(Canvas canvas) {
    	// Pointer half-width r is outCircleRadius/12, 22 pixels for R = 264; the tip lies at
    	// dialRadius along the progress angle and the base corners at r, 90 degrees to either
    	// side.
    	RectF oval = new RectF(centerPoint[0]-(int)(outCircleRadius/3.0f/2.0f/2.0f), 
				centerPoint[1]-(int)(outCircleRadius/3.0f/2.0f/2.0f),
				centerPoint[0]+(int)(outCircleRadius/3.0f/2.0f/2.0f),
				centerPoint[1]+(int)(outCircleRadius/3.0f/2.0f/2.0f));
        
    	int curAngle= (int)(allAngle/100.0f * progress) + startAngle;
    	int [] point = getPointFromAngleAndRadius(curAngle, dialRadius);
    	int [] point1 = getPointFromAngleAndRadius(curAngle-90, (int)(outCircleRadius/3.0f/2.0f/2.0f));
    	int [] point2 = getPointFromAngleAndRadius(curAngle+90, (int)(outCircleRadius/3.0f/2.0f/2.0f));
    	
    	// Each half is a triangle from center to tip and one base corner plus a 100-degree pie
    	// slice of radius r, each in its own color; the left slice spans angle-180 to angle-80 and
    	// the right angle+80 to angle+180, meeting behind the tip.
    	Path path = new Path();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color_indicator_left);
        path.moveTo(centerPoint[0], centerPoint[1]);
        path.lineTo(point[0], point[1]);
        path.lineTo(point1[0], point1[1]);
        path.close();
        canvas.drawPath(path, mPaint);
        oval =new RectF(centerPoint[0]-(int)(outCircleRadius/3.0f/2.0f/2.0f),
        		centerPoint[1]-(int)(outCircleRadius/3.0f/2.0f/2.0f),
        		centerPoint[0]+(int)(outCircleRadius/3.0f/2.0f/2.0f),
        		centerPoint[1]+(int)(outCircleRadius/3.0f/2.0f/2.0f));
        canvas.drawArc(oval, curAngle-180, 100, true, mPaint);
        
        mPaint.setColor(color_indicator_right);
        path.reset();
        path.moveTo(centerPoint[0], centerPoint[1]);
        path.lineTo(point[0], point[1]);
        path.lineTo(point2[0], point2[1]);
        path.close();
        canvas.drawPath(path, mPaint);
        oval =new RectF(centerPoint[0]-(int)(outCircleRadius/3.0f/2.0f/2.0f), 
				centerPoint[1]-(int)(outCircleRadius/3.0f/2.0f/2.0f),
				centerPoint[0]+(int)(outCircleRadius/3.0f/2.0f/2.0f),
				centerPoint[1]+(int)(outCircleRadius/3.0f/2.0f/2.0f));
        canvas.drawArc(oval,curAngle+80, 100, true, mPaint);
    }
    
    /**
     * 画指针中心的圆
     * @param canvas
     */
    private void drawIndicatorBg(Canvas canvas) {
        // Hub radius is outCircleRadius/24, half the pointer's half-width: 11 pixels for R = 264.
        mPaint.setColor(color_smart_circle);
        mPaint.setStyle(Paint.Style.FILL);
        // 绘制圆
        canvas.drawCircle(centerPoint[0], centerPoint[1], outCircleRadius/3.0f/2.0f/4, mPaint);
    }
    
    /**
     * 画进度弧线
     * @param progress
     * @param canvas
     */
    private void drawProgress(float progress, Canvas canvas) {
    	
		
		//所对应的角度 progress需要换算成百分比
		float f = progress/100.0f;
		//当前进度角度1  
		int curAngle = (int)(f*allAngle);

		//有渐变色时只在进度位置画圆点
		if(color_progresss!=null&&color_progresss.length>=1) {
			// With gradient stops only a dot marks progress on the track; its own Paint leaves
			// mPaint's shader and style untouched. Progress 25 with the defaults puts it at 60 +
			// 60 = 120 degrees.
			Paint p = new Paint();
			int curColor = ColorUtils.getCurColor(color_progresss, progress/100.0f);
			p.reset();
			p.setAntiAlias(true);
			// A -1 from the lookup falls back to color_progress.
			p.setColor(curColor==-1?color_progress:curColor);
			int [] point = getPointFromAngleAndRadius(startAngle+curAngle, inCircleRedius);
			canvas.drawCircle(point[0], point[1],socktwidth, p);
		} else {
			// Without stops the arc grows from startAngle; at progress 0 only the two caps show,
			// at the same point.
			drawCircleWithRound(startAngle,curAngle,inCircleWidth ,inCircleRedius, color_progress, canvas);	
		}
    }
    
    
    
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamps to 0..100, so 150 becomes 100 and -3 becomes 0, then requests a redraw.
        this.progress = Math.max(Math.min(progress, 100f), 0);
        invalidate();
    }
    
    /**
     * The draw-enable toggles only store the flag; the change appears on the next redraw.
     */
    public void drawIndicatorEnable(boolean b) {
    	this.bDrawIndicator = b;
    }
    
    public void drawOutCircleEnable(boolean b) {
    	this.bDrawOutCircle = b;
    }
    
    public void drawBgEnable(boolean b) {
    	this.bDrawBg = b;
    }
    
    public void drawFigureEnable(boolean b) {
    	this.bDrawFigure = b;
    }
    
    /**
     * Like the toggles, no redraw is requested here.
     */
    public void setProgressTv(String s) {
    	this.sProgressTv = s;
    }
    
    public void drawDialEnable(boolean b) {
    	this.bDrawDial = b;
    }
    
    //////////////设置各个参数的接口////////////////////////////
    public void setStartAngle(int startAngle) {
		// 0 is treated as unset and becomes 60 the next time initValues runs.
		this.startAngle = startAngle;
		invalidate();
	}

	/**
	 * 0 likewise becomes 240 the next time initValues runs.
	 */
	public void setAllAngle(int allAngle) {
		this.allAngle = allAngle;
		invalidate();
	}

	/**
	 * Used directly as track stroke and cap size on the next draw; radii depending on it change
	 * only when initValues runs again.
	 */
	public void setInCircleWidth(int inCircleWidth) {
		this.inCircleWidth = inCircleWidth;
		invalidate();
	}

	public void setColor_outcircle(int color_outcircle) {
		this.color_outcircle = color_outcircle;
		invalidate();
	}

	public void setColor_bg_outcircle(int color_bg_outcircle) {
		this.color_bg_outcircle = color_bg_outcircle;
		invalidate();
	}

	public void setColor_bg_incircle(int color_bg_incircle) {
		this.color_bg_incircle = color_bg_incircle;
		invalidate();
	}

	public void setColor_progress(int color_progress) {
		this.color_progress = color_progress;
		invalidate();
	}

	public void setColor_smart_circle(int color_smart_circle) {
		this.color_smart_circle = color_smart_circle;
		invalidate();
	}

	public void setColor_indicator_left(int color_indicator_left) {
		this.color_indicator_left = color_indicator_left;
		invalidate();
	}

	public void setColor_indicator_right(int color_indicator_right) {
		this.color_indicator_right = color_indicator_right;
		invalidate();
	}

	public void setDialColors(int[] dialColors) {
		this.dialColors = dialColors;
		invalidate();
	}

	/**
	 * Switches drawProgress between dot and arc mode and the track to a gradient; null or an empty
	 * array returns to solid colors.
	 */
	public void setColor_progresss(int[] color_progresss) {
		this.color_progresss = color_progresss;
		invalidate();
	}

	public void setShowCircle(boolean isShowCircle) {
		this.isShowCircle = isShowCircle;
		invalidate();
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}
	
	public void setBitmapH(int bitmapH) {
		this.bitmapH = bitmapH;
		invalidate();
	}
	
	public void setBitmap1(Bitmap bitmap) {
		this.bitmap1 = bitmap;
		invalidate();
	}
	
	public void setBitmapH1(int bitmapH) {
		this.bitmapH1 = bitmapH;
		invalidate();
	}
    
    public void setBitmapPro1(float progress) {
        // Clamped to 0..100 like setProgress.
        this.bitmapPro1 = Math.max(Math.min(progress, 100f), 0);
        invalidate();
    }

	/**
	 * Null or an empty array hides the labels.
	 */
	public void setTexts(String[] texts) {
		this.texts = texts;
		invalidate();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		invalidate();
	}
	
	public void setTextSizes(float [] textSizes) {
		this.textSizes = textSizes;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}
	
	public void setTextColors(int [] textColors) {
		this.textColors = textColors;
		invalidate();
	}

	/**
	 * Nonzero values survive later measure passes; 0 lets initValues derive them again.
	 */
	public void setDialLongLength(int dialLongLength) {
		this.dialLongLength = dialLongLength;
		invalidate();
	}

	public void setDialShortLength(int dialShortLength) {
		this.dialShortLength = dialShortLength;
		invalidate();
	}

	public void setDialWidth(int dialWidth) {
		this.dialWidth = dialWidth;
		invalidate();
	}

	///////////////////////工具///////////////////////////////
    
    
    /**
     * 画带有圆头的圆环
     * @param startAngle 起始角度
     * @param angle 所占角度
     * @param circleWidth 圆环宽度
     * @param red 半径
     * @param color 颜色
     * @param canvas
     */
    private void drawCircleWithRound(int startAngle,int angle,int circleWidth,int red,int color,Canvas canvas) {
        // Draws the arc at circleWidth, then a filled disc of that diameter at each end to round
        // it off, in the same color or shader.
        mPaint.setStrokeWidth(circleWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        
        RectF oval;
        // Positions are null, so the stops spread evenly over the full 360 degrees around the
        // center, not over the gauge's sweep.
        if(color_progresss!=null&&color_progresss.length>0) {
        	SweepGradient shader = new SweepGradient(centerPoint[0], centerPoint[1], color_progresss, null);
        	// The shader applies to this arc and its caps only. It is removed from mPaint
        	// once they are drawn.
        	mPaint.setShader(shader);
        }else {
        	mPaint.setColor(color);
        }
        oval =new RectF(centerPoint[0]-red, 
        		centerPoint[1]-red, centerPoint[0]+red,
        		centerPoint[1]+red);
        canvas.drawArc(oval, startAngle, angle, false, mPaint);
        drawArcRoune(red, startAngle, circleWidth,canvas);
    	drawArcRoune(red, startAngle+angle, circleWidth, canvas);
    	mPaint.setShader(null);
    }
    
    /**
     * 画圆环的单个圆头
     * @param radius 半径
     * @param angle 角度
     * @param canvas 
     */
    private void drawArcRoune(int radius,int angle,int circleWidth,Canvas canvas){

    	// Stroke width 0 with FILL gives a plain disc centered on the arc's midline in the paint's
    	// current color or shader.
    	int [] point = getPointFromAngleAndRadius(angle, radius);
    	mPaint.setStrokeWidth(0);//圆头
    	mPaint.setStyle(Paint.Style.FILL);
    	mPaint.setStyle(Paint.Style.FILL);
    	canvas.drawCircle(point[0], point[1], circleWidth/2, mPaint);
    }
    
    
  
    /**
     * 根据角度和半径获得在圆上的坐标
     * @param angle 角度
     * @param radius 半径
     * @return 坐标
     */
    private int [] getPointFromAngleAndRadius(int angle,int radius) {
    	// Degrees become radians, measured clockwise from the canvas x axis since y grows
    	// downward; results truncate to int. Example: angle 90, radius 100 gives (cx, cy + 100).
    	double x=(radius*Math.cos(angle*3.141592653589793/180)+centerPoint[0]);
    	double y=(radius*Math.sin(angle*3.141592653589793/180)+centerPoint[1]);
    	
    	return new int []{(int)x,(int)y};
    }
	
}
