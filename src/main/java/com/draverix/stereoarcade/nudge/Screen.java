package com.draverix.stereoarcade.nudge;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A full-screen Activity that runs a frame loop on the main looper: every FRAME_MS it calls Step()
 * and redraws its view through Draw(Canvas). Touches reach the Activity's own onTouchEvent.
 */
public abstract class Screen extends Activity {
    public static final int FRAME_MS = 33;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            frame();
            mHandler.postDelayed(this, FRAME_MS);
        }
    };

    protected abstract void Step();

    protected abstract void Draw(Canvas canvas);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mView = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                Draw(canvas);
            }
        };
        setContentView(mView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(mFrame, FRAME_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mFrame);
    }

    /**
     * One frame of the loop: game logic, then a redraw.
     */
    public void frame() {
        Step();
        mView.invalidate();
    }

    public int ScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int ScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
