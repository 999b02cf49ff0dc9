package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the like-button library's SparkButton (com.varunest sparkbutton is not served here): an image view
 * that a tap toggles between its inactive and active state, showing that state's image (once one is set) and
 * telling the listener onEvent, onEventAnimationStart and onEventAnimationEnd in that order, without animating.
 */
public class SparkButton extends AppCompatImageView {
    private SparkEventListener listener;
    private int activeImage;
    private int inactiveImage;
    private boolean checked;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            checked = !checked;
            showImage();
            if (listener == null) return;
            listener.onEvent(this, checked);
            listener.onEventAnimationStart(this, checked);
            listener.onEventAnimationEnd(this, checked);
        });
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    public void setActiveImage(int resId) {
        activeImage = resId;
        showImage();
    }

    public void setInactiveImage(int resId) {
        inactiveImage = resId;
        showImage();
    }

    private void showImage() {
        int image = checked ? activeImage : inactiveImage;
        if (image != 0) setImageResource(image);
    }
}
