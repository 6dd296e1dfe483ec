/*
 * Shows one image full size in a gesture image view, with a progress bar while Glide loads it. The
 * path is passed as an argument through newInstance and read back in initData. onUserFirstVisible
 * starts the load, and onUserVisible loads again only while isFinish shows no successful load.
 * Tapping the image finishes the host activity.
 */
package net.telvonix.ycfd.ui.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.photoselector.polites.GestureImageView;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseLzFragment;

/**
 * Description: 大图显示
 */
public class PhotoViewFragment extends BaseLzFragment {
    /**
     * Argument key shared by newInstance and initData.
     */
    private static final String PHOTO_PATH = "photo";
    /**
     * True only after a successful load; a failure sets it back to false, so the next
     * onUserVisible retries.
     */
    private boolean isFinish;
    private GestureImageView photoView;
    private ProgressBar progressBar;
    /**
     * Stays empty if the fragment has no arguments.
     */
    private String path = "";

    public static PhotoViewFragment newInstance(String path) {
        PhotoViewFragment photoViewFragment = new PhotoViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PHOTO_PATH, path);
        photoViewFragment.setArguments(bundle);
        return photoViewFragment;
    }

    @Override
    protected void onUserFirstVisible() {
        progressBar.setVisibility(View.VISIBLE);
        // fitCenter scales the whole image to fit inside the view without cropping.
        Glide.with(getActivity())
                .fromString()
                .fitCenter()
                .clone()
                .load(path)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        isFinish = false;
                        progressBar.setVisibility(View.GONE);
                        // Returning false leaves Glide to run its normal failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        isFinish = true;
                        progressBar.setVisibility(View.GONE);
                        // The drawable is also set here; returning false lets Glide's target set
                        // it too.
                        photoView.setImageDrawable(glideDrawable);
                        return false;
                    }
                })
                .into(photoView);

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_photo_viewer;
    }

    @Override
    protected void initViewAndEvents(View rootView) {
        photoView = (GestureImageView) rootView.findViewById(R.id.photo_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.load_progress);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            path = arguments.getString(PHOTO_PATH);
        }
    }

    @Override
    protected void onUserVisible() {
        // Retries only until one load has succeeded.
        if (!isFinish)
            onUserFirstVisible();
    }
}
