/*
 * Wraps an activity's content view in a shared base layout that adds a top bar, a bottom bar and
 * an ad view, then applies their visibility flags. Calls must come in order: setActivity before
 * initLayout, because the inflater is built from the stored activity. enableUpdate must come
 * before setActivity and loadAd for the order import, the Umeng update check and the ad's update
 * flag to take effect. Visibility flags set before initLayout are kept in fields and applied once
 * the views exist. Until then the getters return null and setTitle returns false.
 */
package oms.mmc.app.analytics;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import oms.mmc.R;
import oms.mmc.launcher.UmengHelper;
import oms.mmc.order.OrderImporter;
import oms.mmc.widget.MMCAdView;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

public final class ActivityLayoutHelper {
   MMCAdView adView;
   /**
    * Defaults: ad and top bar shown, bottom bar hidden; initLayout applies all three flags to the
    * inflated views.
    */
   boolean adVisible = true;
   Activity activity;
   MMCBottomBarView bottomBar;
   boolean bottomBarVisible = false;
   ViewGroup container;
   View contentView;
   View rootView;
   MMCTopBarView topBar;
   boolean topBarVisible = true;
   /**
    * Passed to the ad view's loadAd and checked by setActivity; only enableUpdate sets it.
    */
   boolean updateEnabled = false;
   /**
    * Makes initLayout inflate base_layout_alt instead of base_layout.
    */
   boolean useAltLayout = false;

   /**
    * Returns null until initLayout has inflated rootView, so any lookup made earlier finds
    * nothing.
    */
   private View findView(int id) {
      View view;
      if(this.rootView != null) {
         view = this.rootView.findViewById(id);
      } else {
         view = null;
      }

      return view;
   }

   /**
    * Hidden views are View.GONE, so they take no space.
    */
   private static void setVisible(View view, boolean visible) {
      // A null view, such as one the inflated layout lacks or one looked up before initLayout, is
      // skipped.
      if(view != null) {
         byte visibility;
         if(visible) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         view.setVisibility(visibility);
      }

   }

   public final View getRootView() {
      return this.rootView;
   }

   public final MMCTopBarView getTopBar() {
      return this.topBar;
   }

   public final MMCBottomBarView getBottomBar() {
      return this.bottomBar;
   }

   public final void enableUpdate() {
      this.updateEnabled = true;
   }

   /**
    * Does nothing before initLayout, while adView is still null.
    */
   public final void loadAd() {
      if(this.adView != null) {
         this.adView.loadAd(this.activity, this.updateEnabled);
      }

   }

   /**
    * Stores the activity used for inflating and for ad loading. With updates enabled it imports
    * orders, then runs the Umeng update check only when Umeng is enabled; any exception from that
    * check is swallowed so setup goes on.
    */
   public final void setActivity(Activity activity) {
      this.activity = activity;
      if(this.updateEnabled) {
         OrderImporter.importOrders(this.activity);
         if(UmengHelper.isUmengEnabled()) {
            try {
               com.umeng.update.UmengUpdateAgent.update(this.activity);
            } catch (Exception ignored) {
            }
         }
      }

   }

   /**
    * Records the flag so a later initLayout applies it, and applies it at once if the ad view
    * already exists.
    */
   public final void setAdVisible(boolean visible) {
      this.adVisible = visible;
      setVisible(this.adView, visible);
   }

   /**
    * Returns whether a top bar took the title; false before initLayout or when the layout has no
    * top bar.
    */
   public final boolean setTitle(int resId) {
      boolean hasTopBar;
      if(this.topBar != null) {
         this.topBar.getTitleView().setText(resId);
         hasTopBar = true;
      } else {
         hasTopBar = false;
      }

      return hasTopBar;
   }

   public final boolean setTitle(CharSequence title) {
      boolean hasTopBar;
      if(this.topBar != null) {
         this.topBar.getTitleView().setText(title);
         hasTopBar = true;
      } else {
         hasTopBar = false;
      }

      return hasTopBar;
   }

   /**
    * Needs setActivity first, and content must be non-null because its background is read. The
    * layout is inflated with no parent, then the bars, container and ad view are looked up in it.
    */
   public final void initLayout(View content) {
      int layoutId;
      if(this.useAltLayout) {
         layoutId = R.layout.base_layout_alt;
      } else {
         layoutId = R.layout.base_layout;
      }

      this.rootView = LayoutInflater.from(this.activity).inflate(layoutId, null);
      this.contentView = content;
      this.topBar = (MMCTopBarView)this.findView(R.id.top_bar);
      this.container = (ViewGroup)this.findView(R.id.content_container);
      this.bottomBar = (MMCBottomBarView)this.findView(R.id.bottom_bar);
      this.adView = (MMCAdView)this.findView(R.id.ad_view);
      // The content's background is moved onto the root layout
      Drawable background = this.contentView.getBackground();
      if(background != null) {
         // setBackground exists from API 16 (JELLY_BEAN); older releases use
         // setBackgroundDrawable. Clearing the content's own background leaves the drawable set on
         // the root only.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.findView(R.id.base_root).setBackground(background);
            this.contentView.setBackground(null);
         } else {
            this.findView(R.id.base_root).setBackgroundDrawable(background);
            this.contentView.setBackgroundDrawable(null);
         }
      }

      // The content fills the container's width and height.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      this.container.addView(this.contentView, params);
      // Flags set before inflation take effect here.
      setVisible(this.adView, this.adVisible);
      setVisible(this.topBar, this.topBarVisible);
      setVisible(this.bottomBar, this.bottomBarVisible);
   }

   /**
    * Also hides the shadow view under the bar. Before initLayout the lookups return null, and only
    * the flag is kept for initLayout.
    */
   public final void hideTopBar() {
      this.topBarVisible = false;
      setVisible(this.topBar, false);
      setVisible(this.findView(R.id.top_bar_shadow), false);
   }
}
