/*
 * Adapter over a replaceable Works list. Each holder sets its click handler once and reads the
 * list and its own position only when tapped, so a tap always uses the current data.
 */
package com.fennevik.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevik.app.R;
import com.fennevik.app.activitys.CollectionActivity;
import com.fennevik.app.model.Works;
import com.fennevik.app.poetry.PoetryVpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Works list rows (title, [dynasty] author, first sentence). A tap opens PoetryVpActivity on the
 * local work ids of the whole list, at the tapped position; rows of the collection screen say
 * fromCollect.
 */
public class WorksRecycleAdapter extends RecyclerView.Adapter<WorksRecycleAdapter.WorkHolder> {
    private final Context context;
    /**
     * Not final so setData can swap it; a null list shows no rows.
     */
    private List<Works> works;

    public WorksRecycleAdapter(Context context, List<Works> works) {
        this.context = context;
        this.works = works;
    }

    /**
     * Only swaps the reference; the rows redraw once the caller notifies the adapter.
     */
    public void setData(List<Works> works) {
        this.works = works;
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, as RecyclerView requires.
        return new WorkHolder(LayoutInflater.from(context).inflate(R.layout.item_works, parent, false));
    }

    @Override
    public void onBindViewHolder(WorkHolder holder, int position) {
        Works w = works.get(position);
        holder.title.setText(w.getTitle());
        // For dynasty 宋 and author 苏轼 the line reads "[宋] 苏轼".
        holder.author.setText("[" + w.getDynasty() + "] " + w.getAuthor());
        holder.content.setText(w.getSubTitle());
    }

    @Override
    public int getItemCount() {
        return works == null ? 0 : works.size();
    }

    class WorkHolder extends RecyclerView.ViewHolder {
        final TextView title, author, content;

        WorkHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_title);
            author = v.findViewById(R.id.tv_author);
            content = v.findViewById(R.id.tv_content);
            v.setOnClickListener(view -> {
                // A tap while the list is changing has no adapter position (-1) and is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                ArrayList<String> ids = new ArrayList<>();
                for (Works w : works) {
                    // Ids go as strings. With three works and a tap on the second row, workList
                    // holds three ids and position is 1.
                    ids.add(w.getLocalWorkId() + "");
                }
                Intent intent = new Intent(context, PoetryVpActivity.class);
                intent.putExtra("workList", ids);
                intent.putExtra("position", getAdapterPosition());
                // fromCollect is true only when this adapter was built with a CollectionActivity
                // as its context.
                intent.putExtra("fromCollect", context instanceof CollectionActivity);
                context.startActivity(intent);
            });
        }
    }
}
