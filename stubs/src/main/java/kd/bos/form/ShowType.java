// Stand-in for the host platform's form show types.
package kd.bos.form;

public enum ShowType {
    /**
     * NewWindow is the only show type this stub defines, unlike the platform's ShowType, which
     * also has values such as Modal and MainNewTabPage.
     */
    NewWindow
}
