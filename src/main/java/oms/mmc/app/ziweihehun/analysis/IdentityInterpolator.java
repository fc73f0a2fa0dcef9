/*
 * Linear interpolator: it returns its input unchanged, so animation progress follows elapsed time
 * exactly.
 */
package oms.mmc.app.ziweihehun.analysis;

import android.view.animation.Interpolator;

public final class IdentityInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float input) {
        return input;
    }
}
