/*
 * Shows one author's works as a scrolling list, loaded page by page from the LeanCloud backend
 * when the network is available and from the local LibraryDao otherwise. loadWorksByType starts a
 * fresh load from page 1. Scrolling to the last row asks for the next page, but only when the
 * pages so far came back full. Every load writes into the shared worksList, and the adapter and
 * holders read from it. Tapping a row opens PoetryVpActivity with the ids of all loaded works and
 * the tapped position.
 */
package com.fennevik.app.widget;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.fennevik.app.Leancloud.Authors;
import com.fennevik.app.R;
import com.fennevik.app.dao.LibraryDao;
import com.fennevik.app.model.Works;
import com.fennevik.app.poetry.PoetryVpActivity;
import com.fennevik.app.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者作品列表控件
 */

public class AuthorWorkView extends RecyclerView {
    private Context context;
    private AuthorWorkAdapter adapter;
    private LibraryDao dao;
    private LoadingDialog dialog;
    private String authorId;
    /**
     * Set while a remote or local load runs, so that scrolling cannot start a second page request
     * at the same time.
     */
    private boolean isLoading=false;
    /**
     * Backend kind code kept for later pages; "all" adds no kind filter to the query.
     */
    private String kind="all";
    private int pageCount=20;
    /**
     * 1-based page number: page n covers items (n-1)*pageCount to n*pageCount-1.
     */
    private int pageIndex=1;
    private List<Works> worksList=new ArrayList<>();
    public AuthorWorkView(Context context,String authorId) {
        super(context);
        this.context=context;
        this.authorId=authorId;
        dao=new LibraryDao(context);
        dialog=new LoadingDialog(context);
        adapter=new AuthorWorkAdapter();
        this.setLayoutManager(new LinearLayoutManager(context));
        this.setAdapter(adapter);
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItemPosition = ((LinearLayoutManager) getLayoutManager())
                        .findLastVisibleItemPosition();
                if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() -1){
                    // For example, if page 1 returned 20 works, 20 >= 1*20, so pageIndex becomes 2
                    // and items 20–39 are requested. If it returned 15, 15 < 20 and no further
                    // page is requested.
                    if(!isLoading && worksList.size()>=pageIndex*pageCount){
                        pageIndex++;
                        loadWorks();
                    }
                }
            }
        });
    }

    /**
     * Maps a Chinese category label to its backend code and restarts at page 1. Offline, the label
     * is passed to the local query unchanged.
     */
    public void loadWorksByType(String kind) {
        if(NetworkInfoManager.isNetworkAvailable(context)){
            pageIndex=1;
            if("诗".equals(kind)){
                this.kind="shi";
            }else if("词".equals(kind)){
                this.kind="ci";
            }else if("文".equals(kind)){
                this.kind="wen";
            }else if("曲".equals(kind)){
                this.kind="qu";
            }else if("赋".equals(kind)){
                this.kind="fu";
            }else{
                this.kind="all";
            }
            getWorks(this.kind);
        }else{
            getLocalWorks(kind);
        }
    }

    /**
     * Continues with the stored kind. Offline, it loads the local "全" list only while pageIndex is
     * at most 1.
     */
    private void loadWorks() {
        if(NetworkInfoManager.isNetworkAvailable(context)){
            getWorks(this.kind);
        }else{
            if(pageIndex<=1){
                getLocalWorks("全");
            }
        }
    }

    /**
     * Runs two chained queries: first the Authors row whose objectId is authorId, then the Work
     * rows matching that row's getAuthorId(). Each callback path clears isLoading and dismisses
     * the dialog.
     */
    private void getWorks(final String kind) {
        isLoading=true;
        dialog.show();
        AVQuery<Authors> query = AVQuery.getQuery("Authors");
        query.whereEqualTo("objectId",authorId);
        query.limit(1);
        query.findInBackground(new FindCallback<Authors>() {
            @Override
            public void done(List<Authors> list, AVException e) {
                // If no author row comes back, the load ends and worksList is left as it was.
                if(list==null || list.isEmpty()){
                    dialog.dismiss();
                    isLoading=false;
                    return;
                }
                AVQuery<Works> query2=AVQuery.getQuery("Work");
                query2.whereEqualTo("authorId",list.get(0).getAuthorId());
                if(!kind.equals("all")){
                    query2.whereEqualTo("kind",kind);
                }
                // One page of pageCount works per request, after the pages already loaded.
                query2.limit(pageCount);
                query2.skip((pageIndex-1)*pageCount);
                query2.findInBackground(new FindCallback<Works>() {
                    @Override
                    public void done(List<Works> list, AVException e) {
                        dialog.dismiss();
                        if(list!=null){
                            // Page 1 replaces the list and later pages append to it. A null result
                            // keeps the current rows.
                            if(pageIndex==1){
                                worksList.clear();
                            }
                            worksList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                        isLoading=false;
                    }
                });
            }
        });

    }
    /**
     * Runs the DAO query off the main thread and replaces worksList in onPostExecute, which runs
     * on the main thread. Local results are never paged.
     */
    private void getLocalWorks(final String kind) {
        isLoading=true;
        dialog.show();
        new AsyncTask<Object,Integer,List<Works>>(){

            @Override
            public List<Works> doInBackground(Object... objects) {
                // "全" selects every work by the author. Any other value is passed through as a
                // type filter.
                if("全".equals(kind)){
                    return dao.getWorksByAuthorId(authorId);
                }else{
                    return dao.getWorksByType(authorId,kind);
                }
            }

            @Override
            public void onPostExecute(List<Works> list) {
                isLoading=false;
                dialog.dismiss();
                if(list!=null){
                    worksList.clear();
                    worksList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
    /**
     * Binds rows straight from worksList, so its item count always matches the list.
     */
    public class AuthorWorkAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
            return new AWHolder(LayoutInflater.from(context)
                    .inflate(R.layout.activity_author_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((AWHolder) holder).doData(position);
        }

        @Override
        public int getItemCount() {
            return worksList.size();
        }
    }
    /**
     * Holds one row's title and preview views, and opens the reader when the row is tapped.
     */
    private class AWHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_content;

        AWHolder(View itemView) {
            super(itemView);
            tv_title =itemView.findViewById(R.id.tv_title);
            tv_content =itemView.findViewById(R.id.tv_content);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=getAdapterPosition();
                    // A tap while the list is changing has no adapter position (-1) and is ignored.
                    if(position==NO_POSITION){
                        return;
                    }
                    // The reader receives the ids of all loaded works, as strings, and starts at
                    // the tapped position.
                    ArrayList<String> ids=new ArrayList<>();
                    for(Works works:worksList){
                        ids.add(works.getLocalWorkId()+"");
                    }
                    Intent intent=new Intent(context, PoetryVpActivity.class);
                    intent.putExtra("workList", ids);
                    intent.putExtra("position", position);
                    intent.putExtra("fromAuthor",true);
                    context.startActivity(intent);
                }
            });

        }

        /**
         * Fills the row for the given position with the work's title and a short preview of its
         * content.
         */
        public void doData(int position) {
            Works works = worksList.get(position);
            // A missing work or empty content shows no preview (and a missing work no title), so the
            // row keeps nothing of the work it showed before.
            if(works==null || works.getContent()==null){
                tv_title.setText(works==null?"":works.getTitle());
                tv_content.setText("");
                return;
            }
            tv_title.setText(works.getTitle());
            // Preview ends at the first full stop or question mark, whichever comes first
            int p=works.getContent().indexOf("。")+1;
            int q=works.getContent().indexOf("？")+1;
            int end=p;
            // With neither mark the preview is empty. With "ab？cd。", p=6 and q=3, so the preview
            // is "ab？"; with "ab？cd", p=0 and the preview is "ab？" too.
            if(q!=0&&(q<p||p==0)){
                end=q;
            }
            tv_content.setText(works.getContent().substring(0,end));
         }
    }
}
