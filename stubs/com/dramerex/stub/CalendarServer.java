/*
 * Stand-in for the app's server, which is not here: a small HTTP server (the JDK's HttpServer) that answers the
 * three calls of HttpManager from a JSON data file and the request. Dates in the data are day offsets from today.
 */
package com.dramerex.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.imageio.ImageIO;

public class CalendarServer {

    static class Data {
        Map<String, String> defaultCity;
        /** city code to the colour of its community image */
        Map<String, String> community;
        List<Activity> activities;
    }

    static class Activity {
        String title, city, cityCode, categoryId, link;
        int day;
        boolean hot;
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final HttpServer server;

    private CalendarServer(int port, File dataFile) throws IOException {
        data = gson.fromJson(Files.readString(dataFile.toPath()), Data.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/activity/calendar/config", ex -> reply(ex, Map.of("area", data.defaultCity)));
        server.createContext("/activity/community/config", ex -> {
            String code = request(ex).get("adCode");
            Map<String, String> config = new HashMap<>();
            if (code != null && data.community.containsKey(code)) {
                config.put("communityImg", "http://" + ex.getRequestHeaders().getFirst("Host") + "/community/" + code + ".png");
            }
            reply(ex, config);
        });
        server.createContext("/activity/calendar/list", ex -> reply(ex, list(request(ex))));
        server.createContext("/community/", ex -> {
            String code = ex.getRequestURI().getPath().replaceAll(".*/|\\.png$", "");
            BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.createGraphics();
            graphics.setColor(Color.decode(data.community.get(code)));
            graphics.fillRect(0, 0, 60, 60);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, png.toByteArray(), "image/png");
        });
        server.start();
    }

    public static CalendarServer start(int port, File dataFile) throws IOException {
        return new CalendarServer(port, dataFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The city's activities and the hot ones apart, each grouped by week, with the dates that have activities. */
    private Map<String, Object> list(Map<String, String> request) {
        String code = request.get("code"), start = request.get("startTime"), end = request.get("endTime");
        String category = request.get("categoryId");
        LocalDate today = LocalDate.now();
        List<Activity> city = new ArrayList<>(), hot = new ArrayList<>();
        TreeSet<String> dates = new TreeSet<>();
        for (Activity activity : data.activities) {
            LocalDate date = today.plusDays(activity.day);
            if (!empty(start) && date.isBefore(LocalDate.parse(start)) || !empty(end) && date.isAfter(LocalDate.parse(end))
                    || !empty(category) && !category.equals(activity.categoryId)) continue;
            if (activity.hot) hot.add(activity);
            else if (empty(code) || code.equals(activity.cityCode)) city.add(activity);
            else continue;
            dates.add(date.toString());
        }
        return Map.of("timeLine", weeks(city, today), "hotTimeLine", weeks(hot, today), "activeDateList", dates);
    }

    private static List<Map<String, Object>> weeks(List<Activity> activities, LocalDate today) {
        TreeMap<LocalDate, List<Map<String, String>>> weeks = new TreeMap<>();
        activities.sort((a, b) -> a.day - b.day);
        for (Activity activity : activities) {
            LocalDate date = today.plusDays(activity.day);
            weeks.computeIfAbsent(date.with(DayOfWeek.MONDAY), k -> new ArrayList<>()).add(Map.of("title", activity.title,
                    "date", date.toString(), "city", activity.city, "link", activity.link));
        }
        List<Map<String, Object>> result = new ArrayList<>();
        weeks.forEach((monday, actives) -> result.add(Map.of("actives", actives,
                "dateTimestamp", monday.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())));
        return result;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> request(HttpExchange ex) {
        Map<String, String> body = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        return body == null ? Collections.emptyMap() : body;
    }

    private void reply(HttpExchange ex, Object body) throws IOException {
        send(ex, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
