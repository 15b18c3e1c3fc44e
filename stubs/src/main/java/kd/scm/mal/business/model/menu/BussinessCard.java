// Stand-in for the mall's menu model module: one business card of the shop center (a count with its link).
package kd.scm.mal.business.model.menu;

public class BussinessCard {
    private String key;
    private String name;
    private int count;
    private String url;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
