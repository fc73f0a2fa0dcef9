/*
 * Shows the text of one study item. The group position picks one of four detail string arrays, the
 * child position picks the entry, and the title bar shows the detail_title extra. Missing
 * positions or a group outside 0 to 3 finish the activity, and a true "full" extra makes the
 * window full screen.
 */
package oms.mmc.app.ziweihehun;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.BaseMMCActivity;

public class XueTangDetailActivity extends BaseMMCActivity {
	
	@Override
	protected final void setupTitleView(TextView titleView) {
		String detailTitle = getIntent().getStringExtra("detail_title");
		titleView.setText(detailTitle);
	}

	@Override
	protected final void setupExtraButton(Button button) {
		button.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("full", false)) {
			// The full-screen flag is set before setContentView so it applies when the layout is
			// first shown.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.ziweihehun_xuetan_main_detail);

		// -1 is the default and marks a missing position.
		int gp = getIntent().getIntExtra("group_position", -1);
		int cp = getIntent().getIntExtra("child_position", -1);
		String[] contentArr = null;

		if (gp == -1 || cp == -1) {
			finish();
		} else {
			// Group order 0 me, 1 xia, 2 yi, 3 qi matches the order of childItems in
			// XueTangActivity.
			switch (gp) {
			case 0:
				contentArr = getResources().getStringArray(R.array.me_detail);
				break;
			case 1:
				contentArr = getResources().getStringArray(R.array.xia_detail);
				break;
			case 2:
				contentArr = getResources().getStringArray(R.array.yi_detail);
				break;
			case 3:
				contentArr = getResources().getStringArray(R.array.qi_detail);
				break;
			default:
				finish();
				return;
			}
			// The picture view is hidden; only the text is shown.
			findViewById(R.id.detail_picture).setVisibility(View.GONE);
			TextView content = ((TextView) findViewById(R.id.detail_content));
			// cp indexes the chosen array, so it must be below that array's length.
			content.setText(contentArr[cp]);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
