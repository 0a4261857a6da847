/*
 * Stand-in for the Bmob SDK (not served by any registry): a query of one table of the stand-in
 * server's table store; the table is the class that the listener's type names (or the BQL's
 * "from"). The store has no paging, so skip and limit are applied to the rows it answers.
 */
package cn.bmob.v3;

import android.content.Context;
import android.net.Uri;

import cn.bmob.v3.datatype.BmobQueryResult;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SQLQueryListener;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BmobQuery<T> {
    /** The stand-in keeps no cache: every policy asks the server. */
    public enum CachePolicy { NETWORK_ELSE_CACHE, CACHE_ELSE_NETWORK }

    private final Uri.Builder params = new Uri.Builder();
    private int skip = 0;
    private int limit = Integer.MAX_VALUE;
    private String sql;

    public void addWhereEqualTo(String key, Object value) {
        params.appendQueryParameter(key, String.valueOf(value));
    }

    /** A field name, "-" first for descending. */
    public void order(String field) {
        params.appendQueryParameter("order", field);
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCachePolicy(CachePolicy policy) {
    }

    /** A BQL query of the form: select * from Table [where a = 'x' and b = 2]. */
    public void setSQL(String sql) {
        this.sql = sql;
    }

    /** Runs in the background; the listener hears the rows or the error on the main thread. */
    public void findObjects(Context context, final FindListener<T> listener) {
        Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        fetch(((Class<?>) type).getSimpleName(), params, type, new Answer<T>() {
            @Override
            public void rows(List<T> rows, int code, String error) {
                if (rows != null) listener.onSuccess(rows);
                else listener.onError(code, error);
            }
        });
    }

    /** Runs the BQL set by setSQL; the listener hears the rows or the error on the main thread. */
    public void doSQLQuery(Context context, final SQLQueryListener<T> listener) {
        Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Matcher from = Pattern.compile("from\\s+(\\w+)(?:\\s+where\\s+(.*))?", Pattern.CASE_INSENSITIVE).matcher(sql);
        from.find();
        Uri.Builder where = new Uri.Builder();
        if (from.group(2) != null) {
            // Only equality pairs are read from the where clause, so comparisons such as a > 2, or
            // limit and order clauses, are dropped in this stub, unlike Bmob's BQL, which supports
            // them.
            Matcher eq = Pattern.compile("(\\w+)\\s*=\\s*'?([^'\\s]+)'?").matcher(from.group(2));
            while (eq.find()) where.appendQueryParameter(eq.group(1), eq.group(2));
        }
        fetch(from.group(1), where, type, new Answer<T>() {
            @Override
            public void rows(List<T> rows, int code, String error) {
                listener.done(rows == null ? null : new BmobQueryResult<T>(rows), rows == null ? new BmobException(error) : null);
            }
        });
    }

    private interface Answer<T> {
        void rows(List<T> rows, int code, String error);
    }

    private void fetch(String table, Uri.Builder where, final Type type, final Answer<T> answer) {
        final String url = BmobObject.TABLES + table + where.build();
        new Thread() {
            @Override
            public void run() {
                final String[] body = new String[1];
                final int code = BmobObject.request("GET", url, null, body);
                BmobObject.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {
                            List<T> rows = BmobObject.GSON.fromJson(body[0], TypeToken.getParameterized(List.class, type).getType());
                            int from = Math.min(skip, rows.size());
                            answer.rows(rows.subList(from, (int) Math.min((long) from + limit, rows.size())), code, null);
                        } else {
                            answer.rows(null, code, body[0]);
                        }
                    }
                });
            }
        }.start();
    }
}
