// Stand-in for EdgeSlidingBack (com.geejoe.edgeslidingback), which no registry serves:
// an activity that goes back when the user swipes from its left edge.
package com.geejoe.edgeslidingback;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

public class EdgeSlidingBackActivity extends AppCompatActivity {
    private static final float EDGE_DP = 24, DISTANCE_DP = 100;
    private float downX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX() <= EDGE_DP * density ? ev.getX() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downX >= 0 && ev.getX() - downX >= DISTANCE_DP * density) {
                    downX = -1;
                    onSlidingBack();
                    finish();
                    return true;
                }
                downX = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Called when a swipe from the left edge closes the screen. */
    protected void onSlidingBack() {
    }
}
