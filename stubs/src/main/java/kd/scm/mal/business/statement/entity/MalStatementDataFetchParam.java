// Stand-in for the mall's statement module: what to fetch statement data for.
package kd.scm.mal.business.statement.entity;

import java.util.List;
import java.util.Set;

public class MalStatementDataFetchParam {

    private String platform;
    private String fetchType;
    private List<String> malOrderBillNos;
    private Set<Long> malOrderIds;
    private boolean saveOrUpdate;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getFetchType() {
        return fetchType;
    }

    public void setFetchType(String fetchType) {
        this.fetchType = fetchType;
    }

    public List<String> getMalOrderBillNos() {
        return malOrderBillNos;
    }

    public void setMalOrderBillNos(List<String> malOrderBillNos) {
        this.malOrderBillNos = malOrderBillNos;
    }

    public Set<Long> getMalOrderIds() {
        return malOrderIds;
    }

    public void setMalOrderIds(Set<Long> malOrderIds) {
        this.malOrderIds = malOrderIds;
    }

    public boolean isSaveOrUpdate() {
        return saveOrUpdate;
    }

    public void setSaveOrUpdate(boolean saveOrUpdate) {
        this.saveOrUpdate = saveOrUpdate;
    }
}
