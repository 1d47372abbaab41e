package a.a.a;

import org.json.JSONArray;
import org.json.JSONException;

/** A JSON array over org.json, the array form of c. */
public class a_2 {

    final JSONArray arr;

    public a_2() {
        arr = new JSONArray();
    }

    a_2(JSONArray arr) {
        this.arr = arr;
    }

    public int a() {
        return arr.length();
    }

    public int size() {
        return a();
    }

    public void a(Object v) {
        arr.put(c.unwrap(v));
    }

    public void add(Object v) {
        a(v);
    }

    public void a(int i, Object v) throws b {
        try {
            arr.put(i, c.unwrap(v));
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    public Object a(int i) throws b {
        try {
            return c.wrap(arr.get(i));
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    public long b(int i) throws b {
        try {
            return arr.getLong(i);
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    /** Empties the array. */
    public void b() {
        for (int i = arr.length() - 1; i >= 0; i--)
            arr.remove(i);
    }

    public c c(int i) throws b {
        try {
            return new c(arr.getJSONObject(i));
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    public c get(int i) throws b {
        return c(i);
    }

    public String d(int i) throws b {
        try {
            return arr.getString(i);
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
    }

    public String toString() {
        return arr.toString();
    }
}
