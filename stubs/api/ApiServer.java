// Stand-in (stubs/): replaces the app's API servers (act.loan.example, act.loanhub.example, api.example, api.loanhub.example) on this machine.
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Local MockWebServer answering the app's form actions from stubs/api/data.json and what earlier calls stored. */
public class ApiServer extends Dispatcher {
    private static final Map<String, String[]> REQUIRED = Map.of("GetAPPList", new String[]{"app"},
            "GetProductList", new String[]{"mobile", "app"}, "PostProductInfo", new String[]{"mobile", "id"},
            "GetKindOtherProductList", new String[]{"app"}, "ModifyInfoNew", new String[]{"mobile", "name", "ucard"},
            "UserLoginOrReg", new String[]{"mobile", "name"}, "GetUserInfo", new String[]{"mobile"},
            "GetLog", new String[]{"mobile", "msg"}, "GetUrl", new String[]{"mobile"},
            "ApplyUser", new String[]{"certno", "mobile", "name"});
    private final JsonObject data;
    private final Map<String, JsonObject> profiles = new HashMap<>(), users = new HashMap<>(), applications = new HashMap<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final Map<String, Set<String>> submitted = new HashMap<>();

    private ApiServer(JsonObject data) {
        this.data = data;
    }

    public static MockWebServer start() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/api/data.json")), StandardCharsets.UTF_8);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new ApiServer(JsonParser.parseString(json).getAsJsonObject()));
        server.start();
        return server;
    }

    public static OkHttpClient client(MockWebServer server) {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        JsonObject answer;
        try {
            answer = answer(form(request.getBody().clone().readUtf8()));
        } catch (IllegalArgumentException e) {
            answer = fail(e.getMessage());
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
    }

    private JsonObject answer(Map<String, String> f) {
        String action = f.getOrDefault("action", ""), mobile = f.getOrDefault("mobile", ""), id = f.getOrDefault("id", "");
        require(f, REQUIRED.getOrDefault(action, new String[0]));
        switch (action) {
            case "GetAPPList":
                return ok("picInfoList", data.get("banners"));
            case "GetActUrl":
                return ok(data.getAsJsonObject("act"));
            case "GetProductList":
                Set<String> done = submitted.getOrDefault(mobile, new HashSet<>());
                return ok("picInfoList", filter("products", p -> !done.contains(p.get("id").getAsString())));
            case "PostProductInfo":
                if (filter("products", p -> id.equals(p.get("id").getAsString())).size() == 0) {
                    return fail("unknown product " + id);
                }
                submitted.computeIfAbsent(mobile, k -> new HashSet<>()).add(id);
                return ok("msg", "提交成功");
            case "GetKindOtherProductList":
                return ok("productKindInfoList", data.get("kinds"));
            case "ModifyInfoNew":
                profiles.put(mobile, fields(f, "card", "career", "degree", "mobile", "name", "ucard", "wx"));
                return ok("msg", "资料提交成功");
            case "UserLoginOrReg":
                JsonObject known = users.put(mobile, fields(f, "device", "mobile", "name", "code", "userId"));
                return ok("msg", known != null ? "登录成功" : "注册成功");
            case "GetUserInfo":
                return profiles.containsKey(mobile) ? ok(profiles.get(mobile)) : fail("no profile for " + mobile);
            case "GetLog":
                logs.add(fields(f, "flag", "msg", "node_name", "mobile", "time"));
                return ok("msg", "已记录");
            case "GetUrl":
                return ok(data.getAsJsonObject("recommend"));
            case "ApplyUser":
                applications.put(mobile, fields(f, "certno", "device", "mobile", "name", "src", "userId"));
                return ok(data.getAsJsonObject("apply"));
            case "GetCardList":
                return ok("picInfoList", filter("cards", c -> matches(f, c, "type") && matches(f, c, "bank")));
            default:
                return fail("unknown action " + action);
        }
    }

    private JsonArray filter(String list, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    private static boolean matches(Map<String, String> f, JsonObject item, String key) {
        String want = f.getOrDefault(key, "");
        return want.isEmpty() || want.equals("0") || want.equals(item.get(key).getAsString());
    }

    private static void require(Map<String, String> f, String... names) {
        for (String name : names) {
            if (f.getOrDefault(name, "").isEmpty()) {
                throw new IllegalArgumentException("missing " + name);
            }
        }
    }

    private static JsonObject fields(Map<String, String> f, String... names) {
        JsonObject o = new JsonObject();
        for (String name : names) {
            o.addProperty(name, f.getOrDefault(name, ""));
        }
        return o;
    }

    private static JsonObject ok(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive(String.valueOf(value)));
        return ok(o);
    }

    private static JsonObject ok(JsonObject fields) {
        JsonObject o = fields.deepCopy();
        o.addProperty("ret", "1");
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = ok("msg", msg);
        o.addProperty("ret", "0");
        return o;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                f.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }
}
