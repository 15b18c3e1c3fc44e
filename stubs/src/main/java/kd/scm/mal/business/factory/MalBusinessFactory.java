// Stand-in for the mall's business service factory: hands out the stand-in service of the type.
package kd.scm.mal.business.factory;

import kd.bos.exception.KDBizException;

public class MalBusinessFactory {

    public static <T> T serviceOf(Class<T> type) {
        return create(type, null);
    }

    public static <T> T serviceOf(Class<T> type, String platform) {
        return create(type, platform);
    }

    public static <T> T getServiceThrowable(Class<T> type, String key) {
        return create(type, key);
    }

    /** A constructor taking one String gets the platform or key; else the no-arg one is used. */
    public static <T> T create(Class<T> type, String key) {
        try {
            try {
                return type.getConstructor(String.class).newInstance(key);
            } catch (NoSuchMethodException e) {
                return type.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new KDBizException("no service " + type.getName() + " " + key + ": " + e);
        }
    }
}
