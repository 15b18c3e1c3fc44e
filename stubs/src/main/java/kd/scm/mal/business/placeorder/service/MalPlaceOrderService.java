// Stand-in for the mall's place-order module: order drafts priced from the goods, and mal_order bills.
package kd.scm.mal.business.placeorder.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.MemoryStore;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.mal.business.placeorder.entity.MalCreateOrderResult;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderItem;
import kd.scm.mal.business.placeorder.entity.MalToPlaceOrderParam;
import kd.scm.mal.business.placeorder.vo.MalPlaceOrderVo;
import kd.scm.mal.business.shopcart.vo.MalCartItemVo;

public class MalPlaceOrderService {

    private static final String NO_ITEMS = "请选择要下单的商品。";

    /** Prices the items from pbd_goods; unknown goods or a quantity not above 0 are refused. */
    public MalPlaceOrderVo toPlaceOrder(MalToPlaceOrderParam param) {
        List<MalToPlaceOrderItem> items = param.getMalToPlaceOrderItemList();
        if (items == null || items.isEmpty()) {
            throw new KDBizException(NO_ITEMS);
        }
        List<MalCartItemVo> lines = new ArrayList<>();
        for (MalToPlaceOrderItem item : items) {
            lines.add(price(item.getGoodsId(), item.getQty()));
        }
        MalPlaceOrderVo vo = new MalPlaceOrderVo();
        vo.setOrgId(param.getDptOrgId());
        vo.setReceiptId(param.getReceiptId());
        vo.setItems(lines);
        vo.setTotalAmount(total(lines));
        return vo;
    }

    /**
     * Checks the draft, re-pricing its lines; without errors writes one mal_order per platform
     * (flat rows, one per line) and returns them with their entryentity. The option is unused.
     */
    public MalCreateOrderResult createMalOrder(MalPlaceOrderVo vo, Map<String, Object> option) {
        List<String> errors = new ArrayList<>();
        List<DynamicObject> orders = new ArrayList<>();
        Map<String, List<MalCartItemVo>> byPlatform = new LinkedHashMap<>();
        if (vo == null || vo.getItems() == null || vo.getItems().isEmpty()) {
            errors.add(NO_ITEMS);
        } else {
            for (MalCartItemVo item : vo.getItems()) {
                try {
                    MalCartItemVo line = price(item.getGoodsId(), item.getQty());
                    byPlatform.computeIfAbsent(line.getPlatform(), k -> new ArrayList<>()).add(line);
                } catch (KDBizException e) {
                    errors.add(e.getMessage());
                }
            }
        }
        if (vo == null || vo.getReceiptId() == null || vo.getReceiptId() == 0L) {
            errors.add("请选择收货地址。");
        }
        if (!errors.isEmpty()) {
            return new MalCreateOrderResult(errors, orders);
        }
        Long orgId = vo.getOrgId() == null ? RequestContext.get().getOrgId() : vo.getOrgId();
        for (Map.Entry<String, List<MalCartItemVo>> group : byPlatform.entrySet()) {
            long id = MemoryStore.newId();
            Map<String, Object> head = new LinkedHashMap<>();
            head.put("id", id);
            head.put("billno", "MO" + id);
            head.put("platform", group.getKey());
            head.put("deporg.id", orgId);
            head.put("receipt.id", vo.getReceiptId());
            head.put("billdate", LocalDate.now().toString());
            head.put("billstatus", BillStatusEnum.SAVE.getVal());
            head.put("creator", RequestContext.get().getCurrUserId());
            head.put("totalamount", total(group.getValue()));
            DynamicObjectCollection entries = new DynamicObjectCollection();
            for (MalCartItemVo line : group.getValue()) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("id", MemoryStore.newId());
                entry.put("goods.id", line.getGoodsId());
                entry.put("goods.number", line.getGoodsNumber());
                entry.put("goods.name", line.getGoodsName());
                entry.put("goods.source", line.getPlatform());
                entry.put("qty", line.getQty());
                entry.put("taxprice", line.getPrice());
                entry.put("amount", line.getAmount());
                Map<String, Object> row = new LinkedHashMap<>(head);
                for (Map.Entry<String, Object> e : entry.entrySet()) {
                    row.put("entryentity." + e.getKey(), e.getValue());
                }
                MemoryStore.insert("mal_order", row);
                entries.add(new DynamicObject(entry));
            }
            head.put("entryentity", entries);
            orders.add(new DynamicObject(head));
        }
        return new MalCreateOrderResult(errors, orders);
    }

    private static MalCartItemVo price(Long goodsId, BigDecimal qty) {
        List<Map<String, Object>> goods = MemoryStore.select("pbd_goods", new QFilter("id", "=", goodsId));
        if (goodsId == null || goods.isEmpty()) {
            throw new KDBizException("商品不存在：" + goodsId);
        }
        if (qty == null || qty.signum() <= 0) {
            throw new KDBizException("商品数量必须大于0。");
        }
        Map<String, Object> g = goods.get(0);
        Object shopPrice = MemoryStore.read(g, "shopprice");
        MalCartItemVo line = new MalCartItemVo();
        line.setGoodsId(goodsId);
        line.setGoodsNumber(Objects.toString(MemoryStore.read(g, "number"), null));
        line.setGoodsName(Objects.toString(MemoryStore.read(g, "name"), null));
        line.setPlatform(String.valueOf(MemoryStore.read(g, "source")));
        line.setQty(qty);
        line.setPrice(shopPrice == null ? BigDecimal.ZERO : new BigDecimal(shopPrice.toString()));
        line.setAmount(line.getPrice().multiply(qty));
        return line;
    }

    private static BigDecimal total(List<MalCartItemVo> lines) {
        BigDecimal total = BigDecimal.ZERO;
        for (MalCartItemVo line : lines) {
            total = total.add(line.getAmount());
        }
        return total;
    }
}
