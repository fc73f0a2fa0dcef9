/*
 * Shows the chosen person's profile screen. onCreate resolves a stored person ID, loads the
 * person, may show a full-screen intro dialog, and installs an animated dial layout. The dial's
 * four actions open ZiWeiHehunPersonInfo at indices 0 to 3. The bottom bar's three buttons each
 * launch another screen carrying the person's ID, and the chart button also puts the person into
 * the shared ObjectCache under a key built by PersonTimeHelper. Every action handler reads person,
 * which is set only on onCreate's success path, so the handlers assume onCreate did not finish
 * early.
 */
package oms.mmc.app.ziweihehun;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.ziweihehun.analysis.ObjectCache;
import oms.mmc.app.ziweihehun.tools.PersonTimeHelper;
import oms.mmc.app.ziweihehun.widget.AbsoluteAnimationLayout;
import oms.mmc.app.ziweihehun.widget.DialActionListener;
import oms.mmc.app.ziweihehun.widget.FrameAnimationLayout;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.util.Logger;
import oms.mmc.util.IntentUtil;
import oms.mmc.widget.MMCBottomBarView;

public class UserInfoActivity extends BaseMMCActivity implements DialogInterface.OnDismissListener, View.OnClickListener, DialActionListener {

	/**
	 * Loaded once in onCreate from UserDataStore; when getPerson returns null the activity
	 * finishes instead of building its layout.
	 */
	private PersonMap person;

	/**
	 * Starts at -1, and onDismiss sets it back to -1.
	 */
	private int dialogIndex = -1;

	/**
	 * Preferences file holding the "userinfo" flag that decides whether the intro dialog appears;
	 * a missing key counts as true.
	 */
	private static final String USERINFO_PREFS_NAME = "userinfo_pref";

	SharedPreferences preferences;

	/**
	 * Assigned at the end of onCreate's success branch; the chart button needs it to build the
	 * ObjectCache key.
	 */
	private PersonTimeHelper cacheHelper;

	// Shares a screenshot of the whole window
	static void shareScreenshot(UserInfoActivity activity) {
		View decorView = activity.getWindow().getDecorView();
		// The drawing cache is turned on before the decor view goes to shareViewAsImage, which is
		// asked for a PNG from an RGB_565 bitmap titled with share_title.
		decorView.setDrawingCacheEnabled(true);
		String title = activity.getString(R.string.share_title);
		IntentUtil.shareViewAsImage(activity, decorView, Bitmap.CompressFormat.PNG, Bitmap.Config.RGB_565, null, null, title);
	}

	@Override
	protected final void setupExtraButton(Button extraButton) {
		// Shown and relabelled with title_save; clicks go to a UserInfoClickListener that receives
		// this activity.
		extraButton.setVisibility(View.VISIBLE);
		extraButton.setText(R.string.title_save);
		extraButton.setOnClickListener(new UserInfoClickListener(this));
	}
	
	@Override
	protected final void setupBottomBar(MMCBottomBarView mmcBottomBarView) {
		// The tools layout is inflated without a parent and added to the bar; its three buttons
		// are routed to onClick below.
		View view = LayoutInflater.from(this).inflate(R.layout.ziweihehun_bottom_tools_layout, null);
		mmcBottomBarView.addBarView(view);
		mmcBottomBarView.setVisibility(View.VISIBLE);

		view.findViewById(R.id.ziweihehun_bottom_bar_tools_button_liudou).setOnClickListener(this);
		view.findViewById(R.id.ziweihehun_bottom_bar_tools_button_liunian).setOnClickListener(this);
		view.findViewById(R.id.ziweihehun_bottom_bar_tools_button_qinggan).setOnClickListener(this);
	}

	/**
	 * 第一个动作点击
	 */
	@Override
	public final void onFirstAction() {
		// The four dial actions differ only in person_info_index, 0 to 3 in order, sent with
		// personId.
		Intent intent = new Intent(this, ZiWeiHehunPersonInfo.class);
		intent.putExtra("person_info_index", 0);
		intent.putExtra("personId", person.getID());
		startActivity(intent);
	}

	/**
	 * 第二个动作点击
	 */
	@Override
	public final void onSecondAction() {
		Intent intent = new Intent(this, ZiWeiHehunPersonInfo.class);
		intent.putExtra("person_info_index", 1);
		intent.putExtra("personId", person.getID());
		startActivity(intent);
	}

	/**
	 * 第三个动作点击
	 */
	@Override
	public final void onThirdAction() {
		Intent intent = new Intent(this, ZiWeiHehunPersonInfo.class);
		intent.putExtra("person_info_index", 2);
		intent.putExtra("personId", person.getID());
		startActivity(intent);
	}

