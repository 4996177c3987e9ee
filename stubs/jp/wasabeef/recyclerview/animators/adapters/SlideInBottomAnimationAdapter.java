/*
 * Remplaçant de jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter
 * (bibliothèque recyclerview-animators). Enveloppe un autre adaptateur, lui délègue tout, et fait
 * glisser depuis le bas chaque élément la première fois qu'il est affiché.
 */
package jp.wasabeef.recyclerview.animators.adapters;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SlideInBottomAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int DURATION = 300;

	private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
	private int mLastPosition = -1;

	public SlideInBottomAnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
		mAdapter = adapter;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return mAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		mAdapter.onBindViewHolder(holder, position);
		// comme la bibliothèque : seuls les éléments pas encore affichés glissent
		if (position > mLastPosition) {
			View v = holder.itemView;
			ObjectAnimator.ofFloat(v, "translationY", v.getResources().getDisplayMetrics().heightPixels / 4f, 0)
					.setDuration(DURATION).start();
			mLastPosition = position;
		}
	}

	@Override
	public int getItemCount() {
		return mAdapter.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	// l'observateur de la RecyclerView écoute aussi l'adaptateur enveloppé,
	// ainsi un notify sur l'un ou l'autre rafraîchit la liste
	@Override
	public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.registerAdapterDataObserver(observer);
		mAdapter.registerAdapterDataObserver(observer);
	}

	@Override
	public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.unregisterAdapterDataObserver(observer);
		mAdapter.unregisterAdapterDataObserver(observer);
	}
}
