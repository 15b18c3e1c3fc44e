// Stand-in for the host platform's open API result.
package kd.bos.openapi.common.result;

public class OpenApiResult {

    private final boolean status = true;
    private final String errorCode = "0";
    private final Object data;

    public OpenApiResult(Object data) {
        this.data = data;
    }

    public boolean getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Object getData() {
        return data;
    }
}
