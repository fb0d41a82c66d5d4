/*
 * An ImageView that shows the first frame of a frame animation at once, then decodes the whole
 * animation off the UI thread and swaps it in. loadFrames sets the first frame's resource and
 * queues a FrameLoadTask on this view's own executor. The task's doInBackground builds a
 * ResourceAnimationDrawable. Its onPostExecute, on the UI thread, installs and starts the drawable
 * only while the attached flag says the view is in a window; the window attach and detach
 * callbacks keep that flag current. clearDrawable stops a running animation before removing it.
 */
package com.dortavo.dortavo.base.drawable;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OAAnimationDrawableImageView extends ImageView {

    /**
     * Read by FrameLoadTask when decoding ends. If the view has left the window by then, the
     * decoded animation is dropped and the first-frame image stays.
     */
    private boolean attached;
    /**
     * One worker per view, so successive loadFrames calls decode in order and the drawable from
     * the last call is the one left showing. The worker ends once idle for a second, so a discarded
     * view leaves no thread behind.
     */
    private ExecutorService executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public OAAnimationDrawableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void clearDrawable() {
        // When no drawable is set this does nothing. Otherwise an AnimationDrawable is stopped
        // first, so its frame scheduling ends before it is detached from the view.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            setImageDrawable(null);
        }
    }

    public OAAnimationDrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OAAnimationDrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OAAnimationDrawableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The frames list must not be empty: get(0) throws IndexOutOfBoundsException on an empty list.
     * The first frame shows as a static image until decoding finishes. The task keeps the same
     * list object and reads it on the worker thread.
     */
    public void loadFrames(ResourceAnimationDrawable.Quality quality, ArrayList<ResourceAnimationDrawable.Frame> frames, boolean oneShot) {
        setImageResource(frames.get(0).getResId());
        new FrameLoadTask(this, quality, frames, oneShot).executeOnExecutor(executor);
    }

    /**
     * Static, so it holds the view only through its own field. That field is cleared once the
     * result is delivered.
     */
    private static class FrameLoadTask extends AsyncTask<Void, Void, ResourceAnimationDrawable> {

        private Resources resources;
        private OAAnimationDrawableImageView view;
        private ResourceAnimationDrawable.Quality quality;
        private ArrayList<ResourceAnimationDrawable.Frame> frames;
        private boolean oneShot;

        public FrameLoadTask(OAAnimationDrawableImageView view, ResourceAnimationDrawable.Quality quality, ArrayList<ResourceAnimationDrawable.Frame> frames, boolean oneShot) {
            this.view = view;
            // Captured here on the UI thread so the background step needs only Resources, not the
            // view.
            this.resources = view.getResources();
            this.quality = quality;
            this.frames = frames;
            this.oneShot = oneShot;
        }

        @Override
        protected ResourceAnimationDrawable doInBackground(Void... params) {
            ResourceAnimationDrawable drawable = new ResourceAnimationDrawable(resources, quality, frames);
            drawable.setOneShot(oneShot);
            return drawable;
        }

        @Override
        protected void onPostExecute(ResourceAnimationDrawable drawable) {
            // A detached view never receives the drawable, and nothing starts it.
            if (view.attached) {
                view.setImageDrawable(drawable);
                drawable.start();
            }
            // Clears the references so a finished task keeps neither the view nor the frame list
            // reachable.
            view = null;
            resources = null;
            frames = null;
            quality = null;
        }
    }

}
