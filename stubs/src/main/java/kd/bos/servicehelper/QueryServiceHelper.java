// Stand-in for the host platform's query helper, over the in-memory store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.ListDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.MemoryStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        return query(entity, selectFields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        return query(entity, selectFields, filters, orderBy, -1);
    }

    /**
     * Filters, orders ("istop desc,billdate desc"), keeps the first top rows (all when top < 0)
     * and projects each to the selected fields, keyed as written.
     */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        List<Map<String, Object>> rows = new ArrayList<>(MemoryStore.select(entity, filters));
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<Map<String, Object>> comparator = (a, b) -> 0;
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                Comparator<Map<String, Object>> c = (a, b) -> MemoryStore.compare(MemoryStore.read(a, words[0]), MemoryStore.read(b, words[0]));
                comparator = comparator.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? c.reversed() : c);
            }
            rows.sort(comparator);
        }
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (Map<String, Object> row : rows) {
            if (top >= 0 && result.size() >= top) {
                break;
            }
            Map<String, Object> projected = new LinkedHashMap<>();
            for (String field : selectFields.split(",")) {
                projected.put(field.trim(), MemoryStore.read(row, field.trim()));
            }
            result.add(new DynamicObject(projected));
        }
        return result;
    }

    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
        return queryDataSet(algoKey, entity, selectFields, filters, orderBy, -1);
    }

    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        return new ListDataSet(query(entity, selectFields, filters, orderBy, top));
    }
}
