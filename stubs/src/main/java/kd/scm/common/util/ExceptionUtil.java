// Stand-in for the mall's common exception utilities.
package kd.scm.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import kd.bos.entity.operate.result.OperateErrorInfo;

public class ExceptionUtil {

    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String getErrorInfoDetails(List<OperateErrorInfo> infos) {
        StringBuilder sb = new StringBuilder();
        for (OperateErrorInfo info : infos) {
            sb.append(sb.length() == 0 ? "" : "\n").append(info.getMessage());
        }
        return sb.toString();
    }
}
