package com.brivano.view.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the "+1" shown after a like: once the fade-in is over, the text is hidden again.
 */
class LikeAnimListener extends AnimatorListenerAdapter {

    final PagePlayer page;

    LikeAnimListener(PagePlayer page) {
        this.page = page;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE rather than INVISIBLE, so the text takes no room. onAnimationEnd is also called
        // after a cancel.
        page.tv_like_plus_un.setVisibility(View.GONE);
    }
}
