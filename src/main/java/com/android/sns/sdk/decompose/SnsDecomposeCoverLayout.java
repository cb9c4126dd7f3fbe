package com.android.sns.sdk.decompose;

import android.app.Activity;

/**
 * A start cover laid over an activity's content.
 */
public interface SnsDecomposeCoverLayout {

    void showCoverView(Activity activity);

    void setCloseListener(CloseListener listener);

    interface CloseListener {
        void onCoverClose();
    }
}
