// Stand-in for LeanCloud IM (com.avos.avoscloud.im.v2): the error an IM call reports.
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {
    public AVIMException(String message) {
        super(message);
    }
}
