/*
 * Runnable that reads an APK archive's package info and asks the owning PluginInstaller for its
 * signature; when one is found, it passes it to checkSignature. It then posts message 2 with the
 * APK path to installer.handler, where InstallHandler offers to install the file.
 */
package oms.mmc.pay.a;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

/**
 * 校验APK签名
 */
final class ApkVerifier implements Runnable {

	/**
	 * apk路径
	 */
	private final String apkPath;
	final PluginInstaller installer;
	
	ApkVerifier(PluginInstaller installer, String apkPath) {
		this.installer = installer;
		this.apkPath = apkPath;
	}

	@Override
	public final void run() {
		// 读取APK包信息并校验签名
		PackageInfo info = installer.context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
		String signature = installer.getSignature(info);
		if (signature != null) {
			// 验签
			installer.checkSignature(signature, apkPath);
		}
		
		// The message is sent even when getSignature returned null.
		Message message = new Message();
		message.what = 2;
		message.obj = apkPath;
		installer.handler.sendMessage(message);
	}
}
