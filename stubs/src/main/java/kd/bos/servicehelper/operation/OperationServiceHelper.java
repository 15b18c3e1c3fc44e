// Stand-in for the host platform's operation service: records an operation on the rows it runs on.
package kd.bos.servicehelper.operation;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.db.MemoryStore;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;

public class OperationServiceHelper {

    /**
     * Runs the operation once on each distinct id whose rows exist and have not had it yet, marking them
     * ("cancelorder" sets "cancelstatus"); every other id gets an error message.
     */
    public static OperationResult executeOperate(String operationKey, String entity, Object[] ids, OperateOption option) {
        // The option argument is never read in this stub, unlike the platform, which passes its
        // variables on to the operation it runs.
        String statusField = operationKey.replace("order", "") + "status";
        OperationResult result = new OperationResult();
        for (Object id : new LinkedHashSet<>(Arrays.asList(ids))) {
            List<Map<String, Object>> rows = MemoryStore.select(entity, new QFilter("id", "=", id).toArray());
            if (rows.isEmpty() || MemoryStore.truth(rows.get(0).get(statusField))) {
                result.addErrorInfo(String.format("单据%s不存在或已执行过操作%s。", id, operationKey));
                continue;
            }
            for (Map<String, Object> row : rows) {
                row.put(statusField, Boolean.TRUE);
            }
        }
        return result;
    }
}
