/*
 * Scans installed activities that have the MAIN action and the QINGFU category, and stores one
 * launch intent per kind in the static INTENT_MAP, which FortuneClickSpan reads on click. Each
 * construction replaces the map. Within a kind a later match overwrites an earlier one, so the
 * winner depends on the order the package manager returns. createLink wraps the position and title
 * in a FortuneClickSpan bound to this context.
 */
package oms.mmc.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QingFuLinkFactory extends LinkFactory {

	static Map<String, Intent> INTENT_MAP;

	private Context context;
	private PackageManager packageManager;
	
	public QingFuLinkFactory(Context context) {
		packageManager = context.getPackageManager();
		this.context = context;
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory("oms.mmc.intent.category.QINGFU");
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, 0);
		INTENT_MAP = new HashMap<String, Intent>();
		for (ResolveInfo resolveInfo : resolveInfos) {
			String pkg = resolveInfo.activityInfo.packageName;
			resolveInfo.loadLabel(packageManager).toString();
			String className = resolveInfo.activityInfo.name;
			String contextPkg = context.getPackageName();
			// selfIntent is set only for the fixed QingActivity class inside this app's own
			// package.
			if(pkg.equals(contextPkg)) {
				if(className.equals("oms.mmc.fu.QingActivity")) {
					Intent intent = new Intent();
					intent.setClassName(pkg, className);
					INTENT_MAP.put("selfIntent", intent);
				}	
			}
			// Every match also lands in exactly one of the gm, mm or plug slots. gm and mm need
			// both the target and this app's package to carry the same tag, so a gmpay target seen
			// from a non-gmpay app falls to plugIntent.
			if(pkg.contains("gmpay") && contextPkg.contains("gmpay")) {
				Intent intent = new Intent();
				intent.setClassName(pkg, className);
				INTENT_MAP.put("gmIntent", intent);
			} else if(pkg.contains("mmpay") && contextPkg.contains("mmpay")) {
				Intent intent = new Intent();
				intent.setClassName(pkg, className);
				INTENT_MAP.put("mmIntent", intent);
			} else {
				Intent intent = new Intent();
				intent.setClassName(pkg, className);
				INTENT_MAP.put("plugIntent", intent);
			}
		}
	}
	
	@Override
	public Object createLink(String position, String title) {
		return new FortuneClickSpan(position, title, context);
	}
}
