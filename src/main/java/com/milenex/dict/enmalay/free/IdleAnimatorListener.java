/*
 * Overrides no callback, so installing it ends the favorite button's animation chain.
 */
package com.milenex.dict.enmalay.free;

import android.animation.AnimatorListenerAdapter;

class IdleAnimatorListener extends AnimatorListenerAdapter {
	final FavoriteIconAnimator parent;

	IdleAnimatorListener(FavoriteIconAnimator parent) {
		this.parent = parent;
	}
}
