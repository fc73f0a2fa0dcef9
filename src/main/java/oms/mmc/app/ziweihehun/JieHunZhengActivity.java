/*
 * Shows the jiehunzheng layout with the two names from the "male_name" and "female_name" extras,
 * both underlined, and lets the user share the content view as a PNG image. Tapping the content
 * toggles the top bar, and starting a share hides it first. isSharing survives recreation through
 * the saved state. When the user comes back from sharing, onResume posts JieHunZhengRunnable after
 * 800 ms unless the "isshowmark" preference is true.
 */
package oms.mmc.app.ziweihehun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.BaseActivity;
import oms.mmc.util.IntentUtil;
import oms.mmc.util.Logger;
import oms.mmc.widget.MMCTopBarView;

public class JieHunZhengActivity extends BaseActivity
  implements View.OnClickListener, View.OnTouchListener
{
  /**
   * Set when a share starts; saved and restored under the "is_on_resume" key.
   */
  private boolean isSharing;
  private MMCTopBarView topBar;
  private View contentView;

  /**
   * Back finishes the activity; the right button tracks the share and renders contentView to a PNG
   * built from an RGB_565 bitmap, 16 bits per pixel with no alpha.
   */
  public void onClick(View v)
  {
    if (v == this.topBar.getBackButton()) {
      finish();
    } else if (v == this.topBar.getRightButton()) {
      trackPage("onShareJieHunZheng");

      this.isSharing = true;
      // INVISIBLE hides the bar but keeps its space, so the content does not shift
      // before being shared as an image.
      this.topBar.setVisibility(View.INVISIBLE);
      String subject = getString(R.string.jiehunzheng_share_subject);
      String sharetext = getString(R.string.jiehunzheng_share_text, new Object[] { getPackageName() });

      IntentUtil.shareViewAsImage(this, this.contentView, Bitmap.CompressFormat.PNG, Bitmap.Config.RGB_565, sharetext, subject, sharetext);
    }
  }

  /**
   * If either name is missing, it logs and finishes before anything is inflated, so topBar and
   * contentView stay null.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    trackPage(JieHunZhengActivity.class);

    Intent intent = getIntent();
    String maleName = intent.getStringExtra("male_name");
    String femaleName = intent.getStringExtra("female_name");

    if ((maleName == null) || (femaleName == null)) {
      Logger.log("没有传姓名过来!");
      finish();
    } else {
      // Inflated with no parent and kept in a field, so sharing captures this same view.
      this.contentView = LayoutInflater.from(this).inflate(R.layout.ziweihehun_jiehunzheng, null);
      setContentView(this.contentView);

      this.topBar = ((MMCTopBarView)findViewById(R.id.jiehunzheng_top_bar));
      this.topBar.getBackButton().setOnClickListener(this);
      Button shareButton = this.topBar.getRightButton();
      shareButton.setVisibility(View.VISIBLE);
      shareButton.setText(R.string.jiehunzheng_share);
      shareButton.setOnClickListener(this);

      // Touches anywhere on the content toggle the top bar through onTouch.
      this.contentView.setOnTouchListener(this);

      TextView nameTV = (TextView)findViewById(R.id.jiehunzheng_names);
      SpannableStringBuilder builder = new SpannableStringBuilder();
      String maohao = getString(R.string.jiehunzheng_colon);
      String before = getString(R.string.jiehunzheng_and);
      // The text reads: colon string, underlined padded male name, two spaces, joining string,
      // underlined padded female name. For the name "A", the padded part is "  A  ", five
      // characters, all underlined.
      builder.append(maohao);
      // Two spaces on each side widen the underline past the name. The spans are SPAN_EXCLUSIVE_EXCLUSIVE,
      // so text appended later is not underlined.
      SpannableString spannableString = new SpannableString(new StringBuilder().append("  ").append(maleName).append("  ").toString());
      spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.append(spannableString);
      builder.append("  ");
      builder.append(before);
      spannableString = new SpannableString(new StringBuilder().append("  ").append(femaleName).append("  ").toString());
      spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.append(spannableString);
      nameTV.setText(builder);
    }
  }

  /**
   * Runs after onCreate and before onResume, so the restored flag is in place for onResume's
   * check; a missing key keeps the current value.
   */
  protected void onRestoreInstanceState(Bundle state)
  {
    this.isSharing = state.getBoolean("is_on_resume", this.isSharing);
    super.onRestoreInstanceState(state);
  }

  protected void onResume()
  {
    super.onResume();

    if (this.isSharing) {
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
      // The Handler is created here on the main thread, so the runnable runs on it 800 ms later.
      if (!sp.getBoolean("isshowmark", false))
        new Handler().postDelayed(new JieHunZhengRunnable(this), 800L);
    }
  }

  protected void onSaveInstanceState(Bundle outState)
  {
    outState.putBoolean("is_on_resume", this.isSharing);
    super.onSaveInstanceState(outState);
  }

  /**
   * Returning false leaves the touch unconsumed, so other handling still sees it. INVISIBLE keeps
   * the bar's space, so the layout does not jump.
   */
  public boolean onTouch(View v, MotionEvent event)
  {
    if (this.topBar.getVisibility() == View.VISIBLE)
      this.topBar.setVisibility(View.INVISIBLE);
    else {
      this.topBar.setVisibility(View.VISIBLE);
    }
    return false;
  }
}
