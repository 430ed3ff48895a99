/*
 * Plain TextView subclass whose three constructors only pass their arguments to TextView, adding
 * no behaviour of its own.
 */
package com.fennevik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
}
