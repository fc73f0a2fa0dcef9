package oms.mmc.app.ziweihehun;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import oms.mmc.app.BaseMMCActivity;

public class GuideActivity extends BaseMMCActivity
{
  @Override
  protected final void setupTitleView(TextView titleView)
  {
    titleView.setText(R.string.ziweihehun_guide_title);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setAdEnabled(false);

    setContentView(R.layout.ziweihehun_guide);
    // Hides one view of the layout with View.GONE, so it takes no space.
    findViewById(R.id.guide_header).setVisibility(View.GONE);
  }
}
