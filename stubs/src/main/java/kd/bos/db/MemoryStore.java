// Stand-in for the host platform's database and ORM: tables of flat rows held in memory.
package kd.bos.db;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;

/**
 * Tables by entity name, each a list of rows keyed by field path ("billno", "deporg.id",
 * "entryentity.goods.id"). A bill with entry lines is one row per entry line sharing its id.
 */
public final class MemoryStore {

    private static final Map<String, List<Map<String, Object>>> TABLES = new ConcurrentHashMap<>();
    private static final Map<String, Object> SETTINGS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(900000L);
    private static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

    private MemoryStore() {
    }

    public static synchronized void clear() {
        TABLES.clear();
        SETTINGS.clear();
    }

    /**
     * Loads data files ({"context":{..},"settings":{..},"tables":{entity:[rows]}}); tables are
     * appended, settings and context overwritten, and the request context set from "context".
     */
    public static synchronized void load(File... files) throws IOException {
        for (File file : files) {
            JsonNode root = MAPPER.readTree(file);
            JsonNode tables = root.path("tables");
            for (Iterator<String> it = tables.fieldNames(); it.hasNext(); ) {
                String entity = it.next();
                for (JsonNode row : tables.get(entity)) {
                    insert(entity, toMap(row));
                }
            }
            SETTINGS.putAll(toMap(root.path("settings")));
            Map<String, Object> context = toMap(root.path("context"));
            if (!context.isEmpty()) {
                RequestContext rc = new RequestContext();
                rc.setCurrUserId(((Number) context.get("userId")).longValue());
                rc.setOrgId(((Number) context.get("orgId")).longValue());
                rc.setAccountId(String.valueOf(context.get("accountId")));
                RequestContext.set(rc);
                SETTINGS.put("context", context);
            }
        }
    }

    private static Map<String, Object> toMap(JsonNode node) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            JsonNode v = e.getValue();
            Object value;
            if (v.isNull()) {
                value = null;
            } else if (v.isIntegralNumber()) {
                value = v.longValue();
            } else if (v.isNumber()) {
                value = v.decimalValue();
            } else if (v.isBoolean()) {
                value = v.booleanValue();
            } else if (v.isValueNode()) {
                value = v.asText();
            } else {
                value = MAPPER.convertValue(v, Object.class);
            }
            map.put(e.getKey(), value);
        }
        return map;
    }

    public static List<Map<String, Object>> table(String entity) {
        return TABLES.computeIfAbsent(entity, k -> new CopyOnWriteArrayList<>());
    }

    public static Map<String, Object> insert(String entity, Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        Object id = copy.get("id");
        if (id instanceof Number && ((Number) id).longValue() >= IDS.get()) {
            IDS.set(((Number) id).longValue() + 1);
        }
        table(entity).add(copy);
        return copy;
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    public static Object getSetting(String key) {
        return SETTINGS.get(key);
    }

    public static void setSetting(String key, Object value) {
        SETTINGS.put(key, value);
    }

    /**
     * Reads a field path; a reference read as "x" that the row lacks is read as "x.id".
     */
    public static Object read(Map<String, Object> row, String field) {
        if (row.containsKey(field)) {
            return row.get(field);
        }
        return row.get(field + ".id");
    }

    public static List<Map<String, Object>> select(String entity, QFilter... filters) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : table(entity)) {
            boolean match = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                if (filter != null && !filter.test(row)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                result.add(row);
            }
        }
        return result;
    }

    /** Numbers compare as numbers, booleans as "1"/"0", dates as ISO text; else text. */
    public static int compare(Object a, Object b) {
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(truth(a), truth(b));
        }
        String sa = text(a);
        String sb = text(b);
        BigDecimal na = number(sa);
        BigDecimal nb = number(sb);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        return sa.compareTo(sb);
    }

    public static boolean truth(Object o) {
        String s = text(o);
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    private static String text(Object o) {
        if (o instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((Date) o);
        }
        return o == null ? "" : String.valueOf(o);
    }

    public static BigDecimal number(String s) {
        try {
            return s == null || s.isEmpty() ? null : new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
