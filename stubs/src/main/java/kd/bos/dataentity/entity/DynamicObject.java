// Stand-in for the host platform's DynamicObject: one row of the in-memory store.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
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

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : String.valueOf(v);
    }

    public Long getLong(String name) {
        return getBigDecimal(name).longValue();
    }

    public Boolean getBoolean(String name) {
        return MemoryStore.truth(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        BigDecimal n = v == null ? null : MemoryStore.number(String.valueOf(v));
        return n == null ? BigDecimal.ZERO : n;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = values.get(name);
        return v instanceof DynamicObjectCollection ? (DynamicObjectCollection) v : new DynamicObjectCollection();
    }
}
