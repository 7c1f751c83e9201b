/*
 * Declares scroll offset, snap rectangle, range rectangle and scroll limit queries for a
 * RecyclerView, plus a canScroll check. It exposes a shared factory through FACTORY that picks an
 * implementation by orientation.
 */
package com.belrozo.videobox.scroller;

import android.graphics.RectF;

import androidx.recyclerview.widget.RecyclerView;

import us.zoom.proguard.DefaultScrollStrategy;
import us.zoom.proguard.SnapScrollStrategy;

public interface ScrollStrategy {

    ScrollStrategy.ScrollStrategyFactory FACTORY = ScrollStrategy.ScrollStrategyFactory.INSTANCE;

    int getScrollOffset(RecyclerView recyclerView);

    RectF getSnapRect(float offset, int start, int end, RecyclerView recyclerView);

    RectF getRangeRect(int left, int top, int right, int bottom, RecyclerView recyclerView);

    int getMaxScroll(RecyclerView recyclerView);

    int getMinScroll(RecyclerView recyclerView);

    boolean canScroll(RecyclerView recyclerView);

    /**
     * The private constructor keeps INSTANCE as the only factory object, and FACTORY in the
     * interface refers to it.
     */
    final class ScrollStrategyFactory {
        static final ScrollStrategy.ScrollStrategyFactory INSTANCE = new ScrollStrategy.ScrollStrategyFactory();

        private ScrollStrategyFactory() {
        }

        public final ScrollStrategy create(int orientation) {
            // Orientation 1, the value of RecyclerView.VERTICAL, yields SnapScrollStrategy; every
            // other value, including 0, yields DefaultScrollStrategy. A new instance is created on
            // each call.
            return orientation == 1 ? new SnapScrollStrategy() : new DefaultScrollStrategy();
        }
    }
}
