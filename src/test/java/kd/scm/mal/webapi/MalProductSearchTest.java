/*
 * Drives the mall product and search web endpoints through TestFixture and checks the values and
 * shapes they answer, using demo data reloaded before every test. Each GET goes to a path under
 * /kapi/v2/mal/ and is unwrapped by TestFixture.data, which fails the test unless the answer
 * reports success. The row helpers turn answered rows into lists of id text, so sort order and
 * paging can be compared as plain lists. Failure cases call TestFixture.call directly, so they can
 * read the status and message without that unwrapping.
 */
package kd.scm.mal.webapi;

import static kd.scm.mal.webapi.TestFixture.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The JSON answers arrive as untyped maps and lists, so every cast to a typed collection here is
 * unchecked.
 */
@SuppressWarnings("unchecked")
class MalProductSearchTest {

    @BeforeEach
    void setUp() throws Exception {
        // Every test starts from freshly loaded demo data and its request context, so the expected
        // ids hold whatever order the tests run in.
        TestFixture.load();
    }

    /**
     * T is chosen by the caller's assignment, so a wrong type only fails at the cast where the
     * value is first used. A non-success answer fails the test inside data before any cast
     * happens.
     */
    private static <T> T get(String pathAndQuery) {
        return data(TestFixture.call("GET", "/kapi/v2/mal/" + pathAndQuery, null));
    }

    private static List<String> ids(List<Map<String, Object>> rows) {
        // Ids are compared as text, so numeric ids and string ids both match the expected strings.
        return values(rows, "id");
    }

