/*
 * Remplaçant de com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
 * (bibliothèque RecyclerView-FlexibleDivider). Dessine sous chaque élément un trait horizontal
 * de la couleur, de l'épaisseur et de la marge gauche/droite données au Builder.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Paint mPaint = new Paint();
	private final int mSize;
	private final int mMargin;

	private HorizontalDividerItemDecoration(Builder builder) {
		mPaint.setColor(builder.mColor);
		mSize = builder.mSize;
		mMargin = builder.mMargin;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int top = child.getBottom() + (int) child.getTranslationY();
			c.drawRect(child.getLeft() + mMargin, top, child.getRight() - mMargin, top + mSize, mPaint);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every item, the last included, gets this offset and a line; by default the library
		// leaves out the divider under the last item unless showLastDivider is set.
		outRect.set(0, 0, 0, mSize);
	}

	public static class Builder {

		private final Context mContext;
		private int mColor;
		private int mSize;
		private int mMargin;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder colorResId(int colorId) {
			mColor = mContext.getResources().getColor(colorId);
			return this;
		}

		public Builder sizeResId(int sizeId) {
			mSize = mContext.getResources().getDimensionPixelSize(sizeId);
			return this;
		}

		public Builder marginResId(int marginId) {
			mMargin = mContext.getResources().getDimensionPixelSize(marginId);
			return this;
		}

		public HorizontalDividerItemDecoration build() {
			return new HorizontalDividerItemDecoration(this);
		}
	}
}
