package com.varunest.sparkbutton;

import android.widget.ImageView;

/** Stand-in for the like-button library's event listener (com.varunest sparkbutton is not served here). */
public interface SparkEventListener {
    void onEvent(ImageView button, boolean buttonState);

    void onEventAnimationEnd(ImageView button, boolean buttonState);

    void onEventAnimationStart(ImageView button, boolean buttonState);
}
