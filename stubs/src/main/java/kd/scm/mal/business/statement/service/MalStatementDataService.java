// Stand-in for the mall's statement module: statement lines built from mal order entry lines.
package kd.scm.mal.business.statement.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.MemoryStore;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.mal.business.statement.entity.MalStatementDataEntity;
import kd.scm.mal.business.statement.entity.MalStatementDataFetchParam;
import kd.scm.mal.business.statement.enums.MalFetchTypeEnum;

/**
 * Key "ZJ": statements of the self-operated orders; "STANDARD": of the given outside platform's orders.
 */
public class MalStatementDataService {

    private static final String TABLE = "mal_statementdata";
    private final String key;

    public MalStatementDataService(String key) {
        this.key = key;
    }

    public List<MalStatementDataEntity> fetch(MalStatementDataFetchParam param) {
        Set<Long> ids = param.getMalOrderIds();
        if (!MalFetchTypeEnum.BY_MALORDER.getVal().equals(param.getFetchType()) || ids == null || ids.isEmpty()) {
            throw new KDBizException("请指定要对账的商城订单。");
        }
        String self = EcPlatformEnum.ECPLATFORM_SELF.getVal();
        QFilter filter = new QFilter("id", "in", new ArrayList<>(ids));
        if ("ZJ".equals(key)) {
            filter.and("platform", "=", self);
        } else {
            filter.and("platform", "=", param.getPlatform()).and("platform", "!=", self);
        }
        List<MalStatementDataEntity> lines = new ArrayList<>();
        for (Map<String, Object> row : MemoryStore.select("mal_order", filter)) {
            DynamicObject order = new DynamicObject(row);
            MalStatementDataEntity line = new MalStatementDataEntity();
            line.setMalOrderId(order.getLong("id"));
            line.setMalOrderBillNo(order.getString("billno"));
            line.setEntryId(order.getLong("entryentity.id"));
            line.setGoodsId(order.getLong("entryentity.goods.id"));
            line.setGoodsName(order.getString("entryentity.goods.name"));
            line.setQty(order.getBigDecimal("entryentity.qty"));
            line.setTaxPrice(order.getBigDecimal("entryentity.taxprice"));
            line.setAmount(line.getQty().multiply(line.getTaxPrice()));
            lines.add(line);
        }
        return lines;
    }

    /** Writes each line to the statement lines table, replacing the one of the same order entry line. */
    public void saveOrUpdate(List<MalStatementDataEntity> lines) {
        for (MalStatementDataEntity line : lines) {
            List<Map<String, Object>> found = MemoryStore.select(TABLE, new QFilter("malorderentry.id", "=", line.getEntryId()));
            Map<String, Object> row = found.isEmpty() ? new LinkedHashMap<>() : found.get(0);
            row.put("malorder.id", line.getMalOrderId());
            row.put("malorder.billno", line.getMalOrderBillNo());
            row.put("malorderentry.id", line.getEntryId());
            row.put("goods.id", line.getGoodsId());
            row.put("qty", line.getQty());
            row.put("taxprice", line.getTaxPrice());
            row.put("amount", line.getAmount());
            if (found.isEmpty()) {
                row.put("id", MemoryStore.newId());
                MemoryStore.insert(TABLE, row);
            }
        }
    }
}
