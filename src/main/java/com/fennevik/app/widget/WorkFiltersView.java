/*
 * Builds a filter panel of tappable text chips in four rows: dynasty, author, category and form.
 * The dynasty, author and category rows are loaded from local DAOs on background tasks, and the
 * form row comes from a fixed array. Each chip click toggles the chip's selected state, updates
 * the single current dynasty or one of the shared selection lists, then calls doSelect, which
 * reports the whole selection to the registered ChangeFragmentListener. Picking a dynasty clears
 * the chosen authors and reloads the author row for that dynasty. setCollectSearch hides the
 * author and category rows and makes the form row single-choice.
 */
package com.fennevik.app.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennevik.app.Leancloud.Authors;
import com.fennevik.app.R;
import com.fennevik.app.dao.CollectionKindsDao;
import com.fennevik.app.dao.LibraryDao;
import com.fennevik.app.model.Collections;
import com.fennevik.app.model.Library;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品筛选条件选项卡
 */
public class WorkFiltersView extends LinearLayout {
    private Context context;
    /**
     * When true, the form row keeps at most one selected entry; only setCollectSearch sets it.
     */
    private boolean isSingleForm = false;
    private LinearLayout dynastyLine, authline, cataLine, formLine, aLine, cLine;
    private View aDiv, cDiv;
    private String[] forms;
    /**
     * The form chip clicked last, set on both selecting and deselecting clicks; in single-form
     * mode it is the chip to unselect when another form is picked.
     */
    private TextView curTv;
    private ChangeFragmentListener listener;
    /**
     * The selected dynasty chip, or null when none is selected; its text is the dynasty reported
     * to the listener and the one used in the author query.
     */
    private TextView currDynasty;
    /**
     * onSelect receives these list objects themselves, not copies, so they keep changing after the
     * callback as chips are toggled.
     */
    private List<String> selAuthors = new ArrayList<>();
    private List<String> selCatas = new ArrayList<>();
    private List<String> selForms = new ArrayList<>();
    /**
     * Both DAOs are created lazily inside a doInBackground on first use and reused after that.
     */
    private LibraryDao libraryDao;
    private CollectionKindsDao collectionKindsDao;

