// Stand-in for the mall's receipt module: the user's current delivery division.
package kd.scm.mal.business.receipt.service;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.db.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.scm.malcore.domain.MalAdminDivisionInfo;

public class MalReceiptService {

    /**
     * The division of the current user's default address (mal_address), its full name the names
     * from the top division down joined with "_"; without a default address, one with an empty name.
     */
    public MalAdminDivisionInfo getUserCurrentAdminDivision() {
        MalAdminDivisionInfo info = new MalAdminDivisionInfo();
        info.setFullName("");
        List<Map<String, Object>> addresses = MemoryStore.select("mal_address",
                new QFilter("user", "=", RequestContext.get().getCurrUserId()).and("isdefault", "=", true));
        Object divisionId = addresses.isEmpty() ? null : MemoryStore.read(addresses.get(0), "admindivision");
        while (divisionId != null) {
            List<Map<String, Object>> divisions = MemoryStore.select("bd_admindivision", new QFilter("id", "=", divisionId));
            if (divisions.isEmpty()) {
                break;
            }
            Map<String, Object> division = divisions.get(0);
            String name = String.valueOf(division.get("name"));
            if (info.getId() == null) {
                info.setId(((Number) division.get("id")).longValue());
                info.setName(name);
                info.setFullName(name);
            } else {
                info.setFullName(name + "_" + info.getFullName());
            }
            divisionId = MemoryStore.read(division, "parent");
        }
        return info;
    }
}
