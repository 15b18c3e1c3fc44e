// Stand-in for the mall's home-page utilities: the enabled categories of a source from pbd_goodsclass.
package kd.scm.mal.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MainPageUtils {

    public static DynamicObject[] getAvailableCategory(String source) {
        QFilter filter = new QFilter("source", "=", source).and("enable", "=", "1").and("status", "=", "C");
        return QueryServiceHelper.query("pbd_goodsclass", "id,number,name,longnumber,level,parent", filter.toArray(), "longnumber")
                .toArray(new DynamicObject[0]);
    }

    /** The same categories as plain maps (id, number, name, longnumber, level, parent), without empty values. */
    public static List<Map<String, Object>> getCategory(String source) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (DynamicObject category : getAvailableCategory(source)) {
            category.getValues().values().removeIf(Objects::isNull);
            items.add(category.getValues());
        }
        return items;
    }
}
