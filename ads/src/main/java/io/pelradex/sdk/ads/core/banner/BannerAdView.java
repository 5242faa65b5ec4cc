/*
 * Hosts a rendered banner inside an activity window. loadAd sizes the view from the BannerAdSize
 * and position, clears any earlier content, asks the presenter factory for a BannerAdsPresenter
 * and adds a privacy badge for the provider. The presenter's callbacks add the rendered view and
 * are forwarded to a BannerAdViewStateListener. attacheToRootView, makeVisible and hide run on the
 * UI thread and report visibility back through that listener. The view keeps one child, a
 * RelativeLayout, which onMeasure and onLayout size and centre; several methods cast the context
 * to Activity, so the view must be created with an Activity.
 */
package io.pelradex.sdk.ads.core.banner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.pelradex.sdk.ads.PelradexAds;
import io.pelradex.sdk.ads.R;
import io.pelradex.sdk.ads.core.banner.presenter.BannerAdsPresenter;
import io.pelradex.sdk.ads.core.base.AdData;
import io.pelradex.sdk.ads.core.base.web.AdHtmlProcessor;
import io.pelradex.sdk.ads.core.base.web.AdWebChromeClient;
import io.pelradex.sdk.ads.core.base.web.AdWebView;
import io.pelradex.sdk.ads.core.base.web.AdWebViewClient;
import io.pelradex.sdk.ads.providers.AdProvider;
import io.pelradex.sdk.ads.utils.device.DensityUtil;
import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;

/**
 * Custom ViewGroup with a single child, viewLayout, which holds the presenter's ad view and the
 * privacy badge.
 */
public class BannerAdView extends ViewGroup implements BannerAdsPresenter.BannerAdsPresenterListener{

    private Context context;
    protected BannerAdSize adSize;
    protected BannerAdPosition adPosition;
    /**
     * Package-private listener, normally the owning BannerAd; destroy sets it to null so that late
     * callbacks are dropped.
     */
    BannerAdViewStateListener bannerAdViewStateListener;
    protected BannerAdListener adListener;
    private RelativeLayout viewLayout;
    /**
     * Generated once per instance, so isAttachedToRootView can find this view by id in the
     * activity after attacheToRootView assigns it.
     */
    private int bannerAdViewId = View.generateViewId();
    private BannerAdsPresenter bannerAdsPresenter;
    protected AdWebView adWebView;
    protected ImageView staticImageView;
    private TextView privacyPolicyText;
    private ImageView privacyPolicyImage;
    private RelativeLayout privacyPolicy;

