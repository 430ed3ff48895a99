// Stand-in for LeanCloud storage (com.avos.avoscloud): the local store behind queries and cloud
// functions, seeded from the class-path resource /seed/leancloud.json
// ({"ClassName": [row in REST JSON, ...], ...}); without it the store starts empty.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class AVStore {
    private static JSONObject seed;

    private AVStore() {
    }

    static synchronized void reset() {
        seed = null;
    }

    /** The rows of a class, each as a fresh object of its registered subclass. */
    static synchronized List<AVObject> rows(String className) {
        if (seed == null) {
            seed = load();
        }
        JSONArray rows = seed.optJSONArray(className);
        if (rows == null) {
            return Collections.emptyList();
        }
        List<AVObject> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            AVObject o = AVObject.newInstance(className);
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if ("objectId".equals(key)) {
                    o.setObjectId(row.optString(key));
                } else {
                    o.put(key, AVObject.decode(row.opt(key)));
                }
            }
            out.add(o);
        }
        return out;
    }

    private static JSONObject load() {
        try (InputStream in = AVStore.class.getResourceAsStream("/seed/leancloud.json")) {
            if (in == null) {
                return new JSONObject();
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("bad /seed/leancloud.json", e);
        }
    }

    /** Callbacks come on the main thread, after the call returns, as from the network. */
    static void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
