/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on the JDK that
 * answers every request of the app (POST forms, JSON answers) from users and records held in memory
 * and settings read from backend.properties. Start it alone with
 * {@code java stubs/server/backend/BackendServer.java [settings file]}.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    public final Properties settings = new Properties();
    private final HttpServer server;
    private final List<User> users = new ArrayList<>();

    static class User {
        int id, click, view, install;
        long balance;
        String name, mobile, password, refCode, referredBy, joined = LocalDate.now().toString();
        final List<Map<String, Object>> history = new ArrayList<>();
    }

    public BackendServer(Path settingsFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(settingsFile, StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(get("port"))), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/backend/backend.properties"));
        backend.start();
        System.out.println("Backend stand-in listening on http://localhost:" + backend.get("port") + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private String get(String name) {
        return settings.getProperty(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath().substring(1), form, exchange.getRequestHeaders().getFirst("key"));
        }
        byte[] body = json(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Map<String, Object> answer(String path, Map<String, String> form, String key) {
        if (path.equals("payload")) {
            // The list is asked for with a bare form and no headers.
            if (!form.containsKey(get("sign_field"))) {
                return fail("Missing field: " + get("sign_field"));
            }
            List<Object> items = new ArrayList<>();
            for (String item : get("payload").split("\\|")) {
                items.add(map("description", item));
            }
            return ok("Data", items);
        }
        if (!get("key").equals(key)) {
            return fail("Invalid key");
        }
        switch (path) {
            case "setup":
                return setup(form);
            case "register":
                return register(form);
            case "login":
                return login(form);
        }
        User user = null;
        for (User each : users) {
            if (String.valueOf(each.id).equals(form.get(get("user_field")))) {
                user = each;
            }
        }
        if (user == null) {
            return fail("Unknown user");
        }
        switch (path) {
            case "task_settings":
                Map<String, Object> data = new LinkedHashMap<>();
                for (String name : settings.stringPropertyNames()) {
                    if (name.startsWith("task.")) {
                        data.put(name.substring(5), get(name));
                    }
                }
                data.putAll(map("success_click", "" + user.click, "success_view", "" + user.view,
                        "success_install", "" + user.install, "reject_install", "0"));
                return ok("Data", data);
            case "task":
                // type 2 is the click task, type 0 the view task
                boolean click = "2".equals(form.get("type"));
                if (!click && !"0".equals(form.get("type"))) {
                    return fail("Unknown task type");
                }
                return credit(user, click ? "click" : "view");
            case "install":
                if (!"1".equals(form.get("status")) || form.getOrDefault("package_name", "").isEmpty()) {
                    return fail("No installed package");
                }
                return credit(user, "install");
            case "balance":
                return ok("Data", map("current_balance", "" + user.balance));
            case "recharge":
                return recharge(user, form);
            case "history":
                return ok("Data", user.history);
            case "team":
                List<Object> team = new ArrayList<>();
                for (User each : users) {
                    if (user.refCode.equalsIgnoreCase(each.referredBy)) {
                        team.add(map("name", each.name, "date", each.joined));
                    }
                }
                return ok("Data", team);
            default:
                return fail("Unknown request");
        }
    }

    private Map<String, Object> setup(Map<String, String> form) {
        if (form.getOrDefault("device_key", "").isEmpty()) {
            return fail("Missing field: device_key");
        }
        Map<String, Object> answer = ok();
        List<Object> ads = new ArrayList<>();
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("setup.")) {
                answer.put(name.substring(6), get(name));
            } else if (name.startsWith("ad.")) {
                String[] unit = get(name).split(",");
                ads.add(map("type", name.substring(3), "ads_id", unit[0], "ads_code", unit[1], "type_id", unit[2]));
            }
        }
        answer.put("Data", ads);
        return answer;
    }

    private Map<String, Object> register(Map<String, String> form) {
        for (String field : new String[]{"name", "mobile", "password"}) {
            if (form.getOrDefault(field, "").isEmpty()) {
                return fail("Missing field: " + field);
            }
        }
        if (find(form.get("mobile")) != null) {
            return fail("Mobile number already registered");
        }
        User user = new User();
        user.id = users.size() + 1;
        user.name = form.get("name");
        user.mobile = form.get("mobile");
        user.password = form.get("password");
        user.referredBy = form.getOrDefault("ref_code", "");
        user.refCode = "RT" + (1000 + user.id);
        users.add(user);
        return ok("Message", "Registration successful, please login");
    }

    private Map<String, Object> login(Map<String, String> form) {
        User user = find(form.get("mobile"));
        if (user == null) {
            return fail("Mobile number not registered");
        }
        if (!user.password.equals(form.get("password"))) {
            return fail("Wrong password");
        }
        return ok("Message", "Welcome " + user.name, "UserId", encrypt("" + user.id), "Name", user.name, "ref_code", user.refCode);
    }

    // Credits one task of the kind within its limit
    private Map<String, Object> credit(User user, String kind) {
        int done = kind.equals("click") ? user.click : kind.equals("view") ? user.view : user.install;
        if (done >= Integer.parseInt(get("task." + kind + "_limit"))) {
            Map<String, Object> answer = fail("You have reached today's " + kind + " task limit");
            answer.put("dialog_msg", answer.get("Msg"));
            return answer;
        }
        done++;
        if (kind.equals("click")) {
            user.click = done;
        } else if (kind.equals("view")) {
            user.view = done;
        } else {
            user.install = done;
        }
        long reward = Long.parseLong(get("reward." + kind));
        user.balance += reward;
        return ok("Msg", "Task completed", "dialog_msg", "You earned \u20b9" + reward + " (" + done + " " + kind + " tasks done)", "total_cnt", "" + done);
    }

    private Map<String, Object> recharge(User user, Map<String, String> form) {
        long amount;
        try {
            amount = Long.parseLong(form.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return fail("Enter a valid amount");
        }
        if (amount > user.balance) {
            return fail("Insufficient balance: \u20b9" + user.balance);
        }
        user.balance -= amount;
        user.history.add(0, map("name", user.name, "method", "Recharge", "contact", form.getOrDefault("contact", ""),
                "amount", "" + amount, "date", LocalDate.now().toString(), "status", "Pending"));
        return ok("Msg", "Withdrawal of \u20b9" + amount + " requested");
    }

    private User find(String mobile) {
        for (User user : users) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    // AES/CBC/PKCS5Padding with the shared key as key and IV, in Base64: what the app's AesCipher decrypts
    private String encrypt(String text) {
        try {
            byte[] key = get("key").getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> answer = map("Success", true);
        answer.putAll(map(pairs));
        return answer;
    }

    private static Map<String, Object> fail(String message) {
        return map("Success", false, "Message", message, "Msg", message);
    }

    static String json(Object value) {
        if (value instanceof Map || value instanceof List) {
            boolean isMap = value instanceof Map;
            StringJoiner joiner = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
            for (Object item : isMap ? ((Map<?, ?>) value).entrySet() : (List<?>) value) {
                joiner.add(item instanceof Map.Entry
                        ? json(((Map.Entry<?, ?>) item).getKey()) + ":" + json(((Map.Entry<?, ?>) item).getValue())
                        : json(item));
            }
            return joiner.toString();
        }
        if (value instanceof String) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return out.append('"').toString();
        }
        return String.valueOf(value);
    }
}
