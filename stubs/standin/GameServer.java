// Stand-in for the app's back end (the game server, its ad and report hosts, the theme CDN and the
// WeChat API), which can't be had here: a small HTTP server on 127.0.0.1. It serves plain requests,
// requests sent to it as an HTTP proxy, and CONNECT tunnels, which it ends with TLS under its own
// certificate (keystore in the system property standin.keystore, password "standin").
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class GameServer {

    /** One request as the handler sees it: host, path, and the query and form fields merged. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** An answer: status, content type and body. */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Response handle(Request request);
    }

    private final ServerSocket serverSocket;
    private final Handler handler;
    private SSLContext sslContext;

    private GameServer(int port, Handler handler) throws IOException {
        this.handler = handler;
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket.setReuseAddress(true);
    }

    /** Starts a server on the port and answers every request through the handler. */
    public static GameServer start(int port, Handler handler) throws IOException {
        final GameServer server = new GameServer(port, handler);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        }, "standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket, null);
                    }
                }, "standin-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Serves requests on one connection until it closes; tunnelHost is set inside a CONNECT. */
    private void serve(Socket socket, String tunnelHost) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    break;
                }
                String[] parts = requestLine.split(" ");
                Request request = new Request();
                request.method = parts[0];
                String target = parts.length > 1 ? parts[1] : "/";
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                                line.substring(colon + 1).trim());
                    }
                }
                if ("CONNECT".equals(request.method)) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket tls = (SSLSocket) sslContext().getSocketFactory()
                            .createSocket(socket, null, socket.getPort(), true);
                    tls.setUseClientMode(false);
                    serve(tls, target.split(":")[0]);
                    return;
                }
                request.body = readBody(in, request.headers);
                URI uri = URI.create(target);
                request.host = uri.getHost() != null ? uri.getHost()
                        : tunnelHost != null ? tunnelHost : hostOf(request.headers.get("host"));
                request.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                parseFields(uri.getRawQuery(), request.params);
                String type = request.headers.get("content-type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parseFields(new String(request.body, StandardCharsets.UTF_8), request.params);
                }
                Response response;
                try {
                    response = handler.handle(request);
                } catch (RuntimeException e) {
                    response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
                String head = "HTTP/1.1 " + response.status + " " + (response.status == 200 ? "OK" : "Error") + "\r\n"
                        + "Content-Type: " + response.contentType + "\r\n"
                        + "Content-Length: " + response.body.length + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(request.method)) {
                    out.write(response.body);
                }
                out.flush();
                if ("close".equalsIgnoreCase(request.headers.get("connection"))) {
                    break;
                }
            }
        } catch (IOException ignored) {
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private synchronized SSLContext sslContext() throws IOException {
        if (sslContext == null) {
            try {
                char[] password = "standin".toCharArray();
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                    keyStore.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, password);
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(kmf.getKeyManagers(), null, null);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return sslContext;
    }

    private static String hostOf(String hostHeader) {
        return hostHeader == null ? "" : hostHeader.split(":")[0];
    }

    private static void parseFields(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                copy(in, body, size);
                readLine(in);
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Integer.parseInt(headers.get("content-length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, count));
            if (read < 0) {
                throw new IOException("body ended early");
            }
            out.write(buffer, 0, read);
            count -= read;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
