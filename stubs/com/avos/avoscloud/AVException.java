// Stand-in for LeanCloud storage (com.avos.avoscloud): the error a call reports.
package com.avos.avoscloud;

public class AVException extends Exception {
    /**
     * The code is prepended to the message text and there is no getCode here, while the SDK keeps
     * the code apart from the message.
     */
    public AVException(int code, String message) {
        super(code + ": " + message);
    }
}
