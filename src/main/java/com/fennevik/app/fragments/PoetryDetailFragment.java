/*
 * Shows one poetry work as a page inside PoetryVpActivity: title, dynasty, author, body text,
 * author biography, the work's categories, and tabbed supplementary texts (foreword, intro,
 * annotation, translation, appreciation, master comments). onCreateView reads the arguments, then
 * initView builds the tab strip for the chosen layout before loading the work, because showData
 * and fillTransContent add tabs to that strip. The work comes from the local database through
 * CollectionKindListDao, or from an AVQuery when it is missing locally or the activity was opened
 * from an author or collection screen. The loaded workItem is shared state read by every tab
 * listener, the text-size code and the author navigation. Selectable-text helpers on the text
 * views offer web search and read-aloud through one shared MediaPlayer.
 */
package com.fennevik.app.fragments;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import cn.bmob.v3.BmobUser;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.google.android.material.tabs.TabLayout;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.fennevik.app.Leancloud.Authors;
import com.fennevik.app.R;
import com.fennevik.app.activitys.BrowserActivity;
import com.fennevik.app.activitys.PoetryAuthorAct;
import com.fennevik.app.bean.User;
import com.fennevik.app.dao.CollectionKindListDao;
import com.fennevik.app.dao.LibraryDao;
import com.fennevik.app.model.Collections;
import com.fennevik.app.model.Works;
import com.fennevik.app.poetry.CatagoryListAct;
import com.fennevik.app.poetry.PoetryVpActivity;
import com.fennevik.app.poetry.model.CollectionWorks;
import com.fennevik.app.utils.EditSharedPreferences;
import com.fennevik.app.utils.LoadingDialog;
import com.fennevik.app.utils.ScreenUtils;
import com.fennevik.app.utils.Tkshow;
import com.fennevik.app.utils.Utils;
import com.fennevik.app.widget.FlowLayout;
import com.fennevik.app.widget.FontTextView;
import com.fennevik.app.widget.NetworkInfoManager;
import com.fennevik.app.widget.OnSelectListener;
import com.fennevik.app.widget.SelectableTextHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 词详情的时候
 * xu
 * pingxi
 * zhushi
 * yiwen
 * shangxi
 * jiping
 */
public class PoetryDetailFragment extends Fragment implements FlowLayout.OnItemClickListener {

    /**
     * Work id passed in the arguments; getWorks parses it with Integer.parseInt, so a remote
     * lookup needs a numeric string.
     */
    private String workId;
    /**
     * Pager index of this page, compared with the activity's originalPosition to decide whether
     * this page reports its liked state to the activity.
     */
    private int position;
    private View view;
    public LinearLayout worksShotPng;
    public FontTextView workTitle;
    public FontTextView dynasty;
    public FontTextView author;
    public FontTextView workContent;

    /**
     * Categories of the current work, loaded in showData; onItenClick indexes this list with the
     * chip index given by filCategoryItem.
     */
    private List<CollectionWorks> collectionKindses;


    private NestedScrollView poScr;
    private TextView pocon;
    private TextView pocon2;
    private TabLayout tabLayout;
    private TabLayout tabLayout2;
    private TextView poForword;
    private TextView authorDesc;

    private LinearLayout marTitle;
    private TextView categoryTitle;
    private FlowLayout categoryIten;
    private TextView quoteTitle;
    private ListView quoteList;
    private LinearLayout dynaline;
    private LinearLayout authorLine;

    /**
     * Bottom-tab layout only: stays true until showBotTab first runs, so the automatic selection
     * of tab 0 when the first tab is added does not slide the panel open.
     */
    private boolean isFirst = true;
    /**
     * Any non-zero value selects the upper pane plus sliding bottom tab panel; 0 uses the single
     * top tab strip.
     */
    private int transLayout = 0;//是否是双译文0是一页

    private LinearLayout botTabLine;
    private ImageView tabdown;
    private RelativeLayout botTabRel;

    /**
     * Selection helpers for workContent, pocon and pocon2 respectively; the third exists only when
     * pocon2 was bound by initTab2.
     */
    private SelectableTextHelper mSelectableTextHelper;
    private SelectableTextHelper mSelectableTextHelper1;
    private SelectableTextHelper mSelectableTextHelper2;

