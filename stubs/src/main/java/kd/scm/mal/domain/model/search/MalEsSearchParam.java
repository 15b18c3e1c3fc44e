// Stand-in for the mall's search domain model: the index search built from a mall search.
package kd.scm.mal.domain.model.search;

import kd.scm.common.es.storage.EsSearchParam;

public class MalEsSearchParam {

    private EsSearchParam esSearchParam;

    public EsSearchParam getEsSearchParam() {
        return esSearchParam;
    }

    public void setEsSearchParam(EsSearchParam esSearchParam) {
        this.esSearchParam = esSearchParam;
    }
}
