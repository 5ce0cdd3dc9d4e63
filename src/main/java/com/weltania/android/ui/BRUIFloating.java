/*
 * Shows a draggable floating ball in its own window, plus a circular drop zone near the bottom of
 * the screen that removes the ball. updateWindow adds or removes both windows and carries the
 * ball's position across re-adds in savedLayoutParams. The touch handlers move the window and show
 * the drop zone while dragging. On release they remove the ball, dock it to the nearer side with
 * settle, or treat a tap as opening ControlCenterDialog. Horizontal placement is kept as
 * onLeftSide and vertical placement as yRatio, a fraction of screen height, and an orientation
 * listener brings a removed ball back.
 */
package com.weltania.android.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltania.android.R;
import com.weltania.android.core.AppContextHolder;
import com.weltania.android.core.FloatingConfig;
import com.weltania.android.core.SystemContextHolder;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.weltania.android.utils.OrientationListener;
import com.weltania.android.widget.BRFloating;

public class BRUIFloating extends FrameLayout implements View.OnTouchListener {
    private static final int ROTATE_ANGLE = 45;
    /**
     * Eager singleton built from the application context when the class loads. Field initializers
     * run before the constructor body, so ballSize and hideAreaSize are already set when initView
     * uses them.
     */
    private static BRUIFloating instance = new BRUIFloating();
    private BRFloating floatingView;

    public static BRUIFloating getInstance() {
        return instance;
    }

    private BRUIFloating() {
        this(AppContextHolder.get());
    }

    public BRUIFloating(Context context) {
        this(context, null);
    }

