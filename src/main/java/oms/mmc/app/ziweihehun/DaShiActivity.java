/*
 * Dashi screen: the base activity's title view gets the dashi title string, and the content is the
 * ziweihehun_dashi layout.
 */
package oms.mmc.app.ziweihehun;

import android.os.Bundle;
import android.widget.TextView;

import oms.mmc.app.BaseMMCActivity;

public class DaShiActivity extends BaseMMCActivity
{
  @Override
  protected final void setupTitleView(TextView titleView)
  {
    titleView.setText(R.string.ziweihehun_dashi_title);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ziweihehun_dashi);
  }
}
