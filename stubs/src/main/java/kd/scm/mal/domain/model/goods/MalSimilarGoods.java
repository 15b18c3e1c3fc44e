// Stand-in for the mall's goods domain model: one sale attribute of a spu with its values.
package kd.scm.mal.domain.model.goods;

import java.util.ArrayList;
import java.util.List;

public class MalSimilarGoods {

    private final String name;
    private final List<MalSaleAttr> malSaleAttrs = new ArrayList<>();

    public MalSimilarGoods(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<MalSaleAttr> getMalSaleAttrs() {
        return malSaleAttrs;
    }
}
