// Stand-in for LeanCloud storage (com.avos.avoscloud): the app's cloud functions, computed over
// the local store; a test's own call can make the next one fail.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AVCloud {
    static final int AUTHORS_PAGE_SIZE = 20;
    private static AVException failNext;

    /** For a test's own call only: the next cloud function call answers this error instead. */
    public static synchronized void failNextCall(AVException e) {
        failNext = e;
    }

    @SuppressWarnings("unchecked")
    public static <T> void rpcFunctionInBackground(final String name, final Map<String, ?> params, final FunctionCallback<T> callback) {
        final AVException fails;
        synchronized (AVCloud.class) {
            fails = failNext;
            failNext = null;
        }
        AVStore.deliver(() -> {
            if (fails != null) {
                callback.done(null, fails);
                return;
            }
            switch (name) {
                case "getAuthorsByDynasty": {
                    // {dynasty, page}: that dynasty's Authors, AUTHORS_PAGE_SIZE a page, from page 1
                    List<AVObject> authors = new AVQuery<>("Authors").whereEqualTo("dynasty", params.get("dynasty")).find();
                    callback.done((T) page(authors, params.get("page"), AUTHORS_PAGE_SIZE), null);
                    break;
                }
                case "getCollectionPosts": {
                    // {collectionId, page, perPage[, selected]}: the Posts of a collection
                    AVQuery<AVObject> q = new AVQuery<>("Post").whereEqualTo("collectionId", params.get("collectionId"));
                    if (Boolean.TRUE.equals(params.get("selected"))) {
                        q.whereEqualTo("selected", true);
                    }
                    int perPage = Integer.parseInt(String.valueOf(params.get("perPage")));
                    callback.done((T) page(q.find(), params.get("page"), perPage), null);
                    break;
                }
                default:
                    callback.done(null, new AVException(1, "Cloud function not found: " + name));
            }
        });
    }

    private static List<AVObject> page(List<AVObject> all, Object page, int size) {
        int from = (Integer.parseInt(String.valueOf(page)) - 1) * size;
        if (from < 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }
}
