// Stand-in for the mall's goods domain model: a goods of the same kind, as listed beside a goods.
package kd.scm.mal.domain.model.goods;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

public class MalSameKindGoods {

    private final long id;
    private final String number;
    private final String name;
    private final BigDecimal price;
    private final String thumbnail;

    public MalSameKindGoods(DynamicObject goods) {
        id = goods.getLong("id");
        number = goods.getString("number");
        name = goods.getString("name");
        price = goods.getBigDecimal("shopprice");
        thumbnail = goods.getString("thumbnail");
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
