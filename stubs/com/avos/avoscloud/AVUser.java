// Stand-in for LeanCloud storage (com.avos.avoscloud): a row of the "_User" class.
package com.avos.avoscloud;

public class AVUser extends AVObject {
    public AVUser() {
        super("_User");
    }
}
