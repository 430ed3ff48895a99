// Stand-in for LeanCloud storage (com.avos.avoscloud): receives one object on the main thread.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
