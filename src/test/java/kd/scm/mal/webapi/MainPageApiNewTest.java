/*
 * Exercises the MainPageApiNew endpoints over the test host. Each test starts from
 * TestFixture.load and unwraps result payloads with data. The helpers flatten rows into short
 * strings so that order and content are checked in one assertion. Rows of this class use ids 4000
 * to 4999, and ownRowsOnly drops the rest before counting. Some tests change settings with
 * MemoryStore.setSetting and then call again to see the effect.
 */
package kd.scm.mal.webapi;

import static kd.scm.mal.webapi.TestFixture.data;
import static kd.scm.mal.webapi.TestFixture.map;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.MemoryStore;

class MainPageApiNewTest {

    @BeforeEach
    void setUp() throws Exception {
        TestFixture.load();
    }

    private static Map<String, Object> call(String method, Object... keyValues) {
        // keyValues alternate key and value, as map expects, and the method name is appended to
        // the API path.
        return TestFixture.call("POST", "/webapi/MainPageApiNew/" + method, map(keyValues));
    }

    /** The rows' fields run together, rows joined with commas. */
    @SuppressWarnings("unchecked")
    private static String join(Object rows, String... fields) {
        // Rows with key 1, 3 and 7 give "1,3,7". Fields orgId 100 and name 总部采购中心 give
        // "100总部采购中心". A missing field shows as "null".
        return ((List<Map<String, Object>>) rows).stream().map(m -> Arrays.stream(fields).map(f -> "" + m.get(f))
                .collect(Collectors.joining())).collect(Collectors.joining(","));
    }

