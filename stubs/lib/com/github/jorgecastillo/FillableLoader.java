// Stand-in for the unserved library com.github.jorgecastillo (FillableLoader): draws an SVG path's
// outline, then fills it, in the theme's accent colour, scaled to the view.
package com.github.jorgecastillo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.PathParser;

import com.github.jorgecastillo.listener.OnStateChangeListener;

public class FillableLoader extends View {

    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private Path path;
    private float length;      // longest contour: the dash that uncovers the outline
    private float progress;    // 0..1 outline, 1..2 fill
    private int state;
    private OnStateChangeListener listener;

    public FillableLoader(Context context) {
        this(context, null);
    }

    /**
     * Here attrs only reach View: colours come from the theme accent, and stroke width and timing
     * are fixed, while the library reads colours, stroke width and durations from XML attributes.
     */
    public FillableLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue color = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, color, true);
        stroke.setColor(color.data);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2);
        fill.setColor(color.data);
    }

    public void setSvgPath(String pathData) {
        path = PathParser.createPathFromPathData(pathData.replace('\n', ' '));   // the parser takes no line breaks
        path.setFillType(Path.FillType.EVEN_ODD);
        path.computeBounds(bounds, true);
        PathMeasure measure = new PathMeasure(path, false);
        do {
            length = Math.max(length, measure.getLength());
        } while (measure.nextContour());
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void start() {
        setState(1);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2).setDuration(2000);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            if (progress >= 1 && state == 1) setState(2);
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setState(3);
            }
        });
        animator.start();
    }

    private void setState(int state) {
        this.state = state;
        if (listener != null) listener.onStateChange(state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(bounds, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.concat(matrix);
        stroke.setPathEffect(new DashPathEffect(new float[]{length, length}, length * (1 - Math.min(progress, 1))));
        canvas.drawPath(path, stroke);
        // The fill fades in by alpha over the second half, while the library reveals it through a
        // clipping transform.
        fill.setAlpha((int) (255 * Math.max(progress - 1, 0)));
        canvas.drawPath(path, fill);
    }
}
