// Stand-in for the mall's common parameter utilities: a system parameter is the setting of its key.
package kd.scm.common.util;

import kd.bos.db.MemoryStore;

public class ParamUtil {

    public static String getSysCtrlParam(String appId, String key) {
        Object value = MemoryStore.getSetting(key);
        return value == null ? null : String.valueOf(value);
    }
}
