// Stand-in for the host platform's DispatchServiceHelper: only the pmm app's home-page config
// service, answered as JSON computed from that scheme's pmm_compconfig rows.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        if (!"PmmMainPageConfigService".equals(serviceName) || !"pmm".equals(appId)) {
            throw new KDBizException("服务不存在：" + appId + "." + serviceName);
        }
        DynamicObjectCollection rows = QueryServiceHelper.query("pmm_compconfig", "id,name,number,rank,entryentity.component.id,"
                + "entryentity.component.name,entryentity.component.group.compobject.number",
                new QFilter("id", "=", params[0]).toArray(), "entryentity.seq");
        if (rows.isEmpty()) {
            throw new KDBizException("首页配置方案不存在：" + params[0]);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", rows.get(0).get("id"));
        if ("getBaseMainPageConfig".equals(methodName)) {
            result.put("name", rows.get(0).get("name"));
            result.put("number", rows.get(0).get("number"));
            result.put("rank", rows.get(0).get("rank"));
            result.put("floorCount", rows.size());
        } else if ("getFloors".equals(methodName)) {
            int start = params[1] == null ? 0 : Integer.parseInt(String.valueOf(params[1]));
            int size = params[2] == null ? rows.size() : Integer.parseInt(String.valueOf(params[2]));
            List<Map<String, Object>> floors = new ArrayList<>();
            for (int i = Math.max(start, 0); i < rows.size() && i < start + size; i++) {
                DynamicObject row = rows.get(i);
                Map<String, Object> floor = new LinkedHashMap<>();
                floor.put("id", row.get("entryentity.component.id"));
                floor.put("name", row.get("entryentity.component.name"));
                floor.put("type", row.get("entryentity.component.group.compobject.number"));
                floors.add(floor);
            }
            result.put("total", rows.size());
            result.put("floors", floors);
        } else {
            throw new KDBizException("方法不存在：" + methodName);
        }
        return SerializationUtils.toJsonString(result);
    }
}
