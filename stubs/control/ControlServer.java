package control;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the control server: answers the app's switch request from a settings file of
 * idg.ch.Switch=value lines, read anew on each request, and prints the statistics posted to it.
 */
public class ControlServer {
    /** Each request's path and form body. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    public ControlServer(int port, File settings) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/1.0/1.0.0/getcontrol_prd.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            Properties properties = new Properties();
            try (Reader reader = new FileReader(settings, StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
            String prefix = form.get("idg") + "." + form.get("ch") + ".";
            String answer = "{\"result\":\"1\"}";
            if ("PRD".equals(form.get("env")) && properties.containsKey(prefix + "Splash")) {
                String switches = "";
                for (String name : new String[]{"Splash", "Banner", "Interstitial", "RewardVideo", "PrivacyDialog"}) {
                    switches += ",\\\"" + name + "\\\":\\\"" + properties.getProperty(prefix + name) + "\\\"";
                }
                answer = "{\"result\":\"0\",\"SwitchControl\":\"{" + switches.substring(1) + "}\"}";
            }
            answer(exchange, answer);
        });
        server.createContext("/1.0/1.0.0/statis_prd.php", exchange -> {
            System.out.println("statistic: " + readForm(exchange));
            answer(exchange, "{\"result\":\"0\"}");
        });
        server.start();
    }

    private Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestURI().getPath() + "?" + body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            form.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("control server on port " + new ControlServer(Integer.parseInt(args[0]), new File(args[1])).server.getAddress().getPort());
    }
}
