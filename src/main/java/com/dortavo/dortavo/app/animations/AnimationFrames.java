/*
 * Builds the ordered frame lists that ResourceAnimationDrawable plays, pairing each numbered
 * drawable with a display duration. Every method follows the same path: it reads a default and a
 * paused duration from integer resources through App.getContext(), appends one Frame per drawable
 * in ascending number order, and returns the list. No state is kept between calls, so each call
 * repeats the lookups and allocates new Frame objects in a new list. Every sequence gives exactly
 * one frame the paused duration and all other frames the default. The three currency-rates
 * sequences are consecutive slices of one numbered run, and each boundary drawable ends one list
 * and starts the next.
 */
package com.dortavo.dortavo.app.animations;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.base.drawable.ResourceAnimationDrawable;

import java.util.ArrayList;

/**
 * Builds the frame lists for the resource-based animations.
 */
public class AnimationFrames {

    /**
     * Returns the currency-rates intro: drawables layer_1 through layer_13, 13 frames. Frame 10
     * gets the paused duration and the rest get the default. The last drawable, layer_13, is also
     * the first frame of currencyRatesLoopFrames, so playing intro then loop continues the
     * numbering without a gap.
     */
    public static ArrayList<ResourceAnimationDrawable.Frame> currencyRatesIntroFrames()
    {
        // A new list is built on every call, so a caller can reorder or trim its copy without
        // affecting any other caller or any later call.
        ArrayList<ResourceAnimationDrawable.Frame> frames = new ArrayList<>();
        // Resources.getInteger throws Resources.NotFoundException if the integer is not defined
        // for the current configuration. The lookup is repeated on each call instead of cached, so
        // a value that differs per configuration is read again the next time a list is built.
        int animListDefaultDuration = App.getContext().getResources().getInteger(R.integer.animation_list_default_frame_duration);
        // Read even though only one frame uses it, because every sequence here holds on exactly
        // one frame. Here that frame is layer_10.
        int animListPausedDuration = App.getContext().getResources().getInteger(R.integer.animation_list_paused_frame_duration);

        // The constructor takes the drawable resource id first and the duration second. List order
        // is frame order: index 0 holds layer_1 and index 12 holds layer_13. R.drawable fields are
        // generated from the resource files, so renaming or deleting one of these drawables breaks
        // compilation here rather than failing at run time.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_1,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_2,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_3,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_4,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_5,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_6,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_7,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_8,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_9,animListDefaultDuration));
        // The only frame in the intro that uses the paused duration, at index 9. The intro's total
        // time is therefore 12 × default + 1 × paused. Changing which line passes
        // animListPausedDuration moves the hold to a different picture without changing the length
        // of the list.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_10,animListPausedDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_11,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_12,animListDefaultDuration));
        // layer_13 is the shared boundary with the loop sequence. If the intro is extended or
        // shortened, the first drawable in currencyRatesLoopFrames has to move with it to keep the
        // sequences continuous.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_13,animListDefaultDuration));

        // The caller owns the returned list. Nothing in this class keeps a reference to it.
        return frames;
    }

    /**
     * Returns the currency-rates loop: drawables layer_13 through layer_24, 12 frames. It starts
     * on the drawable the intro ended on and ends on the drawable the outro starts with. Its
     * single paused frame is layer_21, so one pass lasts 11 × default + 1 × paused.
     */
    public static ArrayList<ResourceAnimationDrawable.Frame> currencyRatesLoopFrames()
    {
        // Built fresh in the same way as the intro list. Repeated calls, for example one per loop
        // pass, each allocate a new list and new Frame objects.
        ArrayList<ResourceAnimationDrawable.Frame> frames = new ArrayList<>();
        // Both durations are looked up again here rather than shared with the intro, so the two
        // lists always reflect the resource values that were current when each was built.
        int animListDefaultDuration = App.getContext().getResources().getInteger(R.integer.animation_list_default_frame_duration);
        int animListPausedDuration = App.getContext().getResources().getInteger(R.integer.animation_list_paused_frame_duration);

        // Starts on layer_13, the same drawable the intro ends on. When the two lists are played
        // back to back, that picture is shown in two consecutive frames, at the default duration
        // each time.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_13,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_14,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_15,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_16,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_17,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_18,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_19,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_20,animListDefaultDuration));
        // The held frame of the loop, at index 8 of 12. It sits in the middle of the pass rather
        // than at either end, so the boundary frames layer_13 and layer_24 always run at the
        // default duration.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_21,animListPausedDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_22,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_23,animListDefaultDuration));
        // layer_24 closes the loop and is also the first frame of currencyRatesOutroFrames, which
        // lets the outro pick up from the loop's final picture.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_24,animListDefaultDuration));

        // Returns 12 frames: 11 at the default duration and one at the paused duration.
        return frames;
    }

