// Stand-in for the mall's add-to-cart module: the cart of the self-run platform.
package kd.scm.mal.common.addcart.impl;

import kd.scm.common.enums.ProductSourceEnum;
import kd.scm.mal.common.addcart.MalAddToCart;

public class MalSelfAddToCart extends MalAddToCart {

    public MalSelfAddToCart() {
        super(ProductSourceEnum.PRODUCTSOURCE_SELF.getVal());
    }
}
