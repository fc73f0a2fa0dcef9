/*
 * Runnable started on its own thread by SignatureVerifier.startSignatureCheck. When the app's
 * signing hash is not in the known list, it throws SecurityException on that thread.
 */
package oms.mmc.signature;

import android.content.Context;

final class SignatureCheckTask implements Runnable {
	private final Context context;
	SignatureCheckTask(Context context) { this.context = context; }
	@Override
	public final void run() {
	    if (!SignatureVerifier.isSignatureValid(context, context.getPackageName())) {
	      throw new SecurityException();
	    }
	  }
}
