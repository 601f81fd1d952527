/*
 * Stacks three layers in draw order: a background image, the scrolling column of menu rows, and
 * the activity's content, which attachToActivity moves in on top. openMenu and closeMenu animate
 * only the content's scale and translation and record the state in isOpened and openedDirection.
 * The touch methods read that state to decide whether a gesture closes the menu, opens it or goes
 * to the children. attachToActivity must run before any open, close or touch, since all of them
 * use viewActivity.
 */
package com.ixletor.tvbmytv.widget.sidemenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu that lies under the activity's content: opening it shrinks the content and slides it
 * aside, so the menu rows show beside it. There is one list of rows; it lines up on the side the
 * menu opens from (the app opens it from the left, direction 0).
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    static final int ANIMATION_MS = 250;
    /**
     * Share of the width the content slides aside while the menu is open.
     */
    static final float SLIDE_RATIO = 0.7f;

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private ImageView imageBackground;
    private LinearLayout layoutMenu;
    private ScrollView scrollMenu;
    private View viewActivity;
    private List<ResideMenuItem> menuItems = new ArrayList<ResideMenuItem>();
    private List<Integer> disabledSwipeDirection = new ArrayList<Integer>();
    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private boolean isOpened;
    private int openedDirection = DIRECTION_LEFT;
    private float downX;
    private final int touchSlop;
    private final int edgeWidth;

    public ResideMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 32 dp is 64 pixels at density 2; a swipe must start inside this strip to open the menu.
        edgeWidth = (int) (32 * getResources().getDisplayMetrics().density);

        imageBackground = new ImageView(context);
        imageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        layoutMenu = new LinearLayout(context);
        layoutMenu.setOrientation(LinearLayout.VERTICAL);
        scrollMenu = new ScrollView(context);
        scrollMenu.addView(layoutMenu);
        // Hidden while closed so its rows take no touches; openMenu shows it and the end of the
        // closing animation hides it.
        scrollMenu.setVisibility(INVISIBLE);
        addView(scrollMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's window content into this menu, on top of the menu rows.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is the window content; it is removed before being added here
        // because a view can have only one parent.
        viewActivity = viewDecor.getChildAt(0);
        viewDecor.removeViewAt(0);
        addView(viewActivity);
        viewDecor.addView(this, 0);
    }

    public void setBackground(int imageResource) {
        imageBackground.setImageResource(imageResource);
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirection.add(direction);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        menuItems.add(menuItem);
        layoutMenu.addView(menuItem);
    }

    public List<ResideMenuItem> getMenuItems() {
        // Returns the live list; changing it does not change the rows shown, which only
        // addMenuItem and removeAllMenuItem keep in step.
        return menuItems;
    }

    public void removeAllMenuItem() {
        menuItems.clear();
        layoutMenu.removeAllViews();
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void openMenu(int direction) {
        isOpened = true;
        openedDirection = direction;
        layoutMenu.setGravity(direction == DIRECTION_LEFT ? Gravity.LEFT : Gravity.RIGHT);
        scrollMenu.setVisibility(VISIBLE);
        // Pivots on the opening edge so the content shrinks toward it before sliding: with width
        // 1000, scale 0.5 and a left opening, the content spans 0 to 500, then slides 700 to span
        // 700 to 1200.
        viewActivity.setPivotX(direction == DIRECTION_LEFT ? 0 : getWidth());
        viewActivity.setPivotY(getHeight() / 2f);
        float slide = getWidth() * SLIDE_RATIO;
        viewActivity.animate().scaleX(scaleValue).scaleY(scaleValue)
                .translationX(direction == DIRECTION_LEFT ? slide : -slide)
                .setDuration(ANIMATION_MS).withEndAction(null);
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    /**
     * The listener's closeMenu runs once the content is back in place, even when the menu was
     * already closed.
     */
    public void closeMenu() {
        isOpened = false;
        viewActivity.animate().scaleX(1f).scaleY(1f).translationX(0f).setDuration(ANIMATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // An open can start before this animation ends; the check keeps the rows
                        // visible for it.
                        if (!isOpened) {
                            scrollMenu.setVisibility(INVISIBLE);
                        }
                        if (menuListener != null) {
                            menuListener.closeMenu();
                        }
                    }
                });
    }

    /**
     * While open, a touch on the shrunken content is taken to close the menu; while closed, a
     * swipe inward from the edge of an enabled side is taken to open it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Intercepted only when the touch lands on the shrunken content, so taps on menu
                // rows still reach the rows; the UP then closes the menu in onTouchEvent.
                return isOpened && isOverContent(ev.getX());
            case MotionEvent.ACTION_MOVE:
                // Intercepted once an edge swipe passes the touch slop; the children then get a
                // cancel, and the rest of the gesture comes to onTouchEvent.
                return !isOpened && swipeDirection(ev.getX()) >= 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (isOpened) {
                closeMenu();
            } else if (swipeDirection(ev.getX()) >= 0) {
                // The direction is worked out again from the UP position, so a swipe that came
                // back within the slop opens nothing.
                openMenu(swipeDirection(ev.getX()));
            }
        }
        return true;
    }

    /**
     * The side whose menu an edge swipe to x would open, or -1.
     */
    int swipeDirection(float x) {
        float dx = x - downX;
        // Example at density 2 with slop 16: a touch down at x 30 that moves to 80 has dx 50 and
        // started inside the 64-pixel strip, so it opens the left menu.
        if (dx > touchSlop && downX < edgeWidth && !disabledSwipeDirection.contains(DIRECTION_LEFT)) {
            return DIRECTION_LEFT;
        }
        if (dx < -touchSlop && downX > getWidth() - edgeWidth && !disabledSwipeDirection.contains(DIRECTION_RIGHT)) {
            return DIRECTION_RIGHT;
        }
        return -1;
    }

    boolean isOverContent(float x) {
        float shift = viewActivity.getTranslationX();
        // Uses the current translation: after a left opening of 700 on a view 1000 wide, x of 700
        // or more is content; after a right opening (translation -700), x of 300 or less is.
        return openedDirection == DIRECTION_LEFT ? x >= shift : x <= getWidth() + shift;
    }
}
