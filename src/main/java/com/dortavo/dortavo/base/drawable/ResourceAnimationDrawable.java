/*
 * Builds an AnimationDrawable from drawable resources by decoding each frame to a bitmap, in list
 * order, on the calling thread, and adding it with its duration. Quality picks the bitmap config,
 * and Frame pairs a resource id with a display time.
 */
package com.dortavo.dortavo.base.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.util.ArrayList;

public class ResourceAnimationDrawable extends AnimationDrawable {

    public ResourceAnimationDrawable(Resources res, Quality quality, ArrayList<Frame> frames) {
        // Frames are decoded as ARGB_4444 unless high quality is requested or the device is one of the listed models
        boolean fullQuality = quality == Quality.HIGH || Build.MODEL.equals("Nexus 5X") || Build.MODEL.equals("Nexus 6P");
        // Each frame gets fresh decode options. When full quality is off, each frame is decoded as
        // ARGB_4444; when it is on, the decoder's default config is used.
        for (Frame frame : frames) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (!fullQuality) {
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(res, frame.resId, options);
            // The duration goes to AnimationDrawable.addFrame, which takes milliseconds.
            this.addFrame(new BitmapDrawable(res, bitmap), frame.duration);
        }
    }

    public enum Quality {
        HIGH, LOW
    }

    /**
     * Immutable pair. The duration has no getter and is read only by the enclosing class.
     */
    public static class Frame {
        private int resId;
        private int duration;

        public Frame(int resId, int duration) {
            this.resId = resId;
            this.duration = duration;
        }

        public int getResId() {
            return resId;
        }
    }

}
