// Stand-in for the host platform's Jackson helper.
package kd.bos.openapi.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;

import kd.bos.dataentity.serialization.SerializationUtils;

public class JacksonUtil {

    public static String writeValueAsPrettyString(Object value) {
        try {
            return SerializationUtils.MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
