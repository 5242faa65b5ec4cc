/*
 * Loads, holds and shows one rewarded ad through the Google Mobile Ads SDK, and reports each step
 * through AdEvents and the SDK's ad callbacks. initialise must run first: it stores the
 * AdMobManager and builds the listeners that every later load and show reuses. start then records
 * the default ad unit and targeting and enables the module; until it runs, request and show only
 * report AdNotAvailable. request picks a priority config on the manager's handler, then moves to
 * the UI thread to either report an ad already held or load a new one, and show displays that ad
 * directly or through AdMobAdActivity. The state shared across these calls is the single
 * rewardedVideoAd, set on load and cleared on dismiss, the reward JSON filled when the user earns
 * a reward, and AdManager's isFullScreenAdShowing flag.
 */
package io.pelradex.sdk.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.ads.AdEvents;
import io.pelradex.sdk.ads.AdManager;
import io.pelradex.sdk.ads.BaseAdManagerImplementation;
import io.pelradex.sdk.ads.internal.PelradexAdsManager;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.models.ads.admob.AdMobMediationNetworks;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads and shows one rewarded ad through AdMob or Ad Manager, or hands off to PelradexAdsManager
 * when the selected priority config names ImproveDigital. At most one loaded ad is held in
 * rewardedVideoAd, and it is cleared when the ad is dismissed.
 */
public class AdMobRewardedVideo {

        /**
         * Set only by start; while false, request and show return at once after reporting
         * AdNotAvailable.
         */
        private boolean isRewardVideoModuleEnabled;
        /**
         * Becomes true when an ad loads or when request finds one already held; it is set false
         * only when a load fails with no priority config selected.
         */
        public boolean isVideoEnabled;
        /**
         * The request id is read and written only through its accessors here; the ad unit id is
         * the default unit from start, used when no priority config is selected and reported when
         * a default ad displays.
         */
        private String rewardVideoRequestId, rewardVideoAdUnitId;
        /**
         * Null until the earned-reward listener builds it; on dismiss a null value selects the
         * "dismiss" events and a non-null value selects the "close" events. Only that listener and
         * setVideoReward write it.
         */
        private JSONObject videoReward;
        private String videoLocation, videoRewardType;
        /**
         * The one loaded ad, non-null from onAdLoaded until the ad is dismissed; isLoaded reports
         * exactly this.
         */
        private RewardedAd rewardedVideoAd;

        /**
         * Passed to RewardedAd.show on the direct show path; the activity path can read it through
         * getUserEarnedRewardListener.
         */
        private OnUserEarnedRewardListener userEarnedRewardListener;
        private RewardedAdLoadCallback rewardedVideoAdLoadListener;
        private FullScreenContentCallback fullScreenContentCallback;
        private OnPaidEventListener rewardedVideoPaidEventListener;

        /**
         * Passed to both request builders on every request; replaced by start or by the setter.
         */
        private Map<String, String> adMobRewardVideoCustomTargeting;


        /**
         * Taken from initialise; it owns the selected priority config, the handler that request
         * posts to and the request builders.
         */
        private AdMobManager adMobManager;

