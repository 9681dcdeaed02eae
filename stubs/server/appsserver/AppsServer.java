// Stand-in for the maker's apps server behind ServerConfig.baseUrl, which can't be had. On
// loopback it answers getAppdata.php from catalogue.tsv in its folder (type, package, app_name,
// app_url, app_logo a line): the apps of the posted "type" but the posted "apppackage". It serves
// the logos under uploads/. Start it with start(port, folder), or its main with a port.
package appsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class AppsServer {

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getAppdata.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange.getRequestBody());
                StringBuilder json = new StringBuilder();
                for (String line : Files.readAllLines(new File(folder, "catalogue.tsv").toPath(), StandardCharsets.UTF_8)) {
                    String[] app = line.split("\t");
                    if (app.length == 5 && app[0].equals(form.get("type")) && !app[1].equals(form.get("apppackage"))) {
                        json.append(json.length() == 0 ? "" : ",").append("{\"app_name\":").append(quote(app[2]))
                                .append(",\"app_url\":").append(quote(app[3]))
                                .append(",\"app_logo\":").append(quote(app[4])).append('}');
                    }
                }
                send(exchange, 200, "application/json", ("{\"result\":[" + json + "]}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/uploads/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File logo = new File(new File(folder, "uploads"), new File(exchange.getRequestURI().getPath()).getName());
                if (logo.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(logo.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "no such logo".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        return server;
    }

    /** Reads a form body such as "type=a&apppackage=b&". */
    private static Map<String, String> readForm(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String field : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("Apps server: set ServerConfig.baseUrl to http://localhost:" + server.getAddress().getPort());
    }
}
