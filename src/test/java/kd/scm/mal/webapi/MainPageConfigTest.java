/*
 * Checks the home page config endpoints against scheme data reloaded before each test. at walks
 * nested maps and lists by a dotted path, ids lists the id of each element, and setAll changes
 * every pmm_compconfig row to switch schemes off. The last test calls the older
 * MainPageServiceImpl directly, without the HTTP layer.
 */
package kd.scm.mal.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.MemoryStore;
import kd.scm.mal.webapi.service.impl.MainPageServiceImpl;
import net.sf.json.JSONArray;

class MainPageConfigTest {

    @BeforeEach
    void setUp() throws Exception {
        TestFixture.load();
    }

    private static Map<String, Object> page(String method, Object... kv) {
        return TestFixture.call("POST", "/webapi/MainPageApiNew/" + method, TestFixture.map(kv));
    }

    /** Walks map keys and list indexes, e.g. "data.items.0.name". */
    private static Object at(Object o, String path) {
        // For data.items.0.name the steps are map key data, map key items, list index 0 and map
        // key name. A non-numeric segment on a list throws, and a missing key makes the next step
        // fail on null.
        for (String p : path.split("\\.")) {
            o = o instanceof List ? ((List<?>) o).get(Integer.parseInt(p)) : ((Map<?, ?>) o).get(p);
        }
        return o;
    }

    private static String ids(Object o, String path) {
        StringBuilder sb = new StringBuilder();
        for (Object item : (List<?>) at(o, path)) {
            // The trailing comma after each id means contains("3001,") cannot match a longer id
            // such as 30012.
            sb.append(at(item, "id")).append(',');
        }
        return sb.toString();
    }

    private static void setAll(String field, Object value) {
        for (Map<String, Object> row : MemoryStore.table("pmm_compconfig")) {
            row.put(field, value);
        }
    }

    @Test
    void mainPageConfigBuildsSectionsFromSchemeOrRedirects() {
        Map<String, Object> r = page("getMainPageConfig");
        Object d = r.get("data");
        assertEquals(true, r.get("success"));
        assertEquals("示例商城", at(d, "logo.name"));
        // The picture must be a full http URL ending in img/s1.png, which is the form
        // loadComponent produces.
        assertTrue(((String) at(d, "malSwiper.items.0.picture")).matches("http.+img/s1.png"));
        assertEquals("示例供应商", at(d, "storeBody.items.0.supplier"));
        // The id is a string because confCatGoodsShowJo reads it with getString.
        assertEquals("3104", at(d, "categoryGoodsShow.category.id"));
        assertEquals(1, ((List<?>) at(d, "categoryGoodsShow.goods")).size());
        assertEquals("办公优选", at(d, "cardBody.0.items.0.name"));
        assertEquals("帮助中心", at(d, "bottombox.link.items.1.name"));
        assertEquals("0755-00000000", at(d, "bottombox.enterprise.phone"));
        assertEquals(true, at(d, "nav.isShowAlways"));
        assertTrue(ids(d, "nav.navItems").contains("3001,3002,"));
        // Only first-level categories reach topMenuItem, so 3001 is present and 3002 is not.
        assertTrue(ids(d, "topMenuItem").contains("3001,") && !ids(d, "topMenuItem").contains("3002"));
        assertTrue(((String) at(d, "cart.url")).contains("formId=mal_newshopcart"));
        assertEquals("demo", at(d, "constant.accountId"));
        assertEquals(true, at(d, "showMainPage.isShowMainPage"));
        assertEquals("mal_newsearch", at(d, "searchFormId"));

        setAll("enable", false);
        r = page("getMainPageConfig");
        assertEquals(true, r.get("success"));
        // With every scheme disabled the call still succeeds, but its data is a redirect to the
        // error_403 form.
        assertTrue(((String) at(r, "data.redirect")).contains("formId=error_403"));
    }

