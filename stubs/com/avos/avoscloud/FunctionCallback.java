// Stand-in for LeanCloud storage (com.avos.avoscloud): receives a cloud function's result on the main thread.
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
    public abstract void done(T result, AVException e);
}
