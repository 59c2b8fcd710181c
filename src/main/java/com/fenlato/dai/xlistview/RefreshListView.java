/*
 * Extends ListView with a pull-down header that triggers a refresh and a footer that loads more
 * items. The header is measured once and hidden by a top padding of minus its height. When
 * mCanRefresh is set and the list is at its top, onTouchEvent turns a vertical drag into a header
 * state and a padding, and changeHeaderViewByState redraws the arrow, progress bar and tip text
 * for that state. Releasing in RELEASE_TO_REFRESH calls the refresh listener, and the header stays
 * open until onRefreshComplete. The footer is shown only after setCanLoadMore(true); loading
 * starts on a tap of its tip or, in auto mode, when scrolling stops at the bottom, and
 * onLoadMoreComplete ends it.
 */
package com.fenlato.dai.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlato.qingxietouzi.R;

/**
 * 下拉刷新、上拉（点击）加载更多的ListView
 * 头部：pull_to_refresh_head，底部：pull_to_refresh_load_more
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	/** 下拉距离与头部位移的比例 */
	private static final int RATIO = 3;

	// 头部状态
	private static final int DONE = 0;// 完成（隐藏）
	private static final int PULL_TO_REFRESH = 1;// 下拉可以刷新
	private static final int RELEASE_TO_REFRESH = 2;// 松开立即刷新
	private static final int REFRESHING = 3;// 正在刷新

	// 底部状态
	private static final int ENDINT_LOAD_MORE = 0;// 可以加载更多
	private static final int ENDINT_LOADING = 1;// 正在加载
	private static final int ENDINT_NO_MORE = 2;// 没有更多数据

	private LayoutInflater mInflater;
	private LinearLayout mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/**
	 * Measured header height: hiding uses a padding of minus this, and a scaled drag of this many
	 * pixels switches to release-to-refresh.
	 */
	private int mHeadViewHeight;

	private LinearLayout mEndRootView;
	private ProgressBar mEndProgressBar;
	private TextView mEndLoadTipsTextView;

	private RotateAnimation mArrowAnim;
	private RotateAnimation mArrowReverseAnim;

	/**
	 * Changed only by onTouchEvent, onWindowVisibilityChanged and onRefreshComplete;
	 * changeHeaderViewByState must follow each change so that the header matches it.
	 */
	private int mHeadState = DONE;
	private int mEndState = ENDINT_LOAD_MORE;
	private boolean mIsRecored = false;// 是否记录了按下的位置
	/**
	 * Y of the touch where the current pull began; recorded only while the first visible position
	 * is 0, the header row.
	 */
	private int mStartY;
	/**
	 * Set on entering RELEASE_TO_REFRESH so that dropping back to PULL_TO_REFRESH plays the
	 * reverse arrow animation once.
	 */
	private boolean mIsBack = false;
	private int mFirstItemIndex;
	/**
	 * One past the last visible position, so it equals mTotalItemCount only when the last row is
	 * on screen.
	 */
	private int mLastItemIndex;
	private int mTotalItemCount;

	private boolean mCanRefresh = false;// 是否可以下拉刷新
	private boolean mCanLoadMore = false;// 是否可以加载更多
	private boolean mIsAutoLoadMore = false;// 滚动到底部时是否自动加载更多
	private boolean mIsDoRefreshOnUIChanged = false;// 界面重新显示时是否自动刷新
	private boolean mIsHasData = true;// 是否还有更多数据
	/**
	 * Records that the window was hidden, so that the next time it becomes visible a refresh can
	 * be started.
	 */
	private boolean mWasHidden = false;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The header and footer are added here, in every constructor, before any adapter is set.
	 */
	private void init(Context context) {
		setCacheColorHint(Color.TRANSPARENT);
		mInflater = LayoutInflater.from(context);
		addHeadView();
		addFooterView();
		setOnScrollListener(this);
		initAnimation();
	}

	/**
	 * 添加下拉刷新的头部
	 */
	private void addHeadView() {
		mHeadView = (LinearLayout) mInflater.inflate(R.layout.pull_to_refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is not laid out yet, so it is measured by hand to get the height that the
		// hiding padding needs.
		measureView(mHeadView);
		mHeadViewHeight = mHeadView.getMeasuredHeight();
		mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
		mHeadView.invalidate();
		// Added with no data and not selectable, so it never reacts as a list item.
		addHeaderView(mHeadView, null, false);
		mHeadState = DONE;
	}

	/**
	 * 添加加载更多的底部
	 */
	private void addFooterView() {
		mEndRootView = (LinearLayout) mInflater.inflate(R.layout.pull_to_refresh_load_more, this, false);
		// Stays gone until changeEndViewByState runs with mCanLoadMore set.
		mEndRootView.setVisibility(View.GONE);
		mEndProgressBar = (ProgressBar) mEndRootView.findViewById(R.id.pull_to_refresh_progress);
		mEndLoadTipsTextView = (TextView) mEndRootView.findViewById(R.id.load_more);
		mEndLoadTipsTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap is ignored while loading or refreshing, when there is no more data, or
				// when loading more is off.
				if (mCanLoadMore && mIsHasData && mEndState != ENDINT_LOADING && mHeadState != REFRESHING) {
					onLoadMore();
				}
			}
		});
		addFooterView(mEndRootView, null, false);
	}

	private void initAnimation() {
		// Flips the arrow to -180 degrees in 250 ms on entering release and back in 200 ms;
		// fillAfter keeps the final angle after each animation ends.
		mArrowAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mArrowAnim.setDuration(250);
		mArrowAnim.setFillAfter(true);
		mArrowReverseAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mArrowReverseAnim.setDuration(200);
		mArrowReverseAnim.setFillAfter(true);
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width comes from an empty, unspecified parent spec; height is exact when the params give
		// a positive height, otherwise unspecified so the header takes its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
		// With first 5 and 8 visible this is 13; when the total is also 13, the bottom has been
		// reached.
		mLastItemIndex = firstVisibleItem + visibleItemCount;
		mTotalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 自动加载更多：停止滚动且已到底部
		if (mIsAutoLoadMore && mCanLoadMore && mIsHasData && scrollState == SCROLL_STATE_IDLE
				&& mLastItemIndex == mTotalItemCount && mEndState != ENDINT_LOADING
				&& mHeadState != REFRESHING) {
			onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCanRefresh) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only if it starts while the header row is the first visible
				// position.
				if (mFirstItemIndex == 0 && !mIsRecored) {
					mIsRecored = true;
					mStartY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Letting go while only pulling hides the header again, letting go past the
				// threshold starts the refresh, and a refresh already running is left as it is.
				if (mHeadState != REFRESHING) {
					if (mHeadState == PULL_TO_REFRESH) {
						mHeadState = DONE;
						changeHeaderViewByState();
					} else if (mHeadState == RELEASE_TO_REFRESH) {
						mHeadState = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				// Cleared on every release or cancel so that the next gesture records a fresh
				// start.
				mIsRecored = false;
				mIsBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// Catches a drag that began lower in the list and scrolled up to the top during
				// the same gesture.
				if (!mIsRecored && mFirstItemIndex == 0) {
					mIsRecored = true;
					mStartY = tempY;
				}
				// Pulling is ignored while a refresh runs or the footer is loading.
				if (mHeadState != REFRESHING && mIsRecored && mEndState != ENDINT_LOADING) {
					// The finger's travel is divided by RATIO: with a header 60 px tall, a 90 px
					// drag gives 30 and a padding of -30 (half shown); a 180 px drag gives 60 and
					// switches to release.
					int distance = (tempY - mStartY) / RATIO;
					if (mHeadState == RELEASE_TO_REFRESH) {
						// Keeps the list at its first position while the header is being pulled.
						setSelection(0);
						if (distance < mHeadViewHeight && distance > 0) {
							mHeadState = PULL_TO_REFRESH;
							changeHeaderViewByState();
						} else if (distance <= 0) {
							mHeadState = DONE;
							changeHeaderViewByState();
						}
					} else if (mHeadState == PULL_TO_REFRESH) {
						setSelection(0);
						if (distance >= mHeadViewHeight) {
							mHeadState = RELEASE_TO_REFRESH;
							mIsBack = true;
							changeHeaderViewByState();
						} else if (distance <= 0) {
							mHeadState = DONE;
							changeHeaderViewByState();
						}
					} else if (mHeadState == DONE) {
						if (distance > 0) {
							mHeadState = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}
					// Only the two pulling states follow the finger; DONE and REFRESHING get their
					// padding from changeHeaderViewByState.
					if (mHeadState == PULL_TO_REFRESH || mHeadState == RELEASE_TO_REFRESH) {
						mHeadView.setPadding(0, distance - mHeadViewHeight, 0, 0);
					}
				}
				break;
			}
		}
		// The event always reaches ListView as well, so ordinary scrolling keeps working.
		return super.onTouchEvent(event);
	}

	/**
	 * 按头部状态更新头部界面
	 */
	private void changeHeaderViewByState() {
		// REFRESHING pins the header fully open with padding 0, and DONE hides it again with a
		// padding of minus its height.
		switch (mHeadState) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mHeadProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mArrowAnim);
			mTipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case PULL_TO_REFRESH:
			mHeadProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			// The reverse rotation plays only when coming back from release, not when a pull first
			// starts from DONE.
			if (mIsBack) {
				mIsBack = false;
				mArrowImageView.startAnimation(mArrowReverseAnim);
			}
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		case DONE:
		default:
			mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
			mHeadProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	/**
	 * 按底部状态更新底部界面
	 */
	private void changeEndViewByState() {
		// When loading more is off, the footer is hidden whatever mEndState holds.
		if (!mCanLoadMore) {
			mEndRootView.setVisibility(View.GONE);
			return;
		}
		mEndRootView.setVisibility(View.VISIBLE);
		switch (mEndState) {
		case ENDINT_LOADING:
			mEndProgressBar.setVisibility(View.VISIBLE);
			mEndLoadTipsTextView.setText(R.string.p2refresh_doing_end_refresh);
			break;
		case ENDINT_NO_MORE:
			mEndProgressBar.setVisibility(View.GONE);
			mEndLoadTipsTextView.setText(R.string.p2refresh_end_load_no);
			break;
		case ENDINT_LOAD_MORE:
		default:
			mEndProgressBar.setVisibility(View.GONE);
			// The tip reads differently in auto mode and in tap mode.
			mEndLoadTipsTextView.setText(mIsAutoLoadMore ? R.string.p2refresh_end_load_more
					: R.string.p2refresh_end_click_load_more);
			break;
		}
	}

	private void onRefresh() {
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	/**
	 * Without a listener the state is left untouched, so the footer never shows a loading state
	 * that nobody will end.
	 */
	private void onLoadMore() {
		if (mLoadMoreListener != null) {
			mEndState = ENDINT_LOADING;
			changeEndViewByState();
			mLoadMoreListener.onLoadMore();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility != View.VISIBLE) {
			mWasHidden = true;
		} else if (mWasHidden) {
			mWasHidden = false;
			// 界面重新显示时刷新数据
			if (mIsDoRefreshOnUIChanged && mCanRefresh && mHeadState != REFRESHING
					&& mRefreshListener != null) {
				mHeadState = REFRESHING;
				changeHeaderViewByState();
				onRefresh();
			}
		}
	}

	/**
	 * 下拉刷新完成
	 */
	public void onRefreshComplete() {
		// The refresh owner must call this; until then the header stays open and drags are
		// ignored.
		mHeadState = DONE;
		changeHeaderViewByState();
	}

	/**
	 * 加载更多完成
	 */
	public void onLoadMoreComplete() {
		// The final footer state follows mIsHasData, so calling setIsHasData(false) before this
		// shows the no-more text.
		mEndState = mIsHasData ? ENDINT_LOAD_MORE : ENDINT_NO_MORE;
		changeEndViewByState();
	}

	/**
	 * 设置最近更新时间
	 */
	public void setLabletime(String time) {
		// Appends the given time to the localized prefix string.
		mLastUpdatedTextView.setText(getContext().getString(R.string.p2refresh_refresh_lasttime) + time);
	}

	/**
	 * 是否还有更多数据，没有时底部显示“没有更多数据”并停止加载更多
	 */
	public void setIsHasData(boolean isHasData) {
		mIsHasData = isHasData;
		// A load in progress keeps its state; onLoadMoreComplete chooses the final one from the
		// stored flag.
		if (mEndState != ENDINT_LOADING) {
			mEndState = isHasData ? ENDINT_LOAD_MORE : ENDINT_NO_MORE;
		}
		changeEndViewByState();
	}

	public void setCanRefresh(boolean canRefresh) {
		// Only changes the flag; the header is not redrawn.
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		changeEndViewByState();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mIsAutoLoadMore = autoLoadMore;
		changeEndViewByState();
	}

	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
		mIsDoRefreshOnUIChanged = doRefreshOnUIChanged;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		mLoadMoreListener = loadMoreListener;
	}

	/**
	 * 下拉刷新监听
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 加载更多监听
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
