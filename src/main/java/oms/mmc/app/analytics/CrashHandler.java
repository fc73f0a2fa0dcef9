/*
 * Installs itself as the process-wide handler for uncaught exceptions. The first init call creates
 * the singleton: its field initializer saves the previous default handler before the constructor
 * replaces it, and init then stores the context used for Umeng calls. On a crash in a release
 * build, it reports and logs the error and notifies Umeng when Umeng is enabled, then kills its
 * own process. Debug builds hand the exception to the saved handler.
 */
package oms.mmc.app.analytics;

import android.content.Context;
import android.os.Process;

import com.umeng.analytics.MobclickAgent;

import java.lang.Thread.UncaughtExceptionHandler;

import oms.mmc.launcher.UmengHelper;
import oms.mmc.util.Logger;

public class CrashHandler implements UncaughtExceptionHandler {
   private static CrashHandler instance;
   private Context context;
   private UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

   private CrashHandler() {
      Thread.setDefaultUncaughtExceptionHandler(this);
   }

   private static CrashHandler getInstance() {
      synchronized(CrashHandler.class) {
         if(instance == null) {
            instance = new CrashHandler();
         }
      }

      return instance;
   }

   public static void init(Context context) {
      getInstance().context = context;
   }

   public void uncaughtException(Thread thread, Throwable throwable) {
      if(throwable != null && !Logger.isDebug && UmengHelper.isUmengEnabled()) {
         MobclickAgent.reportError(this.context, throwable);
         Logger.logError("程序异常退出", throwable);
      }

      // Debug builds fall back to the previous handler; otherwise the process is killed
      if(Logger.isDebug) {
         this.defaultHandler.uncaughtException(thread, throwable);
      } else {
         if(UmengHelper.isUmengEnabled()) {
            MobclickAgent.onKillProcess(this.context);
         }

         Process.killProcess(Process.myPid());
      }
   }
}
