package io.pelradex.sdk.models.config;

/**
 * The privacy policy texts of one language, which locale names by its language code ("en", "de").
 */
public class PrivacyPolicy {

    public String locale;

    public Main main;

    /**
     * The texts of the main privacy policy screen.
     */
    public static class Main {

        public String description;

        public String accept;

        public String acceptAll;

        public String settings;
    }
}
