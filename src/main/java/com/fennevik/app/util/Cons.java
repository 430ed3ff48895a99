/*
 * Holds the request code for asking audio-recording and storage permissions.
 */
package com.fennevik.app.util;

public class Cons {
    /**
     * 请求使用录音及读取内存权限
     */
    public static final int PERMISSIONS_REQUEST_AUDIO = 2;
}
