/*
 * Stand-in for com.leon.widget.PageListener from the third-party ScrollViewFlipper widget library
 * (not available): told which page the flipper settles on.
 */
package com.leon.widget;

public interface PageListener {

	void onPageSelected(int page);
}
