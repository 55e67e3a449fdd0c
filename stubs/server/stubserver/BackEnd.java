/*
 * Stand-in for the app's back end, which cannot be had: the collection server ("yysjcj/yd":
 * logic/order/upload.action, logic/configuret/configuret.action, configuretOld.action,
 * queryTest.action, logic/order/getOrderCheck.action), the subject-photo server
 * (mgt/app/fileUpload.jhtml, fileUploads.jhtml), the mobile API (<CFS_RUN_URL>4001, 4009, 3005,
 * and 4104, the sign-in photo) and the web page whose Date header AuthCodeActivity reads as
 * today's date.
 * A small JDK HttpServer on 127.0.0.1 that keeps what it is sent and answers from that and from
 * the business templates and questionnaires of a JSON data file (format: see stubs/server/data.json
 * and the class comment below). Requests come with plain paths or in proxy form (absolute URI in
 * the request line, when the JVM's http.proxyHost/http.proxyPort point here); either way the
 * route is the end of the URI's path, so any host and prefix the app uses reaches it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The back-end stand-in. Data file (UTF-8 JSON):
 * <pre>
 * {"businesses": [ {"id", "businessName", "businessCode", "beCareful",
 *                   "details": [ {"id", "configureId", "name", "nodeCode", "nodeType",
 *                                 "nodeAttribute": {...}, "isauditing", "ismust", "isremark",
 *                                 "barrage", "orderBy"} ]} ],
 *  "questionnaires": { "&lt;flow (detail) id&gt;": [ {"orderBy", "content", "type",
 *                                                  "details": [ {"options", "content"} ]} ] }}
 * </pre>
 * Businesses are served as written by configuret.action (all of them) and configuretOld.action
 * (the one of the businessCode asked for); a questionnaire as written by queryTest.action.
 * Order review states follow AppConstant.CHECK_STATE: "1" in review (after an upload), "2"
 * passed, "3" failed, "9" not found (an order never uploaded); the back office's part is
 * {@link #setReview}.
 */
public final class BackEnd {

    /** Review state of an order that has been uploaded and not yet reviewed. */
    public static final String IN_REVIEW = "1";
    /** Review state answered for an order the stand-in does not hold. */
    public static final String NOT_FOUND = "9";

    /** A node's review result within an order, as getOrderCheck.action answers it. */
    public record Remark(int orderBy, String checkFlag, String msg) {
    }

    /** A decoded mobile-API message: the code (4001, 4009, 3005) and the packet's parts. */
    public record MobileMessage(String code, Map<String, Object> plain, String signature) {
    }

    private static final List<String> MOBILE_CODES = Arrays.asList("4001", "4009", "3005");

    private static final class Order {
        String state = IN_REVIEW;
        final Map<Integer, Remark> remarks = new TreeMap<>();
    }

    private final HttpServer server;
    private final List<Map<String, Object>> businesses;
    private final Map<String, Object> questionnaires;
    private final List<Upload> uploads = new ArrayList<>();
    /** JSON as the data file and the answers hold it: integral numbers stay Long. */
    private static final Gson JSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();
    private final List<MobileMessage> mobileMessages = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int orderSeq;
    private HttpsSide https;
    private final Map<String, Map.Entry<Integer, String>> failures = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private BackEnd(Path dataFile) throws IOException {
        Map<String, Object> data = (Map<String, Object>) JSON.fromJson(Files.readString(dataFile, StandardCharsets.UTF_8), Object.class);
        businesses = (List<Map<String, Object>>) data.getOrDefault("businesses", new ArrayList<>());
        questionnaires = (Map<String, Object>) data.getOrDefault("questionnaires", new LinkedHashMap<>());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Reads the data file and starts serving on 127.0.0.1 at a free port. */
    public static BackEnd start(Path dataFile) throws IOException {
        BackEnd backEnd = new BackEnd(dataFile);
        backEnd.server.start();
        return backEnd;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;", to which the app's paths can be appended. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        if (https != null) {
            https.stop();
        }
    }

    /**
     * The https side (see HttpsSide), started on the first call: the date page over CONNECT and
     * TLS, for the JVM's https.proxyHost/https.proxyPort.
     */
    public synchronized HttpsSide https() throws IOException {
        if (https == null) {
            https = new HttpsSide(this::handle);
        }
        return https;
    }

    /** Every body sent to upload.action, the .jhtml photo uploads and the mobile API, in order. */
    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The uploads filed under orderCode. */
    public synchronized List<Upload> uploads(String orderCode) {
        List<Upload> found = new ArrayList<>();
        for (Upload upload : uploads) {
            if (orderCode.equals(upload.orderCode())) {
                found.add(upload);
            }
        }
        return found;
    }