    private static List<String> values(List<Map<String, Object>> rows, String key) {
        // The answered row order is kept, so callers can assert the endpoint's sort order. A row
        // without the key adds the text "null", because String.valueOf is given null.
        List<String> values = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            values.add(String.valueOf(row.get(key)));
        }
        return values;
    }

    /** The page's goods ids, after checking the total and that no dynamic objects or raw result are answered. */
    private static List<String> found(Map<String, Object> result, int total) {
        // total is the full match count, not the size of the page. In the first search case, 4
        // goods match but a page of only 2 ids is answered.
        assertEquals(total, ((Number) result.get("total")).intValue(), String.valueOf(result));
        assertNull(result.get("malNewSearchDyn"));
        assertNull(result.get("esResultVo"));
        return ids((List<Map<String, Object>>) result.get("goods"));
    }

    @Test
    void detailByIdOrNumberWithLadderPriceForQty() {
        Map<String, Object> info = get("product/getDetail?productId=7001&platform=1&qty=10&admindivisionId=1");
        // The price for qty 10 comes from the ladder step: the ladder of 7001 (checked below) is
        // 4900 from qty 1 and 4800 from qty 10, so 10 gives 4800.
        assertEquals(4800, ((Number) info.get("price")).intValue());
        assertEquals(8, ((Number) info.get("stock")).intValue());
        // Compared through Map.toString, so the answered key order matters. Jackson reads a JSON
        // object into a LinkedHashMap, which keeps that order.
        assertEquals("{颜色=黑色, 内存=16G}", String.valueOf(info.get("specification")));
        assertEquals(Collections.emptyMap(), info.get("ladderPriceRange"));
        info = get("product/getDetailByProductNumber?productNumber=G7002&platform=1");
        assertEquals(7002, ((Number) info.get("id")).intValue());
        assertEquals(5200, ((Number) info.get("price")).intValue());
        // Goods 7001 is not found on platform 2, so the raw answer is read here to check status
        // false and the not-found message.
        Map<String, Object> result = TestFixture.call("GET", "/kapi/v2/mal/product/getDetail?productId=7001&platform=2", null);
        assertEquals(Boolean.FALSE, result.get("status"));
        assertTrue(String.valueOf(result.get("message")).contains("商品不存在"), String.valueOf(result));
    }

    @Test
    void similarGoodsBySaleAttrWithStringSkuIds() {
        List<Map<String, Object>> similars = get("product/getMalSimilarGoods?productId=7001&platform=1");
        assertEquals(2, similars.size());
        // Maps "attribute name:value" to the set of sku ids carrying it. Sets make the order of
        // skuIds irrelevant.
        Map<String, Object> skus = new HashMap<>();
        for (Map<String, Object> similar : similars) {
            for (Map<String, Object> attr : (List<Map<String, Object>>) similar.get("malSaleAttrs")) {
                skus.put(similar.get("name") + ":" + attr.get("value"), new HashSet<>((List<Object>) attr.get("skuIds")));
            }
        }
        Map<String, Object> expected = new HashMap<>();
        // The expected ids are strings, so the endpoint must answer skuIds as JSON strings: a
        // numeric 7001 would not equal "7001" in the set. The table reads as 7001 black/16G, 7002
        // silver/16G and 7003 black/32G.
        expected.put("颜色:黑色", new HashSet<>(Arrays.asList("7001", "7003")));
        expected.put("颜色:银色", new HashSet<>(Collections.singletonList("7002")));
        expected.put("内存:16G", new HashSet<>(Arrays.asList("7001", "7002")));
        expected.put("内存:32G", new HashSet<>(Collections.singletonList("7003")));
        assertEquals(expected, skus);
    }

    @Test
    void sameKindGoodsAndLadderPrices() {
        // The order is exact, and 7001 itself is not among the same-kind goods.
        assertEquals(Arrays.asList("7002", "7003", "7004"), ids(get("product/getMalSameKindGoods?productId=7001&platform=1")));
        List<Map<String, Object>> ladder = get("product/getLadderPrice?productId=7001");
        // Compared as text, so both the step order and the key order inside each step must match.
        assertEquals("[{minQty=1, price=4900}, {minQty=10, price=4800}]", String.valueOf(ladder));
        // Goods without a ladder answer null data, not an empty list.
        assertNull(get("product/getLadderPrice?productId=7002"));
    }

    @Test
    void recommendedGoodsLeaveTheGoodsOut() {
        Map<String, Object> result = get("product/getRecommendedGoods?productId=7001&platform=1");
        assertNull(result.get("malNewSearchDyn"));
        assertNull(result.get("malFilterBars"));
        // Unlike the search endpoints, where found requires esResultVo to be absent, here it must
        // be present, with only targetDyn left empty.
        assertNull(((Map<String, Object>) result.get("esResultVo")).get("targetDyn"));
        assertEquals(Arrays.asList("7002", "7003"), ids((List<Map<String, Object>>) result.get("goods")));
    }

    @Test
    void searchesMatchSortAndPage() {
        // The page holds 2 ids while total stays 4. With sort price_false, the expected order is
        // 7001 then 7006.
        assertEquals(Arrays.asList("7001", "7006"), found(get("search/searchByField?searchField=goods&searchText=样机笔记本&sort=price_false&pageNum=1&pageSize=2"), 4));
        assertEquals(Arrays.asList("7002", "7004"), found(get("search/searchByProdObtain?productObtainId=7101&pageNum=0&pageSize=10"), 2));
        // All 4 matches fit on one page of 10, so this fixes the complete price_true order for
        // category D7.01 at level 2.
        assertEquals(Arrays.asList("7004", "7001", "7002", "7003"),
                found(get("search/searchByCategoryLongNumber?categoryLongNumber=D7.01&source=1&level=2&sort=price_true&pageNum=0&pageSize=10"), 4));
        Map<String, Object> body = new HashMap<>();
        body.put("searchText", "样机");
        body.put("sources", "1,2");
        body.put("pageSize", 10);
        // The double-brace initializer makes an anonymous HashMap subclass, which Jackson still
        // serializes as a plain JSON object. The "not in" filter removes 7001 to 7004, leaving
        // 7006 and 7007 out of the matches for sources 1 and 2.
        body.put("customEsFilterFields", Collections.singletonList(new HashMap<String, Object>() {{
            put("fieldName", "goodsid");
            put("compareType", "not in");
            put("values", Arrays.asList(7001, 7002, 7003, 7004));
        }}));
        assertEquals(Arrays.asList("7006", "7007"), found(data(TestFixture.call("POST", "/kapi/v2/mal/search/searchByParam", body)), 2));
        // An unknown searchField must answer status false. Only the status is checked, not the
        // message.
        assertFalse((Boolean) TestFixture.call("GET", "/kapi/v2/mal/search/searchByField?searchField=color&searchText=x&pageNum=0&pageSize=2", null).get("status"));
    }

    @Test
    void searchOptions() {
        // The option values are checked in their answered order.
        assertEquals(Arrays.asList("goods", "supplier", "brand"), values(get("search/getSearchOption"), "value"));
    }
}
