// Stand-in for play-services-ads' com.google.android.gms.ads.nativead.MediaView (the served versions lack the nativead package): a plain FrameLayout.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Only the XML-inflation constructor exists here; the real MediaView also has a Context-only one.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
