/*
 * Small working replacement of the ad SDK's feedback service (https://api-feedback.service.example/
 * feedbacks), which can't be reached here. Run as its own process:
 *
 *   java stubs/FeedbackServer.java KEYSTORE.p12 PASSWORD FOLDER
 *
 * It serves HTTPS on port 443 with the keystore's certificate and takes multipart/form-data POSTs
 * on /feedbacks. Each request is kept in FOLDER/N/: its fields in fields.properties and each file
 * under its own name. It answers {"code":"20001"}, or {"code":"40001"} when the request holds no
 * file. Point the host at this machine with the JVM's hosts file (stubs/hosts).
 */

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedbackServer {
    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        Path folder = Paths.get(args[2]);
        AtomicInteger count = new AtomicInteger();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/feedbacks", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            Path request = Files.createDirectories(folder.resolve(String.valueOf(count.incrementAndGet())));
            int files = type != null && type.contains("boundary=")
                    ? keep(body, type.substring(type.indexOf("boundary=") + 9), request)
                    : 0;
            byte[] answer = ("{\"code\":\"" + (files > 0 ? "20001" : "40001") + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("feedback stand-in on port 443, keeping requests in " + folder.toAbsolutePath());
    }

    /** Splits the multipart body, keeps its fields and files in the folder, and counts the files. */
    private static int keep(byte[] body, String boundary, Path folder) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Properties fields = new Properties();
        int files = 0;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                fields.setProperty(name, new String(content, StandardCharsets.UTF_8));
            } else if (content.length > 0) {
                Files.write(folder.resolve(Paths.get(fileName).getFileName()), content);
                files++;
            }
            start = next;
        }
        try (Writer out = Files.newBufferedWriter(folder.resolve("fields.properties"))) {
            fields.store(out, null);
        }
        return files;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) at = headers.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
