package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's servers (storage.example, pages.example, app.service.example, app.numbers.example),
 * which can't be had here: an HTTPS file server, JDK only.
 * Run: java stubs/server/src/stubserver/StubServer.java stubs/server/files 443 stubs/server/testnet/server.p12
 * GET/HEAD /a/b serves FOLDER/a/b for any Host (query strings ignored), with single Range support; 404 otherwise.
 * The run points the host names at this machine: -Djdk.net.hosts.file=stubs/server/testnet/hosts and a trust
 * store holding this server's certificate (stubs/server/testnet/truststore.p12, password changeit).
 * Listens on 127.0.0.1 only. Prints "StubServer ready on PORT" when listening; stops on SIGTERM or after
 * the optional -Dstub.maxSeconds (default 3600) so that it never outlives a forgotten test run for long.
 */
public class StubServer {
    public static void main(String[] args) throws Exception {
        HttpsServer server = start(Path.of(args[0]), Integer.parseInt(args[1]),
                args.length > 2 ? args[2] : "stubs/server/testnet/server.p12", args.length > 3 ? args[3] : "changeit");
        System.out.println("StubServer ready on " + args[1] + " serving " + args[0]);
        long max = Long.getLong("stub.maxSeconds", 3600);
        Thread.sleep(max * 1000);
        server.stop(0);
        System.exit(0);
    }

    /** Starts serving folder {@code dir} on 127.0.0.1:{@code port}; the caller stops the server. */
    public static HttpsServer start(Path dir, int port, String ks, String password) throws Exception {
        Path root = dir.toAbsolutePath().normalize();
        char[] pw = password.toCharArray();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { keyStore.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", ex -> serve(root, ex));
        server.start();
        return server;
    }

    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    static void serve(Path root, HttpExchange ex) throws IOException {
        try (ex) {
            Path f = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
            boolean head = "HEAD".equals(ex.getRequestMethod());
            if (!f.startsWith(root) || !Files.isRegularFile(f)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(f);
            int from = 0, to = body.length - 1, code = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range);
            if (m != null && m.matches()) {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
                code = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            int len = Math.max(0, to - from + 1);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if (head) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
                ex.sendResponseHeaders(code, -1);
                return;
            }
            ex.sendResponseHeaders(code, len == 0 ? -1 : len);
            try (OutputStream out = ex.getResponseBody()) { out.write(body, from, len); }
        }
    }
}
