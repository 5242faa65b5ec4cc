/*
 * Loads, caches and shows interstitial ads through the Google Mobile Ads SDK, choosing for each
 * request between a default AdMob ad unit and a priority config that may target AdMob, Ad Manager
 * or a network served by a separate ads manager. initialise must run first: it stores the
 * AdMobManager and builds the load, full-screen and paid-event callbacks that every later load
 * reuses. start records the default unit and targeting and enables the module, request resolves
 * the config on the manager's Handler and then loads on the UI thread, and show picks the cached
 * ad matching the selected config. The callbacks share conditionId, the two cached ads and the
 * manager's selected priority config, resetting them after each close or failure and asking for a
 * fresh ad.
 */
package io.pelradex.sdk.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.ads.AdEvents;
import io.pelradex.sdk.ads.AdManager;
import io.pelradex.sdk.ads.BaseAdManagerImplementation;
import io.pelradex.sdk.ads.internal.PelradexAdsManager;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.models.ads.admob.AdMobMediationNetworks;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.Map;
import java.util.UUID;

public class AdMobInterstitial {

    /**
     * Set to true only by start; request and show answer AdNotAvailable and stop at once while it
     * is false, so start must run before any ad can be requested.
     */
    private boolean isInterstitialModuleEnabled;
    /**
     * Set true by either load callback and false when show finds no ad; nothing in this class
     * clears it after a dismissal.
     */
    public boolean isInterstitialEnabled;
    /**
     * Passed to every AdEvents call of the current cycle, set from outside through setConditionId,
     * and reset to 0 after a close, a failed show, an empty show or a failed default load.
     */
    private int conditionId;
    /**
     * Default ad unit, used whenever no priority config is selected; the display event also
     * reports it in that case.
     */
    private String interstitialAdUnitId;

    /**
     * The same targeting map is handed to both the AdMob and the Ad Manager request builders.
     */
    private Map<String, String> adMobInterstitialCustomTargeting;

    private AdMobManager adMobManager;

    /**
     * The two networks are cached in separate fields; show reads only the one matching the
     * selected config, and both are nulled together after a close or a failed show.
     */
    private InterstitialAd interstitialAd;
    private AdManagerInterstitialAd adManagerInterstitialAd;

    /**
     * Regenerated for each request that reaches the AdMob or Ad Manager path, including one that
     * ends up reusing a cached ad.
     */
    private String interstitialRequestId;

    /**
     * All four callbacks are built once in initialise, so every load and every loaded ad shares
     * the same instances and the same captured context.
     */
    private InterstitialAdLoadCallback interstitialAdLoadCallback;
    private AdManagerInterstitialAdLoadCallback adManagerInterstitialAdLoadCallback;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener interstitialPaidEventListener;

