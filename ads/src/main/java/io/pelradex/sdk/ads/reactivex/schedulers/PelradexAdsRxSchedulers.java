package io.pelradex.sdk.ads.reactivex.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the ads run their requests on (io) and deliver results on (mainThread).
 */
public class PelradexAdsRxSchedulers {

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
