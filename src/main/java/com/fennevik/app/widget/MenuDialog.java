/*
 * Shows a bottom-anchored, screen-wide dialog listing strings in a RecyclerView, either as a
 * single column or as a three-column grid, with one entry optionally highlighted. Builder creates
 * the dialog and inflates its panel at construction and collects title and cancel settings through
 * chained setters. showItem applies them all, builds the MenuAdapter, sets the content view and
 * shows the dialog, so setters only take effect when called before it. The layout type lives in a
 * static field read by the builder and by the adapter's view holders, so the most recently
 * constructed dialog decides it for every holder created afterwards.
 */
package com.fennevik.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevik.app.R;
import com.fennevik.app.utils.Utils;

import java.util.List;

public class MenuDialog extends Dialog {

    private Context context;
    private final int GRID = 1;
    private final int LINER = 0;
    /**
     * Static so the holders of the static nested MenuAdapter can read it; every constructor writes
     * it.
     */
    private static int type;

    /**
     * Defaults to the list layout.
     */
    protected MenuDialog(Context context) {
        super(context, R.style.AlertChooser);
        this.context = context;
        type = LINER;
    }

    protected MenuDialog(Context context , int type){
        super(context, R.style.AlertChooser);
        this.context = context;
        MenuDialog.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = Utils.getScreenWidth(context);
        params.gravity = Gravity.BOTTOM;
        // The dialog spans the full screen width and sits flush against the bottom edge, with no
        // vertical offset.
        params.y = 0;
        win.setAttributes(params);
    }

    public static class Builder {
        private MenuDialog chooser;
        private View iPanel;
        private TextView iTitle;
        private Context context;
        private CharSequence title;
        private LinearLayout titleLine;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * -1 means no item is highlighted; any other value is the adapter position drawn in the
         * highlight colour.
         */
        private int selectId = -1;

        private RecyclerView menuList;
        private MenuAdapter adapter;

        public Builder(Context context) {
            // The dialog must be created before init, because its constructor sets the static type
            // that init reads.
            chooser = new MenuDialog(context);
            this.context = context;
            init();
        }

        public Builder(Context context , int type){
            chooser = new MenuDialog(context , type);
            this.context = context;
            init();
        }

        public Builder(Context context , int type , int selectId){
            chooser = new MenuDialog(context , type);
            this.context = context;
            this.selectId = selectId;
            init();
        }

        private void init(){
            iPanel = LayoutInflater.from(context).inflate(
                    R.layout.menu_dialog, null);
            // Views are looked up once here and reused by showItem.
            titleLine = iPanel.findViewById(R.id.titleLine);
            iTitle = iPanel.findViewById(R.id.title);
            menuList = iPanel.findViewById(R.id.menuList);
            // type 0 is a list, anything else a three-column grid
            if(type == 0) {
                LinearLayoutManager manager = new LinearLayoutManager(context);
                menuList.setLayoutManager(manager);
            } else {
                GridLayoutManager manager = new GridLayoutManager(context, 3);
                // Only the grid layout adds an item decoration.
                menuList.addItemDecoration(new DividerGridItemDecoration(context, 1));
                menuList.setLayoutManager(manager);
            }
        }

        /**
         * Set the Chooser title from resource
         */
        public Builder setTitle(int title) {
            // Resolved immediately, so the text is fixed at this call.
            this.title = context.getResources().getString(title);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancel) {
            this.cancelable = cancel;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public void dismiss(){
            this.chooser.dismiss();
        }

        public void showItem(List<String> itemList ,
                               AdapterView.OnItemClickListener listener) {
            // Each call builds a new adapter, so calling showItem again replaces the items and the
            // listener. The listener is attached before the dialog is shown, so no row can be
            // clicked without one.
            adapter = new MenuAdapter(context , itemList , selectId);
            menuList.setAdapter(adapter);
            adapter.setOnItemClickListener(listener);
            // A null title hides the whole title row rather than showing it empty.
            if(title != null){
                titleLine.setVisibility(View.VISIBLE);
                iTitle.setText(title);
            }else{
                titleLine.setVisibility(View.GONE);
            }
            // Both cancel flags are true unless their setters were called.
            chooser.setCancelable(this.cancelable);
            chooser.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            chooser.setContentView(iPanel);
            chooser.show();
        }

    }

    public static class MenuAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<String> menus;
        private int selectId;
        AdapterView.OnItemClickListener onItemClickListener;

        public MenuAdapter(Context context , List<String> menus , int selectId){
            this.context = context;
            this.menus = menus;
            this.selectId = selectId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.popupwindow_layout_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MyViewHolder) holder).bindData(position);
        }

        @Override
        public int getItemCount() {
            // Count follows the list passed in, read on each call.
            return menus.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout menu_root;
            private TextView textView;

            public MyViewHolder(View itemView) {
                super(itemView);
                menu_root = itemView.findViewById(R.id.menu_root);
                textView = itemView.findViewById(R.id.tv_menu);
                // Styling is fixed when a holder is created, from the static type at that moment:
                // list rows span the screen, left-aligned with 15 dp padding, while grid cells are
                // centred with 18 dp vertical padding.
                if(type == 0) {
                    textView.getLayoutParams().width = Utils.getScreenWidth(context);
                    textView.setGravity(Gravity.LEFT);
                    textView.setPadding(Utils.dip2px(context, 15), Utils.dip2px(context, 15), 0, Utils.dip2px(context, 15));
                } else {
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(0, Utils.dip2px(context, 18), 0, Utils.dip2px(context, 18));
                }
            }

            public void bindData(final int position){
                // With selectId 2, only position 2 takes the highlight colour; every other row,
                // and all rows when selectId is -1, use the normal colour. The colour is set on
                // every bind because holders are recycled.
                if (selectId == -1 || position != selectId) {
                    textView.setTextColor(context.getResources().getColor(R.color.color_51));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.fabColor));
                }
                textView.setText(menus.get(position));
                // A new click listener captures this bind's position, so a recycled holder reports
                // the row it currently shows.
                menu_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The AdapterView argument is null and the position is passed again as the
                        // id, so receivers can rely only on the view, position and id.
                        onItemClickListener.onItemClick(null, v, position , position);
                    }
                });
            }
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
            this.onItemClickListener = listener;
        }
    }
}
