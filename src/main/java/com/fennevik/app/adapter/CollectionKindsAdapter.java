/*
 * Renders one flat mixed list in which MyModel entries are kind headers and Collections entries
 * are the items beneath them. getItemViewType separates the two by runtime type, and
 * onCreateViewHolder picks the matching layout and holder. A header shows the kind name and a
 * "more" area, which is hidden for ids in cIDs. Tapping a header opens CatagoryBooksActivity for
 * id "6", opens CatagoryMoreActivity for any other id not in cIDs, and does nothing otherwise. An
 * item shows its name and cover and opens CatagoryListAct. The adapter only renders the order the
 * caller supplies and does not group entries itself.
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
import com.fennevik.app.utils.ImageUtils;
import com.fennevik.app.widget.CircleImageView;

import java.util.Arrays;
import java.util.List;

public class CollectionKindsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Object> collectionKindsList;

    // kind ids whose header shows no "more" entry
    private List<String> cIDs = Arrays.asList("","4","5","9");

    public CollectionKindsAdapter(Context context, List<Object> list) {
        this.context = context;
        collectionKindsList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 comes from getItemViewType for MyModel entries, and every other type gets an item
        // holder.
        if (i ==0){
            return new HeadHolder(LayoutInflater.from(context).inflate(R.layout.fragment_category_group_item, null));
        }
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.fragment_category_child_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The dispatch relies on getItemViewType and onCreateViewHolder agreeing, so a header
        // position always receives a HeadHolder.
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

        // Any entry that is not a MyModel, null included, is typed as an item and is cast to
        // Collections when it is bound.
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
            tv_category_title.setText(myModel.getName());

            // Both branches set the visibility because holders are recycled, and a header hidden
            // for one kind could otherwise stay hidden for the next.
            if (cIDs.contains(myModel.getId()))more.setVisibility(View.GONE);
            else   more.setVisibility(View.VISIBLE);



            if (myModel != null) {

                tv_category_title.setText(myModel.getName());
                // The listener is replaced on each bind and captures this bind's myModel, so a tap
                // acts on the header currently shown.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Id "6" is not in cIDs, so without this return it would also fall through
                        // and open CatagoryMoreActivity. For example, "6" opens books, "4" does
                        // nothing, and any other id opens CatagoryMoreActivity with that id and
                        // name.
                        if (myModel.getId().equals("6")){
                            context.startActivity(new Intent(context, CatagoryBooksActivity.class));
                            return;
                        }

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
        CircleImageView  imgPic ;
        LinearLayout root ;

        public ItemHolder(View itemView) {
            super(itemView);

            tv_category_title = itemView.findViewById(R.id.tvName);
            imgPic = itemView.findViewById(R.id.imgPic);
            root = itemView.findViewById(R.id.fc_root);
        }

        private void bindViews(int position) {
            // The value is final so the click listener below can capture the collection bound
            // here.
            final Collections collections = (Collections) collectionKindsList.get(position);

            tv_category_title.setText(collections.getName());
            String  url = collections.getCover(imgPic.getWidth());
            ImageUtils.loadImage(url,imgPic);

            // The listener is set on fc_root at each bind with the captured collection, so no
            // position lookup is needed at tap time.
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