    /**
     * Returns the locate-zip sequence: drawables locate_zip_layer_1 through locate_zip_layer_29,
     * 29 frames. Unlike the currency-rates lists, its paused frame is the very last one, so the
     * whole run plays at the default duration and then holds on the final picture. Total time is
     * 28 × default + 1 × paused.
     */
    public static ArrayList<ResourceAnimationDrawable.Frame> locateZipFrames()
    {
        // A new list on each call, the same as the other builders. The locate_zip drawables are
        // not shared with any other sequence in this class.
        ArrayList<ResourceAnimationDrawable.Frame> frames = new ArrayList<>();
        // Fails with Resources.NotFoundException in the same way as the other builders if the
        // duration integer is missing.
        int animListDefaultDuration = App.getContext().getResources().getInteger(R.integer.animation_list_default_frame_duration);
        int animListPausedDuration = App.getContext().getResources().getInteger(R.integer.animation_list_paused_frame_duration);

        // Frames are added in strictly ascending drawable number, so list index i holds
        // locate_zip_layer_(i+1). For example, index 28 holds layer_29.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_1,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_2,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_3,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_4,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_5,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_6,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_7,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_8,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_9,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_10,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_11,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_12,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_13,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_14,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_15,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_16,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_17,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_18,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_19,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_20,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_21,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_22,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_23,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_24,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_25,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_26,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_27,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_28,animListDefaultDuration));
        // The final frame, at index 28, gets the paused duration. Moving the hold elsewhere means
        // giving this line the default duration and passing animListPausedDuration to the chosen
        // frame instead.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.locate_zip_layer_29,animListPausedDuration));

        // Returns 29 frames.
        return frames;
    }

    /**
     * Returns the currency-rates outro: drawables layer_24 through layer_36, 13 frames. It begins
     * on the drawable the loop ends with and has one paused frame, layer_32, so its total time is
     * 12 × default + 1 × paused, the same length as the intro.
     */
    public static ArrayList<ResourceAnimationDrawable.Frame> currencyRatesOutroFrames()
    {
        // Built independently of the loop list. Nothing here checks that the loop was played
        // first; the shared layer_24 only makes the sequences line up when they are used in that
        // order.
        ArrayList<ResourceAnimationDrawable.Frame> frames = new ArrayList<>();
        // Looked up per call like the other builders, so the intro, loop and outro can each read
        // different values if resources change between calls.
        int animListDefaultDuration = App.getContext().getResources().getInteger(R.integer.animation_list_default_frame_duration);
        int animListPausedDuration = App.getContext().getResources().getInteger(R.integer.animation_list_paused_frame_duration);

        // Repeats layer_24, the last frame of the loop, so a change to the loop's final drawable
        // should be mirrored here.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_24,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_25,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_26,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_27,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_28,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_29,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_30,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_31,animListDefaultDuration));
        // The held frame of the outro, at index 8. It is the same position as in the loop, but one
        // later than in the intro, which holds at index 9.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_32,animListPausedDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_33,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_34,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_35,animListDefaultDuration));
        // layer_36 is the last drawable in the currency-rates run. No other list in this class
        // starts with it.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.currency_rates_layer_36,animListDefaultDuration));

        // Returns 13 frames, ending on a frame with the default duration.
        return frames;
    }