	/**
	 * 第四个动作点击
	 */
	@Override
	public final void onFourthAction() {
		Intent intent = new Intent(this, ZiWeiHehunPersonInfo.class);
		intent.putExtra("person_info_index", 3);
		intent.putExtra("personId", person.getID());
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch passes the person ID; the chart screen gets it under "person_id", the other
		// two under "personId".
		switch (v.getId()) {
		case R.id.ziweihehun_bottom_bar_tools_button_qinggan:
			Intent ganQingIntent = new Intent(this, ZiWeiHeHunUserGanQingActivity.class);
			ganQingIntent.putExtra("personId", person.getID());
			startActivity(ganQingIntent);
			break;
		case R.id.ziweihehun_bottom_bar_tools_button_liudou:
			Intent hunYinIntent = new Intent(this, ZiWeiHeHunUserHunYinActivity.class);
			hunYinIntent.putExtra("personId", person.getID());
			startActivity(hunYinIntent);
			break;
		case R.id.ziweihehun_bottom_bar_tools_button_liunian:
            // The person goes into the process-wide ObjectCache under this key before the activity
            // starts, and the same key travels as the cache_key extra.
            String cacheKey = cacheHelper.describePerson(person);

			Intent chartIntent = new Intent(this, MingGongActivity.class);
			chartIntent.putExtra("person_id", person.getID());
			chartIntent.putExtra("cache_key", cacheKey);
			ObjectCache.getInstance().put(cacheKey, person);
			startActivity(chartIntent);
			break;
		} 
				
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lookup order is the checked user ID first, then the sample person ID. If neither is
		// stored, the screen finishes.
		SharedPreferences sp = getSharedPreferences("user_checked_sharedpref", Context.MODE_PRIVATE);
		String checkedPid = sp.getString("checked_user_id", null);
		if (checkedPid == null) {
			// 查看一下是否有选择样板
			sp = getSharedPreferences("sample_shared", Context.MODE_PRIVATE);
			checkedPid = sp.getString("sample_person_id", null);
			if (checkedPid == null) {
				Logger.d("*****saved sample id is null!*****");
				finish();
				return;
			}
		}
		// A stored ID with no saved person gives null here, and the else-branch below is skipped
		// in favour of finish.
		person = UserDataStore.getPerson(this, checkedPid);

		if (person == null) {
			Logger.error("database is not exits person, is null!");
			finish();
		} else {
			// Ads are turned off and the page is tracked as "userinfo" plus the gender number,
			// e.g. "userinfo1" for gender 1.
			setAdEnabled(false);
			trackPage("userinfo" + person.getGender());

			preferences = getSharedPreferences(USERINFO_PREFS_NAME, Context.MODE_PRIVATE);
			// With no stored value the dialog is shown, so a first visit always sees it.
			boolean userinfo = preferences.getBoolean("userinfo", true);
			if (userinfo) {
				final View view = LayoutInflater.from(this).inflate(R.layout.ziweihehun_userinfo_dialog, null);
				final Dialog dialog = new Dialog(this, R.style.mmc_theme_special_zhidao_dialog);
				dialog.setContentView(view);

				DisplayMetrics metrics = getResources().getDisplayMetrics();
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				// The dialog window takes the full display size in pixels, so it covers the whole
				// screen.
				params.width = metrics.widthPixels;
				params.height = metrics.heightPixels;
				dialog.getWindow().setAttributes(params);

				// Not cancelable, so back and outside taps leave it open; the close view's
				// UserInfoHideDialogListener, given this activity and the dialog, is the shown way
				// out.
				dialog.setCancelable(false);
				dialog.show();

				view.findViewById(R.id.mmc_dialog_close).setOnClickListener(new UserInfoHideDialogListener(this, dialog));
			}

			// ICE_CREAM_SANDWICH is API 14, so API 15 and later get FrameAnimationLayout and older
			// ones get AbsoluteAnimationLayout. Both report dial actions back to this activity, and
			// both take 0 for a man, where the gender is 1.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				FrameAnimationLayout layout = new FrameAnimationLayout(this, person.getGender() == 1 ? 0 : 1);
				layout.setListener(this);
				setContentView(layout);
			} else {
				AbsoluteAnimationLayout layout = new AbsoluteAnimationLayout(this, person.getGender() == 1 ? 0 : 1);
				layout.setListener(this);
				setContentView(layout);
			}
            // Set only when a person was found, after the content view is in place.
            cacheHelper = PersonTimeHelper.getInstance(this);
        }
	}

	@Override
	protected void onDestroy() {
		ObjectCache.getInstance().remove(getIntent().getStringExtra("cache_key"));
        super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dialogIndex = -1;
	}
}
