// Stand-in for the Bmob SDK (cn.bmob.v3): queries over the local backend's rows; the class comes from the listener's type argument.
package cn.bmob.v3;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SQLQueryListener;

public class BmobQuery<T> {
    private final List<Predicate<JSONObject>> where = new ArrayList<>();
    private List<BmobQuery<T>> or;
    private String order;
    private int limit = 10;
    private int skip;
    private final Set<String> include = new HashSet<>();
    private String sql;
    private Object[] params = new Object[0];

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.add(row -> matches(row.opt(key), value));
        return this;
    }

    public BmobQuery<T> addWhereNotEqualTo(String key, Object value) {
        where.add(row -> !matches(row.opt(key), value));
        return this;
    }

    public BmobQuery<T> addWhereContainsAll(String key, Collection<?> values) {
        where.add(row -> {
            JSONArray a = row.optJSONArray(key);
            try {
                for (Object v : values) if (a == null || !BmobObject.contains(a, BmobObject.toJsonValue(v))) return false;
            } catch (Exception e) {
                return false;
            }
            return true;
        });
        return this;
    }

    /** A stored value equals the given one; an array matches when it holds it. */
    private static boolean matches(Object stored, Object value) {
        try {
            Object v = BmobObject.toJsonValue(value);
            if (stored instanceof JSONArray && !(v instanceof JSONArray)) return BmobObject.contains((JSONArray) stored, v);
            return BmobObject.same(stored, v);
        } catch (Exception e) {
            return false;
        }
    }

    public BmobQuery<T> or(List<BmobQuery<T>> queries) {
        or = queries;
        return this;
    }

    /** Keys separated by commas, each descending when it starts with "-". */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /** Pointer fields to load whole, separated by commas ("post.author" loads post). */
    public BmobQuery<T> include(String keys) {
        for (String k : keys.split(",")) {
            k = k.trim();
            if (k.contains(".")) k = k.substring(0, k.indexOf('.'));
            if (!k.isEmpty()) include.add(k);
        }
        return this;
    }

    private boolean test(JSONObject row) {
        for (Predicate<JSONObject> p : where) if (!p.test(row)) return false;
        if (or == null) return true;
        for (BmobQuery<T> q : or) if (q.test(row)) return true;
        return false;
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a.toString().compareTo(b.toString());
    }

    /**
     * The table is read, filtered, sorted and paged on the calling thread and only the answer is
     * posted, whereas the real SDK runs the query against the Bmob cloud in the background.
     */
    public void findObjects(FindListener<T> listener) {
        List<T> found = new ArrayList<>();
        BmobException e = null;
        try {
            Class<?> type = Bmob.typeOf(listener);
            JSONArray rows = Bmob.table(BmobObject.table(type));
            List<JSONObject> hits = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) if (test(rows.getJSONObject(i))) hits.add(rows.getJSONObject(i));
            if (order != null) {
                String[] keys = order.split(",");
                hits.sort((x, y) -> {
                    for (String k : keys) {
                        k = k.trim();
                        boolean desc = k.startsWith("-");
                        String key = desc ? k.substring(1) : k;
                        int c = compare(x.opt(key), y.opt(key));
                        if (c != 0) return desc ? -c : c;
                    }
                    return 0;
                });
            }
            for (int i = skip; i < hits.size() && i < skip + limit; i++) found.add(build(hits.get(i), type));
        } catch (Exception ex) {
            e = new BmobException(9015, ex.toString());
        }
        BmobException err = e;
        List<T> result = err == null ? found : null;
        Bmob.post(() -> listener.done(result, err));
    }

    public void getObject(String objectId, QueryListener<T> listener) {
        T found = null;
        BmobException e = null;
        try {
            Class<?> type = Bmob.typeOf(listener);
            JSONObject row = Bmob.row(BmobObject.table(type), objectId);
            if (row == null) e = new BmobException(101, "object not found for " + objectId + ".");
            else found = build(row, type);
        } catch (Exception ex) {
            e = new BmobException(9015, ex.toString());
        }
        T result = found;
        BmobException err = e;
        Bmob.post(() -> listener.done(result, err));
    }

    @SuppressWarnings("unchecked")
    private T build(JSONObject row, Class<?> type) throws Exception {
        return (T) BmobObject.fromJson(row, type, include);
    }

    public void setSQL(String sql) {
        this.sql = sql;
    }

    public void setPreparedParams(Object[] params) {
        this.params = params;
    }

    private static final Pattern SELECT = Pattern.compile("(?is)\\s*select\\s+\\*\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+?))?\\s*;?\\s*");
    private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

    /** Answers "select * from &lt;table&gt; [where &lt;col&gt;=? or &lt;col&gt;=? ...]" with the prepared params. */
    public void doSQLQuery(SQLQueryListener<T> listener) {
        BmobQueryResult<T> result = null;
        BmobException e = null;
        try {
            Matcher m = SELECT.matcher(sql == null ? "" : sql);
            if (!m.matches()) throw new IllegalArgumentException("unsupported SQL: " + sql);
            List<Object[]> terms = new ArrayList<>();
            if (m.group(2) != null) {
                int p = 0;
                // Only a single-table select * with equality terms joined by or is understood;
                // and, order by, limit and the other clauses that real BQL accepts fail here with
                // 9015, and params beyond the last term are ignored.
                for (String term : m.group(2).split("(?i)\\s+or\\s+")) {
                    Matcher t = EQUALS.matcher(term);
                    if (!t.matches() || p >= params.length) throw new IllegalArgumentException("unsupported SQL: " + sql);
                    terms.add(new Object[]{t.group(1), params[p++]});
                }
            }
            Class<?> type = Bmob.typeOf(listener);
            JSONArray rows = Bmob.table(m.group(1));
            List<T> found = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                boolean hit = terms.isEmpty();
                for (Object[] t : terms) hit |= matches(row.opt((String) t[0]), t[1]);
                if (hit) found.add(build(row, type));
            }
            result = new BmobQueryResult<>(found);
        } catch (Exception ex) {
            e = new BmobException(9015, ex.getMessage());
        }
        BmobQueryResult<T> r = result;
        BmobException err = e;
        Bmob.post(() -> listener.done(r, err));
    }
}
