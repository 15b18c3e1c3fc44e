// Stand-in for the mall's core parameter module: the mall's switches, read from the settings.
package kd.scm.malcore.util;

import kd.bos.db.MemoryStore;

public class MalSysParamUtil {

    /** Whether purchase requests are on (setting "enableOrderRequest"). */
    public static boolean enableOrderRequest() {
        return isOn("enableOrderRequest");
    }

    /** Whether the new check and invoice flow is on (setting "enableNewEcCheckInvoice"). */
    public static boolean enableNewEcCheckInvoice() {
        return isOn("enableNewEcCheckInvoice");
    }

    private static boolean isOn(String key) {
        return MemoryStore.truth(MemoryStore.getSetting(key));
    }
}
