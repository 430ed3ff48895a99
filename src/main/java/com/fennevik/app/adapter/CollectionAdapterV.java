/*
 * Follows the same pattern as CollectionAdapter, but the rows hold only text: the collection's
 * getName_tr value and its short description, using the fragment_category_child_itemv layout. Each
 * holder attaches its click listener once and looks up the adapter position only at tap time. A
 * tap opens CatagoryListAct with the tapped Collections object and "from" set to
 * FragmentCategory's simple name. The list passed in is kept by reference and is never copied or
 * changed here.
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
import com.fennevik.app.fragments.FragmentCategory;
import com.fennevik.app.model.Collections;
import com.fennevik.app.poetry.CatagoryListAct;

import java.util.List;

public class CollectionAdapterV extends RecyclerView.Adapter {

    private Context context;
    private List<Collections> collectionses ;


    public CollectionAdapterV(Context context, List<Collections> list) {
        this.context = context;
        collectionses = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new CViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_category_child_itemv, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

       ((CViewHolder)viewHolder).bindViews(i);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because size() is called on it without a check.
        return collectionses.size();
    }

    @Override
    public long getItemId(int position) {
        // Position-based ids do not stay with an item when the list shifts.
        return position;
    }


    class CViewHolder extends RecyclerView.ViewHolder{
        TextView tv_category_title ,  tvdesc;

        public CViewHolder(View itemView) {
            super(itemView);

            tv_category_title = itemView.findViewById(R.id.tvName);
            tvdesc = itemView.findViewById(R.id.tvDesc);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while the list is changing has no adapter position (-1) and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent itent = new Intent(context, CatagoryListAct.class);
                    itent.putExtra("from", FragmentCategory.class.getSimpleName());
                    // The adapter position is fetched again, so it must still be valid after the
                    // guard above.
                    itent.putExtra(Collections.class.getSimpleName(), collectionses.get(getAdapterPosition()));
                    context.startActivity(itent);

                }
            });
        }

        public  void bindViews(int position){

            Collections cos = collectionses.get(position);
            // The title comes from getName_tr, not from getName as in CollectionAdapter, and the
            // description fills the second text view.
            tv_category_title.setText(cos.getName_tr());
            tvdesc.setText(cos.getShort_desc());
        }
    }
}
