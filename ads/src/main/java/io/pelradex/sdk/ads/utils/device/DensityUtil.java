package io.pelradex.sdk.ads.utils.device;

import android.content.Context;

public class DensityUtil {

    /**
     * Rounds to the nearest pixel, for example 5 dp at density 2.625 gives 13 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
