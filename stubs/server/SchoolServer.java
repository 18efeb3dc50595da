// Stand-in for the school's server: notices in memory. Run: java stubs/server/SchoolServer.java PORT
// [seed file]; a seed line, oldest first: type, own (1 = the teacher's), title, content, tab-separated.
package server;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class SchoolServer implements HttpHandler {

    private final List<String[]> mNotices = new ArrayList<>(); // id, type, own, title, content, read
    private int mLastId;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
    }

    public static HttpServer start(int port, String seedFile) throws IOException {
        SchoolServer school = new SchoolServer();
        if (seedFile != null)
            for (String line : Files.readAllLines(Paths.get(seedFile)))
                school.add(line.split("\t"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/notice/", school);
        server.start();
        return server;
    }

    private String add(String... fields) {
        String[] n = {"" + ++mLastId, fields[0], fields[1], fields[2], fields[3], "0"};
        mNotices.add(n);
        return json(n);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&"))
            form.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        byte[] body = answer(exchange.getRequestURI().getPath().substring(8), form).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(String call, Map<String, String> form) {
        String type = form.get("type"), title = form.get("title");
        if (call.equals("release"))
            return title == null || title.isEmpty() ? fail("标题不能为空") : ok(add("", "1", title, form.get("content")));
        if (call.endsWith("ist")) { // teacherList, list
            int size = Integer.parseInt(form.get("page_size"));
            int skip = (Integer.parseInt(form.get("page_no")) - 1) * size;
            List<String> page = new ArrayList<>();
            for (int i = mNotices.size() - 1; i >= 0 && page.size() < size; i--) {
                String[] n = mNotices.get(i);
                if ((call.equals("list") ? type == null || type.equals(n[1]) : n[2].equals("1")) && skip-- <= 0)
                    page.add(json(n));
            }
            return ok(page.toString());
        }
        for (String[] n : mNotices)
            if (n[0].equals(form.get("notice_id"))) {
                if (call.equals("delete"))
                    return ok("" + mNotices.remove(n));
                n[5] = "1";
                return ok(json(n));
            }
        return fail("通知不存在");
    }

    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String fail(String msg) {
        return "{\"code\":1,\"msg\":\"" + msg + "\"}";
    }

    private static String json(String[] n) {
        return "{\"notice_id\":\"" + n[0] + "\",\"title\":" + str(n[3]) + ",\"content\":" + str(n[4]) + ",\"isread\":" + n[5] + "}";
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
