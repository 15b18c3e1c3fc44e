// Stand-in for the host platform's open API error codes; the status code is the constant's name.
package kd.bos.openapi.common.constant;

public enum ApiErrorCode {
    Data_NotFound, Data_Invalid;

    public String getStatusCode() {
        return name();
    }
}
