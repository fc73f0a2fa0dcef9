/*
 * Builds the settings screen, which shows the app version and four groups of items. One
 * string-array resource is split into four RedesignListView groups of 2, 3, 2 and 1 items. Each
 * group's adapter is told the index in the full array where its first item sits. All groups report
 * clicks to one onItemClick, which switches on the reported id to open web pages, the guide, other
 * apps or a recommendation page, to mark a dialog as shown, or to share an image. The share writes
 * the logo as a PNG to external storage once per version name and reuses that file afterwards.
 */
package oms.mmc.app.ziweihehun;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.app.ziweihehun.analysis.AppJumper;
import oms.mmc.app.ziweihehun.analysis.DialogHelper;
import oms.mmc.app.ziweihehun.analysis.PackageUtils;
import oms.mmc.app.ziweihehun.widget.RedesignListView;
import oms.mmc.util.IntentUtil;
import oms.mmc.util.Logger;

public class SettingActivity extends BaseMMCActivity implements AdapterView.OnItemClickListener {

	private RedesignListView	firstList;
	private RedesignListView	secondList;
	private RedesignListView	thirdList;
	private RedesignListView	fourthList;

	@Override
	protected final void setupTitleView(TextView titleView) {
		titleView.setText(R.string.oms_mmc_setting);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAdEnabled(false);
		setContentView(R.layout.activity_setting);
		TextView versionTv = (TextView) findViewById(R.id.text_content);
		String versionName = PackageUtils.getVersionName(this);
		versionTv.setText(getString(R.string.oms_mmc_versionname) + versionName);

		firstList = (RedesignListView) findViewById(R.id.redesignListView1);
		secondList = (RedesignListView) findViewById(R.id.redesignListView2);
		thirdList = (RedesignListView) findViewById(R.id.redesignListView3);
		fourthList = (RedesignListView) findViewById(R.id.redesignListView4);

		// The array must hold at least 8 entries: the groups take indexes 0–1, 2–4, 5–6 and 7, and
		// System.arraycopy throws if it is shorter.
		String[] itemInfoArray = getResources().getStringArray(R.array.oms_mmc_setting_items);

		String[] firstItemInfo = new String[2];
		String[] secondItemInfo = new String[3];
		String[] thirdItemInfo = new String[2];
		String[] fourthItemInfo = new String[1];
		System.arraycopy(itemInfoArray, 0, firstItemInfo, 0, firstItemInfo.length);
		System.arraycopy(itemInfoArray, firstItemInfo.length, secondItemInfo, 0, secondItemInfo.length);
		System.arraycopy(itemInfoArray, firstItemInfo.length + secondItemInfo.length, thirdItemInfo, 0, thirdItemInfo.length);
		System.arraycopy(itemInfoArray, firstItemInfo.length + secondItemInfo.length + thirdItemInfo.length, fourthItemInfo, 0, fourthItemInfo.length);

		// The last argument is the start index of this group in the full array: 0, 2, 5 and 7 for
		// the four groups.
		SettingItemAdapter firstAdapter = new SettingItemAdapter(this, this, firstItemInfo, 0);
		SettingItemAdapter secondAdapter = new SettingItemAdapter(this, this, secondItemInfo, firstItemInfo.length);
		SettingItemAdapter thirdAdapter = new SettingItemAdapter(this, this, thirdItemInfo, firstItemInfo.length + secondItemInfo.length);
		SettingItemAdapter fourthAdapter = new SettingItemAdapter(this, this, fourthItemInfo, firstItemInfo.length + secondItemInfo.length + thirdItemInfo.length);
		firstList.setItemClickListener(this);
		secondList.setItemClickListener(this);
		thirdList.setItemClickListener(this);
		fourthList.setItemClickListener(this);
		firstList.setItemAdapter(firstAdapter);
		secondList.setItemAdapter(secondAdapter);
		thirdList.setItemAdapter(thirdAdapter);
		fourthList.setItemAdapter(fourthAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Switches on the id the list reports rather than the position inside a group, so ids 0 to
		// 7 choose among eight actions across all groups; any other id does nothing.
		switch ((int) id) {
		case 0:
			trackPage("goshop");
			WebBrowserActivity.launch(this, "http://m.fortune.example/ljms/Html/Shop/index.html");
			break;
		case 1:
			WebBrowserActivity.launch(this, "http://m.fortune.example/");
			break;
		case 2:
			startActivity(new Intent(this, GuideActivity.class));
			break;
		case 3:
			trackPage("goZiWei");
			AppJumper.jumpToSecondary(this);
			break;
		case 4:
			trackPage("goLingJi");
			AppJumper.jumpToPrimary(this);
			break;
		case 5:
			String title = getString(R.string.oms_mmc_share_title);
			String channel = "";
			try {
				// Any exception, including one from a missing meta-data bundle, is swallowed and
				// leaves channel as it was initialised; an absent key returns null instead.
				channel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
			} catch (Exception e) {
			}

			WebBrowserActivity.launch(this, IntentUtil.getRecommendUrl(this, title, channel));
			break;
		case 6:
			DialogHelper.setMarkShown(this);
			break;
		case 7:
			// Share
			File file = new File(Environment.getExternalStorageDirectory(), "ziweihehun_" + PackageUtils.getVersionName(this) + ".png");
			Resources res = getResources();
			if (!file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.logo2);
				try {
					// On any write failure the partial file is deleted, so the next tap writes it
					// again, and this share is abandoned.
					FileOutputStream os = new FileOutputStream(file);
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
						os.flush();
					} finally {
						// Closing in finally releases the stream even when compress or flush
						// throws.
						os.close();
					}
				} catch (Exception e) {
					Logger.error("", e);
					file.delete();
					return;
				}
			}

			String shareTitle = res.getString(R.string.oms_mmc_share_title);
			// The title and subject both use the share title, and the body has the package name
			// formatted into the share text.
			IntentUtil.shareImage(this, file, shareTitle, shareTitle, res.getString(R.string.oms_mmc_share_content, getPackageName()));
			break;
		}
	}
}
