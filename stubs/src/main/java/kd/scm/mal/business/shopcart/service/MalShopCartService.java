// Stand-in for the mall's shopping cart module: the current user's cart lines ("mal_shopcart") and
// often-buy list ("mal_oftenbuy") in the store, on the goods of "pbd_goods".
package kd.scm.mal.business.shopcart.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.db.MemoryStore;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.scm.mal.business.shopcart.vo.CartGroupQueryDTO;
import kd.scm.mal.business.shopcart.vo.CartGroupQueryResult;
import kd.scm.mal.business.shopcart.vo.CartGroupTypeEnum;
import kd.scm.mal.business.shopcart.vo.MalAddCartParam;
import kd.scm.mal.business.shopcart.vo.MalCartItemVo;
import kd.scm.mal.business.shopcart.vo.MalCartVo;
import kd.scm.mal.business.shopcart.vo.MalOftenBuyVo;

public class MalShopCartService {

    private static final String CART = "mal_shopcart";
    private static final String OFTEN_BUY = "mal_oftenbuy";
    private static final String GOODS = "pbd_goods";

    /** Adds every goods (all checked first): the same goods and platform again sums the quantity. */
    public void batchAddToCart(List<MalAddCartParam> params) {
        List<Map<String, Object>> goodsRows = new ArrayList<>(params.size());
        for (MalAddCartParam param : params) {
            Map<String, Object> goods = goods(param.getGoodsId(), param.getPlatform());
            if (!"B".equals(goods.get("mallstatus"))) {
                throw new KDBizException("商品已下架：" + goods.get("name"));
            }
            checkQty(param.getQty());
            goodsRows.add(goods);
        }
        for (int i = 0; i < params.size(); i++) {
            MalAddCartParam param = params.get(i);
            Map<String, Object> goods = goodsRows.get(i);
            Object platform = goods.get("source");
            Map<String, Object> line = cartLine(param.getGoodsId(), platform);
            if (line != null) {
                line.put("qty", decimal(line.get("qty")).add(param.getQty()));
                continue;
            }
            line = new HashMap<>();
            line.put("id", MemoryStore.newId());
            line.put("user", userId());
            line.put("goods", param.getGoodsId());
            line.put("goodsnumber", goods.get("number"));
            line.put("platform", platform);
            line.put("qty", param.getQty());
            line.put("division", param.getDivisionInfo() == null ? null : param.getDivisionInfo().getId());
            MemoryStore.insert(CART, line);
        }
    }

    public MalCartVo getCart(Long receiptId) {
        return toCartVo(new MalCartVo(), MemoryStore.select(CART, userFilter()));
    }

    public void deleteCartItems(List<Long> goodsIds) {
        if (goodsIds != null) {
            MemoryStore.table(CART).removeAll(MemoryStore.select(CART, userFilter().and("goods", "in", goodsIds)));
        }
    }

    public void modifyCartItemQty(Long goodsId, String platform, BigDecimal qty) {
        Map<String, Object> line = cartLine(goodsId, platform);
        if (line == null) {
            throw new KDBizException("购物车中不存在该商品。");
        }
        checkQty(qty);
        line.put("qty", qty);
    }

    public MalOftenBuyVo getOftenBuyList(Long receiptId) {
        List<MalCartItemVo> items = new ArrayList<>();
        for (Map<String, Object> row : MemoryStore.select(OFTEN_BUY, userFilter())) {
            items.add(toItem(goods(row.get("goods"), null), null));
        }
        MalOftenBuyVo vo = new MalOftenBuyVo();
        vo.setGoodsList(items);
        return vo;
    }

