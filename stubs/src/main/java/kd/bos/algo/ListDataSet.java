// Stand-in for the host platform's DataSet implementation, over rows of the in-memory store.
package kd.bos.algo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.MemoryStore;

public class ListDataSet implements DataSet {

    private final List<DynamicObject> rows;
    private int cursor;
    private boolean closed;

    public ListDataSet(List<DynamicObject> rows) {
        this.rows = rows;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("DataSet is closed");
        }
    }

    @Override
    public DataSet copy() {
        checkOpen();
        return new ListDataSet(rows.subList(cursor, rows.size()));
    }

    @Override
    public DataSet filter(String expression) {
        checkOpen();
        // Only one "field = value" test is understood here, split at the first "="; the platform's
        // DataSet filter takes a full expression.
        String[] parts = expression.split("=", 2);
        String field = parts[0].trim();
        String value = parts[1].trim();
        return new ListDataSet(rows.subList(cursor, rows.size()).stream()
                .filter(r -> MemoryStore.compare(r.get(field), value) == 0).collect(Collectors.toList()));
    }

    @Override
    public int count(String field, boolean distinct) {
        checkOpen();
        Set<Object> seen = new HashSet<>();
        int count = 0;
        for (DynamicObject row : rows.subList(cursor, rows.size())) {
            Object v = row.get(field);
            if (v != null && (!distinct || seen.add(v))) {
                count++;
            }
        }
        cursor = rows.size();
        return count;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        checkOpen();
        return cursor < rows.size();
    }

    @Override
    public Row next() {
        checkOpen();
        return rows.get(cursor++);
    }
}
