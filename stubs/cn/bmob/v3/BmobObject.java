// Stand-in for the Bmob SDK (cn.bmob.v3): a stored object, kept as a JSON row of its bean's fields in the local backend.
package cn.bmob.v3;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject {
    private String objectId;
    private String createdAt;
    private String updatedAt;
    /** Server-side changes waiting for the next save/update: {op, key, value}. */
    private transient List<Object[]> ops = new ArrayList<>();

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void increment(String key) {
        increment(key, 1);
    }

    public void increment(String key, Number amount) {
        ops.add(new Object[]{"increment", key, amount});
    }

    public void addUnique(String key, Object value) {
        ops.add(new Object[]{"addUnique", key, value});
    }

    public void removeAll(String key, Collection<?> values) {
        ops.add(new Object[]{"removeAll", key, values});
    }

    public void save(SaveListener<String> listener) {
        // The row is written to the local JSON table right away on the calling thread, and only
        // the listener call is posted to the main looper; the Bmob SDK sends a network request to
        // its cloud backend instead. A caller therefore sees the stored row before its callback
        // runs.
        BmobException e = insert();
        String id = objectId;
        Bmob.post(() -> listener.done(e == null ? id : null, e));
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    public void update(String objectId, UpdateListener listener) {
        BmobException e;
        try {
            // The update merges the bean's non-null fields into a copy of the stored row and swaps
            // it in only after the uniqueness check passes. The password is always dropped, so a
            // set password field is never stored by update in this stub.
            String table = table(getClass());
            JSONObject row = objectId == null ? null : Bmob.row(table, objectId);
            if (row == null) {
                e = new BmobException(101, "object not found for " + objectId + ".");
            } else {
                JSONObject changes = toJson(this, true);
                changes.remove("password");
                JSONObject updated = new JSONObject(row.toString());
                for (java.util.Iterator<String> it = changes.keys(); it.hasNext(); ) {
                    String k = it.next();
                    updated.put(k, changes.get(k));
                }
                applyOps(updated);
                updated.put("objectId", objectId);
                updated.put("createdAt", row.optString("createdAt"));
                updated.put("updatedAt", Bmob.now());
                e = taken(table, updated);
                if (e == null) {
                    JSONArray rows = Bmob.table(table);
                    for (int i = 0; i < rows.length(); i++) {
                        if (rows.getJSONObject(i) == row) rows.put(i, updated);
                    }
                    Bmob.store(table);
                    ops.clear();
                    updatedAt = updated.getString("updatedAt");
                }
            }
        } catch (Exception ex) {
            e = new BmobException(9015, ex.toString());
        }
        BmobException err = e;
        Bmob.post(() -> listener.done(err));
    }

    public void delete(UpdateListener listener) {
        BmobException e = new BmobException(101, "object not found for " + objectId + ".");
        try {
            String table = table(getClass());
            JSONArray rows = Bmob.table(table);
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).optString("objectId").equals(objectId)) {
                    rows.remove(i);
                    Bmob.store(table);
                    e = null;
                    break;
                }
            }
        } catch (Exception ex) {
            e = new BmobException(9015, ex.toString());
        }
        BmobException err = e;
        Bmob.post(() -> listener.done(err));
    }

    /** Adds this object as a new row; sets its objectId and dates. */
    BmobException insert() {
        try {
            String table = table(getClass());
            JSONObject row = toJson(this, false);
            applyOps(row);
            String now = Bmob.now();
            row.put("objectId", Bmob.newId());
            row.put("createdAt", now);
            row.put("updatedAt", now);
            if (this instanceof BmobUser) row.put("password", BmobUser.hash(row.optString("password")));
            BmobException e = taken(table, row);
            if (e != null) return e;
            Bmob.table(table).put(row);
            Bmob.store(table);
            ops.clear();
            objectId = row.getString("objectId");
            createdAt = now;
            updatedAt = now;
            return null;
        } catch (Exception ex) {
            return new BmobException(9015, ex.toString());
        }
    }

    /** Users' names and phone numbers are unique. */
    private static BmobException taken(String table, JSONObject row) throws Exception {
        // Uniqueness is enforced only for _User, on username (202) and mobilePhoneNumber (209);
        // rows of other tables are never checked for duplicates here.
        if (!table.equals("_User")) return null;
        JSONArray rows = Bmob.table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject other = rows.getJSONObject(i);
            if (other.optString("objectId").equals(row.optString("objectId"))) continue;
            if (row.has("username") && row.optString("username").equals(other.optString("username", null)))
                return new BmobException(202, "username '" + row.optString("username") + "' already taken.");
            if (row.has("mobilePhoneNumber") && row.optString("mobilePhoneNumber").equals(other.optString("mobilePhoneNumber", null)))
                return new BmobException(209, "mobilePhoneNumber already taken.");
        }
        return null;
    }

    private void applyOps(JSONObject row) throws Exception {
        for (Object[] op : ops) {
            String key = (String) op[1];
            if (op[0].equals("increment")) {
                Number a = (Number) row.opt(key), b = (Number) op[2];
                if (a == null) a = 0;
                boolean whole = a.doubleValue() == a.longValue() && b.doubleValue() == b.longValue();
                row.put(key, whole ? (Object) (a.longValue() + b.longValue()) : (Object) (a.doubleValue() + b.doubleValue()));
                continue;
            }
            JSONArray old = row.optJSONArray(key), now = new JSONArray();
            Collection<?> values = op[0].equals("addUnique") ? Collections.singletonList(op[2]) : (Collection<?>) op[2];
            for (int i = 0; old != null && i < old.length(); i++) {
                boolean drop = false;
                for (Object v : values) drop |= op[0].equals("removeAll") && same(old.get(i), toJsonValue(v));
                if (!drop) now.put(old.get(i));
            }
            if (op[0].equals("addUnique") && !contains(now, toJsonValue(op[2]))) now.put(toJsonValue(op[2]));
            row.put(key, now);
        }
    }

    static boolean contains(JSONArray a, Object v) throws Exception {
        for (int i = 0; i < a.length(); i++) if (same(a.get(i), v)) return true;
        return false;
    }

    /** Equality of stored JSON values, pointers by objectId. */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        if (a instanceof JSONObject && b instanceof JSONObject)
            return ((JSONObject) a).optString("objectId").equals(((JSONObject) b).optString("objectId"));
        return a != null && a.equals(b);
    }

    static String table(Class<?> c) {
        return BmobUser.class.isAssignableFrom(c) ? "_User" : c.getSimpleName();
    }

    static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    /** The bean's set fields; for an update, primitives at their default and fields with a pending op are left out. */
    static JSONObject toJson(Object o, boolean update) throws Exception {
        JSONObject j = new JSONObject();
        for (Field f : fields(o.getClass())) {
            Object v = f.get(o);
            if (v == null) continue;
            if (update && f.getType().isPrimitive() && (v.equals(false) || (v instanceof Number && ((Number) v).doubleValue() == 0)
                    || (v instanceof Character && (Character) v == 0))) continue;
            j.put(f.getName(), toJsonValue(v));
        }
        if (update && o instanceof BmobObject) for (Object[] op : ((BmobObject) o).ops) j.remove((String) op[1]);
        return j;
    }

    static Object toJsonValue(Object v) throws Exception {
        if (v instanceof BmobObject) {
            JSONObject p = new JSONObject();
            p.put("__type", "Pointer");
            p.put("className", table(v.getClass()));
            p.put("objectId", ((BmobObject) v).getObjectId());
            return p;
        }
        if (v instanceof cn.bmob.v3.datatype.BmobPointer) {
            JSONObject p = new JSONObject();
            p.put("objectId", ((cn.bmob.v3.datatype.BmobPointer) v).getObjectId());
            return p;
        }
        if (v instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object e : (Collection<?>) v) a.put(toJsonValue(e));
            return a;
        }
        if (v instanceof Number || v instanceof Boolean || v instanceof String) return v;
        if (v instanceof Character || v instanceof Enum) return v.toString();
        return toJson(v, false);
    }

    /** Builds a bean of the given class from a row; pointer fields named in include are loaded whole. */
    static <T> T fromJson(JSONObject row, Class<T> type, Set<String> include) throws Exception {
        Constructor<T> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        T o = c.newInstance();
        fill(o, row, include);
        return o;
    }

    static void fill(Object o, JSONObject row, Set<String> include) throws Exception {
        for (Field f : fields(o.getClass())) {
            if (f.getName().equals("password") || !row.has(f.getName()) || row.isNull(f.getName())) continue;
            f.set(o, fromJsonValue(row.get(f.getName()), f.getType(), f.getGenericType(), include.contains(f.getName())));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object fromJsonValue(Object v, Class<?> t, Type g, boolean include) throws Exception {
        if (v instanceof JSONObject && BmobObject.class.isAssignableFrom(t)) {
            String id = ((JSONObject) v).optString("objectId");
            JSONObject full = include ? Bmob.row(table(t), id) : null;
            if (full != null) return fromJson(full, t, Collections.emptySet());
            BmobObject p = (BmobObject) fromJson(new JSONObject(), t, Collections.emptySet());
            p.setObjectId(id);
            return p;
        }
        if (v instanceof JSONObject) return fromJson((JSONObject) v, t, Collections.emptySet());
        if (v instanceof JSONArray) {
            Type e = g instanceof ParameterizedType ? ((ParameterizedType) g).getActualTypeArguments()[0] : Object.class;
            List list = new ArrayList();
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) list.add(fromJsonValue(a.get(i), e instanceof Class ? (Class<?>) e : Object.class, e, false));
            return list;
        }
        if (t == String.class) return v.toString();
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == int.class || t == Integer.class) return n.intValue();
            if (t == long.class || t == Long.class) return n.longValue();
            if (t == double.class || t == Double.class) return n.doubleValue();
            if (t == float.class || t == Float.class) return n.floatValue();
        }
        if (t.isEnum()) return Enum.valueOf((Class<Enum>) t, v.toString());
        return v;
    }
}
