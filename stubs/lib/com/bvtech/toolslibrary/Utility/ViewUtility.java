// Stand-in for the unserved library com.bvtech.toolslibrary (UI helpers): click with a press animation.
package com.bvtech.toolslibrary.Utility;

import android.view.View;

public class ViewUtility {

    /** A click shrinks the view to scale and back, and calls the listener. */
    public static void shrinkExpandAnimation(View view, final float scale, final View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            v.animate().scaleX(scale).scaleY(scale).setDuration(100)
                    .withEndAction(() -> v.animate().scaleX(1).scaleY(1).setDuration(100));
            listener.onClick(v);
        });
    }
}
