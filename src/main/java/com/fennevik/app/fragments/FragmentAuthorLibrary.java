/*
 * Shows all authors as one scrolling list grouped by dynasty, with a floating dynasty header, a
 * side index that jumps to each group, and taps that open an author or a dynasty page.
 * LoadLettersTask reads the authors and one quote per author through LibraryDao off the main
 * thread. It then flattens them into authorList, the shared list that the adapter, both holders,
 * the scroll listener and the side index all read. In authorList a String is a dynasty header and
 * an Authors is a row. loadData only does anything after onCreateView has built the views.
 */
package com.fennevik.app.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevik.app.Leancloud.Authors;
import com.fennevik.app.R;
import com.fennevik.app.activitys.PoetryAuthorAct;
import com.fennevik.app.dao.LibraryDao;
import com.fennevik.app.model.Review;
import com.fennevik.app.poetry.DynastyAuthorsActivity;
import com.fennevik.app.utils.LoadingDialog;
import com.fennevik.app.utils.Utils;
import com.fennevik.app.widget.ListViewIndex;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FragmentAuthorLibrary extends Fragment {
    private View view;
    /**
     * Mixed list in display order: each dynasty String is followed by at least one Authors of that
     * dynasty, e.g. ["X", a1, a2, "Y", b1].
     */
    private List<Object> authorList = new ArrayList<Object>();
    private LetterAdapter letterAdapter;
    private RecyclerView letterListView;
    private LoadingDialog dialog;
    private LinearLayoutManager mLayoutManager;
    /**
     * Floating copy of the current group header, drawn over the list and shifted vertically by the
     * scroll listener.
     */
    private LinearLayout floatLine;
    private TextView floatTv;
    private ListViewIndex letterListIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_author_library, container, false);
        dialog = new LoadingDialog(getActivity());
        initView();
        return view;
    }

    private void initView() {
        floatLine = view.findViewById(R.id.library_float);
        floatTv = view.findViewById(R.id.libraryfloat_tv);
        letterListView = view.findViewById(R.id.letter_list_view);
        letterListIndex = view.findViewById(R.id.letter_index);
        letterAdapter = new LetterAdapter();
        letterListView.setAdapter(letterAdapter);
        mLayoutManager = new LinearLayoutManager(getActivity());
        letterListView.setLayoutManager(mLayoutManager);
        letterListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Recomputed on every scroll step; the check below needs a next item, so the last
                // position never updates the float header.
                int i = mLayoutManager.findFirstVisibleItemPosition();
                if (i != RecyclerView.NO_POSITION && i + 1 < authorList.size()) {
                    // The holder is null when that position has no bound view yet.
                    RecyclerView.ViewHolder holder = letterListView.findViewHolderForLayoutPosition(i);
                    View view = holder == null ? null : holder.itemView;
                    Object item = authorList.get(i);
                    Object nextItem = authorList.get(i + 1);
                    // A header names its own dynasty; for an author row the header text comes from
                    // that author's dynasty, so it matches the group the row is in. The tag holds
                    // the same text for the click handler.
                    if (item instanceof String) {
                        floatTv.setText(item.toString());
                        floatTv.setTag(item.toString());
                    } else {
                        Authors authors = (Authors) item;
                        floatTv.setTag(authors.getDynasty());
                        floatTv.setText(authors.getDynasty());
                    }
                    // The text above is set even when no view is bound, but the push-up offset
                    // needs the row's bottom edge.
                    if (view == null) {
                        return;
                    }
                    //下一项是分组头时，把悬浮头向上推
                    if (!(nextItem instanceof String)) {
                        floatLine.setTranslationY(0);
                    } else if (view.getBottom() < Utils.dip2px(getActivity(), 30)) {
                        floatLine.setTranslationY(view.getBottom() - Utils.dip2px(getActivity(), 30));
                    } else {
                        floatLine.setTranslationY(0);
                    }
                }
            }
        });
        floatLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is null until a scroll has set it, so tapping before any scroll does
                // nothing.
                if (floatTv.getTag() != null && floatTv.getTag() instanceof String)
                    startActivity(new Intent(getActivity(), DynastyAuthorsActivity.class).putExtra("dynasty", (String) floatTv.getTag()));
            }
        });

    }

    /**
     * Returns early when the views are not built yet. A filled list is only redrawn and
     * re-indexed; an empty list starts a new load task on each call.
     */
    public void loadData() {
        if (letterListView == null || letterAdapter == null)
            return;
        if (authorList == null)
            authorList = new ArrayList<Object>();
        if (authorList.size() > 0) {
            floatLine.setVisibility(View.VISIBLE);
            letterAdapter.notifyDataSetChanged();
            setLetterListIndex();
        } else {
            new LoadLettersTask().startLoadDynastyLettersTask("");
        }

    }

    private void setLetterListIndex() {
        //设置字母表滑动
        ArrayList<ListViewIndex.Index> indexes = new ArrayList<>();
        for (int i = 0; i < authorList.size(); i++) {
            Object obj = authorList.get(i);
            if (!(obj instanceof Authors)) {
                String str = obj.toString();
                // Index keys are at most the first two characters of a header; shorter headers are
                // kept whole. The position stored is the header's own index in authorList.
                if (str != null && str.length() > 2) {
                    str = str.substring(0, 2);
                }
                indexes.add(new ListViewIndex.Index(str, i));
            }
        }
        letterListIndex.initIndexMap(indexes);
        letterListIndex.setOnIndexTouchListener(new ListViewIndex.OnIndexTouchListener() {
            @Override
            public void onIndexTouched(String index) {

            }

            @Override
            public void onMappedPosition(int position) {
                // -1 is treated as no match; the offset 0 puts the header at the top of the list.
                if (position != -1 && mLayoutManager != null) {
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        letterListIndex.requestLayout();
    }

    /**
     * Uses reflection to call clear on the RecyclerView's private mRecycler, then empties the
     * shared view pool, so later layouts cannot reuse holders cached before the call.
     */
    public void updata() {
        if (letterListView != null) {
            try {
                Field field = null;
                field = RecyclerView.class.getDeclaredField("mRecycler");
                field.setAccessible(true);//指定反射的类属性可访问
                //get(yourListView) 获得列表实例，通过反射获得mRecycler属性

                //_cls就是Recycler
                Class<?> _cls = Class.forName(RecyclerView.Recycler.class.getName());

                Method declaredMethod = _cls.getDeclaredMethod("clear");
                declaredMethod.setAccessible(true);//指定反射的类方法可访问
                //指定反射的类的指定方法，参数1为实例
                declaredMethod.invoke(field.get(letterListView));
                //清空缓存池
                letterListView.getRecycledViewPool().clear();
            } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
                // If the field or method is not found, the exception is only printed and the pool
                // clear above is skipped.
                e.printStackTrace();
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView authorName;
        public TextView authorRemark;
        private View underLine;

        public MyViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            authorName = v.findViewById(R.id.author_name);
            authorRemark = v.findViewById(R.id.author_remark);
            underLine = v.findViewById(R.id.unLine);
        }

        /**
         * Only called for Authors positions; a missing quote shows empty text, so a reused view
         * never keeps an old quote.
         */
        public void bindData(int position) {
            Authors author = (Authors) authorList.get(position);
            authorName.setText(author.getName());
            Review authorR = author.getQuotes();
            if (authorR != null)
                authorRemark.setText(authorR.getQuote());
            else authorRemark.setText("");
            // The last row returns before the underline is set, so its visibility stays as the
            // view last had it. Otherwise the underline is hidden just before a new group's
            // header.
            if (position + 1 >= authorList.size()) return;
            if (authorList.get(position + 1) instanceof String) {
                underLine.setVisibility(View.GONE);
            } else {
                underLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), PoetryAuthorAct.class);
            // Uses the adapter position at tap time, so the row's current item is opened even
            // after data changes.
            intent.putExtra("authorId", ((Authors) authorList.get(getAdapterPosition())).getObjectId());
            startActivity(intent);
        }

    }

    class MyHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView texv;

        public MyHeadViewHolder(View itemView) {
            super(itemView);
            texv = itemView.findViewById(R.id.head_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the item after the header, which onPostExecute always adds as an Authors of
            // that dynasty.
            String dynasty = ((Authors) authorList.get(getAdapterPosition() + 1)).getDynasty();
            startActivity(new Intent(getActivity(), DynastyAuthorsActivity.class).putExtra("dynasty", dynasty));

        }

        public void bindData(int position) {
            texv.setText(authorList.get(position).toString());
        }
    }

    public class LetterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int ITEM = 1;
        private final int HEAD = 0;
        //判断viewType的类型
        @Override
        public int getItemViewType(int position) {
            // Anything that is not an Authors, i.e. the dynasty Strings, gets the header layout.
            return authorList.get(position) instanceof Authors ? ITEM : HEAD;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == HEAD) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.library_view_head, parent, false);
                return new MyHeadViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.library_view_item, parent, false);
                return new MyViewHolder(v);
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                ((MyViewHolder) holder).bindData(position);
            } else {
                ((MyHeadViewHolder) holder).bindData(position);
            }
        }

        @Override
        public int getItemCount() {
            return authorList.size();
        }
    }

    public class LoadLettersTask extends AsyncTask<String, Integer, List<Authors>> {
        private LibraryDao libraryDao;

        /**
         * The DAO is created here, before execute, because doInBackground uses it.
         */
        public void startLoadDynastyLettersTask(String dynasty) {
            libraryDao = new LibraryDao(getActivity());
            this.execute(dynasty);
        }

        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public List<Authors> doInBackground(String... strings) {
            return loadAppointAuthorsList();
        }

        private List<Authors> loadAppointAuthorsList() {
            // Runs on the worker thread and fetches one quote per author. A null list from the DAO
            // reaches onPostExecute as null.
            List<Authors> authorsList = libraryDao.getAuthorsOrderByDynasty("");
            if (authorsList == null) return null;
            for (Authors authors : authorsList) {
                Review review = libraryDao.getQuotesByAuthor(authors);
                authors.setQuotes(review);
            }
            return authorsList;
        }

        @Override
        public void onPostExecute(List<Authors> authorsList) {
            // A null or empty result leaves the current list and display as they were; the dialog
            // is closed either way.
            if (authorsList != null && authorsList.size() > 0) {
                authorList.clear();
                Authors authors = authorsList.get(0);
                authorList.add(authors.getDynasty());
                floatTv.setText(authors.getDynasty());
                authorList.add(authors);
                for (int i = 1; i < authorsList.size(); i++) {
                    Authors current = authorsList.get(i);
                    String thisDynasty = current.getDynasty();
                    // A header is added only when the dynasty differs from the previous author's.
                    // Example: [a(X), b(X), c(Y)] becomes ["X", a, b, "Y", c].
                    if (!thisDynasty.equals(authorsList.get(i - 1).getDynasty())) {
                        authorList.add(thisDynasty);
                    }
                    authorList.add(current);
                }
                floatLine.setVisibility(View.VISIBLE);
                letterAdapter.notifyDataSetChanged();
                setLetterListIndex();
            }
            dialog.dismiss();
        }
    }
}
