// Stand-in for the host platform's business data loader, over the in-memory store.
package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.MemoryStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /** The first matching row, or null. */
    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        List<Map<String, Object>> rows = MemoryStore.select(entity, filters);
        return rows.isEmpty() ? null : new DynamicObject(rows.get(0));
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return loadSingleFromCache(entity, new QFilter("id", "=", pk).toArray());
    }
}
