// Stand-in for the unserved library com.bvtech.toolslibrary (UI helpers): a Spinner filled from an array.
package com.bvtech.toolslibrary.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

public class ExtendSpinner extends AppCompatSpinner {

    public ExtendSpinner(Context context) {
        super(context);
    }

    public ExtendSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fillSpinner(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
