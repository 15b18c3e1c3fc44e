// Stand-in for the mall's search utilities: the outside platform's search by category, answered
// from that platform's on-sale goods in pbd_goods.
package kd.scm.mal.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.ecapi.entity.GoodsInfo;
import kd.scm.common.ecapi.enums.EcPlatformEnum;

public class MalSearchUtils {

    /** Page pageNum (from 1) of pageSize goods in the JD category of that number. */
    public static List<GoodsInfo> searchFromJDByCategory(String categoryNumber, int pageNum, int pageSize) {
        String jd = EcPlatformEnum.ECPLATFORM_JD.getVal();
        List<GoodsInfo> result = new ArrayList<>();
        DynamicObjectCollection categories = QueryServiceHelper.query("pbd_goodsclass", "id",
                new QFilter("number", "=", categoryNumber).and("source", "=", jd).toArray());
        if (categories.isEmpty()) {
            return result;
        }
        QFilter filter = new QFilter("category", "=", categories.get(0).getLong("id")).and("source", "=", jd).and("mallstatus", "=", "B");
        DynamicObjectCollection goods = QueryServiceHelper.query("pbd_goods", "id,name,source,shopprice,thumbnail,supplier.name",
                filter.toArray(), "number", pageNum * pageSize);
        for (int i = (pageNum - 1) * pageSize; i < goods.size(); i++) {
            DynamicObject row = goods.get(i);
            GoodsInfo info = new GoodsInfo();
            info.setProductId(row.getString("id"));
            info.setProductSource(EcPlatformEnum.fromVal(row.getString("source")).getName());
            info.setProductName(row.getString("name"));
            info.setShopPrice(row.getBigDecimal("shopprice"));
            info.setProductImgPath(row.getString("thumbnail"));
            info.setSupplier(row.getString("supplier.name"));
            result.add(info);
        }
        return result;
    }
}
