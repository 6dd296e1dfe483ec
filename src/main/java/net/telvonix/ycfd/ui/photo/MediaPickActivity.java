/*
 * Lets the user pick photos from the device image store, or take a new one with the camera, and
 * returns the chosen file paths to the caller. The selection limit comes from the "maxCount" extra
 * and is handed to MediaPickAdapter. A loader fills the adapter with image records, and datas is
 * re-read from the adapter after loading and after each tap. The header's confirm button and a
 * finished camera capture both call passResult, which returns the paths in the "medium" extra and
 * finishes.
 */
package net.telvonix.ycfd.ui.photo;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.PhotoUtil;

/**
 * Description: 选择照片界面
 */
public class MediaPickActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<List<MediaStoreData>> {
	private HeaderLayout headerLayout;
	private GridView photoGridView;
	/**
	 * Media whose paths passResult returns. It is replaced by a fresh list from the adapter,
	 * except after a camera capture, when it is cleared and refilled with the new photo.
	 */
	protected ArrayList<MediaStoreData> datas = new ArrayList<MediaStoreData>();
	/**
	 * Record for the photo being taken, built before the camera starts so onActivityResult and
	 * notifyImagesRefresh can use its path.
	 */
	private MediaStoreData media;

	private MediaPickAdapter mediaAdapter;

	/**
	 * Defaults to 0 when the extra is missing; with 0, every tap on an unselected photo hits the
	 * adapter's limit check.
	 */
	private int maxCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_pick_activity);
		maxCount = getIntent().getIntExtra("maxCount", 0);
		initView();
		// Loader id 0; its callbacks create a MediaStoreDataLoader for images and pass the result
		// to onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
	}

	private void initView() {

		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle("选择照片");
		headerLayout.showLeftBackButton();
		headerLayout.showRightTextButton(R.string.common_sure,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						passResult();
					}
				});

		photoGridView = (GridView) findViewById(R.id.local_photo_grid);
		mediaAdapter = new MediaPickAdapter(this, Glide.with(this));
		mediaAdapter.setMaxCount(maxCount);
		photoGridView.setAdapter(mediaAdapter);
		initListener();
	}

	/**
	 * 监听事件
	 */
	private void initListener() {
		mediaAdapter.setiCaptureClick(new MediaPickAdapter.ICaptureClick() {
			@Override
			public void onCapture() {
				takePhoto();
			}
		});

		mediaAdapter.setiOnPhotoClick(new MediaPickAdapter.IOnPhotoClick() {
			@Override
			public void onPhotoClick() {
				// Re-reads the selection after every toggle so passResult sees the current picks.
				datas = mediaAdapter.getSelectedMedium();
			}
		});
	}

	private void takePhoto() {
		try {

			// The camera writes its image to this path through EXTRA_OUTPUT, and the same path is
			// returned to the caller.
			String oldPath = PhotoUtil.getUserPicPath()
					+ PhotoUtil.getPhotoFileName();
			final File newFile = new File(oldPath);

			// Only the path and mime type are set; the id, dates and orientation are zero.
			media = new MediaStoreData(0L, oldPath, "image/jpeg", 0L, 0L, 0,
					MediaStoreData.Type.IMAGE);

			final Intent cameraIntent = new Intent(
					"android.media.action.IMAGE_CAPTURE");

			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(newFile));

			// Request code 0x01 is the one onActivityResult checks.
			startActivityForResult(cameraIntent, 0x01);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 0x01) {
				if (media != null) {
					// A capture replaces any selection made in the grid, so only the new photo is
					// returned.
					datas.clear();
					datas.add(media);
					// Broadcasts a media scan of the new file so it shows up in the image store.
					notifyImagesRefresh();
					passResult();
				}
			}
		}
	}

	private void notifyImagesRefresh() {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(media.path)));
		sendBroadcast(mediaScanIntent);
	}

	protected void passResult() {
		Intent intent = new Intent();
		// The cast holds because getMediumPaths builds an ArrayList.
		intent.putStringArrayListExtra("medium",
				(ArrayList<String>) getMediumPaths());
		setResult(RESULT_OK, intent);

		finish();
	}

	private List<String> getMediumPaths() {
		List<String> results = new ArrayList<String>();
		for (MediaStoreData messageMedia : datas) {
			results.add(messageMedia.path);
		}
		return results;
	}

	@Override
	public Loader<List<MediaStoreData>> onCreateLoader(int id, Bundle args) {
		return new MediaStoreDataLoader(this,
				MediaStoreDataLoader.LOADERTYP.IMAGE);
	}

	@Override
	public void onLoadFinished(Loader<List<MediaStoreData>> loader,
			List<MediaStoreData> data) {
		mediaAdapter.setData(data);
		// Picks up any items already flagged as selected in the loaded data.
		datas = mediaAdapter.getSelectedMedium();
	}

	@Override
	public void onLoaderReset(Loader<List<MediaStoreData>> loader) {
		System.out.println("loader reset");
	}
}