    /**
     * Null until the local or remote load succeeds; every tab listener checks it before writing
     * text.
     */
    public Works workItem;
    /**
     * True when the logged-in user's collect group contains this work's objectId; keeps its
     * previous value when the group is null.
     */
    public Boolean isLiked = false;

    public PoetryDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before inflating because initView branches on transLayout.
        if (getArguments() != null) {
            workId = getArguments().getString("workId");
            position = getArguments().getInt("position");
            transLayout = getArguments().getInt("transLayout");
        }
        view = inflater.inflate(R.layout.fragment_poetry_detail, container, false);
        initView();
        return view;
    }

    private void initView() {
        worksShotPng = view.findViewById(R.id.woks_shot_layout);
        poScr = view.findViewById(R.id.po_scr);
        categoryTitle = view.findViewById(R.id.category_title);
        categoryIten = view.findViewById(R.id.category_item);
        categoryIten.setOnItemClick(this);
        quoteTitle = view.findViewById(R.id.quote_title);
        quoteList = view.findViewById(R.id.quote_list);
        marTitle = view.findViewById(R.id.mar_tle);
        authorLine = view.findViewById(R.id.author_line);
        authorDesc = view.findViewById(R.id.author_desc);
        poForword = view.findViewById(R.id.po_forword);
        pocon = view.findViewById(R.id.po_content);
        // Tabs are set up before any data load, since fillTheContent adds tabs to tabLayout or
        // tabLayout2 and those must already be bound.
        if (transLayout == 0) {
            initTab();
        } else {
            initTab2();
        }
        // With network available, pages opened from an author or collection screen always query
        // the server; otherwise the local database is tried first and the server is only the
        // fallback. An empty workId outside the first branch loads nothing.
        if ((((PoetryVpActivity) getActivity()).fromAuthor || ((PoetryVpActivity) getActivity()).fromCollect) && NetworkInfoManager.isNetworkAvailable(getActivity())) {
            getWorks();
        } else {
            if (!TextUtils.isEmpty(workId) && getActivity() != null) {
                //sqilte获取
                CollectionKindListDao collectionKindListDao = new CollectionKindListDao(getActivity());
                workItem = collectionKindListDao.getWorksById(workId);
                //如果没找到  在在线找
                if (workItem == null) {
                    getWorks();
                } else {
                    showData();
                    //如果是第一个
                    if (getActivity() != null && !((PoetryVpActivity) getActivity()).isScrolled && position == ((PoetryVpActivity) getActivity()).originalPosition) {
                        loadCollection(true);
                    } else {
                        loadCollection(false);
                    }
                }
            }
        }
    }

    /**
     * Top-strip layout: indicator height 0 leaves the text colour as the only selection mark, and
     * every tab writes into the single pane pocon.
     */
    private void initTab() {
        pocon = view.findViewById(R.id.po_content);
        tabLayout = view.findViewById(R.id.title_tab);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.fabColor));
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_8b), getResources().getColor(R.color.fabColor));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any selection on pocon is cleared first, since its text is about to be replaced
                // and old offsets would not match.
                if (mSelectableTextHelper1 != null) {
                    mSelectableTextHelper1.hideSelectView();
                    mSelectableTextHelper1.resetSelectionInfo();
                }
                if (workItem != null) {
                    // Tabs are matched by label, so these strings must equal the ones
                    // fillTransContent passes to fillTheContent; annotation text alone goes
                    // through convertTrans for bold headwords.
                    String s = (String) tab.getText();
                    if (s.equals(getString(R.string.p_xu))) {
                        pocon.setText(workItem.getForeword());
                    } else if (s.equals(getString(R.string.p_pingxi))) {
                        pocon.setText(workItem.getIntro());
                    } else if (s.equals(getString(R.string.p_zhushi))) {
                        pocon.setText(convertTrans(workItem.getAnnotation()));
                    } else if (s.equals(getString(R.string.p_yiwen))) {
                        pocon.setText(workItem.getTranslation());
                    } else if (s.equals(getString(R.string.p_shangxi))) {
                        pocon.setText(workItem.getAppreciation());
                    } else if (s.equals(getString(R.string.p_jiping))) {
                        pocon.setText(workItem.getMasterComment());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Bottom-panel layout: the 40 dp bottom margin keeps the scroll view clear of the collapsed
     * tab strip at the bottom of the screen.
     */
    private void initTab2() {
        ((RelativeLayout.LayoutParams) poScr.getLayoutParams()).bottomMargin = ScreenUtils.dip2px(getActivity(), 40.0F);
        botTabLine = view.findViewById(R.id.botTabLine);
        botTabRel = view.findViewById(R.id.botTabRel);
        tabdown = view.findViewById(R.id.tabdown);
        tabdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideBotTab();
            }
        });
        pocon2 = view.findViewById(R.id.po_content2);
        tabLayout2 = view.findViewById(R.id.title_tab2);
        tabLayout2.setSelectedTabIndicatorColor(getResources().getColor(R.color.fabColor));
        // Unlike the top strip, this one shows a 1 dp indicator under the selected tab.
        tabLayout2.setSelectedTabIndicatorHeight(Utils.dip2px(getActivity(), 1.0F));
        tabLayout2.setTabTextColors(getResources().getColor(R.color.color_8b), getResources().getColor(R.color.fabColor));
        tabLayout2.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mSelectableTextHelper2 != null) {
                    mSelectableTextHelper2.hideSelectView();
                    mSelectableTextHelper2.resetSelectionInfo();
                }
                if (workItem != null) {
                    String s = (String) tab.getText();
                    // The foreword is a bottom tab when the intro fills the upper pane.
                    if (s.equals(getString(R.string.p_xu))) {
                        pocon2.setText(workItem.getForeword());
                    } else if (s.equals(getString(R.string.p_pingxi))) {
                        pocon2.setText(workItem.getIntro());
                    } else if (s.equals(getString(R.string.p_zhushi))) {
                        pocon2.setText(convertTrans(workItem.getAnnotation()));
                    } else if (s.equals(getString(R.string.p_yiwen))) {
                        pocon2.setText(workItem.getTranslation());
                    } else if (s.equals(getString(R.string.p_shangxi))) {
                        pocon2.setText(workItem.getAppreciation());
                    } else if (s.equals(getString(R.string.p_jiping))) {
                        pocon2.setText(workItem.getMasterComment());
                    }
                    // tabdown being visible marks the panel as open; then only the text is swapped
                    // and the panel stays where it is.
                    if (tabdown.getVisibility() != View.GONE) {
                        return;
                    } else {
                        // With the panel closed, picking any tab but the first opens it; tab 0
                        // opens it only after isFirst is cleared, so the automatic selection when
                        // the first tab is added leaves it closed.
                        if (tab.getPosition() != 0) {
                            showBotTab();
                        } else if (tab.getPosition() == 0) {
                            if (!isFirst) {
                                showBotTab();
                            }
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the already selected tab while the panel is closed reopens it, since
            // onTabSelected does not fire again for that tab.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tabdown.getVisibility() == View.GONE) {
                    showBotTab();
                }
            }
        });
    }

    /**
     * Slides botTabLine up by 250 dp over 300 ms, shows the collapse arrow that serves as the open
     * flag, and dims the backdrop with translucent black.
     */
    private void showBotTab() {
        isFirst = false;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(botTabLine, "translationY", 0, Utils.dip2px(getActivity(), -250.0F));
        objectAnimator.setDuration(300);
        objectAnimator.start();
        tabdown.setVisibility(View.VISIBLE);
        botTabRel.setBackgroundColor(0x75000000);
    }

    /**
     * Reverses showBotTab: clears any selection in pocon2 first, slides the panel from -250 dp
     * back to 0, hides the arrow and makes the backdrop transparent.
     */
    public void hideBotTab() {
        if (mSelectableTextHelper2 != null) {
            mSelectableTextHelper2.hideSelectView();
            mSelectableTextHelper2.resetSelectionInfo();
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(botTabLine, "translationY", Utils.dip2px(getActivity(), -250.0F), 0);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        tabdown.setVisibility(View.GONE);
        botTabRel.setBackgroundColor(0x00ffffff);
    }

    /**
     * Does nothing unless a user is logged in and the work is loaded. With autoAnima true, the
     * activity receives isLiked to update its collect control.
     */
    public void loadCollection(Boolean autoAnima) {
        if (BmobUser.isLogin() && workItem != null) {
            User user = BmobUser.getCurrentUser(User.class);
            if (user.getCollect_Group() != null) {
                isLiked = user.getCollect_Group().contains(workItem.getObjectId());
            }
            if (getActivity() != null && autoAnima) {
                ((PoetryVpActivity) getActivity()).loadCollection(isLiked);
            }
        }
    }

    /**
     * Fetches the first Works row whose workId equals the parsed id. On success it follows the
     * same path as a local hit: showData, then loadCollection. On error or no match, the page
     * stays empty.
     */
    private void getWorks() {
        AVQuery<Works> query = AVQuery.getQuery(Works.class);
        query.whereEqualTo("workId", Integer.parseInt(workId));
        query.getFirstInBackground(new GetCallback<Works>() {
            @Override
            public void done(Works object, AVException e) {
                if (object != null && e == null) {
                    workItem = object;
                    showData();
                    if (getActivity() != null && !((PoetryVpActivity) getActivity()).isScrolled && position == ((PoetryVpActivity) getActivity()).originalPosition) {
                        loadCollection(true);
                    } else {
                        loadCollection(false);
                    }
                }
            }
        });
    }

    /**
     * fs of -1 means use the size saved under POETRY_TEXT_SIZE. Headline sizes are base minus 2
     * plus fs: for fs=4 the title is 24+4-2=26 sp and the body, author and dynasty 20 sp. Pane
     * text is ScreenUtils.getDescSize()+fs. It must run after showData has bound workContent and
     * dynaline.
     */
    public void changeTxtSize(int fs) {
        if (fs == -1) {
            fs = EditSharedPreferences.readIntFromConfig("POETRY_TEXT_SIZE");
        }
        float sfs = ScreenUtils.getDescSize() + fs;
        workContent.setLineSpacing(11, 1.2F);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dynaline.getLayoutParams();
        // These margins are raw pixel values written straight into the dynasty line's layout
        // params.
        params.topMargin = 47;
        params.bottomMargin = 47;
        workTitle.setTextSize(24 + fs - 2);
        workContent.setTextSize(18 + fs - 2);
        author.setTextSize(18 + fs - 2);
        dynasty.setTextSize(18 + fs - 2);
        pocon.setTextSize(sfs);
        if (pocon2 != null) {
            pocon2.setTextSize(sfs);
        }
        authorDesc.setTextSize(sfs);
    }

    public void setWorkFont() {
        changeTxtSize(-1);
    }

    /**
     * Binds the header views here rather than in initView, so changeTxtSize and initSelected can
     * only use them once a work has been loaded.
     */
    public void showData() {
        if (workItem != null && getActivity() != null) {
            CollectionKindListDao collectionKindListDao = new CollectionKindListDao(getActivity());
            workTitle = view.findViewById(R.id.work_title);
            dynasty = view.findViewById(R.id.dynasty);
            author = view.findViewById(R.id.author);
            author.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goAuthor();
                }
            });
            workContent = view.findViewById(R.id.work_content);
            dynaline = view.findViewById(R.id.dyna_line);
            // Categories are looked up by the local work id, not by objectId.
            collectionKindses = collectionKindListDao.getCollectionWorksCatagory(workItem.getLocalWorkId());
            dynasty.setTag(workItem);
            author.setTag(workItem);
            workTitle.setText(workItem.getTitle());
            dynasty.setText("[" + workItem.getDynasty() + "]");
            author.setText(workItem.getAuthor());
            if (workItem.getContent() != null) {
                // Carriage returns are stripped so that CRLF line endings give single line breaks.
                String content = workItem.getContent().replaceAll("\r", "");
                workContent.setText(content);
                // "indent" puts a 90 px first-line margin on each paragraph
                // (LeadingMarginSpan.Standard(90, 0)); "center" centres the text; any other layout
                // value leaves the plain text.
                if (workItem != null && "indent".equals(workItem.getLayout())) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                    LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard(90, 0);
                    ssb.setSpan(standard, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    workContent.setText(ssb);
                } else if (workItem != null && "center".equals(workItem.getLayout())) {
                    workContent.setGravity(Gravity.CENTER);
                }
            }
            setWorkFont();
            // A stored author description is used directly. Otherwise the Work row is re-queried
            // for its author pointer, and the author's intro is read from LibraryDao by that
            // pointer's objectId. The view stays hidden if nothing is found.
            if (!TextUtils.isEmpty(workItem.getAuthorDesc())) {
                authorDesc.setVisibility(View.VISIBLE);
                authorDesc.setText(workItem.getAuthorDesc());
            } else {
                if (workItem != null) {
                    AVQuery<Works> query = new AVQuery<>("Work");
                    query.whereEqualTo("objectId", workItem.getObjectId());
                    query.limit(1);
                    query.findInBackground(new FindCallback<Works>() {
                        @Override
                        public void done(List<Works> list, AVException e) {
                            if (e == null && list != null) {
                                try {
                                    // 获取作者
                                    org.json.JSONObject jObject = list.get(0).getJSONObject("author");
                                    // 获取 serverData
                                    org.json.JSONObject jServerData = jObject.getJSONObject("serverData");
                                    // 获取objectId
                                    String objectId = jServerData.getString("objectId");
                                    LibraryDao libraryDao = new LibraryDao(getActivity());
                                    Authors authors = libraryDao.getAuthorsByid(objectId);
                                    if (authors != null && authors.getIntro() != null && authors.getIntro().length() > 0) {
                                        authorDesc.setVisibility(View.VISIBLE);
                                        authorDesc.setText(authors.getIntro());
                                    }
                                } catch (Exception e2) {
                                    Tkshow.toast("数据解析错误");
                                }
                            } else {
                                Tkshow.toast("数据查询错误");
                            }
                        }
                    });
                }
            }
            authorLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goAuthor();
                }
            });
            // Tabs are filled after the header, then the category chips. Adding the first tab
            // makes TabLayout select it, which fires onTabSelected and fills the pane.
            fillTransContent();
            filCategoryItem(collectionKindses);
        }
        // Runs even when no work was loaded; initSelected itself returns without effect while
        // workContent is still null.
        initSelected();
    }

    /**
     * Builds one listener and shares it among the helpers on workContent, pocon and, when present,
     * pocon2, so selections in all panes act alike.
     */
    private void initSelected() {
        if (workContent != null) {
            OnSelectListener selectListener = new OnSelectListener() {
                @Override
                public void onTextSelected(CharSequence content) {
                }

                @Override
                public void onExcerptClicked(final CharSequence content) {
                    if (content != null) {
                        Tkshow.toast("制作卡片");
                    }
                }

                @Override
                public void onSearch(CharSequence search) {
                    // A one-character selection opens a dictionary lookup and longer text a
                    // general web search, both URL-encoded and shown in BrowserActivity.
                    if (search != null) {
                        String url;
                        if (search.length() == 1) {
                            url = "http://hanyu.baidu.com/zici/s?wd=" + Uri.encode(search.toString());
                        } else {
                            url = "http://www.baidu.com/s?wd=" + Uri.encode(search.toString());
                        }
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("网址", url);
                        startActivity(intent);
                    }
                }

                @Override
                public void onPractice(CharSequence content) {
                    Tkshow.toast(content.toString());
                }

                @Override
                public void onWriteNote(CharSequence content) {
                    // Sends the selection to the configured TTS endpoint as a GET with fixed
                    // voice, speed, pitch and volume. The response body is parsed as the URI of
                    // the audio, which mp then plays. The loading dialog closes on prepare, on a
                    // player error or on an exception here.
                    if (content.length() > 0) {
                        LoadingDialog ld = new LoadingDialog(getContext());
                        ld.show();
                        // 朗读选中的文字
                        HttpRequest.build(getContext(), com.fennevik.app.config.config.tts_url + "?voice=Ngangien&speedDelta=-19&pitchDelta=0&volumeDelta=0&text=" + Uri.encode(content.toString()))
                                .addHeaders("Charset", "UTF-8")
                                .setResponseListener(new ResponseListener() {
                                    @Override
                                    public void onResponse(String response, Exception e) {
                                        try {
                                            Map<String, String> headers = new HashMap<String, String>();
                                            headers.put("Content-Type", "audio/mp3");
                                            headers.put("Accept-Ranges", "bytes");
                                            headers.put("Status", "206");
                                            headers.put("Cache-control", "no-cache");
                                            Uri uri = Uri.parse(response);
                                            // mp is shared and only reset on completion or error.
                                            // Setting a source while it still holds one throws
                                            // IllegalStateException, which lands in the catch and
                                            // shows the failure toast.
                                            mp.setDataSource(getContext(), uri, headers);
                                            mp.prepareAsync();
                                            // The prepared listener is attached after
                                            // prepareAsync; it starts playback and closes the
                                            // dialog.
                                            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                @Override
                                                public void onPrepared(MediaPlayer mp) {
                                                    ld.dismiss();
                                                    mp.start();
                                                }
                                            });
                                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    mp.reset();
                                                }
                                            });
                                            // Audio that fails to load or prepare closes the dialog
                                            // and resets the player for the next reading.
                                            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                                @Override
                                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                                    ld.dismiss();
                                                    mp.reset();
                                                    Tkshow.toast("播放失败");
                                                    return true;
                                                }
                                            });

                                        } catch (Exception ex) {

                                            ld.dismiss();
                                            Tkshow.toast("播放失败");
                                        }
                                    }
                                }).doGet();
                    }
                }
            };
            // The body and pocon helpers are always built here; pocon2 gets one only in the
            // bottom-panel layout, where initTab2 bound it.
            mSelectableTextHelper = new SelectableTextHelper
                    .Builder(workContent)
                    .setSelectedColor(getResources().getColor(R.color.selected_blue))
                    .setCursorHandleSizeInDp(20.0F)
                    .setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color))
                    .build();
            mSelectableTextHelper1 = new SelectableTextHelper.
                    Builder(pocon)
                    .setSelectedColor(getResources().getColor(R.color.selected_blue))
                    .setCursorHandleSizeInDp(20.0F)
                    .setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color))
                    .build();

            if (pocon2 != null) {
                mSelectableTextHelper2 = new SelectableTextHelper.
                        Builder(pocon2)
                        .setSelectedColor(getResources().getColor(R.color.selected_blue))
                        .setCursorHandleSizeInDp(20.0F)
                        .setCursorHandleColor(getResources().getColor(R.color.cursor_handle_color))
                        .build();
                mSelectableTextHelper2.setSelectListener(selectListener);
            }


            mSelectableTextHelper1.setSelectListener(selectListener);
            mSelectableTextHelper.setSelectListener(selectListener);
        }

    }

    /**
     * Layout 0 adds foreword and intro as tabs. Otherwise the intro fills the upper pane with its
     * heading and the foreword becomes a tab; with no intro, the foreword takes the upper pane;
     * with neither, the pane is hidden. The last four texts are always offered as tabs, in a fixed
     * order.
     */
    private void fillTransContent() {
        if (transLayout == 0) {
            fillTheContent(getString(R.string.p_xu), workItem.getForeword());
            fillTheContent(getString(R.string.p_pingxi), workItem.getIntro());
        } else {
            if (!TextUtils.isEmpty(workItem.getIntro())) {
                poForword.setVisibility(View.VISIBLE);
                poForword.setText(R.string.p_pingxi);
                pocon.setText(workItem.getIntro());
                fillTheContent(getString(R.string.p_xu), workItem.getForeword());
            } else {
                if (!TextUtils.isEmpty(workItem.getForeword())) {
                    poForword.setVisibility(View.VISIBLE);
                    pocon.setText(workItem.getForeword());
                    poForword.setText(R.string.p_xu);
                } else {
                    pocon.setVisibility(View.GONE);
                }
            }
        }

        fillTheContent(getString(R.string.p_zhushi), workItem.getAnnotation());
        fillTheContent(getString(R.string.p_yiwen), workItem.getTranslation());
        fillTheContent(getString(R.string.p_shangxi), workItem.getAppreciation());
        fillTheContent(getString(R.string.p_jiping), workItem.getMasterComment());
    }

    /**
     * Resolves the author the same way as showData, through the Work row's author pointer, and
     * opens PoetryAuthorAct with that objectId as authorId. Query or parse failures only toast.
     */
    private void goAuthor() {
        if (workItem != null) {
            Intent intent = new Intent(getActivity(), PoetryAuthorAct.class);
            AVQuery<Works> query = new AVQuery<>("Work");
            query.whereEqualTo("objectId", workItem.getObjectId());
            query.limit(1);
            query.findInBackground(new FindCallback<Works>() {
                @Override
                public void done(List<Works> list, AVException e) {
                    if (e == null && list != null) {
                        try {
                            // 获取作者
                            org.json.JSONObject jObject = list.get(0).getJSONObject("author");
                            // 获取 serverData
                            org.json.JSONObject jServerData = jObject.getJSONObject("serverData");
                            // 获取objectId
                            String objectId = jServerData.getString("objectId");
                            intent.putExtra("authorId", objectId);
                            startActivity(intent);
                        } catch (Exception e2) {
                            Tkshow.toast("数据错误" + e2);
                        }
                    } else {
                        Tkshow.toast("数据错误" + e);
                    }
                }
            });
        }
    }

    /**
     * Null or empty content adds no tab. In the bottom-panel layout the first added tab also
     * reveals the panel container, which otherwise stays hidden for works without extra texts.
     */
    private void fillTheContent(String tabText, String content) {
        if (!TextUtils.isEmpty(content)) {
            if (transLayout == 0) {
                tabLayout.addTab(tabLayout.newTab().setText(tabText));
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                tabLayout2.addTab(tabLayout2.newTab().setText(tabText));
                botTabRel.setVisibility(View.VISIBLE);
                tabLayout2.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Inflates one chip per category and passes its index to FlowLayout, which hands the same
     * index back to onItenClick. With no categories, the section title is hidden.
     */
    private void filCategoryItem(List<CollectionWorks> collectionKindses) {
        if (collectionKindses != null && !collectionKindses.isEmpty()) {
            if (getActivity() != null) {
                for (int i = 0; i < collectionKindses.size(); i++) {
                    View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_poetry_catagory_item, null);
                    TextView tv = convertView.findViewById(R.id.tvCatagoryName);
                    tv.setText(collectionKindses.get(i).getCollection());
                    categoryIten.addChildView(convertView, i);
                }
            }
        } else {
            categoryTitle.setVisibility(View.GONE);
        }
    }

    /**
     * i is the chip index from filCategoryItem. The full Collections record is looked up in the
     * database and passed under the class's simple name as the extra key.
     */
    @Override
    public void onItenClick(int i) {
        CollectionKindListDao collectionKindListDao = new CollectionKindListDao(getActivity());
        Collections collections = collectionKindListDao.getCollections(collectionKindses.get(i));
        Intent intent = new Intent(getActivity(), CatagoryListAct.class);
        intent.putExtra(Collections.class.getSimpleName(), collections);
        startActivity(intent);
    }

    /**
     * The panel counts as open only while the collapse arrow shows; tabdown is null in the
     * top-strip layout, so this returns false there.
     */
    public boolean isTabShow() {
        return tabdown != null && tabdown.getVisibility() == View.VISIBLE;
    }

    /**
     * One player for the fragment's lifetime. The completion listener resets it so the next
     * reading can set a new source. A view that goes stops its reading; the player is released
     * with the fragment, as a pager may make the view again.
     */
    public final MediaPlayer mp = new MediaPlayer();

    /**
     * Stops and resets only a player that is playing; the player object itself lives on until
     * onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mp.isPlaying()) {
            mp.stop();
            mp.reset();
        }
    }

    /**
     * Released here rather than with the view, because the field is final and the pager may
     * recreate this fragment's view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mp.release();
    }

    /**
     * Each line of the annotation keeps its text, and everything before the first full-width colon
     * is bolded and coloured black. For "word：meaning" the first four characters are styled; a
     * line with the colon at index 0 or no colon stays plain. Every line gets a trailing newline,
     * and empty input returns "".
     */
    private CharSequence convertTrans(String annotation) {
        if (TextUtils.isEmpty(annotation)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String[] lines = annotation.split("\n");
        for (String line : lines) {
            SpannableString spanString = new SpannableString(line);
            int len = line.indexOf("：");
            if (len > 0) {
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                spanString.setSpan(boldSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(spanString).append("\n");
        }
        return builder;
    }

}
