// Stand-in for PromptDialog (me.leefeng.promptlibrary), which no registry serves: a small dialog
// with a spinner and a message while loading, or an error message that closes by itself.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PromptDialog {
    private static final long ERROR_SHOWN_MS = 2000;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long animDuration = 300;
    private Dialog dialog;
    private LinearLayout box;
    private ProgressBar spinner;
    private TextView text;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void setViewAnimDuration(long duration) {
        animDuration = duration;
    }

    public void showLoading(String message) {
        show(message, false);
    }

    public void showError(String message) {
        show(message, true);
        handler.postDelayed(this::dismiss, ERROR_SHOWN_MS);
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void show(String message, boolean error) {
        if (activity.isFinishing()) return;
        if (dialog == null) {
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            box = new LinearLayout(activity);
            box.setBackgroundColor(Color.WHITE);
            box.setPadding(pad, pad, pad, pad);
            spinner = new ProgressBar(activity);
            box.addView(spinner);
            text = new TextView(activity);
            text.setPadding(pad, 0, 0, 0);
            box.addView(text);
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(box);
        }
        handler.removeCallbacksAndMessages(null);
        // Errors show red text with no icon, where the library's prompt shows an error image.
        spinner.setVisibility(error ? View.GONE : View.VISIBLE);
        text.setTextColor(error ? Color.rgb(0xC0, 0x39, 0x2B) : Color.rgb(0x22, 0x22, 0x22));
        text.setText(message);
        box.setAlpha(0f);
        box.animate().alpha(1f).setDuration(animDuration);
        dialog.show();
    }
}