        /**
         * The cast throws ClassCastException unless adManager is an AdMobManager. Every listener
         * built here captures this context, so callbacks report with it rather than with the
         * context later passed to request or show.
         */
        public void initialise(Context context, BaseAdManagerImplementation adManager){


                adMobManager = (AdMobManager) adManager;

                rewardedVideoAdLoadListener = new RewardedAdLoadCallback() {

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                                LoggingUtil.d("Ad is available");
                                rewardedVideoAd = ad;
                                // Verification options are attached to each newly loaded ad, so
                                // the server-side reward callback carries the Pelradex UID as user
                                // id and the JSON from configureServerValidationParameters as
                                // custom data.
                                JSONObject params = configureServerValidationParameters(context);
                                ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId(PelradexSDK.getInstance(context).getPelradexUID()).setCustomData(params.toString()).build();
                                rewardedVideoAd.setServerSideVerificationOptions(options);
                                // Each load yields a new RewardedAd, so the content and paid
                                // listeners are attached to each one; without this, display,
                                // dismiss and revenue events would not fire for that ad.
                                rewardedVideoAd.setFullScreenContentCallback(fullScreenContentCallback);
                                rewardedVideoAd.setOnPaidEventListener(rewardedVideoPaidEventListener);
                                isVideoEnabled = true;
                                PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable("rewardVideo");
                                // Runs after every successful load, whether the unit came from a
                                // priority config or the default one.
                                adMobManager.resetPriorityAdConfigsFillSettings("rewardVideo");
                                AdEvents.rewardVideoAvailable(context);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                // A failed load clears the full-screen flag so later request and
                                // show calls are not blocked.
                                AdManager.getInstance().isFullScreenAdShowing = false;
                                LoggingUtil.d("No ad available: reward video. Error: "+adError.toString());
                                AdEvents.rewardVideoNotAvailable(context);
                                // With a priority config selected, the failure marks that config
                                // as having no fill and hands control back to the manager's
                                // requestAdMobRewardVideo; only when no config is selected does
                                // the method end with isVideoEnabled false and AdNotAvailable.
                                if(adMobManager.getSelectedRewardVideoPriorityConfig() != null){
                                        LoggingUtil.d("Failed to load priority rewarded video ad.");
                                        adMobManager.getSelectedRewardVideoPriorityConfig().setHasFill(false);
                                        adMobManager.requestAdMobRewardVideo(context);
                                } else {
                                        isVideoEnabled = false;
                                        PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
                                }

                        }
                };

                fullScreenContentCallback = new FullScreenContentCallback() {

                        @Override
                        public void onAdShowedFullScreenContent() {
                                // Set here as well as in show, so the flag is true whenever the
                                // SDK reports the ad on screen.
                                AdManager.getInstance().isFullScreenAdShowing = true;
                                if(adMobManager.getSelectedRewardVideoPriorityConfig() == null){
                                        LoggingUtil.d("Default rewarded video displayed");
                                        AdEvents.rewardVideoDidDisplay(context, rewardVideoAdUnitId, false);
                                } else {
                                        LoggingUtil.d("Priority rewarded video displayed");
                                        AdEvents.rewardVideoDidDisplay(context, adMobManager.getSelectedRewardVideoPriorityConfig().getAdUnitId(), true);
                                        // Each priority display lowers the config's impression
                                        // count by one, for example from 3 to 2; no lower bound is
                                        // applied here.
                                        adMobManager.getSelectedRewardVideoPriorityConfig().setImpressions(adMobManager.getSelectedRewardVideoPriorityConfig().getImpressions() - 1);
                                }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Clears the flag set in show and finishes AdMobAdActivity when
                                // one is recorded, so the activity started for the ad does not
                                // stay open after a failed show.
                                LoggingUtil.d("Ad failed to display with error code: "+adError.toString());
                                AdManager.getInstance().isFullScreenAdShowing = false;
                                AdEvents.rewardVideoDidNotDisplay(context);
                                if(AdMobAdActivity.activity != null){
                                        AdMobAdActivity.activity.finish();
                                }
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                                // Dropping the ad makes isLoaded false, so the next request loads
                                // a new ad instead of reporting this one.
                                AdManager.getInstance().isFullScreenAdShowing = false;
                                rewardedVideoAd = null;
                                // A user who closes the ad before earning leaves videoReward null
                                // and gets AdFinished with "dismiss"; once onUserEarnedReward has
                                // run, AdFinished carries "close".
                                if(videoReward == null){
                                        AdEvents.rewardVideoDidDismiss(context);
                                        PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("AdMob","rewardVideo", "dismiss");
                                } else {
                                        AdEvents.rewardVideoDidClose(context);
                                        PelradexSDK.getInstance(context).getAdCallbacks().AdFinished("AdMob","rewardVideo", "close");
                                }
                        }

                        @Override
                        public void onAdImpression() {
                                // Only delegates to the superclass; impressions are counted in
                                // onAdShowedFullScreenContent instead.
                                super.onAdImpression();
                        }
                };

