package io.pelradex.sdk.models.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The game config: the privacy policy texts, one per language.
 */
public class GameConfig {

    public List<PrivacyPolicy> privacyPolicies = new ArrayList<>();

    /**
     * The English policy, or null when the config has none.
     */
    public PrivacyPolicy getDefaultEnglishPrivacyPolicy() {
        for (PrivacyPolicy privacyPolicy : privacyPolicies) {
            if ("en".equals(privacyPolicy.locale)) {
                return privacyPolicy;
            }
        }
        return null;
    }
}
