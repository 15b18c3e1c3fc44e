// Stand-in for the mall's version switch service: the new search form's key is a setting.
package kd.scm.mal.domain.service;

import kd.bos.db.MemoryStore;

public class MalVersionSwitchService {

    public String getMalNewSearchKey() {
        Object key = MemoryStore.getSetting("malNewSearchKey");
        return key == null ? null : String.valueOf(key);
    }
}
