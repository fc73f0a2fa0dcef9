/*
 * Stand-in for com.leon.widget.ScrollViewFlipper from a third-party widget library (not
 * available): a horizontal pager. Children are pages as wide as the flipper; a swipe or
 * scrollToPage settles on one page and tells the listeners. Page numbers outside the pages are
 * clamped to the first or last page.
 */
package com.leon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class ScrollViewFlipper extends ViewGroup {

	private final List<PageListener> listeners = new ArrayList<PageListener>();
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private EdgeEffect leftEdge;
	private EdgeEffect rightEdge;
	private boolean bounded = false;
	private boolean dragging = false;
	private float downX;
	private float lastX;
	private int currentPage = 0;

	public ScrollViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
	}

	/**
	 * Shows a glow at the first and last page when they are pulled further.
	 */
	public void enableEdges() {
		leftEdge = new EdgeEffect(getContext());
		rightEdge = new EdgeEffect(getContext());
		setWillNotDraw(false);
	}

	/**
	 * Keeps dragging within the pages; without it the ends can be pulled and spring back.
	 */
	public void enableBounds() {
		bounded = true;
	}

	public void addPageListener(PageListener listener) {
		listeners.add(listener);
	}

	/**
	 * Scrolls to the page, clamped to the pages there are, and tells the listeners.
	 */
	public void scrollToPage(int page) {
		int last = getChildCount() - 1;
		if (last < 0) {
			return;
		}
		page = Math.max(0, Math.min(page, last));
		currentPage = page;
		int dx = page * getWidth() - getScrollX();
		scroller.forceFinished(true);
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 100));
		invalidate();
		for (PageListener listener : new ArrayList<PageListener>(listeners)) {
			listener.onPageSelected(page);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed && scroller.isFinished()) {
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = !scroller.isFinished();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			dragBy(lastX - ev.getX());
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			int width = Math.max(1, getWidth());
			int page = (getScrollX() + width / 2) / width;
			if (velocity > minFlingVelocity && page >= currentPage) {
				page = currentPage - 1;
			} else if (-velocity > minFlingVelocity && page <= currentPage) {
				page = currentPage + 1;
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			if (leftEdge != null) {
				leftEdge.onRelease();
				rightEdge.onRelease();
			}
			scrollToPage(page);
			break;
		default:
			break;
		}
		return true;
	}

	private void dragBy(float dx) {
		int max = Math.max(0, (getChildCount() - 1) * getWidth());
		int target = getScrollX() + (int) dx;
		if (target < 0 || target > max) {
			if (leftEdge != null && getWidth() > 0) {
				(target < 0 ? leftEdge : rightEdge).onPull(Math.abs(dx) / getWidth());
				invalidate();
			}
			if (bounded) {
				target = Math.max(0, Math.min(target, max));
			}
		}
		scrollTo(target, 0);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (leftEdge == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		boolean more = false;
		if (!leftEdge.isFinished()) {
			int save = canvas.save();
			canvas.rotate(270);
			canvas.translate(-height, getScrollX());
			leftEdge.setSize(height, width);
			more = leftEdge.draw(canvas);
			canvas.restoreToCount(save);
		}
		if (!rightEdge.isFinished()) {
			int save = canvas.save();
			canvas.rotate(90);
			canvas.translate(0, -(getScrollX() + width));
			rightEdge.setSize(height, width);
			more |= rightEdge.draw(canvas);
			canvas.restoreToCount(save);
		}
		if (more) {
			postInvalidateOnAnimation();
		}
	}
}
