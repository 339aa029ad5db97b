/*
 * The player rocket: move() gives it a start speed and a forward acceleration, stop() halves the
 * speed and flips the acceleration, and each Update caps the speed; after collided() it spins
 * until resetCollision().
 */
package com.draverix.stereoarcade.spacerocket;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.nudge.Instance;
import com.draverix.stereoarcade.nudge.Screen;
import com.draverix.stereoarcade.nudge.Sprite;

public class Rocket extends Instance {
    public float INITIAL_X;
    public float NORMAL_ACCELERATIONY;
    public float FRONT_ACCELERATIONY;
    public float MAX_SPEED;
    private boolean collided = false;
    private int angle = 0;
    Screen screen;

    public Rocket(Screen screen) {
        super(new Sprite(BitmapFactory.decodeResource(
                screen.getResources(),
                R.drawable.rocket),
                (screen.ScreenWidth() * 0.12f),3,3,450
        ), 0, 0, screen, true);


        // Centres the sprite horizontally: width 1080 and a sprite 129.6 wide give x 475.2; y
        // starts one sprite height plus a tenth of the screen height down.
        INITIAL_X = (screen.ScreenWidth() * 0.5f)-(sprite.getWidth() / 2);

        x=INITIAL_X;
        y=(sprite.getHeight()+(screen.ScreenHeight()*0.1f));

        setCollision_dimensions((int) (sprite.getWidth()*0.125f), 0, (int)  (sprite.getWidth()*0.25f), (int)  (sprite.getHeight()*0.3f));
        // All motion scales with screen height: at 1920 the two accelerations are -0.576 and
        // +0.576 and the speed cap is 57.6.
        NORMAL_ACCELERATIONY = -screen.ScreenHeight()*0.00003f * Configuration.ROCKET_DECELERATION;
        FRONT_ACCELERATIONY = screen.ScreenHeight()*0.00003f * Configuration.ROCKET_ACCELERATION;
        MAX_SPEED = screen.ScreenHeight()*0.001f * Configuration.ROCKET_MAX_SPEED;

        accelerationy = 0;

        //to prevent animation on start
        sprite.PauseOn(0);
        this.screen=screen;
    }

    public void move() {
        // At screen height 1920, each move() resets speedy to 19.2 regardless of the current
        // speed.
        speedy = screen.ScreenHeight()*0.01f;
        accelerationy = FRONT_ACCELERATIONY;
        sprite.Play();

    }

    public void stop() {
        // The speed is halved and the acceleration turns negative; Update only clamps speedy from
        // above, so there is no lower bound here.
        speedy = speedy / 2;
        accelerationy = NORMAL_ACCELERATIONY;
        sprite.PauseOn(0);
    }

    public void collided() {
        collided=true;
    }

    public void resetCollision() {
        collided=false;
        angle=0;
        rotate(angle);
    }

    @Override
    public void Update() {
        super.Update();
        if (speedy > MAX_SPEED) {
            speedy = MAX_SPEED;
        }

        if (collided) {
            // Each update while collided adds ROCKET_ROTATION_SPEED to the angle, so the spin
            // continues until resetCollision sets it back to 0.
            angle += Configuration.ROCKET_ROTATION_SPEED;
            rotate(angle);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
