// Stand-in for the host platform's serializer result.
package kd.bos.openapi.api.plugin;

public class SerializerResult {

    private final String body;

    public SerializerResult(String contentType, String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
