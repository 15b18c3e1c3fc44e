// Stand-in for the mall's goods domain model: one value of a sale attribute and the goods that have it.
package kd.scm.mal.domain.model.goods;

import java.util.LinkedHashSet;
import java.util.Set;

public class MalSaleAttr {

    private final String value;
    private Set<Object> skuIds = new LinkedHashSet<>();

    public MalSaleAttr(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public Set<Object> getSkuIds() {
        return skuIds;
    }

    public void setSkuIds(Set<Object> skuIds) {
        this.skuIds = skuIds;
    }
}
