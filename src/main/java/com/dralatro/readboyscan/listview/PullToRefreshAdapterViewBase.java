package com.dralatro.readboyscan.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Sub classes of this class should inherit from AbsListView, the type
 * parameter is used for that purpose. It means that pure View's can't inherit
 * from this class.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private AbsListView.OnScrollListener onScrollListener;

	/** View to show if Adapter is empty **/
	private View emptyView;

	private FrameLayout refreshableViewHolder;
	
	private ImageView mTopImageView;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            - Context to create view with
	 */
	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		refreshableView.setOnScrollListener(this);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            - Context to create view with
	 * @param mode
	 *            - Initial mode
	 */
	public PullToRefreshAdapterViewBase(Context context, int mode) {
		super(context, mode);
		refreshableView.setOnScrollListener(this);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            - Context to create view with
	 * @param attrs
	 *            - AttributeSet from wrapped class
	 */
	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView.setOnScrollListener(this);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (null != onScrollListener) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int state) {
		if (null != onScrollListener) {
			onScrollListener.onScrollStateChanged(view, state);
		}
	}
	
	public void setBackToTopView(ImageView backToTopView) {
		setmTopImageView(backToTopView);
		backToTopView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (refreshableView instanceof ListView) {
					((ListView) refreshableView).setSelection(0);
				} else if (refreshableView instanceof GridView) {
					((GridView) refreshableView).setSelection(0);
				}
				
			}
		});
	}

	/**
	 * Sets the View to show when the Adapter is empty.
	 */
	public final void setEmptyView(View newEmptyView) {
		if (null != emptyView) {
			refreshableViewHolder.removeView(emptyView);
		}

		if (null != newEmptyView) {
			ViewParent newEmptyViewParent = newEmptyView.getParent();
			if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
				((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
			}

			refreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		if (refreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
		} else {
			refreshableView.setEmptyView(newEmptyView);
		}
		emptyView = newEmptyView;
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	protected void addRefreshableView(Context context, T refreshableView) {
		refreshableViewHolder = new FrameLayout(context);
		refreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(refreshableViewHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible();
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isLastItemVisible();
	}

	/**
	 * @return Whether the first item in Adapter View is fully visible to the
	 *         user.
	 */
	private boolean isFirstItemVisible() {
		final int count = refreshableView.getCount();

		if (count == 0) {
			// If the list is empty then the View can be scrolled
			// any way we want
			return true;

		} else if (refreshableView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = refreshableView.getChildAt(0);

			if (null != firstVisibleChild) {
				return firstVisibleChild.getTop() >= refreshableView.getTop();
			}
		}

		return false;
	}

	/**
	 * @return Whether the last item in Adapter View is fully visible to the
	 *         user.
	 */
	private boolean isLastItemVisible() {
		final int count = refreshableView.getCount();
		final int lastVisiblePosition = refreshableView.getLastVisiblePosition();

		if (count == 0) {
			// If the list is empty then the View can be scrolled
			// any way we want
			return true;
		} else {
			final int lastItemPosition = count - 1;

			if (lastVisiblePosition == lastItemPosition) {
				final int childIndex = lastVisiblePosition - refreshableView.getFirstVisiblePosition();
				final View lastVisibleChild = refreshableView.getChildAt(childIndex);
				if (null != lastVisibleChild) {
					return lastVisibleChild.getBottom() <= refreshableView.getBottom();
				}
			}
		}

		return false;
	}

	public ImageView getmTopImageView() {
		return mTopImageView;
	}

	public void setmTopImageView(ImageView mTopImageView) {
		this.mTopImageView = mTopImageView;
	}

	@Override
	public abstract ContextMenu.ContextMenuInfo getContextMenuInfo();

}
