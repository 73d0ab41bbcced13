/*
 * The backend stand-in: one local process in place of the servers the app talks to, for tests and for trying the app.
 * It stands in for the app's HTTP backend (every *_url of src/main/res/values/api.xml, on the port those URLs name),
 * the socket.io chat server (chat_server_address), the Pushe push service (key_pushe_url: it keeps the pushes it gets),
 * the IDPay payment gateway (idpay_request_url: every payment stays unpaid and its page leads to the app's
 * sfit://payment/failed link) and the download of the update APK (update_apk_url, the file student.apk beside it).
 * Its data lives in memory, seeded from data.json beside it; the field names are the key_* values of api.xml.
 * Start it with StandIn.main from the project root, or once per JVM from tests with StandIn.start().
 */
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public final class StandIn {

    private static StandIn instance;

    private static final List<String> DAYS = Arrays.asList("first", "second", "third", "forth", "fifth", "sixth");
    private static final List<String> MEALS = Arrays.asList("breakfast", "snack", "lunch", "before_exercise",
            "after_exercise", "dinner", "before_sleep");

    private final File root;
    private final Map<String, String> res = new HashMap<>();
    private final Map<String, List<Map<String, String>>> tables = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private SocketIOServer chat;

    private interface Handler {
        Object handle(Map<String, String> p) throws Exception;
    }

    /** Starts the stand-in once per JVM (the same instance on every later call) and returns it. */
    public static synchronized StandIn start() {
        if (instance == null) {
            StandIn standIn = new StandIn(new File(System.getProperty("user.dir")));
            standIn.listen();
            instance = standIn;
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        StandIn standIn = start();
        System.out.println("stand-in: HTTP on " + standIn.address("login_url") + ", chat on "
                + standIn.res.get("chat_server_address"));
        Thread.currentThread().join();
    }

    private StandIn(File root) {
        this.root = root;
        try {
            NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(root, "src/main/res/values/api.xml")).getElementsByTagName("string");
            for (int i = 0; i < strings.getLength(); i++) {
                Element e = (Element) strings.item(i);
                res.put(e.getAttribute("name"), e.getTextContent());
            }
            JSONObject data = new JSONObject(read(new File(root, "stubs/server/data.json")));
            for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray rows = data.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    Map<String, String> row = new LinkedHashMap<>();
                    JSONObject o = rows.getJSONObject(i);
                    for (Iterator<String> fields = o.keys(); fields.hasNext(); ) {
                        String field = fields.next();
                        Object value = translate(o.get(field));
                        row.put(key(field), value instanceof String ? (String) value : String.valueOf(value));
                    }
                    table(name).add(row);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in: cannot read api.xml or data.json under " + root, e);
        }
        routes();
    }

    // ---- the handle that tests use ----

    /** The live rows of a table (users, coaches, products, orders, product_orders, payments, pushes, chat, settings, ...). */
    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>());
    }

    /** The first row of the table whose field (a key_* suffix such as "user_mobile", or a literal name) equals value. */
    public Map<String, String> row(String table, String field, String value) {
        for (Map<String, String> row : table(table)) {
            if (Objects.equals(row.get(key(field)), value)) return row;
        }
        return null;
    }

    /** The field name the app and the server share: the value of key_&lt;name&gt; in api.xml, else the name itself. */
    public String key(String name) {
        return res.getOrDefault("key_" + name, name);
    }

    // ---- servers ----

    private void listen() {
        URI http = URI.create(res.get("login_url"));
        URI chat = URI.create(res.get("chat_server_address"));
        try {
            this.http = HttpServer.create(new InetSocketAddress(http.getHost(), http.getPort()), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in: cannot listen on " + http.getHost() + ":" + http.getPort()
                    + " (is another stand-in running?)", e);
        }
        this.http.createContext("/", this::serve);
        this.http.start();

        Configuration config = new Configuration();
        config.setHostname(chat.getHost());
        config.setPort(chat.getPort());
        config.getSocketConfig().setReuseAddress(true);
        // Long polling only: events sent while a client upgrades to websocket were sometimes lost.
        config.setTransports(Transport.POLLING);
        this.chat = new SocketIOServer(config);
        // A client names itself by the id it chats under; messages go to every socket of that name.
        this.chat.addEventListener("nickname", String.class, (client, name, ack) -> client.set("nickname", name));
        this.chat.addEventListener("message", Map.class, (client, data, ack) -> {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("from", String.valueOf(data.get("from")));
            row.put("to", String.valueOf(data.get("to")));
            row.put("message", String.valueOf(data.get("message")));
            table("chat").add(row);
            sendTo(String.valueOf(data.get("to")), "message", data);
            client.sendEvent("message", data);
        });
        this.chat.addEventListener("status", Map.class, (client, data, ack) ->
                sendTo(String.valueOf(data.get("to")), "status", data));
        try {
            this.chat.start();
        } catch (Exception e) {
            this.http.stop(0);
            throw new IllegalStateException("stand-in: cannot listen on " + chat.getHost() + ":" + chat.getPort()
                    + (e instanceof BindException ? " (is another stand-in running?)" : ""), e);
        }
    }

    private void sendTo(String nickname, String event, Object data) {
        for (SocketIOClient client : chat.getAllClients()) {
            if (nickname.equals(client.get("nickname"))) client.sendEvent(event, data);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p, false);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json")) p.put("json", body);
            else parse(body, p, true);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null) p.put("Authorization", auth);

            if (path.equals(URI.create(res.get("update_apk_url")).getPath())) {
                byte[] apk = Files.readAllBytes(new File(root, "stubs/server/student.apk").toPath());
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                send(ex, 200, apk);
                return;
            }
            if (path.startsWith("/idpay/pay/")) {
                // IDPay's payment page: the payment is never made, so the browser goes back to the app as failed.
                ex.getResponseHeaders().set("Location", "sfit://payment/failed");
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                // Any id after /idpay/pay/ gets this answer, even one that no create call made.
                // IDPay's own page instead takes the payment and then sends the payer to the
                // callback given when the payment was created.
                send(ex, 302, ("<html><head><meta http-equiv=\"refresh\" content=\"0; url=sfit://payment/failed\"></head>"
                        + "<body><a href=\"sfit://payment/failed\">payment failed</a></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler handler = routes.get(path);
            for (String name : new String[]{"gym_information_url", "get_gym_images_url"}) {
                // These two URLs get the gym id appended straight to their path.
                String prefix = URI.create(res.get(name)).getPath();
                if (handler == null && path.startsWith(prefix)) {
                    handler = routes.get(prefix);
                    p.putIfAbsent("gym_id", decode(path.substring(prefix.length()).replace("/", ""), false));
                }
            }
            if (handler == null) {
                send(ex, 404, ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply;
            synchronized (this) {
                reply = handler.handle(p);
            }
            ex.getResponseHeaders().set("Content-Type", reply instanceof String
                    ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            send(ex, 200, String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- the endpoints: GET query names are the literals the app writes, POST fields its key_* values ----

    private void routes() {
        // start and account
        on("force_update_url", p -> {
            Map<String, String> user = row("users", "user_id", p.get("user_id"));
            Map<String, String> settings = table("settings").get(0);
            return new JSONArray().put(new JSONObject()
                    .put("latestVersion", settings.get("latestVersion"))
                    .put("messages", settings.get("messages"))
                    .put("device_status", user == null || get(user, "device_id").equals(p.get("device_id")) ? ok() : "logout")
                    .put("user_medal", user == null ? "null" : medal(user)));
        });
        on("login_url", p -> {
            Map<String, String> user = row("users", "user_mobile", form(p, "user_mobile"));
            if (user == null) return "کاربری با این شماره موبایل ثبت نشده است.";
            if (!get(user, "user_password").equals(form(p, "user_password"))) return "رمز عبور اشتباه است.";
            set(user, "device_id", form(p, "device_id"));
            return ok();
        });
        on("sign_up_url", p -> {
            if (form(p, "user_mobile").isEmpty() || form(p, "user_password").isEmpty()) return error();
            if (row("users", "user_mobile", form(p, "user_mobile")) != null) return "این شماره موبایل قبلا ثبت نام شده است.";
            Map<String, String> user = insert("users", "user_id", p, "device_id", "user_name", "user_family", "user_sex",
                    "user_rel", "user_mobile", "user_password", "user_reagent_code");
            set(user, "user_score", "0");
            set(user, "user_money", "0");
            set(user, "user_visibility", "visible");
            return ok();
        });
        on("forget_password_url", p -> row("users", "user_mobile", form(p, "user_mobile")) == null
                ? "این شماره موبایل ثبت نام نشده است." : ok());
        on("update_password_url", p -> {
            Map<String, String> user = row("users", "user_mobile", form(p, "user_mobile"));
            if (user == null || form(p, "user_password").isEmpty()) return error();
            set(user, "user_password", form(p, "user_password"));
            return ok();
        });
        on("get_user_information_url", p -> {
            Map<String, String> user = row("users", "user_mobile", p.get("user_mobile"));
            return user == null ? new JSONArray() : new JSONArray().put(pick(user, "user_id", "device_id", "user_name",
                    "user_family", "user_sex", "user_rel", "user_mobile", "user_visibility", "user_score", "user_money",
                    "user_state", "user_city", "user_address", "user_postal_code", "user_reagent_code", "coach_id")
                    .put(key("user_medal"), medal(user)));
        });
        on("update_user_address_url", p -> {
            Map<String, String> user = row("users", "user_mobile", form(p, "user_mobile"));
            if (user == null) return "failed";
            for (String f : new String[]{"user_state", "user_city", "user_address", "user_postal_code"}) set(user, f, form(p, f));
            return ok();
        });
        on("update_user_score_url", p -> {
            Map<String, String> user = row("users", "user_id", form(p, "user_id"));
            long score = number(form(p, "user_score"));
            if (user == null || score <= 0) return error();
            set(user, "user_score", String.valueOf(number(get(user, "user_score")) + score));
            return ok();
        });
        on("update_user_money_url", p -> {
            // Points become money: the amount leaves the score and joins the balance.
            Map<String, String> user = row("users", "user_id", form(p, "user_id"));
            long money = number(form(p, "user_money"));
            if (user == null || money <= 0 || money > number(get(user, "user_score"))) return error();
            set(user, "user_score", String.valueOf(number(get(user, "user_score")) - money));
            set(user, "user_money", String.valueOf(number(get(user, "user_money")) + money));
            return ok();
        });
        on("get_user_device_id_url", p -> {
            boolean coach = "coach".equals(p.get("user_type"));
            Map<String, String> who = coach ? row("coaches", "coach_mobile", p.get("user_mobile"))
                    : row("users", "user_mobile", p.get("user_mobile"));
            return who == null ? new JSONArray() : new JSONArray().put(pick(who, "device_id")
                    .put("image_profile", coach ? get(who, "coach_profile") : "null"));
        });
        on("key_pushe_url", p -> {
            // Any Authorization value, or none, is accepted and stored. Nothing is delivered to a
            // device: the request's JSON is only kept in the pushes table, whereas Pushe checks
            // the token and sends the notification. A request without a JSON Content-Type is
            // stored as {}.
            Map<String, String> push = new LinkedHashMap<>();
            push.put("Authorization", String.valueOf(p.get("Authorization")));
            push.put("body", new JSONObject(p.getOrDefault("json", "{}")).toString());
            table("pushes").add(push);
            return new JSONObject().put("status", "queued").put("id", String.valueOf(table("pushes").size()));
        });

        // orders and payments
        on("submit_student_order_url", p -> {
            Map<String, String> user = row("users", "user_id", form(p, "user_id"));
            if (user == null) return error();
            Map<String, String> order = insert("orders", "order_id", p, "user_id", "exercise", "food", "supplement",
                    "goal", "exercise_place", "price", "order_date");
            set(order, "description", form(p, "product_description"));
            set(order, "user_payment_state", "unpaid");
            set(order, "token", "null");
            set(order, "program_date", form(p, "order_date"));
            for (String f : new String[]{"exercise_type", "food_type", "supplement_type", "new_order"}) set(order, f, "no");
            set(order, "coach_id", get(user, "coach_id"));
            return get(order, "order_id");
        });
        on("order_url", p -> list(all("orders", "user_id", p.get("user_id")), "exercise", "food", "supplement", "goal",
                "exercise_place", "description", "price", "order_date", "user_payment_state", "order_id", "token"));
        on("check_user_order_image_url", p -> {
            JSONArray images = new JSONArray();
            for (Map<String, String> order : all("orders", "user_id", p.get("user_id"))) {
                if (get(order, "order_date").replace("/", "_").equals(p.get("date"))) {
                    JSONArray some = array(order, "images");
                    for (int i = 0; i < some.length(); i++) images.put(some.get(i));
                }
            }
            return images;
        });
        on("submit_product_order_url", p -> {
            if (row("users", "user_id", form(p, "user_id")) == null) return error();
            try {
                new JSONArray(p.getOrDefault("array", ""));
            } catch (JSONException e) {
                return error();
            }
            Map<String, String> order = insert("product_orders", "order_id", p, "user_id", "order_date", "order_time",
                    "posting_method", "price");
            set(order, "product_id", p.get("array"));
            set(order, "user_payment_state", "پرداخت نشده");
            set(order, "post_status", "در انتظار پرداخت");
            set(order, "token", "null");
            return get(order, "order_id");
        });
        on("product_orders_url", p -> list(all("product_orders", "user_id", p.get("user_id")), "order_id", "product_id",
                "user_payment_state", "posting_method", "post_status", "price", "order_date", "order_time", "token"));
        on("idpay_request_url", p -> {
            // IDPay's create-payment call: the payment is kept unpaid; nothing here ever marks it paid.
            Map<String, String> payment = new LinkedHashMap<>();
            // The id is idpay followed by the number of payments so far plus one (idpay1, idpay2,
            // ...), not a random token as IDPay gives. If a row is removed from payments, a later
            // id can repeat an earlier one.
            String id = "idpay" + (table("payments").size() + 1);
            payment.put("id", id);
            // No X-API-KEY header is read and no field is checked, so absent fields become empty
            // strings. IDPay rejects a request that lacks a valid API key or amount.
            for (String f : new String[]{"order_id", "price", "user_id", "description"}) payment.put(f, p.getOrDefault(f, ""));
            payment.put("status", "unpaid");
            table("payments").add(payment);
            // serve sends this reply with status 200, where IDPay answers a created payment with
            // 201. The link leads to this process's own /idpay/pay/ page, and any callback field
            // in the request is never read.
            return new JSONObject().put("id", id).put("link", address("idpay_request_url") + "/idpay/pay/" + id);
        });

        // store
        on("products_url", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> product : table("products")) {
                String category = p.getOrDefault("category", "");
                if (category.isEmpty() || category.equals(get(product, "category"))) rows.add(product);
            }
            switch (p.getOrDefault("filter", "")) {
                case "newest": rows.sort(by("product_id").reversed()); break;
                case "available": rows.removeIf(r -> number(get(r, "inventory")) <= 0); break;
                case "most_expensive": rows.sort(by("price").reversed()); break;
                case "cheapest": rows.sort(by("price")); break;
                case "most_popular": rows.sort(by("liked").reversed()); break;
                case "most_visited": rows.sort(by("viewed").reversed()); break;
                case "just_discount": rows.removeIf(r -> number(get(r, "discount")) <= 0); break;
                default: break;
            }
            return products(rows);
        });
        on("products_details_url", p -> {
            // The ids come as a list's text, e.g. [3, 7]; one product per id, in the order asked.
            List<Map<String, String>> rows = new ArrayList<>();
            for (String id : p.getOrDefault("array", "").replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                Map<String, String> product = row("products", "product_id", id);
                if (product != null) rows.add(product);
            }
            return products(rows);
        });
        on("get_product_images_url", p -> images("products", "product_id", p.get("product_id")));

        // coaches
        on("coaches_url", p -> {
            JSONArray coaches = new JSONArray();
            for (Map<String, String> coach : table("coaches")) {
                coaches.put(pick(coach, "coach_id", "coach_sex", "coach_profile", "coach_mobile", "coach_level")
                        .put("full_name", fullName(coach))
                        .put(key("coach_have_story"), String.valueOf(!get(coach, "story").isEmpty())));
            }
            return coaches;
        });
        on("get_coach_story_url", p -> {
            Map<String, String> coach = row("coaches", "coach_id", p.get("coach_id"));
            return coach == null || get(coach, "story").isEmpty() ? "does not exist" : get(coach, "story");
        });
        on("get_coaches_information_url", p -> {
            Map<String, String> coach = row("coaches", "coach_id", p.get("coach_id"));
            return coach == null ? new JSONArray() : new JSONArray().put(pick(coach, "coach_id", "coach_honors",
                    "coach_age", "coach_record", "coach_state", "exercise_price", "exercise_professional",
                    "exercise_specialist", "food_price", "food_professional", "food_specialist", "supplement_price",
                    "supplement_professional", "supplement_specialist", "discount", "event", "coach_profile",
                    "coach_instagram", "coach_level", "coach_mobile")
                    .put(key("coach_full_name"), fullName(coach)).put(key("coach_score"), score(coach)));
        });
        on("coach_images_url", p -> images("coaches", "coach_id", p.get("coach_id")));
        on("choose_coach_url", p -> {
            Map<String, String> user = row("users", "user_mobile", form(p, "user_mobile"));
            if (user == null || row("coaches", "coach_id", form(p, "coach_id")) == null) return "failed";
            set(user, "coach_id", form(p, "coach_id"));
            return ok();
        });
        on("set_coach_score_url", p -> {
            Map<String, String> coach = row("coaches", "coach_id", form(p, "coach_id"));
            double score;
            try {
                score = Double.parseDouble(form(p, "coach_score"));
            } catch (NumberFormatException e) {
                return error();
            }
            if (coach == null || row("users", "user_id", form(p, "user_id")) == null || score < 0 || score > 5) return error();
            // One score per student and coach: a new one replaces the old.
            table("scores").removeIf(r -> get(r, "coach_id").equals(form(p, "coach_id")) && get(r, "user_id").equals(form(p, "user_id")));
            insert("scores", "score_id", p, "coach_id", "user_id", "coach_score");
            return "امتیاز شما ثبت شد. امتیاز مربی: " + score(coach);
        });
        on("get_coach_device_id_url", p -> {
            // The student's chosen coach, as the coach's own account.
            Map<String, String> user = row("users", "user_mobile", p.get("user_mobile"));
            Map<String, String> coach = user == null ? null : row("coaches", "coach_id", get(user, "coach_id"));
            return coach == null ? new JSONArray() : new JSONArray().put(pick(coach, "device_id", "user_name", "user_family")
                    .put(key("user_id"), get(coach, "coach_id")));
        });

        // gyms
        on("gyms_url", p -> {
            JSONArray gyms = new JSONArray();
            for (Map<String, String> gym : table("gyms")) {
                if ((!p.containsKey("gym_type") || p.get("gym_type").equals(get(gym, "gym_type")))
                        && (!p.containsKey("user_id") || p.get("user_id").equals(get(gym, "user_id")))) gyms.put(gym(gym));
            }
            return gyms;
        });
        on("gym_information_url", p -> {
            Map<String, String> gym = row("gyms", "gym_id", p.get("gym_id"));
            return gym == null ? new JSONArray() : new JSONArray().put(gym(gym));
        });
        on("get_gym_images_url", p -> images("gyms", "gym_id", p.get("gym_id")));
        on("get_gym_days_and_times_url", p -> {
            Map<String, String> gym = row("gyms", "gym_id", p.get("gym_id"));
            return gym == null ? new JSONArray() : array(gym, "times");
        });
        on("add_gym_url", p -> {
            String[] fields = {"gym_name", "gym_type", "gym_state", "gym_city", "gym_address", "gym_monthly_fee",
                    "gym_services", "gym_students_number"};
            if (row("users", "user_id", form(p, "user_id")) == null) return error();
            if (form(p, "gym_id").isEmpty()) {
                Map<String, String> gym = insert("gyms", "gym_id", p, "user_id");
                for (String f : fields) set(gym, f, form(p, f));
                for (String f : new String[]{"gym_score", "latitude", "longitude"}) set(gym, f, "null");
                return ok();
            }
            Map<String, String> gym = row("gyms", "gym_id", form(p, "gym_id"));
            if (gym == null || !get(gym, "user_id").equals(form(p, "user_id"))) return "gym_not_found";
            for (String f : fields) {
                if (p.containsKey(key(f))) set(gym, f, form(p, f));
            }
            return ok();
        });
        on("delete_gym_url", p -> remove("gyms", "gym_id", p.get("gym_id")) ? ok() : error());
        on("set_gym_location_url", p -> {
            Map<String, String> gym = null;
            for (Map<String, String> g : all("gyms", "user_id", form(p, "user_id"))) gym = g;
            if (gym == null) return "gym_not_found";
            try {
                Double.parseDouble(form(p, "latitude"));
                Double.parseDouble(form(p, "longitude"));
            } catch (NumberFormatException e) {
                return error();
            }
            set(gym, "latitude", form(p, "latitude"));
            set(gym, "longitude", form(p, "longitude"));
            return ok();
        });

        // posts and top students
        on("get_posts_url", p -> {
            JSONArray posts = new JSONArray();
            for (Map<String, String> post : table("posts")) {
                posts.put(pick(post, "post_id", "post_title", "post_description", "post_image", "post_like", "post_link")
                        .put(key("post_comment"), String.valueOf(all("comments", "post_id", get(post, "post_id")).size())));
            }
            return posts;
        });
        on("get_post_comments_url", p -> list(all("comments", "post_id", p.get("post_id")), "post_comment"));
        on("post_like_comment_url", p -> {
            Map<String, String> post = row("posts", "post_id", form(p, "post_id"));
            if (post == null || row("users", "user_id", form(p, "user_id")) == null) return error();
            Map<String, String> like = null;
            for (Map<String, String> l : all("likes", "post_id", form(p, "post_id"))) {
                if (get(l, "user_id").equals(form(p, "user_id"))) like = l;
            }
            if (p.containsKey(key("post_like"))) {
                // One like per student and post; the count follows.
                if (form(p, "post_like").equals("liked")) {
                    if (like == null) {
                        insert("likes", "like_id", p, "post_id", "user_id");
                        set(post, "post_like", String.valueOf(number(get(post, "post_like")) + 1));
                    }
                    return "liked";
                }
                if (form(p, "post_like").equals("unlike")) {
                    if (like != null) {
                        table("likes").remove(like);
                        set(post, "post_like", String.valueOf(number(get(post, "post_like")) - 1));
                    }
                    return "unlike";
                }
                return error();
            }
            if (form(p, "post_comment").trim().isEmpty()) return error();
            insert("comments", "comment_id", p, "post_id", "user_id", "post_comment");
            return ok();
        });
        on("top_students_url", p -> list(table("top_students"), "coach_name", "description", "top_student_image"));

        // the user's programs, free programs and the programs coaches send
        on("insert_program_url", p -> {
            if (row("users", "user_id", form(p, "user_id")) == null) return error();
            for (Map<String, String> program : all("programs", "user_id", form(p, "user_id"))) {
                if (get(program, "program_type").equals(form(p, "program_type"))
                        && get(program, "program_date").equals(form(p, "program_date"))) return "can not add program";
            }
            return get(insert("programs", "program_id", p, "user_id", "program_type", "program_date", "title",
                    "program_description", "period"), "program_id");
        });
        on("get_my_program_date_url", p -> programs(p.get("user_id"), p.get("program_type")));
        on("get_free_program_id_url", p -> programs("free", p.get("program_type")));
        on("delete_program_url", p -> {
            if (!remove("programs", "program_id", p.get("program_id"))) return error();
            for (String t : new String[]{"exercises", "foods", "supplements"}) table(t).removeIf(r -> get(r, "program_id").equals(p.get("program_id")));
            return ok();
        });
        on("get_program_details_url", p -> {
            Map<String, String> program = row("programs", "program_id", p.get("program_id"));
            return program == null ? new JSONArray()
                    : list(List.of(program), "program_date", "title", "program_description", "period");
        });
        on("exercise_url", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> e : all("exercises", "program_id", p.get("program_id"))) {
                if (get(e, "days").equals(p.get("day"))) rows.add(e);
            }
            return list(rows, "exercise_id", "type_of_movement", "sets", "repetitions", "exercise_systems", "exercise_description");
        });
        on("exercise_all_day_url", p -> {
            List<Map<String, String>> rows = new ArrayList<>(all("exercises", "program_id", p.get("program_id")));
            rows.sort(Comparator.comparingInt(r -> DAYS.indexOf(get(r, "days"))));
            return list(rows, "days", "type_of_movement", "sets", "repetitions", "exercise_systems", "exercise_description");
        });
        on("send_exercise_url", p -> row("programs", "program_id", form(p, "program_id")) == null ? error()
                : get(insert("exercises", "exercise_id", p, "program_id", "days", "type_of_movement", "sets",
                "repetitions", "exercise_systems", "exercise_description"), "exercise_id"));
        on("send_exercise_with_array_url", p -> {
            // The batch names its fields movement_name and description_url.
            JSONArray items;
            try {
                items = new JSONArray(p.getOrDefault("array", ""));
            } catch (JSONException e) {
                return error();
            }
            if (row("programs", "program_id", form(p, "program_id")) == null) return error();
            JSONArray ids = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                Map<String, String> e = insert("exercises", "exercise_id", p, "program_id", "days");
                set(e, "type_of_movement", item.optString(key("movement_name")));
                for (String f : new String[]{"sets", "repetitions", "exercise_systems"}) set(e, f, item.optString(key(f)));
                set(e, "exercise_description", item.optString(key("description_url")));
                ids.put(Integer.parseInt(get(e, "exercise_id")));
            }
            return ids;
        });
        on("update_exercise_url", p -> update("exercises", "exercise_id", p, "type_of_movement", "sets", "repetitions",
                "exercise_systems", "exercise_description"));
        on("delete_exercise_url", p -> remove("exercises", "exercise_id", p.get("exercise_id")) ? ok() : error());
        on("food_url", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> f : all("foods", "program_id", p.get("program_id"))) {
                if (get(f, "meal").equals(p.get("meal"))) rows.add(f);
            }
            return list(rows, "food_id", "offer1", "offer2", "offer3", "offer4", "offer5", "offer6", "offer7");
        });
        on("food_all_meal_url", p -> {
            List<Map<String, String>> rows = new ArrayList<>(all("foods", "program_id", p.get("program_id")));
            rows.sort(Comparator.comparingInt(r -> MEALS.indexOf(get(r, "meal"))));
            return list(rows, "meal", "offer1", "offer2", "offer3", "offer4", "offer5", "offer6", "offer7");
        });
        on("send_food_from_coach_url", p -> {
            if (row("programs", "program_id", form(p, "program_id")) == null || !MEALS.contains(form(p, "meal"))) return error();
            insert("foods", "food_id", p, "program_id", "meal", "offer1", "offer2", "offer3", "offer4", "offer5", "offer6", "offer7");
            return ok();
        });
        on("update_food_url", p -> {
            // One offer column at a time; the app clears one with the text "null".
            Map<String, String> food = row("foods", "food_id", form(p, "food_id"));
            String column = form(p, "number");
            if (food == null || !column.matches("offer[1-7]")) return "failed";
            set(food, column, form(p, "offer"));
            return ok();
        });
        on("supplement_url", p -> list(all("supplements", "program_id", p.get("program_id")), "supplement_id",
                "supplement_name", "time_to_eat", "dosage", "day_to_eat", "description"));
        on("send_supplement_from_coach_url", p -> row("programs", "program_id", form(p, "program_id")) == null ? error()
                : get(insert("supplements", "supplement_id", p, "program_id", "supplement_name", "time_to_eat", "dosage",
                "day_to_eat", "description"), "supplement_id"));
        on("update_supplement_url", p -> update("supplements", "supplement_id", p, "supplement_name", "time_to_eat",
                "dosage", "day_to_eat", "description"));
        on("delete_supplement_url", p -> remove("supplements", "supplement_id", p.get("supplement_id")) ? ok() : error());
        on("get_program_date_url", p -> {
            // The student's orders that hold a program of this type from the coach.
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> order : all("orders", "user_id", p.get("user_id"))) {
                String type = get(order, p.get("type_of_program") + "_type");
                if (!type.equals("no") && !type.equals("null")) rows.add(order);
            }
            return list(rows, "order_id", "program_date", "exercise_type", "food_type", "supplement_type", "new_order", "coach_id");
        });
        on("get_program_id_url", p -> {
            Map<String, String> order = row("orders", "order_id", p.get("order_id"));
            return order == null ? "null" : get(order, p.get("type_of_program") + "_program_id");
        });
        on("get_program_images_url", p -> {
            Map<String, String> order = row("orders", "order_id", p.get("order_id"));
            JSONArray images = new JSONArray();
            JSONArray urls = order == null ? new JSONArray() : array(order, p.get("type_of_program") + "_images");
            for (int i = 0; i < urls.length(); i++) images.put(new JSONObject().put(key("program_image_url"), urls.get(i)));
            return images;
        });
        on("set_order_had_seen_url", p -> {
            Map<String, String> order = row("orders", "order_id", form(p, "order_id"));
            if (order == null) return error();
            set(order, "new_order", p.getOrDefault("new_order", "no"));
            return ok();
        });

        // catalogues
        on("get_workouts_url", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> m : table("movements")) {
                if ("all".equals(p.get("movement_type")) || get(m, "movement_type").equals(p.get("movement_type"))) rows.add(m);
            }
            return movements(rows);
        });
        on("find_movement_url", p -> movements(all("movements", "movement_name", p.getOrDefault("movement_name", "").trim())));
        on("get_nutrition_url", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> n : table("nutrition")) {
                String category = p.getOrDefault("category", "");
                if (category.isEmpty() || category.equals(get(n, "category"))) rows.add(n);
            }
            return list(rows, "nutrition_id", "nutrition_name", "category", "measurement", "calorie");
        });
    }

    // ---- helpers ----

    private void on(String url, Handler handler) {
        routes.put(URI.create(Objects.requireNonNull(res.get(url), url)).getPath(), handler);
    }

    private String ok() {
        return res.get("response_successful");
    }

    private String error() {
        return res.get("response_error");
    }

    /** scheme://host:port of a URL string in api.xml. */
    private String address(String url) {
        URI uri = URI.create(res.get(url));
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    private String form(Map<String, String> p, String field) {
        return p.getOrDefault(key(field), "");
    }

    private String get(Map<String, String> row, String field) {
        return row.getOrDefault(key(field), "null");
    }

    private void set(Map<String, String> row, String field, String value) {
        row.put(key(field), value);
    }

    private List<Map<String, String>> all(String table, String field, String value) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            if (Objects.equals(row.get(key(field)), value)) rows.add(row);
        }
        return rows;
    }

    private boolean remove(String table, String field, String value) {
        return table(table).removeIf(row -> Objects.equals(row.get(key(field)), value));
    }

    /** Adds a row with the next number as its id and the given form fields ("" when not sent). */
    private Map<String, String> insert(String table, String idField, Map<String, String> p, String... fields) {
        long next = 1;
        for (Map<String, String> row : table(table)) next = Math.max(next, number(get(row, idField)) + 1);
        Map<String, String> row = new LinkedHashMap<>();
        set(row, idField, String.valueOf(next));
        for (String f : fields) set(row, f, form(p, f));
        table(table).add(row);
        return row;
    }

    /** Changes the fields sent for the row the id names: "successful", or "failed" for an unknown id. */
    private String update(String table, String idField, Map<String, String> p, String... fields) {
        Map<String, String> row = row(table, idField, form(p, idField));
        if (row == null) return "failed";
        for (String f : fields) {
            if (p.containsKey(key(f))) set(row, f, form(p, f));
        }
        return ok();
    }

    private JSONObject pick(Map<String, String> row, String... fields) throws JSONException {
        JSONObject o = new JSONObject();
        for (String f : fields) o.put(key(f), get(row, f));
        return o;
    }

    private JSONArray list(List<Map<String, String>> rows, String... fields) throws JSONException {
        JSONArray a = new JSONArray();
        for (Map<String, String> row : rows) a.put(pick(row, fields));
        return a;
    }

    private JSONArray array(Map<String, String> row, String field) throws JSONException {
        String text = get(row, field);
        return text.startsWith("[") ? new JSONArray(text) : new JSONArray();
    }

    private JSONArray images(String table, String idField, String id) throws JSONException {
        Map<String, String> row = row(table, idField, id);
        return row == null ? new JSONArray() : array(row, "images");
    }

    private JSONArray products(List<Map<String, String>> rows) throws JSONException {
        return list(rows, "product_id", "product_name", "price", "discount", "viewed", "liked", "inventory", "review",
                "attributes", "product_description");
    }

    private JSONArray movements(List<Map<String, String>> rows) throws JSONException {
        return list(rows, "movement_id", "movement_name", "movement_type", "movement_description",
                "movement_video_link", "movement_picture_link");
    }

    private JSONArray programs(String owner, String type) throws JSONException {
        JSONArray a = new JSONArray();
        for (Map<String, String> program : all("programs", "user_id", owner)) {
            if (get(program, "program_type").equals(type)) {
                a.put(pick(program, "program_id", "program_type", "program_date", "period")
                        .put(key("title_url"), get(program, "title"))
                        .put(key("description_url"), get(program, "program_description")));
            }
        }
        return a;
    }

    private JSONObject gym(Map<String, String> gym) throws JSONException {
        JSONArray images = array(gym, "images");
        return pick(gym, "gym_id", "gym_name", "gym_type", "gym_state", "gym_city", "gym_address", "gym_monthly_fee",
                "gym_services", "gym_students_number", "gym_score", "latitude", "longitude")
                .put(key("gym_image"), images.length() > 0 ? images.getString(0) : "null");
    }

    private String fullName(Map<String, String> coach) {
        return get(coach, "user_name") + " " + get(coach, "user_family");
    }

    /** The mean of the students' scores for the coach, "null" (as an average over no rows) when none. */
    private String score(Map<String, String> coach) {
        List<Map<String, String>> scores = all("scores", "coach_id", get(coach, "coach_id"));
        double sum = 0;
        for (Map<String, String> s : scores) sum += Double.parseDouble(get(s, "coach_score"));
        return scores.isEmpty() ? "null" : String.format(Locale.US, "%.1f", sum / scores.size());
    }

    /** The level a score gives: gold from 15000 points (the exchange keeps 15000 to stay gold), silver from 5000. */
    private String medal(Map<String, String> user) {
        long score = number(get(user, "user_score"));
        return score >= 15000 ? "gold" : score >= 5000 ? "silver" : "bronze";
    }

    private Comparator<Map<String, String>> by(String field) {
        return Comparator.comparingLong(r -> number(get(r, field)));
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Gives nested objects of the data file the app's field names. */
    private Object translate(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value, t = new JSONObject();
            for (Iterator<String> names = o.keys(); names.hasNext(); ) {
                String name = names.next();
                t.put(key(name), translate(o.get(name)));
            }
            return t;
        }
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value, t = new JSONArray();
            for (int i = 0; i < a.length(); i++) t.put(translate(a.get(i)));
            return t;
        }
        return value;
    }

    /** Query strings may hold raw characters (e.g. ?array=[3, 7]); form bodies are url-encoded. */
    private static void parse(String text, Map<String, String> into, boolean form) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(decode(pair, form), "");
            else into.put(decode(pair.substring(0, eq), form), decode(pair.substring(eq + 1), form));
        }
    }

    private static String decode(String text, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? text : text.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
