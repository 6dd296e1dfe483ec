/*
 * Fills a photo grid in which position 0 is a camera tile and each later position n shows image
 * n-1 of the loaded list. Thumbnails come from one shared Glide request builder, cloned for each
 * cell and keyed by a MediaStore signature. Selection is stored in each MediaStoreData's
 * isSelected flag, toggled on tap up to maxCount. getSelectedMedium rebuilds the selected list by
 * scanning every item. Taps are reported to the owner through the two listener interfaces.
 */
package net.telvonix.ycfd.ui.photo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.signature.MediaStoreSignature;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

public class MediaPickAdapter extends BaseAdapter {

	private List<MediaStoreData> datas;
	private int maxCount = 0;

	/**
	 * Base request: center-cropped, showing a thumbnail at one tenth of the size first. It is
	 * cloned per cell so that setting the signature and the load does not change the shared
	 * builder.
	 */
	private final DrawableRequestBuilder<String> requestBuilder;
	/**
	 * Read once at construction and used to size every cell's height.
	 */
	private final int screenWidth;

	private IOnPhotoClick iOnPhotoClick;
	private ICaptureClick iCaptureClick;

	public MediaPickAdapter(final Context context,
			final RequestManager requestManager) {
		this.requestBuilder = requestManager.fromString().centerCrop()
				.thumbnail(0.1f);
		this.screenWidth = getScreenWidth(context);
	}

	public void setData(List<MediaStoreData> datas) {
		// Null or empty input is ignored and keeps the previous list; if none was ever set, only
		// the camera tile shows.
		if (datas != null && datas.size() > 0) {
			this.datas = datas;
			notifyDataSetChanged();
		}
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setiOnPhotoClick(IOnPhotoClick iOnPhotoClick) {
		this.iOnPhotoClick = iOnPhotoClick;
	}

	public void setiCaptureClick(ICaptureClick iCaptureClick) {
		this.iCaptureClick = iCaptureClick;
	}

	@Override
	public int getCount() {
		// One extra slot for the camera tile: 12 images give 13 cells, and a null list gives the
		// camera tile alone.
		return datas == null ? 1 : datas.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Shifted down by one to skip the camera tile at position 0.
		return datas == null || datas.size() == 0 ? null : datas
				.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Context context = parent.getContext();
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.media_item_layout, parent, false);
			viewHolder.dotImg = (ImageView) view
					.findViewById(R.id.media_dot);
			viewHolder.thumbImg = (ImageView) view
					.findViewById(R.id.media_thumb);
			viewHolder.takeLayout = (LinearLayout) view
					.findViewById(R.id.photo_take);
			viewHolder.mediaLayout = (FrameLayout) view
					.findViewById(R.id.media_layout);
			// The holder is stored under the R.id.glide_tag key and read back from the same key
			// when the view is recycled.
			view.setTag(R.id.glide_tag, viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag(R.id.glide_tag);
		}

		// Set on every bind; a 1080-pixel-wide screen gives 1080 / 3 - 10 = 350 pixels.
		view.getLayoutParams().height = screenWidth / 3 - 10;
		// Position 0 is the camera tile, so it has no image load, dot or selection handling.
		if (position != 0) {
			final MediaStoreData item = datas.get(position - 1);

			// The cached thumbnail is reused only while the mime type, modification date and
			// orientation all match.
			final MediaStoreSignature signature = new MediaStoreSignature(
					item.mimeType, item.dateModified, item.orientation);
			requestBuilder.clone().signature(signature).dontAnimate()
					.load("file://" + item.path).into(viewHolder.thumbImg);

			viewHolder.mediaLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only new selections are refused at the limit; deselecting always works. With
					// maxCount 3 and three photos selected, tapping a fourth shows the toast,
					// while tapping a selected one clears it.
					if (item.isSelected == false
							&& getSelectedMedium().size() >= maxCount) {
						Toast.makeText(context.getApplicationContext(),
								"最多只能选择" + maxCount + "张照片",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The flag lives on the data item, so it survives view recycling, and
					// getSelectedMedium reads it.
					item.isSelected = !item.isSelected;
					viewHolder.dotImg
							.setImageResource(item.isSelected ? R.drawable.ena
									: R.drawable.enb);
					if (iOnPhotoClick != null)
						iOnPhotoClick.onPhotoClick();
				}
			});

			// Set on every bind so a recycled cell shows this item's state and not the previous
			// one's.
			viewHolder.dotImg
					.setImageResource(item.isSelected ? R.drawable.ena
							: R.drawable.enb);
		}

		// Every cell layout holds both tiles, and visibility picks one, so any recycled cell can
		// serve position 0 or an image.
		viewHolder.takeLayout.setVisibility(position == 0 ? View.VISIBLE
				: View.GONE);
		viewHolder.mediaLayout.setVisibility(position != 0 ? View.VISIBLE
				: View.GONE);

		// Attached on every bind, but the tile is visible only at position 0.
		viewHolder.takeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (iCaptureClick != null)
					iCaptureClick.onCapture();
			}
		});

		return view;
	}

	@TargetApi(13)
	private static int getScreenWidth(Context context) {
		final int width;
		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();

		// API 13 and later read the size through getSize; older versions use getWidth.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {

			Point point = new Point();
			display.getSize(point);
			width = point.x;
		} else {

			width = display.getWidth();
		}

		return width;
	}

	/**
	 * Returns a new list on each call, in the same order as datas; it is empty when no data was
	 * loaded.
	 */
	public ArrayList<MediaStoreData> getSelectedMedium() {
		ArrayList<MediaStoreData> selectedDatas = new ArrayList<MediaStoreData>();
		if (datas == null)
			return selectedDatas;
		for (MediaStoreData data : datas) {
			if (data.isSelected)
				selectedDatas.add(data);
		}

		return selectedDatas;
	}

	static class ViewHolder {
		ImageView thumbImg;
		ImageView dotImg;
		FrameLayout mediaLayout;
		LinearLayout takeLayout;
	}

	public interface IOnPhotoClick {
		void onPhotoClick();
	}

	public interface ICaptureClick {
		void onCapture();
	}

}
