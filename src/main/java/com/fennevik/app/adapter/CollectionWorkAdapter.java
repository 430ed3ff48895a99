/*
 * Feeds an AdapterView from a list of mixed objects, showing each in one shared row layout with
 * four text fields: title, bracketed dynasty, author, and subtitle. getView reuses a recycled row
 * when it carries a ViewHolder tag, otherwise inflates a new row, and then bindViews fills the
 * fields by the item's runtime class. Work types fill all four fields. Quote types put the quote
 * in the title, blank the dynasty and author, and write the author and work into the subtitle.
 * setData replaces the contents in place and asks for a redraw.
 */
package com.fennevik.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevik.app.R;
import com.fennevik.app.model.CollectionQuoteRemote;
import com.fennevik.app.model.CollectionQuotes;
import com.fennevik.app.model.CollectionWorkRemote;
import com.fennevik.app.model.Works;
import com.fennevik.app.poetry.model.CollectionWorks;
import com.fennevik.app.poetry.model.LikePost;

import java.util.ArrayList;
import java.util.List;

public class CollectionWorkAdapter extends BaseAdapter {

    private Context context;
    private List<Object> collectionses ;


    public CollectionWorkAdapter(Context context, List<Object> list) {
        this.context = context;
        collectionses = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is called only for positions below a positive
        // count.
        return collectionses==null ? 0 : collectionses.size();
    }


    @Override
    public int getItemViewType(int position) {
        Object o = getItem(position);
        // LikePost entries report type 0 and everything else reports 1, and the framework hands a
        // recycled row back only to a position of the same type.
        return o instanceof LikePost ? 0 : 1 ;
    }

    @Override
    public Object getItem(int position) {
        return collectionses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must stay greater than every value getItemViewType returns, which is at most 1.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;
        View view ;
        if (convertView==null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.activity_category_list_item, null);
            holder.initView(view);
            view.setTag(holder);
        }else{
          holder = (ViewHolder) convertView.getTag();
          // A recycled row without a ViewHolder tag is discarded and a fresh row inflated, so the
          // holder always points into the view that is returned.
          if (holder==null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.activity_category_list_item, null);
            holder.initView(view);
            view.setTag(holder);
          }else{
              view = convertView;
          }
        }
        bindViews(position,holder);
        return view;
    }

    private void bindViews(int position, ViewHolder viewHolder) {

        Object o = getItem(position);

        // The instanceof checks run in order and the first match wins, so each object fills the
        // row once.
        if (o instanceof CollectionWorks){
            CollectionWorks models = (CollectionWorks) o ;

            viewHolder.tv_title.setText(models.getWork_title());
            // An empty or null dynasty clears the field instead of showing "[]", while a dynasty
            // "X" is shown as "[X]".
            if (TextUtils.isEmpty(models.getWork_dynasty()))viewHolder.tv_dynasty.setText("");
             else viewHolder.tv_dynasty.setText(String.format("[%s]",models.getWork_dynasty()));

            viewHolder.tv_author.setText(models.getWork_author());
            viewHolder.tv_sub_title.setText(models.getWork_content());
        }else if(o instanceof CollectionQuotes){
            CollectionQuotes models = (CollectionQuotes) o ;
            viewHolder.tv_title.setText(models.getQuote());
            viewHolder.tv_dynasty.setText("");
            viewHolder.tv_author.setText("");
            // The subtitle joins the author and the work title, so author "A" and work "B" give
            // "A《B》".
            viewHolder.tv_sub_title.setText(String.format("%s《%s》",models.getQuote_author(),models.getQuote_work()));
        }else if(o instanceof CollectionQuoteRemote){
            CollectionQuoteRemote models = (CollectionQuoteRemote) o ;
            viewHolder.tv_title.setText(models.getQuote());
            viewHolder.tv_dynasty.setText("");
            viewHolder.tv_author.setText("");
            // CollectionQuoteRemote builds the same subtitle from getAuthor and getTitle.
            viewHolder.tv_sub_title.setText(String.format("%s《%s》",models.getAuthor(),models.getTitle()));
        }else if(o instanceof Works){
            Works models = (Works) o ;

            viewHolder.tv_title.setText(models.getTitle());
            // Works uses the same dynasty rule as CollectionWorks, so a stale dynasty from a
            // recycled row is always overwritten.
            if (TextUtils.isEmpty(models.getDynasty()))viewHolder.tv_dynasty.setText("");
            else viewHolder.tv_dynasty.setText(String.format("[%s]",models.getDynasty()));

            viewHolder.tv_author.setText(models.getAuthor());
            viewHolder.tv_sub_title.setText(models.getContent());
        }else if(o instanceof CollectionWorkRemote){
            CollectionWorkRemote models = (CollectionWorkRemote) o ;

            viewHolder.tv_title.setText(models.getTitle());
            // CollectionWorkRemote applies the identical rule with its own getters.
            if (TextUtils.isEmpty(models.getDynasty()))viewHolder.tv_dynasty.setText("");
            else viewHolder.tv_dynasty.setText(String.format("[%s]",models.getDynasty()));

            viewHolder.tv_author.setText(models.getAuthor());
            viewHolder.tv_sub_title.setText(models.getContent());
        }

    }


    public  class  ViewHolder{

        TextView tv_title ;
        TextView tv_dynasty ;
        TextView tv_author ;
        TextView tv_sub_title ;

        ViewHolder() {

        }

        public  void initView(View convertView){
            tv_title = convertView.findViewById(R.id.tv_title);
            tv_dynasty = convertView.findViewById(R.id.tv_dynasty);
            tv_author = convertView.findViewById(R.id.author_and_title);
            tv_sub_title = convertView.findViewById(R.id.tv_sub_title);
        }
    }

    /**
     * An existing list is cleared and refilled in place, so the object this adapter shares keeps
     * its identity; only a null list gets a new ArrayList. The raw List parameter means the
     * element types are not checked here.
     */
    public void setData(List list) {

        if (null!=collectionses){
            collectionses.clear();
            collectionses.addAll(list);
         } else {
            collectionses = new ArrayList<>();
            collectionses.addAll(list);
        }
        // Makes the attached view call getCount and getView again for the new contents.
        notifyDataSetChanged();
    }
}
