// Stand-in for the materialshadowninepatch library's MaterialShadowContainerView (not served):
// a FrameLayout whose shadow elevation and translation go to the platform's own view elevation.
package com.h6ah4i.android.materialshadowninepatch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaterialShadowContainerView extends FrameLayout {

    public MaterialShadowContainerView(Context context) {
        this(context, null);
    }

    public MaterialShadowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowElevation(float elevation) {
        setElevation(elevation * getResources().getDisplayMetrics().density);
    }

    public void setShadowTranslationZ(float translationZ) {
        setTranslationZ(translationZ * getResources().getDisplayMetrics().density);
    }
}
