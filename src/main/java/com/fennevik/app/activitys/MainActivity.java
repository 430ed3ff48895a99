package com.fennevik.app.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennevik.app.R;
import com.fennevik.app.fragments.FaxianFragment;
import com.fennevik.app.fragments.ShiciFragment;
import com.fennevik.app.fragments.GuyinFragment;
import com.fennevik.app.fragments.MeFragment;
import com.fennevik.app.fragments.YunshuFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * 主页：诗词、发现、古音、韵书、我的
 */
public class MainActivity extends AppCompatActivity {
    private final String[] titles = {"诗词", "发现", "古音", "韵书", "我的"};
    private final Fragment[] pages = {new ShiciFragment(), new FaxianFragment(), new GuyinFragment(), new YunshuFragment(), new MeFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.main_vp);
        viewPager.setOffscreenPageLimit(pages.length);
        // This adapter still calls setUserVisibleHint, which the Guyin and Yunshu pages rely on.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabs = findViewById(R.id.main_tabs);
        tabs.setupWithViewPager(viewPager);
    }
}
