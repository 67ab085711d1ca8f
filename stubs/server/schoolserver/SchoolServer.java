/*
 * Stand-in for the school's SMS/API server that ConnectionManager.SERVICE_ENDPOINT names, which
 * can't be had here. It answers every ConnectionAPI path under /smsapi/ from the structured seed
 * in the classpath resource schoolserver/seed.json, keeps changes in memory while it runs, and
 * serves media files (seed files from schoolserver/media/ and uploaded student photos) at
 * http://<Host header>/smsapi/media/<file>.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SchoolServer {

    /** A request the server refuses: HTTP code plus the failure message. */
    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> deviceIds = new HashMap<>();

    private SchoolServer(HttpServer http, JsonObject seed) {
        this.http = http;
        this.seed = seed;
    }

    public static SchoolServer start(int port) throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(SchoolServer.class.getClassLoader().getResourceAsStream("schoolserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        SchoolServer server = new SchoolServer(http, seed);
        http.createContext("/smsapi/", server::handle);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/smsapi/";
    }

    /** The device id last posted for a student, or null. */
    public synchronized String deviceIdOf(String studentId) {
        return deviceIds.get(studentId);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            String path = exchange.getRequestURI().getPath().substring("/smsapi/".length());
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + http.getAddress().getPort();
            }
            if (path.startsWith("media/")) {
                serveMedia(exchange, path.substring("media/".length()));
                return;
            }
            out = route(path, readForm(exchange), host);
            if (out == null) {
                code = 404;
                out = failure("Not found");
            }
        } catch (Failure f) {
            code = f.code;
            out = failure(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = failure("Server error");
        }
        send(exchange, code, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject route(String path, Map<String, String> p, String host) {
        switch (path) {
            case "login": return login(p, host);
            case "schoolinfo": return schoolInfo(p, host);
            case "aboutschool": return aboutSchool(p);
            case "forgotpassword": return forgotPassword(p);
            case "switchaccounts": return switchAccounts(p, host);
            case "circulars": return circulars(p);
            case "circulars/read": return circularRead(p);
            case "diary": return diary(p);
            case "fees": return fees(p);
            case "marks": return marks(p);
            case "attendance": return attendance(p);
            case "attendance/months": return attendanceMonths(p);
            case "imagegallery": return gallery(p, host, "image_galleries");
            case "videogallery": return gallery(p, host, "video_galleries");
            case "announcements": return announcements(p, host);
            case "complaints": return complaints(p);
            case "complaints/raise": return raiseComplaint(p);
            case "complaints/thread": return complaintThread(p);
            case "complaints/reply": return complaintReply(p);
            case "deviceid": return deviceId(p);
            case "studentimage": return studentImage(p, host);
            default: return null;
        }
    }

    // ---- endpoints -------------------------------------------------------------------------

    private JsonObject login(Map<String, String> p, String host) {
        String mobile = required(p, "user_mobile"), password = required(p, "user_password");
        for (JsonObject st : rows("students")) {
            if (mobile.equals(str(st, "mobile")) && password.equals(str(st, "password"))) {
                JsonObject out = success("Login successful");
                out.add("user", one(studentView(st, host)));
                return out;
            }
        }
        return failure("Invalid mobile number or password");
    }

    private JsonObject schoolInfo(Map<String, String> p, String host) {
        JsonObject school = school(required(p, "school_id")), info = new JsonObject();
        for (String key : new String[]{"school_name", "principal_name", "principal_number", "phone", "alternate_phone", "place", "district", "state"}) {
            info.addProperty(key, str(school, key));
        }
        info.addProperty("school_logo", mediaUrl(host, str(school, "school_logo")));
        return withData("School information", one(info));
    }

    private JsonObject aboutSchool(Map<String, String> p) {
        JsonObject about = new JsonObject();
        about.addProperty("description", str(school(required(p, "school_id")), "description"));
        return withData("About school", one(about));
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        String mobile = required(p, "user_mobile");
        for (JsonObject st : rows("students")) {
            if (mobile.equals(str(st, "mobile"))) {
                // Only checks that the number is registered. Nothing is sent anywhere here, though
                // the reply says the password was sent.
                return success("Your password has been sent to your registered mobile number");
            }
        }
        return failure("Mobile number is not registered");
    }

    private JsonObject switchAccounts(Map<String, String> p, String host) {
        String schoolId = str(school(required(p, "school_id")), "school_id");
        String studentId = str(student(required(p, "student_id")), "student_id"), mobile = required(p, "mobile");
        JsonArray data = new JsonArray();
        for (JsonObject st : rows("students")) {
            if (mobile.equals(str(st, "mobile")) && schoolId.equals(str(st, "school_id")) && !studentId.equals(str(st, "student_id"))) {
                data.add(studentView(st, host));
            }
        }
        return listResult(data, "Accounts", "No other accounts found");
    }

    private JsonObject circulars(Map<String, String> p) {
        String studentId = str(student(required(p, "student_id")), "student_id");
        JsonArray data = new JsonArray();
        for (JsonObject c : rows("circulars")) {
            if (contains(c.getAsJsonArray("student_ids"), studentId)) {
                JsonObject row = copy(c, "message_id", "message", "sent_date");
                row.addProperty("message_status", contains(c.getAsJsonArray("read_by"), studentId) ? "1" : "0");
                data.add(row);
            }
        }
        return listResult(data, "Circulars", "No circulars found");
    }

    private JsonObject circularRead(Map<String, String> p) {
        String studentId = str(student(required(p, "student_id")), "student_id"), messageId = required(p, "message_id");
        for (JsonObject c : rows("circulars")) {
            if (messageId.equals(str(c, "message_id")) && contains(c.getAsJsonArray("student_ids"), studentId)) {
                if (!contains(c.getAsJsonArray("read_by"), studentId)) {
                    c.getAsJsonArray("read_by").add(studentId);
                }
                return success("Message marked as read");
            }
        }
        throw new Failure(400, "Unknown message id");
    }

    private JsonObject diary(Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonObject d : forStudent("diary", p)) {
            StringBuilder message = new StringBuilder();
            for (JsonElement e : d.getAsJsonArray("entries")) {
                message.append(message.length() > 0 ? "@&" : "").append(str(e.getAsJsonObject(), "subject")).append(":").append(str(e.getAsJsonObject(), "text"));
            }
            JsonObject row = copy(d, "sent_date");
            row.addProperty("message", message.toString());
            data.add(row);
        }
        return listResult(data, "Diary", "No diary entries found");
    }

    private JsonObject fees(Map<String, String> p) {
        school(required(p, "school_id"));
        JsonArray data = new JsonArray();
        for (JsonObject f : forStudent("fees", p)) {
            data.add(copy(f, "fee_description", "amount_paid", "due_date", "status", "due_amount", "last_update"));
        }
        return listResult(data, "Fee details", "No fee details found");
    }

    private JsonObject marks(Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonObject exam : forStudent("marks", p)) {
            StringBuilder message = new StringBuilder(str(exam, "exam")).append(":");
            int marks = 0, total = 0;
            for (JsonElement e : exam.getAsJsonArray("subjects")) {
                JsonObject s = e.getAsJsonObject();
                marks += s.get("marks").getAsInt();
                total += s.get("total").getAsInt();
                message.append(str(s, "subject")).append("=").append(str(s, "marks")).append("/").append(str(s, "total")).append(",");
            }
            BigDecimal percent = BigDecimal.valueOf(marks * 100L).divide(BigDecimal.valueOf(total), 2, RoundingMode.HALF_UP).stripTrailingZeros();
            message.append("Total=").append(marks).append("/").append(total).append(",Percentage=").append(percent.toPlainString()).append("%");
            JsonObject row = new JsonObject();
            row.addProperty("message", message.toString());
            data.add(row);
        }
        return listResult(data, "Marks", "No marks found");
    }

    private JsonObject attendance(Map<String, String> p) {
        String prefix = required(p, "year") + "-" + required(p, "month") + "-";
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String> day : attendanceOf(p).entrySet()) {
            if (day.getKey().startsWith(prefix)) {
                JsonObject row = new JsonObject();
                row.addProperty("attendance_date", day.getKey());
                row.addProperty("attendance_status", day.getValue());
                data.add(row);
            }
        }
        return listResult(data, "Attendance", "No attendance found");
    }

    /** One summary per month of the current year, computed from the daily records. */
    private JsonObject attendanceMonths(Map<String, String> p) {
        String year = String.valueOf(LocalDate.now().getYear());
        Map<Integer, int[]> months = new TreeMap<>();
        for (Map.Entry<String, String> day : attendanceOf(p).entrySet()) {
            if (day.getKey().startsWith(year + "-")) {
                int[] counts = months.computeIfAbsent(Integer.parseInt(day.getKey().substring(5, 7)), m -> new int[2]);
                counts[0]++;
                counts[1] += "Present".equals(day.getValue()) ? 1 : 0;
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<Integer, int[]> m : months.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("month", Month.of(m.getKey()).getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            row.addProperty("totalworkingdays", String.valueOf(m.getValue()[0]));
            row.addProperty("noofpresentdays", String.valueOf(m.getValue()[1]));
            row.addProperty("percentage", String.format(Locale.US, "%.2f", m.getValue()[1] * 100.0 / m.getValue()[0]));
            data.add(row);
        }
        return listResult(data, "Attendance", "No attendance found");
    }

    private JsonObject gallery(Map<String, String> p, String host, String kind) {
        String schoolId = str(school(required(p, "school_id")), "school_id");
        JsonArray data = new JsonArray();
        for (JsonObject g : rows(kind)) {
            if (!schoolId.equals(str(g, "school_id"))) {
                continue;
            }
            JsonObject row = copy(g, "gallery_id", "gallery_name");
            JsonArray items = new JsonArray();
            if (g.has("images")) {
                for (JsonElement e : g.getAsJsonArray("images")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("orginal_image", mediaUrl(host, e.getAsString()));
                    item.addProperty("thumb_url", mediaUrl(host, e.getAsString()));
                    items.add(item);
                }
                row.add("images", items);
            } else {
                for (JsonElement e : g.getAsJsonArray("videos")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("thumb_url", mediaUrl(host, str(e.getAsJsonObject(), "thumb")));
                    item.addProperty("video_url", mediaUrl(host, str(e.getAsJsonObject(), "video")));
                    items.add(item);
                }
                row.add("videos", items);
            }
            data.add(row);
        }
        return listResult(data, "Gallery", "No galleries found");
    }

    private JsonObject announcements(Map<String, String> p, String host) {
        student(required(p, "student_id"));
        String schoolId = str(school(required(p, "school_id")), "school_id");
        JsonArray data = new JsonArray();
        for (JsonObject a : rows("announcements")) {
            if (schoolId.equals(str(a, "school_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("text", a.has("text") ? str(a, "text") : "");
                row.addProperty("file_url", a.has("file") ? mediaUrl(host, str(a, "file")) : "");
                row.addProperty("thumb_url", a.has("thumb") ? mediaUrl(host, str(a, "thumb")) : "");
                data.add(row);
            }
        }
        return listResult(data, "Announcements", "No announcements found");
    }

    private JsonObject complaints(Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonObject c : forStudent("complaints", p)) {
            data.add(copy(c, "raised_id", "message", "status"));
        }
        return listResult(data, "Complaints", "No complaints found");
    }

    private JsonObject raiseComplaint(Map<String, String> p) {
        String studentId = str(student(required(p, "student_id")), "student_id");
        String schoolId = str(school(required(p, "school_id")), "school_id"), message = required(p, "message");
        int next = 500;
        for (JsonObject c : rows("complaints")) {
            next = Math.max(next, Integer.parseInt(str(c, "raised_id")));
        }
        JsonObject c = new JsonObject();
        c.addProperty("raised_id", String.valueOf(next + 1));
        c.addProperty("student_id", studentId);
        c.addProperty("school_id", schoolId);
        c.addProperty("message", message);
        c.addProperty("sent_date", now());
        c.addProperty("status", "Open");
        c.add("responses", new JsonArray());
        seed.getAsJsonArray("complaints").add(c);
        return withData("Complaint raised successfully", one(copy(c, "raised_id", "message", "status")));
    }

    private JsonObject complaintThread(Map<String, String> p) {
        JsonObject c = complaint(p);
        JsonObject data = copy(c, "message", "sent_date");
        JsonArray response = new JsonArray();
        for (JsonElement r : c.getAsJsonArray("responses")) {
            response.add(copy(r.getAsJsonObject(), "comment", "sent_date", "responded_id"));
        }
        data.add("response", response);
        JsonObject out = success("Complaint details");
        out.add("data", data);
        return out;
    }

    private JsonObject complaintReply(Map<String, String> p) {
        JsonObject c = complaint(p);
        JsonObject r = new JsonObject();
        r.addProperty("comment", required(p, "message"));
        r.addProperty("sent_date", now());
        r.addProperty("responded_id", str(c, "student_id"));
        c.getAsJsonArray("responses").add(r);
        return success("Reply sent successfully");
    }

    private JsonObject deviceId(Map<String, String> p) {
        deviceIds.put(str(student(required(p, "student_id")), "student_id"), required(p, "device_id"));
        return success("Device id updated successfully");
    }

    /** Stores the decoded photo and points the student's student_image at it. */
    private JsonObject studentImage(Map<String, String> p, String host) {
        JsonObject st = student(required(p, "student_id"));
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(required(p, "student_image"));
        } catch (IllegalArgumentException e) {
            throw new Failure(400, "Invalid image");
        }
        String ext = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? ".png"
                : bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? ".jpg" : null;
        if (ext == null) {
            throw new Failure(400, "Invalid image");
        }
        String name = "student_" + str(st, "student_id") + "_" + (uploads.size() + 1) + ext;
        uploads.put(name, bytes);
        st.addProperty("student_image", name);
        return withData("Profile photo updated successfully", one(studentView(st, host)));
    }

    // ---- seed look-ups -----------------------------------------------------------------------

    private Iterable<JsonObject> rows(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String key, String idKey, String id, String what) {
        for (JsonObject row : rows(key)) {
            if (id.equals(str(row, idKey))) {
                return row;
            }
        }
        throw new Failure(400, "Unknown " + what);
    }

    private JsonObject student(String id) {
        return find("students", "student_id", id, "student");
    }

    private JsonObject school(String id) {
        return find("schools", "school_id", id, "school");
    }

    /** The rows of a seed list that belong to the request's (known) student. */
    private Iterable<JsonObject> forStudent(String key, Map<String, String> p) {
        String studentId = str(student(required(p, "student_id")), "student_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows(key)) {
            if (studentId.equals(str(row, "student_id"))) {
                list.add(row);
            }
        }
        return list;
    }

    private JsonObject complaint(Map<String, String> p) {
        String studentId = str(student(required(p, "student_id")), "student_id"), raisedId = required(p, "raised_id");
        for (JsonObject c : rows("complaints")) {
            if (raisedId.equals(str(c, "raised_id")) && studentId.equals(str(c, "student_id"))) {
                return c;
            }
        }
        throw new Failure(400, "Unknown raised id");
    }

    /**
     * The student's daily records, date (yyyy-MM-dd) to status, in date order. The seed's dates are
     * moved by whole days so that its "attendance_as_of" day is today.
     */
    private Map<String, String> attendanceOf(Map<String, String> p) {
        String studentId = str(student(required(p, "student_id")), "student_id");
        Map<String, String> days = new TreeMap<>();
        JsonObject records = seed.getAsJsonObject("attendance").getAsJsonObject(studentId);
        long shift = ChronoUnit.DAYS.between(LocalDate.parse(str(seed, "attendance_as_of")), LocalDate.now());
        if (records != null) {
            for (Map.Entry<String, JsonElement> e : records.entrySet()) {
                days.put(LocalDate.parse(e.getKey()).plusDays(shift).toString(), e.getValue().getAsString());
            }
        }
        return days;
    }

    private JsonObject studentView(JsonObject st, String host) {
        JsonObject view = copy(st, "student_id", "school_id", "mobile", "student_name", "class_name", "gender");
        view.addProperty("student_image", mediaUrl(host, str(st, "student_image")));
        return view;
    }

    // ---- JSON and HTTP helpers ---------------------------------------------------------------

    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(400, "Missing field: " + name);
        }
        return value;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A new object holding the given keys of o, every value as a string. */
    private static JsonObject copy(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, str(o, key));
        }
        return out;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray array = new JsonArray();
        array.add(o);
        return array;
    }

    private static JsonObject success(String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "success");
        out.addProperty("msg", msg);
        return out;
    }

    private static JsonObject failure(String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "failure");
        out.addProperty("msg", msg);
        return out;
    }

    private static JsonObject withData(String msg, JsonElement data) {
        JsonObject out = success(msg);
        out.add("data", data);
        return out;
    }

    private static JsonObject listResult(JsonArray data, String msg, String emptyMsg) {
        return data.size() == 0 ? failure(emptyMsg) : withData(msg, data);
    }

    private static String mediaUrl(String host, String file) {
        return "http://" + host + "/smsapi/media/" + file;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = uploads.get(name);
        if (bytes == null && !name.contains("/") && !name.isEmpty()) {
            InputStream in = SchoolServer.class.getClassLoader().getResourceAsStream("schoolserver/media/" + name);
            if (in != null) {
                try (InputStream stream = in) {
                    bytes = readAll(stream);
                }
            }
        }
        if (bytes == null) {
            send(exchange, 404, "application/json; charset=utf-8", failure("File not found").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        Map<String, String> types = new HashMap<>();
        types.put("png", "image/png");
        types.put("jpg", "image/jpeg");
        types.put("mp4", "video/mp4");
        types.put("mp3", "audio/mpeg");
        types.put("pdf", "application/pdf");
        types.put("doc", "application/msword");
        types.put("xls", "application/vnd.ms-excel");
        types.put("ppt", "application/vnd.ms-powerpoint");
        send(exchange, 200, types.getOrDefault(ext, "application/octet-stream"), bytes);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
