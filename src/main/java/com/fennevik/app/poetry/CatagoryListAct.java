/*
 * Shows one collection as a list headed by its cover, name and description, with tabs that swap
 * the list between the collection's works and its quotes. Every tab feeds the same adapter through
 * setData, and each data set is cached in its own list after the first load, coming from local
 * DAOs for offline collections or from LeanCloud queries and a cloud function for online ones. The
 * field type records the active tab, and the scroll and item-click handlers branch on it. Tapping
 * a work opens PoetryVpActivity with every work id in the collection and records that work as the
 * last one read, keyed by the collection's name.
 */
package com.fennevik.app.poetry;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.google.android.material.tabs.TabLayout;
import com.fennevik.app.R;
import com.fennevik.app.activitys.BaseActivity;
import com.fennevik.app.adapter.CollectionWorkAdapter;
import com.fennevik.app.dao.CollectionKindListDao;
import com.fennevik.app.dao.CollectionKindsDao;
import com.fennevik.app.dao.CollectionQuoteDao;
import com.fennevik.app.model.CollectionQuoteRemote;
import com.fennevik.app.model.CollectionQuotes;
import com.fennevik.app.model.CollectionWorkRemote;
import com.fennevik.app.model.Collections;
import com.fennevik.app.model.Review;
import com.fennevik.app.poetry.model.CollectionWorks;
import com.fennevik.app.poetry.model.LikePost;
import com.fennevik.app.utils.EditSharedPreferences;
import com.fennevik.app.utils.ImageUtils;
import com.fennevik.app.utils.LoadingDialog;
import com.fennevik.app.utils.Tkshow;
import com.fennevik.app.utils.Utils;
import com.fennevik.app.widget.MenuDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CatagoryListAct extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private CollectionWorkAdapter adapter;
    private Collections collections;
    /**
     * Holds CollectionWorks rows for offline collections or CollectionWorkRemote rows for online
     * ones, so readers must check the type of each element. Once it is filled it serves as the
     * cache for the works tab.
     */
    private List<Object> collectionWorks = new ArrayList<>();
    /**
     * Quote cache for the quotes tab, filled with CollectionQuotes or CollectionQuoteRemote
     * entries.
     */
    private List<Object> cquos = new ArrayList<>();
    private boolean hasRecord = false, isAnimating = false, isLoading = false;
    /**
     * postMenuPosition starts at -1, meaning no menu choice yet; a value of 0 adds selected=true
     * to the post request. postPageIndex is 1-based and advances by one page of postPageCount (10)
     * posts.
     */
    private int postMenuPosition = -1, lastPosition = 0, postPageCount = 10, postPageIndex = 1;
    private LoadingDialog dialog;
    private LinearLayout addedLine, lastLine;
    private ListView lvList;
    private List<Review> reviewList = new ArrayList<>();
    /**
     * Posts accumulate here across pages; a page-1 response replaces the contents instead of
     * appending to them.
     */
    private List<Object> postList = new ArrayList<>();
    private boolean showAnim = false;
    private RelativeLayout planLine;
    private TextView addLine, bookTxt, tvTitle;
    /**
     * Empty list handed to the adapter at construction; the loaders later swap in the real data
     * with setData.
     */
    private List<Object> simplList = new ArrayList<>();
    private TabLayout tabLayout;
    /**
     * 0 means works, 1 means quotes and 2 means posts. It is set in the tab listener and read by
     * the scroll and click handlers.
     */
    private int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        dialog = new LoadingDialog(this);

        lvList = findViewById(R.id.eLvKindsList);
        tvTitle = findViewById(R.id.tv_title);
        TextView btnBackText = findViewById(R.id.back_text);
        btnBackText.setText("返回");
        lastLine = findViewById(R.id.lastLine);
        bookTxt = findViewById(R.id.book_txt);
        findViewById(R.id.back).setOnClickListener(v -> finish());

        bookTxt.setOnClickListener(this);
        addLine = findViewById(R.id.addLine);
        addedLine = findViewById(R.id.addedLine);
        planLine = findViewById(R.id.planLine);
        addLine.setOnClickListener(this);
        addedLine.setOnClickListener(this);

        // The collection comes from a serializable extra keyed by the class's simple name. Failing
        // that, the int extra collectionId (default 0) is looked up through the DAO as a string.
        collections = (Collections) getIntent().getSerializableExtra(Collections.class.getSimpleName());
        if (collections == null) {
            int cid = getIntent().getIntExtra("collectionId", 0);
            collections = new CollectionKindsDao(this).getCollectionsById(cid + "");
        }

        // Stops before the header and adapter are built, because both dereference collections.
        if (collections == null) {
            finish();
            return;
        }
        lvList.setOnItemClickListener(this);
        // The header occupies list position 0. onItemClick ignores that position and subtracts one
        // to index the data lists.
        addHeader();
        adapter = new CollectionWorkAdapter(this, simplList);
        lvList.setAdapter(adapter);
        //首先展示古诗
        loadData();

        initLast();
    }

    private void initLast() {
        lastLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tkshow.toast("暂未完成");
            }
        });
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // On the works tab, once scrolling stops and showAnim is set, the flag is cleared
                // first so the last-read row flashes only once per request.
                if (type == 0) {
                    if (hasRecord) {
                        switch (scrollState) {
                            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                break;
                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                if (showAnim) {
                                    showAnim = false;
                                    showLastAnim();
                                }
                                break;
                            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                //手指拖动滚动
                                break;
                        }
                    }
                } else if (type == 2) {
                    //总条目   可见
                    if (lvList.getLastVisiblePosition() == (lvList.getCount() - 1)) {//如果多一行代表加载更多
                        postPageIndex++;
                        getPostFromServer();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The title bar's title fades in once the first visible index is above 1 (the
                // header and the first row have scrolled out of view) and fades out again
                // otherwise.
                startAnim(firstVisibleItem > 1);
            }
        });
    }

    private void showLastAnim() {
        if (isAnimating)
            return;
        isAnimating = true;

        final ListView lvList = this.lvList;
        // getChildAt counts only rows that are on screen, so the adapter position is shifted by
        // the first visible position. For example, lastPosition 7 with first visible 5 gives child
        // 2. The result is null when the row is off screen.
        final View childAt = lvList.getChildAt(this.lastPosition - lvList.getFirstVisiblePosition());
        if (childAt == null) {
            return;
        }

        // The alpha rises from 0 to 255 and falls back to 0 across 1500 ms, fading a grey
        // highlight in and out.
        ValueAnimator valueAni = ValueAnimator.ofInt(0, 255, 0);
        valueAni.setDuration(1500);
        valueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                String yanchengdu = Integer.toHexString((Integer) valueAnimator.getAnimatedValue());
                // Pads the alpha to two hex digits. For example, 10 becomes a, then 0a, giving
                // #0acdcdcd; without the padding, parseColor would receive seven digits and reject
                // them.
                if (yanchengdu.length() == 1) {
                    yanchengdu = "0" + yanchengdu;
                }
                childAt.setBackgroundColor(Color.parseColor("#" + yanchengdu + "cdcdcd"));
            }
        });
        valueAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the flag on both end and cancel lets the next highlight start.
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAni.start();
    }

    private void addHeader() {
        // Inflated without a parent, so the header gets default layout params when the list adds
        // it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_category_list_header, (ViewGroup) null);
        ImageView imgCover = headerView.findViewById(R.id.img_cover);
        tabLayout = headerView.findViewById(R.id.cate_tab);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.fabColor));
        tabLayout.setSelectedTabIndicatorHeight(Utils.dip2px(this, 1));
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_8b), getResources().getColor(R.color.fabColor));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.home_tab_work)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.home_tab_review)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs calls the matching loader, which reuses its cache when filled,
                // and then records the new type for the scroll and click handlers.
                int p = tab.getPosition();
                switch (p) {
                    case 0:
                        loadData();
                        //显示上次阅读条目
                        lastLine.setVisibility(View.VISIBLE);
                        type = 0;
                        break;
                    case 1:
                        loadDataT();
                        //隐藏上次阅读条目
                        lastLine.setVisibility(View.GONE);
                        type = 1;
                        break;
                    case 2:
                        loadDataP();
                        //隐藏上次阅读条目
                        lastLine.setVisibility(View.GONE);
                        type = 2;
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the tab at index 2 opens the post filter menu instead of reloading
                // the posts.
                if (tab.getPosition() == 2) {
                    //弹窗
                    showPostMenu();
                }
            }
        });

        ImageUtils.loadImage(collections.getCover(imgCover.getWidth()), imgCover);
        TextView tvName = headerView.findViewById(R.id.tv_name);
        tvName.setText(collections.getName());

        TextView tvDesc = headerView.findViewById(R.id.tv_desc);
        tvDesc.setText(collections.getDesc());

        // The toolbar title mirrors the collection name, and startAnim shows or hides it as the
        // header scrolls.
        tvTitle.setText(collections.getName());
        lvList.addHeaderView(headerView);
    }

    /**
     * Works are cached in collectionWorks after the first load. Offline collections read from
     * the local DAO. Online ones query CollectionWork by collectionId, capped at 499 rows.
     */
    private void loadData() {
        List<String> ids = new ArrayList<String>();
        // A non-empty cache is shown directly, so each source is read at most once while the
        // activity lives.
        if (collectionWorks.size() != 0) {
            adapter.setData(collectionWorks);
        } else {
            if (!collections.isOnLine()) {
                List<CollectionWorks> data = new CollectionKindListDao(this).getCollectioinWorks(collections);
                // A null DAO result leaves the adapter showing whatever it held before.
                if (data != null) {
                    for (CollectionWorks c : data) {
                        collectionWorks.add(c);
                        ids.add(c.getWork_id());
                    }
                    adapter.setData(collectionWorks);
                }
            } else {
                // The loading dialog is dismissed in both the success and the error branches of
                // the callback.
                dialog.show();
                AVQuery<CollectionWorkRemote> query = new AVQuery<>("CollectionWork");
                query.whereEqualTo("collectionId", collections.getId());
                // A single query returns at most 499 works; there is no paging for this tab.
                query.limit(499);

                query.findInBackground(new FindCallback<CollectionWorkRemote>() {
                    @Override
                    public void done(List<CollectionWorkRemote> list, AVException e) {
                        if (e == null && list != null) {
                            collectionWorks.addAll(list);
                            adapter.setData(collectionWorks);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            Tkshow.toast("数据错误" + e);
                        }
                    }
                });
            }
        }
    }

    private void loadDataT() {
        // The quote tab loads the same way as the works tab. It also builds reviewList in step
        // with cquos by converting each quote with toReview.
        if (cquos != null && cquos.size() != 0) {
            adapter.setData(cquos);
        } else {
            if (!collections.isOnLine()) {
                List<CollectionQuotes> quts = new CollectionQuoteDao(this).getQuts(collections.getId());
                if (quts != null) {
                    for (CollectionQuotes q : quts) {
                        cquos.add(q);
                        reviewList.add(q.toReview());
                    }
                    adapter.setData(cquos);
                }
            } else {
                AVQuery<CollectionQuoteRemote> query = new AVQuery<>("CollectionQuote");
                query.whereEqualTo("collectionId", collections.getId());
                query.limit(499);

                query.findInBackground(new FindCallback<CollectionQuoteRemote>() {
                    @Override
                    public void done(List<CollectionQuoteRemote> list, AVException e) {
                        if (e == null && list != null) {
                            dialog.dismiss();
                            cquos.addAll(list);
                            adapter.setData(cquos);
                            for (CollectionQuoteRemote q : list) {
                                reviewList.add(q.toReview());
                            }
                        }
                    }
                });
            }
        }
    }

    private void loadDataP() {//评论区
        // Posts are fetched only while the list is empty; otherwise the accumulated pages are
        // shown again.
        if (postList.size() == 0) {
            getPostFromServer();
        } else {
            adapter.setData(postList);
        }

    }

    /**
     * Calls the cloud function getCollectionPosts with the current page, the page size and the
     * collection id. isLoading stays true from here until the callback finishes.
     */
    private void getPostFromServer() {

        isLoading = true;
        dialog.show();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", postPageIndex);
        params.put("perPage", postPageCount);
        params.put("collectionId", collections.getId());
        if (postMenuPosition == 0) {
            params.put("selected", true);
        }
        AVCloud.rpcFunctionInBackground("getCollectionPosts", params, new FunctionCallback<List<LikePost>>() {
            @Override
            public void done(List<LikePost> posts, AVException e) {
                if (dialog != null)
                    dialog.dismiss();
                // A non-empty page is merged into postList. An empty or failed response keeps the
                // existing posts and only shows a toast. In both cases the adapter is refreshed
                // afterwards.
                if (posts != null && posts.size() > 0) {
                    // Clearing on page 1 lets a new menu choice, which resets the index to 1,
                    // replace the old posts instead of mixing with them.
                    if (postPageIndex == 1)
                        postList.clear();
                    postList.addAll(posts);
                } else {
                    dialog.dismiss();
                    Tkshow.toast("暂无数据");
                }
                adapter.setData(postList);
                isLoading = false;
            }
        });

    }

    @Override
    protected void isEnableSlidingBack() {

    }

    /**
     * Returns early when the title is already in the requested state. Without this, every onScroll
     * callback would restart the 200 ms fade.
     */
    private void startAnim(final boolean visiable) {
        //之前是否可见
        if (tvTitle.getVisibility() == View.VISIBLE && visiable)
            return;
        if (tvTitle.getVisibility() == View.GONE && !visiable)
            return;
        final float f1 = 0, f2 = 1, f3 = 1, f4 = 0;

        float fromAlpha, toAlpha;
        if (visiable) {
            fromAlpha = f1;
            toAlpha = f2;
        } else {
            fromAlpha = f3;
            toAlpha = f4;
        }
        AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
        anim.setDuration(200);
        tvTitle.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The title is made visible at the start so that a fade-out can be seen;
                // onAnimationEnd then sets the final visibility.
                tvTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                tvTitle.setVisibility(visiable ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the header view added in addHeader.
        if (position == 0) {
            return;
        }
        switch (type) {
            case 0:
                // Collects the id of every work, in list order. Offline rows supply string ids,
                // and remote rows convert their int local id to a string. Together with position -
                // 1, this lets the pager open at the tapped work while still allowing paging
                // through the whole collection.
                ArrayList<String> ids = new ArrayList<>();
                Iterator<Object> iterator = collectionWorks.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    if (next instanceof CollectionWorks) {
                        ids.add(((CollectionWorks) next).getWork_id());
                    } else if (next instanceof CollectionWorkRemote) {
                        ids.add(((CollectionWorkRemote) next).getLocalWorkId() + "");
                    }
                }
                Intent intent = new Intent(CatagoryListAct.this, PoetryVpActivity.class);
                intent.putExtra("workList", ids);
                intent.putExtra("position", position - 1);
                startActivity(intent);
                Object o = collectionWorks.get(position - 1);
                String workTitle = "";
                if (o instanceof CollectionWorks) {
                    workTitle = ((CollectionWorks) (collectionWorks.get(position - 1))).getWork_title();
                } else if (o instanceof CollectionWorkRemote) {
                    workTitle = ((CollectionWorkRemote) (collectionWorks.get(position - 1))).getTitle();
                }
                // Saves the tapped work's title under the collection name, and the raw list
                // position, which counts the header, under the name plus "position". Tapping the
                // first work therefore stores 1 while reading index 0.
                EditSharedPreferences.writeStringToConfig(collections.getName(), workTitle);
                EditSharedPreferences.writeIntToConfig(collections.getName() + "position", position);
                break;
            case 2:

                Tkshow.toast("前往CommentListAct");
                break;
        }

    }


    @Override
    public void onClick(View view) {
        view.getId();
    }

    private void showPostMenu() {

        final List<String> list = new ArrayList<String>();
        list.add(getString(R.string.home_tab_selected));
        list.add(getString(R.string.zuinew));
        final MenuDialog.Builder builder = new MenuDialog.Builder(this);
        builder.showItem(list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Choosing the option that is already active only closes the menu, so the posts
                // are not reloaded.
                if (postMenuPosition == position) {
                    builder.dismiss();
                    return;
                }
                // A new filter restarts at page 1, so the response replaces postList. The custom
                // tab label is then updated to the chosen option's text.
                postMenuPosition = position;
                postPageIndex = 1;
                TabLayout.Tab tab = tabLayout.getTabAt(2);
                if (tab != null) {
                    View customView = tab.getCustomView();
                    TextView tabName = customView.findViewById(R.id.tab_name);
                    tabName.setText(list.get(position));
                }
                getPostFromServer();
                builder.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
