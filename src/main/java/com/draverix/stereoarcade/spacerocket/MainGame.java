/*
 * Runs the space-rocket game on Screen's frame loop: each Step moves the rocket, keeps it from
 * falling back, counts planets passed, recycles planets around the view and checks collisions,
 * while Draw shifts the canvas by the rocket's climb so the rocket stays put as planets scroll.
 * Touches steer a live rocket; after a crash, GAME_OVER_DELAY frames pass before game over, when a
 * tap calls newRound to reset all state.
 */
package com.draverix.stereoarcade.spacerocket;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;

import com.draverix.stereoarcade.nudge.Screen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The space-rocket game: hold to fly up through the drifting planets, let go to slow down. The view
 * follows the rocket, which stays at its place on the screen while the planets move by.
 */
public class MainGame extends Screen {
    Rocket rocket;
    final List<Planet> planets = new ArrayList<Planet>();
    int passed;
    boolean gameOver;
    private int mCrashFrames;
    private float mStartY;
    private float mSeparation;
    private float mNextPlanetY;
    private final Random mRandom = new Random();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rocket = new Rocket(this);
        mStartY = rocket.y;
        // The separation is scaled by screen density, so with a density of 2.0 a configured 120
        // becomes 240 pixels.
        mSeparation = Configuration.PLANET_SEPARATION * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(ScreenWidth() * 0.05f);
        newRound();
    }

    private void newRound() {
        rocket.resetCollision();
        rocket.x = rocket.INITIAL_X;
        rocket.y = mStartY;
        rocket.speedy = 0;
        rocket.accelerationy = 0;
        rocket.sprite.PauseOn(0);
        planets.clear();
        // The first planet is one separation above the rocket's start height, so the rocket does
        // not begin inside a planet.
        mNextPlanetY = mStartY + mSeparation;
        passed = 0;
        mCrashFrames = 0;
        gameOver = false;
        addPlanets();
    }

    /**
     * Drops the planets below the screen and lays new ones up to a separation above its top.
     */
    private void addPlanets() {
        // bottom is the world height at the screen's lower edge, because Draw lifts the view by
        // rocket.y - mStartY; planets whose top lies below it are gone, and new ones are laid
        // every separation until one separation past the screen's top.
        float bottom = rocket.y - mStartY;
        Iterator<Planet> it = planets.iterator();
        while (it.hasNext()) {
            if (it.next().y < bottom) {
                it.remove();
            }
        }
        while (mNextPlanetY < bottom + ScreenHeight() + mSeparation) {
            planets.add(new Planet(mRandom.nextFloat() * ScreenWidth(), mNextPlanetY,
                    mRandom.nextInt(Configuration.planet_images.length), this, passed));
            mNextPlanetY += mSeparation;
        }
    }

    @Override
    protected void Step() {
        if (gameOver) {
            return;
        }
        rocket.Update();
        // The rocket slows to a halt but never drifts back.
        if (rocket.speedy < 0) {
            // Subtracting the negative speed undoes this frame's downward step, so y stays where
            // it was.
            rocket.y -= rocket.speedy;
            rocket.speedy = 0;
        }
        // Counts whole separations climbed by the rocket's lower edge (y is its top edge), e.g.
        // 500 px above the start with a 240 px separation gives 2; Math.max keeps the count from
        // falling.
        passed = Math.max(passed, (int) ((rocket.y - rocket.getHeight() - mStartY) / mSeparation));
        addPlanets();
        // mCrashFrames is 0 until a crash sets it to 1 and then counts frames; with a delay of 30,
        // the pre-increment reaches 31 and ends the game on the 30th Step after the crash.
        if (mCrashFrames > 0 && ++mCrashFrames > Configuration.GAME_OVER_DELAY) {
            gameOver = true;
        }
        for (Planet planet : planets) {
            planet.Update();
            // Only the first collision counts: once mCrashFrames is non-zero, later overlaps are
            // ignored and onTouchEvent stops moving the rocket.
            if (mCrashFrames == 0 && rocket.CollidedWith(planet)) {
                rocket.collided();
                rocket.stop();
                rocket.speedy = 0;
                mCrashFrames = 1;
            }
        }
    }

    @Override
    protected void Draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(5, 5, 25));
        canvas.save();
        // Moving the canvas down by the rocket's climb keeps the rocket at its start position on
        // the screen.
        canvas.translate(0, rocket.y - mStartY);
        for (Planet planet : planets) {
            planet.draw(canvas);
        }
        rocket.draw(canvas);
        canvas.restore();
        // Text is drawn after restore, so the score and game-over lines stay fixed on the screen
        // rather than scrolling.
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("Planets passed: " + passed, mPaint.getTextSize() / 2, mPaint.getTextSize() * 1.5f, mPaint);
        if (gameOver) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("Game over - " + passed + " planets passed", ScreenWidth() / 2, ScreenHeight() / 2, mPaint);
            canvas.drawText("Tap to play again", ScreenWidth() / 2, ScreenHeight() / 2 + mPaint.getTextSize() * 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (gameOver) {
            if (action == MotionEvent.ACTION_DOWN) {
                newRound();
            }
        } else if (mCrashFrames == 0) {
            if (action == MotionEvent.ACTION_DOWN) {
                rocket.move();
            } else if (action == MotionEvent.ACTION_UP) {
                rocket.stop();
            }
        }
        // Returning true for every event keeps the later events of the gesture coming, including
        // the ACTION_UP that stops the rocket.
        return true;
    }
}
