/*
 * Checks that FileAssetsUtil opens the game config, game data, player data and localization
 * assets, and that each one parses as a JSON object.
 */
package io.pelradex.sdk.utils.assets;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetsUtilTest {

    /**
     * Closes the asset stream after reading it and decodes it as UTF-8. A file that is not a JSON
     * object makes the constructor throw, which fails the test.
     */
    private static JSONObject read(InputStream asset) throws Exception {
        try (InputStream inputStream = asset) {
            return new JSONObject(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void opensEachDefaultFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileAssetsUtil fileAssetsUtil = new FileAssetsUtil();

        // Only the game config is checked for content, namely its privacyPolicies key. The other
        // reads pass if they parse.
        assertTrue(read(fileAssetsUtil.getGameConfigFileAsset(context)).has("privacyPolicies"));
        read(fileAssetsUtil.getGameDataFileAsset(context));
        read(fileAssetsUtil.getPlayerDataFileAsset(context));
        read(fileAssetsUtil.getLocalizationFileAsset(context));
    }
}
