/*
 * Shows the authors of one dynasty, named by the intent extra "dynasty", as a paged list fetched
 * from a cloud function. A pull-to-refresh layout drives the loading: a refresh sets the page
 * counter to 1, a load-more raises it, and both then call getDatas. Its callback settles the
 * layout's refresh or load state and adds the results to authorList. Before the adapter is
 * notified, each fetched author is paired with a quote from the local LibraryDao. The inner view
 * holder reads authorList by position to show each name and quote.
 */
package com.fennevik.app.poetry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.geejoe.edgeslidingback.EdgeSlidingBackActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fennevik.app.Leancloud.Authors;
import com.fennevik.app.R;
import com.fennevik.app.dao.LibraryDao;
import com.fennevik.app.model.Review;
import com.fennevik.app.utils.Tkshow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynastyAuthorsActivity extends EdgeSlidingBackActivity implements
        OnLoadMoreListener, OnRefreshListener {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private LetterAdapter letterAdapter;

    /**
     * Shared by the fetch callback and the adapter. It is cleared only when a page-1 result with
     * at least one author arrives, so an empty or failed refresh keeps the old rows.
     */
    private List<Authors> authorList = new ArrayList<>();
    private String dynasty;
    /**
     * One-based page number sent to the server. onRefresh sets it to 1 and onLoadMore raises it
     * before each request.
     */
    private int page = 1;
    private LibraryDao libraryDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynasty_authors);
        dynasty = getIntent().getStringExtra("dynasty");
        libraryDao = new LibraryDao(DynastyAuthorsActivity.this);
        ((TextView) findViewById(R.id.back_text)).setText("返回");
        ((TextView) findViewById(R.id.title_text)).setText(dynasty);

        smartRefreshLayout = findViewById(R.id.swipe);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.au_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        letterAdapter = new LetterAdapter();
        recyclerView.setAdapter(letterAdapter);
        // autoRefresh triggers onRefresh, so the first page loads without a user gesture. This is
        // why both listeners have to be set first.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Sends the dynasty and the current page to the "getAuthorsByDynasty" cloud function. The page
     * goes as a string, so page 3 is sent as "3".
     */
    private void getDatas() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("dynasty", dynasty);
        params.put("page", page + "");
        AVCloud.rpcFunctionInBackground("getAuthorsByDynasty", params, new FunctionCallback<List<Authors>>() {
            @Override
            public void done(List<Authors> authors, AVException e) {
                // A failed call ends the refresh or load as failed and steps the counter back,
                // so pulling again asks for the same page.
                if (e != null) {
                    if (page == 1) {
                        smartRefreshLayout.finishRefresh(false);
                    } else {
                        page--;
                        smartRefreshLayout.finishLoadMore(false);
                    }
                    return;
                }
                // On an empty page 1 the refresh simply ends. On a later page the layout is told
                // there is no more data, which stops further load-more, and the counter stays
                // raised.
                if (authors == null || authors.size() == 0) {
                    if (page == 1) {
                        smartRefreshLayout.finishRefresh();
                    }else {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    return;
                }
                // Clearing only now, once a non-empty first page has arrived, keeps the old rows
                // on screen for the whole refresh.
                if (page == 1) {
                    authorList.clear();
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }

                for (Authors author : authors) {
                    // Each author gets its local quote before being added. A null quote is shown
                    // as an empty remark by bindData.
                    Review quotes = libraryDao.getQuotesByAuthor(author);
                    author.setQuotes(quotes);
                    authorList.add(author);
                }
                // A full-list notify covers both cases: the list replaced by a refresh and rows
                // appended by a load-more.
                letterAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        getDatas();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        getDatas();
    }

    public class LetterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_view_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((MyViewHolder) holder).bindData(position);
        }

        @Override
        public int getItemCount() {
            return authorList.size();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView authorName;
        public TextView authorRemark;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            authorName = itemView.findViewById(R.id.author_name);
            authorRemark = itemView.findViewById(R.id.author_remark);
        }

        public void bindData(int position) {
            Authors author = authorList.get(position);
            authorName.setText(author.getName());
            Review authorQuote = author.getQuotes();
            // An author without a quote gets an empty string, so a recycled holder does not keep
            // the previous row's remark.
            if (authorQuote != null) {
                authorRemark.setText(authorQuote.getQuote());
            } else {
                authorRemark.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            Tkshow.toast(this.getClass().getName());
        }
    }
}
