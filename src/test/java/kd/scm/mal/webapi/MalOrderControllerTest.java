/*
 * Drives the mall order controller under /kapi/v2 through the test host, with data reloaded before
 * each test. The tests cover cancel, createOrder, rePlaceOrder, comment paging, attachment upload
 * and query. They check both the returned payload and the rows left in MemoryStore. Failures are
 * checked through errorCode and message, and numbers through num so that scale does not matter.
 */
package kd.scm.mal.webapi;

import static kd.scm.mal.webapi.TestFixture.data;
import static kd.scm.mal.webapi.TestFixture.map;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.MemoryStore;
import kd.bos.orm.query.QFilter;

class MalOrderControllerTest {

    private static final String URL = "/kapi/v2/mal/mal_order/";

    @BeforeEach
    void setUp() throws Exception {
        TestFixture.load();
    }

    private static Map<String, Object> post(String method, Object body) {
        return TestFixture.call("POST", URL + method, body);
    }

    private static void assertFail(String code, String message, Map<String, Object> result) {
        // The whole result is the failure text, so a wrong code shows the full reply.
        assertEquals(code, result.get("errorCode"), String.valueOf(result));
        assertEquals(message, result.get("message"));
    }

    private static BigDecimal num(Object v) {
        // Going through the string and stripping zeros makes 120, 120L and 120.00 all become
        // 1.2E+2, so equals ignores scale and the number type.
        return new BigDecimal(String.valueOf(v)).stripTrailingZeros();
    }

    @Test
    void cancelOnceThenRefused() {
        assertEquals("取消商城订单成功。", data(TestFixture.call("GET", URL + "cancel?billno=MO-6001", null)));
        // The cancel must leave cancelstatus true on row 6001.
        for (Map<String, Object> row : MemoryStore.select("mal_order", new QFilter("id", "=", 6001L))) {
            assertEquals(true, row.get("cancelstatus"));
        }
        Map<String, Object> again = TestFixture.call("GET", URL + "cancel?billno=MO-6001", null);
        // A second cancel is refused with code 611, and the message names the order id.
        assertEquals("611", again.get("errorCode"));
        assertTrue(String.valueOf(again.get("message")).contains("6001"), String.valueOf(again));
        assertFail("Data_NotFound", "暂无相关数据", TestFixture.call("GET", URL + "cancel?billno=NONE", null));
    }

    @Test
    void createOrderWritesOneOrderPerPlatform() {
        // Goods 6101 and 6103 belong to different platforms, so one request yields two orders.
        List<Map<String, Object>> orders = data(post("createOrder", map("orgId", 100, "receiptId", 6501,
                "items", Arrays.asList(map("goodsId", 6101, "qty", 2), map("goodsId", 6103, "qty", 1)))));
        assertEquals(2, orders.size());
        for (Map<String, Object> order : orders) {
            List<Map<String, Object>> goods = (List<Map<String, Object>>) order.get("orderGoodsInfoList");
            // Platform "1" is the self-run order, which holds 办公椅 at 120; the other holds 打印机墨盒 at
            // 89.
            boolean self = "1".equals(order.get("platform"));
            assertEquals(self ? "办公椅" : "打印机墨盒", goods.get(0).get("goodsName"));
            assertEquals(num(self ? 120 : 89), num(goods.get(0).get("taxPrice")));
            // Each returned bill number must match exactly one saved row, whose id equals
            // malOrderId and whose entry goods is the expected one.
            List<Map<String, Object>> rows = MemoryStore.select("mal_order", new QFilter("billno", "=", order.get("malOrderBillNo")));
            assertEquals(1, rows.size());
            assertEquals(num(order.get("malOrderId")), num(rows.get(0).get("id")));
            assertEquals(num(self ? 6101 : 6103), num(rows.get(0).get("entryentity.goods.id")));
        }
        // Both problems are reported together, joined by the platform line separator: the unknown
        // goods and the missing receipt address.
        assertFail("Data_Invalid", "商品不存在：6999" + System.lineSeparator() + "请选择收货地址。",
                post("createOrder", map("items", Arrays.asList(map("goodsId", 6999, "qty", 1)))));
    }

