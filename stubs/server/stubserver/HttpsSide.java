/*
 * Part of the stand-in for the app's back end (see BackEnd): its https side, for the https address
 * the app asks (https://www.baidu.com/, the page whose Date header AuthCodeActivity reads as
 * today's date). With the JVM's standard https.proxyHost/https.proxyPort pointing at proxyPort(),
 * the client's CONNECT is tunnelled to a TLS server that answers with the back end's own handler,
 * under a certificate made for the run (by the JDK's keytool, for www.baidu.com); trust() is the
 * SSL context that trusts it.
 */
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** The https side: a CONNECT proxy port and the TLS server its tunnels end in. */
public final class HttpsSide {
    private static final String HOST = "www.baidu.com";
    private static final char[] PASSWORD = "stand-in".toCharArray();

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final SSLContext trust;

    HttpsSide(HttpHandler handler) throws IOException {
        try {
            KeyStore keys = makeKey();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            SSLContext serverContext = SSLContext.getInstance("TLS");
            serverContext.init(kmf.getKeyManagers(), null, null);
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry(HOST, keys.getCertificate(HOST));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            trust = SSLContext.getInstance("TLS");
            trust.init(null, tmf.getTrustManagers(), null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/", handler);
        server.start();
        proxy = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        daemon(this::accept);
    }

    /** The port for https.proxyPort (with https.proxyHost 127.0.0.1). */
    public int proxyPort() {
        return proxy.getLocalPort();
    }

    /** An SSL context that trusts the certificate of the run, e.g. for HttpsURLConnection's default factory. */
    public SSLContext trust() {
        return trust;
    }

    void stop() {
        server.stop(0);
        try {
            proxy.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    /** A key pair and self-signed certificate for HOST, made by keytool into a PKCS12 store. */
    private static KeyStore makeKey() throws IOException, GeneralSecurityException {
        Path dir = Files.createTempDirectory("stand-in-tls");
        Path store = dir.resolve("key.p12");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", HOST, "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", new String(PASSWORD),
                "-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool: " + output);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        Files.delete(store);
        Files.delete(dir);
        return keys;
    }

    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the CONNECT request, answers 200 and joins the client to the TLS server. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket tls = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            OutputStream out = c.getOutputStream();
            if (!head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Thread back = daemon(() -> pump(tls, c));
            pump(c, tls);
            back.join();
        } catch (IOException | InterruptedException e) {
            // The tunnel ends with either side.
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // The other side closed.
        }
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in-https");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
