/*
 * These tests cover the floating ball's placement, dragging, edge docking and hide area. Before
 * each test a fresh ball replaces the singleton, the screen size and a 48dp ball size are read,
 * and the ball is shown. Touches are sent straight to the ball. settle advances the main looper
 * one second so docking and delayed work finish before asserts. The tests show the ball first at
 * the left edge, a third of the way down. A dragged ball docks by its centre against the midline,
 * half hidden past the edge, and a drop on the hide area removes it. A tap opens the control
 * centre, and hide/show calls are ignored while that dialog is up.
 */
package com.weltania.android;

import android.app.Application;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.valnonor.sdk.SdkTestBase;
import com.weltania.android.core.FloatingConfig;
import com.weltania.android.ui.BRUIFloating;
import com.weltania.android.ui.ControlCenterDialog;
import com.weltania.android.utils.BRUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatingBallTest extends SdkTestBase {
    private BRUIFloating ball;
    /**
     * Screen width, screen height and the ball's side length, all in pixels.
     */
    private int w, h, size;

    @Before
    public void showBall() {
        startChannel();
        // The singleton outlives a test's application; each test gets a fresh ball.
        ReflectionHelpers.setStaticField(BRUIFloating.class, "instance", ReflectionHelpers.callConstructor(BRUIFloating.class));
        ball = BRUIFloating.getInstance();
        w = BRUtils.getScreenWidth();
        h = BRUtils.getScreenHeight();
        size = BRUtils.dpToPx(48);
        ball.updateWindow(true);
        settle();
    }

    private WindowManager.LayoutParams lp() {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    private static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void touch(int action, int x, int y) {
        // Down and event times are 0 and meta state is 0; x and y are screen pixels.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags the ball so its corner lands on (x, y), releases and lets it settle. */
    private void drag(int x, int y) {
        // Pressing 5 px inside the ball's corner and releasing 5 px inside the target puts the
        // corner exactly on the target.
        touch(ACTION_DOWN, lp().x + 5, lp().y + 5);
        touch(ACTION_MOVE, x + 5, y + 5);
        touch(ACTION_UP, x + 5, y + 5);
        settle();
    }

    @Test
    public void showPlacesBallAndHideKeepsPositionForNextShow() {
        assertEquals(0, lp().x);
        // The first show places the ball at x 0 and y = (int)(h / 3.0f).
        assertEquals((int) (h / 3.0f), lp().y);
        View hideArea = ReflectionHelpers.getField(ball, "hideArea");
        assertNotNull(hideArea.getParent());
        drag(w - 100, 100);
        ball.updateWindow(false);
        assertNull(ball.getParent());
        assertNull(hideArea.getParent());
        ball.updateWindow(true);
        assertNotNull(ball.getParent());
        // Hiding and reshowing keeps the docked position: the drag to w − 100 had docked it at w −
        // size.
        assertEquals(w - size, lp().x);
    }

    @Test
    public void dragFollowsFingerPastJitterThenDocksAndPeeks() {
        touch(ACTION_DOWN, 5, lp().y + 5);
        // An 8 px move stays under the drag threshold, so the ball does not move.
        touch(ACTION_MOVE, 13, lp().y + 5);
        assertEquals(0, lp().x);
        touch(ACTION_MOVE, 205, 105);
        // Past the threshold, the corner follows the finger minus the 5 px offset: 205 → 200.
        assertEquals(200, lp().x);
        assertEquals(100, lp().y);
        touch(ACTION_UP, 205, 105);
        settle();
        assertEquals(w - size, lp().x);
        assertEquals(100, lp().y, 1);
        // The 1 px tolerance on y allows for rounding during docking. The docked ball's child
        // shifts by size / 2, so half the ball sits past the right edge.
        assertEquals(size / 2f, ball.getChildAt(0).getTranslationX(), 0);
    }

    @Test
    public void dropOnHideAreaRemovesAndTurningBringsBack() {
        // The target is horizontally centred and two and a half ball heights above the bottom,
        // which lands on the hide area.
        drag(w / 2 - size / 2, h - size - size - size / 2);
        assertNull(ball.getParent());
        assertEquals(app().getString(R.string.weltania_floating_removed), ShadowToast.getTextOfLatestToast());
        RuntimeEnvironment.setQualifiers("+land");
        // A configuration change after removal shows the ball again, with its own toast.
        app().onConfigurationChanged(app().getResources().getConfiguration());
        settle();
        assertNotNull(ball.getParent());
        assertEquals(app().getString(R.string.weltania_floating_showing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensControlCenterAndShowsAreDroppedWhileItShows() {
        touch(ACTION_DOWN, 5, lp().y + 5);
        // A down and up at one point is a tap and opens the control centre.
        touch(ACTION_UP, 5, lp().y + 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ControlCenterDialog && dialog.isShowing());
        ball.updateWindow(false);
        ball.updateWindow(true);
        assertNull(ball.getParent());
        // While the dialog shows, the hide and show calls leave the ball detached and the config
        // invisible.
        assertFalse(FloatingConfig.getInstance().isVisible());
    }

    @Test
    public void dockSideByCentreAgainstMidlineAndYIsClamped() {
        // Centre 4 px left of the midline docks left, with the child shifted −size / 2. Centre 4
        // px right of it docks right.
        drag(w / 2 - size / 2 - 4, 100);
        assertEquals(0, lp().x);
        assertEquals(-size / 2f, ball.getChildAt(0).getTranslationX(), 0);
        drag(w / 2 - size / 2 + 4, 100);
        assertEquals(w - size, lp().x);
        drag(0, h + 50);
        // y is clamped to the range [0, h − size].
        assertEquals(h - size, lp().y);
        drag(0, -50);
        assertEquals(0, lp().y);
    }

    @Test
    public void dropJustOutsideHideAreaKeepsBall() {
        // The same drop height 80 px further right misses the hide area, so the ball stays
        // attached.
        drag(w / 2 - size / 2 + 80, h - size - size - size / 2);
        assertNotNull(ball.getParent());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
