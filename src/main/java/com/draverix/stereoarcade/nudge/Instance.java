package com.draverix.stereoarcade.nudge;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A moving sprite. y is the height of the sprite's top edge above the bottom of the screen, so a
 * positive speedy moves it up the screen.
 */
public class Instance {
    public Sprite sprite;
    public float x;
    public float y;
    public float speedx;
    public float speedy;
    public float accelerationy;
    private final Screen mScreen;
    private final boolean mSolid;
    private int mBoxLeft;
    private int mBoxTop;
    private int mBoxShrinkWidth;
    private int mBoxShrinkHeight;
    private int mAngle = 0;

    /**
     * @param solid whether the instance can collide with others at all
     */
    public Instance(Sprite sprite, float x, float y, Screen screen, boolean solid) {
        this.sprite = sprite;
        this.x = x;
        this.y = y;
        mScreen = screen;
        mSolid = solid;
    }

    /**
     * The collision box starts left and top inside the sprite's left and top edges and is width and
     * height smaller than the sprite, e.g. (w/8, h/8, w/4, h/4) is the centred 3/4 of the sprite.
     */
    public void setCollision_dimensions(int left, int top, int width, int height) {
        mBoxLeft = left;
        mBoxTop = top;
        mBoxShrinkWidth = width;
        mBoxShrinkHeight = height;
    }

    public void Update() {
        speedy += accelerationy;
        x += speedx;
        y += speedy;
    }

    public void draw(Canvas canvas) {
        sprite.draw(canvas, x, mScreen.ScreenHeight() - y, mAngle);
    }

    public float getWidth() {
        return sprite.getWidth();
    }

    public float getHeight() {
        return sprite.getHeight();
    }

    public void rotate(int angle) {
        mAngle = angle;
    }

    private RectF box() {
        float left = x + mBoxLeft;
        float top = -y + mBoxTop;
        return new RectF(left, top, left + getWidth() - mBoxShrinkWidth, top + getHeight() - mBoxShrinkHeight);
    }

    public boolean CollidedWith(Instance other) {
        return mSolid && other.mSolid && RectF.intersects(box(), other.box());
    }
}