                // Builds a fresh object for each earned reward; both currency keys take the reward
                // type and the amount is stored as text, so type "coins" with amount 10 gives
                // {"currencyName":"coins","currencyId":"coins","reward":"10"}.
                userEarnedRewardListener = new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                videoReward = new JSONObject();
                                 try{
                                         videoReward.put("currencyName",rewardItem.getType());
                                         videoReward.put("currencyId",rewardItem.getType());
                                         videoReward.put("reward", String.valueOf(rewardItem.getAmount()));
                                 }catch (JSONException e){
                                         e.printStackTrace();
                                 }

                        }
                };

                // Forwards the paid event unchanged; the value is in micros of the given currency,
                // so 1500 micros is 0.0015 of one unit.
                rewardedVideoPaidEventListener = new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                                AdEvents.rewardVideoDidMonetize(context, adValue.getCurrencyCode(), adValue.getPrecisionType(), adValue.getValueMicros());
                        }
                };

        }

        /**
         * Only records the default unit and targeting and enables the module; no ad is loaded
         * until request runs.
         */
        public void start(Context context, String incentivisedAdUnitId,Map<String,String> customTargeting, AdMobMediationNetworks adMobMediationNetworks){
                try{
                        adMobRewardVideoCustomTargeting = customTargeting;
                        rewardVideoAdUnitId = incentivisedAdUnitId;
                        isRewardVideoModuleEnabled = true;
                }catch (NoClassDefFoundError | Exception e){
                        e.printStackTrace();
                        LoggingUtil.e("Pelradex AdMob Module not included! If you want to use AdMob please include the pelradex-sdk-admob dependency");
                }
        }

        public void request(Context context){

                // Without start having run, the caller still gets an AdNotAvailable callback.
                if(!isRewardVideoModuleEnabled){
                        PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
                        return;
                }

                // When AdManager's checkAdIsShowing returns true, the request returns without any
                // callback.
                if(AdManager.getInstance().checkAdIsShowing("rewardVideo")){
                        LoggingUtil.d("Requesting a rewarded video while one is already showing is not allowed");
                        return;
                }

                Activity activity;
                try {
                        // The activity is needed to get back onto the UI thread; a context that is
                        // not an Activity fails the cast and is reported as AdNotAvailable.
                        activity = (Activity) context;
                } catch (NullPointerException | ClassCastException e){
                        LoggingUtil.e("Failed to request AdMob Reward Video. Context doesn't belong to an activity.");
                        PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
                        return;
                }

                try {
                        // Config selection runs on the manager's handler, while loading is moved
                        // to the UI thread below, since the Mobile Ads SDK loads rewarded ads from
                        // the main thread.
                        adMobManager.getHandler().post(new Runnable() {
                                @Override
                                public void run() {

                                        try{
                                                String displayNetwork = "";
                                                String adUnitId = "";
                                                boolean isPriority = false;
                                                AdRequest adRequest = null;
                                                AdManagerAdRequest adManagerAdRequest = null;

                                                // The config is chosen again on each request and
                                                // stored on the manager, so the load, display and
                                                // failure callbacks and show all read the choice
                                                // made by the latest request.
                                                adMobManager.setSelectedRewardVideoPriorityConfig(adMobManager.getPriorityAdConfig("rewardVideo"));

                                                // The config's network string picks the branch:
                                                // "AdManager", for example, builds an
                                                // AdManagerAdRequest for the config's ad unit with
                                                // isPriority true. Any network string not matched
                                                // below leaves displayNetwork empty, and the UI step
                                                // then reports AdNotAvailable.
                                                if(adMobManager.getSelectedRewardVideoPriorityConfig() == null){
                                                        LoggingUtil.d("No priority rewarded video configuration found. Using default configuration");
                                                        adMobManager.setSelectedRewardVideoPriorityConfig(null);
                                                        adUnitId = rewardVideoAdUnitId;
                                                        adRequest = adMobManager.getAdMobAdRequest(context, adMobRewardVideoCustomTargeting);
                                                        displayNetwork = "AdMob";
                                                } else if(adMobManager.getSelectedRewardVideoPriorityConfig().getNetwork().equals("AdMob")){
                                                        LoggingUtil.d("Priority rewarded video configuration found for AdMob. AdUnitId: "+adMobManager.getSelectedRewardVideoPriorityConfig().getAdUnitId());
                                                        adUnitId = adMobManager.getSelectedRewardVideoPriorityConfig().getAdUnitId();
                                                        adRequest = adMobManager.getAdMobAdRequest(context, adMobRewardVideoCustomTargeting);
                                                        displayNetwork = "AdMob";
                                                        isPriority = true;
                                                } else if(adMobManager.getSelectedRewardVideoPriorityConfig().getNetwork().equals("AdManager")){
                                                        LoggingUtil.d("Priority rewarded video configuration found for AdManager. AdUnitId: "+adMobManager.getSelectedRewardVideoPriorityConfig().getAdUnitId());
                                                        adUnitId = adMobManager.getSelectedRewardVideoPriorityConfig().getAdUnitId();
                                                        adManagerAdRequest = adMobManager.getAdManagerAdRequest(context, adMobRewardVideoCustomTargeting);
                                                        displayNetwork = "AdManager";
                                                        isPriority = true;
                                                } else if(adMobManager.getSelectedRewardVideoPriorityConfig().getNetwork().equals("ImproveDigital")){
                                                        LoggingUtil.d("Priority rewarded video configuration found for Improve Digital. Placement Id: "+adMobManager.getSelectedRewardVideoPriorityConfig().getVideoPlacementId());
                                                        // The request goes to PelradexAdsManager with the
                                                        // config's video placement id, and returning here
                                                        // keeps this class's load callback and
                                                        // rewardedVideoAd out of it; show later checks the
                                                        // same network and delegates too.
                                                        PelradexAdsManager.getInstance().requestPelradexAdsRewardVideo(context, AdProvider.IMPROVE_DIGITAL, adMobManager.getSelectedRewardVideoPriorityConfig().getVideoPlacementId(),true,true);
                                                        return;
                                                }

                                                // The anonymous Runnable can capture only
                                                // effectively final locals, and the originals are
                                                // reassigned in the branches above.
                                                String finalDisplayNetwork = displayNetwork;
                                                String finalAdUnitId = adUnitId;
                                                AdRequest finalAdRequest = adRequest;
                                                boolean finalIsPriority = isPriority;
                                                AdManagerAdRequest finalAdManagerAdRequest = adManagerAdRequest;
                                                activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                                // An ad already held is reported available without a
                                                                // new load; for example, two request calls before a
                                                                // show cause one load, and the second call only
                                                                // repeats AdAvailable.
                                                                if(rewardedVideoAd != null){
                                                                        LoggingUtil.d("Ad is available");
                                                                        isVideoEnabled = true;
                                                                        PelradexSDK.getInstance(context).getAdCallbacks().AdAvailable("rewardVideo");
                                                                } else {

                                                                        if (finalDisplayNetwork.equals("AdMob")) {
                                                                                RewardedAd.load(context, finalAdUnitId, finalAdRequest, rewardedVideoAdLoadListener);
                                                                                // The requested event is sent once loading has
                                                                                // started; the result arrives later through
                                                                                // rewardedVideoAdLoadListener.
                                                                                AdEvents.rewardedVideoRequested(context, finalAdUnitId, finalIsPriority);
                                                                        } else if (finalDisplayNetwork.equals("AdManager")) {
                                                                                RewardedAd.load(context, finalAdUnitId, finalAdManagerAdRequest, rewardedVideoAdLoadListener);
                                                                                AdEvents.rewardedVideoRequested(context, finalAdUnitId, finalIsPriority);
                                                                        } else {
                                                                                // Reached when no branch above matched the network,
                                                                                // so displayNetwork is still empty.
                                                                                PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
                                                                        }
                                                                }
                                                        }
                                                });

                                        }catch (NoClassDefFoundError | Exception e){
                                                // This catch covers the config selection and request
                                                // building on the handler thread; anything thrown
                                                // inside the UI runnable runs later and is not
                                                // caught here.
                                                e.printStackTrace();
                                                LoggingUtil.e("Pelradex AdMob Module not included! If you want to use AdMob please include the pelradex-sdk-admob dependency");
                                        }

                                }
                        });

                } catch (NoClassDefFoundError | Exception error){
                        // Covers only errors raised while posting to the handler.
                        error.printStackTrace();
                        LoggingUtil.e("Pelradex AdMob Module not included! If you want to use AdMob please include the pelradex-sdk-admob dependency");
                }

        }

        /**
         * Needs an Activity context for the UI thread and for the direct show path; the same
         * guards as request run first.
         */
        public void show(Context context){

                if(!isRewardVideoModuleEnabled){
                        PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
                        return;
                }

                if(AdManager.getInstance().checkAdIsShowing("rewardVideo")){
                        LoggingUtil.d("Showing a rewarded video while one is already showing is not allowed");
                        return;
                }

                Activity activity;
                try {
                        activity = (Activity) context;
                } catch (NullPointerException | ClassCastException e){
                        LoggingUtil.e("Failed to show AdMob Reward Video. Context doesn't belong to an activity.");
                        PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
                        return;
                }

                // Showing and starting the activity happen on the UI thread, so the ad is read
                // there after any load that completed on that thread.
                activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                try{
                                        // When the selected config is ImproveDigital, the ad was
                                        // loaded by PelradexAdsManager, so showing is delegated to
                                        // it.
                                        if(adMobManager.getSelectedRewardVideoPriorityConfig() != null && adMobManager.getSelectedRewardVideoPriorityConfig().getNetwork().equals("ImproveDigital")){
                                                PelradexAdsManager.getInstance().showAdMobRewardVideo(context);
                                                return;
                                        }

                                        // With no ad held and no delegating config, the else
                                        // branch reports the failure instead of loading one now.
                                        if(rewardedVideoAd != null){
                                                LoggingUtil.d("Opening AdMob Reward Video Activity");

                                                // The flag is set before showing so request() and
                                                // show() are blocked until the dismiss or the
                                                // failed-to-show callback clears it.
                                                AdManager.getInstance().isFullScreenAdShowing = true;
                                                // Unity-mediated ads are shown directly; all others go through AdMobAdActivity
                                                if(rewardedVideoAd != null && rewardedVideoAd.getResponseInfo() != null && rewardedVideoAd.getResponseInfo().getMediationAdapterClassName() != null && rewardedVideoAd.getResponseInfo().getMediationAdapterClassName().equals("com.google.ads.mediation.unity.UnityAdapter")){
                                                        // Ads whose mediation adapter class name equals the
                                                        // one string checked are shown on the caller's
                                                        // activity with the reward listener; all other ads
                                                        // go through AdMobAdActivity.
                                                        rewardedVideoAd.show(activity, userEarnedRewardListener);
                                                } else {
                                                        // AdMobAdActivity learns the ad type from the
                                                        // "adType" extra; AdStart is reported just before it
                                                        // starts, while the direct path sends no AdStart
                                                        // from here.
                                                        PelradexSDK.getInstance(context).isShowingChildActivity = true;
                                                        Intent intent = new Intent(context, AdMobAdActivity.class);
                                                        intent.putExtra("adType","rewardVideo");
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        PelradexSDK.getInstance(context).getAdCallbacks().AdStart("rewardVideo");
                                                        context.startActivity(intent);
                                                }

                                        } else {
                                                PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
                                                AdEvents.rewardVideoDidNotDisplay(context);
                                                // A show with no loaded ad marks the selected
                                                // priority config as having no fill, as a failed
                                                // load does.
                                                if(AdMobManager.getInstance().getSelectedRewardVideoPriorityConfig() != null){
                                                        AdMobManager.getInstance().getSelectedRewardVideoPriorityConfig().setHasFill(false);
                                                }
                                        }

                                }catch (Exception exception){
                                        // Any exception on the UI thread while showing is reported
                                        // as not displayed and as AdNotAvailable.
                                        exception.printStackTrace();
                                        AdEvents.rewardVideoDidNotDisplay(context);
                                        PelradexSDK.getInstance(context).getAdCallbacks().AdNotAvailable("rewardVideo");
                                }
                        }
                });

        }



        /**
         * Builds the custom data sent with server-side verification, for example
         * {"uid":"u1","packageName":"com.example.app","os":"Android","externalIds":[]} with
         * deviceId added first when COPPA is off.
         */
        private JSONObject configureServerValidationParameters(Context context){
                JSONObject object = new JSONObject();
                try {
                        // The device id is left out when COPPA is enabled; the uid, package name
                        // and os are always put.
                        if(!PelradexSDK.getInstance(context).isCoppaEnabled()){
                                object.put("deviceId",PelradexSDK.getInstance(context).getDeviceId());
                        }
                        object.put("uid",PelradexSDK.getInstance(context).getPelradexUID());
                        object.put("packageName",PelradexSDK.getInstance(context).getApplicationPackageName());
                        object.put("os", "Android");

                        JSONArray externalIdsArray = new JSONArray();
                        // Each external id entry becomes {"provider": key, "id": value} in map
                        // iteration order; an empty map still yields an empty "externalIds" array.
                        Iterator<Map.Entry<String,String>> iterator = PelradexSDK.getInstance(context).externalIds.entrySet().iterator();
                        while (iterator.hasNext()){
                                Map.Entry<String,String> entry = iterator.next();
                                JSONObject externalObject = new JSONObject();
                                externalObject.put("provider",entry.getKey());
                                externalObject.put("id",entry.getValue());
                                externalIdsArray.put(externalObject);
                        }

                        object.put("externalIds",externalIdsArray);

                } catch (JSONException e){
                        // The object is still returned, holding whatever keys were put before the
                        // exception.
                        e.printStackTrace();
                }

                return object;
        }

        public String getRewardVideoRequestId() {
                return rewardVideoRequestId;
        }

        public void setRewardVideoRequestId(String rewardVideoRequestId) {
                this.rewardVideoRequestId = rewardVideoRequestId;
        }

        public String getRewardVideoAdUnitId() {
                return rewardVideoAdUnitId;
        }

        public Map<String,String> getAdMobRewardVideoCustomTargeting(){
                return adMobRewardVideoCustomTargeting;
        }

        public void setAdMobRewardVideoCustomTargeting(Map<String,String> customTargeting){
                adMobRewardVideoCustomTargeting = customTargeting;
        }

        /**
         * Holds the last earned reward, or null if none has been earned or it was set to null.
         */
        public JSONObject getVideoReward() {
                return videoReward;
        }

        public void setVideoReward(JSONObject videoReward) {
                this.videoReward = videoReward;
        }

        public String getVideoLocation() {
                return videoLocation;
        }

        public void setVideoLocation(String videoLocation) {
                this.videoLocation = videoLocation;
        }

        public String getVideoRewardType() {
                return videoRewardType;
        }

        public void setVideoRewardType(String videoRewardType) {
                this.videoRewardType = videoRewardType;
        }

        /**
         * May be null; callers should check isLoaded first.
         */
        public RewardedAd getRewardedVideoAd() {
                return rewardedVideoAd;
        }


        /**
         * Null until initialise has run.
         */
        public OnUserEarnedRewardListener getUserEarnedRewardListener() {
                return userEarnedRewardListener;
        }

        /**
         * True from a successful load until the ad is dismissed; an ad loaded through
         * PelradexAdsManager is not counted here.
         */
        public boolean isLoaded(){
                return rewardedVideoAd != null;
        }

}
