/*
 * Shows the day's dress-up advice for the checked person, or for the sample person when none is
 * checked. onCreate asks ZiweiFortuneAnalyzer for today's details as one string and splits it into
 * entries of id, title and text. It fills listId and listTitle, joins the titles and texts into
 * two summary views, and hands the activity to a DressupAdapter for the gallery. The extra
 * title-bar button is wired to a DressupClickListener built with this activity.
 */
package oms.mmc.app.ziweihehun;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.ziweihehun.date.DateHelper;
import oms.mmc.app.ziweihehun.tools.ZiweiFortuneAnalyzer;
import oms.mmc.user.PersonMap;
import oms.mmc.user.UserDataStore;
import oms.mmc.util.IntentUtil;
import oms.mmc.util.Logger;

public class ZiWeiHeHunDressupActivity extends BaseMMCActivity{
	
	int[] sourceId = new int[] { 
			R.drawable.normal5, R.drawable.magnet, R.drawable.klimt, R.drawable.santa48, R.drawable.swank45,
			R.drawable.deluxe, R.drawable.toiletseat80, R.drawable.backup80, R.drawable.grl70,R.drawable.mona70,
			R.drawable.style8, R.drawable.floral60,
	};
	
	/**
	 * One element per parsed entry, in parse order; listId holds the numeric first field and
	 * listTitle the title with each "、" turned into a line break.
	 */
	List<Integer> listId ;
	List<String > listTitle ;
	
	private StringBuilder titlesb ;
	private StringBuilder textsb ;
	private PersonMap person ;
	
	// Captures the whole window and hands the image to the share helper
	static void shareScreenshot(ZiWeiHeHunDressupActivity activity) {
		View decorView = activity.getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		String title = activity.getString(R.string.share_title);
		IntentUtil.shareViewAsImage(activity, decorView, Bitmap.CompressFormat.PNG, Bitmap.Config.RGB_565, null, null, title);
	}
	
	@Override
	protected final void setupTitleView(TextView titleView) {
		super.setupTitleView(titleView);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.ab_dress));
	}
	
	@Override
	protected final void setupExtraButton(Button extraButton) {
		super.setupExtraButton(extraButton);
		extraButton.setVisibility(View.VISIBLE);
		extraButton.setText(getString(R.string.ab_back_home));
		extraButton.setOnClickListener(new DressupClickListener(this));
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = this.getSharedPreferences("user_checked_sharedpref", MODE_PRIVATE);
		String userId = preferences.getString("checked_user_id", null);
		
		// Falls back to the sample person. With neither id stored, the screen finishes.
		if (userId == null) {
			String sampleId = getSharedPreferences("sample_shared", MODE_PRIVATE).getString("sample_person_id",null);
			if (sampleId != null ) {
				userId = sampleId;
			}else{
				Logger.d("*****saved sample id is null!*****");
				finish();
				return;
			}
		}
		person = UserDataStore.getPerson(this, userId);
		setContentView(R.layout.ziweihehun_dressup);
		titlesb = new StringBuilder();
		textsb = new StringBuilder();
		listId = new ArrayList<Integer>();
		listTitle = new ArrayList<String>();
		ZiweiFortuneAnalyzer fortuneAnalyzer = ZiweiFortuneAnalyzer.create(this, person.getID(), DateHelper.getToday());
		String s = fortuneAnalyzer.getLuckyDetails();
		
		// Each "~"-separated entry has the form id#title#text; a first field that isn't a number
		// makes parseInt throw, and an entry with fewer than three fields makes the array index
		// fail.
		String[] sa = s.split("~");
		for (int i = 0; i < sa.length; i++) {
			if (!sa[i].equals("")) {
				String[] sa2 = sa[i].split("#");
				int id = Integer.parseInt(sa2[0]);
				String title = sa2[1];
				String text = sa2[2];
				listId.add(id);
				// A title such as "A、B" becomes "A\nB" in both listTitle and the summary.
				if (title.indexOf("、") != -1) {
					title = title.replaceAll("、", "\n");
				}
				
				listTitle.add(title);
				// The last entry gets no trailing separator, so two entries give "t1、 t2" and
				// "x1\nx2", shown below as "x1、x2".
				if (i == sa.length-1) {
					titlesb.append(title);
					textsb.append(text);
				}else{
					titlesb.append(title).append("、 ");
					textsb.append(text).append("\n");
				}
			} else {
				// Parsing stops at the first empty entry. String.split drops trailing empty
				// strings, so only a leading or middle "~~" reaches here, and the entry before it
				// then keeps its trailing separator.
				break;
			}
		}
		
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setSpacing(5);
		gallery.setAdapter(new DressupAdapter(this, this));
		// Starts the gallery at the middle entry: five entries select index 2, and zero entries
		// select 0.
		gallery.setSelection(listId.size()/2);
		
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		TextView tv3 = (TextView) findViewById(R.id.textView3);
		tv2.setText(this.getString(R.string.dressup_summary, titlesb.toString()));
		String text = textsb.toString();
		// Only the first line break is replaced, so three texts "x1\nx2\nx3" show as "x1、x2\nx3".
		text = text.replaceFirst("\n", "、");
		tv3.setText(text);
	}
	
	
}
