// Stand-in for the host platform's DynamicObject: one row of the in-memory store.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.db.MemoryStore;

/** Also the row type of the DataSet stand-in. */
public class DynamicObject implements Row {

    private final Map<String, Object> values;

    public DynamicObject(Map<String, Object> values) {
        this.values = values == null ? new LinkedHashMap<>() : values;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String name) {
        return MemoryStore.read(values, name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : String.valueOf(v);
    }

    public Long getLong(String name) {
        return getBigDecimal(name).longValue();
    }

    public int getInt(String name) {
        return getInteger(name);
    }

    public Integer getInteger(String name) {
        return getBigDecimal(name).intValue();
    }

    public Boolean getBoolean(String name) {
        return MemoryStore.truth(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        BigDecimal n = v == null ? null : MemoryStore.number(String.valueOf(v));
        return n == null ? BigDecimal.ZERO : n;
    }

    public Date getDate(String name) {
        Object v = get(name);
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        String s = String.valueOf(v);
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException(name + ": " + s, e);
        }
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = values.get(name);
        return v instanceof DynamicObjectCollection ? (DynamicObjectCollection) v : new DynamicObjectCollection();
    }
}
