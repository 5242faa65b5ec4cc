/*
 * Stand-in for the video cache proxy (com.danikula:videocache, not served here): only the members
 * this project calls. It caches nothing and passes every URL through, so no listener is called.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
    }
}
