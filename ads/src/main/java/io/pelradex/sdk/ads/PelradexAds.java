/*
 * Keeps one shared instance that holds the ad SDK's context, the set of initialised providers and
 * the collaborators every ad takes through the static getters. initialize replaces the context and
 * adds providers on every call, but it builds the HTTP client, parser map, API client, tracker and
 * video cache proxy only while no API client exists. Calls after the first therefore reuse those
 * objects, and their debug flag has no effect. The API client, tracker and proxy stay null until
 * initialize has run; the schedulers, logger, intent handler and banner factories exist as soon as
 * the instance does.
 */
package io.pelradex.sdk.ads;

import android.content.Context;
import android.os.Looper;

import com.danikula.videocache.HttpProxyCacheServer;

import io.pelradex.sdk.ads.core.api.PelradexAdsApiClient;
import io.pelradex.sdk.ads.core.banner.presenter.BannerAdPresenterFactory;
import io.pelradex.sdk.ads.core.banner.presenter.BannerAdViewFactory;
import io.pelradex.sdk.ads.core.network.NetworkLogInterceptor;
import io.pelradex.sdk.ads.core.network.PelradexAdsHttpClient;
import io.pelradex.sdk.ads.core.parser.PelradexAdsParser;
import io.pelradex.sdk.ads.core.parser.PelradexAdsParserFactory;
import io.pelradex.sdk.ads.core.tracking.PelradexAdsTracker;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.providers.improvedigital.ImproveDigitalAdsParser;
import io.pelradex.sdk.ads.reactivex.schedulers.PelradexAdsRxSchedulers;
import io.pelradex.sdk.ads.utils.externalappintent.ExternalAppIntentHandler;
import io.pelradex.sdk.ads.utils.logging.LoggingUtilAds;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * The start of Pelradex Ads. The game initialises it with its Activity (banners attach to that
 * activity's window) and the providers it uses; the ads then take their collaborators from here.
 * The collaborators are built by the first initialisation; a later one adds providers and takes the
 * new context.
 */
public class PelradexAds {

    /**
     * Created lazily by getInstance; the test base resets it to null by reflection, so any rename
     * breaks that setup.
     */
    private static PelradexAds instance;

    private Context context;
    /**
     * An EnumSet, so adding the same provider again changes nothing; providers are only ever
     * added, never removed.
     */
    private final Set<AdProvider> initializedProviders = EnumSet.noneOf(AdProvider.class);
    private HttpProxyCacheServer proxy;

    private PelradexAdsApiClient pelradexAdsApiClient;
    private PelradexAdsTracker pelradexAdsTracker;
    /**
     * Built with the instance rather than in initialize, so ads can reach it before
     * initialisation.
     */
    private final PelradexAdsRxSchedulers pelradexAdsRxSchedulers = new PelradexAdsRxSchedulers();
    private final LoggingUtilAds loggingUtilAds = new LoggingUtilAds();
    private final ExternalAppIntentHandler externalAppIntentHandler = new ExternalAppIntentHandler();
    private final BannerAdPresenterFactory bannerAdPresenterFactory = new BannerAdPresenterFactory();
    private final BannerAdViewFactory bannerAdViewFactory = new BannerAdViewFactory();

    /**
     * Synchronized so two threads calling it at once still get the same instance.
     */
    public static synchronized PelradexAds getInstance() {
        if (instance == null) {
            instance = new PelradexAds();
        }
        return instance;
    }

    /**
     * @param context            the game's Activity
     * @param isDebugModeEnabled logs every ad request, its response or error when true
     * @param providers          the ad providers the game uses
     */
    public static void initialize(Context context, boolean isDebugModeEnabled, AdProvider... providers) {
        PelradexAds pelradexAds = getInstance();
        // Overwritten on every call, so the latest Activity passed in is the one ads and banners
        // use.
        pelradexAds.context = context;
        pelradexAds.initializedProviders.addAll(Arrays.asList(providers));
        // The API client stands for all of the collaborators built below: once it exists they are
        // all kept, and a later call's isDebugModeEnabled is ignored.
        if (pelradexAds.pelradexAdsApiClient == null) {
            // This single client is shared by the API client and the tracker, so both log through
            // the same interceptor and debug flag.
            PelradexAdsHttpClient httpClient = new PelradexAdsHttpClient(new NetworkLogInterceptor(pelradexAds.loggingUtilAds, isDebugModeEnabled));
            Map<AdProvider, PelradexAdsParser> parsers = new EnumMap<>(AdProvider.class);
            // Only IMPROVE_DIGITAL gets a parser in this map; other providers such as PELRADEX
            // have no entry.
            parsers.put(AdProvider.IMPROVE_DIGITAL, new ImproveDigitalAdsParser());
            pelradexAds.pelradexAdsApiClient = new PelradexAdsApiClient(httpClient, new PelradexAdsParserFactory(parsers));
            pelradexAds.pelradexAdsTracker = new PelradexAdsTracker(httpClient);
            // Built from the application context, not the Activity passed in.
            pelradexAds.proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
    }

    public boolean isInitialized() {
        // True after any initialize call with a non-null context, whichever providers were passed.
        return context != null;
    }

    public boolean isProviderInitialized(AdProvider provider) {
        return initializedProviders.contains(provider);
    }

    public Context getContext() {
        return context;
    }

    public Looper getMainLooper() {
        // Falls back to the process's main looper before initialisation, so callers get a looper
        // either way.
        return context != null ? context.getMainLooper() : Looper.getMainLooper();
    }

    public HttpProxyCacheServer getProxy() {
        return proxy;
    }

    /**
     * Null until the first initialize call.
     */
    public static PelradexAdsApiClient getPelradexAdsApiClient() {
        return getInstance().pelradexAdsApiClient;
    }

    public static PelradexAdsTracker getPelradexAdsTracker() {
        return getInstance().pelradexAdsTracker;
    }

    public static PelradexAdsRxSchedulers getPelradexAdsRxSchedulers() {
        return getInstance().pelradexAdsRxSchedulers;
    }

    public static LoggingUtilAds getLoggingUtilAds() {
        return getInstance().loggingUtilAds;
    }

    public static ExternalAppIntentHandler getExternalAppIntentHandler() {
        return getInstance().externalAppIntentHandler;
    }

    public static BannerAdPresenterFactory getBannerAdPresenterFactory() {
        return getInstance().bannerAdPresenterFactory;
    }

    public static BannerAdViewFactory getBannerAdViewFactory() {
        return getInstance().bannerAdViewFactory;
    }
}
