/*
 * Stand-in for the two servers that the library posts to and that can't be reached here: the
 * DingTalk group robot server (POST /robot/send, HTTPS on port 443) and the Tuling OpenAPI v2
 * server (POST /openapi/api/v2, HTTP on port 80). Both ports need root. Run with
 * -Djdk.net.hosts.file=stubs/hosts on the client's JVM so that their host names reach this machine.
 * By hand: java -cp "target/dependency/*" stubs/RobotStub.java TOKEN[:SECRET] ...
 */
package stubs;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RobotStub {
    private static final char[] PASSWORD = "robotstub".toCharArray();
    private static final long HOUR = 3600_000L;

    /** A DingTalk message that was accepted, with the token of the robot it was sent to. */
    public record Message(String token, JSONObject body) {
    }

    /** Robot tokens to their secrets; an empty secret for an unsigned robot. */
    private final Map<String, String> robots;
    public final List<Message> received = new CopyOnWriteArrayList<>();
    private final HttpsServer ding;
    private final HttpServer tuling;

    public RobotStub(Map<String, String> robots) throws Exception {
        this.robots = robots;
        // The real DingTalk server presents a CA-issued certificate. This stub serves a
        // self-signed one made at each start, so a client that checks certificates has to be told
        // to trust it.
        ding = HttpsServer.create(new InetSocketAddress(443), 0);
        ding.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        ding.createContext("/robot/send", exchange -> answer(exchange, ding(exchange)));
        ding.start();
        tuling = HttpServer.create(new InetSocketAddress(80), 0);
        tuling.createContext("/openapi/api/v2", exchange -> answer(exchange, tuling(body(exchange))));
        tuling.start();
    }

    public void stop() {
        ding.stop(0);
        tuling.stop(0);
    }

    private JSONObject ding(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String token = query.get("access_token");
        String body = body(exchange);
        if (token == null || !robots.containsKey(token)) {
            return ding(300001, "token is not exist");
        }
        String secret = robots.get(token);
        if (!secret.isEmpty()) {
            String timestamp = query.get("timestamp");
            if (timestamp == null || !timestamp.matches("\\d{1,18}")
                    || Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > HOUR
                    || !sign(timestamp, secret).equals(query.get("sign"))) {
                return ding(310000, "sign not match");
            }
        }
        JSONObject message;
        try {
            message = JSONUtil.parseObj(body);
            String msgtype = message.getStr("msgtype");
            if (msgtype == null || !(message.get(msgtype) instanceof JSONObject)) {
                return ding(40035, "missing msgtype or its content");
            }
        } catch (RuntimeException e) {
            return ding(40035, "body is not json");
        }
        received.add(new Message(token, message));
        System.out.println("DingTalk robot " + token + " accepted: " + body);
        return ding(0, "ok");
    }

    private static JSONObject ding(int errcode, String errmsg) {
        return new JSONObject().set("errcode", errcode).set("errmsg", errmsg);
    }

    private static String sign(String timestamp, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signData = mac.doFinal((timestamp + "\n" + secret).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signData);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** This stand-in has no chat brain: it answers from the text that it was sent. */
    private static JSONObject tuling(String body) {
        JSONObject request;
        try {
            request = JSONUtil.parseObj(body);
        } catch (RuntimeException e) {
            return tuling(4000);
        }
        String apiKey = request.getByPath("userInfo.apiKey", String.class);
        String text = request.getByPath("perception.inputText.text", String.class);
        if (apiKey == null || apiKey.isBlank()) {
            return tuling(4007);
        }
        if (text == null || text.isBlank()) {
            return tuling(4600);
        }
        if (text.length() > 150) {
            return tuling(4602);
        }
        // Success is always intent code 10004 with exactly one text result that repeats the input
        // after a fixed prefix. The real service instead answers the question.
        JSONObject result = new JSONObject().set("groupType", 1).set("resultType", "text")
                .set("values", new JSONObject().set("text", "你说的是：" + text));
        return tuling(10004).set("results", JSONUtil.createArray().set(result));
    }

    private static JSONObject tuling(int code) {
        return new JSONObject().set("intent", new JSONObject().set("code", code));
    }

    private static String body(HttpExchange exchange) throws java.io.IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void answer(HttpExchange exchange, JSONObject reply) throws java.io.IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A new key pair at each start, made with the JDK's keytool into a temporary keystore. */
    private static SSLContext sslContext() throws Exception {
        Path dir = Files.createTempDirectory("robot-stub");
        Path file = dir.resolve("stub.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=oapi.dingtalk.com", "-storetype", "PKCS12", "-keystore", file.toString(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        Files.delete(file);
        Files.delete(dir);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> robots = new HashMap<>();
        for (String arg : args) {
            String[] tokenSecret = arg.split(":", 2);
            robots.put(tokenSecret[0], tokenSecret.length < 2 ? "" : tokenSecret[1]);
        }
        new RobotStub(robots);
        System.out.println("Robot stand-in listening on 443 (DingTalk) and 80 (Tuling) for robots " + robots.keySet());
    }
}
