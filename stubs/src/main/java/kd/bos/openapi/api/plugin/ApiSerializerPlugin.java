// Stand-in for the host platform's API serializer plug-in interface.
package kd.bos.openapi.api.plugin;

public interface ApiSerializerPlugin {

    SerializerResult serialize(Object response, String accept, String contentType);
}
