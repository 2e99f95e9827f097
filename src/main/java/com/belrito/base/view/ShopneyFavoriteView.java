/*
 * setFavorite jumps the animation straight to its end or start frame without playing it, so
 * restoring a saved state shows no motion.
 */
package com.belrito.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/** The favourite heart: the animation's last frame is the filled state, its first the empty one. */
public class ShopneyFavoriteView extends LottieAnimationView {
    public ShopneyFavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFavorite(boolean favorite) {
        setProgress(favorite ? 1f : 0f);
    }
}
