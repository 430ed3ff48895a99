/*
 * Shows a list of Collections in a RecyclerView, one row per collection with its name and a cover
 * image loaded through ImageUtils. Each holder sets its click listener once, when it is created,
 * and reads the adapter position only when tapped, so a recycled holder opens the collection it
 * currently shows. A tap starts CatagoryListAct with the Collections object and a "from" extra
 * holding FragmentCategory's simple name. The caller's list is kept by reference, so the caller
 * must notify the adapter after changing it.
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
import com.fennevik.app.utils.ImageUtils;
import com.fennevik.app.widget.CircleImageView;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Collections> collectionses ;


    public CollectionAdapter(Context context, List<Collections> list) {
        this.context = context;
        collectionses = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new CAViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_category_child_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

       ((CAViewHolder)viewHolder).bindViews(i);
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so the constructor must be given a non-null list.
        return collectionses.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when rows are inserted or removed.
        return position;
    }


    class CAViewHolder extends RecyclerView.ViewHolder{
        TextView tv_category_title ;
        CircleImageView  imgPic ;

        public CAViewHolder(View itemView) {
            super(itemView);

            tv_category_title = itemView.findViewById(R.id.tvName);
            imgPic = itemView.findViewById(R.id.imgPic);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while the list is changing has no adapter position (-1) and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent itent = new Intent(context, CatagoryListAct.class);
                    itent.putExtra("from", FragmentCategory.class.getSimpleName());
                    // The position is read again after the NO_POSITION check, and the object goes
                    // into the Intent through the putExtra overload its type selects.
                    itent.putExtra(Collections.class.getSimpleName(), collectionses.get(getAdapterPosition()));
                    context.startActivity(itent);

                }
            });
        }

        public  void bindViews(int position){

            Collections cos = collectionses.get(position);
            tv_category_title.setText(cos.getName());
            // The cover url is chosen from the image view's current pixel width, so the url can
            // change as the view is measured.
            String  url = cos.getCover(imgPic.getWidth());
            ImageUtils.loadImage(url,imgPic);
        }
    }
}
