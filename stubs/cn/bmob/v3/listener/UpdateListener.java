// Stand-in for the Bmob SDK (cn.bmob.v3): the answer to an update, delete, password change or code check.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
