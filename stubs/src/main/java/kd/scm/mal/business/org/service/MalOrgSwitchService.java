// Stand-in for the mall's org switch module: the orgs a user may buy for (table mal_userorg) and the switch between them.
package kd.scm.mal.business.org.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.db.MemoryStore;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class MalOrgSwitchService {

    private static final String USER_ORG = "mal_userorg";

    /** Page "current" (from 1) of the user's orgs (bos_org) that match the filter, with the total. */
    public Map<String, Object> getOrgs(long userId, int current, int pageSize, QFilter filter) {
        if (current < 1 || pageSize < 1) {
            throw new KDBizException("分页参数不正确。");
        }
        List<Object> orgIds = new ArrayList<>();
        List<Object> defaultIds = new ArrayList<>();
        for (Map<String, Object> link : MemoryStore.select(USER_ORG, new QFilter("user", "=", userId))) {
            orgIds.add(MemoryStore.read(link, "org"));
            if (Boolean.TRUE.equals(link.get("isdefault"))) {
                defaultIds.add(MemoryStore.read(link, "org"));
            }
        }
        List<Map<String, Object>> orgs = MemoryStore.select("bos_org", filter, new QFilter("id", "in", orgIds));
        List<Map<String, Object>> records = new ArrayList<>();
        for (int i = (current - 1) * pageSize; i < Math.min(orgs.size(), current * pageSize); i++) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("orgId", orgs.get(i).get("id"));
            record.put("orgName", orgs.get(i).get("name"));
            record.put("orgNumber", orgs.get(i).get("number"));
            record.put("isDefault", defaultIds.contains(orgs.get(i).get("id")));
            records.add(record);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", orgs.size());
        page.put("records", records);
        return page;
    }

    /** Makes the org the context's org (and the user's stored default when asked); other orgs are refused. */
    public void switchOrg(long orgId, Boolean setDefault) {
        long userId = RequestContext.get().getCurrUserId();
        if (MemoryStore.select(USER_ORG, new QFilter("user", "=", userId).and("org", "=", orgId)).isEmpty()
                || MemoryStore.select("bos_org", new QFilter("id", "=", orgId).and("enable", "=", "1")).isEmpty()) {
            throw new KDBizException("当前用户无权切换到该组织。");
        }
        RequestContext.get().setOrgId(orgId);
        if (Boolean.TRUE.equals(setDefault)) {
            for (Map<String, Object> link : MemoryStore.select(USER_ORG, new QFilter("user", "=", userId))) {
                link.put("isdefault", MemoryStore.compare(MemoryStore.read(link, "org"), orgId) == 0);
            }
        }
    }
}
