package a.a.a;

import java.util.Enumeration;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object over org.json. Nested objects and arrays come back as c and a_2, and every
 * org.json failure is thrown as b. toString() writes one line.
 */
public class c {

    final JSONObject o;

    public c() {
        o = new JSONObject();
    }

    public c(String s) throws b {
        try {
            o = new JSONObject(s);
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    c(JSONObject o) {
        this.o = o;
    }

    static Object wrap(Object v) {
        if (v instanceof JSONObject)
            return new c((JSONObject) v);
        if (v instanceof JSONArray)
            return new a_2((JSONArray) v);
        return v;
    }

    static Object unwrap(Object v) {
        if (v instanceof c)
            return ((c) v).o;
        if (v instanceof a_2)
            return ((a_2) v).arr;
        return v;
    }

    public void a(String k, boolean v) throws b {
        a(k, (Object) Boolean.valueOf(v));
    }

    public void a(String k, int v) throws b {
        a(k, (Object) Integer.valueOf(v));
    }

    public void a(String k, long v) throws b {
        a(k, (Object) Long.valueOf(v));
    }

    public void a(String k, Object v) throws b {
        try {
            o.put(k, unwrap(v));
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    public void put(String k, boolean v) throws b {
        a(k, v);
    }

    public void put(String k, int v) throws b {
        a(k, v);
    }

    public void put(String k, long v) throws b {
        a(k, v);
    }

    public void put(String k, Object v) throws b {
        a(k, v);
    }

    public void putBoolean(String k, boolean v) throws b {
        a(k, v);
    }

    public void putArray(String k, a_2 v) throws b {
        a(k, v);
    }

    public Enumeration a() {
        final Iterator<String> keys = o.keys();
        return new Enumeration() {
            public boolean hasMoreElements() {
                return keys.hasNext();
            }

            public Object nextElement() {
                return keys.next();
            }
        };
    }

    public Object a(String k) throws b {
        try {
            return wrap(o.get(k));
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    public boolean b(String k) throws b {
        try {
            return o.getBoolean(k);
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    public int c(String k) throws b {
        try {
            return o.getInt(k);
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    public a_2 d(String k) throws b {
        try {
            return new a_2(o.getJSONArray(k));
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    public c e(String k) throws b {
        try {
            return new c(o.getJSONObject(k));
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    public long f(String k) throws b {
        try {
            return o.getLong(k);
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    public String g(String k) throws b {
        try {
            return o.getString(k);
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    /** The status fields of a server reply; a missing one throws, so later ones stay unread. */
    public int h(String k) throws b {
        return c(k);
    }

    public String j(String k) throws b {
        return g(k);
    }

    /** Null when the key is absent or holds no array. */
    public a_2 i(String k) {
        JSONArray v = o.optJSONArray(k);
        return v == null ? null : new a_2(v);
    }

    public boolean getBoolean(String k) throws b {
        return b(k);
    }

    public int getInt(String k) throws b {
        return c(k);
    }

    public long getLong(String k) throws b {
        return f(k);
    }

    public String getString(String k) throws b {
        return g(k);
    }

    public a_2 getArray(String k) {
        return i(k);
    }

    public String toString() {
        return o.toString();
    }
}