    /** Keeps only this class's rows (ids 4000-4999) of a table, so that other tests' rows don't count. */
    private static void ownRowsOnly(String entity) {
        // Integer division picks the thousand. 4401 gives 4 and is kept; 3001 gives 3 and 14001
        // gives 14, and both are removed. Every row needs a numeric id.
        MemoryStore.table(entity).removeIf(r -> ((Number) r.get("id")).longValue() / 1000 != 4);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> menu(Map<String, Object> nav, int i) {
        return ((List<Map<String, Object>>) nav.get("menuItems")).get(i);
    }

    @Test
    void getSiteNav() {
        Map<String, Object> nav = data(call("getSiteNav"));
        // The single purchaseingCenter map is wrapped in a list so that join can flatten it.
        assertEquals("100总部采购中心", join(Collections.singletonList(nav.get("purchaseingCenter")), "orgId", "name"));
        assertEquals("广东省/深圳市/南山区", ((Map<?, ?>) nav.get("malAdminDivisionInfo")).get("fullName"));
        assertEquals("1,3,7", join(nav.get("menuItems"), "key"));
        assertEquals("15,4,5,6", join(menu(nav, 1).get("subMenuItems"), "key"));
        assertEquals("8,9,10,11", join(menu(nav, 2).get("subMenuItems"), "key"));
        // With order requests disabled and the new invoice check enabled, key 15 leaves menu 1 and
        // keys 8 to 11 of menu 2 give way to 12 to 14.
        MemoryStore.setSetting("enableOrderRequest", false);
        MemoryStore.setSetting("enableNewEcCheckInvoice", "1");
        nav = data(call("getSiteNav"));
        assertEquals("4,5,6", join(menu(nav, 1).get("subMenuItems"), "key"));
        assertEquals("12,13,14", join(menu(nav, 2).get("subMenuItems"), "key"));
    }

    @Test
    void getNoticesAndMoreNotices() {
        ownRowsOnly("sou_notice");
        // Pinned first, then newest; the due, unpublished and supplier notices are left out.
        assertEquals("4401置顶公告一,4402置顶公告二,4403最新公告,4404次新公告", join(data(call("getNotices")), "id", "title"));
        // The more-notices result is a URL string that must end with the demo account id.
        assertTrue(TestFixture.<String>data(call("getMoreNotices")).endsWith("formId=mal_newshopcenter&showFormId=sou_notice&showTab=all_notice&accountId=demo"));
    }

    @Test
    void getBussinessCards() {
        ownRowsOnly("mal_order");
        // Orders by bill status: 4801 (two lines) saved, 4802 and 4803 submitted; 4804 is another user's.
        assertEquals("A1,B2,C0", join(data(call("getBussinessCards")), "key", "count"));
    }

    @Test
    void cartNumGetCartAndAddToCart() {
        // The cart is read first because its count depends on fixture state; addToCart returns the
        // new count.
        int before = data(call("getCartNum"));
        assertEquals(before + 1, (int) data(call("addToCart", "pk", "4601", "source", "1")));
        Map<String, Object> cart = data(call("getCart"));
        assertEquals(before + 1, cart.get("count"));
        assertTrue(String.valueOf(cart.get("url")).contains("formId=mal_newshopcart&opentype="));
        // pk is sent as a number here and as a string above; both reach the check, which names the
        // delisted product in its message.
        Map<String, Object> refused = call("addToCart", "pk", 4605, "source", "1");
        assertEquals("false商品已下架：停售台灯", "" + refused.get("success") + refused.get("message"));
        // Without source the call fails with the generic add-to-cart message.
        Map<String, Object> noSource = call("addToCart", "pk", 4601);
        assertEquals("false加入购物车失败。", "" + noSource.get("success") + noSource.get("message"));
    }

    @Test
    void sceneseAddToCart() {
        // Tag 4551: self product 4601 (one id: the single-product check) and mall goods 4603.
        Map<String, Object> all = data(call("sceneseAddToCart", "sceneseid", 4501, "tagid", "4551"));
        assertEquals(true, all.get("issuccess"));
        Object count = all.get("carnumber");
        // The whole scheme: 4602 is not audited, 4604's pool row is for another org only.
        Map<String, Object> some = data(call("sceneseAddToCart", "sceneseid", "4501"));
        // The whole-scheme call reports issuccess false because two of four goods fail, yet its
        // carnumber must equal the count from the tag call.
        assertEquals("false" + count, "" + some.get("issuccess") + some.get("carnumber"));
        assertTrue(String.valueOf(some.get("message")).startsWith("成功加入 2件商品，失败2件商品"));
        Map<String, Object> single = data(call("sceneseAddToCart", "sceneseid", 4501, "tagid", "4553"));
        // Tag 4553 holds one product that fails, so nothing is added.
        assertTrue(String.valueOf(single.get("message")).startsWith("成功加入 0件商品，失败1件商品"));
        // With no parameters at all the call fails with the generic message.
        assertEquals("加入购物车失败。", call("sceneseAddToCart").get("message"));
    }

    @Test
    void getOrgsAndSwitchOrg() {
        Map<String, Object> filter = new HashMap<>();
        filter.put("searchField", "orgNumber");
        filter.put("searchText", "ORG-40");
        // 4003 is disabled and 4004 is not the user's: 4001 and 4002 match, the second page holds 4002.
        Map<String, Object> page = data(call("getOrgs", "pageSize", 1, "current", 2, "filters", Collections.singletonList(filter)));
        assertEquals("2", String.valueOf(page.get("total")));
        assertEquals("4002华北采购中心false", join(page.get("records"), "orgId", "orgName", "isDefault"));
        // A missing orgId comes back as data, not as a failure.
        assertEquals("orgId is null", data(call("switchOrg")));
        assertTrue(String.valueOf(call("switchOrg", "orgId", 4004).get("message")).contains("无权"));
        // setDefault true makes 4001 the default, which the later getOrgs call reports as
        // isDefault true.
        data(call("switchOrg", "orgId", "4001", "setDefault", true));
        assertEquals("华南采购中心", ((Map<?, ?>) TestFixture.<Map<?, ?>>data(call("getSiteNav")).get("purchaseingCenter")).get("name"));
        filter.put("searchField", "orgName");
        filter.put("searchText", "华南");
        page = data(call("getOrgs", "pageSize", 10, "current", 1, "filters", Collections.singletonList(filter)));
        assertEquals("4001true", join(page.get("records"), "orgId", "isDefault"));
    }

    @Test
    void getCountries() {
        // A null body lists the top level; parentId 4201 lists its children in the order shown.
        assertTrue(join(data(TestFixture.call("POST", "/webapi/MainPageApiNew/getCountries", null)), "id", "name").contains("4301中国"));
        assertEquals("深圳市,广州市", join(data(call("getCountries", "parentId", 4201)), "name"));
    }

    @Test
    void getSearchOption() {
        // Only a non-empty list is required; the options themselves are not checked.
        assertTrue(!TestFixture.<List<?>>data(call("getSearchOption")).isEmpty());
    }
}
