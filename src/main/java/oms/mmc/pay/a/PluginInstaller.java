/*
 * Checks whether the Alipay secure payment package is installed. If it is not, the bundled APK is
 * copied from assets into the cache directory, a progress dialog is shown and the file is handed
 * to an ApkVerifier on a new thread. The dialog stays up until dismissProgress is called, and the
 * InstallHandler is built around this instance.
 */
package oms.mmc.pay.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import oms.mmc.R;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

/**
 * 检查支付宝安全支付服务是否已安装，未安装时提示安装随应用附带的安装包
 */
public final class PluginInstaller {

	/**
	 * 安全支付服务的包名
	 */
	static final String PLUGIN_PACKAGE = "com.alipay.android.app";
	/**
	 * 随应用附带的安装包（assets中）
	 */
	static final String PLUGIN_ASSET = "alipay_plugin.apk";

	Context context;
	InstallHandler handler = new InstallHandler(this);
	private ProgressDialog progressDialog = null;

	public PluginInstaller(Activity activity) {
		this.context = activity;
	}

	/**
	 * 安全支付服务是否可用；不可用时取出安装包，校验后提示安装
	 */
	public boolean isAvailable() {
		if (getInstalledPlugin(0) != null) {
			return true;
		}
		// The path is fixed inside the app's cache directory, and FileOutputStream overwrites any
		// earlier copy there.
		String apkPath = context.getCacheDir().getAbsolutePath() + "/" + PLUGIN_ASSET;
		try {
			InputStream in = context.getAssets().open(PLUGIN_ASSET);
			FileOutputStream out = new FileOutputStream(apkPath);
			StringUtils.copy(in, out);
			in.close();
			out.close();
			progressDialog = PayUtils.createProgressDialog(context, context.getString(R.string.y));
			// Verification runs off the main thread, and isAvailable returns false at once without
			// waiting for it.
			new Thread(new ApkVerifier(this, apkPath)).start();
		} catch (Exception e) {
			// 没有附带安装包
			Logger.error(e.getMessage(), e);
			Toast.makeText(context, R.string.d, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	private PackageInfo getInstalledPlugin(int flags) {
		try {
			return context.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, flags);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 安装包的签名，没有时为null
	 */
	String getSignature(PackageInfo info) {
		if (info == null || info.signatures == null || info.signatures.length == 0) {
			return null;
		}
		// Only the first signature is compared, in its character-string form.
		return info.signatures[0].toCharsString();
	}

	/**
	 * 已装有签名不同的安全支付服务时，安装包无法覆盖安装，删除之
	 */
	void checkSignature(String sig, String apkPath) {
		// GET_SIGNATURES is needed here because a lookup with flags 0 leaves the signatures empty.
		// With nothing installed, installed is null and the APK is kept.
		String installed = getSignature(getInstalledPlugin(PackageManager.GET_SIGNATURES));
		if (installed != null && !installed.equals(sig)) {
			new File(apkPath).delete();
		}
	}

	/**
	 * 关闭进度提示框
	 */
	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes a second call do nothing.
			progressDialog = null;
		}
	}
}
