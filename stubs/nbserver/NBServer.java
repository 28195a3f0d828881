/*
 * Stand-in for the NB server (ConstNB.API_HOST and EVENT_HOST), the game platform's server, which
 * is not rebuilt here. JDK only; keeps accounts, tokens, auth codes and phone bindings in memory and
 * answers the paths NB calls with {"code":200,"msg":"ok","data":{...}}, or an error code and msg.
 * Start: java -cp target/classes nbserver.NBServer PORT
 */
package nbserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class NBServer implements HttpHandler {
    /** openid → uid */
    private final Map<String, String> mUids = new HashMap<String, String>();
    /** uid → token of its last login */
    private final Map<String, String> mTokens = new HashMap<String, String>();
    /** uid → {mobile, auth code} last sent */
    private final Map<String, String[]> mAuthCodes = new HashMap<String, String[]>();
    /** uid → bound mobile */
    private final Map<String, String> mMobiles = new HashMap<String, String>();
    private final Random mRandom = new Random();
    private int mNextOrder = 1;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new NBServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("NB server stand-in on 127.0.0.1:" + args[0]);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String uid = get(p, "uid");
        boolean logined = !get(p, "token").equals("") && get(p, "token").equals(mTokens.get(uid));
        String reply;
        switch (exchange.getRequestURI().getPath()) {
            case "/game/check":
                reply = get(p, "game_id").equals("") ? error(400, "game_id is empty") : ok("pfid", get(p, "pf_key"));
                break;
            case "/user/login":
                if (get(p, "openid").equals("") || get(p, "token").equals("")) {
                    reply = error(401, "openid and token are needed");
                    break;
                }
                // Accounts live only as long as this process. Uids are handed out from 10000 in
                // order of first login, so the third new openid gets 10002.
                if (!mUids.containsKey(get(p, "openid"))) mUids.put(get(p, "openid"), String.valueOf(10000 + mUids.size()));
                uid = mUids.get(get(p, "openid"));
                mTokens.put(uid, UUID.randomUUID().toString());
                reply = ok("uid", uid, "token", mTokens.get(uid));
                break;
            case "/pay/order":
                int amount;
                try {
                    amount = Integer.parseInt(get(p, "amount"));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (!logined) reply = error(401, "not logged in");
                else if (get(p, "cp_order_id").equals("") || get(p, "goods_id").equals("")) reply = error(400, "cp_order_id and goods_id are needed");
                else if (amount <= 0) reply = error(400, "amount must be positive");
                else reply = ok("order_id", "NB" + System.currentTimeMillis() + (mNextOrder++), "goods_id", get(p, "goods_id"), "amount", String.valueOf(amount));
                break;
            case "/bonusmission/get-auth-code":
                if (!logined) reply = error(401, "not logged in");
                else if (!get(p, "mobile").matches("\\d{11}")) reply = error(400, "mobile must have 11 digits");
                else {
                    String code = String.format("%06d", mRandom.nextInt(1000000));
                    mAuthCodes.put(uid, new String[]{get(p, "mobile"), code});
                    // The code is only printed to standard output, padded to six digits (4321
                    // gives 004321), and no text message goes to the phone, so the tester reads it
                    // from the console.
                    System.out.println("NB server: auth code for " + get(p, "mobile") + ": " + code);
                    reply = ok();
                }
                break;
            case "/bonusmission/bind-mobile":
                String[] sent = mAuthCodes.get(uid);
                if (sent == null || !sent[1].equals(get(p, "authcode"))) reply = error(400, "wrong auth code");
                else {
                    mMobiles.put(uid, sent[0]);
                    mAuthCodes.remove(uid);
                    reply = ok("uid", uid, "mobile", sent[0]);
                }
                break;
            case "/bonusmission/check":
                reply = ok("bind", get(p, "mobile").equals(mMobiles.get(uid)) ? "1" : "0");
                break;
            case "/bonusmission/index":
                send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>绑定手机</title></head><body><h1>绑定手机</h1><p>" + (logined ? "" : "未登录")
                        + "</p></body></html>");
                return;
            default:
                send(exchange, 404, "application/json; charset=utf-8", error(404, "no such path"));
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8", reply);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.equals("")) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String get(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    /** {"code":200,"msg":"ok","data":{key: value, ...}} */
    private static String ok(String... keysAndValues) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.append(i > 0 ? "," : "").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return "{\"code\":200,\"msg\":\"ok\",\"data\":{" + data + "}}";
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":{}}";
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
