/*
 * Fetches one law text by key from the server path /law/<key> on a background thread. The text
 * goes into GlobalEntryHolder's in-memory map and into a per-key file under the app's files
 * directory. The callback then says whether the memory copy was set. Readers check
 * cachedLawFileOnDisk first and read the file back through getLawFile.
 */
package com.android.sns.sdk.base;

import android.content.Context;

import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.net.HttpUtil;
import com.android.sns.sdk.util.SDKLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The law texts ("proto", "privacy"): fetched from the server, kept in memory and on disk.
 */
public class LawFileLoader {

    public interface LawCacheCallback {
        /**
         * Runs on the request's thread; done is true when the text is in memory.
         */
        void cacheResult(boolean done);
    }

    public static File getLawFile(Context context, String from) {
        // Example: key "proto" maps to files/law_proto.txt. Writing and reading both build the
        // name here, so they always agree.
        return new File(context.getFilesDir(), "law_" + from + ".txt");
    }

    public static boolean cachedLawFileOnDisk(Context context, String from) {
        return getLawFile(context, from).isFile();
    }

    public static void requestLawDetail(Context context, String from, LawCacheCallback callback) {
        HttpUtil.get("/law/" + from, new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(String body) {
                if (body != null) {
                    GlobalEntryHolder.getInstance().setLaw(from, body);
                    try {
                        // A failed write is only logged. The text is already in memory, so the
                        // callback still reports true.
                        Files.write(getLawFile(context, from).toPath(), body.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        SDKLog.e("LawFileLoader", "write " + from + " failed " + e);
                    }
                }
                callback.cacheResult(body != null);
            }
        });
    }
}
