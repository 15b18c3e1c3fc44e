// Stand-in for the host platform's operation result.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {

    private final List<OperateErrorInfo> errors = new ArrayList<>();

    /**
     * Success here follows only from the error list being empty, while the platform's
     * OperationResult can also be set directly with setSuccess.
     */
    public boolean isSuccess() {
        return errors.isEmpty();
    }

    public void addErrorInfo(String message) {
        errors.add(new OperateErrorInfo(message));
    }

    public List<OperateErrorInfo> getAllErrorOrValidateInfo() {
        return errors;
    }
}
