// Stand-in for the mall's search index service: the fields that goods search accepts.
package kd.scm.mal.domain.service;

import java.util.ArrayList;
import java.util.List;

import kd.scm.mal.domain.model.search.SearchOption;

public class MalEsSearchService {

    /** Search field, its name, and the goods field (pbd_goods) its text is matched on. */
    public static final String[][] OPTIONS = {{"goods", "商品", "name"}, {"supplier", "供应商", "supplier.name"}, {"brand", "品牌", "brand.name"}};

    public List<SearchOption> getSearchOption() {
        List<SearchOption> options = new ArrayList<>();
        for (String[] option : OPTIONS) {
            options.add(new SearchOption(option[0], option[1]));
        }
        return options;
    }
}
