// Stand-in for the mall's search domain model: one page of found goods and the total.
package kd.scm.mal.domain.model.search;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scm.common.es.storage.EsResultVo;

public class MalSearchResult {

    private long total;
    private List<Map<String, Object>> goods;
    private DynamicObjectCollection malNewSearchDyn;
    private List<Object> malFilterBars;
    private EsResultVo esResultVo;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<Map<String, Object>> getGoods() {
        return goods;
    }

    public void setGoods(List<Map<String, Object>> goods) {
        this.goods = goods;
    }

    public DynamicObjectCollection getMalNewSearchDyn() {
        return malNewSearchDyn;
    }

    public void setMalNewSearchDyn(DynamicObjectCollection malNewSearchDyn) {
        this.malNewSearchDyn = malNewSearchDyn;
    }

    public List<Object> getMalFilterBars() {
        return malFilterBars;
    }

    public void setMalFilterBars(List<Object> malFilterBars) {
        this.malFilterBars = malFilterBars;
    }

    public EsResultVo getEsResultVo() {
        return esResultVo;
    }

    public void setEsResultVo(EsResultVo esResultVo) {
        this.esResultVo = esResultVo;
    }
}
