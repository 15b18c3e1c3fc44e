package kd.scm.mal.webapi;

import java.io.File;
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
        MemoryStore.load(new File("stubs/data/demo.json"));
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> call(String method, String pathAndQuery, Object body) {
        String answer = ExampleHost.handle(method, pathAndQuery, body == null ? "" : SerializationUtils.toJsonString(body));
        return SerializationUtils.fromJsonString(answer, Map.class);
    }
}