    /**
     * Returns the track-deliveries sequence: drawables track_deliveries_layer_1 through
     * track_deliveries_layer_65, 65 frames. The hold comes early, on frame 11, and the remaining
     * 54 frames run at the default duration. Total time is 64 × default + 1 × paused.
     */
    public static ArrayList<ResourceAnimationDrawable.Frame> trackDeliveriesFrames()
    {
        // A new list on each call. With 65 entries, callers that need the sequence repeatedly can
        // keep the returned list instead of rebuilding it, since nothing here depends on per-call
        // state other than the two resource lookups.
        ArrayList<ResourceAnimationDrawable.Frame> frames = new ArrayList<>();
        // Fails with Resources.NotFoundException like the other builders if either integer
        // resource is absent.
        int animListDefaultDuration = App.getContext().getResources().getInteger(R.integer.animation_list_default_frame_duration);
        int animListPausedDuration = App.getContext().getResources().getInteger(R.integer.animation_list_paused_frame_duration);

        // Index i holds track_deliveries_layer_(i+1). For example, index 10 holds layer_11, the
        // paused frame.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_1,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_2,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_3,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_4,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_5,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_6,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_7,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_8,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_9,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_10,animListDefaultDuration));
        // The only frame here that uses the paused duration, at index 10. Ten default-duration
        // frames come before it and fifty-four come after it.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_11,animListPausedDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_12,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_13,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_14,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_15,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_16,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_17,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_18,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_19,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_20,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_21,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_22,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_23,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_24,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_25,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_26,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_27,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_28,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_29,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_30,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_31,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_32,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_33,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_34,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_35,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_36,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_37,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_38,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_39,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_40,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_41,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_42,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_43,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_44,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_45,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_46,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_47,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_48,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_49,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_50,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_51,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_52,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_53,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_54,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_55,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_56,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_57,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_58,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_59,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_60,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_61,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_62,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_63,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_64,animListDefaultDuration));
        // The final frame uses the default duration, so unlike locateZipFrames this sequence does
        // not hold on its last picture.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.track_deliveries_layer_65,animListDefaultDuration));

        // Returns 65 frames.
        return frames;
    }

    /**
     * Returns the main sequence: drawables layer_1 through layer_99, 99 frames, the longest list
     * in this class. Only the last frame is held, so the structure matches locateZipFrames: 98 ×
     * default + 1 × paused. These drawables have no prefix, which keeps them separate from the
     * currency_rates_layer, locate_zip_layer and track_deliveries_layer sets.
     */
    public static ArrayList<ResourceAnimationDrawable.Frame> mainLayerFrames()
    {
        // A new list with 99 new Frame objects is allocated on every call.
        ArrayList<ResourceAnimationDrawable.Frame> frames = new ArrayList<>();
        // The same two integer resources drive every sequence here, so changing either value
        // changes the timing of all six lists at once.
        int animListDefaultDuration = App.getContext().getResources().getInteger(R.integer.animation_list_default_frame_duration);
        int animListPausedDuration = App.getContext().getResources().getInteger(R.integer.animation_list_paused_frame_duration);

        // Index i holds layer_(i+1). Inserting a drawable in the middle means renumbering every
        // later line, because the order of the add calls alone defines the frame order.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_1,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_2,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_3,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_4,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_5,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_6,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_7,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_8,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_9,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_10,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_11,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_12,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_13,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_14,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_15,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_16,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_17,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_18,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_19,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_20,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_21,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_22,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_23,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_24,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_25,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_26,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_27,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_28,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_29,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_30,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_31,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_32,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_33,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_34,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_35,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_36,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_37,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_38,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_39,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_40,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_41,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_42,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_43,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_44,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_45,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_46,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_47,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_48,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_49,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_50,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_51,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_52,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_53,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_54,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_55,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_56,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_57,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_58,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_59,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_60,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_61,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_62,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_63,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_64,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_65,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_66,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_67,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_68,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_69,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_70,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_71,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_72,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_73,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_74,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_75,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_76,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_77,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_78,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_79,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_80,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_81,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_82,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_83,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_84,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_85,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_86,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_87,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_88,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_89,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_90,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_91,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_92,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_93,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_94,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_95,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_96,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_97,animListDefaultDuration));
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_98,animListDefaultDuration));
        // The closing frame, at index 98, is the only one held for the paused duration.
        frames.add(new ResourceAnimationDrawable.Frame(R.drawable.layer_99,animListPausedDuration));

        // Returns 99 frames: 98 at the default duration and one at the paused duration.
        return frames;
    }
}
