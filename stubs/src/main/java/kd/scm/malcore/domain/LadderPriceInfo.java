// Stand-in for the mall's core ladder price info: from this quantity on, this price.
package kd.scm.malcore.domain;

import java.math.BigDecimal;

public class LadderPriceInfo {

    private final BigDecimal minQty;
    private final BigDecimal price;

    public LadderPriceInfo(BigDecimal minQty, BigDecimal price) {
        this.minQty = minQty;
        this.price = price;
    }

    public BigDecimal getMinQty() {
        return minQty;
    }

    public BigDecimal getPrice() {
        return price;
    }
}
