/*
 * Banner adapter that inflates item_topline for each page and binds a DataBean's name and title to
 * its two text views.
 */
package com.fennevik.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevik.app.R;
import com.fennevik.app.utils.DataBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * The announcement banner: each page shows an announcement's name and text.
 */
public class TopLineAdapter extends BannerAdapter<DataBean, TopLineAdapter.TopLineHolder> {

    public TopLineAdapter(List<DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    public TopLineHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since the banner attaches the view itself.
        return new TopLineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topline, parent, false));
    }

    @Override
    public void onBindView(TopLineHolder holder, DataBean data, int position, int size) {
        holder.name.setText(data.name);
        holder.title.setText(data.title);
    }

    /**
     * Looks up both text views once per inflated page, so binding only sets text.
     */
    static class TopLineHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView title;

        TopLineHolder(View view) {
            super(view);
            name = view.findViewById(R.id.topline_name);
            title = view.findViewById(R.id.topline_title);
        }
    }
}