    /** Adds the goods not yet in the list; unknown goods are refused before any is added. */
    public void addToOftenBuy(List<Long> goodsIds) {
        for (Long goodsId : goodsIds) {
            goods(goodsId, null);
        }
        for (Long goodsId : goodsIds) {
            if (MemoryStore.select(OFTEN_BUY, userFilter().and("goods", "=", goodsId)).isEmpty()) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", MemoryStore.newId());
                row.put("user", userId());
                row.put("goods", goodsId);
                MemoryStore.insert(OFTEN_BUY, row);
            }
        }
    }

    public void deleteFromOftenBuy(List<Long> goodsIds) {
        MemoryStore.table(OFTEN_BUY).removeAll(MemoryStore.select(OFTEN_BUY, userFilter().and("goods", "in", goodsIds)));
    }

    /** The cart lines grouped by the goods' supplier, category, material or brand (none: one group). */
    public CartGroupQueryResult getCartByGroup(CartGroupQueryDTO query) {
        CartGroupTypeEnum type = CartGroupTypeEnum.fromCode(query.getGroupType());
        Map<Object, List<Map<String, Object>>> lines = new LinkedHashMap<>();
        Map<Object, Object> names = new HashMap<>();
        for (Map<String, Object> line : MemoryStore.select(CART, userFilter())) {
            Object key = null;
            if (type != CartGroupTypeEnum.NONE) {
                Map<String, Object> goods = goods(line.get("goods"), null);
                key = MemoryStore.read(goods, type.getCode());
                names.put(key, goods.get(type.getCode() + ".name"));
            }
            lines.computeIfAbsent(key, k -> new ArrayList<>()).add(line);
        }
        List<CartGroupQueryResult.CartGroup> groups = new ArrayList<>(lines.size());
        for (Map.Entry<Object, List<Map<String, Object>>> e : lines.entrySet()) {
            CartGroupQueryResult.CartGroup group = toCartVo(new CartGroupQueryResult.CartGroup(), e.getValue());
            group.setGroupId(e.getKey());
            group.setGroupName((String) names.get(e.getKey()));
            groups.add(group);
        }
        CartGroupQueryResult result = new CartGroupQueryResult();
        result.setGroupType(type.getCode());
        result.setGroups(groups);
        return result;
    }

    /** The current user's cart lines, of that platform when one is given. */
    public static int countCartLines(String platform) {
        QFilter filter = userFilter();
        if (platform != null) {
            filter.and("platform", "=", platform);
        }
        return MemoryStore.select(CART, filter).size();
    }

    private static <T extends MalCartVo> T toCartVo(T vo, List<Map<String, Object>> lines) {
        List<MalCartItemVo> items = new ArrayList<>(lines.size());
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> line : lines) {
            MalCartItemVo item = toItem(goods(line.get("goods"), null), decimal(line.get("qty")));
            total = total.add(item.getAmount());
            items.add(item);
        }
        vo.setCartItemVoList(items);
        vo.setTotalAmount(total);
        return vo;
    }

    private static MalCartItemVo toItem(Map<String, Object> goods, BigDecimal qty) {
        MalCartItemVo item = new MalCartItemVo();
        item.setGoodsId(((Number) goods.get("id")).longValue());
        item.setGoodsNumber((String) goods.get("number"));
        item.setGoodsName((String) goods.get("name"));
        item.setPlatform((String) goods.get("source"));
        item.setPrice(decimal(goods.get("shopprice")));
        if (qty != null) {
            item.setQty(qty);
            item.setAmount(item.getPrice().multiply(qty));
        }
        return item;
    }

    /** The goods of that id (on that platform when one is given). */
    private static Map<String, Object> goods(Object goodsId, String platform) {
        QFilter filter = new QFilter("id", "=", goodsId);
        if (platform != null && !platform.isEmpty()) {
            filter.and("source", "=", platform);
        }
        List<Map<String, Object>> rows = MemoryStore.select(GOODS, filter);
        if (goodsId == null || rows.isEmpty()) {
            throw new KDBizException("商品不存在：" + goodsId);
        }
        return rows.get(0);
    }

    private static Map<String, Object> cartLine(Long goodsId, Object platform) {
        List<Map<String, Object>> rows = MemoryStore.select(CART, userFilter().and("goods", "=", goodsId).and("platform", "=", platform));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static void checkQty(BigDecimal qty) {
        if (qty == null || qty.signum() <= 0) {
            throw new KDBizException("商品数量必须大于0。");
        }
    }

    private static BigDecimal decimal(Object value) {
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    private static QFilter userFilter() {
        return new QFilter("user", "=", userId());
    }

    private static long userId() {
        return RequestContext.get().getCurrUserId();
    }
}
