/*
 * Builds and sends a new post made of text, up to nine photos, a location, a visibility setting
 * and a list of users to notify. The pickers for location, visibility and notified users are
 * started for a result. Their replies land in onActivityResult, which updates the labels and the
 * comma-joined id strings kept in fields. Sending takes two steps: updateDynamic posts the text
 * fields, and only when the server answers success does uploadImage send the photos under the
 * returned pkValue. PhotoGridAdapter owns the chosen photo paths and shows them with a trailing
 * add cell.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.chat.LocationActivity;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.PhotoPickActivity;
import net.telvonix.ycfd.util.PhotoUtil;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加动态
 * 
 */
public class AddNewDynamicActivity extends BaseActivity implements View.OnClickListener {

	private HeaderLayout headerLayout;
	private EditText dym_sht;
	private Activity mActivity = this;
	public final int allowMaxPhotos = 9; // 最多9张
	public static final int PHOTO_CHOOSE = 1;
	public static final int REQUEST_LOCATE = 2;
	public static final int REQUEST_VISIBLE = 3;
	public static final int REQUEST_CALL = 4;
	private PhotoGridAdapter photoGridAdapter;
	private ExpandGridView expandGridView;

	private RelativeLayout ll_locate, ll_visible, ll_call;
	private ImageView take_photo;

	private TextView text_locate, text_visible, text_call;

	/**
	 * Raw picker results, which stay null until the matching picker returns with RESULT_OK.
	 */
	private ArrayList<String> visibleUserIds = null;
	private ArrayList<String> visibleUserNames = null;
	private ArrayList<String> callUserIds = null;
	private ArrayList<String> callUserNames = null;

