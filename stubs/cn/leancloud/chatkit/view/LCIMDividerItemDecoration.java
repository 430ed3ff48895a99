// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): a line between list rows.
package cn.leancloud.chatkit.view;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

public class LCIMDividerItemDecoration extends DividerItemDecoration {
    public LCIMDividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
