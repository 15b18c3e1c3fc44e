// Stand-in for the host platform's log factory: writes to stderr.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> cls) {
        return getLog(cls.getName());
    }

    public static Log getLog(String name) {
        return new Log() {
            public void info(String message) {
                System.err.println("INFO " + name + " " + message);
            }

            public void warn(String message) {
                System.err.println("WARN " + name + " " + message);
            }

            public void error(String message) {
                System.err.println("ERROR " + name + " " + message);
            }

            public void error(String message, Throwable t) {
                error(message + " " + t);
            }
        };
    }
}