    public BannerAdView(Context context) {
        super(context);
        this.context = context;
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Called by BannerAd for first loads and for refreshes; the second and later calls reuse
     * viewLayout after clearing it.
     */
    protected void loadAd(BannerAd ad, BannerAdSize adSize, BannerAdPosition adPosition, BannerAdListener adListener) {
        this.adSize = adSize;
        this.adPosition = adPosition;
        this.adListener = adListener;

        // Example: position TOP gives gravity TOP | CENTER_HORIZONTAL, so inside a FrameLayout
        // parent such as the decor view the banner sits top-centred at the size's pixel
        // dimensions.
        int adGravity = this.adPosition == BannerAdPosition.TOP ? Gravity.TOP : Gravity.BOTTOM;
        this.setLayoutParams(new FrameLayout.LayoutParams(adSize.getWidthInPixels(context), adSize.getHeightInPixels(context), adGravity | Gravity.CENTER_HORIZONTAL));

        if (viewLayout == null) {
            viewLayout = new RelativeLayout(context);
            viewLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(viewLayout);
        } else {
            // Clearing removes the previous ad view and badge and destroys the old presenter
            // before a new one is made; a NullPointerException from that teardown is ignored so
            // that rendering still goes ahead.
            try {
                cleanup();
            } catch (NullPointerException ignored) {
            }
        }

        // Rendering starts before the badge is added; the ad view itself enters viewLayout only
        // when the presenter calls onAdLoaded.
        renderAd(ad.getAdData());
        configurePrivacyPolicy(ad.getProvider(), viewLayout);

    }

    /**
     * Empties viewLayout and destroys the current presenter; callers must make sure viewLayout
     * exists first.
     */
    private void cleanup() {
        viewLayout.removeAllViews();
        if (bannerAdsPresenter != null) {
            bannerAdsPresenter.destroy();
            bannerAdsPresenter = null;
        }
    }

    private void renderAd(AdData adData) {
        // A null presenter from the factory is reported to the app listener as InvalidAdType, and
        // nothing is rendered.
        bannerAdsPresenter = PelradexAds.getBannerAdPresenterFactory().createPelradexAdsPresenter(context, adData, PelradexAds.getBannerAdViewFactory());

        if (bannerAdsPresenter != null) {
            bannerAdsPresenter.setListener(this);
            bannerAdsPresenter.load();
        } else {
            adListener.onAdFailedToDisplay(ErrorCodes.InvalidAdType);
        }
    }

    /**
     * Renders raw ad markup: AdHtmlProcessor turns the adm into a page that is loaded into a
     * full-size AdWebView with scrollbars off. The fixed base URL gives relative references in the
     * markup a host to resolve against, and the context cast means this needs an Activity.
     */
    private void loadHTML(BannerAd ad, RelativeLayout viewLayout) {
        adWebView = new AdWebView(context, this);
        adWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adWebView.requestLayout();
        viewLayout.addView(adWebView);

        String html = AdHtmlProcessor.processAdHtml(ad.getAdData().getAdm());
        adWebView.setWebViewClient(new AdWebViewClient((Activity) context, true, null, ad, PelradexAds.getPelradexAdsTracker()));
        adWebView.setWebChromeClient(new AdWebChromeClient());
        adWebView.setHorizontalScrollBarEnabled(false);
        adWebView.setVerticalScrollBarEnabled(false);
        adWebView.loadDataWithBaseURL("https://ad.360yield.com/", html, "text/html", "UTF-8", null);
    }

    /**
     * Builds the privacy badge: a 16dp icon with a text label at its end, pinned bottom-left with
     * 5dp margins. The provider picks the icon and the policy page; tapping the badge opens that
     * page with ACTION_VIEW, and a missing browser or a null context is only printed.
     */
    private void configurePrivacyPolicy(final AdProvider provider, RelativeLayout viewLayout) {
        RelativeLayout.LayoutParams privacyPolicyLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        privacyPolicyLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        privacyPolicyLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        privacyPolicyLayout.leftMargin = DensityUtil.dpToPx(context, 5);
        privacyPolicyLayout.bottomMargin = DensityUtil.dpToPx(context, 5);

        privacyPolicy = new RelativeLayout(context);
        privacyPolicy.setLayoutParams(privacyPolicyLayout);

        int imageId = View.generateViewId();
        RelativeLayout.LayoutParams privacyPolicyImageParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 16), DensityUtil.dpToPx(context, 16));
        privacyPolicyImage = new ImageView(context);
        privacyPolicyImage.setId(imageId);
        privacyPolicyImage.setLayoutParams(privacyPolicyImageParams);

        RelativeLayout.LayoutParams privacyPolicyTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        privacyPolicyTextParams.addRule(RelativeLayout.END_OF, imageId);
        privacyPolicyTextParams.leftMargin = DensityUtil.dpToPx(context, 5);
        privacyPolicyText = new TextView(context);
        privacyPolicyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        privacyPolicyText.setTextColor(Color.WHITE);
        privacyPolicyText.setShadowLayer(2, 1.5f, 1.3f, Color.BLACK);
        privacyPolicyText.setGravity(Gravity.CENTER_VERTICAL);
        privacyPolicyText.setLayoutParams(privacyPolicyTextParams);

        String privacyPolicyInfo = "";
        final String finalUrl;
        Drawable finalDrawable;

        // Resources come from the SDK's stored context, which this cast requires to be an
        // Activity.
        Activity activity = (Activity) PelradexAds.getInstance().getContext();

        switch (provider){
            case IMPROVE_DIGITAL:
                finalUrl = "https://www.improvedigital.com/privacy-policy/";
                finalDrawable = activity.getResources().getDrawable(R.drawable.ic_improve_digital);
                break;
            default:
                finalUrl = "https://publisher.example/business/mobile-apps-privacy-policy.html";
                finalDrawable = activity.getResources().getDrawable(R.drawable.ic_close);
                break;
        }

        privacyPolicyText.setText(privacyPolicyInfo);
        privacyPolicyImage.setBackground(finalDrawable);

        privacyPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                    context.startActivity(i);
                } catch (NullPointerException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        privacyPolicy.addView(privacyPolicyImage);
        privacyPolicy.addView(privacyPolicyText);
        viewLayout.addView(privacyPolicy);
        privacyPolicy.bringToFront();

    }


    /**
     * Centres the first child within this view's bounds. Example: bounds 1080 wide and a 960-wide
     * child give childLeft = (1080 - 960) / 2 = 60. A child that is gone or absent is not laid
     * out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final View child = getChildAt(0);
        if (child != null && child.getVisibility() != View.GONE) {
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            final int childLeft = (r - l - width) / 2;
            final int childTop = (b - t - height) / 2;
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    /**
     * Uses the child's measured size, or the banner size in pixels when there is no visible child;
     * a null adSize leaves 0. The result is raised to the suggested minimum and then fitted to the
     * parent's specs by resolveSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != View.GONE) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        } else {
            if (adSize != null) {
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            }
        }

        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());

        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Runs on the UI thread: adds this view to the activity's root view and reports it visible; a
     * null root reports onFailToAttacheToRootView instead.
     */
    public void attacheToRootView(){
        Activity activity = (Activity) context;
        activity.runOnUiThread(() -> {
            Window window = activity.getWindow();
            View root = window.getDecorView();
            ViewGroup decorView = (ViewGroup) root.getRootView();
            if(decorView==null){
                if(bannerAdViewStateListener!=null)
                    bannerAdViewStateListener.onFailToAttacheToRootView();
                return;
            }

            // The id is set before adding, so isAttachedToRootView can later find the view through
            // findViewById.
            setId(bannerAdViewId);
            decorView.addView(this);
            bringToFront();
            setVisibility(View.VISIBLE);
            if(bannerAdViewStateListener!=null)
                bannerAdViewStateListener.onAdViewVisible();
        });
    }

    /**
     * Shows an already attached view again; the listener receives onAdViewVisible, which BannerAd
     * uses to set isShowing and send tracking.
     */
    public void makeVisible(){
        ((Activity) context).runOnUiThread(() -> {
            setVisibility(View.VISIBLE);
            if(bannerAdViewStateListener!=null)
                bannerAdViewStateListener.onAdViewVisible();
        });
    }
    /**
     * Sets GONE on the UI thread, so the banner takes no space, then reports onAdViewHide.
     */
    public void hide() {
        ((Activity) context).runOnUiThread(() -> {
            setVisibility(View.GONE);
            if(bannerAdViewStateListener!=null)
                bannerAdViewStateListener.onAdViewHide();
        });
    }

    /**
     * Checked synchronously on the calling thread: true when an activity lookup finds this view's
     * id or when its parent is the root view; false if the root view is null.
     */
    public boolean isAttachedToRootView() {
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        View root = window.getDecorView();
        ViewGroup decorView = (ViewGroup) root.getRootView();
        if(decorView==null){
            return false;
        }
        return activity.findViewById(bannerAdViewId) !=null || getParent()!=null &&getParent()==decorView;
    }

    /**
     * The listener is cleared synchronously, before the removal is posted. Any visibility or
     * presenter callback still queued then finds a null listener and does not call back into
     * BannerAd. The removal also destroys the presenter and its ad view.
     */
    public void destroy() {
        bannerAdViewStateListener = null;
        ((Activity) context).runOnUiThread(()->{
            // Any exception during teardown is printed and not rethrown from the posted task.
            try {
                if (viewLayout != null) {
                    cleanup();
                }
                removeAllViews();
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(this);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public void setBannerAdViewStateListener(BannerAdViewStateListener bannerAdViewStateListener) {
        this.bannerAdViewStateListener = bannerAdViewStateListener;
    }

    /**
     * Presenter callbacks are forwarded to BannerAd. Like the visibility callbacks, they are
     * dropped once destroy has cleared the listener.
     */
    @Override
    public void onAdLoaded(BannerAdsPresenter presenter, View view) {
        // The rendered ad view goes into viewLayout, and the listener is then told the banner is
        // loaded.
        viewLayout.addView(view);
        if(bannerAdViewStateListener!=null)
            bannerAdViewStateListener.onAdLoaded();
    }

    @Override
    public void onAdClicked(BannerAdsPresenter presenter) {
        if(bannerAdViewStateListener!=null)
            this.bannerAdViewStateListener.onAdClicked();
    }

    @Override
    public void onAdError(BannerAdsPresenter presenter, PelradexAdsException e) {
        if(bannerAdViewStateListener!=null)
            this.bannerAdViewStateListener.onAdError(e);
    }

    /**
     * Callbacks from this view to its owner; BannerAd implements them to update its state and
     * notify the app.
     */
    interface BannerAdViewStateListener{
        void onAdViewVisible();
        void onAdViewHide();
        void onFailToAttacheToRootView();
        void onAdLoaded();
        void onAdError(PelradexAdsException e);
        void onAdClicked();
    }

}
