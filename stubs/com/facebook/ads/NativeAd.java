// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): a native ad for a placement id; see NativeAdBase.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, ImageView adIconView, List<View> clickableViews) {
    }
}
