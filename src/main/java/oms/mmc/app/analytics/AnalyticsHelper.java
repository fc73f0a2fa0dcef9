/*
 * Forwards page, event and lifecycle calls for one activity to MobclickAgent, each guarded by the
 * shared UmengHelper instance's isEnabled check. attach must run first, because the other methods
 * pass the stored activity. trackEvent and endEvent pair up by name, starting and ending both a
 * page and an event.
 */
package oms.mmc.app.analytics;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.launcher.UmengHelper;
import oms.mmc.util.StringUtils;

public final class AnalyticsHelper {
   Activity activity;
   UmengHelper config = UmengHelper.getInstance();

   public final void attach(Activity activity) {
      this.activity = activity;
      if(this.config.isEnabled()) {
         MobclickAgent.a();
      }

   }

   public final void endEvent(String name) {
      // Null or empty names are dropped before reaching MobclickAgent.
      if(this.config.isEnabled() && !StringUtils.isEmpty(name)) {
         MobclickAgent.onPageEnd(name);
         MobclickAgent.onEventEnd(this.activity, name);
      }

   }

   public final void pausePage() {
      if(this.config.isEnabled()) {
         MobclickAgent.onPause(this.activity);
      }

   }

   public final void resumePage() {
      if(this.config.isEnabled()) {
         MobclickAgent.onResume(this.activity);
      }

   }

   public final void trackEvent(String name) {
      if(this.config.isEnabled() && !StringUtils.isEmpty(name)) {
         MobclickAgent.onPageStart(name);
         MobclickAgent.onEventBegin(this.activity, name);
      }

   }

   /**
    * String.valueOf turns null into "null"; a Class gives its simple name, so
    * HeHunAnalysisActivity.class is reported as "HeHunAnalysisActivity".
    */
   public final void trackPage(Object page) {
      if(this.config.isEnabled()) {
         String pageName = String.valueOf(page);
         // Classes are reported by their simple name
         if(page instanceof Class) {
            pageName = ((Class)page).getSimpleName();
         }

         MobclickAgent.onEvent(this.activity, pageName);
      }

   }
}
