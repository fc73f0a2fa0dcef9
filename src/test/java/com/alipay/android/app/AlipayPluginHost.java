/*
 * Registers the plugin's package and service with Robolectric's package manager, then sets up
 * bindService so an intent with the IAlixPay action and the plugin package gets the service's
 * binder. Call install on the application before any code binds the service.
 */
package com.alipay.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;

/**
 * Installs the stand-in Alipay plugin as a device would have it: its package, its service with the
 * IAlixPay action, and the service's binder for binding. Used by the tests and the start.
 */
public final class AlipayPluginHost {

	public static void install(Application app) {
		PackageInfo info = new PackageInfo();
		info.packageName = AlipayPluginService.PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = AlipayPluginService.PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(info);

		ComponentName component = new ComponentName(AlipayPluginService.PACKAGE, AlipayPluginService.class.getName());
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
		// The filter lets intent resolution for the IAlixPay action find this component.
		shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(IAlixPay.class.getName()));

		Intent intent = new Intent(IAlixPay.class.getName()).setPackage(AlipayPluginService.PACKAGE);
		// The service goes through Robolectric's service setup before onBind, so the binder comes
		// from a created service.
		AlipayPluginService service = Robolectric.setupService(AlipayPluginService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
		// setAnswer is static, so this clears any answer an earlier test left and each install
		// starts with none set.
		AlipayPluginService.setAnswer(null);
	}
}
