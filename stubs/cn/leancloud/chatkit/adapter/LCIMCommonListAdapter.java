// Stand-in for LeanCloud ChatKit (cn.leancloud.chatkit): a list adapter making rows of a holder class.
package cn.leancloud.chatkit.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.chatkit.viewholder.LCIMCommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LCIMCommonListAdapter<T> extends RecyclerView.Adapter<LCIMCommonViewHolder<T>> {
    private final Class<? extends LCIMCommonViewHolder> holderClass;
    private List<T> dataList = new ArrayList<>();

    public LCIMCommonListAdapter(Class<? extends LCIMCommonViewHolder> holderClass) {
        this.holderClass = holderClass;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public LCIMCommonViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            return holderClass.getConstructor(Context.class, ViewGroup.class).newInstance(parent.getContext(), parent);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(LCIMCommonViewHolder<T> holder, int position) {
        holder.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
