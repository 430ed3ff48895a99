/*
 * Reads one author by remote id through LibraryDao to fill the header. The tabs then drive an
 * AuthorWorkView, which reloads the works for the chosen kind.
 */
package com.fennevik.app.activitys;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.fennevik.app.Leancloud.Authors;
import com.fennevik.app.R;
import com.fennevik.app.dao.LibraryDao;
import com.fennevik.app.widget.AuthorWorkView;

/**
 * An author's page (extra "authorId", the author's remote id): name, dynasty and intro from the
 * local database, and the author's works by kind (全/诗/词/文/曲/赋) in an AuthorWorkView.
 */
public class PoetryAuthorAct extends BaseActivity {
    /**
     * Each label is passed unchanged as the kind to loadWorksByType.
     */
    private static final String[] KINDS = {"全", "诗", "词", "文", "曲", "赋"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_author);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        String authorId = getIntent().getStringExtra("authorId");
        Authors author = new LibraryDao(this).getAuthorsByid(authorId);
        // An unknown id leaves the header as laid out, but the works view is still added and
        // loaded.
        if (author != null) {
            ((TextView) findViewById(R.id.author_name)).setText(author.getName());
            ((TextView) findViewById(R.id.author_dynasty)).setText(author.getDynasty());
            ((TextView) findViewById(R.id.author_intro)).setText(author.getIntro());
        }
        final AuthorWorkView workView = new AuthorWorkView(this, authorId);
        ((FrameLayout) findViewById(R.id.author_works)).addView(workView);
        TabLayout kinds = findViewById(R.id.author_kinds);
        // The listener goes in before any tab is added; otherwise the automatic selection of the
        // first tab would go unseen and no works would load.
        kinds.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: choosing the 词 tab calls loadWorksByType("词").
                workView.loadWorksByType(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current kind does not reload.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab added is selected, which loads all of the author's works.
        for (String kind : KINDS) {
            kinds.addTab(kinds.newTab().setText(kind));
        }
    }

    @Override
    protected void isEnableSlidingBack() {
    }
}
