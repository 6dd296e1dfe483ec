/*
 * Binds a list of feed posts to reusable row views, each showing the poster's avatar and name,
 * text that collapses to three lines, a picture grid, time, likes and comments. getView inflates a
 * row once, caches its child views in a holder, and tags every clickable child with that holder.
 * setData then fills the holder from the list entry and stores the row index in it. The shared
 * onClick reads that index back to find the post to open, expand, like, comment on or delete.
 * Network callbacks change the shared list and then redraw through notifyDataSetChanged.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;
import net.telvonix.ycfd.ui.view.ExpandGridView;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * The list is the caller's own reference, so removals made here after a delete are seen by
	 * whoever passed it in.
	 */
	private Context context;
	private ArrayList<DynamicBean> list;
	private Fragment fragment;
	/**
	 * Screen width minus the content margin; StaticLayout uses it to wrap the text the way the
	 * content TextView will, so the line count decides whether the expand toggle appears.
	 */
	private int width;
	/**
	 * Captured once at construction; its user id decides which posts show a delete button and
	 * which comment taps offer deletion rather than a reply.
	 */
	private LoginUser loginUser;
	private BaseAdapter adapter;
	/**
	 * Top padding given to each comment row built in setData.
	 */
	private int commPadding;

	public DynamicListAdapter(Context context, Fragment fragment, ArrayList<DynamicBean> list) {
		this.context = context;
		this.fragment = fragment;
		this.list = list;
		width = context.getResources().getDisplayMetrics().widthPixels
				- context.getResources().getDimensionPixelOffset(R.dimen.text_dynamic_margin);
		loginUser = App.ctx.getLoginUser();
		adapter = this;
		commPadding = context.getResources().getDimensionPixelOffset(R.dimen.dynamic_comm_padding);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Rows are recycled: a new view is inflated and wired only when none is passed in, otherwise
	 * the holder saved in its tag is reused, and setData rebinds every field either way.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		DynamicListViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.dynamic_list_item, null);
			viewHolder = new DynamicListViewHolder();
			viewHolder.people_image = (ImageView) view.findViewById(R.id.people_image);
			viewHolder.people_name = (TextView) view.findViewById(R.id.people_name);
			viewHolder.dynamic_content = (TextView) view.findViewById(R.id.dynamic_content);
			viewHolder.spand = (TextView) view.findViewById(R.id.spand);
			viewHolder.dynamic_picture = (ExpandGridView) view.findViewById(R.id.dynamic_picture);
			viewHolder.dynamic_time = (TextView) view.findViewById(R.id.dynamic_time);
			viewHolder.dynamic_delete = (TextView) view.findViewById(R.id.dynamic_delete);
			viewHolder.dynamic_admire = (TextView) view.findViewById(R.id.dynamic_admire);
			viewHolder.dynamic_comment = (TextView) view.findViewById(R.id.dynamic_comment);
			viewHolder.admire_list = (TextView) view.findViewById(R.id.admire_list);
			viewHolder.line = view.findViewById(R.id.line);
			viewHolder.comment_list = (LinearLayout) view.findViewById(R.id.comment_list);

			viewHolder.people_image.setOnClickListener(this);
			viewHolder.people_name.setOnClickListener(this);
			viewHolder.spand.setOnClickListener(this);
			viewHolder.dynamic_delete.setOnClickListener(this);
			viewHolder.dynamic_admire.setOnClickListener(this);
			viewHolder.dynamic_comment.setOnClickListener(this);

			// Each clickable child carries the holder so onClick can recover the row's current
			// position from whichever view was tapped.
			viewHolder.people_image.setTag(viewHolder);
			viewHolder.people_name.setTag(viewHolder);
			viewHolder.dynamic_delete.setTag(viewHolder);
			viewHolder.spand.setTag(viewHolder);
			viewHolder.dynamic_admire.setTag(viewHolder);
			viewHolder.dynamic_comment.setTag(viewHolder);

			// One grid adapter per row view, created here and refilled by setData on every bind
			// instead of being rebuilt.
			viewHolder.adapter = new PhotoGridAdapter(context);
			viewHolder.dynamic_picture.setAdapter(viewHolder.adapter);
			view.setTag(viewHolder);
		} else {
			viewHolder = (DynamicListViewHolder) view.getTag();
		}
		setData(viewHolder, i);
		return view;
	}

	private void setData(DynamicListViewHolder viewHolder, int i) {
		final DynamicBean item = list.get(i);
		// 使用头像
		try {
			// Any failure in the lookup or avatar display is only printed, and the row keeps
			// whatever image the recycled view last showed.
			AVUser tempUser = CacheService.lookupUserByUserId(item.getUserId());
			UserService.displayAvatar(tempUser, viewHolder.people_image);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		viewHolder.people_name.setText(item.getUserName());
		/*
		 * 设置content
		 */
		if (TextUtils.isEmpty(item.getContent())) {
			viewHolder.dynamic_content.setVisibility(View.GONE);
		} else {
			viewHolder.dynamic_content.setVisibility(View.VISIBLE);
			viewHolder.dynamic_content.setText(item.getContent());
		}
		// Measures the content off screen to count its wrapped lines. For example, text that wraps
		// to 5 lines stores maxLine 5, shows the toggle and, if not expanded, shows 3 lines with
		// the expand label.
		StaticLayout staticLayout = new StaticLayout(
				item.getContent(), viewHolder.dynamic_content.getPaint(),
				width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
		int count = staticLayout.getLineCount();
		// Stored on the bean so doSpand can restore the full height without measuring again.
		item.maxLine = count;
		if (count > 3) {
			viewHolder.spand.setVisibility(View.VISIBLE);
			if (item.isSpand) {
				viewHolder.dynamic_content.setLines(item.maxLine);
				viewHolder.spand.setText("收起");
			} else {
				viewHolder.dynamic_content.setLines(3);
				viewHolder.spand.setText("展开");
			}
		} else {
			viewHolder.dynamic_content.setLines(count);
			viewHolder.spand.setVisibility(View.GONE);
		}
		viewHolder.dynamic_time.setText(TimeUtil.CompareTime(item.getTime()));
		// The delete action is shown only on the current user's own posts.
		if (loginUser.getUserId().equals(item.getUserId())) {
			viewHolder.dynamic_delete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dynamic_delete.setVisibility(View.GONE);
		}

		viewHolder.adapter.setData(item.imgs);
		// Grid shape depends on image count: exactly 4 images give a 2-column grid 170dp wide, and
		// every other non-zero count gives 3 columns 255dp wide.
		if (item.imgs.size() == 0) {
			viewHolder.dynamic_picture.setVisibility(View.GONE);
		} else {
			viewHolder.dynamic_picture.setVisibility(View.VISIBLE);
			if (item.imgs.size() == 4) {
				viewHolder.dynamic_picture.getLayoutParams().width=App.ctx.Dp2Px(170);
				viewHolder.dynamic_picture.setNumColumns(2);
			}else{
				viewHolder.dynamic_picture.getLayoutParams().width=App.ctx.Dp2Px(255);
				viewHolder.dynamic_picture.setNumColumns(3);
			}
		}

		/**
		 * 点赞和评论
		 */
		viewHolder.dynamic_admire.setText("(" + item.admires.size() + ")");
		viewHolder.dynamic_comment.setText("(" + item.comments.size() + ")");
		if(item.isAdmire){
			viewHolder.dynamic_admire.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.love), null, null, null);
		}else{
			viewHolder.dynamic_admire.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.love_n), null, null, null);
		}
		// Clears the names from the previous bind, because the rest of this method only appends.
		viewHolder.admire_list.setText(null);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.love);
		ImageSpan image = new ImageSpan(context, bitmap);
		// The image span covers the first four of the five spaces, so the heart icon replaces them
		// and the fifth stays as a plain gap before the first name.
		SpannableString icon = new SpannableString("     ");
		icon.setSpan(image, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.admire_list.append(icon);

		// Each liker's name becomes a tappable span that opens that user's personal feed, with a
		// comma between names and none after the last, as in "A,B,C".
		for (int j = 0; j < item.admires.size(); j++) {
			final NameIdBean nameIdBean = item.admires.get(j);
			String spanstr = nameIdBean.getUserName();
			SpannableString spannableString = new SpannableString(spanstr);
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					PersionalDynamicActivity.jump2personalDynamic(context,
							nameIdBean.getUserId(), nameIdBean.getUserName());
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(context.getResources().getColor(R.color.dynamic_name_text));
					ds.setUnderlineText(false); // 去掉下划线
				}
			}, 0, spanstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.admire_list.append(spannableString);
			if (j != item.admires.size() - 1) {
				viewHolder.admire_list.append(",");
			}
		}
		// Set on each bind so clicks on a recycled row act on the post now shown, not the one it
		// held before.
		viewHolder.position = i;
		// Without a link movement method the clickable name spans would not receive taps.
		viewHolder.admire_list.setMovementMethod(LinkMovementMethod.getInstance());

		// The like line and divider come from the inflated layout and are added back only when
		// there are likes; the divider appears only when comments follow them.
		viewHolder.comment_list.removeAllViews();
		if (item.admires.size() != 0) {
			viewHolder.comment_list.addView(viewHolder.admire_list);
			if (item.comments.size() != 0)
				viewHolder.comment_list.addView(viewHolder.line);
		}

		// Comment rows are built afresh on every bind, one TextView per comment, in list order.
		for (int j = 0; j < item.comments.size(); j++) {
			TextView textView = new TextView(context);
			ViewGroup.LayoutParams layoutParams = new ViewGroup
					.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(layoutParams);
			textView.setPadding(0, commPadding, 0, 0);
			final int finalJ = j;
			final DynamicListViewHolder finalViewHolder = viewHolder;
			textView.setBackgroundResource(R.drawable.comm_text_selector);
			// Tapping your own comment asks to delete it. Tapping anyone else's starts a reply
			// that carries the comment's key and its author's id and name.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final CommentBean commentBean = item.comments.get(finalJ);
					if (loginUser.getUserId().equals(commentBean.getFromId())) {
						new AlertDialog.Builder(context)
								.setMessage("删除此评论?")
								.setNegativeButton("取消", null)
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										deleteDynamicInfo(finalViewHolder, commentBean);
									}
								}).create().show();
					} else {
						doComment(finalViewHolder, commentBean.getPkValue(),
								commentBean.getFromId(), commentBean.getFromName());
					}
				}
			});

			final CommentBean commentBean = item.comments.get(j);
			SpannableString spannableString = new SpannableString(commentBean.getFromName());
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					PersionalDynamicActivity.jump2personalDynamic(context,
							commentBean.getFromId(), commentBean.getFromName());
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(context.getResources().getColor(R.color.dynamic_name_text));
					ds.setUnderlineText(false); // 去掉下划线
				}
			}, 0, commentBean.getFromName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.append(spannableString);
			// A comment with a target user reads "From回复To：text"; without one it reads
			// "From：text".
			if (!TextUtils.isEmpty(commentBean.getToId())) {
				textView.append("回复");
				SpannableString spannableString1 = new SpannableString(commentBean.getToName());
				spannableString1.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View view) {
						PersionalDynamicActivity.jump2personalDynamic(context,
								commentBean.getToId(), commentBean.getToName());
					}
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(context.getResources().getColor(R.color.dynamic_name_text));
						ds.setUnderlineText(false); // 去掉下划线
					}
				}, 0, commentBean.getToName().length(),	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.append(spannableString1);
			}
			textView.append("：");
			textView.append(commentBean.getCommContent());
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			viewHolder.comment_list.addView(textView);
		}
		// The whole like-and-comment block is hidden only when both lists are empty.
		if (item.admires.size() == 0 && item.comments.size() == 0) {
			viewHolder.comment_list.setVisibility(View.GONE);
		} else {
			viewHolder.comment_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches on the tapped view's id; the holder from its tag gives the post through its
	 * stored position.
	 */
	@Override
	public void onClick(View view) {
		final DynamicListViewHolder viewHolder = (DynamicListViewHolder) view.getTag();
		switch (view.getId()) {
			case R.id.people_name :
			case R.id.people_image :
				DynamicBean dynamicBean = list.get(viewHolder.position);
				PersionalDynamicActivity.jump2personalDynamic(
						context, dynamicBean.getUserId(), dynamicBean.getUserName());
				break;
			case R.id.spand :
				doSpand(viewHolder);
				break;
			// Deleting a post asks for confirmation first and passes a null comment, which
			// deleteDynamicInfo treats as a whole-post delete.
			case R.id.dynamic_delete :
				new AlertDialog.Builder(context)
						.setMessage("确定删除此动态?")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								deleteDynamicInfo(viewHolder, null);
							}
						}).create().show();
				break;
			case R.id.dynamic_admire :
				doAdmire(viewHolder);
				break;
			case R.id.dynamic_comment :
				// Empty target strings, unlike a reply from a comment row, which passes the
				// comment's key and author.
				doComment(viewHolder, "", "", "");
				break;
		}
	}

	/**
	 * Flips the expanded state in place without a full redraw, using the maxLine count saved by
	 * the last bind.
	 */
	private void doSpand(DynamicListViewHolder viewHolder) {
		DynamicBean dynamicBean = list.get(viewHolder.position);
		if (dynamicBean.isSpand) {
			viewHolder.dynamic_content.setLines(3);
			viewHolder.spand.setText("展开");
		} else {
			viewHolder.dynamic_content.setLines(dynamicBean.maxLine);
			viewHolder.dynamic_content.setText(dynamicBean.getContent());
			viewHolder.spand.setText("收起");
		}
		// The flag is flipped after the view update, so the branch above reads the state from
		// before the tap.
		list.get(viewHolder.position).isSpand = !list.get(viewHolder.position).isSpand;
	}

	/**
	 * Sends the post key to the like endpoint. The local like list and heart change only after the
	 * server answers "success", so a failed request leaves the row unchanged.
	 */
	private void doAdmire(DynamicListViewHolder viewHolder) {
		final DynamicBean dynamicBean = list.get(viewHolder.position);
		RequestParams params = new RequestParams();
		params.addBodyParameter("pkValue", dynamicBean.getPkValue());
		new NetRequestUtil() {
			@Override
			public void rendView(String result) {
				if (result != null) {
					String ret = null;
					try {
						// If the JSON cannot be parsed, ret stays null and the failure toast is
						// shown. A null result shows nothing at all.
						ret = new JSONObject(result).optString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (!"success".equals(ret)) {
						Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
					} else { //点赞成功
						NameIdBean nameIdBean = new NameIdBean();
						nameIdBean.setUserId(loginUser.getUserId());
						nameIdBean.setUserName(loginUser.getUserName());
						if (dynamicBean.isAdmire) {
							// Unlike removes the current user's entry and like inserts it at the
							// front, so the newest liker is listed first.
							dynamicBean.admires.remove(nameIdBean);
						} else {
							dynamicBean.admires.add(0, nameIdBean);
						}
						dynamicBean.isAdmire = !dynamicBean.isAdmire;
						adapter.notifyDataSetChanged();
					}
				}
			}
		}.post("updateAdmire", params);
	}

	/**
	 * Deletes a post when commentBean is null, sent as type "0" with the post key, and otherwise
	 * deletes that comment, sent as type "1" with the comment key.
	 */
	private void deleteDynamicInfo(final DynamicListViewHolder viewHolder, final CommentBean commentBean) {
		final DynamicBean dynamicBean = list.get(viewHolder.position);
		final RequestParams params = new RequestParams();
		if (commentBean == null) {
			params.addBodyParameter("pkValue", dynamicBean.getPkValue());
			params.addBodyParameter("type", "0");
		} else {
			params.addBodyParameter("pkValue", commentBean.getPkValue());
			params.addBodyParameter("type", "1");
		}
		new NetRequestUtil() {
			@Override
			public void rendView(String result) {
				if (result != null) {
					String ret = null;
					try {
						ret = new JSONObject(result).optString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (!"success".equals(ret)) {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					} else {
						// On success a deleted post is dropped from the list at the holder's
						// position and a deleted comment from its post, then the list is redrawn.
						if (commentBean == null) {
							list.remove(viewHolder.position);
						} else {
							dynamicBean.comments.remove(commentBean);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		}.post("deleteDynamicInfo", params);
	}

	private void doComment(DynamicListViewHolder viewHolder, String toCommId, String toId, String toName) {
	}
}
