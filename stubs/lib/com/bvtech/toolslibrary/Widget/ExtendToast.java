// Stand-in for the unserved library com.bvtech.toolslibrary (UI helpers): toasts in the app's font.
package com.bvtech.toolslibrary.Widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bvtech.toolslibrary.Utility.Utilities;

public class ExtendToast {

    private static Toast make(Context context, String text, Typeface font) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        // text toasts drawn by the system (targetSdk 30+, Robolectric) have no view to restyle
        if (toast.getView() != null) Utilities.fontChanger((ViewGroup) toast.getView(), font);
        return toast;
    }

    private static Toast make(Context context, String text, Typeface font, int gravity) {
        Toast toast = make(context, text, font);
        toast.setGravity(gravity, 0, 0);
        return toast;
    }

    public static Toast toastError(Context context, String text) {
        return make(context, text, null);
    }

    public static Toast toastError(Context context, String text, Typeface font) {
        return make(context, text, font);
    }

    public static Toast toastError(Context context, String text, Typeface font, int gravity) {
        return make(context, text, font, gravity);
    }

    public static Toast toastDone(Context context, String text) {
        return make(context, text, null);
    }

    public static Toast toastDone(Context context, String text, Typeface font) {
        return make(context, text, font);
    }

    public static Toast toastDone(Context context, String text, Typeface font, int gravity) {
        return make(context, text, font, gravity);
    }

    public static Toast toastNotify(Context context, String text) {
        return make(context, text, null);
    }

    public static Toast toastNotify(Context context, String text, Typeface font) {
        return make(context, text, font);
    }

    public static Toast toastWarning(Context context, String text, Typeface font) {
        return make(context, text, font);
    }
}
