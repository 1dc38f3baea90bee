// Stand-in for the unserved library io.codetail (circular reveal backport): hands on to the platform.
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

public class ViewAnimationUtils {

    /** layerType is not needed by the platform animator. */
    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius,
                                                float endRadius, int layerType) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