	/**
	 * Joined forms of the picker results, sent as visibleId and callId; they start empty, so a
	 * post without picks sends empty strings.
	 */
	private String strVisibleUserIds = "";
	private String strVisibleUserNames = "";
	private String strCallUserIds = "";
	private String strCallUserNames = "";
	private String address = "";
	/**
	 * Besides 0 and 1, setVisibleData also handles "3", which puts a 除去 label before the user
	 * names.
	 */
	private String visibleTyp = "0"; // 0-公开 1-私密

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_dynamic);
		initView();
		initData();
	}

	private void initView() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle("添加动态");
		headerLayout.showLeftBackButton();
		headerLayout.showRightTextButton(R.string.send, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDynamic();
			}
		});

		dym_sht = (EditText) findViewById(R.id.dym_sht);
		ll_locate = (RelativeLayout) findViewById(R.id.ll_locate);
		ll_visible = (RelativeLayout) findViewById(R.id.ll_visible);
		ll_call = (RelativeLayout) findViewById(R.id.ll_call);

		ll_locate.setOnClickListener(this);
		ll_visible.setOnClickListener(this);
		ll_call.setOnClickListener(this);

		text_locate = (TextView) findViewById(R.id.text_locate);
		text_visible = (TextView) findViewById(R.id.text_visible);
		text_call = (TextView) findViewById(R.id.text_call);

		// 照片列表
		expandGridView = (ExpandGridView) findViewById(R.id.grid_photos);
		photoGridAdapter = new PhotoGridAdapter();
		expandGridView.setAdapter(photoGridAdapter);

	}

	private void initData() {

	}

	private void updateDynamic() {
		String content = dym_sht.getText().toString();
		// The location is taken from the label text, so it is whatever onActivityResult last
		// displayed.
		String locate = text_locate.getText().toString();

		// This is the adapter's own list rather than a copy, so uploadImage sees it as it stands
		// when the reply arrives.
		final List<String> paths = photoGridAdapter.getPathList();

		// A post needs text or at least one photo; whitespace-only text counts as content because
		// it is not trimmed.
		if (TextUtils.isEmpty(content) && paths.size() == 0) {
			Toast.makeText(this, "请填写内容或添加照片", Toast.LENGTH_SHORT).show();
		} else {
			hideSoftInputView();
			showProgressDialog("正在发送动态....");
			RequestParams params = new RequestParams();
			params.addBodyParameter("content", content);
			params.addBodyParameter("locate", locate);
			params.addBodyParameter("visibleTyp", visibleTyp);
			params.addBodyParameter("visibleId", strVisibleUserIds);
			params.addBodyParameter("callId", strCallUserIds);

			new NetRequestUtil() {
				@Override
				public void rendView(String result) {
					closeProgressDialog();
					// A null result only closes the dialog and leaves the form open for another
					// try.
					if (result != null) {
						Log.d("result", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String success = jsonObject.optString("result", "fail");
							// pkValue from the reply is passed on as keyNo for the photo upload;
							// when it is absent, it is an empty string.
							String pkValue = jsonObject.optString("pkValue", "");
							if ("success".equals(success)) {
								uploadImage(paths, pkValue);
							} else {
								Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed reply is only logged: no toast is shown and the screen
							// stays open.
							e.printStackTrace();
						}
					}
				};
			}.post("addNewDynamic", params);
		}
	}

	private void uploadImage(List<String> paths, String keyNo) {
		// With no photos the first request already finished the job, so the screen closes at once.
		if (paths.size() == 0) {
			Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			showProgressDialog("正在上传图片...");
			RequestParams params = new RequestParams();
			params.addBodyParameter("keyNo", keyNo);
			params.addBodyParameter("tabNam", "EPPERSPLANMST");
			// Photos are attached as file0, file1 and so on in grid order, each as the file
			// PhotoUtil.reviseAndCopyBitmap returns for its path.
			for (int i = 0; i < paths.size(); i++) {
				File file = PhotoUtil.reviseAndCopyBitmap(paths.get(i));
				params.addBodyParameter("file" + i, file);
			}
			NetRequestUtil util = new NetRequestUtil() {
				@Override
				public void rendView(String result) {
					closeProgressDialog();
					// The upload reply is compared as plain text rather than parsed as JSON, and
					// only the exact string success counts.
					if (result == null) {
						Toast.makeText(mActivity, "照片上传失败", Toast.LENGTH_SHORT).show();
					} else if ("success".equals(result)) {
						// 删除缓存图片
						PhotoUtil.deleteAllFile(new File(PhotoUtil.getThumbPicPath()));
						Toast.makeText(mActivity, "操作成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, "照片上传失败", Toast.LENGTH_SHORT).show();
					}
					// The screen closes whatever the upload result, because the first request
					// already returned success.
					finish();
				}
			};
			util.postByUrl(App.ctx.getUrlPath() + "MobileFileUploadServlet", params);
		}

	}

	/**
	 * 监听Activity的返回结果
	 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers change nothing, and each request code updates only its own fields.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_CHOOSE: {
				List<String> selectedList = new ArrayList<String>();
				// The new selection is appended to earlier picks rather than replacing them.
				selectedList = data.getStringArrayListExtra("PHOTOES");
				photoGridAdapter.addPathList(selectedList);
				break;
			}
			case REQUEST_LOCATE: {
				address = data.getStringExtra("address");
				text_locate.setText(address);
				break;
			}
			case REQUEST_VISIBLE: {
				visibleUserIds = data.getStringArrayListExtra("userIds");
				visibleUserNames = data.getStringArrayListExtra("userNames");
				// visibleTyp must be set before setVisibleData, which picks the label from it.
				visibleTyp = data.getExtras().getString("visibleTyp");
				setVisibleData();
				break;
			}
			case REQUEST_CALL: {
				callUserIds = data.getStringArrayListExtra("userIds");
				callUserNames = data.getStringArrayListExtra("userNames");
				setCallData();
				break;
			}
			}
		}
	}

	private void setVisibleData() {
		// Types 0 and 1 show a fixed label and leave the joined id string as it was; the other
		// types rebuild it from the picked users.
		if ("0".endsWith(visibleTyp)) {
			text_visible.setText("公开");
		} else if ("1".endsWith(visibleTyp)) {
			text_visible.setText("私密");
		} else {
			if ("3".endsWith(visibleTyp)) {

				String except = "除去 ";
				SpannableString sb = new SpannableString(except);

				// The span only colours the prefix and removes its underline; its click handler
				// does nothing.
				sb.setSpan(new ClickableSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(mActivity.getResources().getColor(R.color.dynamic_name_text));
						ds.setUnderlineText(false);// 去掉下划线
					}

					@Override
					public void onClick(View widget) {

					}
				}, 0, except.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_visible.setText(sb);
			}
			strVisibleUserIds = "";
			strVisibleUserNames = "";
			int i = 0;
			// Ids and names share one index, so the name list must be at least as long as the id
			// list. For example, ids [7, 9] give "7,9," and then "7,9".
			for (; i < visibleUserIds.size(); i++) {
				strVisibleUserIds += visibleUserIds.get(i) + ",";
				strVisibleUserNames += visibleUserNames.get(i) + "、";
			}
			// Skipping the trim when nothing was picked avoids calling substring(0, -1) on an
			// empty string, which would throw.
			if (i != 0) {
				strVisibleUserIds = strVisibleUserIds.substring(0, strVisibleUserIds.length() - 1);
				strVisibleUserNames = strVisibleUserNames.substring(0, strVisibleUserNames.length() - 1);
			}
			// append adds to the current label, which for type 3 is the prefix set just above.
			text_visible.append(strVisibleUserNames);
		}
	}

	/**
	 * Uses the same joining as setVisibleData (ids by commas, names by 、, trailing separator cut),
	 * and the names replace the call label outright.
	 */
	private void setCallData() {
		strCallUserIds = "";
		strCallUserNames = "";
		int i = 0;
		for (; i < callUserIds.size(); i++) {
			strCallUserIds += callUserIds.get(i) + ",";
			strCallUserNames += callUserNames.get(i) + "、";
		}
		if (i != 0) {
			strCallUserIds = strCallUserIds.substring(0, strCallUserIds.length() - 1);
			strCallUserNames = strCallUserNames.substring(0, strCallUserNames.length() - 1);
		}
		text_call.setText(strCallUserNames);
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_locate:
			LocationActivity.startToSelectLocationForResult(this, REQUEST_LOCATE);
			break;
		case R.id.ll_visible:
			intent.setClass(this, DynamicVisibleChoseActivity.class);
			startActivityForResult(intent, REQUEST_VISIBLE);
			break;
		case R.id.ll_call:
			intent.setClass(this, PeopleChoseActivity.class);
			startActivityForResult(intent, REQUEST_CALL);
			break;
		}
	}

	/**
	 * Keeps the chosen paths in order and shows one cell per path, plus an add cell until the
	 * nine-photo cap is reached.
	 */
	class PhotoGridAdapter extends BaseAdapter {
		List<String> pathList = new ArrayList<String>();

		public void addPathList(List<String> pathList) {
			this.pathList.addAll(pathList);
			notifyDataSetChanged();
		}

		public List<String> getPathList() {
			return pathList;
		}

		@Override
		public int getCount() {
			// For example, 3 photos give 4 cells, the last being the add cell; 8 photos give 9
			// cells, and 9 photos also give 9 cells with no add cell.
			return pathList.size() == allowMaxPhotos ? allowMaxPhotos : pathList.size() + 1;
		}

		@Override
		public Object getItem(int pos) {
			return pathList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup viewGroup) {
			// A new cell is inflated on every call, and the passed-in view is not reused.
			ViewHolder holder = new ViewHolder();
			View view1 = getLayoutInflater().inflate(R.layout.photo_grid_item2, null);
			holder.photoImg = (ImageView) view1.findViewById(R.id.photo_item);
			holder.clearImg = (ImageView) view1.findViewById(R.id.photo_clear);
			view1.setTag(holder);

			// A cell shows a photo when the list is full or when it is not the last position; the
			// last position of a list that is not full is the add cell.
			if (pathList.size() == allowMaxPhotos || pos != pathList.size()) {
				final String uri = "file://" + pathList.get(pos);
				Utils.displayImageView(uri, holder.photoImg);
				holder.photoImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, ImageReviewActivity.class);
						intent.putExtra("URI", uri);
						mActivity.startActivity(intent);
					}
				});
				holder.clearImg.setVisibility(View.VISIBLE);
				holder.clearImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// pos is an int, so this removes by index; the grid is then refreshed, so
						// later photos shift down one cell.
						pathList.remove(pos);
						notifyDataSetChanged();
					}
				});
			} else {
				// The add cell opens the photo picker, whose result comes back under PHOTO_CHOOSE.
				holder.photoImg.setImageResource(R.drawable.emoji_add);
				holder.photoImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(AddNewDynamicActivity.this, PhotoPickActivity.class);
						// getCount() includes the add button, so this is the number of free slots
						intent.putExtra("CANCHOOSE", allowMaxPhotos + 1 - photoGridAdapter.getCount());
						startActivityForResult(intent, PHOTO_CHOOSE);
					}
				});
				holder.clearImg.setVisibility(View.GONE);
			}

			return view1;
		}
	}

	class ViewHolder {
		public TextView opTextView;
		public ImageView photoImg;
		public ImageView clearImg;
	}
}
