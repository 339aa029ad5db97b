/*
 * Builds a planet sprite of a chosen type and moves it sideways, wrapping it to the far edge once
 * it drifts fully off screen.
 */
package com.draverix.stereoarcade.spacerocket;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.draverix.stereoarcade.nudge.Instance;
import com.draverix.stereoarcade.nudge.Screen;
import com.draverix.stereoarcade.nudge.Sprite;

import java.util.Random;

public class Planet  extends Instance {
    static final int[] planet_images = Configuration.planet_images;
    static final float[] planet_sizes = Configuration.planet_sizes;
    static final float[] planet_speed = Configuration.planet_speed;
    Screen screen;

    /**
     * planet_type must be 0 to 5, as it indexes all three planet arrays; the sprite is scaled from
     * screen width times that type's size.
     */
    public Planet(float x, float y,int planet_type, Screen screen, int initialspeed) {
        super(new Sprite(BitmapFactory.decodeResource(
                                screen.getResources(),
                                planet_images[planet_type]),
                                (screen.ScreenWidth() * planet_sizes[planet_type])
                        )
                ,x, y, screen, true);

        setCollision_dimensions((int) (sprite.getWidth()*0.125f), (int)  (sprite.getHeight()*0.125f), (int)  (sprite.getWidth()*0.25f), (int)  (sprite.getHeight()*0.25f));
        Random rn = new Random();
        int direction = rn.nextInt(2);
        if(direction==0){
            direction=-1;
        }
        // Speed scales with screen width, plus initialspeed/10 in integer division, with a random
        // sign: width 1080, type 0 and initialspeed 55 give 7.56 + 5 = 12.56, left or right.
        speedx = direction * (screen.ScreenWidth() * planet_speed[planet_type] + initialspeed/10);
        this.screen=screen;
    }

    @Override
    public void Update() {
        super.Update();
        // Wrap around horizontally once the planet leaves the screen

        if (this.x > screen.ScreenWidth() + getWidth()) {
            this.x = -(getWidth() * 1.5f);
        } else if (this.x <= -(getWidth() * 2)) {
            this.x = screen.ScreenWidth() + getWidth();
        }

    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
