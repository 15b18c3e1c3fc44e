// Stand-in for the mall's search business service: searches the goods table (pbd_goods) in place of the search index.
package kd.scm.mal.business.search.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.MemoryStore;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.es.storage.EsFilterField;
import kd.scm.common.es.storage.EsResultVo;
import kd.scm.mal.domain.model.goods.MalGoods;
import kd.scm.mal.domain.model.search.MalEsSearchParam;
import kd.scm.mal.domain.model.search.MalSearchParam;
import kd.scm.mal.domain.model.search.MalSearchResult;
import kd.scm.mal.domain.service.MalEsSearchService;
import kd.scm.malcore.domain.MalAdminDivisionInfo;

public class MalSearchService {

    /**
     * The goods on sale matching the param: any word of the text on the search field, the sources
     * (comma separated), the category long number or one below it (of at least the level, if given),
     * the product obtain scheme's goods (table mal_productobtain), the custom filter fields (goodsid
     * is the goods' id); sorted by "field_true|false" (price is the shop price; true ascending) and
     * paged (pageNum from 0).
     */
    public MalSearchResult search(MalSearchParam param, Object option) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(MalGoods.onSale());
        if (StringUtils.isNotBlank(param.getSearchText())) {
            String field = null;
            String searchField = StringUtils.isBlank(param.getSearchField()) ? "goods" : param.getSearchField();
            for (String[] searchOption : MalEsSearchService.OPTIONS) {
                field = searchOption[0].equals(searchField) ? searchOption[2] : field;
            }
            if (field == null) {
                throw new KDBizException("不支持的搜索字段：" + searchField);
            }
            QFilter text = null;
            for (String word : param.getSearchText().trim().split("\\s+")) {
                text = text == null ? new QFilter(field, "like", "%" + word + "%") : text.or(field, "like", "%" + word + "%");
            }
            filters.add(text);
        }
        if (StringUtils.isNotBlank(param.getSources())) {
            filters.add(new QFilter("source", "in", Arrays.asList(param.getSources().split(","))));
        }
        String category = param.getCategoryNumber();
        if (StringUtils.isNotBlank(category)) {
            filters.add(new QFilter("category.longnumber", "=", category).or("category.longnumber", "like", category + ".%"));
            if (param.getCategoryLevel() > 0) {
                filters.add(new QFilter("category.level", ">=", param.getCategoryLevel()));
            }
        }
        if (param.getProductObtainId() != null) {
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> row : MemoryStore.select("mal_productobtain", new QFilter("id", "=", param.getProductObtainId()))) {
                ids.add(MemoryStore.read(row, "entryentity.goods"));
            }
            filters.add(new QFilter("id", "in", ids));
        }
        if (param.getCustomEsFilterFields() != null) {
            for (EsFilterField f : param.getCustomEsFilterFields()) {
                String cp = f.getCompareType().trim().toLowerCase();
                filters.add(new QFilter("goodsid".equals(f.getFieldName()) ? "id" : f.getFieldName(), cp, cp.endsWith("in") ? Arrays.asList(f.getValues()) : f.getValues()[0]));
            }
        }
        String orderBy = null;
        if (StringUtils.isNotBlank(param.getSort())) {
            String[] sort = param.getSort().split("_");
            orderBy = ("price".equals(sort[0]) ? "shopprice" : sort[0]) + (sort.length > 1 && "false".equals(sort[1]) ? " desc" : " asc");
        }
        DynamicObjectCollection all = QueryServiceHelper.query("pbd_goods", "id,number,name,source,shopprice,thumbnail,supplier.name,brand.name,category.longnumber",
                filters.toArray(new QFilter[0]), orderBy);
        int from = Math.min(all.size(), param.getPageNum() * param.getPageSize());
        DynamicObjectCollection page = new DynamicObjectCollection();
        page.addAll(all.subList(from, Math.min(all.size(), from + param.getPageSize())));
        List<Map<String, Object>> goods = new ArrayList<>();
        for (DynamicObject row : page) {
            goods.add(row.getValues());
        }
        MalSearchResult result = new MalSearchResult();
        result.setTotal(all.size());
        result.setGoods(goods);
        result.setMalNewSearchDyn(page);
        EsResultVo esResultVo = new EsResultVo();
        esResultVo.setTotal(all.size());
        esResultVo.setTargetDyn(page);
        result.setEsResultVo(esResultVo);
        return result;
    }

    /** Adds the division of the param (when it has one) to the index search's filter fields. */
    public MalEsSearchParam getSearchParam(MalEsSearchParam malEsSearchParam, MalSearchParam param) {
        MalAdminDivisionInfo division = param.getMalAdminDivisionInfo();
        if (division != null) {
            malEsSearchParam.getEsSearchParam().getEsFilterFields().add(new EsFilterField("admindivision", "=", new Object[]{division.getId()}));
        }
        return malEsSearchParam;
    }
}
