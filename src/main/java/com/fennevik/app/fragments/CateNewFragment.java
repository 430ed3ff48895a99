/*
 * Shows collections grouped by collection kind: a narrow list of kind names sits beside a
 * three-column grid. In the grid, each kind's header row spans the full width and its collections
 * fill the cells below. loadData flattens kinds and their collections into one list and records in
 * indexMap, for each kind position, the list size after that kind's group. Tapping a kind scrolls
 * the grid to its group, and when the grid's scroll state changes, the kind row is updated to
 * follow the last fully visible item. Tapping a collection opens CatagoryListAct with it, and
 * updata clears the view caches of both lists.
 */
package com.fennevik.app.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevik.app.R;
import com.fennevik.app.dao.CollectionKindsDao;
import com.fennevik.app.model.CollectionKinds;
import com.fennevik.app.model.Collections;
import com.fennevik.app.model.MyModel;
import com.fennevik.app.poetry.CatagoryListAct;
import com.fennevik.app.utils.ScreenUtils;
import com.fennevik.app.utils.Tkshow;
import com.fennevik.app.utils.Utils;
import com.fennevik.app.widget.FontTextView;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CateNewFragment  extends BaseCateFrament {

   /**
    * Maps each kind's position to the flattened list's size just after that kind's group, which is
    * where the next kind's header sits. With kind A (2 collections) and kind B (3), the list is A,
    * a1, a2, B, b1, b2, b3 and the map is {0:3, 1:7}.
    */
   private HashMap<Integer, Integer> indexMap;
   View mRoot;
   /**
    * Position of the kind row drawn as selected; tap handling, scroll tracking and IndexAdp's
    * binding all read or set it.
    */
   private int mLastIndex;
   RecyclerView indexRecy;
   RecyclerView cateRecy;
   CateAdp cateAdp;
   IndexAdp indexAdp;
   /**
    * Flattened grid data: MyModel header entries mixed with Collections entries; CateAdp and its
    * holders read from this list.
    */
   private List<Object> collections;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot=inflater.inflate(R.layout.fragment_cate_new,container,false);
        initView();

        return  mRoot;
    }

    /**
     * Relies on mContext from onAttach, which the fragment lifecycle runs before onCreateView. It
     * resets the selection, the data list and indexMap before loading.
     */
    private void initView(){
        mLastIndex=0;
        collections=new ArrayList<>();
        indexMap=new HashMap<>();
        indexRecy=mRoot.findViewById(R.id.index_rec);
        cateRecy =mRoot.findViewById(R.id.cate_rec);
        // The kind list takes one fifth of the screen width.
        indexRecy.getLayoutParams().width= ScreenUtils.getScreenWidth(mContext)/5;

        loadData();

    }
    /***
     *  加载分类数据
     */
    private void loadData(){
        CollectionKindsDao dao=new CollectionKindsDao(mContext);
        List<CollectionKinds> mCollkinds=dao.getCollectioinKinds();
        // With null or no kinds, neither list gets a layout manager or an adapter, so nothing is
        // shown.
        if(mCollkinds==null) return;
        if(mCollkinds.isEmpty()) return;
        indexRecy.setLayoutManager(new LinearLayoutManager(mContext));
        indexAdp=new IndexAdp(mCollkinds);
        indexRecy.setAdapter(indexAdp);

        List<Collections> collectionsList;
        CollectionKinds collectionKinds;
        for(int i=0;i<mCollkinds.size();i++){
            collectionKinds=mCollkinds.get(i);
            collections.add(new MyModel(collectionKinds.getId(),collectionKinds.getName()));
            collectionsList=dao.getCollectioins(collectionKinds);
            // The header stays in the list, and every kind gets its indexMap entry, so entries
            // keep the kinds' positions; a kind without collections ends at its header.
            if(collectionsList==null){
                Tkshow.toast("data erro");
            }else{
                collections.addAll(collectionsList);
            }
            indexMap.put(i,collections.size());
        }
        final GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),3);
        cateRecy.setLayoutManager(gridLayoutManager);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header entries (MyModel) take all 3 spans, so each header starts its own row,
                // while each collection takes one cell. The bounds check gives an out-of-range
                // position one span.
                return (collections!=null&&position<collections.size()&&(collections.get(position) instanceof MyModel))?gridLayoutManager.getSpanCount():1;
            }
        });


        // 10 dp, converted to pixels, is added to the left of and below every grid item, headers
        // included.
        int dis=Utils.dip2px(mContext,10);
        cateRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left=outRect.bottom=dis;
            }
        });
        cateAdp=new CateAdp(collections);
        cateRecy.setAdapter(cateAdp);
        cateRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Runs on each scroll state change, not on every scroll step. The loop walks
                // indexMap's values in the order the HashMap returns them and takes the first one
                // at or beyond the last fully visible position. With {0:3, 1:7} in that order,
                // position 5 selects kind 1, while position 3 (B's header) equals A's value and
                // selects kind 0. The kind list is rebound and scrolled only when the chosen kind
                // differs from mLastIndex.
                int topPos=((GridLayoutManager)cateRecy.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                ArrayList<Integer> values=new ArrayList(indexMap.values());
                for(int i=0;i<values.size();i++){
                   if(topPos<=values.get(i)){
                       if(mLastIndex!=i){
                           mLastIndex=i;
                           indexAdp.notifyDataSetChanged();
                           indexRecy.scrollToPosition(mLastIndex);
                       }
                       return;
                   }
                }
            }
        });
    }

    /**
     * Puts a kind's header at the top of the grid: kind 0 starts at position 0 and any other kind
     * at the previous kind's indexMap value. With {0:3, 1:7}, kind 1 starts at position 3.
     */
    private void selectCateList(int position){
        if(cateRecy!=null){
          ((GridLayoutManager)cateRecy.getLayoutManager()).scrollToPositionWithOffset(position==0?0:indexMap.get(position-1),0);
        }
    }


    /**
     * Left empty, so doChange has no effect on this fragment.
     */
    @Override
    public void doChange() {

    }

    /**
     * Adapter for the kind names; the row at mLastIndex is drawn selected, and a tap moves the
     * grid to that kind's group.
     */
    public class IndexAdp extends RecyclerView.Adapter{
        List<CollectionKinds> collectionKinds;
        public IndexAdp(List<CollectionKinds> kinds){
            collectionKinds=kinds;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new IndexHolder(LayoutInflater.from(mContext).inflate(R.layout.index_item_lay,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((IndexHolder)holder).bindData(position);

        }

        @Override
        public int getItemCount() {
            return collectionKinds==null?0:collectionKinds.size();
        }
        class IndexHolder extends RecyclerView.ViewHolder{
        TextView name;
            public IndexHolder(@NonNull View itemView) {
                super(itemView);
                name=itemView.findViewById(R.id.index_name);
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before rebinding so the tapped row is the one shown selected. Any
                        // exception below is dropped.
                        mLastIndex = getAdapterPosition();
                        try{
                            selectCateList(getAdapterPosition());
                            indexAdp.notifyDataSetChanged();
                        }catch(Exception e){

                            }
                    }
                });
            }
            public void bindData(int position){
                name.setText(collectionKinds.get(position).getName());
                if(position==mLastIndex) name.setSelected(true);
                else name.setSelected(false);
            }
        }
    }
    /**
     * Grid adapter over the flattened list, using view type 0 for MyModel headers and 1 for
     * collections.
     */
    public class CateAdp extends RecyclerView.Adapter{
            private Typeface typeface;
            List<Object> collectionList;
            public CateAdp(List<Object> collections){
                this.collectionList=collections;

            }
        @Override
        public int getItemViewType(int position) {
            return (collectionList.get(position) instanceof MyModel)?0:1;
        }

        @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
                if(viewType==0){
                    return new HeadHolder(LayoutInflater.from(mContext).inflate(R.layout.cate_head_lay,parent,false));
                }
                return new CateHolder(LayoutInflater.from(mContext).inflate(R.layout.cate_item_lay,parent,false));
            }

            @Override
            public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, int position) {
                if(holder instanceof CateHolder){
                    ((CateHolder) holder).bindData(position);
                }else if(holder instanceof HeadHolder){
                    ((HeadHolder) holder).bindData(position);
                }
            }

            @Override
            public int getItemCount() {
                return collectionList==null?0:collectionList.size();
            }

            class  CateHolder extends RecyclerView.ViewHolder{
                FontTextView name;
                TextView size;
                public CateHolder(@NonNull View itemView) {
                    super(itemView);
                    name=itemView.findViewById(R.id.cate_name);
                    size=itemView.findViewById(R.id.cate_size);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the tapped entry as a Serializable extra keyed by the
                            // Collections simple name, plus a "from" extra holding the
                            // FragmentCategory simple name. Only collection cells get this
                            // listener, so the entry is one of the Collections added in loadData.
                            Intent intent = new Intent(mContext, CatagoryListAct.class);
                            intent.putExtra("from", FragmentCategory.class.getSimpleName());
                            intent.putExtra(Collections.class.getSimpleName(),(Serializable)collections.get(getAdapterPosition()));
                            startActivity(intent);
                        }
                    });
                }
                /**
                 * Reads from the fragment's collections list, which is the same list CateAdp was
                 * built with. Entries that are not Collections leave the views unchanged.
                 */
                public void bindData(int position){
                    Object obj=collections.get(position);
                    if(obj instanceof Collections){
                        Collections collection= (Collections) obj;
                    name.setText(collection.getName());
                    size.setText(collection.getWorks_count());
                }
                }
            }
            class HeadHolder extends RecyclerView.ViewHolder {
                TextView tv;
                public HeadHolder(@NonNull View itemView) {
                    super(itemView);
                    // The header layout's root view is itself the TextView.
                    tv=(TextView)itemView;
                }
                public void bindData(int position){
                    Object obj=collections.get(position);
                    if(obj instanceof MyModel){
                        tv.setText(((MyModel) obj).getName());
                    }
                }
            }
    }

    /**
     * Gets RecyclerView's private mRecycler field by reflection and calls its clear() on the kind
     * list, then clears that list's RecycledViewPool. Each reflection exception is printed and
     * swallowed, and updata2 then does the same for the grid either way.
     */
    public void updata(){
                try {
                    //同时清空"缓存池"与"回收池"

                        Field field = RecyclerView.class.getDeclaredField("mRecycler");
                        field.setAccessible(true);
                        Class<?> recyclerClass = Class.forName(RecyclerView.Recycler.class.getName());
                        Method clear = recyclerClass.getDeclaredMethod("clear");
                        clear.setAccessible(true);
                        clear.invoke(field.get(indexRecy));
                        indexRecy.getRecycledViewPool().clear();

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
       updata2();
    }


    /**
     * Applies the same cache clearing as updata to the grid; exceptions are printed and ignored.
     */
    public void updata2(){
        try {
            //同时清空"缓存池"与"回收池"

            Field field = RecyclerView.class.getDeclaredField("mRecycler");
            field.setAccessible(true);
            Class<?> recyclerClass = Class.forName(RecyclerView.Recycler.class.getName());
            Method clear = recyclerClass.getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(field.get(cateRecy));
            cateRecy.getRecycledViewPool().clear();

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
