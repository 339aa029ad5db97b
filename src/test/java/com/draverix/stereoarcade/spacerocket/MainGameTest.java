/*
 * Tests the arcade page and the space rocket game in MainGame. The tests cover flying while a
 * touch is held, a planet hit ending the round after Configuration.GAME_OVER_DELAY frames, a tap
 * restarting, collision boxes, the speed clamp and planets wrapping at the sides. screen renders
 * the window onto a shadow canvas and returns a text of what was drawn, and angle reads the
 * rocket's private rotation.
 */
package com.draverix.stereoarcade.spacerocket;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.TextView;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.nudge.Instance;
import com.draverix.stereoarcade.nudge.Screen;
import com.draverix.stereoarcade.nudge.Sprite;
import com.draverix.stereoarcade.ui.PagesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainGameTest extends AppTestBase {
    /**
     * Text in the canvas visualization that marks the rocket's first frame; tests check whether a
     * drawing contains it.
     */
    private static final String ROCKET_FRAME_0 = "Rect(0, 0 - 32, 64)";

    private static MainGame start() {
        return Robolectric.buildActivity(MainGame.class).setup().get();
    }

    private static void touch(MainGame game, int action) {
        // The touch lands at (160, 200) with event time 0.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 160, 200, 0));
    }

    /** What the game's view draws: its bitmaps with their frames, then its texts. */
    private static String screen(MainGame game) {
        // A 1x1 bitmap is enough because the assertions read the shadow canvas's record of draw
        // calls, not pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        game.getWindow().getDecorView().draw(canvas);
        String drawn = ShadowCanvas.visualize(canvas);
        // Drawn texts are appended after the bitmap list, so the game-over message can be searched
        // for.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn += shadowOf(canvas).getDrawnTextEvent(i).text;
        }
        return drawn;
    }

    private static int angle(Instance instance) throws Exception {
        // mAngle is private; a rename breaks this test helper only at run time.
        Field field = Instance.class.getDeclaredField("mAngle");
        field.setAccessible(true);
        return field.getInt(instance);
    }

    @Test
    public void arcadePageShowsItsFontsAndStartOpensTheGame() {
        PagesActivity page = openPage(EPages.ARCADE);
        assertEquals(page.getString(R.string.menu_arcade), text(page, R.id.tv_pages_headertext));
        assertEquals("Starjedi.ttf", shadowOf(((TextView) view(page, R.id.tv_arcade_space)).getTypeface()).getFontDescription().getFamilyName());
        assertSame(FontManager.getInstance().getTexgyreadventorBoldTypface(), ((TextView) view(page, R.id.tv_arcade_start)).getTypeface());
        view(page, R.id.rl_arcade_start).performClick();
        follow(page, MainGame.class);
    }

    @Test
    public void holdingFliesTheRocketAndReleasingBringsItToAHalt() {
        MainGame game = start();
        Rocket rocket = game.rocket;
        Planet planet = game.planets.get(0);
        float y = rocket.y;
        float x = planet.x;
        touch(game, MotionEvent.ACTION_DOWN);
        // Two frame periods run two frames. The planet moving exactly 2 × speedx confirms that,
        // and the rocket's y grows with speedy above 1% of the screen height.
        ShadowLooper.idleMainLooper(2 * Screen.FRAME_MS, TimeUnit.MILLISECONDS);
        assertTrue(rocket.y > y && rocket.speedy > game.ScreenHeight() * 0.01f);
        assertEquals(x + 2 * planet.speedx, planet.x, 0.01f);
        assertFalse(screen(game).contains(ROCKET_FRAME_0));

        float speed = rocket.speedy;
        touch(game, MotionEvent.ACTION_UP);
        // Releasing halves speedy at once, and the rocket's first frame is drawn again.
        assertEquals(speed / 2, rocket.speedy, 0);
        assertTrue(screen(game).contains(ROCKET_FRAME_0));
        // A further second lets speedy fall to 0, after which a frame leaves y unchanged.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        y = rocket.y;
        game.frame();
        assertEquals(0, rocket.speedy, 0);
        assertEquals(y, rocket.y, 0);
    }

    @Test
    public void meetingAPlanetEndsTheRoundAfterTheDelayAndATapStartsANewOne() throws Exception {
        MainGame game = start();
        Rocket rocket = game.rocket;
        float y = rocket.y;
        // The rocket moves 420 down while every planet is parked at x -1000 with no speed, so the
        // next frame counts one planet passed and no hit.
        rocket.y += 420;
        for (Planet planet : game.planets) {
            planet.x = -1000;
            planet.speedx = 0;
        }
        game.frame();
        assertEquals(1, game.passed);
        Planet planet = game.planets.get(0);
        // Putting a planet on the rocket's position makes the next frame a hit.
        planet.x = rocket.x;
        planet.y = rocket.y;
        game.frame();
        // The hit frame plus DELAY - 1 further frames keep the round going while the rocket turns.
        // With a delay of 3, that is the hit and two frames, the angle is 2 ×
        // ROCKET_ROTATION_SPEED, and the fourth frame ends the round.
        for (int i = 1; i < Configuration.GAME_OVER_DELAY; i++) {
            game.frame();
        }
        assertFalse(game.gameOver);
        assertEquals((Configuration.GAME_OVER_DELAY - 1) * Configuration.ROCKET_ROTATION_SPEED, angle(rocket));
        game.frame();
        assertTrue(game.gameOver);
        assertTrue(screen(game).contains("Game over - 1 planets passed"));

        // A tap after game over resets the count, the angle and the rocket's y to their starting
        // values.
        touch(game, MotionEvent.ACTION_DOWN);
        assertFalse(game.gameOver);
        assertEquals(0, game.passed);
        assertEquals(0, angle(rocket));
        assertEquals(y, rocket.y, 0);
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void overlappingCollisionBoxesCollide() {
        // By the assertions, the instance at (5, 15) collides with a, those at (20, 10) and (0,
        // 30) do not, and an instance whose last flag is false never collides.
        Sprite sprite = new Sprite(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 10);
        Instance a = new Instance(sprite, 0, 10, null, true);
        assertTrue(a.CollidedWith(new Instance(sprite, 5, 15, null, true)));
        assertFalse(a.CollidedWith(new Instance(sprite, 20, 10, null, true)));
        assertFalse(a.CollidedWith(new Instance(sprite, 0, 30, null, true)));
        assertFalse(a.CollidedWith(new Instance(sprite, 5, 10, null, false)));
        // After a's box is changed with these values, the sprites still overlap but the boxes no
        // longer do.
        a.setCollision_dimensions(0, 0, 6, 0);
        assertFalse("the sprites overlap, the boxes not", a.CollidedWith(new Instance(sprite, 5, 10, null, true)));
    }

    @Test
    public void rocketSpeedIsClampedAtMax() {
        Rocket rocket = start().rocket;
        // One Update adds accelerationy to speedy: 1 becomes 1 + FRONT_ACCELERATIONY, while a
        // speed already at MAX_SPEED stays there.
        rocket.accelerationy = rocket.FRONT_ACCELERATIONY;
        rocket.speedy = 1;
        rocket.Update();
        assertEquals(1 + rocket.FRONT_ACCELERATIONY, rocket.speedy, 0.001f);
        rocket.speedy = rocket.MAX_SPEED;
        rocket.Update();
        assertEquals(rocket.MAX_SPEED, rocket.speedy, 0);
    }

    @Test
    public void planetsWrapAroundTheSides() {
        MainGame game = start();
        Planet planet = game.planets.get(0);
        float width = planet.getWidth();
        // Moving right from ScreenWidth + width lands at -1.5 × width. Moving left from 1 - 2 ×
        // width wraps to ScreenWidth + width; with a width of 100, x goes from -199 to ScreenWidth
        // + 100.
        planet.speedx = 1;
        planet.x = game.ScreenWidth() + width;
        planet.Update();
        assertEquals(-1.5f * width, planet.x, 0.001f);
        planet.speedx = -1;
        planet.x = 1 - 2 * width;
        planet.Update();
        assertEquals(game.ScreenWidth() + width, planet.x, 0.001f);
    }
}
