// Stand-in for the Bmob SDK (cn.bmob.v3): the answer to a save, sign-up or login.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class SaveListener<T> {
    public abstract void done(T result, BmobException e);
}
