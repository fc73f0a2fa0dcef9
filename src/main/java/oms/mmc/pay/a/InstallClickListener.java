package oms.mmc.pay.a;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

final class InstallClickListener implements DialogInterface.OnClickListener {

	final PluginInstaller installer;
	private final String apkPath;
	private final Context context;
	
	InstallClickListener(PluginInstaller installer, String apkName, Context ctx) {
		this.installer = installer;
		this.apkPath = apkName;
		this.context = ctx;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String apkPath = this.apkPath;
		String[] perm = { "chmod", "644", apkPath }; // 安装程序可读，只有本应用可写
		try {
			// A failed exec is only printed; the install intent is still started.
			Runtime.getRuntime().exec(perm);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from a context that is not an Activity requires this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
