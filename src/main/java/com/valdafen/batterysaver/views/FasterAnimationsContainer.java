package com.valdafen.batterysaver.views;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of drawables, one after the other, as the background of a view, looping until
 * stop() is called.
 */
public class FasterAnimationsContainer {

    public interface OnAnimationFrameChangedListener {
        void onAnimationFrameChanged(int index);
    }

    public interface OnAnimationStoppedListener {
        void onAnimationStopped();
    }

    private final View view;
    private final List<Integer> frames = new ArrayList<>();
    private int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;
    private boolean running;
    private OnAnimationFrameChangedListener onAnimationFrameChangedListener;
    private OnAnimationStoppedListener onAnimationStoppedListener;

    private final Runnable showFrame = new Runnable() {
        @Override
        public void run() {
            view.setBackground(ContextCompat.getDrawable(view.getContext(), frames.get(index)));
            if (onAnimationFrameChangedListener != null) {
                onAnimationFrameChangedListener.onAnimationFrameChanged(index);
            }
            if (running) {
                index = (index + 1) % frames.size();
                handler.postDelayed(this, duration);
            }
        }
    };

    private FasterAnimationsContainer(View view) {
        this.view = view;
    }

    /**
     * A new container that plays its frames on the given view.
     */
    public static FasterAnimationsContainer getInstance(View view) {
        return new FasterAnimationsContainer(view);
    }

    /**
     * Adds one frame for each drawable id; every frame is shown for the given time in ms.
     */
    public void addAllFrames(int[] drawableIds, int duration) {
        for (int drawableId : drawableIds) {
            frames.add(drawableId);
        }
        this.duration = duration;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public void setOnAnimationFrameChangedListener(OnAnimationFrameChangedListener listener) {
        onAnimationFrameChangedListener = listener;
    }

    public void setOnAnimationStoppedListener(OnAnimationStoppedListener listener) {
        onAnimationStoppedListener = listener;
    }

    /**
     * Starts from the first frame; does nothing while already running or without frames.
     */
    public void start() {
        if (running || frames.isEmpty()) {
            return;
        }
        running = true;
        index = 0;
        handler.post(showFrame);
    }

    /**
     * Stops on the frame shown; the stopped listener is told once per run.
     */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(showFrame);
        if (onAnimationStoppedListener != null) {
            onAnimationStoppedListener.onAnimationStopped();
        }
    }
}
