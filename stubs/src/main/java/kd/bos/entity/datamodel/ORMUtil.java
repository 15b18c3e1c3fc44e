// Stand-in for the host platform's ORMUtil: the country and administrative division tables.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.MemoryStore;
import kd.bos.orm.query.QFilter;

public class ORMUtil {

    /** The rows of the country table (bd_country). */
    public static List<Map<String, Object>> getCountrys() {
        return copy(MemoryStore.select("bd_country"));
    }

    /** The administrative divisions (bd_admindivision) whose parent is the given id. */
    public static List<Map<String, Object>> getAdminDivisionsByParentId(String parentId) {
        return copy(MemoryStore.select("bd_admindivision", new QFilter("parent", "=", parentId)));
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> rows) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            result.add(new LinkedHashMap<>(row));
        }
        return result;
    }
}
