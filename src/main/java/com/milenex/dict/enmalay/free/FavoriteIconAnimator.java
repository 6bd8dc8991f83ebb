/*
 * Runs when the favorite button's scale-up ends: swaps the icon to show the toggled state, using
 * the light or normal drawables by theme, then scales the button back to 1.0 over 150 ms.
 */
package com.milenex.dict.enmalay.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FavoriteIconAnimator extends AnimatorListenerAdapter {
	final SearchHeader header;

	FavoriteIconAnimator(SearchHeader header) {
		this.header = header;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// favorited holds the state before the toggle, so the icon shows the new state
		if (header.favorited.equals(true)) {
			header.favoriteButton.setImageResource(header.activity.theme.lightIcons
					? R.drawable.icon_fav_lt_off : R.drawable.icon_fav_off);
		} else {
			header.favoriteButton.setImageResource(header.activity.theme.lightIcons
					? R.drawable.icon_fav_lt_on : R.drawable.icon_fav_on);
		}

		// The view's ViewPropertyAnimator keeps its listener across animations. Replacing it with
		// IdleAnimatorListener stops the end of this shrink from calling onAnimationEnd again and
		// looping.
		header.favoriteButton.animate()
				.scaleY(1.0f)
				.scaleX(1.0f)
				.setDuration(150)
				.setListener(new IdleAnimatorListener(this));
	}
}
