// Stand-in for the Bmob SDK (cn.bmob.v3): the rows a SQL query finds.
package cn.bmob.v3.datatype;

import java.util.List;

public class BmobQueryResult<T> {
    private final List<T> results;

    public BmobQueryResult(List<T> results) {
        this.results = results;
    }

    public List<T> getResults() {
        return results;
    }
}
