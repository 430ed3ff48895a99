/*
 * Hosts a three-page pager under a row of three tab labels: page 0 shows one of three
 * interchangeable category layouts, page 1 works and page 2 authors. onCreateView wires the labels
 * first and then builds the pager, whose adapter reads the shared fragmentList by index. Tab
 * clicks and setCurrentItem move the pager and mark the matching label, while swiping logs an
 * analytics event and, on pages 1 and 2, calls loadData. The change control cycles page 0 through
 * the three layouts and stores the choice under CATA_LAYOUT, so initVp picks the same layout the
 * next time the view is built.
 */
package com.fennevik.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.fennevik.app.R;
import com.fennevik.app.config.config;
import com.fennevik.app.utils.EditSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ShiciFragment extends Fragment implements View.OnClickListener {

    private LinearLayout group;
    private TextView class_btn, letter_btn, works_btn;
    /**
     * Ordered to match pager positions (index 0 class_btn, 1 works_btn, 2 letter_btn), which
     * setBtnSelected relies on when it marks a label by page index.
     */
    private List<TextView> textViews = new ArrayList<>();
    private ViewPager vp;
    private MyAdapter adapter;
    /**
     * Backing list for MyAdapter; slot 0 holds whichever category layout is active, and doChange
     * replaces it in place.
     */
    public ArrayList<Fragment> fragmentList;
    private RelativeLayout change;


    /**
     * Kept after creation so that cycling layouts in doChange reuses an existing instance instead
     * of building a new one on every switch.
     */
    private FragmentCategory fragmentCata;
    private FragmentCategoryV fragmentCataV;
    private CateNewFragment fragmentCataN;
    private FragmentFilterWorks fragmentFilterWorks;
    private FragmentAuthorLibrary fragmentAuthorLibrary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shici, container, false);
        ImageView img_share = view.findViewById(R.id.img_share);
        initCanvasView(view);
        initVp(view);

        // Opens a share panel for QQ, QZone, WeChat and WeChat Moments with a web link to
        // config.app_url; the outcome is reported through shareListener.
        img_share.setOnClickListener((it)-> {
            UMWeb web = new UMWeb(config.app_url);
            web.setTitle("雅言APP");
            web.setThumb(new UMImage(getContext(), R.drawable.applogo));
            web.setDescription("雅言,一窥古代汉字发音！");
            new ShareAction(getActivity()).setDisplayList(
                            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE )
                    .withMedia(web)
                    .setCallback(shareListener).open();
        });

        return view;

    }

    private void initCanvasView(View view) {
        change = view.findViewById(R.id.change);
        group = view.findViewById(R.id.group);
        class_btn = view.findViewById(R.id.class_btn);
        letter_btn = view.findViewById(R.id.letter_btn);
        works_btn = view.findViewById(R.id.works_btn);
        // The first label starts selected because the pager opens on page 0.
        class_btn.setSelected(true);
        textViews.add(class_btn);
        textViews.add(works_btn);
        textViews.add(letter_btn);
        change.setOnClickListener(this);
        class_btn.setOnClickListener(this);
        letter_btn.setOnClickListener(this);
        works_btn.setOnClickListener(this);
    }

    private void initVp(View view) {
        vp = view.findViewById(R.id.library_vp);
        adapter = new MyAdapter(getChildFragmentManager());
        fragmentList = new ArrayList<>();
        // The stored layout choice decides page 0: 0 gives CateNewFragment, 1 gives
        // FragmentCategory, and any other value gives FragmentCategoryV.
        int cataLayout = EditSharedPreferences.readIntFromConfig("CATA_LAYOUT");
        if(cataLayout == 0) {
            fragmentCataN = new CateNewFragment();
            fragmentList.add(fragmentCataN);
        }else if(cataLayout == 1){
            fragmentCata = new FragmentCategory();
            fragmentList.add(fragmentCata);
        }else {
            fragmentCataV = new FragmentCategoryV();
            fragmentList.add(fragmentCataV);
        }
        fragmentFilterWorks = new FragmentFilterWorks();
        fragmentList.add(fragmentFilterWorks);
        fragmentAuthorLibrary = new FragmentAuthorLibrary();
        fragmentList.add(fragmentAuthorLibrary);
        vp.setAdapter(adapter);
        // With three pages this limit keeps every page alive, not just the neighbours of the
        // current one.
        vp.setOffscreenPageLimit(fragmentList.size());
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages 1 and 2 call loadData each time they are selected, so loading repeats on
                // every return to them; page 0 only logs its event.
                if(i == 1) {
                    fragmentFilterWorks.loadData();
                    MobclickAgent.onEvent(getActivity(), "library_work");
                }else if(i == 2) {
                    fragmentAuthorLibrary.loadData();
                    MobclickAgent.onEvent(getActivity(), "library_author");
                }else {
                    MobclickAgent.onEvent(getActivity(), "library_cata");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Serves pages straight from fragmentList, so the count and content follow any change to that
     * list once notifyDataSetChanged is called.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }


        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged drop and re-add all
         * pages, which is how a fragment swapped into slot 0 gets shown.
         */
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Moves the pager and the label selection together; unlike the label clicks, it leaves the
     * change control's visibility as it is.
     */
    public void setCurrentItem(int item) {
        vp.setCurrentItem(item);
        setBtnSelected(item);
    }

    private void setBtnSelected(int pos) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i == pos) {
                textViews.get(i).setSelected(true);
            } else {
                textViews.get(i).setSelected(false);
            }
        }
    }

    public void refreshData() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change:
                doChange();
                break;
            case R.id.class_btn:
                vp.setCurrentItem(0);
                setBtnSelected(0);
                // The layout switch only applies to the category page, so it is shown here and
                // hidden for the other two tabs.
                change.setVisibility(View.VISIBLE);
                break;
            case R.id.letter_btn:
                vp.setCurrentItem(2);
                setBtnSelected(2);
                change.setVisibility(View.GONE);
                break;
            case R.id.works_btn:
                vp.setCurrentItem(1);
                setBtnSelected(1);
                change.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void doChange() {
    // Nothing happens while the fragment is detached from its activity.
    if(getActivity()!=null) {
            int cataLayout = EditSharedPreferences.readIntFromConfig("CATA_LAYOUT");
            int result;
            // Cycles the stored value 0 to 1 to 2 and back to 0: a stored 1 becomes 2, and a
            // stored 2 wraps to 0.
            if (cataLayout < 2) {
                result = cataLayout + 1;
            } else {
                result = 0;
            }
            if (result == 0) {
                if (fragmentCataN == null) {
                    fragmentCataN = new CateNewFragment();
                }
                fragmentList.set(0, fragmentCataN);

            } else if (result == 1) {
                if (fragmentCata == null) {
                    fragmentCata = new FragmentCategory();
                }
                fragmentList.set(0, fragmentCata);

            } else {
                if (fragmentCataV == null) {
                    fragmentCataV = new FragmentCategoryV();
                }
                fragmentList.set(0, fragmentCataV);
            }
            // The adapter is told first so the new page 0 appears at once, then the choice is
            // saved for initVp on the next creation.
            adapter.notifyDataSetChanged();
            EditSharedPreferences.writeIntToConfig("CATA_LAYOUT", result);
        }
    }

    /**
     * Reports the share outcome with a long toast for success, failure with the error message, or
     * cancel; starting a share shows nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "取消分享", Toast.LENGTH_LONG).show();
        }
    };

}
