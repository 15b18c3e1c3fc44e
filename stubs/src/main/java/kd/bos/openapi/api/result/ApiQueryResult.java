// Stand-in for the host platform's query API result.
package kd.bos.openapi.api.result;

import java.util.List;
import java.util.Map;

public class ApiQueryResult {

    private final List<Map<String, Object>> rows;

    public ApiQueryResult(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    public int getTotalCount() {
        return rows.size();
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }
}
