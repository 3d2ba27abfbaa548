/*
 * Pages horizontally through an adapter's pages while keeping at most three child views attached:
 * the page on screen and its left and right neighbours. Children sit at absolute offsets of
 * currentScreen times the view width, and paging moves this group's scroll position rather than
 * the children. A touch drag scrolls directly, while a release or a snap call starts a Scroller
 * animation. When the animation stops, computeScroll rounds to the nearest page and rearrangeViews
 * shifts the three views to surround it. The adapter supplies and recycles page views and is told
 * about scroll progress and screen changes.
 */
package com.mob.bbssdk.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class MobViewPager extends ViewGroup {
    /**
     * Touch state is either resting or dragging; the bit tests in onTouchEvent work because
     * scrolling is the only nonzero value.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private PageAdapter adapter;
    private VelocityTracker velocityTracker;
    /**
     * Becomes scrolling once a horizontal drag starts, or when a touch lands while an animation
     * runs; reset on up or cancel.
     */
    private int touchState = TOUCH_STATE_REST;
    /**
     * lastX moves on each drag step so handleDrag scrolls by the change since the previous event,
     * while lastY stays at the down position.
     */
    private float lastX;
    private float lastY;
    private Scroller scroller;
    private int touchSlop;
    private int maxFlingVelocity;
    private int currentScreen;
    /**
     * Horizontal velocity in pixels per second from the last release, kept after the gesture and
     * used by scrollToScreen to time later animated scrolls.
     */
    private int lastVelocity;
    /**
     * Views for pages currentScreen-1, currentScreen and currentScreen+1; at either end the
     * missing neighbour's field may still hold a spare view for recycling, which is never laid out
     * or drawn.
     */
    private View leftView;
    private View currentView;
    private View rightView;
    /**
     * Read from the adapter only in setAdapter.
     */
    private int pageCount;
    /**
     * Set by every scrollToScreen call; when true, a move of more than two screens refetches all
     * three views instead of shifting them step by step.
     */
    private boolean jumpScroll = false;

    public MobViewPager(Context context) {
        this(context, null);
    }

    public MobViewPager(Context context,
                        AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MobViewPager(Context context,
                        AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = com.mob.tools.views.ScrollStyle.LINEAR_DEC.getScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        // The slop is the pixel distance a finger must travel before a drag starts; the maximum
        // fling velocity caps the velocity measured on release.
        touchSlop = config.getScaledTouchSlop();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(PageAdapter adapter) {
        // The old adapter is detached first so it no longer points at this pager.
        if (this.adapter != null) {
            this.adapter.setViewPager(null);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.setViewPager(this);
        }
        if (adapter == null) {
            currentScreen = 0;
            removeAllViews();
        } else {
            pageCount = adapter.getCount();
            if (pageCount <= 0) {
                currentScreen = 0;
                removeAllViews();
            } else {
                // When the current screen is past the new page count, this snaps straight to the
                // last page, and the views are then rebuilt for it like for any other screen.
                if (pageCount <= currentScreen) {
                    currentScreen = pageCount - 1;
                    snapToScreen(currentScreen, true);
                }
                // Children are added in left, current, right order, which handleDrag relies on to
                // find the rightmost page; the previous view objects are passed back to getView
                // for reuse.
                removeAllViews();
                if (currentScreen > 0) {
                    leftView = adapter.getView(currentScreen - 1, leftView, this);
                    addView(leftView);
                }
                currentView = adapter.getView(currentScreen, currentView, this);
                addView(currentView);
                if (currentScreen < pageCount - 1) {
                    rightView = adapter.getView(currentScreen + 1, rightView, this);
                    addView(rightView);
                }
            }
        }
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is measured at exactly the pager's own size, so each page fills one screen.
        if (adapter == null || pageCount <= 0) {
            return;
        }
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null || pageCount <= 0) {
            return;
        }
        int childWidth = right - left;
        int childHeight = bottom - top;
        // Example: width 1080 and currentScreen 2 put the current page at 2160..3240 and its
        // neighbours at 1080..2160 and 3240..4320, matching a scrollX of 2160.
        int childLeft = currentScreen * childWidth;
        if (currentScreen > 0) {
            leftView.layout(childLeft - childWidth, 0, childLeft,
                    childHeight);
        }
        currentView.layout(childLeft, 0, childLeft + childWidth, childHeight);
        if (currentScreen < pageCount - 1) {
            rightView.layout(childLeft + childWidth, 0,
                    childLeft + childWidth + childWidth, childHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draws through the three fields instead of the child list, skipping the neighbour that
        // does not exist at either end.
        if (adapter != null && pageCount > 0) {
            long dt = getDrawingTime();
            if (currentScreen > 0) {
                drawChild(canvas, leftView, dt);
            }
            drawChild(canvas, currentView, dt);
            if (currentScreen < pageCount - 1) {
                drawChild(canvas, rightView, dt);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (adapter == null || pageCount <= 0) {
            return;
        }
        // While the animation runs, each frame applies the scroller's position and requests
        // another redraw.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else {
            final int oldScreen = currentScreen;
            final int currentX = scroller.getCurrX();
            final int childWidth = getWidth();
            // Once stopped, the position rounds to the nearest page and is clamped to the valid
            // range. Example: width 1080 and currX 1700 give screen 1 with remainder 620, above
            // 540, so screen 2.
            int screen = currentX / childWidth;
            int remainder = currentX % childWidth;
            if (remainder > (childWidth / 2)) {
                screen += 1;
            }
            currentScreen = Math.max(0, Math.min(screen, pageCount - 1));
            if (oldScreen != currentScreen) {
                rearrangeViews(oldScreen);
            }
        }
        // Reports the position in pages on every call, such as 1.5 for scrollX 1620 at width 1080.
        if (adapter != null) {
            adapter.onScrolled((float) getScrollX() / getWidth());
        }
    }

    // Recycles the three page views so they surround the new current screen.
    private void rearrangeViews(int lastScreen) {
        if (adapter != null) {
            // Example of the shifting case: going from screen 2 to 3 makes the old left view (page
            // 1) the spare, passes it to getView for page 4 and appends it, while the old current
            // and right views become left and current.
            if (jumpScroll && Math.abs(currentScreen - lastScreen) > 2) {
                removeAllViews();
                if (currentScreen > 0) {
                    leftView = adapter.getView(currentScreen - 1, leftView, this);
                    addView(leftView);
                }
                currentView = adapter.getView(currentScreen, currentView, this);
                addView(currentView);
                if (currentScreen < pageCount - 1) {
                    rightView = adapter.getView(currentScreen + 1, rightView, this);
                    addView(rightView);
                }
            } else if (currentScreen > lastScreen) {
                for (int i = 0; i < currentScreen - lastScreen; i++) {
                    final int screen = lastScreen + i + 1;
                    View validView = leftView;
                    leftView = currentView;
                    currentView = rightView;
                    // Fewer than three children means the page being left was the first, so there
                    // is no attached left view to drop.
                    if (getChildCount() >= 3) {
                        removeViewAt(0);
                    }
                    if (screen < pageCount - 1) {
                        validView = adapter.getView(screen + 1, validView, this);
                        rightView = validView;
                        addView(rightView);
                    } else {
                        rightView = validView;
                    }
                }
            } else {
                // Mirrors the forward case: the old right view is recycled for the new left page
                // and inserted at index 0 to keep the left-to-right child order.
                for (int i = 0; i < lastScreen - currentScreen; i++) {
                    final int screen = lastScreen - i - 1;
                    View validView = rightView;
                    rightView = currentView;
                    currentView = leftView;
                    if (getChildCount() >= 3) {
                        removeViewAt(2);
                    }
                    if (screen > 0) {
                        validView = adapter.getView(screen - 1, validView, this);
                        leftView = validView;
                        addView(leftView, 0);
                    } else {
                        leftView = validView;
                    }
                }
            }
            // Called after the views are in place, with the new screen first.
            adapter.onScreenChanged(currentScreen, lastScreen);
        }
    }

    public void snapToScreen(int index, boolean immediate) {
        scrollToScreen(index, immediate, false);
    }

    public void scrollToScreen(int index, boolean immediate, boolean jump) {
        jumpScroll = jump;
        // Focus is cleared from the page being left so it does not stay inside a view that may be
        // recycled.
        if (currentView != null && getFocusedChild() == currentView) {
            currentView.clearFocus();
        }
        final int width = getWidth();
        final int dx = width * index - getScrollX();
        // Stops any running scroll so the new one is measured from the actual scrollX, and leaves
        // the scroller there, where computeScroll reads it when no new scroll is needed.
        scroller.setFinalX(getScrollX());
        scroller.abortAnimation();
        // With dx 0 no scroll starts; computeScroll then reads the stopped scroller resting at the
        // current scrollX.
        if (dx != 0) {
            int duration = 0;
            // An immediate scroll still goes through the scroller with zero duration, so the page
            // change is applied by the next computeScroll.
            if (immediate) {
                duration = 0;
            } else {
                final int distance = Math.abs(dx);
                final int halfDistance = distance / 2;
                if (lastVelocity != 0) {
                    // Duration derived from the last fling velocity, capped at half the distance.
                    final int absVelocity = Math.abs(lastVelocity);
                    // Example: distance 1080 and velocity 3000 give (3000 - sqrt(9000000 - 21600))
                    // * 100, about 360 ms, under the 540 cap. If the value under the root is
                    // negative, sqrt returns NaN, the cast gives 0 and the half-distance fallback
                    // applies.
                    duration = (int) ((absVelocity - Math.sqrt(absVelocity * absVelocity - distance * 20)) * 1000.0 / 10.0);
                }
                if (duration == 0 || duration > halfDistance) {
                    duration = halfDistance;
                }
            }
            scroller.startScroll(getScrollX(), 0, dx, 0, duration);
        }
        invalidate();
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (adapter == null) {
            return super.dispatchUnhandledMove(focused, direction);
        }
        boolean handle = true;
        switch (direction) {
            // Arrow-key focus that finds no target inside the page moves to the neighbouring page;
            // at either end the move goes to the default handling.
            case View.FOCUS_LEFT:
                if (currentScreen > 0) {
                    snapToScreen(currentScreen - 1, false);
                    return handle;
                }
                break;
            case View.FOCUS_RIGHT:
                if (currentScreen < pageCount - 1) {
                    snapToScreen(currentScreen + 1, false);
                    return handle;
                }
                break;
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        // Once dragging, further moves are claimed at once without being tracked here;
        // onTouchEvent tracks them.
        if ((action == MotionEvent.ACTION_MOVE)
                && (touchState != TOUCH_STATE_REST)) {
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                startDragIfNeeded(event);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                lastX = x;
                lastY = y;
                // A touch that lands while a page animation runs is intercepted at once, so the
                // finger can catch the moving page.
                touchState = scroller.isFinished() ? TOUCH_STATE_REST
                        : TOUCH_STATE_SCROLLING;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                touchState = TOUCH_STATE_REST;
                break;
            }
        }

        // Returning true takes the rest of the gesture away from the child page.
        return touchState != TOUCH_STATE_REST;
    }

    private void startDragIfNeeded(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        final int xDiff = (int) Math.abs(x - lastX);
        final int yDiff = (int) Math.abs(y - lastY);
        // A drag starts only when horizontal travel exceeds the slop and is larger than vertical
        // travel, so mostly vertical gestures are not intercepted.
        boolean xMoved = xDiff > touchSlop;
        if (xMoved) {
            if (xDiff > yDiff) {
                touchState = TOUCH_STATE_SCROLLING;
                // lastX resets to the current point, so the first drag step does not jump by the
                // slop distance.
                lastX = x;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A down event arriving while still scrolling stops the animation so the drag
                // continues from where the page stopped.
                if (touchState != TOUCH_STATE_REST) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    lastX = x;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if ((touchState & TOUCH_STATE_SCROLLING) == TOUCH_STATE_SCROLLING) {
                    handleDrag(event);
                } else if (onInterceptTouchEvent(event)) {
                    if ((touchState & TOUCH_STATE_SCROLLING) == TOUCH_STATE_SCROLLING) {
                        handleDrag(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                touchState = TOUCH_STATE_REST;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if ((touchState & TOUCH_STATE_SCROLLING) == TOUCH_STATE_SCROLLING) {
                    velocityTracker.computeCurrentVelocity(1000,
                            maxFlingVelocity);
                    lastVelocity = (int) velocityTracker.getXVelocity();
                    // Positive velocity means the finger moved right, toward the previous page;
                    // flings faster than 500 px/s turn the page even when less than half of it was
                    // dragged.
                    if (lastVelocity > 500 && currentScreen > 0) {
                        snapToScreen(currentScreen - 1, false);
                    } else if (lastVelocity < -500
                            && currentScreen < pageCount - 1) {
                        snapToScreen(currentScreen + 1, false);
                    } else {
                        final int screenWidth = getWidth();
                        // Otherwise the nearest page wins: with width 1080 and scrollX 1500, (1500
                        // + 540) / 1080 = 1.
                        int whichScreen = (getScrollX() + (screenWidth / 2))
                                / screenWidth;
                        snapToScreen(whichScreen, false);
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                touchState = TOUCH_STATE_REST;
                break;
            }
        }
        // Consumes every event once an adapter is set, so later events of the gesture keep
        // arriving here.
        return true;
    }

    private void handleDrag(MotionEvent event) {
        if (adapter == null) {
            return;
        }
        final float x = event.getX();
        // deltaX is positive when the finger moves left, which scrolls toward later pages.
        int deltaX = (int) (lastX - x);
        lastX = x;
        if (deltaX < 0) {
            // Leftward scrolling is clamped so scrollX never goes below 0.
            if (getScrollX() > 0) {
                scrollBy(Math.max(-getScrollX(), deltaX), 0);
            }
        } else if (deltaX > 0) {
            if (getChildCount() != 0) {
                // The rightmost child's right edge bounds scrolling, so the last attached page
                // cannot be dragged past the pager's right edge.
                final int availableToScroll = getChildAt(getChildCount() - 1).getRight()
                        - getScrollX() - getWidth();
                if (availableToScroll > 0) {
                    scrollBy(Math.min(availableToScroll, deltaX), 0);
                }
            }
        }
    }

}
