// Stand-in for LeanCloud storage (com.avos.avoscloud): a stored file, known by its URL.
package com.avos.avoscloud;

public class AVFile {
    private final String url;

    AVFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
