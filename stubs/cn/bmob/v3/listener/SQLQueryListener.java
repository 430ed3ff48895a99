// Stand-in for the Bmob SDK (cn.bmob.v3): the answer to doSQLQuery.
package cn.bmob.v3.listener;

import cn.bmob.v3.datatype.BmobQueryResult;

import cn.bmob.v3.exception.BmobException;

public abstract class SQLQueryListener<T> {
    public abstract void done(BmobQueryResult<T> result, BmobException e);
}
