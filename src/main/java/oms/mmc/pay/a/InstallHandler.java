/*
 * Main-thread handler for the plugin install flow. On message 2, which ApkVerifier posts with the
 * APK path, it closes the installer's progress dialog and asks the user whether to install. It
 * wires InstallClickListener to the positive button and CancelClickListener to the negative one.
 */
package oms.mmc.pay.a;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import oms.mmc.R;

/**
 * 安装支付宝安全控件handler
 */
final class InstallHandler extends Handler {

	final PluginInstaller installer;
	
	InstallHandler(PluginInstaller installer) {
		this.installer = installer;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Any exception, such as a window error from builder.show(), is printed and swallowed.
		try {
			switch (msg.what) {
			case 2:
				installer.dismissProgress();

				final String apkName = (String) msg.obj;

				// 显示是否选择安装的对话框
				Context ctx = installer.context;
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(ctx.getResources().getString(R.string.c));
				builder.setMessage(ctx.getResources().getString(R.string.b));
				builder.setPositiveButton(R.string.f, new InstallClickListener(installer, apkName, ctx));
				builder.setNegativeButton(ctx.getResources().getString(R.string.e), new CancelClickListener(installer));
				builder.show();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