    public BRUIFloating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BRUIFloating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener calls onFloatingStateChanged, which is how a removed ball comes back; only
        // setRemoved(true) starts it.
        orientationListener = new OrientationListener(this::onFloatingStateChanged);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Converts the 4 dp default to pixels in place, so this must run only once per instance.
        marginDp = BRUtils.dpToPx(marginDp);
        setOnTouchListener(this);
        // The inner ball is fixed at ballSize square (48 dp), and this frame wraps it.
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(ballSize, ballSize);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        floatingView = new BRFloating(context);
        addView(floatingView, viewParams);
    }

    private void addHideArea(Context context) {
        hideArea = new FrameLayout(context);
        hideArea.setBackground(createHideAreaBackground());
        // Stays hidden until a drag starts; updateHideAreaState shows it and checkHideArea hides
        // it again on release.
        hideArea.setVisibility(GONE);

        TextView textView = new TextView(context);
        hideArea.addView(textView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView.setTextColor(Color.WHITE);
        textView.setText(AppContextHolder.get().getString(R.string.weltania_hide_floating));
        textView.setTextSize(8);

        WindowManager.LayoutParams params = createWindowParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The zone is twice the ball's size and sits hideAreaBottomMargin (48 dp) above the bottom
        // edge; with BOTTOM gravity, y counts upward from that edge.
        params.width = params.height = hideAreaSize;
        params.y = hideAreaBottomMargin;
        getWindowManager().addView(hideArea, params);
    }

    private Drawable createHideAreaBackground() {
        GradientDrawable normal = new GradientDrawable();
        normal.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        normal.setColor(Color.GRAY);
        normal.setStroke(BRUtils.dpToPx(24), BRUtils.withAlpha(0.25f, Color.GRAY));
        // A corner radius of half the size makes the square shape a circle.
        normal.setCornerRadius(hideAreaSize / 2.0f);
        normal.setGradientRadius(hideAreaSize);

        int color = getResources().getColor(R.color.weltania_theme);
        GradientDrawable selected = new GradientDrawable();
        selected.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        selected.setColor(color);
        selected.setStroke(BRUtils.dpToPx(24), BRUtils.withAlpha(0.25f, color));
        selected.setCornerRadius(hideAreaSize / 2.0f);
        selected.setGradientRadius(hideAreaSize);

        StateListDrawable ret = new StateListDrawable();
        ret.setBounds(0, 0, hideAreaSize, hideAreaSize);
        // The unselected gray shape is used normally; setSelected(true) from updateHideAreaState
        // switches to the theme-colored one.
        ret.addState(new int[]{-android.R.attr.state_selected}, normal);
        ret.addState(new int[]{+android.R.attr.state_selected}, selected);
        return ret;
    }

    private WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 不获取焦点，不拦截窗口外的触摸事件，全屏且布局不受屏幕边界限制
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        return layoutParams;
    }

    private WindowManager getWindowManager() {
        // Both windows go through the window service of SystemContextHolder's context, not the
        // view's own context.
        return (WindowManager) SystemContextHolder.get().getSystemService(Context.WINDOW_SERVICE);
    }

    private int marginDp = 4;
    /**
     * Vertical position as a fraction of screen height. It is updated on each release and
     * reapplied by settle and updateWindow.
     */
    private float yRatio = 1 / 3.0f;
    /**
     * Starts true so that the first settle after showing animates the ball to an edge. settle
     * clears it and moveTo sets it again.
     */
    private boolean moved = true;
    /**
     * Finger position minus window origin at ACTION_DOWN, so the grab point stays under the finger
     * while dragging.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private int ballDiameter;
    private boolean onLeftSide = true;
    private int ballSize = BRUtils.dpToPx(48);
    private float downRawX;
    private float downRawY;
    private ControlCenterDialog controlCenter;
    /**
     * Position kept across a remove and re-add in updateWindow, or after updateLayout fails; null
     * when nothing is pending.
     */
    private WindowManager.LayoutParams savedLayoutParams = null;
    private final Runnable settleRunnable = new BRUtils.Worker() {
        @Override
        protected void onRunning() throws Throwable {
            settle();
        }
    };
    private int screenWidth;
    private WindowManager windowManager;
    /**
     * True while updateWindow is detaching and re-adding the ball, so that onTouch ignores events
     * during that span.
     */
    private boolean attached;
    private int screenHeight;
    private ValueAnimator settleAnimator;

    /**
     * Called by the orientation listener to bring the ball back. Unless silent, it also shows a
     * toast.
     */
    private void onFloatingStateChanged(Boolean silent) {
        setRemoved(false);
        if (!silent) BRUtils.shortToast(AppContextHolder.get().getString(R.string.weltania_floating_showing));
    }

    private FrameLayout hideArea = null;
    private boolean removed = false;
    private OrientationListener orientationListener;
    private int hideAreaSize = ballSize * 2;
    private int hideAreaBottomMargin = BRUtils.dpToPx(48);


    /**
     * Removing starts the orientation listener, which later undoes the removal through
     * onFloatingStateChanged; restoring stops it. In both cases updateWindow(!removed) then
     * applies the new state.
     */
    public void setRemoved(boolean removed) {
        this.removed = removed;
        if (removed) {
            BRUtils.shortToast(AppContextHolder.get().getString(R.string.weltania_floating_removed));
            orientationListener.start();
        } else orientationListener.stop();
        updateWindow(!removed);
    }

    /**
     * Synchronized so that detaching and re-adding both windows cannot interleave between callers.
     * Any exception is logged and not rethrown.
     */
    public synchronized void updateWindow(boolean isNeedShow) {
        try {
            FloatingMenu menu = FloatingMenu.instance;
            // While the control center or the menu is open, a show request only marks the config
            // invisible and leaves the windows unchanged. Hide requests still go through.
            if (isNeedShow && ((BRUtils.isNotEmpty(controlCenter) && controlCenter.isShowing()) || (BRUtils.isNotEmpty(menu) && menu.isShowing()))) {
                FloatingConfig.getInstance().setVisible(false);
                BRLogger.d("Control center in reality");
                return;
            }

            BRLogger.d("Floating showing: %s", isNeedShow);

            this.screenWidth = BRUtils.getScreenWidth();
            this.screenHeight = BRUtils.getScreenHeight();

            attached = BRUtils.isNotEmpty(getParent());
            // Saves the current position before detaching, unless one is already saved from a
            // failed update, so the re-add below can restore it.
            if (attached && BRUtils.isEmpty(savedLayoutParams)) {
                removeCallbacks(settleRunnable);
                savedLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
                windowManager.removeViewImmediate(this);
            }

            // The drop zone is always torn down here and rebuilt only when showing, so it never
            // outlives the ball's window.
            if (BRUtils.isNotEmpty(hideArea) && BRUtils.isNotEmpty(hideArea.getParent())) {
                windowManager.removeViewImmediate(hideArea);
                hideArea = null;
            }

            if (isNeedShow && !removed) {
                if (BRUtils.isEmpty(hideArea)) addHideArea(AppContextHolder.get());

                WindowManager.LayoutParams layoutParams = createWindowParams();
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

                if (BRUtils.isNotEmpty(savedLayoutParams)) {
                    layoutParams.x = savedLayoutParams.x;
                    layoutParams.y = savedLayoutParams.y;
                } else {
                    layoutParams.x = (int) getX();
                    // With no saved position, the start is y = screenHeight / 5 in portrait or / 2
                    // in landscape; for example, 384 on a 1920 px portrait screen.
                    layoutParams.y = screenHeight / (BRUtils.isPortrait() ? 5 : 2);
                }

                // windowManager is first assigned here, so the removal calls above can only run
                // after an earlier add.
                windowManager = getWindowManager();
                windowManager.addView(this, layoutParams);

                // The stored ratio then overrides the start y: with yRatio 1/3 and a 1920 px
                // screen, y becomes 640, which setY clamps to the screen.
                float positionY = screenHeight * yRatio;
                if (positionY != layoutParams.y) setY(positionY);
                // Posting defers settle until after layout, so it sees a real ballDiameter.
                post(settleRunnable);
                savedLayoutParams = null;
            }

            BRLogger.d("Hover ball operation success");
            attached = false;
        } catch (Throwable throwable) {
            BRLogger.e(throwable, "Hover ball operation failed");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Diameter used for docking, clamping and peeking; it stays 0 until the first layout.
        this.ballDiameter = Math.min(getWidth(), getHeight());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean hasParent = BRUtils.isNotEmpty(getParent());
        // Touches are ignored while the ball is not in a window or while updateWindow is swapping
        // windows.
        if (!hasParent || attached) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_CANCEL:
            // CANCEL ends a gesture the same way as UP, so an interrupted drag still settles.
            case MotionEvent.ACTION_UP:
                return onTouchUp(event);
            case MotionEvent.ACTION_MOVE:
                return onTouchMove(event);
            default:
                return false;
        }
    }

    private boolean onTouchDown(MotionEvent event) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        touchOffsetX = downRawX - layoutParams.x;
        touchOffsetY = downRawY - layoutParams.y;

        setActiveState(true);
        // Undoes the half-hidden peek so the whole ball shows while it is held.
        floatingView.setX(0);
        return true;
    }

    private boolean onTouchMove(MotionEvent event) {
        float currentRawX = event.getRawX();
        float currentRawY = event.getRawY();

        // A 10 px slop on either axis keeps a tap from counting as a drag. For example, a window
        // at (0,480) and a finger down at (100,500) give offsets (100,20); moving the finger to
        // (150,600) puts the window at (50,580).
        if (Math.abs(currentRawX - downRawX) > 10 || Math.abs(currentRawY - downRawY) > 10) {
            int x = (int) (currentRawX - touchOffsetX);
            int y = (int) (currentRawY - touchOffsetY);

            moveTo(x, y);
            updateHideAreaState(x, y);
        }

        // Returns whether the ball has moved since the last settle; a move within the slop
        // therefore is not consumed on a fresh gesture.
        return moved;
    }

    private boolean onTouchUp(MotionEvent event) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        // The side is chosen by the ball's center against mid-screen. With width 1080, diameter
        // 144 and x 500, the center is 572 > 540, so the ball docks right.
        onLeftSide = (layoutParams.x + (ballDiameter / 2.0f)) < (screenWidth / 2.0f);
        yRatio = layoutParams.y / (float) screenHeight;

        // Runs before settle, so a ball dropped on the zone is removed instead of docked.
        checkHideArea();
        if (moved) {
            settle();
            return moved;
        }
        // No movement since the last settle means a tap, which opens a new control center dialog;
        // while it is showing, updateWindow declines show requests.
        controlCenter = new ControlCenterDialog();
        controlCenter.show();
        return false;
    }

    protected void moveTo(float x, float y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        params.x = (int) x;
        params.y = (int) y;
        updateLayout(params);
        moved = true;
    }

    private void settle() {
        // Animates when the ball was dragged or sits anywhere but the right edge, so a ball at x 0
        // on the left still runs an animation from 0 to 0.
        if (moved || isNotDockedRight()) {
            if (BRUtils.isNotEmpty(settleAnimator)) settleAnimator.cancel();

            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            // The target is x 0 on the left or screenWidth - ballDiameter on the right, reached
            // over 200 ms.
            float endValue = onLeftSide ? 0 : (screenWidth - ballDiameter);
            settleAnimator = ValueAnimator.ofFloat(params.x, endValue).setDuration(200);

            settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.x = (int) (float) animation.getAnimatedValue();
                    updateLayout(params);
                }
            });

            settleAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.cancel();
                    setActiveState(false);
                    peekToEdge();
                }
            });
            try {
                settleAnimator.start();
            } catch (Throwable e) {
                BRLogger.w(e);
            }
        } else if (floatingView.getRotation() != ROTATE_ANGLE) {
            setActiveState(false);
            peekToEdge();
        } else peekToEdge();

        // Reapplies the stored height ratio through the clamping setY and marks the gesture
        // finished.
        setY(screenHeight * yRatio);
        moved = false;
    }

    private void peekToEdge() {
        // Shifts the inner view half a diameter past the edge; for a 144 px ball that is -72 px on
        // the left or +72 px on the right.
        int peekPosition = (onLeftSide ? -ballDiameter : ballDiameter) / 2;
        floatingView.animate().translationX(peekPosition).setListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.cancel();
            }
        }).start();
    }

    private void updateLayout(WindowManager.LayoutParams params) {
        try {
            windowManager.updateViewLayout(this, params);
        } catch (Throwable e) {
            // A failed update keeps the wanted position so that the next updateWindow re-adds the
            // window there.
            savedLayoutParams = params;
            BRLogger.w(e);
        }
    }

    @Override
    public void setY(float positionY) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        // Overrides View.setY to move the window rather than translate the view, clamping y to
        // 0..screenHeight - ballDiameter; for a 1920 px screen and a 144 px ball the upper limit
        // is 1776.
        if (positionY < 0) layoutParams.y = (int) Math.max(positionY, 0);
        else layoutParams.y = (int) Math.min(positionY, this.screenHeight - ballDiameter);
        updateLayout(layoutParams);
    }

    private void setActiveState(boolean active) {
        // Held means upright and opaque. Idle means tilted 45 degrees, clockwise on the left and
        // counter-clockwise on the right, at 60% opacity.
        this.floatingView.setRotation(active ? 0 : ROTATE_ANGLE * (onLeftSide ? 1 : -1));
        this.floatingView.setAlpha(active ? 1.0f : 0.6f);
    }

    private boolean isNotDockedRight() {
        return (((WindowManager.LayoutParams) getLayoutParams()).x != screenWidth - ballDiameter);
    }

    public boolean isOnLeftSide() {
        return onLeftSide;
    }

    private void updateHideAreaState(int x, int y) {
        // hideArea is non-null here because updateWindow creates it before adding the ball's
        // window.
        hideArea.setSelected(isInHideArea(x, y));
        hideArea.setVisibility(VISIBLE);
    }

    private void checkHideArea() {
        hideArea.setVisibility(GONE);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        if (isInHideArea(params.x, params.y)) {
            // Deselects before removal so the zone next appears unselected.
            hideArea.setSelected(false);
            setRemoved(true);
        }
    }

    private boolean isInHideArea(int x, int y) {
        // The ball counts as inside when the distance between the centers is at most the sum of
        // the radii. With ballSize 144, zone 288, a 1080x1920 screen and margin 144, the zone
        // center is (540,1632). A ball at (468,1500) has its center at (540,1572), a distance of
        // 60, which is at most 216, so it is inside.
        int hideAreaCenterX = BRUtils.getScreenWidth() / 2, hideAreaCenterY = BRUtils.getScreenHeight() - (hideAreaBottomMargin) - (hideAreaSize / 2);
        int ballCenterX = x + (ballSize / 2), ballCenterY = y + (ballSize / 2);
        float distance = (float) Math.sqrt(Math.pow(Math.abs(hideAreaCenterX - ballCenterX), 2) + Math.pow(hideAreaCenterY - ballCenterY, 2));

        return (ballSize + hideAreaSize) / 2 >= distance;
    }

    public void setState(int state) {
    }

    public void setEnabledState(boolean enabled) {
    }

    /**
     * Adapter that forwards the two-argument start and end callbacks to the one-argument forms, so
     * a subclass only needs to override the one-argument methods.
     */
    private static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation, boolean isReverse) {
            onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation, boolean isReverse) {
            onAnimationEnd(animation);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
