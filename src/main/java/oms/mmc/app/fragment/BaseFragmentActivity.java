/*
 * FragmentActivity base that ties an AnalyticsHelper to its lifecycle: it attaches on create and
 * reports resume and pause. It also routes the back key and back clicks through a check on the top
 * tracked fragment. Input is consumed only when the fragment stack holds a non-null top and
 * TrackedFragment.isBackHandled is true; otherwise the default handling runs.
 */
package oms.mmc.app.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import java.util.Stack;

import oms.mmc.app.analytics.AnalyticsHelper;

public class BaseFragmentActivity extends FragmentActivity
{
  private Stack<TrackedFragment> fragmentStack;
  AnalyticsHelper analytics = new AnalyticsHelper();

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.analytics.attach(this);
  }

  /**
   * Every key code, not just back, goes through the same check.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((this.fragmentStack != null) && (this.fragmentStack.size() != 0)) {
      TrackedFragment topFragment = this.fragmentStack.peek();
      if ((topFragment != null) && TrackedFragment.isBackHandled())
      {
        return true;
      }
      return super.onKeyDown(keyCode, event);
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * BackClickListener asks this activity whether the top fragment takes the back click.
   */
  public final BaseFragmentActivity getBackHandler()
  {
    return this;
  }

  /**
   * True when the top fragment exists and takes the click, as in onKeyDown.
   */
  public final boolean handleBackClick()
  {
    if ((this.fragmentStack == null) || (this.fragmentStack.size() == 0)) {
      return false;
    }
    return (this.fragmentStack.peek() != null) && TrackedFragment.isBackHandled();
  }

  protected void onPause()
  {
    super.onPause();

    this.analytics.pausePage();
  }

  protected void onResume()
  {
    super.onResume();

    this.analytics.resumePage();
  }

  /**
   * Reports a page through this activity's helper, which turns the spec into a name as
   * AnalyticsHelper.trackPage does.
   */
  public final void trackPage(Object pageSpec)
  {
    this.analytics.trackPage(pageSpec);
  }
}
