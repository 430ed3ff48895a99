// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): a list row bound to one item; subclasses
// have a (Context, ViewGroup) constructor.
package cn.leancloud.chatkit.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class LCIMCommonViewHolder<T> extends RecyclerView.ViewHolder {
    public LCIMCommonViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T item);
}
