/*
 * Shows the fullscreen start screen, seeds sample data on the first run and shows a swipe guide on
 * first launch. Two flags gate the entrance animation and the start button: animationReady, set
 * through markAnimationReady, and initDone, set when any message reaches handleMessage.
 * tryStartAnimations acts only once both are true: it marks the application initialized, cancels
 * the pending fade, hides the overlay and plays the animation. When the application is already
 * initialized, or the saved state says so, onCreate sets both flags at once and starts no thread,
 * fade or timeout.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.leon.widget.ScrollViewFlipper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.ziweihehun.analysis.IdentityInterpolator;
import oms.mmc.app.ziweihehun.tools.NativeDataImporter;
import oms.mmc.app.ziweihehun.tools.PersonTimeHelper;
import oms.mmc.app.ziweihehun.tools.RemindReceiver;
import oms.mmc.launcher.SplitCatalogueGuard;
import oms.mmc.order.OrderImporter;
import oms.mmc.signature.SignatureVerifier;
import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.user.UserDataStore;

public class MainActivity extends BaseMMCActivity implements
		Callback, OnClickListener {

	/**
	 * Built in onCreate with this activity as its Callback, so every message posted to it lands in
	 * handleMessage.
	 */
	Handler handler = null;
	
	/**
	 * Stays null on the fast path in onCreate, so onDestroy interrupts only a thread that was
	 * actually started.
	 */
	private Thread initThread = null;

	View startButton = null;
	View logoView = null;
	View timeoutView = null;
	/**
	 * Five views that fade in one after another, hidden again in onPause.
	 */
	View[] animatedViews = null;
	ImageView splashImage = null;

	ViewStub guideStub = null;
	
	SplitCatalogueGuard exitHandler = null;
	
	private SharedPreferences samplePrefs = null;

	private ZiWeiHeHunApplication app = null;
	/**
	 * One of the two gates; set by handleMessage or by the fast path in onCreate.
	 */
	private boolean initDone = false;
	
	boolean animationReady = false;
	
	private boolean started = false;
	
	private Runnable initRunnable = new MainHandlerRunnable(this);
	private Runnable timeoutRunnable = new MainTimeoutRunnable(this);
	private Runnable splashFadeRunnable = new MainFadeRunnable(this);

	/**
	 * Sets only the flag and does not call tryStartAnimations, so the entrance animation waits
	 * until initDone is also set.
	 */
	static void markAnimationReady(MainActivity activity) {
		activity.animationReady = true;
	}

	/**
	 * The pending splashFadeRunnable is removed again in tryStartAnimations and in onDestroy.
	 */
	protected final void scheduleSplashFade() {
		handler.postDelayed(splashFadeRunnable, 50);
	}

    final void tryStartAnimations() {
    	if (animationReady && initDone) {
    		// A finishing activity skips the animation and does not mark the application
    		// initialized.
    		if (!isFinishing()) {
	    		((ZiWeiHeHunApplication) getApplication()).markInitialized();
	    		
	    		// stop current schedule
	    		handler.removeCallbacks(splashFadeRunnable);
	    		timeoutView.setVisibility(View.GONE);
	    		
	    		playEntranceAnimation();
    		}
    	}
    }

	@Override
	public boolean handleMessage(Message msg) {
		// Neither msg.what nor its contents are checked: any message counts as the end of
		// initialization.
		initDone = true;
		
		tryStartAnimations();

		return true;
	}

	@Override
	public void onClick(View v) {
		// Clicks before both flags are set are ignored, so the next screen cannot open during the
		// splash.
		if (initDone && animationReady) {
			Intent intent = new Intent(this, ZiWeiHeHunMainActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Pending fade and timeout posts are removed so they never run on a destroyed activity.
	 * interrupt() only sets the thread's flag, and the thread stops only if it checks that flag.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(splashFadeRunnable);
		handler.removeCallbacks(timeoutRunnable);
		
		if (initThread != null) {
			initThread.interrupt();
		}
	}

	@Override
    protected void onPause() {
		super.onPause();
		logoView.clearAnimation();
		
		for (int i = 0; i < animatedViews.length; i++) {
			animatedViews[i].clearAnimation();
			// Hiding the views means a replay in onResume fades them in from nothing, not from
			// their last state.
			animatedViews[i].setVisibility(View.INVISIBLE);
		}
    }

	@Override
    protected void onResume() {
		super.onResume();
		
		// Replays after a pause once startup is done. On a fresh start the flags are still false
		// here, and tryStartAnimations plays the animation instead.
		if (initDone && animationReady) {
			playEntranceAnimation();
		}
    }
	
	private void playEntranceAnimation() {
		long delay = 0;
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		anim.setInterpolator(new IdentityInterpolator());
		logoView.startAnimation(anim);

		// A separate Handler, so the removeCallbacks calls on handler do not cancel these
		// staggered posts.
		Handler animationHandler = new Handler();

		for (int i = 0; i < animatedViews.length; ++i) {
			// A fresh Animation per view, because each view runs its own copy with its own start
			// time.
			anim = AnimationUtils.loadAnimation(this, R.anim.fade_above);
			animationHandler.postDelayed(
					new ViewAnimateRunnable(this, animatedViews[i], anim),
					delay);
			// Views 0 to 4 start at 0, 1500, 3000, 4500 and 6000 ms.
			delay += 1500;
		}
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		// Lets a recreated activity take the fast path in onCreate even when app.initialized reads
		// false.
		outState.putBoolean("main_activity_init", app.initialized);
		super.onSaveInstanceState(outState);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		final Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setAdEnabled(false);

		hideTopBar();
		refreshBars();
		SignatureVerifier.startSignatureCheck(this);

		OrderImporter.importOrders(this);
		
		
		setContentView(R.layout.ziweihehun_main_activity);

		// Created before scheduleSplashFade and the init thread, which post to it.
		handler = new Handler(this);
		// Holds the first-run flag and the ids of the sample person and sample record, which
		// MingGongActivity reads back.
		samplePrefs = getSharedPreferences("sample_shared", Context.MODE_PRIVATE);

		// The flag defaults to true, so this block runs until it writes false near its end.
		if (samplePrefs.getBoolean("isExists", true)) {
			Calendar cal = Calendar.getInstance();
			// Calendar months are zero-based, so 7 - 1 selects July.
			cal.set(1991, 7 - 1, 23, 3, 0, 0);
			PersonMap samplePerson = PersonMap.newInstance(getString(R.string.sample_person), 1, cal.getTimeInMillis(), 0, "ziweihehun");
			samplePerson.putBoolean("is_saved", true);
			String time = getString(R.string.sample_person_time, 1991, 7, 23, 3); 
			samplePerson.putString("person_date_str", time);
			samplePerson.putInt("year", 1991);
			samplePerson.putInt("monthofyear", 7);
			samplePerson.putInt("dayofmonth", 23);
			samplePerson.putInt("hourofday", 3);
			PersonTimeHelper.getInstance(this);
			samplePerson.putInt("time", PersonTimeHelper.getHourIndex(samplePerson));
			// Only this first person is added on its own. The other two enter the store only
			// through createRecord.
			UserDataStore.addPerson(this, samplePerson);
			samplePrefs.edit().putString("sample_person_id", samplePerson.getID()).commit();
			System.out.println("***********samplePerson:" + samplePerson.getName());
			
			cal = Calendar.getInstance();
			cal.set(1989, 3 - 1, 12, 8, 0, 0);
			PersonMap samplePerson2 = PersonMap.newInstance(getString(R.string.sample_person_male), 1, cal.getTimeInMillis(), 0, "ziweihehun");
			samplePerson2.putBoolean("is_saved", true);
			String time2 = getString(R.string.sample_person_time, 1989, 3, 12, 8);
			samplePerson2.putString("person_date_str", time2);
			samplePerson2.putInt("year", 1989);
			samplePerson2.putInt("monthofyear", 3);
			samplePerson2.putInt("dayofmonth", 12);
			samplePerson2.putInt("hourofday", 8);
			PersonTimeHelper.getInstance(this);
			samplePerson2.putInt("time", PersonTimeHelper.getHourIndex(samplePerson2));
			samplePrefs.edit().putString("sample_record_male_id", samplePerson2.getID()).commit();

			cal = Calendar.getInstance();
			cal.set(1989, 9 - 1, 9, 12, 0, 0);
			PersonMap samplePerson3 = PersonMap.newInstance(getString(R.string.sample_person_female), 0, cal.getTimeInMillis(), 0, "ziweihehun");
			samplePerson3.putBoolean("is_saved", true);
			String time3 = getString(R.string.sample_person_time, 1989, 9, 9, 12);
			samplePerson3.putString("person_date_str", time3);
			samplePerson3.putInt("year", 1989);
			samplePerson3.putInt("monthofyear", 9);
			samplePerson3.putInt("dayofmonth", 9);
			samplePerson3.putInt("hourofday", 12);
			samplePerson3.putInt("time", PersonTimeHelper.getHourIndex(samplePerson3));
			samplePrefs.edit().putString("sample_record_female_id", samplePerson3.getID()).commit();

			List<PersonMap> persons = new ArrayList<PersonMap>();
			persons.add(samplePerson2);
			persons.add(samplePerson3);

			String recordId = UUID.randomUUID().toString();
			UserDataStore.createRecord(this, recordId, persons);

			// The record is read back after creation so payInfo can be set on the stored copy and
			// written with updateRecord.
			RecordMap uniqueRecord = UserDataStore.getRecord(this, recordId);
			uniqueRecord.putInt("payInfo", 17);
			UserDataStore.updateRecord(this, uniqueRecord);
			System.out.println("***********male:" + samplePerson2.getName() + " female:" + samplePerson3.getName() + " id:" + recordId);

			samplePrefs.edit().putString("sample_record_id", recordId).commit();
			// Written only after every sample entry is stored, so a failure part way leaves the
			// flag true and seeding runs again on the next start.
			samplePrefs.edit().putBoolean("isExists", false).commit();
			System.out.println("############ onCreate add sample success ###########");
			
			// The native data need to import when first run
			NativeDataImporter importer = NativeDataImporter.newInstance(this);
			importer.importPersons();
			importer.importRecords();
		}
		
		startButton = findViewById(R.id.zwhh_start_btn);
		startButton.setOnClickListener(this);

		logoView = findViewById(R.id.zwhh_logo);
		
		animatedViews = new View[]{
			findViewById(R.id.zwhh_tzz_img),
			findViewById(R.id.zwhh_main_info1),
			findViewById(R.id.zwhh_main_info2),
			findViewById(R.id.zwhh_main_info3),
			findViewById(R.id.zwhh_main_info4),
		};

		timeoutView = findViewById(R.id.zwhh_splash_overlay);
		splashImage = (ImageView) findViewById(R.id.zwhh_splash);
		guideStub = (ViewStub) findViewById(R.id.zwhh_guide_stub);
		
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The key defaults to true; the guide is inflated from the stub only while it holds.
		if (pref.getBoolean("isfirstlunch", true)) {
			guideStub.inflate();
			final ScrollViewFlipper flipper = (ScrollViewFlipper) findViewById(R.id.scroll);
			// An empty page is appended, and max counts it with the inflated pages.
			flipper.addView(new LinearLayout(this));
			final int max = flipper.getChildCount();
			flipper.enableEdges();
			flipper.enableBounds();
			flipper.findViewById(R.id.tv_jryx).setOnClickListener(
					new FlipperPageClickListener(flipper, max));

			flipper.addPageListener(new FlipperPageChangeListener(max, pref, flipper));
		}

		app = (ZiWeiHeHunApplication) getApplication();

		boolean restored = false;
		
		if (savedInstanceState != null) {
			restored = savedInstanceState.getBoolean("main_activity_init");
		}

		
		// Fast path: initialization finished earlier in this process or before a recreation.
		if (app.initialized || restored) {
			initDone = true;
			animationReady = true;
			app.markInitialized();
			timeoutView.setVisibility(View.GONE);
		} else {
			scheduleSplashFade();
			
			// Timeout after 5000 ms, while the fade is posted after 50 ms.
			handler.postDelayed(timeoutRunnable, 5000);
			
			// The thread runs initRunnable, and the message that reaches handleMessage ends the
			// splash.
			initThread = new Thread(initRunnable);
			initThread.start();
		}
		
		// Calls the receiver directly with an empty Intent rather than through a broadcast.
		new RemindReceiver().onReceive(this, new Intent());
		
		exitHandler = new SplitCatalogueGuard(this);
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the guard instead of the default finish.
		exitHandler.checkAndRedirect();
	}

}
