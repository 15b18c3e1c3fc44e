// Stand-in for the mall's goods domain model: one goods of pbd_goods, loaded for a platform and an org.
package kd.scm.mal.domain.model.goods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.MemoryStore;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.malcore.domain.LadderPriceInfo;

public class MalGoods {

    private final DynamicObject goods;
    private final MalMatGoodsInitParam param;
    private final boolean loadPrice;
    private final boolean loadStock;

    private MalGoods(DynamicObject goods, MalMatGoodsInitParam param, boolean loadPrice, boolean loadStock) {
        this.goods = goods;
        this.param = param;
        this.loadPrice = loadPrice;
        this.loadStock = loadStock;
    }

    /**
     * The goods of the param's platform, by number when one is given, else by id. loadPrice prices
     * it for the quantity from the org's ladder prices; loadStock adds its stock.
     */
    public static MalGoods of(MalMatGoodsInitParam param, boolean loadPrice, boolean loadStock) {
        QFilter key = param.productNumber != null ? new QFilter("number", "=", param.productNumber) : new QFilter("id", "=", param.productId);
        List<Map<String, Object>> rows = MemoryStore.select("pbd_goods", key, new QFilter("source", "=", param.platform));
        if (rows.isEmpty()) {
            throw new KDBizException("商品不存在：" + (param.productNumber != null ? param.productNumber : param.productId));
        }
        return new MalGoods(new DynamicObject(rows.get(0)), param, loadPrice, loadStock);
    }

    /** Goods on sale in the mall. */
    public static QFilter onSale() {
        return new QFilter("mallstatus", "=", "B").and("enable", "=", true).and("status", "=", "C");
    }

    public MalGoodsInfo getGoodsInfo() {
        MalGoodsInfo info = new MalGoodsInfo();
        info.id = goods.getLong("id");
        info.number = goods.getString("number");
        info.name = goods.getString("name");
        info.source = goods.getString("source");
        info.price = goods.getBigDecimal("shopprice");
        info.thumbnail = goods.getString("thumbnail");
        info.supplier = goods.getString("supplier.name");
        info.category = goods.getString("category.longnumber");
        if (loadStock) {
            info.stock = goods.getBigDecimal("stock");
        }
        if (loadPrice && param.qty != null) {
            for (LadderPriceInfo tier : batchGetLadderPrice(Collections.singletonList(info.id), param.orgId).getOrDefault(info.id, Collections.emptyList())) {
                if (param.qty.compareTo(tier.getMinQty()) >= 0) {
                    info.price = tier.getPrice();
                }
            }
        }
        return info;
    }

    /** Its sale attributes (name to value). */
    public Map<String, Object> getSpecification() {
        return attrs(goods.getValues());
    }

    /** Per sale attribute of its spu's goods on sale: each value with the ids of the goods having it. */
    public List<MalSimilarGoods> getMalSimilarGoodsList() {
        Object spu = goods.get("spu");
        List<Map<String, Object>> rows = spu == null ? Collections.singletonList(goods.getValues())
                : MemoryStore.select("pbd_goods", new QFilter("spu", "=", spu), new QFilter("source", "=", param.platform), onSale());
        Map<String, MalSimilarGoods> similars = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            for (Map.Entry<String, Object> attr : attrs(row).entrySet()) {
                MalSimilarGoods similar = similars.computeIfAbsent(attr.getKey(), MalSimilarGoods::new);
                MalSaleAttr value = null;
                for (MalSaleAttr a : similar.getMalSaleAttrs()) {
                    value = a.getValue().equals(String.valueOf(attr.getValue())) ? a : value;
                }
                if (value == null) {
                    value = new MalSaleAttr(String.valueOf(attr.getValue()));
                    similar.getMalSaleAttrs().add(value);
                }
                value.getSkuIds().add(row.get("id"));
            }
        }
        return new ArrayList<>(similars.values());
    }

    /** The org's ladder prices (table mal_ladderprice) of the goods, by goods id, in quantity order. */
    public static Map<Long, List<LadderPriceInfo>> batchGetLadderPrice(List<Long> goodsIds, long orgId) {
        Map<Long, List<LadderPriceInfo>> prices = new HashMap<>();
        QFilter filter = new QFilter("goods", "in", goodsIds).and("org", "=", orgId);
        for (DynamicObject tier : QueryServiceHelper.query("mal_ladderprice", "goods,minqty,price", filter.toArray(), "minqty")) {
            prices.computeIfAbsent(tier.getLong("goods"), k -> new ArrayList<>()).add(new LadderPriceInfo(tier.getBigDecimal("minqty"), tier.getBigDecimal("price")));
        }
        return prices;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> attrs(Map<String, Object> row) {
        Object attrs = row.get("saleattr");
        return attrs instanceof Map ? new LinkedHashMap<>((Map<String, Object>) attrs) : new LinkedHashMap<>();
    }
}
