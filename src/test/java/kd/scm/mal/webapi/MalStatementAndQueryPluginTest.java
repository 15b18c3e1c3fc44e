/*
 * Checks the mall statement fetch endpoint and two list query plugins against demo data reloaded
 * before each test. fetch posts a fetchParam object built by param. lines reduces the answer to
 * "entryId=amount" strings. saved reads mal_statementdata straight from MemoryStore to show what a
 * fetch wrote. The query test posts an empty data map to each form's query endpoint and expects
 * only the rows of the current org or user, taken from the context that TestFixture.load sets.
 */
package kd.scm.mal.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.MemoryStore;
import kd.bos.orm.query.QFilter;

@SuppressWarnings("unchecked")
class MalStatementAndQueryPluginTest {

    @BeforeEach
    void setUp() throws Exception {
        TestFixture.load();
    }

    private static Map<String, Object> fetch(Object fetchParam) {
        // The endpoint expects the parameters nested under the "fetchParam" key, not at the top
        // level of the body.
        return TestFixture.call("POST", "/kapi/v2/mal/statement/fetch", Collections.singletonMap("fetchParam", fetchParam));
    }

    private static Map<String, Object> param(String platform, boolean save, String... billNos) {
        Map<String, Object> p = new HashMap<>();
        p.put("platform", platform);
        p.put("saveOrUpdate", save);
        // saveOrUpdate decides whether fetched lines are written to the store. Bill numbers are
        // sent as a JSON list.
        p.put("malOrderBillNos", Arrays.asList(billNos));
        return p;
    }

    /** "entryId=amount" of each answered line. */
    private static List<String> lines(Map<String, Object> result) {
        // A failed fetch stops here, with the whole answer as the failure message.
        assertEquals(true, result.get("status"), String.valueOf(result));
        List<String> lines = new ArrayList<>();
        for (Map<String, Object> line : (List<Map<String, Object>>) result.get("data")) {
            // The amount goes through doubleValue, so a whole amount reads as "21.0" whether
            // Jackson answered an integer or a decimal.
            lines.add(line.get("entryId") + "=" + ((Number) line.get("amount")).doubleValue());
        }
        return lines;
    }

    private static List<Map<String, Object>> saved(long entryId) {
        // Reads the store directly rather than through an endpoint, matching rows by their
        // malorderentry reference id.
        return MemoryStore.select("mal_statementdata", new QFilter("malorderentry.id", "=", entryId));
    }

    @Test
    void fetchTakesThePlatformsOrderLinesAndSavesWhenAsked() {
        // self-operated (ZJ): only the self-operated order's lines, saved over the stored line
        assertEquals(Arrays.asList("8011=21.0", "8012=5.0"), lines(fetch(param("1", true, "ST-8001", "ST-8002"))));
        // Exactly one row for each entry shows the save wrote over the stored line instead of
        // adding a second one.
        assertEquals(1, saved(8011).size());
        assertEquals(1, saved(8012).size());
        assertEquals(1, ((Number) saved(8012).get(0).get("qty")).intValue());
        // another platform (STANDARD): that platform's order only, not saved
        assertEquals(Collections.singletonList("8021=21.0"), lines(fetch(param("2", false, "ST-8001", "ST-8002"))));
        // With saveOrUpdate false, no row may be written for 8021.
        assertTrue(saved(8021).isEmpty());
    }

    @Test
    void fetchRefusesBlankPlatformAndUnknownBillNos() {
        // A platform of one space counts as blank. Each message is compared whole, not as a
        // fragment.
        Object[][] cases = {{param(" ", false, "ST-8001"), "电商平台不能为空。"},
                {param("1", false, "NONE-8"), "未找到对应的商城订单。"}};
        for (Object[] c : cases) {
            Map<String, Object> result = fetch(c[0]);
            assertEquals(false, result.get("status"));
            assertEquals("Data_Invalid", result.get("errorCode"));
            assertEquals(c[1], result.get("message"));
        }
    }

    @Test
    void queryPluginsKeepTheCurrentOrgsSchemesAndTheCurrentUsersAddresses() {
        // Each case lists the entity, its owner field, the expected owner id, an id that must be
        // present and an id that must be absent.
        Object[][] cases = {{"mal_purscheme", "org.id", 100, 8041, 8042}, {"mal_address", "user.id", 1, 8051, 8052}};
        for (Object[] c : cases) {
            Map<String, Object> result = TestFixture.call("POST", "/kapi/v2/mal/" + c[0] + "/query", Collections.singletonMap("data", new HashMap<>()));
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> row : (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("rows")) {
                // The Integer 100 or 1 equals the answered value only because Jackson reads small
                // JSON integers as Integer, so these owner ids must stay within int range for this
                // check.
                assertEquals(c[2], row.get(c[1]), String.valueOf(row));
                ids.add(row.get("id"));
            }
            assertTrue(ids.contains(c[3]) && !ids.contains(c[4]), String.valueOf(ids));
        }
    }
}
