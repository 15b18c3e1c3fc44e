// Stand-in for the mall's search index module: the raw result of a search (hit count and hit rows).
package kd.scm.common.es.storage;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class EsResultVo {

    private long total;
    private DynamicObjectCollection targetDyn;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public DynamicObjectCollection getTargetDyn() {
        return targetDyn;
    }

    public void setTargetDyn(DynamicObjectCollection targetDyn) {
        this.targetDyn = targetDyn;
    }
}
