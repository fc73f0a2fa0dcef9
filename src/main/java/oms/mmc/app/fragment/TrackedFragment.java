package oms.mmc.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import oms.mmc.app.analytics.AnalyticsHelper;

public final class TrackedFragment extends Fragment
{
  /**
   * Each fragment keeps its own helper, separate from the hosting activity's.
   */
  AnalyticsHelper analytics = new AnalyticsHelper();

  /**
   * Always false, so BaseFragmentActivity never consumes a key on its account.
   */
  public static boolean isBackHandled()
  {
    return false;
  }

  @Override
  public final void a(Bundle savedInstanceState)
  {
    super.a(savedInstanceState);
    this.analytics.attach(c());
  }

  @Override
  public final void o()
  {
    super.o();
    this.analytics.endEvent(null);
  }

  @Override
  public final void n()
  {
    super.n();
    this.analytics.trackEvent(null);
  }

  @Override
  public final void p()
  {
    super.p();
  }
}
