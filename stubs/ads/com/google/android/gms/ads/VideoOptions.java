/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry this project reaches):
 * only the members the app calls. It never delivers an ad.
 */
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
