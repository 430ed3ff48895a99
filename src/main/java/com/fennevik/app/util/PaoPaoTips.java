/*
 * Shows a short Android toast with the given text in the given context.
 */
package com.fennevik.app.util;

import android.content.Context;
import android.widget.Toast;

public class PaoPaoTips {

    public static void showDefault(Context context, String tips) {
        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
    }

}
