/*
 * Tests TimedHttpsURLConnection against a local HTTPS server. The class setup creates a
 * self-signed key with keytool and builds one SSL context that serves as both the server's key
 * source and the client's trust source. The server answers every request with 204. Three cases
 * follow: a normal connect, a listener that never answers, and a port with nothing listening. Only
 * the first may report a connection.
 */
package au.com.garravio.common.util;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class TimedHttpsURLConnectionTests {

    /**
     * Every socket stays on the loopback interface, so no test leaves the machine.
     */
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private SSLContext mContext;
    private HttpsServer mServer;

    /**
     * Serves HTTPS on the loopback address with a self-signed certificate that the JDK's keytool
     * makes for 127.0.0.1, and that the client side trusts.
     */
    @BeforeClass
    public void startServer() throws Exception {
        File directory = Files.createTempDirectory("https").toFile();
        // deleteOnExit removes files in reverse order of registration, so the keystore, registered
        // later, goes before its directory.
        directory.deleteOnExit();
        File keyStoreFile = new File(directory, "server.p12");
        keyStoreFile.deleteOnExit();
        char[] password = "changeit".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1",
            "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
            "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        // Any other exit code means no keystore was written.
        assertEquals(keytool.waitFor(), 0);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trusting the same keystore lets the client accept the self-signed certificate without
        // touching the JVM's default trust.
        trust.init(keyStore);
        mContext = SSLContext.getInstance("TLS");
        mContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        // Port 0 takes any free port; getAddress later reports which one.
        mServer = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(mContext));
        mServer.createContext("/", anExchange -> {
            // A length of -1 sends no body, so the 204 completes at once.
            anExchange.sendResponseHeaders(204, -1);
            anExchange.close();
        });
        mServer.start();
    }

    @AfterClass(alwaysRun = true)
    public void stopServer() {
        mServer.stop(0);
    }

    private HttpsURLConnection open(int aPort) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + aPort + "/").openConnection();
        // Only this connection uses the custom context; other HTTPS clients in the JVM are
        // unaffected.
        connection.setSSLSocketFactory(mContext.getSocketFactory());
        return connection;
    }

    @Test
    public void connectsWithinTheTimeout() throws Exception {
        HttpsURLConnection connection = open(mServer.getAddress().getPort());
        // True is expected because the handshake and connect finish well inside 10000 ms.
        assertTrue(new TimedHttpsURLConnection(connection, 10000).connect());
        assertEquals(connection.getResponseCode(), 204);
    }

    @Test
    public void givesUpOnAServerThatDoesNotAnswerInTime() throws Exception {
        // This socket is never accepted. The TCP connect can complete through the backlog, but no
        // TLS handshake reply ever comes, so only the 300 ms limit ends the attempt. The 5000 ms
        // bound shows it did.
        try (ServerSocket silent = new ServerSocket(0, 1, LOOPBACK)) {
            long start = System.currentTimeMillis();
            assertFalse(new TimedHttpsURLConnection(open(silent.getLocalPort()), 300).connect());
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
    }

    @Test
    public void reportsAFailedConnectionAsNotConnected() throws Exception {
        int port;
        // The port is closed before use, so the connect is refused. The connection must report
        // false, not throw.
        try (ServerSocket closed = new ServerSocket(0, 1, LOOPBACK)) {
            port = closed.getLocalPort();
        }
        assertFalse(new TimedHttpsURLConnection(open(port), 10000).connect());
    }
}
