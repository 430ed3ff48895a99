// Stand-in for the Bmob SDK (cn.bmob.v3): the rows a query finds, typed by the listener's type argument.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