    /** The mobile-API messages received under code ("4001", "4009" or "3005"). */
    public synchronized List<MobileMessage> mobileMessages(String code) {
        List<MobileMessage> found = new ArrayList<>();
        for (MobileMessage message : mobileMessages) {
            if (message.code().equals(code)) {
                found.add(message);
            }
        }
        return found;
    }

    /** The order's review state, or null when the stand-in does not hold the order. */
    public synchronized String orderState(String orderCode) {
        Order order = orders.get(orderCode);
        return order == null ? null : order.state;
    }

    /** The order's node remarks by orderBy (empty when it does not hold the order). */
    public synchronized List<Remark> remarks(String orderCode) {
        Order order = orders.get(orderCode);
        return order == null ? new ArrayList<>() : new ArrayList<>(order.remarks.values());
    }

    /**
     * What the back office does on review: sets the order's state ("2" passed, "3" failed...) and
     * puts the given node remarks, replacing those with the same orderBy. Creates the order if
     * the stand-in does not hold it yet.
     */
    public synchronized void setReview(String orderCode, String orderState, Remark... remarks) {
        Order order = orders.computeIfAbsent(orderCode, code -> new Order());
        order.state = orderState;
        for (Remark remark : remarks) {
            order.remarks.put(remark.orderBy(), remark);
        }
    }

    /**
     * The back end failing: from now on a request whose path ends in route is answered with this
     * status and body as they are (e.g. 200 with an empty body), in place of its answer.
     */
    public synchronized void fail(String route, int status, String body) {
        failures.put(route, Map.entry(status, body));
    }

    /** The back end answering route again, as before {@link #fail}. */
    public synchronized void recover(String route) {
        failures.remove(route);
    }