    @Test
    void loadersAnswerTheSchemeOfTheRank() {
        // Rank 2 picks a different scheme's swiper, and rank is accepted as either a number or a
        // string.
        assertEquals("备用轮播", at(page("loadMalSwiper", "rank", 2), "data.name"));
        assertEquals("帮助中心", at(page("loadBottombox", "rank", "1"), "data.link.items.1.name"));
        assertEquals("示例供应商", at(page("loadStoreBody", "rank", 1), "data.items.0.supplier"));
        assertEquals("优选卡片", at(page("loadCardBody", "rank", 1), "data.0.name"));
        // The price is rounded half up to two places.
        assertEquals("12.35", String.valueOf(at(page("loadJdProducts", "rank", 1), "data.goods.0.shopPrice")));
        Map<String, Object> r = page("loadMalSwiper");
        assertEquals(false, r.get("success"));
        // Without a rank the loader fails with 加载失败.
        assertEquals("加载失败", r.get("message"));
    }

    @Test
    void navJoListsSourceCategories() {
        Map<String, Object> r = page("getNavJo", "source", "2");
        // Source 2 lists its own categories, 3201 and 3202, and none of the self-run ones such as
        // 3001.
        assertTrue(ids(r, "data.navItems").contains("3201,3202,") && !ids(r, "data.navItems").contains("3001,"));
        assertEquals(true, at(r, "data.isShowAlways"));
        // Setting isshowalways to "0" turns the flag off on the next call.
        MemoryStore.setSetting("isshowalways", "0");
        assertEquals(false, at(page("getNavJo", "source", "2"), "data.isShowAlways"));
    }

    @Test
    void floorsAndBaseConfigComeFromTheOtherAppService() {
        Map<String, Object> r = page("getFloors", "configId", 3010, "start", 1, "size", 2);
        // The total counts all five floors, while the page holds only the two selected by start
        // and size.
        assertEquals(5, ((Number) at(r, "data.total")).intValue());
        assertEquals("3022,3023,", ids(r, "data.floors"));
        assertEquals("MPC-01", at(page("getBaseMainPageConfig"), "data.number"));
        // Unlike getMainPageConfig, this call fails outright, with the error_403 form in its
        // message.
        setAll("isonhomepage", false);
        r = page("getBaseMainPageConfig");
        assertEquals(false, r.get("success"));
        assertTrue(((String) r.get("message")).contains("formId=error_403"));
    }

    @Test
    void deprecatedServiceKeepsItsCalls() {
        MainPageServiceImpl service = new MainPageServiceImpl();
        List<String> skipped = new ArrayList<>();
        // Categories outside 3000 to 3999 are passed as already shown, so only this class's
        // categories remain.
        for (Map<String, Object> row : MemoryStore.table("pbd_goodsclass")) {
            long id = ((Number) row.get("id")).longValue();
            if (id < 3000 || id > 3999) {
                skipped.add(String.valueOf(id));
            }
        }
        JSONArray shown = service.categorygoodsShowLoadMore(skipped);
        // Exactly one category block is returned: 3104, whose first product is 3501.
        assertEquals("3104:3501:1", at(shown, "0.category.id") + ":" + at(shown, "0.goods.0.productId") + ":" + shown.size());
        // The loop never adds 3101 to 3103, because they lie inside the range, so the call itself
        // must have appended them to the list.
        assertTrue(skipped.containsAll(Arrays.asList("3101", "3102", "3103")));
        MemoryStore.table("pbd_goods").get(0).put("thumbnail", null);
        shown = service.categorygoodsShowLoadMore(skipped);
        // A null thumbnail leaves productImgPath null instead of being expanded.
        assertEquals("3501:null", at(shown, "0.goods.0.productId") + ":" + at(shown, "0.goods.0.productImgPath"));
        String jd = service.loadJdProducts().toString();
        // The string check requires category 3201 with product 3503 of source "2", and no 3202.
        assertTrue(jd.contains("{\"category\":{\"id\":\"3201\"") && jd.contains("\"productId\":\"3503\",\"source\":\"2\"")
                && !jd.contains("\"3202\""), jd);
        // The older service reports isShowAlways false for source "1".
        assertEquals(false, service.getNavJo("1").get("isShowAlways"));
        assertTrue(ids(service.getNavJo("1"), "navItems").contains("3104,"));
    }
}
