/*
 * The text-only counterpart of CollectionKindsAdapter, working over the same mixed list of MyModel
 * headers and Collections items. View types come from each entry's runtime class, and the "V"
 * layouts are inflated for each type. A header shows the kind name and hides its "more" area for
 * ids in cIDs. Tapping a header opens CatagoryBooksActivity for id "6", CatagoryMoreActivity with
 * kindId and kindName for other ids not in cIDs, and nothing for the rest. An item shows
 * getName_tr and a short description and opens CatagoryListAct with its Collections object.
 */
package com.fennevik.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevik.app.R;
import com.fennevik.app.activitys.CatagoryBooksActivity;
import com.fennevik.app.activitys.CatagoryMoreActivity;
import com.fennevik.app.fragments.FragmentCategory;
import com.fennevik.app.model.Collections;
import com.fennevik.app.model.MyModel;
import com.fennevik.app.poetry.CatagoryListAct;

import java.util.Arrays;
import java.util.List;

public class CollectionKindsAdapterV extends RecyclerView.Adapter {

    private Context context;
    private List<Object> collectionKindsList;

    // kind ids whose header shows no "more" entry
    private List<String> cIDs = Arrays.asList("","4","5","9");

    public CollectionKindsAdapterV(Context context, List<Object> list) {
        this.context = context;
        collectionKindsList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only MyModel positions produce type 0, so this branch builds the header holder and every
        // other type gets an item holder.
        if (i ==0){
            return new HeadHolder(LayoutInflater.from(context).inflate(R.layout.fragment_category_group_itemv, null));
        }
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.fragment_category_child_itemv, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The cast in the else branch holds only while getItemViewType and onCreateViewHolder stay
        // consistent.
        if (viewHolder instanceof ItemHolder)
            ((ItemHolder) viewHolder).bindViews(i);
        else ((HeadHolder) viewHolder).bindViews(i);
    }

    @Override
    public int getItemCount() {
        return collectionKindsList.size();
    }

    // 0 = kind header, 1 = collection item
    @Override
    public int getItemViewType(int position) {

        // A null or any non-MyModel entry becomes type 1 and is later cast to Collections.
        Object o = collectionKindsList.get(position);
        if (o instanceof MyModel){
            return  0;
        }

        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class HeadHolder extends RecyclerView.ViewHolder{
        TextView tv_category_title;
        LinearLayout root ;
        LinearLayout more ;
        public HeadHolder(View itemView) {
            super(itemView);
            tv_category_title = itemView.findViewById(R.id.tvGroup);
            more = itemView.findViewById(R.id.ca_more);
            root = itemView.findViewById(R.id.head_line);
        }

        private void bindViews(int position) {

            MyModel myModel = (MyModel) collectionKindsList.get(position);
            if (myModel==null)return;

            // Visibility is written in both cases so a recycled header does not keep the setting
            // of the kind it showed before.
            if (cIDs.contains(myModel.getId()))more.setVisibility(View.GONE);
            else   more.setVisibility(View.VISIBLE);

            tv_category_title.setText(myModel.getName());

            if (myModel != null) {

                tv_category_title.setText(myModel.getName());
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This check must come before the cIDs test, because "6" is not listed
                        // there and would otherwise also reach CatagoryMoreActivity.
                        if (myModel.getId().equals("6")){
                            context.startActivity(new Intent(context, CatagoryBooksActivity.class));
                            return;
                        }

                        // An id in cIDs makes the tap a no-op, which matches the hidden "more"
                        // area.
                        if (!cIDs.contains(myModel.getId())){
                            context.startActivity(new Intent(context, CatagoryMoreActivity.class)
                                    .putExtra("kindId",myModel.getId())
                                    .putExtra("kindName",myModel.getName()));
                        }

                    }
                });
            }
        }
    }
    
    class ItemHolder extends RecyclerView.ViewHolder{
        TextView tv_category_title ;
        TextView  tvdesc ;
        LinearLayout root ;

        public ItemHolder(View itemView) {
            super(itemView);

            tv_category_title = itemView.findViewById(R.id.tvName);
            tvdesc = itemView.findViewById(R.id.tvDesc);
            root = itemView.findViewById(R.id.fc_root);

        }

        private void bindViews(int position) {
            // Declared final for capture by the listener, which then always opens the collection
            // from this bind.
            final Collections collections = (Collections) collectionKindsList.get(position);

            tv_category_title.setText(collections.getName_tr());
            tvdesc.setText(collections.getShort_desc());

            // The listener is set on fc_root with the collection captured at bind time, so the tap
            // needs no adapter position.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent itent = new Intent(context, CatagoryListAct.class);
                    itent.putExtra("from", FragmentCategory.class.getSimpleName());
                    itent.putExtra(Collections.class.getSimpleName(), collections);
                    context.startActivity(itent);
                }
            });


        }
    }
}
