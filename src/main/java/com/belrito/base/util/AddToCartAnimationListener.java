/*
 * Animator listener that swaps a button for its animation. At the start the button becomes
 * INVISIBLE, which keeps its space so the layout does not jump. At the end the animation becomes
 * GONE and the button returns.
 */
package com.belrito.base.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/** Shows the animation in place of the button while it plays. */
public class AddToCartAnimationListener extends AnimatorListenerAdapter {
    private final View button;
    private final LottieAnimationView animation;

    public AddToCartAnimationListener(View button, LottieAnimationView animation) {
        this.button = button;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        animation.setVisibility(View.VISIBLE);
        button.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        button.setVisibility(View.VISIBLE);
        animation.setVisibility(View.GONE);
    }
}