    public void initialise(Context context, BaseAdManagerImplementation adManagerImplementation) {

        // The implementation passed in must be an AdMobManager, otherwise this cast throws
        // ClassCastException.
        this.adMobManager = (AdMobManager) adManagerImplementation;

        this.interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Called when an ad has finished loading.

                // Save that ad so we can show it later
                AdMobInterstitial.this.interstitialAd = interstitialAd;
                // fullScreenContentCallback is assigned later in initialise than this callback,
                // but this field is read only when a load completes, by which point initialise has
                // finished.
                AdMobInterstitial.this.interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                AdMobInterstitial.this.interstitialAd.setOnPaidEventListener(interstitialPaidEventListener);

                // Toggle flag to assert an ad is enabled
                isInterstitialEnabled = true;

                // Fire interstitial available event
                AdEvents.interstitialAvailable(context, conditionId);

                // Runs after each successful load with the same "interstitial" key that the
                // failure path invalidates through setHasFill(false).
                adMobManager.resetPriorityAdConfigsFillSettings("interstitial");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Mark that no full screen ad is showing
                AdManager.getInstance().isFullScreenAdShowing = false;

                // Fired before the retry decision, so a failed priority load reports not available
                // even when another config is then tried.
                AdEvents.interstitialNotAvailable(context, conditionId);


                // A failed priority load retries through the manager; a failed default load does
                // not retry and instead tells the app through AdNotAvailable.
                if (adMobManager.getSelectedInterstitialPriorityConfig() != null) {
                    LoggingUtil.d("Failed to load priority interstitial ad. Error: " + adError.toString());
                    adMobManager.getSelectedInterstitialPriorityConfig().setHasFill(false); // Set fill to false to move to next config if exists
                    // Retry requesting a new interstitial ad in case there are more priority configurations available
                    adMobManager.requestAdMobInterstitial(context);
                } else {
                    // Only this branch calls the app callback; the successful load above fires
                    // AdEvents.interstitialAvailable but no AdAvailable callback.
                    PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("interstitial");
                    // Clean up
                    conditionId = 0;
                }
            }
        };

        this.adManagerInterstitialAdLoadCallback = new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd adManagerInterstitialAd) {
                // Called when an ad has finished loading.

                // Save that ad so we can show it later
                AdMobInterstitial.this.adManagerInterstitialAd = adManagerInterstitialAd;
                AdMobInterstitial.this.adManagerInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                AdMobInterstitial.this.adManagerInterstitialAd.setOnPaidEventListener(interstitialPaidEventListener);

                // Toggle flag to assert an ad is enabled
                isInterstitialEnabled = true;

                // Fire interstitial available event
                AdEvents.interstitialAvailable(context, conditionId);

                adMobManager.resetPriorityAdConfigsFillSettings("interstitial");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // The same as a failed AdMob load: the priority config loses its fill and the next
                // one is asked for
                interstitialAdLoadCallback.onAdFailedToLoad(adError);
            }
        };

        // Android callback that gets called after interstitial was closed, to fire up "adFinished" or any other callback
        this.fullScreenContentCallback = new FullScreenContentCallback() {

            // Runs when the user closes the ad: the showing flag is cleared before the close event
            // and the AdFinished callback so the app can request again from within that callback.
            @Override
            public void onAdDismissedFullScreenContent() {
                AdManager.getInstance().isFullScreenAdShowing = false;
                AdEvents.interstitialDidClose(context, conditionId);
                // and then call regular callback
                PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("AdMob", "interstitial", "close");
                // Both cached ads are dropped because a shown ad cannot be shown again; if they
                // stayed set, the next request would report the spent ad as cached instead of
                // loading a new one.
                interstitialAd = null;
                adManagerInterstitialAd = null;
                conditionId = 0;
                // Preloads the next interstitial right after cleanup, so conditionId is already 0
                // for the request events of that load.
                adMobManager.requestAdMobInterstitial(context);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // A failed show goes through the same cleanup as a close and still reports
                // AdFinished with "close", so the app always gets an end callback once show has
                // begun.
                super.onAdFailedToShowFullScreenContent(adError);
                LoggingUtil.e("Ad failed to display with error: " + adError.toString());

                AdManager.getInstance().isFullScreenAdShowing = false;
                AdEvents.interstitialDidClose(context, conditionId);
                // and then call regular callback
                PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("AdMob", "interstitial", "close");
                interstitialAd = null;
                adManagerInterstitialAd = null;
                conditionId = 0;
                adMobManager.requestAdMobInterstitial(context);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // The flag is raised here as well as in show, which covers the path where the ad
                // is shown directly on the activity.
                AdManager.getInstance().isFullScreenAdShowing = true;
                // Reports the default unit id with false, or the selected priority config's unit
                // id with true, matching what request chose.
                if (adMobManager.getSelectedInterstitialPriorityConfig() == null) {
                    LoggingUtil.d("Default interstitial displayed");
                    AdEvents.interstitialDidDisplay(context, conditionId, interstitialAdUnitId, false);
                } else {
                    LoggingUtil.d("Priority interstitial displayed");
                    AdEvents.interstitialDidDisplay(context, conditionId, adMobManager.getSelectedInterstitialPriorityConfig().getAdUnitId(), true);
                    // Each display of a priority ad decrements that config's impression count by
                    // one, for example 3 becomes 2.
                    adMobManager.getSelectedInterstitialPriorityConfig().setImpressions(adMobManager.getSelectedInterstitialPriorityConfig().getImpressions() - 1);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("Robin", "Hello?");
            }
        };

        this.interstitialPaidEventListener = new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                // Forwards the revenue as reported by the SDK: currency code, precision type and
                // value in micros, so 1500 micros means 0.0015 of the currency.
                AdEvents.interstitialDidMonetize(context, adValue.getCurrencyCode(), adValue.getPrecisionType(), adValue.getValueMicros());
            }
        };
    }


    /**
     * @param context                       Android context
     * @param adUnitId                      String ad unit id
     * @param customTargeting               String hashmap with custom targeting values
     * @param adMobMediationNetworks        AdMob mediation info
     */
    public void start(Context context, String adUnitId, Map<String, String> customTargeting, AdMobMediationNetworks adMobMediationNetworks) {
        // NoClassDefFoundError is caught beside Exception so that a missing Google Mobile Ads
        // dependency at runtime logs an error instead of crashing; the fields set before the
        // failing call stay set.
        try {
            this.interstitialAdUnitId = adUnitId;
            this.isInterstitialModuleEnabled = true;
            this.adMobInterstitialCustomTargeting = customTargeting;

            // load an interstitial ad as soon as start function is called
            adMobManager.requestAdMobInterstitial(context);

        } catch (NoClassDefFoundError | Exception e) {
            e.printStackTrace();
            LoggingUtil.e("Pelradex AdMob Module not included! If you want to use AdMob please include the pelradex-sdk-admob dependency");
        }
    }


    public void request(Context context) {

        // Guards run in this order: module not started, an interstitial already on screen, then a
        // context that cannot be used as an Activity.
        if (!isInterstitialModuleEnabled) {
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("interstitial");
            return;
        }

        // Returns without any callback, unlike the other guards, so a caller gets no answer while
        // an ad is showing.
        if (AdManager.getInstance().checkAdIsShowing("interstitial")) {
            LoggingUtil.d("Requesting an interstitial while one is already showing is not allowed");
            return;
        }

        Activity activity;
        // A context that is not an Activity makes the cast throw ClassCastException, which is
        // answered with AdNotAvailable.
        try {
            activity = (Activity) context;
        } catch (NullPointerException | ClassCastException e) {
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("interstitial");
            LoggingUtil.e("Failed to request AdMob Interstitial. Context doesn't belong to an activity.");
            return;
        }

        try {

            // Config selection runs on the manager's Handler; the actual load is then posted back
            // to the UI thread, where the Google Mobile Ads load calls are made.
            AdMobInterstitial.this.adMobManager.getHandler().post(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Stays empty when the selected config names a network other than the
                        // three checked, which leads to AdNotAvailable on the UI thread.
                        String finalDisplayNetwork = "";
                        String finalAdUnitToSend = null;
                        AdRequest finalAdRequest = null;
                        AdManagerAdRequest finalAdManagerAdRequest = null;
                        boolean finalIsPriority = false;

                        // Reset selected priority config and check if a priority config exists
                        adMobManager.setSelectedInterstitialPriorityConfig(adMobManager.getPriorityAdConfig("interstitial"));

                        // The priority config is re-read on every request, so a config invalidated
                        // by a failed load or show can be replaced by the next one.
                        if (adMobManager.getSelectedInterstitialPriorityConfig() == null) {
                            LoggingUtil.d("No priority interstitial configuration found. Using default configuration");
                            adMobManager.setSelectedInterstitialPriorityConfig(null);
                            finalAdUnitToSend = interstitialAdUnitId;
                            finalAdRequest = adMobManager.getAdMobAdRequest(context, adMobInterstitialCustomTargeting);
                            finalDisplayNetwork = "AdMob";
                        } else {
                            // The network string is compared exactly, so "admob" would match no
                            // branch; a null network throws here and ends in the catch below with
                            // AdNotAvailable.
                            if (adMobManager.getSelectedInterstitialPriorityConfig().getNetwork().equals("AdMob")) {
                                LoggingUtil.d("Priority interstitial configuration found for AdMob. AdUnitId: " + adMobManager.getSelectedInterstitialPriorityConfig().getAdUnitId());
                                finalAdUnitToSend = adMobManager.getSelectedInterstitialPriorityConfig().getAdUnitId();
                                finalAdRequest = adMobManager.getAdMobAdRequest(context, adMobInterstitialCustomTargeting);
                                finalDisplayNetwork = "AdMob";
                                finalIsPriority = true;

                            } else if (adMobManager.getSelectedInterstitialPriorityConfig().getNetwork().equals("AdManager")) {

                                LoggingUtil.d("Priority interstitial configuration found for AdManager. AdUnitId: " + adMobManager.getSelectedInterstitialPriorityConfig().getAdUnitId());
                                finalAdUnitToSend = adMobManager.getSelectedInterstitialPriorityConfig().getAdUnitId();
                                finalAdManagerAdRequest = adMobManager.getAdManagerAdRequest(context, adMobInterstitialCustomTargeting);
                                finalDisplayNetwork = "AdManager";
                                finalIsPriority = true;

                            } else if (adMobManager.getSelectedInterstitialPriorityConfig().getNetwork().equals("ImproveDigital")) {

                                // This branch hands both placement ids to the separate ads manager
                                // and returns before any request id is made or any load callback
                                // here is involved.
                                LoggingUtil.d("Priority interstitial ad configuration found for Improve Digital. Placement Ids: " + adMobManager.getSelectedInterstitialPriorityConfig().getVideoPlacementId() + "-" + adMobManager.getSelectedInterstitialPriorityConfig().getStaticPlacementId());

                                // When network is Improve Digital, request the ad through Pelradex Ads instead
                                PelradexAdsManager.getInstance().requestPelradexAdsInterstitial(context, AdProvider.IMPROVE_DIGITAL, adMobManager.getSelectedInterstitialPriorityConfig().getVideoPlacementId(), adMobManager.getSelectedInterstitialPriorityConfig().getStaticPlacementId(), true, true);
                                // Improve Digital is loaded through Pelradex Ads, so no request id
                                // is generated and no requested event is fired on this path.
                                return; // exit method
                            }
                        }

                        // generate new interstitial request id for current request flow
                        interstitialRequestId = UUID.randomUUID().toString();
                        // The locals above are assigned in several branches, so they are not
                        // effectively final; these copies let the anonymous Runnable capture them.
                        final String finalDisplayNetwork1 = finalDisplayNetwork;
                        final String finalAdUnitToSend1 = finalAdUnitToSend;
                        final boolean finalIsPriority1 = finalIsPriority;
                        final AdRequest finalAdRequest1 = finalAdRequest;
                        final AdManagerAdRequest finalAdManagerAdRequest1 = finalAdManagerAdRequest;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finalDisplayNetwork1.equals("AdMob")) {
                                    // A cached AdMob ad is reused instead of loading again: the
                                    // app gets AdAvailable at once and no requested event is
                                    // fired.
                                    if (interstitialAd != null) {
                                        LoggingUtil.d("Pelradex Interstitial already loaded. Skipping new request. Will play cached interstitial.");
                                        PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable("interstitial");
                                        AdEvents.interstitialAvailable(context, conditionId);
                                    } else {
                                        // Request new ad

                                        AdEvents.interstitialRequested(context, conditionId, finalAdUnitToSend1, finalIsPriority1);
                                        // The result arrives in interstitialAdLoadCallback, which
                                        // caches the ad and attaches the full-screen and
                                        // paid-event callbacks.
                                        InterstitialAd.load(context, finalAdUnitToSend1, finalAdRequest1, interstitialAdLoadCallback);
                                    }
                                } else if (finalDisplayNetwork1.equals("AdManager")) {
                                    // Same reuse rule for the Ad Manager cache; an AdMob ad cached
                                    // earlier does not count here.
                                    if (adManagerInterstitialAd != null) {
                                        LoggingUtil.d("Pelradex Interstitial already loaded. Skipping new request. Will play cached interstitial.");
                                        PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable("interstitial");
                                        AdEvents.interstitialAvailable(context, conditionId);
                                    } else {
                                        // Request new ad

                                        AdEvents.interstitialRequested(context, conditionId, finalAdUnitToSend1, finalIsPriority1);
                                        // Its failure path delegates to the AdMob failure handler,
                                        // so both networks share one retry and invalidation logic.
                                        AdManagerInterstitialAd.load(context, finalAdUnitToSend1, finalAdManagerAdRequest1, adManagerInterstitialAdLoadCallback);
                                    }
                                } else {
                                    PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("interstitial");
                                }
                            }
                        });
                    } catch (NoClassDefFoundError | Exception e) {
                        // Covers a missing Google Mobile Ads class and any other error thrown
                        // while choosing the config or posting to the UI thread.
                        e.printStackTrace();
                        PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("interstitial");
                        LoggingUtil.e("Pelradex AdMob Module not included! If you want to use AdMob please include the pelradex-sdk-admob dependency");
                    }
                }
            });
        } catch (NoClassDefFoundError | Exception e) {
            // Reached only if posting to the Handler itself throws; this path logs but sends no
            // callback to the app.
            e.printStackTrace();
            LoggingUtil.e("Pelradex AdMob Module not included! If you want to use AdMob please include the pelradex-sdk-admob dependency");
        }
    }


    public void show(final Context context) {
        if (!isInterstitialModuleEnabled) {
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("interstitial");
            return;
        }

        if (AdManager.getInstance().checkAdIsShowing("interstitial")) {
            LoggingUtil.d("Showing an interstitial while one is already showing is not allowed");
            return;
        }
        Activity activity;
        try {
            activity = (Activity) context;
            // A null context passes the cast without error, so it is turned into a
            // NullPointerException here to reach the same not-available answer as a non-Activity
            // context.
            if (activity == null) {
                throw new NullPointerException();
            }
        } catch (NullPointerException | ClassCastException e) {
            PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("interstitial");
            LoggingUtil.e("Failed to show AdMob Interstitial. Context doesn't belong to an activity.");
            return;
        }

        // Show always runs on the UI thread, because it starts an activity or calls show on the ad
        // directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String displayNetwork = "";
                    boolean canDisplayAd = false;

                    // Which ad may be shown depends on the currently selected config: an ad cached
                    // for the other network is ignored. The Improve Digital branch needs a loaded
                    // Pelradex Ads interstitial, otherwise the show counts as having no ad.
                    if (adMobManager.getSelectedInterstitialPriorityConfig() == null) {
                        // Without a priority config only the AdMob cache is considered, even if an
                        // Ad Manager ad is cached from an earlier config.
                        if (interstitialAd != null) {
                            displayNetwork = "AdMob";
                            canDisplayAd = true;
                        }
                    } else {
                        if (adMobManager.getSelectedInterstitialPriorityConfig().getNetwork().equals("AdMob")) {
                            if (interstitialAd != null) {
                                displayNetwork = "AdMob";
                                canDisplayAd = true;
                            }
                        } else if (adMobManager.getSelectedInterstitialPriorityConfig().getNetwork().equals("AdManager")) {
                            if (adManagerInterstitialAd != null) {
                                displayNetwork = "AdManager";
                                canDisplayAd = true;
                            }
                        } else if (PelradexAdsManager.getInstance().getPelradexAdsInterstitial().getInterstitialAd() != null && adMobManager.getSelectedInterstitialPriorityConfig().getNetwork().equals("ImproveDigital")) {
                            PelradexAdsManager.getInstance().showPelradexAdsInterstitial(context);
                            return;
                        }
                    }

                    // When nothing matched, canDisplayAd stays false and the empty-show branch
                    // below runs, invalidating the config and requesting again.
                    if (canDisplayAd) {
                        LoggingUtil.d("Opening AdMob Interstitial Activity");
                        AdManager.getInstance().isFullScreenAdShowing = true;


                        // Ads served through one specific mediation adapter class are shown
                        // directly on the calling activity; all others are shown from
                        // AdMobAdActivity, and the check reads only the AdMob cache.
                        if (interstitialAd != null && interstitialAd.getResponseInfo() != null && interstitialAd.getResponseInfo().getMediationAdapterClassName() != null && interstitialAd.getResponseInfo().getMediationAdapterClassName().equals("com.google.ads.mediation.unity.UnityAdapter")) {
                            interstitialAd.show(activity);
                        } else {
                            // The child-activity flag is set before the activity starts, and
                            // AdStart fires only on this path, not for the direct show above.
                            PelradexSDK.getInstance(context).isShowingChildActivity = true;
                            Intent myIntent = new Intent(context, AdMobAdActivity.class);
                            // Pass ad type to new intent to display the correct ad type
                            myIntent.putExtra("adType", "interstitial");
                            // Tells AdMobAdActivity which cache to display from, "AdMob" or
                            // "AdManager".
                            myIntent.putExtra("adProvider", displayNetwork);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PelradexSDK.getInstance(context).getAdCallbacks().AdStart("interstitial");
                            context.startActivity(myIntent);
                        }
                    } else {
                        LoggingUtil.d("No interstitial ad loaded. Stopping current show.");
                        // Marks the state as empty and clears conditionId before requesting again,
                        // so the retried request's events carry 0.
                        isInterstitialEnabled = false;
                        AdEvents.interstitialNotAvailable(context, conditionId);
                        // Clean up
                        conditionId = 0;

                        // A default config has nothing to invalidate, so the retry simply asks for
                        // the default unit again.
                        if (adMobManager.getSelectedInterstitialPriorityConfig() != null) {
                            adMobManager.getSelectedInterstitialPriorityConfig().setHasFill(false); // To move to next priority config if exists (this ad config should be invalidated)
                        }

                        // Retry requesting a new interstitial ad
                        request(context);
                    }
                } catch (Exception e) {
                    // Any exception during show reports both the app callback and a
                    // did-not-display event with the current conditionId, which is left unchanged.
                    PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("interstitial");
                    AdEvents.interstitialDidNotDisplay(context, conditionId);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Read and overwritten from outside this class; the value is replaced by each new request on
     * the AdMob or Ad Manager path.
     */
    public String getInterstitialRequestId() {
        return interstitialRequestId;
    }

    public void setInterstitialRequestId(String interstitialRequestId) {
        this.interstitialRequestId = interstitialRequestId;
    }

    /**
     * Returns null when no AdMob ad is loaded or after the last one was closed or failed to show.
     */
    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Returns null when no Ad Manager ad is loaded or after the last one was closed or failed to
     * show.
     */
    public AdManagerInterstitialAd getAdManagerInterstitialAd() {
        return adManagerInterstitialAd;
    }

    public int getConditionId() {
        return conditionId;
    }

    /**
     * The value set here is used by the events of the next request and show, until a close,
     * failure or empty show resets it to 0.
     */
    public void setConditionId(int conditionId) {
        this.conditionId = conditionId;
    }

    /**
     * Returns the default unit stored by start, or null before start has run.
     */
    public String getInterstitialAdUnitId() {
        return interstitialAdUnitId;
    }
}
