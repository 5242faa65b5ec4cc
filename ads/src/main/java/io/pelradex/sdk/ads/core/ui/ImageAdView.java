/*
 * Shows an ad image that fills its parent. It loads the image with Picasso from a URI string and
 * reports load success, load failure and taps to one optional listener. The listener is read when
 * each callback fires, so it may be set before or after loadImage. destroy clears it, so later
 * load results and clicks are dropped.
 */
package io.pelradex.sdk.ads.core.ui;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.pelradex.sdk.ads.utils.error.ErrorCodes;
import io.pelradex.sdk.ads.utils.error.PelradexAdsException;

public class ImageAdView extends ImageView {

    public interface ImageAdViewStateListener {
        void onImageLoadSuccess();
        void onImageLoadError(PelradexAdsException exception);

        void onAdClicked();
    }

    private ImageAdViewStateListener imageAdViewStateListener;


    public ImageAdView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener is looked up on each tap rather than captured here, so a later setter call
        // takes effect.
        setOnClickListener(v -> {
            if (imageAdViewStateListener != null) {
                imageAdViewStateListener.onAdClicked();
            }
        });
    }

    public void loadImage(String path) {
        Picasso.get().load(Uri.parse(path))
                .into(this, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (imageAdViewStateListener != null) {
                            imageAdViewStateListener.onImageLoadSuccess();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // The Picasso exception is discarded, and every load failure reaches the
                        // listener as an AssetDownload error.
                        if (imageAdViewStateListener != null) {
                            imageAdViewStateListener.onImageLoadError(new PelradexAdsException(ErrorCodes.AssetDownload));
                        }
                    }

                });
    }

    public void setImageAdViewStateListener(ImageAdViewStateListener imageAdViewStateListener) {
        this.imageAdViewStateListener = imageAdViewStateListener;
    }

    public void destroy() {
        imageAdViewStateListener = null;
    }
}
