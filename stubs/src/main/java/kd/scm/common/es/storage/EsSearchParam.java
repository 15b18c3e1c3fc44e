// Stand-in for the mall's search index module: the filter fields of a search.
package kd.scm.common.es.storage;

import java.util.ArrayList;
import java.util.List;

public class EsSearchParam {

    private final List<EsFilterField> esFilterFields = new ArrayList<>();

    public List<EsFilterField> getEsFilterFields() {
        return esFilterFields;
    }
}
