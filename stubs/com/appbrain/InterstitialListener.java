// Stand-in for the AppBrain SDK (not served here): the callback AppBrainManager implements.
package com.appbrain;

public interface InterstitialListener {
    void onDismissed(boolean clicked);
}
