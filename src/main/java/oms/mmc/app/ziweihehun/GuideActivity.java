package oms.mmc.app.ziweihehun;

import android.os.Bundle;
import android.widget.TextView;

import oms.mmc.app.BaseMMCActivity;

public class GuideActivity extends BaseMMCActivity
{
  @Override
  protected final void setupTitleView(TextView titleView)
  {
    titleView.setText(2131296399);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setAdEnabled(false);

    setContentView(2130903056);
    // Hides one view of the layout; 8 is View.GONE, so it takes no space.
    findViewById(2131099717).setVisibility(8);
  }
}
