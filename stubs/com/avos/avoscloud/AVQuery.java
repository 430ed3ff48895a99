// Stand-in for LeanCloud storage (com.avos.avoscloud): a query over the local store.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> equal = new LinkedHashMap<>();
    private List<AVQuery<T>> anyOf;
    /**
     * A negative value means no limit here; the LeanCloud service returns at most 100 rows when a
     * query sets no limit.
     */
    private int limit = -1;
    private int skip;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
        return new AVQuery<>(AVObject.classNameOf(clazz));
    }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) {
        return new AVQuery<>(className);
    }

    /** Rows that match any of the queries (all of one class). */
    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<>(queries.get(0).className);
        q.anyOf = new ArrayList<>(queries);
        return q;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equal.put(key, value);
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Leaves out the first n matching rows (in store order). */
    public AVQuery<T> skip(int n) {
        this.skip = n;
        return this;
    }

    private static AVException failNext;

    /** For a test's own call only: the next findInBackground answers this error instead of rows. */
    public static void failNextFind(AVException e) {
        failNext = e;
    }

    /**
     * Reads rows from the local seed store in store order rather than from the LeanCloud server,
     * so results keep the seed's order.
     */
    public void findInBackground(final FindCallback<T> callback) {
        AVException e = failNext;
        failNext = null;
        AVStore.deliver(() -> callback.done(e == null ? find() : null, e));
    }

    public void getFirstInBackground(final GetCallback<T> callback) {
        AVStore.deliver(() -> {
            limit = 1;
            List<T> found = find();
            if (found.isEmpty()) {
                callback.done(null, new AVException(101, "Object is not found."));
            } else {
                callback.done(found.get(0), null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    List<T> find() {
        List<T> out = new ArrayList<>();
        int skipped = 0;
        for (AVObject o : AVStore.rows(className)) {
            if (limit >= 0 && out.size() >= limit) {
                break;
            }
            if (matches(o) && skipped++ >= skip) {
                out.add((T) o);
            }
        }
        return out;
    }

    private boolean matches(AVObject o) {
        for (Map.Entry<String, Object> e : equal.entrySet()) {
            if (!same(o.get(e.getKey()), e.getValue())) {
                return false;
            }
        }
        if (anyOf == null) {
            return true;
        }
        for (AVQuery<T> q : anyOf) {
            if (q.matches(o)) {
                return true;
            }
        }
        return false;
    }

    /** Numbers by value; a number and its text are the same; pointers by objectId. */
    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a instanceof AVObject && b instanceof AVObject) {
            return String.valueOf(((AVObject) a).getObjectId()).equals(((AVObject) b).getObjectId());
        }
        return a.toString().equals(b.toString());
    }
}
