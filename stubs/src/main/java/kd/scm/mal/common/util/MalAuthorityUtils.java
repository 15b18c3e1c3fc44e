// Stand-in for the mall's common module: MalAuthorityUtils, the orgs a user may see (table perm_userorg).
package kd.scm.mal.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.db.MemoryStore;
import kd.bos.orm.query.QFilter;

public class MalAuthorityUtils {

    /** Limits orgField to the orgs granted to the user; null (no limit) when the user has no grant rows. */
    public static QFilter getMalOrderPermAndBdCtrlFilter(String userId, String orgField, String entity) {
        List<Object> orgIds = new ArrayList<>();
        for (Map<String, Object> row : MemoryStore.select("perm_userorg", new QFilter("user.id", "=", userId))) {
            orgIds.add(MemoryStore.read(row, "org"));
        }
        return orgIds.isEmpty() ? null : new QFilter(orgField, "in", orgIds);
    }
}
