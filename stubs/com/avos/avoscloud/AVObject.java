// Stand-in for LeanCloud storage (com.avos.avoscloud): an object of a cloud class with typed
// fields; subclasses are registered by their @AVClassName.
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVObject {
    private static final Map<String, Class<? extends AVObject>> SUBCLASSES = new HashMap<>();
    private final Map<String, Object> data = new LinkedHashMap<>();
    private String className;
    private String objectId;

    public AVObject() {
        AVClassName name = getClass().getAnnotation(AVClassName.class);
        className = name == null ? null : name.value();
    }

    public AVObject(String className) {
        this.className = className;
    }

    public static <T extends AVObject> void registerSubclass(Class<T> clazz) {
        SUBCLASSES.put(clazz.getAnnotation(AVClassName.class).value(), clazz);
    }

    static String classNameOf(Class<? extends AVObject> clazz) {
        return clazz.getAnnotation(AVClassName.class).value();
    }

    static AVObject newInstance(String className) {
        if ("_User".equals(className)) {
            return new AVUser();
        }
        Class<? extends AVObject> clazz = SUBCLASSES.get(className);
        if (clazz == null) {
            return new AVObject(className);
        }
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject o = newInstance(className);
        o.setObjectId(objectId);
        return o;
    }

    public static <T extends AVObject> T createWithoutData(Class<T> clazz, String objectId) throws AVException {
        try {
            T o = clazz.getDeclaredConstructor().newInstance();
            o.setObjectId(objectId);
            return o;
        } catch (Exception e) {
            throw new AVException(-1, e.toString());
        }
    }

    /** Turns a value of REST JSON into a field value: pointers, dates, files, arrays. */
    static Object decode(Object v) {
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(decode(a.opt(i)));
            }
            return list;
        }
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            switch (o.optString("__type")) {
                case "Pointer":
                    return createWithoutData(o.optString("className"), o.optString("objectId"));
                case "Date":
                    return Date.from(Instant.parse(o.optString("iso")));
                case "File":
                    return new AVFile(o.optString("url"));
            }
        }
        return v == JSONObject.NULL ? null : v;
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return "objectId".equals(key) ? objectId : data.get(key);
    }

    public String getString(String key) {
        Object v = data.get(key);
        return v instanceof String || v instanceof Number || v instanceof Boolean ? String.valueOf(v) : null;
    }

    public int getInt(String key) {
        Object v = data.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v instanceof String ? Integer.parseInt((String) v) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    public Date getDate(String key) {
        Object v = data.get(key);
        return v instanceof Date ? (Date) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        Object v = data.get(key);
        return v instanceof List ? (List<T>) v : null;
    }

    public AVObject getAVObject(String key) {
        Object v = data.get(key);
        return v instanceof AVObject ? (AVObject) v : null;
    }

    public AVUser getAVUser(String key) {
        Object v = data.get(key);
        return v instanceof AVUser ? (AVUser) v : null;
    }

    public AVFile getAVFile(String key) {
        Object v = data.get(key);
        return v instanceof AVFile ? (AVFile) v : null;
    }

    /** A pointer comes as {"className", "objectId", "serverData": {"objectId", fields...}}. */
    public JSONObject getJSONObject(String key) {
        Object v = data.get(key);
        try {
            if (v instanceof JSONObject) {
                return (JSONObject) v;
            }
            if (!(v instanceof AVObject)) {
                return null;
            }
            AVObject o = (AVObject) v;
            JSONObject server = new JSONObject();
            server.put("objectId", o.objectId);
            for (Map.Entry<String, Object> e : o.data.entrySet()) {
                if (e.getValue() instanceof String || e.getValue() instanceof Number || e.getValue() instanceof Boolean) {
                    server.put(e.getKey(), e.getValue());
                }
            }
            return new JSONObject().put("className", o.className).put("objectId", o.objectId).put("serverData", server);
        } catch (Exception e) {
            return null;
        }
    }
}
