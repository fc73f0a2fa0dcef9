/*
 * Loads three slide animation resources and gives each an IdentityInterpolator, so each one runs
 * at constant speed whatever interpolator its XML declares.
 */
package oms.mmc.app.ziweihehun.analysis;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import oms.mmc.app.ziweihehun.R;

public final class AnimationHelper {

    // 加载进入动画
    public static Animation loadEnterAnimation(Context context) {
        Animation in = AnimationUtils.loadAnimation(context, R.anim.ziwei_push_right_in);
        // Setting the interpolator after loading replaces the one read from the resource.
        in.setInterpolator(new IdentityInterpolator());
        return in;
    }

    // 加载退出动画
    public static Animation loadExitAnimation(Context context) {
        Animation out = AnimationUtils.loadAnimation(context, R.anim.ziwei_push_right_out);
        out.setInterpolator(new IdentityInterpolator());
        return out;
    }

    // 加载备用动画
    public static Animation loadAltAnimation(Context context) {
        Animation alt = AnimationUtils.loadAnimation(context, R.anim.ziwei_alt_in);
        alt.setInterpolator(new IdentityInterpolator());
        return alt;
    }
}
