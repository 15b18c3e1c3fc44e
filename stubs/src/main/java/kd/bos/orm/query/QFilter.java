// Stand-in for the host platform's query filter, evaluated against the rows of the in-memory store.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.db.MemoryStore;

/**
 * A condition "field cp value" with conditions joined by and/or, evaluated left to right. The
 * value object is kept as given, so a list passed in stays live.
 */
public class QFilter {

    private final String field;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String field, String cp, Object value) {
        this.field = field;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{Boolean.TRUE, filter});
        return this;
    }

    public QFilter and(String field, String cp, Object value) {
        return and(new QFilter(field, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{Boolean.FALSE, filter});
        return this;
    }

    public QFilter or(String field, String cp, Object value) {
        return or(new QFilter(field, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(Map<String, Object> row) {
        boolean result = testSelf(MemoryStore.read(row, field));
        for (Object[] nest : nests) {
            QFilter filter = (QFilter) nest[1];
            result = (Boolean) nest[0] ? result && filter.test(row) : result || filter.test(row);
        }
        return result;
    }

    private boolean testSelf(Object actual) {
        switch (cp) {
            case "=":
                return value == null ? actual == null || "".equals(actual) : MemoryStore.compare(actual, value) == 0;
            case "!=":
                return value == null ? actual != null && !"".equals(actual) : MemoryStore.compare(actual, value) != 0;
            case ">":
                return actual != null && MemoryStore.compare(actual, value) > 0;
            case "<":
                return actual != null && MemoryStore.compare(actual, value) < 0;
            case ">=":
                return actual != null && MemoryStore.compare(actual, value) >= 0;
            case "<=":
                return actual != null && MemoryStore.compare(actual, value) <= 0;
            case "in":
                return contains(actual);
            case "not in":
                return !contains(actual);
            case "like":
                return actual != null && Pattern.compile(Pattern.quote(String.valueOf(value)).replace("%", "\\E.*\\Q"),
                        Pattern.DOTALL).matcher(String.valueOf(actual)).matches();
            default:
                throw new IllegalArgumentException("unsupported compare type: " + cp);
        }
    }

    private boolean contains(Object actual) {
        Collection<?> values;
        if (value instanceof Collection) {
            values = (Collection<?>) value;
        } else if (value instanceof Object[]) {
            values = Arrays.asList((Object[]) value);
        } else {
            values = Collections.singletonList(value);
        }
        for (Object v : values) {
            if (MemoryStore.compare(actual, v) == 0) {
                return true;
            }
        }
        return false;
    }
}
