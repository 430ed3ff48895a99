// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a spinner with a message.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    private final String title;

    public LoadingPopupView(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void onCreate() {
        // An empty title still adds a padded text view here; XPopup hides the title then.
        LinearLayout box = new LinearLayout(getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setPadding(pad, 0, 0, 0);
        box.addView(text);
        addView(box);
    }
}
