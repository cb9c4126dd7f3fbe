/*
 * Builds the agreement and detail dialogs from layouts and ids looked up by name through
 * ResIdentify, so those resources must exist under these names in the app's package. Every button
 * first dismisses its dialog and then calls the listener. The agreement text's two links call
 * onClickDetail with "proto" or "privacy". Detail texts come from the caller or from the file
 * LawFileLoader writes.
 */
package com.android.sns.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.android.sns.sdk.base.LawFileLoader;
import com.android.sns.sdk.util.ResIdentify;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The agreement dialog (agree / disagree, links to the two texts) and the detail dialog that
 * shows one text.
 */
public class SnsDialog extends Dialog {

    private static final String LINK_COLOR = "#1E88E5";

    public SnsDialog(Context context) {
        super(context);
    }

    /**
     * Works only after setContentView; before that the view is not in the dialog, so the lookup
     * finds nothing.
     */
    private View findView(String name) {
        return findViewById(ResIdentify.getIDIdentify(getContext(), name));
    }

    /**
     * Dismisses the dialog, then runs the action.
     */
    private void onClickDismiss(String name, Runnable action) {
        findView(name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already gone when the action opens another
                // dialog or exits the process.
                dismiss();
                action.run();
            }
        });
    }

    public static class Builder {
        /**
         * Defaults to a listener whose methods do nothing, so building without setListener still
         * works.
         */
        private DialogClickListener listener = new DialogClickListener();

        public Builder setListener(DialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public SnsDialog createProtoDialog(Activity activity) {
            var dialog = new SnsDialog(activity);
            // Not cancelable: neither Back nor an outside tap closes it, so the user has to press
            // agree or disagree.
            dialog.setCancelable(false);
            dialog.setContentView(ResIdentify.getLayoutIdentify(activity, "sns_proto_dialog"));
            var content = (TextView) dialog.findView("sns_proto_content");
            // Without LinkMovementMethod the clickable spans would be drawn but would not react to
            // taps.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(StringUtil.parseSpannableString(
                    "欢迎来到本游戏！请您仔细阅读《用户协议》和《隐私政策》，点击“同意”即表示您已阅读并同意上述条款。",
                    new StringUtil.StringStyleBean("《用户协议》", LINK_COLOR) {
                        @Override
                        public void onClick(View v) {
                            // The keys passed here, "proto" and "privacy", are the same ones
                            // LawFileLoader and the detail title use.
                            listener.onClickDetail("proto");
                        }
                    },
                    new StringUtil.StringStyleBean("《隐私政策》", LINK_COLOR) {
                        @Override
                        public void onClick(View v) {
                            listener.onClickDetail("privacy");
                        }
                    }));
            dialog.onClickDismiss("sns_proto_agree", new Runnable() {
                @Override
                public void run() {
                    listener.onPositive();
                }
            });
            dialog.onClickDismiss("sns_proto_disagree", new Runnable() {
                @Override
                public void run() {
                    listener.onNegative();
                }
            });
            return dialog;
        }
    }

    /**
     * Shows one text, titled by from; close calls the listener's onPositive when there is one.
     */
    public static SnsDialog createDetailAndShow(Activity activity, String from, String text, DialogClickListener listener) {
        var dialog = new SnsDialog(activity);
        // The title is the privacy title for "privacy" in any letter case. Every other key, null
        // included, gets the user agreement title.
        dialog.setContentView(ResIdentify.getLayoutIdentify(activity, "sns_detail_dialog"));
        ((TextView) dialog.findView("sns_detail_title")).setText("privacy".equalsIgnoreCase(from) ? "隐私政策" : "用户协议");
        ((TextView) dialog.findView("sns_detail_text")).setText(text);
        dialog.onClickDismiss("sns_detail_close", new Runnable() {
            @Override
            public void run() {
                // listener may be null, and the callers in this code pass null. The close button
                // then only dismisses.
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Shows the text cached on disk by LawFileLoader.
     */
    public static void showDetailFromDisk(Activity activity, String from) {
        try {
            // Reads the whole file as UTF-8. A missing or unreadable file is logged and no dialog
            // appears.
            var text = new String(Files.readAllBytes(LawFileLoader.getLawFile(activity, from).toPath()), StandardCharsets.UTF_8);
            createDetailAndShow(activity, from, text, null);
        } catch (IOException e) {
            SDKLog.e("SnsDialog", "read " + from + " failed " + e);
        }
    }
}
