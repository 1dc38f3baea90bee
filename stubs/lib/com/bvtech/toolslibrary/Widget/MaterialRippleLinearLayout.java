// Stand-in for the unserved library com.bvtech.toolslibrary (UI helpers): a clickable LinearLayout.
package com.bvtech.toolslibrary.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaterialRippleLinearLayout extends LinearLayout {

    public MaterialRippleLinearLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
