/*
 * Gives the tests one way to reset data and one way to call the host. load empties MemoryStore and
 * reads the demo file, which also sets the request context. call serializes a body to JSON, passes
 * it to ExampleHost.handle and parses the JSON answer back into a map. map builds request bodies
 * and data unwraps successful answers.
 */
package kd.scm.mal.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.MemoryStore;
import kd.bos.host.ExampleHost;

/**
 * Shared test fixture: the demo data in the store, the context it names, and calls through the host.
 */
public final class TestFixture {

    private TestFixture() {
    }

    public static void load() throws Exception {
        MemoryStore.clear();
        // The path is relative to the working directory, so the tests must run from the folder
        // that contains stubs.
        MemoryStore.load(new File("stubs/data/demo.json"));
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> call(String method, String pathAndQuery, Object body) {
        // A null body is sent as "" rather than the JSON text null, which is what GET calls use.
        String answer = ExampleHost.handle(method, pathAndQuery, body == null ? "" : SerializationUtils.toJsonString(body));
        return SerializationUtils.fromJsonString(answer, Map.class);
    }

    /** A map of the given keys and values, in order. */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            // keyValues must alternate String keys and values: an odd count throws
            // ArrayIndexOutOfBoundsException, and a key that is not a String throws
            // ClassCastException.
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** The data of a successful answer (ApiResult "success" or CustomApiResult "status"). */
    @SuppressWarnings("unchecked")
    public static <T> T data(Map<String, Object> result) {
        // "success" decides the result when that key is present; otherwise "status" does. An
        // answer with neither yields null, which fails against true.
        assertEquals(true, result.containsKey("success") ? result.get("success") : result.get("status"), String.valueOf(result));
        return (T) result.get("data");
    }
}
