/*
 * Exercises the mall shopping-cart endpoints by POSTing keyed bodies through TestFixture. It reads
 * back the cart, the often-buy list, carts grouped by supplier and order drafts, all from demo
 * data reloaded before each test. Successful calls are unwrapped by TestFixture.data, which fails
 * on any unsuccessful answer. Expected failures go through assertFail, which checks the status,
 * the exact errorCode and a fragment of the message. Amounts are compared as decimal values, so a
 * difference in scale such as 7.5 against 7.50 still passes.
 */
package kd.scm.mal.webapi;

import static kd.scm.mal.webapi.TestFixture.data;
import static kd.scm.mal.webapi.TestFixture.map;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MalShopCartControllerTest {

    @BeforeEach
    void setUp() throws Exception {
        // Reloading undoes cart writes from earlier tests; without it, quantities such as the
        // merged 5 for 5001 would depend on test order.
        TestFixture.load();
    }

    private static Map<String, Object> call(String method, Object... keyValues) {
        // keyValues alternate names and values, as TestFixture.map requires. A call without pairs,
        // such as getCart, still sends the JSON object {} rather than no body.
        return TestFixture.call("POST", "/kapi/v2/mal/shopcart/" + method, map(keyValues));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> line(Map<String, Object> vo, String list, long goodsId) {
        // The named list must be present in vo: iterating a missing one throws
        // NullPointerException. The method answers the first item whose goodsId matches, or null,
        // which tests use to prove a line is absent.
        for (Map<String, Object> item : (List<Map<String, Object>>) vo.get(list)) {
            if (((Number) item.get("goodsId")).longValue() == goodsId) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> cartLine(long goodsId) {
        // Each call makes a fresh getCart request, so reading qty and then amount for the same
        // goods costs two requests.
        return line(data(call("getCart")), "cartItemVoList", goodsId);
    }

    private static void assertDec(String expected, Object actual) {
        // compareTo ignores scale, so "7.5" equals 7.50. Both sides are parsed from text, so a
        // Long, Integer or BigDecimal from Jackson all work. A null actual becomes "null" and
        // throws NumberFormatException.
        assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(String.valueOf(actual))), expected + " vs " + actual);
    }

    private static void assertFail(String code, String message, Map<String, Object> result) {
        assertEquals(Boolean.FALSE, result.get("status"));
        assertEquals(code, result.get("errorCode"));
        assertTrue(String.valueOf(result.get("message")).contains(message), String.valueOf(result));
    }

    @Test
    void addToCartSumsQtyAndRefusesOffSaleGoods() {
        data(call("addToCart", "goodsId", 5001, "platform", "1", "qty", 2));
        // A second add of the same goods and platform must merge into the existing line: qty 2
        // plus 3 gives one line of 5, not two lines.
        data(call("addToCart", "goodsId", 5001, "platform", "1", "qty", 3));
        assertDec("5", cartLine(5001).get("qty"));
        assertFail("Data_Invalid", "商品已下架", call("addToCart", "goodsId", 5003, "platform", "1", "qty", 1));
        // The refused off-sale goods must not appear in the cart afterwards.
        assertNull(cartLine(5003));
    }

    @Test
    @SuppressWarnings("unchecked")
    void getCartPricesTheUsersLines() {
        Map<String, Object> cart = data(call("getCart", "receiptId", 5701));
        Map<String, Object> pen = line(cart, "cartItemVoList", 5002);
        assertEquals("中性笔", pen.get("goodsName"));
        // For the pen line, price 2.5 times qty 3 gives the amount 7.5.
        assertDec("2.5", pen.get("price"));
        assertDec("3", pen.get("qty"));
        assertDec("7.5", pen.get("amount"));
        assertNull(line(cart, "cartItemVoList", 5003));
        // The expected total is summed from the answered lines rather than fixed, so it holds
        // whatever lines the demo cart holds.
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> item : (List<Map<String, Object>>) cart.get("cartItemVoList")) {
            total = total.add(new BigDecimal(String.valueOf(item.get("amount"))));
        }
        assertDec(total.toString(), cart.get("totalAmount"));
    }

    @Test
    void deleteCartItemsRemovesTheLines() {
        data(call("deleteCartItems", "goodsIds", Collections.singletonList(5002)));
        // Deleting an id that is in the cart must remove its whole line, not just lower its qty.
        assertNull(cartLine(5002));
    }

    @Test
    void modifyCartItemQtySetsQtyAndAmount() {
        data(call("modifyCartItemQty", "goodsId", 5002, "platform", "1", "qty", 10));
        // Setting qty 10 at the 2.5 price must give amount 25, which shows the amount is
        // recomputed from the new qty.
        assertDec("10", cartLine(5002).get("qty"));
        assertDec("25", cartLine(5002).get("amount"));
    }

    @Test
    void oftenBuyListAddDeleteAndEmptyIds() {
        // 5001 must be in the often-buy list of the demo data; it is then removed below while 5002
        // is added.
        assertTrue(line(data(call("getOftenBuyList")), "goodsList", 5001) != null);
        data(call("addToOftenBuy", "goodsIds", Collections.singletonList(5002)));
        data(call("deleteFromOftenBuy", "goodsIds", Collections.singletonList(5001)));
        Map<String, Object> list = data(call("getOftenBuyList"));
        assertEquals("G5002", line(list, "goodsList", 5002).get("goodsNumber"));
        assertNull(line(list, "goodsList", 5001));
        // Unknown goods are refused, and an empty id list is refused by both add and delete with
        // the same full message.
        assertFail("Data_Invalid", "商品不存在", call("addToOftenBuy", "goodsIds", Collections.singletonList(5999)));
        assertFail("Data_Invalid", "商品ID列表不能为空。", call("addToOftenBuy", "goodsIds", Collections.emptyList()));
        assertFail("Data_Invalid", "商品ID列表不能为空。", call("deleteFromOftenBuy", "goodsIds", Collections.emptyList()));
    }

    @Test
    @SuppressWarnings("unchecked")
    void cartByGroupGroupsLinesAndRefusesUnknownType() {
        data(call("addToCart", "goodsId", 5001, "platform", "1", "qty", 2));
        Map<String, Map<String, Object>> groups = new HashMap<>();
        // The explicit type argument is needed because the result is chained straight into get, so
        // Java cannot infer T from an assignment. Groups are keyed by groupId text, so a numeric
        // 5101 matches "5101".
        for (Map<String, Object> g : (List<Map<String, Object>>) TestFixture.<Map<String, Object>>data(call("get_cart_by_group", "groupType", "supplier")).get("groups")) {
            groups.put(String.valueOf(g.get("groupId")), g);
        }
        assertEquals("华东办公用品公司", groups.get("5101").get("groupName"));
        // This is the same 51 that toPlaceOrder answers for 2 of goods 5001.
        assertDec("51", groups.get("5101").get("totalAmount"));
        assertDec("7.5", line(groups.get("5102"), "cartItemVoList", 5002).get("amount"));
        // The message must name the accepted group types.
        assertFail("Data_Invalid", "supplier/category/material/brand/none", call("get_cart_by_group", "groupType", "color"));
    }

    @Test
    void toPlaceOrderPricesSelectionWithContextOrg() {
        Map<String, Object> item = new HashMap<>();
        item.put("goodsId", 5001);
        item.put("platform", "1");
        item.put("qty", 2);
        // orgId is sent as 0 but must come back as 100, the org of the loaded request context,
        // which the purscheme query test also expects as the current org. receiptId is echoed back
        // as 5701.
        Map<String, Object> draft = data(call("toPlaceOrder", "selectedCartItemVoList", Arrays.asList(item), "receiptId", 5701, "orgId", 0));
        assertEquals(100, ((Number) draft.get("orgId")).intValue());
        assertEquals(5701, ((Number) draft.get("receiptId")).intValue());
        assertDec("51", draft.get("totalAmount"));
        // An empty selection fails with Data_NotFound, not Data_Invalid.
        assertFail("Data_NotFound", "请勾选购物车商品进行结算。", call("toPlaceOrder", "selectedCartItemVoList", Collections.emptyList(), "receiptId", 5701));
        // The same item map is changed and sent again; each call serializes it afresh, so the new
        // goods id takes effect.
        item.put("goodsId", 5999);
        assertFail("Data_Invalid", "商品不存在", call("toPlaceOrder", "selectedCartItemVoList", Arrays.asList(item), "receiptId", 5701));
    }
}
