/*
 * Stand-in for the video cache proxy (com.danikula:videocache, not served here): only the members
 * this project calls. It caches nothing and passes every URL through.
 */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
