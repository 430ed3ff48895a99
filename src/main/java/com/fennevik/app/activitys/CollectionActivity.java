/*
 * Lists the works that the logged-in Bmob user has collected. Each id in the user's collect group
 * becomes a LeanCloud query on class "Work" matching objectId. The queries are joined with
 * AVQuery.or and run in the background. Matches are appended to workList, which
 * WorksRecycleAdapter displays. When nobody is logged in or the group is empty, nothing is queried
 * and emimg stays visible.
 */
package com.fennevik.app.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.BmobUser;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.fennevik.app.R;
import com.fennevik.app.adapter.WorksRecycleAdapter;
import com.fennevik.app.bean.User;
import com.fennevik.app.model.Works;
import com.fennevik.app.utils.LoadingDialog;
import com.fennevik.app.utils.Tkshow;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {
    /**
     * Handed to the adapter in onCreate; the find callback appends to it and passes it back
     * through setData.
     */
    private List<Works> workList = new ArrayList<>();
    private WorksRecycleAdapter adapter;
    private LinearLayout emimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        Toolbar toolbar = findViewById(R.id.toolbar);
        emimg = findViewById(R.id.emimg);
        toolbar.setTitle("我的收藏");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty list and shows results only after the callback
        // notifies it.
        recyclerView.setAdapter(adapter = new WorksRecycleAdapter(this, workList));
        loadData();


    }

    private void loadData() {
        if (BmobUser.isLogin()) {
            final User user = BmobUser.getCurrentUser(User.class);
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            List<AVQuery<Works>> queries = new ArrayList<>();
            // Only a non-empty group hides emimg and shows the loading dialog.
            if (user.getCollect_Group() != null && user.getCollect_Group().size() > 0) {
                emimg.setVisibility(View.GONE);
                loadingDialog.show();
                for (String id : user.getCollect_Group()) {
                    // One equality query per id; the or-query matches a work whose objectId equals
                    // any of them.
                    AVQuery<Works> query = new AVQuery<Works>("Work");
                    query.whereEqualTo("objectId",id);
                    queries.add(query);
                }
                AVQuery<Works> query = AVQuery.or(queries);
                // Caps the result at 499 works, so extra collected ids beyond that are not shown.
                query.limit(499);
                query.findInBackground(new FindCallback<Works>() {
                    @Override
                    public void done(List<Works> list, AVException e) {
                        // The dialog closes on every answer, a failed one included.
                        loadingDialog.dismiss();
                        if (e==null) {
                            if (list != null) {
                                // Results are appended rather than replacing the list; loadData
                                // runs once, from onCreate.
                                workList.addAll(list);
                                adapter.setData(workList);
                                adapter.notifyDataSetChanged();

                            }
                        } else {
                            // On failure the list is left as it was and only a toast is shown.
                            Tkshow.toast("加载收藏失败");
                        }
                    }
                });

            }
        }
    }

    @Override
    protected void isEnableSlidingBack() {

    }
}