    /** Starts the stand-in on the data file given (default stubs/server/data.json) and prints its address. */
    public static void main(String[] args) throws IOException {
        Path dataFile = Paths.get(args.length > 0 ? args[0] : "stubs/server/data.json");
        BackEnd backEnd = start(dataFile);
        System.out.println("Back-end stand-in at " + backEnd.baseUrl() + " (data " + dataFile + ");"
                + " for the app's fixed URLs: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backEnd.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (method.equals("GET") && (path == null || path.isEmpty() || path.equals("/"))) {
                respond(exchange, 200, "text/html; charset=utf-8", ""); // the date request: only Date is read
                return;
            }
            FormParser form = FormParser.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            Object answer;
            Map.Entry<Integer, String> failure = null;
            synchronized (this) {
                for (Map.Entry<String, Map.Entry<Integer, String>> failing : failures.entrySet()) {
                    failure = path.endsWith(failing.getKey()) ? failing.getValue() : failure;
                }
                answer = failure == null ? route(path, form) : null;
            }
            if (failure != null) {
                respond(exchange, failure.getKey(), "text/plain; charset=utf-8", failure.getValue());
            } else if (answer == null) {
                respond(exchange, 404, "application/json; charset=utf-8",
                        JSON.toJson(answer(404, "没有此接口: " + path, null)));
            } else {
                respond(exchange, 200, "application/json; charset=utf-8", JSON.toJson(answer));
            }
        } catch (RuntimeException e) {
            respond(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private Object route(String path, FormParser form) {
        if (path.endsWith("/logic/order/upload.action")) {
            return upload(path, form);
        }
        if (path.endsWith("/logic/configuret/configuret.action")) {
            // The newworkflow client sends an app id as businessCode and picks its business
            // itself, so every business is answered.
            return answer(0, "成功", businesses);
        }
        if (path.endsWith("/logic/configuret/configuretOld.action")) {
            return oldBusiness(form.fields.get("businessCode"));
        }
        if (path.endsWith("/logic/order/getOrderCheck.action")) {
            return orderCheck(form.fields.getOrDefault("orderCode", ""));
        }
        if (path.endsWith("/logic/configuret/queryTest.action")) {
            Object questions = questionnaires.get(form.fields.get("id"));
            return questions == null ? answer(1001, "系统未维护此问卷", null) : answer(0, "成功", questions);
        }
        if (path.endsWith("/mgt/app/fileUpload.jhtml") || path.endsWith("/mgt/app/fileUploads.jhtml")) {
            String orderCode = form.fields.getOrDefault("orderCode", form.fields.get("orderNo"));
            keep(path, orderCode, form);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("files", form.files.size());
            return answer(0, "上传成功", data);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (last.equals("4104")) {
            return signIn(path, form);
        }
        if (MOBILE_CODES.contains(last)) {
            return mobile(path, last, form);
        }
        return null;
    }

    /**
     * Stocktaking, RFID, workflow and new-flow uploads. A businessCode without a template is
     * refused with 1002. Otherwise the upload is filed under its orderCode (a new code when none
     * is sent), the order goes back to review, and data holds the orderCode plus, for each node of
     * the business's template, whether a part named &lt;nodeCode&gt;&lt;orderBy&gt; arrived.
     */
    private Map<String, Object> upload(String path, FormParser form) {
        Map<String, Object> business = business(form.fields.get("businessCode"));
        String orderCode = form.fields.get("orderCode");
        if (business == null) {
            keep(path, orderCode, form);
            return answer(1002, "系统未维护此业务类型的配置管理", null);
        }
        if (orderCode == null || orderCode.isEmpty()) {
            orderCode = String.format("DD%s%03d",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), ++orderSeq);
        }
        keep(path, orderCode, form);
        Order order = orders.computeIfAbsent(orderCode, code -> new Order());
        order.state = IN_REVIEW;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderCode", orderCode);
        for (Map<String, Object> node : details(business)) {
            int orderBy = ((Number) node.get("orderBy")).intValue();
            String key = node.get("nodeCode") + String.valueOf(orderBy);
            boolean received = form.fields.containsKey(key)
                    || form.files.stream().anyMatch(file -> file.name().equals(key));
            data.put(key, received);
            if (received) {
                order.remarks.put(orderBy, new Remark(orderBy, IN_REVIEW, ""));
            }
        }
        return answer(0, "上传成功", data);
    }

    private Map<String, Object> oldBusiness(String businessCode) {
        if (businessCode == null || businessCode.isEmpty()) {
            return answer(1000, "业务类型编码为空", null);
        }
        Map<String, Object> business = business(businessCode);
        if (business == null) {
            return answer(1002, "系统未维护此业务类型的配置管理", null);
        }
        return answer(0, "成功", business);
    }

    /** One entry per comma-separated code asked for (a trailing comma is allowed). */
    private Map<String, Object> orderCheck(String orderCodes) {
        List<Object> data = new ArrayList<>();
        for (String code : orderCodes.split(",")) {
            code = code.trim();
            if (code.isEmpty()) {
                continue;
            }
            Order order = orders.get(code);
            List<Object> remarks = new ArrayList<>();
            if (order != null) {
                for (Remark remark : order.remarks.values()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("orderBy", remark.orderBy());
                    item.put("checkFlag", remark.checkFlag());
                    item.put("msg", remark.msg());
                    remarks.add(item);
                }
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("orderCode", code);
            entry.put("orderState", order == null ? NOT_FOUND : order.state);
            entry.put("orderRemark", remarks);
            data.add(entry);
        }
        return answer(0, "成功", data);
    }

    /**
     * The mobile API: the field "packet" is Base64 of {"plain": {...}, "signature": "..."}. The
     * message is kept decoded; a packet that does not decode is answered with ret 1. The sign-in
     * photo (4104) comes as a plain form instead (mobile, signType, location and the file "img"):
     * without a packet, the form's fields are the message, unsigned.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> mobile(String path, String code, FormParser form) {
        keep(path, null, form);
        String packet = form.fields.get("packet");
        if (packet == null && !form.fields.isEmpty()) {
            mobileMessages.add(new MobileMessage(code, new LinkedHashMap<>(form.fields), null));
            return answer(0, "成功", null);
        }
        Map<String, Object> message;
        try {
            String text = new String(Base64.getMimeDecoder().decode(packet), StandardCharsets.UTF_8);
            message = (Map<String, Object>) JSON.fromJson(text, Object.class);
        } catch (RuntimeException e) {
            return answer(1, "报文无法解析", null);
        }
        if (!(message.get("plain") instanceof Map)) {
            return answer(1, "报文无法解析", null);
        }
        mobileMessages.add(new MobileMessage(code, (Map<String, Object>) message.get("plain"),
                (String) message.get("signature")));
        return answer(0, "成功", null);
    }

    /**
     * The sign-in photo (CameraSignInPresenter): plain fields mobile, signType and location and the
     * photo as file part "img". It is kept; one without a mobile, a signType or the photo is
     * refused with ret 1.
     */
    private Map<String, Object> signIn(String path, FormParser form) {
        keep(path, null, form);
        boolean photo = form.files.stream().anyMatch(file -> file.name().equals("img") && file.bytes().length > 0);
        if (form.fields.getOrDefault("mobile", "").isEmpty()
                || form.fields.getOrDefault("signType", "").isEmpty() || !photo) {
            return answer(1, "签到参数不全", null);
        }
        return answer(0, "签到成功", null);
    }

    private void keep(String path, String orderCode, FormParser form) {
        uploads.add(new Upload(path, orderCode == null || orderCode.isEmpty() ? null : orderCode,
                form.fields, form.files));
    }

    private Map<String, Object> business(String businessCode) {
        for (Map<String, Object> business : businesses) {
            if (businessCode != null && businessCode.equals(String.valueOf(business.get("businessCode")))) {
                return business;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> details(Map<String, Object> business) {
        Object details = business.get("details");
        return details == null ? new ArrayList<>() : (List<Map<String, Object>>) details;
    }

    private static Map<String, Object> answer(int ret, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", ret);
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static void respond(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Date",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
