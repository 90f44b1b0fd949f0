package cn.ixdania.admobgensdk.admob.d;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class TouchSimulator {

    private static final Random RANDOM = new Random();

    public static void simulateRandomTouch(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        float x = RANDOM.nextInt(view.getWidth());
        float y = RANDOM.nextInt(view.getHeight());
        long downTime = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(down);
        view.onTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
