/*
 * Shows one post's detail screen, filled from Intent extras, then loads the post's topic tags, its
 * author id and its comments from the Bmob backend. The author id found by initData decides
 * whether the delete button or the follow toggle appears, and the follow, profile and delete
 * actions read it later. Comments are fetched into a shared list behind CommentAdapter; publishing
 * a comment saves it, bumps the post's comment_num and fetches the list again. A like updates the
 * post first and only then the user's LikePost list, adjusting the counter text on screen. A reply
 * tap from the adapter sets a flag and a name that prefix the next published comment.
 */
package com.fennevik.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fennevik.app.R;
import com.fennevik.app.adapter.CommentAdapter;
import com.fennevik.app.adapter.PostAdapter;
import com.fennevik.app.bean.Comment;
import com.fennevik.app.bean.Post;
import com.fennevik.app.bean.User;
import com.fennevik.app.fragments.FaxianFragment;
import com.fennevik.app.utils.EditSharedPreferences;
import com.fennevik.app.utils.TimeHelp;
import com.fennevik.app.utils.Tkshow;
import com.fennevik.app.utils.UtilitySecurity;
import com.fennevik.app.widget.PostListview;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * Also registered as a click listener type, but its own onClick handles only the comment input id.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
	private PostListview listView;
	private NineGridView nineGridView;
	private CommentAdapter adapter;
	/**
	 * Backs CommentAdapter for the whole screen; findComments clears and refills this same
	 * instance, so the adapter never needs a new list.
	 */
	private ArrayList<Comment> list = new ArrayList<>();
	/**
	 * Holds only postId as its object id and is attached to every new Comment as the post pointer;
	 * its id is set in init.
	 */
	private Post post = new Post();
	private ArrayList<String> picList = new ArrayList<>();
	private EditText repy_content;
	private RoundedImageView head;
	private TextView btn_reply;
	TextView subscribe;
	TextView comment_mun;
	/**
	 * Filled asynchronously by initData from the first post matching the shown nickname; null
	 * until that query returns, while the follow, profile and delete handlers all read it.
	 */
	private String auhthor_id;
	private TextView tv_name, tv_time, tv_content, tv_good;
	private RelativeLayout re_item_good, re_item_comment, re_item_share;
	private ImageView item_goodimg, comm_back, comm_del;
	private LinearLayout area_commit, ly_opte;
	private PromptDialog promptDialog;
	private TagFlowLayout flowlayout;
	/**
	 * Current user captured once in init; null when nobody is logged in, which publishComment and
	 * initData check before using it.
	 */
	private User user;
	private String postId;
	private ImageView et_reply, userimg_vip;
	/**
	 * Both become true only when the matching string extra equals "true"; an absent or different
	 * value leaves them false.
	 */
	private Boolean isHaven = false, isVip = false;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initData, because initData reads the name that init puts in tv_name
		// and dismisses the dialog that findComments, called from init, creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		init();
		initListeners();
		initData();
		// Keeps the static FaxianFragment flag true for 10000 ms after opening, then the handler
		// resets it on the thread that created it.
		FaxianFragment.editact_cancle = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				FaxianFragment.editact_cancle = false;
			}
		}, 10000);

		// Fetches the post by the postId read in init to render its topic tags; on error the tag
		// layout is left empty.
		BmobQuery<Post> bmobQuery = new BmobQuery<>();
		bmobQuery.getObject(postId, new QueryListener<Post>() {
			@Override
			public void done(Post object, BmobException e) {
				if (e == null) {
					flowlayout.setAdapter(new TagAdapter<String>(object.getTopiclist()) {

						@Override
						public View getView(FlowLayout parent, int position, String s) {
							TextView tv = (TextView) LayoutInflater.from(CommentActivity.this)
									.inflate(R.layout.tv, flowlayout, false);
							tv.setText(s);
							return tv;
						}
					});
					flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
						@Override
						public boolean onTagClick(View view, int position, FlowLayout parent) {
							Intent intent = new Intent();
							intent.setClass(CommentActivity.this, TopicActivity.class);
							// The tag position indexes the same topic list the adapter was built
							// from, so the tapped string is passed on unchanged.
							intent.putExtra("topic", object.getTopiclist().get(position));
							startActivity(intent);
							return true;
						}
					});
				}
			}
		});
		// 点击回复评论
		adapter.setOnItemReplyListener(new CommentAdapter.onItemReplyListener() {
			@Override
			public void onReplyClick(int position) {
				showReplyInput();
				repy_content.setHint("回复Ta");
				isReply = true;
				// The name is read from the shared list at tap time and is used by the next send
				// press, which then clears isReply.
				ReplyName = list.get(position).getNickName();
			}
		});
	}

	// 获得评论者名字
	private String ReplyName;
	// 是否点击了回复
	private boolean isReply = false;

	/**
	 * Takes the author id from the first post whose nickname equals the shown name, then compares
	 * it with the current username: equal shows delete and hides follow; otherwise follow is
	 * labelled by whether subscribe_group already contains the id. An empty result leaves both
	 * buttons at their layout defaults.
	 */
	private void initData() {
		BmobQuery<Post> bmobQuery = new BmobQuery<>();
		bmobQuery.addWhereEqualTo("nickname", tv_name.getText().toString());
		bmobQuery.findObjects(new FindListener<Post>() {
			@Override
			public void done(List<Post> list, BmobException e) {
				// Dismisses whichever dialog findComments last created, whether or not posts were
				// found.
				promptDialog.dismiss();
				if (list != null && !list.isEmpty()) {
					auhthor_id = list.get(0).getuserID();
					if (user == null) return; // 未登录：不显示删除与关注
					if (user.getUsername().equals(auhthor_id)) {
						comm_del.setVisibility(View.VISIBLE);
						subscribe.setVisibility(View.GONE);
					} else {
						subscribe.setVisibility(View.VISIBLE);
						if (user.getSubscribe_group() != null && user.getSubscribe_group().contains(auhthor_id)) {
							subscribe.setText("已关注");
							subscribe.setText("已关注");
							subscribe.setBackgroundResource(R.drawable.subscr_btn2);
						} else {
							subscribe.setText("关注");
							subscribe.setBackgroundResource(R.drawable.subscr_btn);
						}
						// Padding is set again after the background swap, because a new background
						// drawable can replace the view's padding; 12 dp horizontal and 4 dp
						// vertical matches the follow handlers.
						subscribe.setPadding(
								PostAdapter.dp2px(CommentActivity.this, 12),
								PostAdapter.dp2px(CommentActivity.this, 4),
								PostAdapter.dp2px(CommentActivity.this, 12),
								PostAdapter.dp2px(CommentActivity.this, 4));
					}
				}
			}
		});
	}

	@Override
	public void onSlidingBack() {
		InputMethodManager im = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		if (im != null) {
			// Hides the keyboard when the screen is slid back, so it does not stay open over the
			// previous screen.
			im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	@Override
	protected void isEnableSlidingBack() {

	}

	/**
	 * Binds the views and reads every extra (name, time, content, head, goods, obj, infoList,
	 * flags). It wires the follow and send handlers and starts the first comment query, in that
	 * order.
	 */
	void init() {
		listView = findViewById(R.id.mylv);
		tv_name = findViewById(R.id.post_username);
		tv_time = findViewById(R.id.post_time);
		tv_content = findViewById(R.id.tv_comment_content);
		tv_good = findViewById(R.id.item_good_comment);
		item_goodimg = findViewById(R.id.item_goodimg);
		flowlayout = findViewById(R.id.flowlayout);
		head = findViewById(R.id.headIcon);
		subscribe = findViewById(R.id.subscribe);

		re_item_good = findViewById(R.id.re_item_good);
		re_item_comment = findViewById(R.id.re_item_comment);
		re_item_share = findViewById(R.id.re_item_share);

		comment_mun = findViewById(R.id.comment_mun);
		// 适配水波纹
		PostAdapter.setRipple(this, re_item_good, getColor(R.color.white), getColor(R.color.white), 0, 0, 0, 0);
		PostAdapter.setRipple(this, re_item_share, getColor(R.color.white), getColor(R.color.white), 0, 0, 0, 0);

		btn_reply = findViewById(R.id.btn_comm);
		btn_reply.setText("发表评论");
		repy_content = findViewById(R.id.ed_comm);
		repy_content.setHint("有爱评论，说点好听的！~");
		nineGridView = findViewById(R.id.post_nineGrid);
		area_commit = findViewById(R.id.area_commit);
		et_reply = findViewById(R.id.comm_repy);
		ly_opte = findViewById(R.id.ly_opte);
		userimg_vip = findViewById(R.id.userimg_vip);
		if (getIntent().getStringExtra("isVip") != null)
			if (Objects.equals(getIntent().getStringExtra("isVip"), "true")) isVip = true;
		UtilitySecurity.resetVisibility(userimg_vip, isVip);
		comm_back = findViewById(R.id.comm_back);
		comm_del = findViewById(R.id.comm_del);
		tv_name.setText(getIntent().getStringExtra("username"));
		// Before initData returns, auhthor_id is still null, so an early tap opens the profile
		// with a null userid.
		tv_name.setOnClickListener(view -> {
			Intent intent = new Intent();
			intent.setClass(this, UserHomepageActivity.class);
			intent.putExtra("userid", auhthor_id);
			startActivity(intent);
		});
		tv_time.setText(TimeHelp.format(getIntent().getStringExtra("time")));
		tv_content.setText(getIntent().getStringExtra("content"));

		String headUrl = getIntent().getStringExtra("head");
		tv_good.setText(getIntent().getStringExtra("goods"));
		postId = getIntent().getStringExtra("obj");
		if (getIntent().getStringExtra("isHaven") != null)
			if (Objects.equals(getIntent().getStringExtra("isHaven"), "true")) isHaven = true;

		// 退出
		comm_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}

		});
		re_item_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showReplyInput();
			}
		});
		// postId comes from the "obj" extra a few lines above, so this stub and every later query
		// use the same id.
		post.setObjectId(postId);
		Glide.with(CommentActivity.this).load(headUrl)
				.placeholder(R.drawable.ic_avatar_default)
				.error(R.drawable.ic_avatar_default)
				.into(head);
		user = BmobUser.getCurrentUser(User.class);
		// Rereads the current user on each tap so that changes from earlier taps count: an id
		// already present is removed with removeAll, otherwise added with addUnique. The label and
		// background change only after the server update succeeds; a failure shows a toast and
		// leaves them.
		subscribe.setOnClickListener(view -> {
			User newsUser = BmobUser.getCurrentUser(User.class);
			if (newsUser.getSubscribe_group() != null && newsUser.getSubscribe_group().contains(auhthor_id)) {
				newsUser.removeAll("subscribe_group", Collections.singletonList(auhthor_id));
				newsUser.update(new UpdateListener() {
					@Override
					public void done(BmobException e) {
						if (e != null) {
							toast("操作失败");
							return;
						}
						subscribe.setText("关注");
						subscribe.setBackgroundResource(R.drawable.subscr_btn);
						subscribe.setPadding(
								PostAdapter.dp2px(CommentActivity.this, 12),
								PostAdapter.dp2px(CommentActivity.this, 4),
								PostAdapter.dp2px(CommentActivity.this, 12),
								PostAdapter.dp2px(CommentActivity.this, 4));
					}
				});
			} else {
				newsUser.addUnique("subscribe_group", auhthor_id);
				newsUser.update(new UpdateListener() {
					@Override
					public void done(BmobException e) {
						if (e != null) {
							toast("操作失败");
							return;
						}
						subscribe.setText("已关注");
						subscribe.setBackgroundResource(R.drawable.subscr_btn2);
						subscribe.setPadding(
								PostAdapter.dp2px(CommentActivity.this, 12),
								PostAdapter.dp2px(CommentActivity.this, 4),
								PostAdapter.dp2px(CommentActivity.this, 12),
								PostAdapter.dp2px(CommentActivity.this, 4));
					}
				});
			}
		});
		// A missing infoList hides the grid here; a present but empty list is hidden by initPics.
		if (getIntent().getStringArrayListExtra("infoList") == null) {
			nineGridView.setVisibility(View.GONE);
		} else {
			picList = getIntent().getStringArrayListExtra("infoList");
			initPics(picList);
		}
		// 初始化评论列表
		findComments();
		Collections.reverse(list);
		// The adapter is created right after findComments starts; its callback runs later on the
		// main thread, by which time this field is set.
		adapter = new CommentAdapter(list, this, postId);
		listView.setAdapter(adapter);
		btn_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In reply mode the text becomes "回复" + name + "：" + trimmed input, so for name X
				// and input " hi " the saved content is "回复X：hi". The flag is cleared after the
				// call even if publishComment returned early.
				if (isReply) {
					// 回复评论
					publishComment("回复" + ReplyName + "：" + repy_content.getText().toString().trim());
					isReply = false;
				} else {
					// 发表评论
					publishComment(repy_content.getText().toString().trim());
				}

			}
		});

		if (BmobUser.isLogin()) {
			User useroption = BmobUser.getCurrentUser(User.class);
			// Pre-fills the like icon from the cached LikePost_Group; without a login it keeps its
			// layout default.
			if (useroption.getLikePost_Group() != null && useroption.getLikePost_Group().contains(postId)) {
				item_goodimg.setImageResource(R.drawable.selent_good_black);
			}
		}
	}

	void initListeners() {
		et_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showReplyInput();
			}
		});
		re_item_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Liking needs a login; updates checks it again and shows its own message.
				if (BmobUser.isLogin()) updates();
				else toast("登录状态异常");
			}
		});
		re_item_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				share();
			}
		});
		comm_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				del();
			}
		});
	}

	private void toast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	// 发表评论
	private void publishComment(String content) {
		if (user == null) {
			toast("发表评论前请先登陆");
			return;
		}

		if (TextUtils.isEmpty(content)) {
			toast("评论内容不能为空");
			return;
		}
		// 创建评论对象
		Comment comment = new Comment();
		comment.setContent(content);
		comment.setPost(post);
		comment.setUser(user);
		comment.setName(user.getUsername());
		comment.setNickName(user.getNickname());
		comment.setTime(getTime());
		comment.setUserHead(user.getUserImg());
		comment.setVip(EditSharedPreferences.getVip());
		comment.save(new SaveListener<String>() {
			@Override
			public void done(String s, BmobException e) {
				if (e != null) {
					promptDialog.showError("评论失败");
				} else {
					// 评论数加一
					Post post = new Post();
					post.setObjectId(postId);
					// The counter is incremented on the server; the result of this update is
					// ignored, and the shown count comes from the comment reload instead.
					post.increment("comment_num");
					post.update(new UpdateListener() {
						@Override
						public void done(BmobException e) {
						}
					});
					// 评论成功后 重新刷新评论列表
					findComments();
					hideSoftInput();
					repy_content.setText("");
					repy_content.setHint("有爱评论，说点好听的！~");
				}
			}
		});
	}

	// 查询评论列表
	private void findComments() {
		// Each call makes a new loading dialog and clears the list at once, so the adapter shows
		// nothing until the query returns. The results are then reversed from server order, and
		// comment_mun shows their count.
		showDialog();
		BmobQuery<Comment> query = new BmobQuery<>();
		list.clear();
		Post p = new Post();
		p.setObjectId(postId);
		query.addWhereEqualTo("post", new BmobPointer(p));
		query.include("user,,author,post.author,comment.time,comment.user");
		query.findObjects(new FindListener<Comment>() {
			@Override
			public void done(List<Comment> comments, BmobException e) {
				if (e == null) {
					list.addAll(comments);
					Collections.reverse(list);
					comment_mun.setText(String.valueOf(list.size()));
					promptDialog.dismiss();
					// Invalidating rather than only changing makes the list view rebuild its rows
					// from the refilled list.
					adapter.notifyDataSetInvalidated();
				} else {
					promptDialog.showError("加载评论失败");
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 评论时调用的时间工具类
	public String getTime() {
		// Formats to the hour in the device's default time zone, so all comments posted within the
		// same hour get an identical time string.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH点");
		return format.format(new Date(System.currentTimeMillis()));
	}

	// 隐藏输入法
	private void hideSoftInput() {
		// peekDecorView returns null while the window's decor is not yet created, which skips
		// hiding in that case.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 初始化图片
	 */
	public void initPics(List<String> picList) {
		// Each URL serves as both thumbnail and full image; an empty list hides the grid instead
		// of setting an adapter.
		if (picList.size() > 0) {
			ArrayList<ImageInfo> imageInfo = new ArrayList<>();
			for (int i = 0; i < picList.size(); i++) {
				ImageInfo info = new ImageInfo();
				info
						.setThumbnailUrl(picList.get(i));
				info.setBigImageUrl(picList.get(i));
				imageInfo.add(info);
			}
			nineGridView.setAdapter(new NineGridViewClickAdapter(this, imageInfo));
		} else {
			nineGridView.setVisibility(View.GONE);
		}
	}

	public void showReplyInput() {
		repy_content.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) repy_content.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
		// open can close it.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void del() {
		Post post = new Post();
		post.setObjectId(postId);
		// Deletion goes ahead only when the current username equals the author id from initData;
		// on success the screen closes, otherwise the error message and code are shown.
		if (user.getUsername().equals(auhthor_id)) {
			post.delete(new UpdateListener() {
				@Override
				public void done(BmobException e) {
					if (e == null) {
						toast("删除成功");
						finish();
					} else {
						toast("失败：" + e.getMessage() + "," + e.getErrorCode());
					}
				}
			});
		} else {
			toast("您无权限删除别人发的帖子哦");
		}
	}

	/**
	 * 已点赞则取消点赞，否则点赞：更新帖子的 praise 与 good_group 字段，成功后再更新自己的 LikePost 字段
	 */
	public void updates() {
		if (BmobUser.isLogin()) {
			User current = BmobUser.getCurrentUser(User.class);
			// Chooses unlike or like from the cached LikePost_Group of the current user, not from
			// the post's good_group on the server.
			if (current.getLikePost_Group() != null && current.getLikePost_Group().contains(postId)) {
				Post post = new Post();
				post.setObjectId(postId);
				post.increment("praise", -1); // 点赞数-1
				// Removes the current username from good_group, the reverse of the addUnique in
				// the like branch.
				post.removeAll("good_group", Collections.singletonList(BmobUser.getCurrentUser(User.class).getUsername()));
				// isHaven from the extras is written back with every like change.
				post.setHaveIcon(isHaven);
				post.update(new UpdateListener() {
					@Override
					public void done(BmobException e) {
						if (e == null) {
							// 取消点赞，自己的 LikePost 字段移除本帖 id
							User user1 = BmobUser.getCurrentUser(User.class);
							user1.removeAll("LikePost", Collections.singletonList(postId));
							user1.update(new UpdateListener() {
								@Override
								public void done(BmobException e) {
									if (e != null) Tkshow.toast("点赞失败");
									item_goodimg.setImageResource(R.drawable.good_black);
									// The count is derived from the shown text rather than the
									// server, so "7" becomes "6"; the icon and count change even
									// when the user update fails and only the toast reports it.
									int i = Integer.parseInt(tv_good.getText().toString()) - 1;
									tv_good.setText(String.valueOf(i));
								}

							});
						} else {
							Tkshow.toast("点赞失败");
						}
					}
				});
			} else {
				Post post = new Post();
				post.setObjectId(postId);
				post.increment("praise");
				post.addUnique("good_group", BmobUser.getCurrentUser(User.class).getUsername());
				post.setHaveIcon(isHaven);
				post.update(new UpdateListener() {
					@Override
					public void done(BmobException e) {
						if (e == null) {
							// 点赞，自己的 LikePost 字段添加本帖 id
							User user1 = BmobUser.getCurrentUser(User.class);
							user1.addUnique("LikePost", postId);
							user1.update(new UpdateListener() {
								@Override
								public void done(BmobException e) {
									if (e != null) Tkshow.toast("点赞失败");
									item_goodimg.setImageResource(R.drawable.selent_good_black);
									// Same local arithmetic for a like: "7" becomes "8" after the
									// post update has succeeded.
									int i = Integer.parseInt(tv_good.getText().toString()) + 1;
									tv_good.setText(String.valueOf(i));
								}
							});
						} else {
							Tkshow.toast("点赞失败");
						}
					}
				});
			}
		} else {
			Tkshow.toast("授权异常");
		}
	}

	/**
	 * 转发
	 */
	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		// Shared text is content, "_", name, then a fixed suffix, all joined into one plain
		// string.
		intent.putExtra(Intent.EXTRA_TEXT, tv_content.getText().toString() + "_" + tv_name.getText() + "_ _来自雅言");

		// NEW_TASK lets the chooser start even when the context is not an activity task; here it
		// is harmless.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 设置加载对话框
	 */
	private void showDialog() {
		// The field is replaced each time, so later dismiss and showError calls reach only the
		// newest dialog.
		promptDialog = new PromptDialog(this);
		promptDialog.showLoading("加载中...");
		promptDialog.setViewAnimDuration(0);
	}

	@Override
	public void onClick(View v) {
		// Only the comment input id is handled; any other view id falls through with no effect.
		switch (v.getId()) {
			case R.id.ed_comm:
				showReplyInput();
				break;

			default:
				break;
		}

	}
}
