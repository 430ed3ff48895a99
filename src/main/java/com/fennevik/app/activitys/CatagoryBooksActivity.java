/*
 * Shows collection kinds in a four-column grid, grouped under the headers 小学, 初中 and 高中. loadData
 * fills the shared collections list on an AsyncTask. For each group it adds a MyModel header, then
 * the kinds fetched by id and sorted by SortByIdIndex into the order of that group's id array.
 * onPostExecute closes the loading dialog and attaches one of two adapters, chosen by the
 * CATA_LAYOUT config value. The span lookup gives each header a whole row and each kind a single
 * cell.
 */
package com.fennevik.app.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevik.app.R;
import com.fennevik.app.adapter.CollectionKindsAdapter;
import com.fennevik.app.adapter.CollectionKindsAdapterV;
import com.fennevik.app.dao.CollectionKindsDao;
import com.fennevik.app.model.MyModel;
import com.fennevik.app.utils.EditSharedPreferences;
import com.fennevik.app.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CatagoryBooksActivity extends BaseActivity {
    private final Integer[] childkindIds = { 139, 142, 130 };
    /** 高中分类Id，按显示顺序排列  */
    private final Integer[] highkindIds = { 92, 93, 438, 439, 440, 441, 442, 443, 444, 445, 133, 134, 135, 136, 137, 138};
    /** 初中分类Id，按显示顺序排列  */
    private final Integer[] middlekindIds = { 90, 91, 426, 427, 428, 429, 430, 431, 432, 433, 434, 435, 436, 437, 126, 127, 128 , 129, 131, 132};
    /** 小学分类Id，按显示顺序排列  */
    private final Integer[] primarykindIds = { 88, 89, 420, 421, 422, 423, 424, 425, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125};
    private LoadingDialog loadingDialog;

    /**
     * Mixes MyModel headers with Collections items. It is filled on the background thread and read
     * by the span lookup and by the adapter attached in onPostExecute.
     */
    private List<Object> collections = new ArrayList<>();

    private RecyclerView recyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catagory_books);
        loadingDialog = new LoadingDialog(this);
        TextView textView = findViewById(R.id.back_text);
        textView.setText("分类");
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        recyclerView = findViewById(R.id.cata_rev);
        // With four columns, a header spanning 4 fills its own row, and the kinds of each group
        // wrap four per row beneath it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                //根据类型返回对应的占用列数
                if (collections != null && position < collections.size() && collections.get(position) instanceof MyModel) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        // The grid has no adapter until loadData's onPostExecute runs.
        loadData();
    }

    public void onComeBackForFinish(View view) {

        finish();
    }

    private void loadData() {
        loadingDialog.show();
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... uri) {
                CollectionKindsDao collectionKindsDao = new CollectionKindsDao(CatagoryBooksActivity.this);
                // The three header-plus-group blocks are appended in display order, so the header
                // must be added before its group.
                collections.add(new MyModel("" ,"小学"));
                List<com.fennevik.app.model.Collections> primary = collectionKindsDao.getCollectionsByIds(primarykindIds);
                // Sorting puts the group into the order of primarykindIds, whatever order the DAO
                // returns.
                Collections.sort(primary, new SortByIdIndex(primarykindIds));
                collections.addAll(primary);
                collections.add(new MyModel("" ,"初中"));
                List<com.fennevik.app.model.Collections> middle = collectionKindsDao.getCollectionsByIds(middlekindIds);
                Collections.sort(middle, new SortByIdIndex(middlekindIds));
                collections.addAll(middle);
                collections.add(new MyModel("" ,"高中"));
                List<com.fennevik.app.model.Collections> high = collectionKindsDao.getCollectionsByIds(highkindIds);
                Collections.sort(high, new SortByIdIndex(highkindIds));
                collections.addAll(high);


                // The result is unused, because onPostExecute only needs the filled list.
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loadingDialog.dismiss();
                // As on the more-screen, CATA_LAYOUT 1 (the cover grid) selects
                // CollectionKindsAdapter. Any other value selects CollectionKindsAdapterV.
                int layoutCata = EditSharedPreferences.readIntFromConfig("CATA_LAYOUT", 0);
                if (layoutCata == 1) {
                    recyclerView.setAdapter(new CollectionKindsAdapter(CatagoryBooksActivity.this, collections));
                } else {
                    recyclerView.setAdapter(new CollectionKindsAdapterV(CatagoryBooksActivity.this, collections));
                }
            }
            
        }.execute(new String[0]);
    }

    @Override
    protected void isEnableSlidingBack() {
        
    }
    /**
     * 根据分类Id排序
     */
    public class SortByIdIndex implements Comparator {
        private List<Integer> kindids;
        public SortByIdIndex(Integer[] kindids) {
            // Arrays.asList gives a fixed-size list view, and indexOf matches the boxed ids by
            // equals.
            this.kindids = Arrays.asList(kindids);
        }
        @Override
        public int compare(Object o1, Object o2) {
            //自定义排序规则
            com.fennevik.app.model.Collections b1 = (com.fennevik.app.model.Collections) o1;
            com.fennevik.app.model.Collections b2 = (com.fennevik.app.model.Collections) o2;

            Integer index1 = kindids.indexOf(Integer.parseInt(b1.getId()));
            Integer index2 = kindids.indexOf(Integer.parseInt(b2.getId()));
            return index1.compareTo(index2);
        }
    }

}