    @Test
    void rePlaceOrderRebuildsDraft() {
        Map<String, Object> vo = data(post("rePlaceOrder", map("id", 6001)));
        assertEquals(num(100), num(vo.get("orgId")));
        assertEquals(2, ((List<?>) vo.get("items")).size());
        // The rebuilt draft keeps the org, both lines and a total of 275.
        assertEquals(num("275"), num(vo.get("totalAmount")));
        assertFail("Data_NotFound", "暂无相关数据", post("rePlaceOrder", map("id", 6999)));
    }

    @Test
    void goodsCommentPageAndRequiredParams() {
        Map<String, Object> page = data(post("getGoodsComment", map("goodsId", 6101, "pageNum", 1, "pageSize", 1, "commentType", "good")));
        // The total counts both good comments, while pageSize 1 returns only the first, 6202.
        assertEquals(num(2), num(page.get("total")));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) page.get("rows");
        assertEquals(1, rows.size());
        assertEquals(num(6202), num(rows.get(0).get("id")));
        // the host, as the gateway, refuses a missing required parameter before the method runs
        assertFail("Data_Invalid", "缺少必填参数：goodsId", post("getGoodsComment", map("pageNum", 1, "pageSize", 1)));
    }

    @Test
    void uploadAttachmentRecordsOrRefuses() {
        String url = "https://203.0.113.7/files/a.pdf";
        Map<String, Object> ok = data(post("uploadAttachment", map("orderId", 6001, "fileUrl", url, "fileName", "../合同-1.pdf")));
        // The leading ../ is dropped, leaving the bare name both in the reply and in the stored
        // attachment.
        assertEquals("合同-1.pdf", ok.get("fileName"));
        List<Map<String, Object>> att = MemoryStore.select("bos_attachment", new QFilter("pk", "=", 6001L));
        assertEquals(url, att.get(0).get("url"));
        assertEquals("合同-1.pdf", att.get(0).get("name"));
        // Each row holds an orderId, fileUrl, fileName and the expected message. The cases are a
        // missing name, a non-http scheme, a private IPv4 host, the IPv6 loopback, illegal
        // characters and an unknown order.
        String[][] bad = {
                {"6001", url, null, "参数不完整，orderId、fileUrl、fileName不能为空。"},
                {"6001", "ftp://203.0.113.7/a.pdf", "a.pdf", "fileUrl仅允许http或https协议。"},
                {"6001", "http://192.168.1.5/a.pdf", "a.pdf", "fileUrl不允许访问内网地址。"},
                {"6001", "http://[::1]/a.pdf", "a.pdf", "fileUrl不允许访问内网地址。"},
                {"6001", url, "a b?.pdf", "文件名包含非法字符，仅允许字母、数字、中文、点、下划线和连字符。"},
                {"6999", url, "a.pdf", "附件上传失败，原因：单据不存在：6999。"}};
        for (String[] b : bad) {
            // orderId is sent as a Long, while fileName may be null.
            assertFail("Data_Invalid", b[3], post("uploadAttachment", map("orderId", Long.valueOf(b[0]), "fileUrl", b[1], "fileName", b[2])));
        }
    }

    @Test
    void queryFiltersByErpLogStatusAndVisibleOrgs() {
        // The filter goes under the data key; only erplogstatus B is requested.
        Map<String, Object> result = data(post("query", map("data", map("erplogstatus", Arrays.asList("B")))));
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) result.get("rows")) {
            long id = num(row.get("id")).longValue();
            // Rows outside 6000 to 6999 come from other data and are skipped, so the list must
            // hold 6002 alone.
            if (id >= 6000 && id < 7000) {
                ids.add(id);
                assertEquals("京东", row.get("platform_name"));
            }
        }
        assertEquals(Arrays.asList(6002L), ids);
    }
}
