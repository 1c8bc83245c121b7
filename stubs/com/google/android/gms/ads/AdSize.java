package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner sizes (the ad service is not rebuilt here); the smart banner
 * is drawn as a 320 x 50 dp box.
 */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