    public WorkFiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        forms = new String[]{"诗", "词", "文", "曲", "赋"};
        initView();
    }

    /**
     * Inflates the layout into this view and looks up the rows. It then starts three async loads
     * and fills the form row synchronously, so the other rows appear whenever their tasks finish,
     * in no fixed order.
     */
    private void initView() {
        inflate(context, R.layout.work_filter_layout, this);
        ((TextView) findViewById(R.id.fcat)).setText("分类：");
        dynastyLine = findViewById(R.id.dynasty_hori);
        authline = findViewById(R.id.author_hori);
        cataLine = findViewById(R.id.cata_hori);
        formLine = findViewById(R.id.form_hori);
        aLine = findViewById(R.id.auLine);
        cLine = findViewById(R.id.cat_line);
        aDiv = findViewById(R.id.au_div);
        cDiv = findViewById(R.id.cat_div);
        getDynasty();
        // No dynasty is selected yet, so this first load queries authors with an empty dynasty
        // string.
        getAuthors();
        getCatas();
        initForms();
    }

    /**
     * Hides the author and category rows with their dividers and switches form selection to
     * single-choice; already selected forms are left as they are.
     */
    public void setCollectSearch() {
        aLine.setVisibility(View.GONE);
        cLine.setVisibility(View.GONE);
        aDiv.setVisibility(View.GONE);
        cDiv.setVisibility(View.GONE);
        isSingleForm = true;
    }

    private void initForms() {
        for (String form : forms) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_text, (ViewGroup) null);
            textView.setText(form);
            formLine.addView(textView);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textView.isSelected()) {
                        textView.setSelected(false);
                        selForms.remove(textView.getText().toString());
                    } else {
                        // In single-form mode with one form already chosen, the previous chip is
                        // unselected and index 0 is replaced, so the list stays at size 1. For
                        // example, with "诗" selected, tapping "词" unselects "诗" and selForms
                        // becomes ["词"].
                        if (isSingleForm && selForms.size() > 0) {
                            if (curTv != null) {
                                curTv.setSelected(false);
                            }
                            textView.setSelected(true);
                            selForms.set(0, textView.getText().toString());
                        } else {
                            textView.setSelected(true);
                            selForms.add(textView.getText().toString());
                        }
                    }
                    curTv = textView;
                    doSelect();
                }
            });
        }
    }

    //获取所有朝代
    private void getDynasty() {
        // Loads the dynasties off the UI thread and adds one chip per dynasty in onPostExecute; a
        // null result leaves the row empty.
        new AsyncTask<String, Integer, List<Library>>() {

            @Override
            public List<Library> doInBackground(String... params) {
                if (libraryDao == null)
                    libraryDao = new LibraryDao(context);
                return libraryDao.getDynasties();
            }

            @Override
            public void onPostExecute(List<Library> l) {
                super.onPostExecute(l);
                if (l != null) {
                    for (Library library : l) {
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_text, (ViewGroup) null);
                        textView.setText(library.getName());
                        dynastyLine.addView(textView);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dynasty is single-select, with three cases: a first pick, a
                                // switch to another chip, or a tap on the current chip to clear
                                // it. Picking or switching clears selAuthors; clearing keeps both
                                // the author selections and the author row.
                                if (currDynasty == null) {
                                    currDynasty = textView;
                                    currDynasty.setSelected(true);
                                    selAuthors.clear();
                                } else if (currDynasty != textView) {
                                    currDynasty.setSelected(false);
                                    textView.setSelected(true);
                                    currDynasty = textView;
                                    selAuthors.clear();
                                } else {
                                    currDynasty.setSelected(false);
                                    currDynasty = null;
                                }
                                // The listener hears the new dynasty with the emptied author list
                                // before the author row is reloaded.
                                doSelect();
                                if (currDynasty != null)
                                    getAuthors();
                            }
                        });
                    }
                }
            }
        }.execute();
    }


    private void getAuthors() {
        // Read on the UI thread before the task starts; the background query gets "" when no
        // dynasty is selected.
        String dynasty = currDynasty == null ? "" : currDynasty.getText().toString();
        new AsyncTask<String, Integer, List<Authors>>() {

            @Override
            public List<Authors> doInBackground(String... params) {
                if (libraryDao == null)
                    libraryDao = new LibraryDao(context);
                return libraryDao.getAuthorsByOneDynasty(dynasty);
            }

            @Override
            public void onPostExecute(List<Authors> l) {
                super.onPostExecute(l);
                if (l != null) {
                    // Drops the old author chips and selections before adding the new ones; this
                    // happens only when the query returns a non-null list.
                    selAuthors.clear();
                    authline.removeAllViews();
                    for (Authors authors : l) {
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_text, (ViewGroup) null);
                        textView.setText(authors.getName());
                        authline.addView(textView);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (textView.isSelected()) {
                                    textView.setSelected(false);
                                    selAuthors.remove(textView.getText().toString());
                                } else {
                                    textView.setSelected(true);
                                    selAuthors.add(textView.getText().toString());
                                }
                                doSelect();
                            }
                        });
                    }
                    // A list of exactly 20 authors gets a trailing "更多..." chip, which asks the
                    // listener to switch to page 2.
                    if (l.size() == 20) {
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_text, (ViewGroup) null);
                        textView.setText("更多...");
                        authline.addView(textView);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onChange(2);
                                }
                            }
                        });
                    }
                }
            }
        }.execute();
    }

    //获取其他分类
    private void getCatas() {
        new AsyncTask<String, Integer, List<Collections>>() {

            @Override
            public List<Collections> doInBackground(String... params) {
                if (collectionKindsDao == null)
                    collectionKindsDao = new CollectionKindsDao(context);
                // Loads the collections for the fixed set of kind ids listed here.
                return collectionKindsDao.getCollectionsByKindIds(new String[]{"2", "3", "4", "5", "8"});
            }

            @Override
            public void onPostExecute(List<Collections> l) {
                super.onPostExecute(l);
                if (l != null) {
                    for (Collections collections : l) {
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_text, (ViewGroup) null);
                        textView.setText(collections.getName());
                        cataLine.addView(textView);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (textView.isSelected()) {
                                    textView.setSelected(false);
                                    selCatas.remove(textView.getText().toString());
                                } else {
                                    textView.setSelected(true);
                                    selCatas.add(textView.getText().toString());
                                }
                                doSelect();
                            }
                        });
                    }
                    // As with authors, exactly 20 categories add a "更多..." chip, but this one
                    // requests page 0.
                    if (l.size() == 20) {
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_text, (ViewGroup) null);
                        textView.setText("更多...");
                        cataLine.addView(textView);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onChange(0);
                                }
                            }
                        });
                    }
                }
            }
        }.execute();
    }

    /**
     * Reports the dynasty text (or "" when none is selected) together with the three selection
     * lists; it does nothing until a listener is set.
     */
    private void doSelect() {
        if (listener != null)
            listener.onSelect(currDynasty == null ? "" : currDynasty.getText().toString()
                    , selAuthors, selCatas, selForms);
    }

    public void setChangeListener(ChangeFragmentListener l) {
        listener = l;
    }

    /**
     * onChange receives the page number from a "更多..." chip (2 for authors, 0 for categories);
     * onSelect is called after every chip click that changes the selection.
     */
    public interface ChangeFragmentListener {
        void onChange(int page);

        void onSelect(String dynasty, List<String> authors, List<String> catas, List<String> form);
    }
}
