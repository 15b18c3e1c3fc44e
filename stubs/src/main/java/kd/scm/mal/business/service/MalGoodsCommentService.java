// Stand-in for the mall's goods comment module: pages of a goods' comments (table mal_goodscomment).
package kd.scm.mal.business.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.MemoryStore;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class MalGoodsCommentService {

    /** The goods' comments of that type (all when blank), newest first: page pageNum (from 1) and the total. */
    public Map<String, Object> queryGoodsComment(Long goodsId, Integer pageNum, Integer pageSize, String commentType) {
        if (pageNum < 1 || pageSize < 1) {
            throw new KDBizException("页码和每页条数必须大于0。");
        }
        QFilter filter = new QFilter("goods.id", "=", goodsId);
        if (StringUtils.isNotBlank(commentType)) {
            filter.and("commenttype", "=", commentType);
        }
        List<Map<String, Object>> rows = new ArrayList<>(MemoryStore.select("mal_goodscomment", filter));
        rows.sort((a, b) -> String.valueOf(b.get("createtime")).compareTo(String.valueOf(a.get("createtime"))));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = (pageNum - 1) * pageSize; i < rows.size() && page.size() < pageSize; i++) {
            page.add(new LinkedHashMap<>(rows.get(i)));
        }
        Map<String, Object> result = new HashMap<>(4);
        result.put("total", rows.size());
        result.put("rows", page);
        return result;
    }
}
