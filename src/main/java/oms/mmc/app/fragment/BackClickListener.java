/*
 * Click handler for a back button: it lets the owning activity's top fragment take the click and
 * calls onBackPressed when handleBackClick returns false.
 */
package oms.mmc.app.fragment;

import android.view.View;

final class BackClickListener
  implements View.OnClickListener
{
  final BaseFragmentActivity activity;

  BackClickListener(BaseFragmentActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    if (!this.activity.getBackHandler().handleBackClick())
      this.activity.onBackPressed();
  }
}
