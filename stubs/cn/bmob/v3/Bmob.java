// Stand-in for the Bmob SDK (cn.bmob.v3): the start of an in-process backend whose tables are JSON files in the app's storage.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Bmob {
    private static Context context;
    private static final Map<String, JSONArray> tables = new HashMap<>();
    private static String currentUserId;

    /** Opens the backend kept under the app's files dir; caches of an earlier start are dropped. */
    public static synchronized void initialize(Context ctx, String appKey) {
        // appKey is ignored and nothing is contacted over the network, unlike the Bmob SDK, which
        // uses the key to reach the application's cloud backend; here every table lives as a JSON
        // file under the app's files dir.
        context = ctx.getApplicationContext();
        tables.clear();
        currentUserId = null;
        BmobSMS.codes.clear();
    }

    public static Context getApplicationContext() {
        return context;
    }

    static File dir() {
        File d = new File(context.getFilesDir(), "bmob");
        d.mkdirs();
        return d;
    }

    /** The rows of a class: its stored file, else its seed rows, else none. */
    static synchronized JSONArray table(String name) throws Exception {
        if (context == null) throw new IllegalStateException("Bmob is not initialized");
        JSONArray t = tables.get(name);
        if (t == null) {
            File f = new File(dir(), name + ".json");
            if (f.exists()) {
                t = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } else {
                t = new JSONArray();
                try (InputStream in = Bmob.class.getResourceAsStream("/seed/bmob.json")) {
                    if (in != null) {
                        // A table with no stored file starts from the bundled seed rows here,
                        // whereas the Bmob SDK reads whatever rows the cloud backend holds.
                        JSONArray seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray(name);
                        if (seed != null) t = seed;
                    }
                }
            }
            tables.put(name, t);
        }
        return t;
    }

    static synchronized void store(String name) throws Exception {
        Files.write(new File(dir(), name + ".json").toPath(), tables.get(name).toString().getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject row(String table, String objectId) throws Exception {
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) {
            if (t.getJSONObject(i).optString("objectId").equals(objectId)) return t.getJSONObject(i);
        }
        return null;
    }

    static synchronized String currentUserId() {
        if (currentUserId == null && context != null) {
            File f = new File(dir(), "current_user");
            try {
                if (f.exists()) currentUserId = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            } catch (Exception ignored) {
            }
        }
        return currentUserId;
    }

    static synchronized void setCurrentUserId(String id) throws Exception {
        currentUserId = id;
        File f = new File(dir(), "current_user");
        if (id == null) f.delete();
        else Files.write(f.toPath(), id.getBytes(StandardCharsets.UTF_8));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /** Callbacks reach the app on the main thread. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The class a listener was typed with, e.g. Post for new FindListener&lt;Post&gt;(){}. */
    static Class<?> typeOf(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (a instanceof Class) return (Class<?>) a;
                if (a instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) a).getRawType();
            }
        }
        throw new IllegalArgumentException("the listener names no result type");
    }
}
