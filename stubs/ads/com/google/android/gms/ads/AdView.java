/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry this project reaches):
 * only the members the app calls. It never delivers an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner that stays empty, and so takes no room: loadAd shows nothing. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
