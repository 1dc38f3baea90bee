// Stand-in for the unserved library com.bvtech.toolslibrary (UI helpers): an EditText with
// soft-keyboard and text-change callbacks.
package com.bvtech.toolslibrary.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class ExtendEditText extends AppCompatEditText {

    /** onKeyDown: the keyboard went down (back pressed); onKeyUp: it comes up (field tapped). */
    public interface OnKeyboardEventListener {
        void onKeyDown(View view);

        void onKeyUp(View view);
    }

    public interface OnTextChangeListener {
        void onTextChanged(View view, String text);
    }

    private OnKeyboardEventListener keyboardListener;
    private OnTextChangeListener textListener;

    public ExtendEditText(Context context) {
        super(context);
    }

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardEventListener(OnKeyboardEventListener listener) {
        keyboardListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (textListener != null) textListener.onTextChanged(this, text.toString());
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyboardListener != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            keyboardListener.onKeyDown(this);
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (keyboardListener != null && event.getAction() == MotionEvent.ACTION_UP) keyboardListener.onKeyUp(this);
        return super.onTouchEvent(event);
    }
}
