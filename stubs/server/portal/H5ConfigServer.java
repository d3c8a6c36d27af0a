// Stand-in for the game portal's h5config server, which can't be had: a local HTTP server that answers
// /h5/h5config from the request's own params. Started, it points Soul's "soul.host" setting at itself.
package portal;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class H5ConfigServer {
    public volatile Map<String, String> params;
    public String base;

    public static H5ConfigServer start() {
        H5ConfigServer portal = new H5ConfigServer();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/h5/h5config", portal::answer);
            server.start();
            portal.base = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("soul.host", portal.base);
        return portal;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        params = query;
        Map<String, Object> body = new LinkedHashMap<>();
        String gameId = query.getOrDefault("gameid", "");
        if (gameId.isEmpty()) {
            body.put("errNo", "1");
        } else {
            String game = base + "/game/" + gameId;
            Map<String, String> result = new LinkedHashMap<>();
            result.put("playUrl", game + "/index.html?equip=" + query.get("equip") + "&is_send=" + query.get("is_send"));
            result.put("channelVersion", query.get("package") + "." + query.get("xy_version"));
            result.put("payType", "h5");
            result.put("payUrl", game + "/pay");
            for (String vip : new String[]{"vipLeft", "vipRight", "vipXLeft", "vipXRight"}) {
                result.put(vip, game + "/" + vip + ".png");
            }
            body.put("errNo", "0");
            body.put("result", result);
        }
        byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
