// Stand-in for the unserved library com.bvtech.toolslibrary (UI helpers): a CoordinatorLayout that
// remembers the last touch point.
package com.bvtech.toolslibrary.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ExtendCoordinatorLayout extends CoordinatorLayout {

    private int x;
    private int y;

    public ExtendCoordinatorLayout(Context context) {
        super(context);
    }

    public ExtendCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        x = (int) event.getX();
        y = (int) event.getY();
        return super.dispatchTouchEvent(event);
    }

    public int getXPoint() {
        return x;
    }

    public int getYPoint() {
        return y;
    }
}
