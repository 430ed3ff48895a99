/*
 * A fragment that shows works in a paged list, either unfiltered or narrowed by a selection made
 * in a WorkFiltersView. A selection is stored in the s* fields, turned into a summary label and
 * passed to searchEnter. searchEnter reads that label to choose between getWorks and doSearch.
 * Both run an AsyncTask that reads pageItem rows starting at offset (pageIndex - 1) * pageItem,
 * shows the loading dialog and holds isLoading for the duration. Page 1 replaces workList and
 * later pages append to it. Reaching the bottom of the list advances pageIndex and repeats
 * whichever loader isSearch records.
 */
package com.fennevik.app.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.fennevik.app.R;
import com.fennevik.app.adapter.WorksRecycleAdapter;
import com.fennevik.app.dao.WorksDao;
import com.fennevik.app.model.Works;
import com.fennevik.app.utils.LoadingDialog;
import com.fennevik.app.utils.Tkshow;
import com.fennevik.app.utils.Utils;
import com.fennevik.app.widget.WorkFiltersView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FragmentFilterWorks extends Fragment {
    private View view;
    private LinearLayout topLine, goSearch;
    private ImageView downArr;
    private TextView resultTxt;
    /**
     * isExpanded follows the app bar's expanded state. isLoading is true from onPreExecute to
     * onPostExecute of either task. isSearch records which loader the scroll listener should
     * repeat.
     */
    private boolean isExpanded = false, isLoading = false, isSearch = false;
    private WorkFiltersView workFiltersView;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private WorksRecycleAdapter adapter;
    /**
     * pageIndex is 1-based, so page 3 with pageItem 30 reads from offset (3 - 1) * 30 = 60.
     */
    private int pageIndex = 1, pageItem = 30;
    /**
     * The adapter is given this same list, so it is cleared and appended in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<Works> workList = new ArrayList<>();
    private WorksDao worksDao;
    private LoadingDialog dialog;
    //选中结果
    private String sdynasty;
    /**
     * These hold the last selection from the filter view. doSearch reads them on its background
     * thread.
     */
    private List<String> sauths, scatas, sforms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fragment_filter_works, container, false);
        // The DAO and dialog are created here, so loadData can treat a non-null dialog as proof
        // that the view has been built.
        worksDao = new WorksDao(getActivity());
        dialog = new LoadingDialog(getActivity());
        initView();
        return view;
    }

    private void initView() {
        topLine = view.findViewById(R.id.fw_topline);
        downArr = view.findViewById(R.id.down_arr);
        resultTxt = view.findViewById(R.id.fw_result);
        goSearch = view.findViewById(R.id.fw_search);
        workFiltersView = view.findViewById(R.id.fw_filter);
        appBarLayout = view.findViewById(R.id.fw_appbar);
        recyclerView = view.findViewById(R.id.fw_recycle);
        workFiltersView.setChangeListener(new WorkFiltersView.ChangeFragmentListener() {
            @Override
            public void onChange(int index) {
                ((ShiciFragment) getParentFragment()).setCurrentItem(index);
            }

            @Override
            public void onSelect(String dynasty, List<String> auths, List<String> catas, List<String> forms) {
                sdynasty = dynasty;
                sauths = auths;
                scatas = catas;
                sforms = forms;
                // The label joins the dynasty and each non-empty group with " - ", and items
                // within a group with "、". For example, dynasty 唐, auths [A, B], no catas and
                // forms [F] give "唐 - A、B - F".
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(dynasty)) {
                    sb.append(dynasty);
                }
                if (auths.size() > 0) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append(" - ");
                    }
                    for (int i = 0; i < auths.size(); i++) {
                        sb.append(auths.get(i));
                        // Breaking before the separator on the last item keeps a trailing "、" off
                        // the group.
                        if (i == auths.size() - 1) break;
                        sb.append("、");
                    }
                }
                if (catas.size() > 0) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append(" - ");
                    }
                    for (int i = 0; i < catas.size(); i++) {
                        sb.append(catas.get(i));
                        if (i == catas.size() - 1) break;
                        sb.append("、");
                    }
                }
                if (forms.size() > 0) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append(" - ");
                    }
                    for (int i = 0; i < forms.size(); i++) {
                        sb.append(forms.get(i));
                        if (i == forms.size() - 1) break;
                        sb.append("、");
                    }
                }
                // An empty selection yields exactly the text that searchEnter tests for, which
                // routes it to getWorks.
                if (TextUtils.isEmpty(sb)) {
                    sb.append("不限");
                }
                resultTxt.setText(sb);
                searchEnter();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Offset 0 means fully expanded. An offset whose magnitude reaches the total
                // scroll range means fully collapsed. Offsets in between leave isExpanded and the
                // arrow unchanged.
                if (i == 0) {
                    isExpanded = true;
                    downArr.setRotation(180);
                } else {
                    if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                        isExpanded = false;
                        downArr.setRotation(0);
                    }
                }
            }
        });
        // isExpanded starts false, so the bar opens collapsed.
        appBarLayout.setExpanded(isExpanded);
        topLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the bar. When it opens, the list is also scrolled to the top so the
                // header and the first rows line up.
                isExpanded = !isExpanded;
                appBarLayout.setExpanded(isExpanded, true);
                if (isExpanded) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        goSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEnter();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new WorksRecycleAdapter(getActivity(), workList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false at the bottom of the list. The isLoading check
                // stops a second request while a page is still being read.
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    // The check is on the total accumulated size. A first page shorter than 30
                    // rows therefore never triggers paging, while any list holding at least 30
                    // rows does.
                    if (workList == null || workList.size() < pageItem) return;
                    pageIndex++;
                    if (isSearch) {
                        doSearch();
                    } else {
                        getWorks();
                    }
                }
            }
        });
    }

    private void searchEnter() {
        pageIndex = 1;
        // The label text doubles as the "no filter" state. It must match the text set when nothing is selected, or
        // an empty selection would run doSearch instead of getWorks.
        if ("不限".equals(resultTxt.getText().toString())) {
            // With no filter, the bar is opened and the unfiltered list is reloaded from page 1.
            appBarLayout.setExpanded(true, true);
            getWorks();
        } else {
            doSearch();
        }
    }

    private void doSearch() {
        // Precondition: onSelect has already run, so sauths and scatas are non-null lists. The
        // author and category lists are copied here on the UI thread before the task starts.
        ArrayList<String> authors = new ArrayList<>();
        ArrayList<String> catas = new ArrayList<>();
        authors.addAll(sauths);
        catas.addAll(scatas);
        // Only a switch from browse mode resets the page. Once in search mode, pageIndex stays as
        // the caller left it: 1 from searchEnter, or incremented by the scroll listener.
        if (!isSearch) {
            pageIndex = 1;
            isSearch = true;
        }
        new AsyncTask<String, String, String>() {
            /** The page read in the background; the UI thread puts it into the adapter's list. */
            List<Works> list;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
                isLoading = true;
            }

            @Override
            protected String doInBackground(String... strings) {
                // Without categories, the raw sforms go to searchWorksByMulity. With categories,
                // sforms first pass through Utils.kindTransform and then go to
                // searchWorksByMulityWithCata.
                if ((scatas == null || scatas.size() == 0)) {
                    list = worksDao.searchWorksByMulity(sdynasty, authors, sforms, (pageIndex - 1) * pageItem, pageItem);
                } else {
                    list = worksDao.searchWorksByMulityWithCata(sdynasty, authors, Utils.kindTransform(sforms), catas, (pageIndex - 1) * pageItem, pageItem);
                }
                // Any non-empty return string tells onPostExecute that rows were found. Null marks
                // an empty page.
                if (list != null && list.size() > 0) {
                    return "has";
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog.dismiss();
                isLoading = false;
                if (TextUtils.isEmpty(s)) {
                    if (pageIndex == 1) {
                        Tkshow.toast("未搜索到相关诗词");
                        // No earlier results stay under the new selection's label.
                        workList.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page leaves the list as it is and only reports that there
                        // is nothing more.
                        Tkshow.toast("暂无更多数据");
                    }
                } else {
                    // Page 1 replaces the current results and later pages are appended after them.
                    if (pageIndex == 1) {
                        workList.clear();
                    }
                    workList.addAll(list);
                    if (workList == null || workList.size() == 0) return;
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    private void getWorks() {
        // This mirrors doSearch: leaving search mode restarts at page 1, while staying in browse
        // mode keeps the incremented page.
        if (isSearch) {
            isSearch = false;
            pageIndex = 1;
        }
        new AsyncTask<String, String, String>() {
            /** The page read in the background; the UI thread puts it into the adapter's list. */
            List<Works> list;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialog != null) {
                    dialog.show();
                }
                isLoading = true;
            }

            @Override
            protected String doInBackground(String... strings) {
                list = worksDao.getWorks((pageIndex - 1) * pageItem, pageItem);
                // The result string is unused. onPostExecute checks list directly, so an empty
                // page leaves workList untouched and shows no toast.
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (dialog != null) {
                    dialog.dismiss();
                }
                isLoading = false;
                if (list != null && list.size() > 0) {
                    if (pageIndex == 1) {
                        workList.clear();
                    }
                    workList.addAll(list);
                }
                // An empty list skips the adapter refresh.
                if (workList == null || workList.size() == 0) return;
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    public void loadData() {
        // The first page is loaded only when nothing is shown yet and onCreateView has already
        // created the dialog.
        if (workList == null || workList.size() <= 0) {
            if (dialog != null) {
                getWorks();
            }
        }
    }

    /**
     * Drops the RecyclerView's cached item views and empties its recycled view pool, so the next
     * layout must create new item views instead of reusing held ones. The internal Recycler is
     * reached through its private mRecycler field.
     */
    public void updata() {
        if (recyclerView != null) {
            try {
                Field field = RecyclerView.class.getDeclaredField("mRecycler");
                field.setAccessible(true);
                // clear() is not accessible, so it is invoked via reflection
                Class recyclerClz = Class.forName(RecyclerView.Recycler.class.getName());
                Method clear = recyclerClz.getDeclaredMethod("clear");
                clear.setAccessible(true);
                clear.invoke(field.get(recyclerView));
                // This sits in the same try as the reflective steps. If any of them throws, the
                // exception is only printed and the pool is not cleared.
                recyclerView.getRecycledViewPool().clear();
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
}
