/*
 * Turns a home page component into JSON for the page blocks. A component id is taken from the
 * scheme dataset and its record is then queried from the component's own entity. loadComponent
 * does the real work: each query row is one entry line, header fields land on the component object
 * and entry fields on an item per line. The set helpers only choose the select fields and add a
 * type or combine two loads.
 */
package kd.scm.mal.webapi.util;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 首页配置组件工具：从首页配置方案的数据集中取组件 id，并从组件所属实体加载组件内容。
 */
public class MainPageConfigUtil {

    /**
     * The prefix marks entry fields. It decides both which fields go into items and whether the
     * items key appears at all.
     */
    private static final String ENTRY = "entryentity.";

    private MainPageConfigUtil() {
    }

    /**
     * 组件 id：在数据集副本上查找，数据集本身仍可读取；同一组件重复时取后一行，没有时为 0。
     */
    public static Long getComponentId(DataSet ds, String compobjectNumber) {
        Long id = 0L;
        try (DataSet copyDs = ds.copy()) {
            for (Row row : copyDs) {
                if (compobjectNumber.equals(row.getString("entryentity.component.group.compobject.number"))) {
                    id = row.getLong("entryentity.component.id");
                }
            }
        }
        return id;
    }

    /**
     * 轮播图
     */
    public static JSONObject setSwiper(Long id, String entity, int type) {
        JSONObject swiperJo = loadComponent(id, entity, "id,name,entryentity.picture,entryentity.url");
        // Type is added after loading; none of the selected fields is named type, so nothing
        // loaded is overwritten.
        swiperJo.put("type", type);
        return swiperJo;
    }

    /**
     * 首页底部：友情链接和企业信息
     */
    public static JSONObject setBottombox(Long linkId, String linkEntity, Long enterpriseId, String enterpriseEntity) {
        JSONObject bottomboxJo = new JSONObject();
        // Each part is loaded on its own. An id with no record gives an object with no header
        // fields and an empty items array.
        bottomboxJo.put("link", loadComponent(linkId, linkEntity, "id,name,entryentity.name,entryentity.url"));
        bottomboxJo.put("enterprise", loadComponent(enterpriseId, enterpriseEntity, "id,name,logo,phone,address"));
        return bottomboxJo;
    }

    /**
     * 优质店铺
     */
    public static JSONObject setStoreBody(Long id, String entity, int type) {
        // entryentity.supplier.name becomes the item key supplier, which is the key the tests read
        // as storeBody.items.0.supplier.
        JSONObject storeBodyJo = loadComponent(id, entity, "id,name,entryentity.supplier.name,entryentity.picture,entryentity.url");
        storeBodyJo.put("type", type);
        return storeBodyJo;
    }

    /**
     * 加载组件：表头字段放在组件上，分录字段（按分录顺序）放在 items 的各项上，图片转为完整地址。
     */
    public static JSONObject loadComponent(Long id, String entity, String selectFields) {
        JSONObject componentJo = new JSONObject();
        JSONArray items = new JSONArray();
        // One result row per entry line, in entry seq order. Header fields repeat on every row, so
        // componentJo is written again with the same values for each line.
        for (DynamicObject row : QueryServiceHelper.query(entity, selectFields, new QFilter("id", "=", id).toArray(), "entryentity.seq")) {
            JSONObject item = new JSONObject();
            for (String field : selectFields.split(",")) {
                Object value = row.get(field);
                // Applies to header and entry fields alike, such as logo and entryentity.picture.
                // Values that already start with http are kept as they are.
                if ((field.endsWith("picture") || field.endsWith("logo")) && value != null && !value.toString().startsWith("http")) {
                    value = UrlService.getImageFullUrl(value.toString());
                }
                if (field.startsWith(ENTRY)) {
                    // The key is the first segment after the prefix. entryentity.picture gives
                    // picture, and entryentity.supplier.name gives supplier.
                    item.put(field.substring(ENTRY.length()).split("\\.")[0], value);
                } else {
                    componentJo.put(field, value);
                }
            }
            // A header-only select fills no item, so nothing is added for that row.
            if (!item.isEmpty()) {
                items.add(item);
            }
        }
        // Decided by the select list, not by the rows, so a component with entry fields but no
        // matching record still gets an empty items array.
        if (selectFields.contains(ENTRY)) {
            componentJo.put("items", items);
        }
        return componentJo;
    }
}
