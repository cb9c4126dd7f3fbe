package com.android.sns.sdk.ui.dialog;

/**
 * Clicks in an SnsDialog; each does nothing unless overridden.
 */
public class DialogClickListener {

    public void onPositive() {
    }

    public void onNegative() {
    }

    public void onClickDetail(String from) {
    }
}
