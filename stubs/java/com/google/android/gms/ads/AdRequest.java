/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only the members this project
 * calls. See StandInFullScreenAd for what a load and a show do.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private final Bundle customTargeting;

    protected AdRequest(Bundle customTargeting) {
        this.customTargeting = customTargeting;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public static class Builder {

        private final Bundle customTargeting = new Bundle();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(customTargeting);
        }
    }
}
