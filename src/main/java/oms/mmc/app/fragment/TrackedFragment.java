/*
 * Fragment that attaches its own AnalyticsHelper to the host activity in onCreate and calls the
 * helper's event methods on resume and pause. isBackHandled always returns false, so
 * BaseFragmentActivity never consumes back input for it.
 */
package oms.mmc.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import oms.mmc.app.analytics.AnalyticsHelper;

public final class TrackedFragment extends Fragment
{
  AnalyticsHelper analytics = new AnalyticsHelper();

  public static boolean isBackHandled()
  {
    return false;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.analytics.attach(getActivity());
  }

  @Override
  public final void onPause()
  {
    super.onPause();
    this.analytics.endEvent(null);
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    this.analytics.trackEvent(null);
  }
}
