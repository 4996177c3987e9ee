/*
 * Remplaçant de io.codetail.animation.SupportAnimator (bibliothèque CircularReveal, API 1.x).
 * Seuls les membres appelés par l'application ; ViewAnimationUtils en donne une version
 * qui s'appuie sur l'animateur du framework Android.
 */
package io.codetail.animation;

import android.view.animation.Interpolator;

public abstract class SupportAnimator {

	public abstract void addListener(AnimatorListener listener);

	public abstract void setInterpolator(Interpolator value);

	public abstract void setDuration(int duration);

	public abstract void start();

	public interface AnimatorListener {
		void onAnimationStart();

		void onAnimationEnd();

		void onAnimationCancel();

		void onAnimationRepeat();
	}
}
