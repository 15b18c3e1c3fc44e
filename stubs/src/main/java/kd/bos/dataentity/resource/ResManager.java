// Stand-in for the host platform's resource manager: answers the given text.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String app, Object... args) {
        // In this stub the key, app and args are ignored and the text comes back as given, whereas
        // the platform resolves it by key for the current language.
        return text;
    }
}
