/*
 * Opens the bundled default JSON assets for game config, game data, player data and localization,
 * each as a new InputStream from the app's AssetManager that the caller must close.
 */
package io.pelradex.sdk.utils.assets;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class FileAssetsUtil {

    /**
     * AssetManager.open throws IOException when the named file is not among the app's assets.
     */
    public InputStream getGameConfigFileAsset(Context context) throws IOException {
        return context.getAssets().open("defaultGameConfig.json");
    }

    public InputStream getGameDataFileAsset(Context context) throws IOException {
        return context.getAssets().open("defaultGameData.json");
    }

    public InputStream getPlayerDataFileAsset(Context context) throws IOException {
        return context.getAssets().open("defaultPlayerData.json");
    }

    public InputStream getLocalizationFileAsset(Context context) throws IOException {
        return context.getAssets().open("defaultLocalizationData.json");
    }
}
