// Stand-in for the host platform's URL service: the domain URL is the "domainUrl" setting.
package kd.bos.url;

import kd.bos.db.MemoryStore;

public class UrlService {

    public static String getDomainContextUrl() {
        return String.valueOf(MemoryStore.getSetting("domainUrl"));
    }

    public static String getImageFullUrl(String path) {
        return getDomainContextUrl() + "/attachment/download.do?path=" + path;
    }
}
