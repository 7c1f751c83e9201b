// Stand-in for the native meeting SDK's main board: whether the SDK is initialized, as the run sets it.
package com.belrozo.videobox.mainboard;

public final class ZmMainBoardMgr {
    private static boolean sSDKInitialized;

    private ZmMainBoardMgr() {
    }

    public static boolean isSDKInitialized() {
        return sSDKInitialized;
    }

    public static void setSDKInitialized(boolean initialized) {
        sSDKInitialized = initialized;
    }
}
