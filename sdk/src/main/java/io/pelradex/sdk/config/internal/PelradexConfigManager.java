/*
 * Reads the game config asset with Gson into a GameConfig on the first getInstance call, and keeps
 * that object for every later caller.
 */
package io.pelradex.sdk.config.internal;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.models.config.GameConfig;
import io.pelradex.sdk.utils.assets.FileAssetsUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Holds the game config, read once from the default game config asset.
 */
public class PelradexConfigManager {

    private static PelradexConfigManager instance;

    /**
     * The game config; empty when the asset can't be read.
     */
    public GameConfig gameConfig = new GameConfig();

    private PelradexConfigManager(Context context) {
        // Try-with-resources closes both streams; on an IOException the empty GameConfig set at
        // the field stays in place and the error is only logged.
        try (InputStream inputStream = new FileAssetsUtil().getGameConfigFileAsset(context);
             Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            gameConfig = new Gson().fromJson(reader, GameConfig.class);
        } catch (IOException e) {
            LoggingUtil.e("Could not read the default game config: " + e.getMessage());
        }
    }

    /**
     * The context is used only on the first call; synchronized stops two threads from reading the
     * asset twice.
     */
    public static synchronized PelradexConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new PelradexConfigManager(context);
        }
        return instance;
    }
}
