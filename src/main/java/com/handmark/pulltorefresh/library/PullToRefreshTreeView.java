/*
 * Hosts a TreeView inside the pull-to-refresh container, which always scrolls vertically.
 * createRefreshableView picks an inner subclass by platform level. Both subclasses send
 * setEmptyView back to the container, and on API 9 and later the subclass also reports each
 * overscroll to OverscrollHelper. Each constructor registers the tree view as its own scroll
 * listener once the superclass constructor returns.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.extras.TreeView;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh wrapper around a TreeView. The internal view forwards
 * setEmptyView calls to this container.
 */
public class PullToRefreshTreeView extends PullToRefreshAdapterViewBase<TreeView> {

	@SuppressWarnings("deprecation")
	public PullToRefreshTreeView(Context context) {
		super(context);
		// The tree view is passed as the listener for its own scroll events; the same line follows
		// each of the four constructors.
		this.getRefreshableView().setOnScrollListener(getRefreshableView());
	}

    @SuppressWarnings("deprecation")
    public PullToRefreshTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getRefreshableView().setOnScrollListener(getRefreshableView());
    }

    @SuppressWarnings("deprecation")
    public PullToRefreshTreeView(Context context, Mode mode) {
        super(context, mode);
        this.getRefreshableView().setOnScrollListener(getRefreshableView());
    }

    @SuppressWarnings("deprecation")
    public PullToRefreshTreeView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        this.getRefreshableView().setOnScrollListener(getRefreshableView());
    }

    @Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected TreeView createRefreshableView(Context context, AttributeSet attrs) {
	    final TreeView lv;
		// GINGERBREAD is API 9, the first level with View.overScrollBy, so only there is the
		// subclass that hooks overscrolling used; older levels get only the empty-view redirect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			lv = new InternalTreeViewSDK9(context, attrs);
		} else {
			lv = new InternalTreeView(context, attrs);
		}

		// Set it to this so it can be used in ListActivity/ListFragment
		lv.setId(android.R.id.list);
		return lv;
	}

	class InternalTreeView extends TreeView implements EmptyViewMethodAccessor {

		public InternalTreeView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// An empty view set directly on the tree is routed to the container's setEmptyView
			// instead of the list's own handling.
			PullToRefreshTreeView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Reaches TreeView's own setEmptyView, bypassing the redirect in setEmptyView above.
			super.setEmptyView(emptyView);
		}
	}

	@TargetApi(9)
	final class InternalTreeViewSDK9 extends InternalTreeView {

		public InternalTreeViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

			// The platform result is kept and returned unchanged. The helper call only adds the
			// container's reaction, and it takes the deltas and scroll positions in x, then y,
			// interleaved order, unlike the superclass signature.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
					maxOverScrollY, isTouchEvent);

			// Does all of the hard work...
			OverscrollHelper.overScrollBy(PullToRefreshTreeView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

			return returnValue;
		}
	}

}
