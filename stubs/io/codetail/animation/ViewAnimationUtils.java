/*
 * Remplaçant de io.codetail.animation.ViewAnimationUtils (bibliothèque CircularReveal, API 1.x).
 * Le dévoilement circulaire est fait par android.view.ViewAnimationUtils du framework,
 * dont l'Animator est enveloppé dans un SupportAnimator.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

public class ViewAnimationUtils {

	public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
		// Always goes through the framework reveal, which exists only from API 21; the library
		// also supports older versions through its own reveal layouts.
		return new FrameworkAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
	}

	private static class FrameworkAnimator extends SupportAnimator {

		private final Animator mAnimator;

		FrameworkAnimator(Animator animator) {
			mAnimator = animator;
		}

		@Override
		public void addListener(final AnimatorListener listener) {
			mAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					listener.onAnimationStart();
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					listener.onAnimationEnd();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					listener.onAnimationCancel();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					listener.onAnimationRepeat();
				}
			});
		}

		@Override
		public void setInterpolator(Interpolator value) {
			mAnimator.setInterpolator(value);
		}

		@Override
		public void setDuration(int duration) {
			mAnimator.setDuration(duration);
		}

		@Override
		public void start() {
			mAnimator.start();
		}
	}
}
