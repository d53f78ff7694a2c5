/*
 * Extends ScrollView with an elastic over-pull. When the content is at its top or bottom and that
 * rebound direction is enabled, a vertical drag moves the child itself by laying it out again with
 * a damped offset, capped by the rebound maximum. Any touch action other than down or move ends
 * the drag. The child then steps back to its resting rectangle through a chain of posted
 * runnables. Both phases report synthetic positions through onScrollChanged, and a minimum scroll
 * range is kept by padding the child's bottom after each global layout.
 */
package com.ixtetec.ixtetec.view.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class IxtetecScrollView extends ScrollView
{
    private static final float MOVE_FACTOR=0.5f; //移动因子，是一个百分比，比如手指移动了100px,那么View就只移动50px，避免超越手指;
    //回弹时间
    private static final int ANIM_TIME = 100;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here; vertical travel between two events must exceed this before a drag starts.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    //正在拖动
    private boolean startDrag;
    //横向滑动，不处理拖动
    private boolean unableToDrag;
    //开始拖动时的位置
    private float downX, downY;
    //上一次的监听位置
    private float lastX, lastY;
    
    /**
     * True while a drag has displaced the child; endMove only steps back when it is set, and the
     * step-back chain stops if a new drag sets it again.
     */
    private boolean isMoved;
    private View contentView;

    /**
     * Resting bounds of the child, reset at each layout to (0, 0, width, height), so its top is
     * always 0 and offsets are measured from it.
     */
    private Rect originalRect = new Rect();
    
    /**
     * Refreshed on each move from isCanPullDown and isCanPullUp, and cleared in endMove.
     */
    private boolean canPullDown = false;
    private boolean canPullUp = false;
    
    private boolean isBack = false;
    
    private boolean canScroll = true;

    /**
     * Direction switches; with both false, drags are left entirely to ScrollView.
     */
    private boolean canReboundUp = false;    
    private boolean canReboundDown = false;    
    /**
     * Minimum scroll range in px, kept by bottom padding; 0 turns off the check in the layout
     * listener.
     */
    private int mMinScrollY = 0;
    
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() 
        {
            if (getVisibility() == View.VISIBLE && null != contentView && 0 != mMinScrollY)
            {
                // Scroll range without the extra padding. For example, child 1000, view 800 and
                // padding 0 give 200; minScrollY 300 then gives padding 100, and the next pass
                // computes 1100-800-100 = 200 again, so the padding stays the same.
                int scrollY = contentView.getHeight() - getHeight()-contentView.getPaddingBottom();
                int newPadding = Math.max(mMinScrollY - scrollY, 0);
                if ( newPadding != contentView.getPaddingBottom() ) {
                    contentView.setPadding( contentView.getPaddingLeft(),
                                            contentView.getPaddingTop(),
                                            contentView.getPaddingRight(),
                                            newPadding );
                }
            }
        }};
    
    private ObjectAnimator mAnim = null;
    /**
     * Used only to post the step-back runnables on the window's decor view.
     */
    private Activity ScrollContext;
    /**
     * Last t passed to onScrollChanged for a rebound, which is minus the child's offset; it
     * becomes oldt of the next report.
     */
    private int curDeltay = 0;
    /**
     * Damped finger distance (deltaY * MOVE_FACTOR) already applied, so each move adds only the
     * new part.
     */
    private int lasyDeltay = 0;
    /**
     * Largest offset in px the child may be pulled, and also the denominator of the damping.
     */
    private int reboundMaxDeltay = 200;

    public IxtetecScrollView(Context context)
    {
        super(context);
        // The context must be an Activity, or the cast throws ClassCastException; the same holds
        // in each constructor.
        ScrollContext = (Activity)context;
    }

    public IxtetecScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ScrollContext = (Activity)context;
    }

    public IxtetecScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        ScrollContext = (Activity)context;
    }      
       
    public interface OnScrollChangedListener 
    {
        void onScrollBegin(IxtetecScrollView ixtetecScrollView);
        void onScrollChanged(IxtetecScrollView ixtetecScrollView, int l, int t, int oldl, int oldt);
        void onScrollEnd(IxtetecScrollView ixtetecScrollView);
    }
    
    private OnScrollChangedListener onScrollChangedListener=null;
      
    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) 
    {
        this.onScrollChangedListener = onScrollChangedListener;
    }
      
    /**
     * Called by ScrollView and also directly by the rebound code with synthetic values, so a child
     * pulled down by 20 is reported as t = -20.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) 
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != onScrollChangedListener) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    
    /**
     * Applied at once if a child exists; unlike the listener it also runs for 0, which still pads
     * a child shorter than this view (child 500, view 800 gives padding 300).
     */
    public void setMinScrollY(int minY)
    {
        mMinScrollY = minY;
        if (null != contentView) {
            int scrollY = contentView.getHeight() - getHeight()-contentView.getPaddingBottom();
            int newPadding = Math.max(mMinScrollY - scrollY, 0);
            if ( newPadding != contentView.getPaddingBottom() ) {
                contentView.setPadding( contentView.getPaddingLeft(),
                        contentView.getPaddingTop(),
                        contentView.getPaddingRight(),
                        newPadding );
            }
        }
    }
    
    public void SetCanReboundUp(boolean can)
    {
        canReboundUp = can;
    }
    
    public  boolean IsCanReboundUp() 
    {
        return canReboundUp;
    }

    public void SetCanReboundDown(boolean can)
    {
        canReboundDown = can;
    }
    
    public boolean IsCanReboundDown()  
    {
        return canReboundDown;
    }

    public void SetReboundMaxDeltay(int Delta)
    {
        reboundMaxDeltay = Delta;
    }
    
    public int GetReboundMaxDeltay() 
    {
        return reboundMaxDeltay;
    }
    
    public void setCanScroll(boolean canScroll)
    {
        this.canScroll = canScroll;
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Only the first child is moved; with no child contentView stays null and every touch goes
        // to ScrollView.
        if (getChildCount() > 0) 
        {
            contentView = getChildAt(0);
        }
    }

    @Override
    public void requestLayout()
    {
        super.requestLayout();
        //拖动中重新布局时，保持contentView当前的偏移
        if (null != contentView && isMoved)
        {
            // Stores the current offset in topMargin so a layout pass during the drag keeps it;
            // the cast assumes the child uses this container's LayoutParams.
            LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
            layoutParams.topMargin = contentView.getTop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if(contentView == null)
            return;
        originalRect.set(0, 0, contentView.getWidth(), contentView.getHeight());
    }

    
    private int mActivePointerId = -1;
    private int moveDelta=0;
    private int moveTime = 0;
    /**
     * Each step is posted with zero delay, so the pace is one step per trip through the message
     * queue. Example: offset 50 gives moveDelta 5; moveTime 9 down to 1 places the child at 45,
     * 40, ... 5, then at rest, where onScrollEnd fires.
     */
    private void  MoveBack()
    {
        ScrollContext.getWindow().getDecorView().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // A new drag sets isMoved, which stops the chain; moveDelta is then cleared below.
                if (isMoved==false && moveTime!= 0){
                    
                    // Ends early once the child is back at rest. With offset 7, moveDelta is 0, so
                    // the first step lays it out at rest and the next run ends here.
                    if(contentView.getTop()==originalRect.top||contentView.getBottom()==originalRect.bottom){
                        moveDelta = 0;
                        onScrollChanged(originalRect.left, originalRect.top, originalRect.left, curDeltay);
                        if (onScrollChangedListener != null) {
                            onScrollChangedListener.onScrollEnd(IxtetecScrollView.this);
                        }
                        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
                        layoutParams.topMargin = 0 ;
                        return;
                    }
                    
                    moveTime--;
                    if (moveTime != 0)
                    {
                        // The offset moveDelta*moveTime shrinks by one moveDelta per step, and
                        // topMargin mirrors it so a layout pass in between keeps the position.
                        contentView.layout(originalRect.left, originalRect.top+moveDelta*moveTime, originalRect.right, originalRect.bottom+moveDelta*moveTime);
                        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
                        layoutParams.topMargin = originalRect.top+moveDelta*moveTime;
                        onScrollChanged(originalRect.left, -originalRect.top-moveDelta*moveTime, originalRect.left, curDeltay);
                        curDeltay = -originalRect.top-moveDelta*moveTime;
                        MoveBack();
                    }
                   else
                   {
                       contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                       LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
                       layoutParams.topMargin = 0;
                       if (onScrollChangedListener != null) {
                           onScrollChangedListener.onScrollEnd(IxtetecScrollView.this);
                       }
                       onScrollChanged(originalRect.left, originalRect.top, originalRect.left, curDeltay);
                       curDeltay = originalRect.top;
                   }
                    return;
                }
                    moveDelta=0;
            }
        }, 0);

    }

    /**
     * Returns true only when a displaced child starts stepping back, which makes
     * dispatchTouchEvent consume the event.
     */
    public boolean endMove(){
        //手指离开,要开始回弹了
        if(!isMoved)
            return false;
        
        //重置拖动状态
        canPullDown = false;             
        canPullUp = false;
        isMoved = false;
        startDrag = false;
        
        // Scrolled away from the top with the child at rest, there is nothing to undo, so the
        // event goes to ScrollView; the drag flags are already cleared.
        if( getScrollY()>0 && contentView.getTop()==originalRect.top )
            return false;
        
        moveTime = 10;
        // Integer division truncates: an offset of -35 gives moveDelta -3, so the steps go -27,
        // -24 ... -3 before the exact rest position.
        moveDelta = (contentView.getTop() - originalRect.top) /moveTime;
        MoveBack();        
        return true;
    }
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
        // Without a child or with scrolling turned off, events go straight to ScrollView.
        if (null == contentView || !canScroll) 
            return super.dispatchTouchEvent(ev);
        
        // Set when this code handles the event, so ScrollView never sees it.
        boolean bDisptachMsg = false;
        boolean canMove = false;
        // getAction() keeps the pointer index bits, so secondary pointer down and up fall to the
        // default branch, together with up and cancel.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Only the first pointer is tracked; later moves find it by id so that shifting
                // indices do not mix pointers.
                mActivePointerId = ev.getPointerId(0);
                unableToDrag = false;
                startDrag = false;
                lastX = ev.getX(0);
                lastY = ev.getY(0);
                break;

            default:
                // Every other action ends a drag, and a started step-back consumes it.
                if (endMove()) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
            	if( unableToDrag )
            		break;
            	
            	if(mActivePointerId==-1)
            		break;
            
                int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex == -1) {
                    break;
                }
               
                float x = ev.getX(pointerIndex);
                float y = ev.getY(pointerIndex);
                float xDiff = Math.abs(x - lastX);
                float yDiff = Math.abs(y - lastY);
                
                if(!startDrag)
                {
                    // lastX and lastY are updated on every move, so the slop test uses travel
                    // since the previous event, not since down; a wider horizontal move marks the
                    // gesture as no drag until the next down.
                    if(yDiff>touchSlop && yDiff > xDiff)
                    {
                        if (null != mAnim) {
                            mAnim.removeAllUpdateListeners();
                            mAnim.cancel();
                            mAnim = null;
                        }
                        
                        canPullDown = isCanPullDown();
                        canPullUp = isCanPullUp();
                        startDrag = true;
                        lasyDeltay = 0;
                        downX = x;
                        downY = y;
                        // Starts from the child's current offset, which is nonzero if the drag
                        // begins during a step-back.
                        curDeltay = -contentView.getTop();
                    }
                    else if(xDiff>touchSlop)
                    {  //不是拖动事件，当作点击事件
                    	unableToDrag = true;
                    }
                }
                lastX = x;
                lastY = y;

                if (startDrag) 
                {
                    // With no direction enabled, the move passes to ScrollView below.
                    if (IsCanReboundUp() || IsCanReboundDown()) 
                    {
                        canPullDown = isCanPullDown();
                        canPullUp = isCanPullUp();
                        if(canPullDown || canPullUp)
                        {
	                        int deltaY = (int) (y - downY); 
                            int offset;

                            // The child may move only when the pull direction matches an edge the
                            // content is at and that direction is enabled.
                            if ((canPullDown && deltaY > 0 && IsCanReboundDown()) || (canPullUp && deltaY < 0 && IsCanReboundUp()))
                            {
                                canMove = true;
                            }

                            // Equals the child's current offset, because curDeltay holds -top -
                            // offset.
                            int oldOffset = -(curDeltay) - originalRect.top;
                            if (!canMove) 
                            {
                                // The pull reversed or is not allowed while the child is
                                // displaced, so it snaps back at once and the event is consumed.
                                if (contentView.getTop() != originalRect.top
                                    || contentView.getLeft() != originalRect.left
                                    || contentView.getRight() != originalRect.right
                                    || contentView.getBottom() != originalRect.bottom) {
                                    curDeltay = -contentView.getTop();
                                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                                    LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
                                    layoutParams.topMargin = originalRect.top;

                                    onScrollChanged(originalRect.left, originalRect.top, originalRect.left, curDeltay);
                                    curDeltay = originalRect.top;
                                    bDisptachMsg = true;
                                }
                            }
                                //位移是手指位移的百分比
                            else 
                            {
                                // Damping scales the new damped finger distance by the room left
                                // before the cap. With max 200: deltaY 40 gives 20, then deltaY 60
                                // gives (200-20)/200*(30-20)+20 = 29.
                                offset =(int) (((float) (GetReboundMaxDeltay() - Math.abs(oldOffset))) / GetReboundMaxDeltay() * ((deltaY*MOVE_FACTOR) - lasyDeltay)) + oldOffset;
                                // The child never moves farther than half the finger travel in the
                                // pull direction.
                                offset = deltaY > 0 ? (int) Math.min(offset, deltaY*MOVE_FACTOR) : (int) Math.max(offset, deltaY*MOVE_FACTOR);
                                lasyDeltay = (int) (deltaY*MOVE_FACTOR);
                                if (canPullDown) 
                                {
                                    // At or past the cap the event is consumed and the child is
                                    // not moved, so it stays where it was.
                                    if (offset >= GetReboundMaxDeltay()) 
                                    {
                                        bDisptachMsg = true;
                                        
                                    }
                                }
                                if(!bDisptachMsg)
								{
	                                if(-offset >= GetReboundMaxDeltay() && canPullUp)
	                                {
							            bDisptachMsg = true;
	                                }    
								}
							    
								if(!bDisptachMsg)
								{
				                    contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
				                    LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
				                    layoutParams.topMargin = originalRect.top + offset;
				                    curDeltay = -(originalRect.top) - offset;
				                    // onScrollBegin fires once per drag, at the first applied
				                    // offset.
				                    if (!isMoved) {
				                        isMoved = true;
				                        if (onScrollChangedListener != null){
				                            onScrollChangedListener.onScrollBegin(this);
				                        }
				                    }

				                    onScrollChanged(originalRect.left, -originalRect.top - offset, originalRect.left, curDeltay);
				                    bDisptachMsg = true;
								}
                            }
                        }
                        else
                        {
                            // Not at an edge, so the start point is moved here and a later pull is
                            // measured from this position instead of jumping.
                            downY = ev.getY();
                            lasyDeltay = 0;
                        	isMoved = false;
                            LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
                            layoutParams.topMargin = 0;
                        }    
                    }
                }
                break;
        }

        if(!bDisptachMsg)
            return super.dispatchTouchEvent(ev);
        else 
            return true;
	}

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Keeps the minimum-scroll padding current after every layout while attached; it is
        // removed on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    //判断是否滚动到顶部
    public boolean isCanPullDown() {
        // True at the top, or when the content ends above the visible bottom, which includes
        // content shorter than the view.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    //判断是否滚动到底部
    public boolean isCanPullUp()
    {
        // True once the visible bottom reaches the end of the content; for content no taller than
        // the view it always holds, so both pulls are possible.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }
}
