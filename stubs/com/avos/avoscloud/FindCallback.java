// Stand-in for LeanCloud storage (com.avos.avoscloud): receives a query's rows on the main thread.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> list, AVException e);
}
