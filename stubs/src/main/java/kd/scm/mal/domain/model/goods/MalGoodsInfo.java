// Stand-in for the mall's goods domain model: the goods' detail as answered to the buyer (filled by MalGoods).
package kd.scm.mal.domain.model.goods;

import java.math.BigDecimal;
import java.util.Map;

public class MalGoodsInfo {

    Long id;
    String number;
    String name;
    String source;
    BigDecimal price;
    String thumbnail;
    String supplier;
    String category;
    BigDecimal stock;
    private Map<String, Object> specification;
    private Map<String, Object> ladderPriceRange;

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSupplier() {
        return supplier;
    }

    /** The category's long number. */
    public String getCategory() {
        return category;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public Map<String, Object> getSpecification() {
        return specification;
    }

    public void setSpecification(Map<String, Object> specification) {
        this.specification = specification;
    }

    public Map<String, Object> getLadderPriceRange() {
        return ladderPriceRange;
    }

    public void setLadderPriceRange(Map<String, Object> ladderPriceRange) {
        this.ladderPriceRange = ladderPriceRange;
    }
}
