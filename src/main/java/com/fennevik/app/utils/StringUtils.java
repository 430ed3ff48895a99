package com.fennevik.app.utils;

public class StringUtils {

    public static String JieQu(String xml, String key1, String key2) {
        // Returns the text after the first key1 up to the next key2, or "" if key1 is missing or
        // no key2 follows it.
        if (xml.contains(key1) && xml.contains(key2)) {
            String an = xml.substring(xml.indexOf(key1)
                    + key1.length());
            return an.contains(key2) ? an.substring(0, an.indexOf(key2)) : "";
        } else {
            return "";
        }
    }

}
