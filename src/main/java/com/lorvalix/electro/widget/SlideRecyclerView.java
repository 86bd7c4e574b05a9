/*
 * Turns a horizontal drag on a list row into scrolling that row's own content, so its last child
 * (the menu) slides into view. onInterceptTouchEvent records where the finger went down and which
 * row is under it, and takes over the gesture once the drag is clearly sideways. onTouchEvent then
 * scrolls that row, and on release starts a Scroller animation that computeScroll plays back. The
 * fields touchItem, openItem and settlingItem are shared between these steps: a touch on another
 * row closes the open one, and every drag or close first jumps any running animation to its end.
 */
package com.lorvalix.electro.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 带侧滑菜单的 RecyclerView。
 * 列表项的根布局是水平排列的 ViewGroup：第一个子 View 为内容（宽 match_parent），最后一个子 View 为菜单（固定宽度，
 * 平时在屏幕外）。左滑列表项把菜单滑出来，松手时超过菜单一半宽度就打开，否则关闭；同一时间只打开一项。
 */
public class SlideRecyclerView extends RecyclerView {
    /**
     * Length of the release animation in milliseconds, passed to Scroller.startScroll.
     */
    private static final int SETTLE_DURATION = 200;

    /**
     * Smallest horizontal distance, in pixels scaled for the screen, before a drag counts as a
     * slide.
     */
    private final int touchSlop;
    /**
     * One Scroller serves all rows: whichever row settle() was last called for is the one
     * computeScroll moves.
     */
    private final Scroller scroller;

    /**
     * 本次手势按下的列表项，不能侧滑时为 null
     */
    private ViewGroup touchItem;
    /**
     * 菜单已打开的列表项
     */
    private ViewGroup openItem;
    /**
     * 正在做松手动画的列表项
     */
    private ViewGroup settlingItem;
    private float downX;
    private float downY;
    /**
     * lastX is the x used for the previous scroll step, so each MOVE scrolls by its own delta.
     */
    private float lastX;
    /**
     * While true, this view owns the gesture and onTouchEvent handles it instead of RecyclerView.
     */
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                sliding = false;
                View child = findChildViewUnder(e.getX(), e.getY());
                // A row qualifies only if it is a ViewGroup with at least two children, a content
                // child and a menu child.
                touchItem = child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 1 ? (ViewGroup) child : null;
                // 按在别的列表项上时先关闭已打开的菜单
                if (openItem != null && openItem != touchItem) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                // With a slop of 24, dx 30 and dy 10 starts a slide; dx 30 and dy 40 stays with
                // RecyclerView for vertical scrolling.
                if (touchItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // Ends any release animation first, so it cannot fight the finger's scrollTo
                    // calls.
                    finishSettle();
                    sliding = true;
                    // Resets lastX to this point so the first MOVE does not jump by the slop
                    // distance.
                    lastX = e.getX();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding) {
            return super.onTouchEvent(e);
        }
        int menuWidth = getMenuWidth(touchItem);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Dragging left makes x larger: with scrollX 40, lastX 300 and the finger at 280,
                // x becomes 60.
                int x = (int) (touchItem.getScrollX() + lastX - e.getX());
                // Clamped to the range 0 to the menu width: with a menu 150 wide, 170 becomes 150
                // and -10 becomes 0.
                touchItem.scrollTo(Math.max(0, Math.min(x, menuWidth)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                // The halfway point uses integer division: for a menu 150 wide it is 75, so 76
                // opens and 75 closes.
                if (touchItem.getScrollX() > menuWidth / 2) {
                    settle(touchItem, menuWidth);
                    openItem = touchItem;
                } else {
                    settle(touchItem, 0);
                    // Clears openItem only when this row was the open one; an open row elsewhere
                    // was already closed on ACTION_DOWN.
                    if (openItem == touchItem) {
                        openItem = null;
                    }
                }
                break;
        }
        return true;
    }

    private int getMenuWidth(ViewGroup item) {
        // Takes the menu's laid-out width, which is 0 before layout.
        return item.getChildAt(item.getChildCount() - 1).getWidth();
    }

    private void settle(ViewGroup item, int toX) {
        settlingItem = item;
        // startScroll expects a distance, not a target: going from 40 to 150 passes 110.
        scroller.startScroll(item.getScrollX(), 0, toX - item.getScrollX(), 0, SETTLE_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset returns false once the animation is over, which ends the invalidate
        // loop.
        if (settlingItem != null && scroller.computeScrollOffset()) {
            settlingItem.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    /**
     * 松手动画直接跳到终点
     */
    private void finishSettle() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            settlingItem.scrollTo(scroller.getCurrX(), 0);
        }
    }

    /**
     * 立即关闭已打开的菜单
     */
    public void closeMenu() {
        // Finishes the animation first, so a running settle cannot move the row back out after it
        // is reset.
        finishSettle();
        if (openItem != null) {
            openItem.scrollTo(0, 0);
            openItem = null;
        }
    }
}
