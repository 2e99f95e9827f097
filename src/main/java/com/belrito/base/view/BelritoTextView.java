/*
 * TextView subclass whose applyFont sets the given typeface, and whose spacing getter and setter
 * use TextView's letter spacing, measured in ems.
 */
package com.belrito.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BelritoTextView extends TextView {
    public BelritoTextView(Context context) {
        super(context);
    }

    public BelritoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyFont(Context context, Typeface typeface) {
        setTypeface(typeface);
    }

    public float getSpacing() {
        return getLetterSpacing();
    }

    public void setSpacing(float spacing) {
        setLetterSpacing(spacing);
    }
}
