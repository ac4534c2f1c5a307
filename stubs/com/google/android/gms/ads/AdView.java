// Stand-in for Google Mobile Ads' AdView, which no registry here serves: a plain View that
// takes a request and the lifecycle calls and shows no ad; it makes no network call.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
    /**
     * Ad size and unit id attributes are ignored, unlike the real AdView.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {}

    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
