package com.fennevik.app.utils;

public class StringUtils {

    public static String JieQu(String xml, String key1, String key2) {
        // Returns the text after the first key1 up to the next key2, or "" if either key is
        // missing.
        if (xml.contains(key1) && xml.contains(key2)) {
            String an = xml.substring(xml.indexOf(key1)
                    + key1.length());
            return an.substring(0, an.indexOf(key2));
        } else {
            return "";
        }
    }

}
