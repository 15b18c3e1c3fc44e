/*
 * Starts the example host on a free local port with the demo data file. It then posts an empty
 * JSON body to getNotices and checks that the raw reply reports success and contains pkId=4401.
 */
package kd.scm.mal.webapi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import org.junit.jupiter.api.Test;

import kd.bos.db.MemoryStore;
import kd.bos.host.ExampleHost;

/** The README's start command and example request: the host serves the module on localhost. */
class HostStartTest {

    @Test
    void hostServesTheWebApiOverHttp() throws Exception {
        int port;
        // Binding to port 0 lets the operating system pick a free port. The socket closes before
        // the host is started on that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Clears the shared MemoryStore before the host loads stubs/data/demo.json.
        MemoryStore.clear();
        ExampleHost.main(new String[]{"stubs/data/demo.json", String.valueOf(port)});
        // The test connects right after main, so it relies on main returning with the server
        // already accepting requests.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/webapi/MainPageApiNew/getNotices").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{}".getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole response body a single token, so next() returns all
            // of it.
            String answer = in.useDelimiter("\\A").next();
            // The answer itself is the failure message, so a failed run shows what the host sent.
            assertTrue(answer.startsWith("{\"success\":true") && answer.contains("pkId=4401"), answer);
        }
    }
}
