// Stand-in for the mall's product business service: goods of the same kind as a goods.
package kd.scm.mal.business.product.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.goods.MalSameKindGoods;

public class MalProductService {

    /** The other goods on sale of the goods' category on that platform; unknown goods are refused. */
    public List<MalSameKindGoods> getSameKindGoods(Long productId, String platform) {
        QFilter source = new QFilter("source", "=", platform);
        DynamicObjectCollection self = QueryServiceHelper.query("pbd_goods", "category", new QFilter("id", "=", productId).and(source).toArray());
        if (self.isEmpty()) {
            throw new KDBizException("商品不存在：" + productId);
        }
        QFilter filter = new QFilter("category", "=", self.get(0).get("category")).and(source).and("id", "!=", productId).and(MalGoods.onSale());
        List<MalSameKindGoods> list = new ArrayList<>();
        for (DynamicObject goods : QueryServiceHelper.query("pbd_goods", "id,number,name,shopprice,thumbnail", filter.toArray(), "id")) {
            list.add(new MalSameKindGoods(goods));
        }
        return list;
    }
}
