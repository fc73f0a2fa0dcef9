package oms.mmc.app.ziweihehun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;

import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingsShotScratch {
	Application app;
	PersonMap male, female;
	String recordId;

	@Before
	public void seed() throws Exception {
		app = RuntimeEnvironment.getApplication();
		LocalSigner.sign(app);
		Field instance = UserDataStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		male = person("张三", 1, 1989, 3, 12, 8);
		female = person("李四", 0, 1989, 9, 9, 12);
		RecordMap record = RecordMap.newInstance(male, female);
		UserDataStore.saveRecord(app, record);
		recordId = record.getRecordId();
		UserDataStore.addPerson(app, male);
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	static PersonMap person(String name, int gender, int y, int m, int d, int h) {
		Calendar c = Calendar.getInstance();
		c.set(y, m - 1, d, h, 0, 0);
		return PersonMap.newInstance(name, gender, c.getTimeInMillis(), 0, "ziweihehun");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shots() throws Exception {
		Intent i = new Intent(app, MingGongActivity.class);
		i.putExtra("person_id", male.getID());
		Activity a = Robolectric.buildActivity(MingGongActivity.class, i).setup().get();
		idle();
		save(a, "r-minggong.png");
		View pan = a.findViewById(R.id.zwhh_ming_pan_bg);
		tap(pan, pan.getWidth() / 8, pan.getHeight() * 7 / 8);
		idle();
		save(a, "r-minggong-tap.png");

		i = new Intent(app, PlantActivity.class);
		i.putExtra("record_id", recordId);
		a = Robolectric.buildActivity(PlantActivity.class, i).setup().get();
		idle();
		save(a, "r-plant-guide.png");
		Dialog d = ShadowDialog.getLatestDialog();
		d.dismiss();
		idle();
		save(a, "r-plant.png");

		i = new Intent(app, TenYearActivity.class);
		i.putExtra("record_id", recordId);
		a = Robolectric.buildActivity(TenYearActivity.class, i).setup().get();
		idle();
		a.findViewById(R.id.tips_layout).setVisibility(View.GONE);
		idle();
		save(a, "r-tenyear.png");

		i = new Intent(app, JieHunZhengActivity.class);
		i.putExtra("male_name", "张三");
		i.putExtra("female_name", "李四");
		a = Robolectric.buildActivity(JieHunZhengActivity.class, i).setup().get();
		idle();
		save(a, "r-jiehunzheng.png");

		app.getSharedPreferences("user_checked_sharedpref", 0).edit().putString("checked_user_id", male.getID()).commit();
		a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		idle();
		save(a, "r-userinfo-dialog.png");
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		save(a, "r-userinfo.png");

		for (int k = 0; k < 4; k++) {
			i = new Intent(app, ZiWeiHehunPersonInfo.class);
			i.putExtra("person_info_index", k);
			i.putExtra("personId", male.getID());
			a = Robolectric.buildActivity(ZiWeiHehunPersonInfo.class, i).setup().get();
			idle();
			save(a, "r-personinfo" + k + ".png");
		}
		i = new Intent(app, ZiWeiHeHunUserGanQingActivity.class);
		i.putExtra("personId", male.getID());
		a = Robolectric.buildActivity(ZiWeiHeHunUserGanQingActivity.class, i).setup().get();
		idle();
		save(a, "r-ganqing.png");
		i = new Intent(app, ZiWeiHeHunUserHunYinActivity.class);
		i.putExtra("personId", male.getID());
		a = Robolectric.buildActivity(ZiWeiHeHunUserHunYinActivity.class, i).setup().get();
		idle();
		save(a, "r-hunyin.png");
		for (int k = 0; k < 6; k++) {
			i = new Intent(app, ZiWeiHeHunResultAnalysisActivity.class);
			i.putExtra("plant_index", k);
			i.putExtra("recordId", recordId);
			a = Robolectric.buildActivity(ZiWeiHeHunResultAnalysisActivity.class, i).setup().get();
			idle();
			save(a, "r-result" + k + ".png");
			System.out.println("RESULT" + k + ": " + ((TextView) a.findViewById(R.id.mcontent)).getText());
		}
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("user.dir"), "target-readings/shots");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
