/*
 * Stand-in for the news server: computes each answer from stubs/api/data.json and the request's
 * parameters. Nothing is canned per request.
 */
package uz.muloqot.daryo.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Answers in the clients' JSON: lower case with underscores for Retrofit 1 and NewsManager, plain
 * field names (plain = true) for Retrofit 2. "lang" = "k" selects the Cyrillic script, whose ids
 * are the Latin ids plus k_offset.
 */
public class NewsData {

    static final String POST_VIEW = "http://news.example/api/1.1.9/post/view/";
    static final String IMAGES = "http://news.example/img/";
    static final String PORTAL = "https://newsportal.example/";

    private final JsonObject root;
    private final long offset;
    private final int pageSize;
    private final List<JsonObject> seeds = new ArrayList<>();

    /**
     * What find gives for an unknown id or link: it matches no post (null means no such key).
     */
    private static final JsonObject NONE = new JsonObject();

    public NewsData(String file) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        offset = root.get("k_offset").getAsLong();
        pageSize = root.get("page_size").getAsInt();
        for (JsonElement e : root.getAsJsonArray("posts")) {
            seeds.add(e.getAsJsonObject());
        }
        // newest first
        seeds.sort((a, b) -> str(b, "d").compareTo(str(a, "d")));
    }

    /**
     * The JSON answer for an endpoint such as "news" or "event/3", or null when there is none.
     */
    public JsonObject answer(String endpoint, Map<String, String> p, boolean plain) {
        boolean cyr = "k".equals(p.get("lang"));
        String[] parts = endpoint.split("/");
        switch (parts[0]) {
            case "menu":
                return menu();
            case "template":
                JsonObject t = success();
                t.addProperty("template", str(root, "template"));
                t.addProperty("title_template", str(root, "title_template"));
                return t;
            case "tabs":
                JsonArray tabs = new JsonArray();
                for (JsonElement e : root.getAsJsonArray("tabs")) {
                    JsonObject tab = new JsonObject();
                    tab.addProperty("key", str(e.getAsJsonObject(), "key"));
                    tab.addProperty("title", str(e.getAsJsonObject(), cyr ? "tk" : "title"));
                    tabs.add(tab);
                }
                return with(success(), "tabs", tabs);
            case "news":
            case "main-posts":
            case "popular":
            case "search":
            case "story":
                return news(parts[0], p, cyr, plain);
            case "post":
                return parts.length == 3 && "view".equals(parts[1]) ? null : post(p, cyr, plain);
            case "get-post-by-url":
                return post(p, cyr, plain);
            case "cache":
                return cache(p, cyr);
            case "rates":
                return rates();
            case "exchange-rates":
                return ratesList();
            case "weather":
                return weather(p);
            case "events":
                return events(p, cyr);
            case "event":
                return parts.length == 2 && parts[1].matches("\\d+") ? event(Long.parseLong(parts[1]), cyr) : null;
            case "location":
                return location(p.get("location_id"), cyr);
            case "event-types":
                JsonArray types = new JsonArray();
                for (JsonElement e : root.getAsJsonArray("event_types")) {
                    JsonObject type = new JsonObject();
                    type.addProperty("id", str(e.getAsJsonObject(), "id"));
                    type.addProperty("name", str(e.getAsJsonObject(), cyr ? "nk" : "name"));
                    types.add(type);
                }
                return with(success(), "types", types);
            default:
                return null;
        }
    }

    /**
     * The body HTML of a post or page by either script's id, or null for an unknown id.
     */
    public String html(long id) {
        JsonObject page = page(id);
        if (page != null) {
            return str(page, "html");
        }
        JsonObject seed = seed(id);
        return seed == null ? null : body(seed, id >= offset);
    }

    public static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "error");
        o.addProperty("message", message);
        return o;
    }

    static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "success");
        return o;
    }

    private JsonObject menu() {
        JsonObject m = success();
        m.add("categories", root.get("categories"));
        JsonArray pages = new JsonArray();
        for (JsonElement e : root.getAsJsonArray("pages")) {
            JsonObject page = e.getAsJsonObject();
            JsonObject item = twin(page);
            item.add("k", twin(page.getAsJsonObject("k")));
            pages.add(item);
        }
        m.add("pages", pages);
        JsonObject promo = root.getAsJsonObject("promo").deepCopy();
        promo.add("category", category(promo.remove("category_id").getAsLong()));
        promo.addProperty("picture", IMAGES + str(promo, "picture") + ".png");
        m.add("promo", promo);
        for (Map.Entry<String, JsonElement> flag : root.getAsJsonObject("flags").entrySet()) {
            m.add(flag.getKey(), flag.getValue());
        }
        return m;
    }

    private JsonObject news(String key, Map<String, String> p, boolean cyr, boolean plain) {
        Set<Long> categories = ids(p.get("category_ids"));
        categories.addAll(ids(p.get("category_id")));
        String minDate = p.get("min_date");
        String text = p.get("s");
        boolean onlyMain = "1".equals(p.get("is_main")) || key.equals("main-posts");
        JsonObject wanted = find(p);
        // a story's term_id is the id of its story row, whose term the story's posts share
        JsonObject row = key.equals("story") && p.get("term_id") != null ? seed(Long.parseLong(p.get("term_id"))) : null;
        String term = row != null && row.has("term") ? str(row, "term") : p.get("term_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject seed : seeds) {
            boolean ok = (categories.isEmpty() || shares(seed, categories))
                    && (minDate == null || minDate.isEmpty() || str(seed, "d").compareTo(minDate) < 0)
                    && (!onlyMain || seed.has("main"))
                    && (wanted == null || wanted == seed)
                    && (!key.equals("story") || term != null && seed.has("term")
                            && str(seed, "term").equals(term))
                    && (text == null || (str(seed, cyr ? "tk" : "t") + " " + str(seed, cyr ? "xk" : "x"))
                            .toLowerCase().contains(text.toLowerCase()));
            if (ok) {
                found.add(seed);
            }
        }
        if (key.equals("popular")) {
            found.sort((a, b) -> b.get("v").getAsInt() - a.get("v").getAsInt());
        }
        int from = 0;
        if (key.equals("search") && p.get("paged") != null) {
            from = Math.max(0, Integer.parseInt(p.get("paged")) - 1) * pageSize;
        }
        JsonArray posts = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + pageSize); i++) {
            posts.add(post(found.get(i), cyr, plain));
            if (key.equals("story") && "story".equals(str(found.get(i), "type"))) {
                // within its story a story post is listed as a plain post
                posts.get(posts.size() - 1).getAsJsonObject().addProperty("type", "post");
            }
        }
        JsonObject result = with(success(), "posts", posts);
        JsonArray ads = root.getAsJsonObject("ads").getAsJsonArray(cyr ? "k" : "uz");
        result.add("ads-1", ads.get(0));
        result.add("ads-2", ads.get(1));
        if (key.equals("news") && (minDate == null || minDate.isEmpty()) && wanted == null) {
            result.add("featured_post", post(seed(root.get("featured").getAsLong()), cyr, plain));
        }
        return result;
    }

    private JsonObject post(Map<String, String> p, boolean cyr, boolean plain) {
        JsonObject seed = find(p);
        if (seed == null || seed == NONE) {
            JsonObject page = findPage(p);
            if (page == null) {
                return error("Post not found");
            }
            JsonObject result = success();
            JsonObject asPost = pagePost(cyr ? page.getAsJsonObject("k") : page);
            result.add("post", asPost);
            result.add("content", asPost.get("html"));
            return result;
        }
        if (p.get("lang") == null && p.get("post_id") != null) {
            cyr = Long.parseLong(p.get("post_id")) >= offset;
        }
        JsonObject result = success();
        result.add("post", post(seed, cyr, plain));
        result.addProperty("content", body(seed, cyr));
        return result;
    }

    private JsonObject cache(Map<String, String> p, boolean cyr) {
        String last = p.get("last_post_date");
        int size = root.get("cache_size").getAsInt();
        JsonArray posts = new JsonArray();
        for (JsonObject seed : seeds) {
            if (posts.size() < size && (last == null || last.isEmpty() || str(seed, "d").compareTo(last) > 0)) {
                posts.add(post(seed, cyr, false));
            }
        }
        Set<Long> loaded = ids(p.get("loaded_pages_ids"));
        JsonArray pages = new JsonArray();
        for (JsonElement e : root.getAsJsonArray("pages")) {
            JsonObject page = cyr ? e.getAsJsonObject().getAsJsonObject("k") : e.getAsJsonObject();
            if (!loaded.contains(page.get("id").getAsLong())) {
                pages.add(pagePost(page));
            }
        }
        JsonObject result = with(success(), "posts", posts);
        result.add("pages", pages);
        result.addProperty("cache_size", size);
        result.add("menu_result", menu());
        return result;
    }

    private JsonObject rates() {
        JsonArray days = root.getAsJsonArray("rates");
        JsonObject today = days.get(days.size() - 1).getAsJsonObject();
        JsonObject before = days.get(days.size() - 2).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.add("date", today.get("date"));
        for (String currency : root.getAsJsonObject("currencies").keySet()) {
            data.add(currency, rate(currency, today, before));
        }
        return with(success(), "data", data);
    }

    /**
     * Each day's value is a JSON string holding its lists of rates, as Deserializer reads it.
     */
    private JsonObject ratesList() {
        JsonArray days = root.getAsJsonArray("rates");
        JsonObject data = new JsonObject();
        for (int i = days.size() - 1; i > 0; i--) {
            JsonObject day = days.get(i).getAsJsonObject();
            JsonObject list = new JsonObject();
            list.add("date", day.get("date"));
            for (String currency : root.getAsJsonObject("currencies").keySet()) {
                JsonArray one = new JsonArray();
                one.add(rate(currency, day, days.get(i - 1).getAsJsonObject()));
                list.add(currency, one);
            }
            data.addProperty(str(day, "date"), list.toString());
        }
        return with(success(), "data", data);
    }

    private JsonObject rate(String currency, JsonObject day, JsonObject before) {
        JsonArray titles = root.getAsJsonObject("currencies").getAsJsonArray(currency);
        JsonObject rate = new JsonObject();
        rate.add("uz_title", titles.get(0));
        rate.add("k_title", titles.get(1));
        double value = day.get(currency).getAsDouble();
        rate.addProperty("rate", value);
        rate.addProperty("difference", Math.round((value - before.get(currency).getAsDouble()) * 100) / 100.0);
        return rate;
    }

    private JsonObject weather(Map<String, String> p) {
        int days = p.get("days") == null ? Integer.MAX_VALUE : Integer.parseInt(p.get("days"));
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> region : root.getAsJsonObject("weather").entrySet()) {
            JsonObject w = region.getValue().getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("title", w.get("title"));
            out.add("title_k", w.get("title_k"));
            JsonArray list = new JsonArray();
            JsonArray forecast = w.getAsJsonArray("days");
            for (int i = 0; i < Math.min(days, forecast.size()); i++) {
                JsonArray d = forecast.get(i).getAsJsonArray();
                JsonObject t = new JsonObject();
                t.add("min", d.get(0));
                t.add("max", d.get(1));
                t.add("icon", d.get(2));
                t.add("code", d.get(3));
                t.add("description", d.get(4));
                t.addProperty("date", LocalDate.now().plusDays(i).toString());
                list.add(t);
            }
            out.add("list", list);
            data.add(region.getKey(), out);
        }
        return with(success(), "data", data);
    }

    private JsonObject events(Map<String, String> p, boolean cyr) {
        int type = num(p.get("type"));
        int genre = num(p.get("genre"));
        String date = p.get("date");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            if ((type == 0 || ev.get("type").getAsInt() == type) && (genre == 0 || ev.get("gid").getAsInt() == genre)
                    && (date == null || date.isEmpty() || showDates(ev).containsKey(date))) {
                found.add(ev);
            }
        }
        int from = Math.max(0, num(p.get("paged")) - 1) * pageSize;
        JsonArray events = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + pageSize); i++) {
            events.add(event(found.get(i), cyr));
        }
        JsonObject result = with(success(), "events", events);
        JsonArray ads = root.getAsJsonObject("ads").getAsJsonArray(cyr ? "k" : "uz");
        result.add("ads-1", ads.get(0));
        result.add("ads-2", ads.get(1));
        return result;
    }

    private JsonObject event(long id, boolean cyr) {
        for (JsonElement e : root.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            if (ev.get("id").getAsLong() == id) {
                JsonObject event = event(ev, cyr);
                JsonArray related = new JsonArray();
                for (JsonElement other : root.getAsJsonArray("events")) {
                    if (other != e && other.getAsJsonObject().get("type").equals(ev.get("type"))) {
                        related.add(event(other.getAsJsonObject(), cyr));
                    }
                }
                event.add("related_events", related);
                return with(success(), "event", event);
            }
        }
        return error("Event not found");
    }

    private JsonObject event(JsonObject ev, boolean cyr) {
        long id = ev.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("type", ev.get("type"));
        o.add("title", ev.get(cyr ? "tk" : "t"));
        o.addProperty("content", "<p>" + str(ev, cyr ? "xk" : "x") + "</p>");
        o.addProperty("photo", IMAGES + "e" + id + ".png");
        o.addProperty("thumbnail", IMAGES + "e" + id + "-s.png");
        o.add("country", ev.get("country"));
        o.addProperty("url", PORTAL + "afisha/" + id + "/");
        o.add("age_limit", ev.get("age"));
        o.add("genres", ev.get(cyr ? "gk" : "g"));
        JsonArray places = new JsonArray();
        for (JsonElement s : ev.getAsJsonArray("shows")) {
            StringBuilder text = new StringBuilder();
            for (JsonElement day : s.getAsJsonObject().getAsJsonArray("days")) {
                text.append(text.length() > 0 ? ", " : "").append(LocalDate.now().plusDays(day.getAsLong())
                        .format(DateTimeFormatter.ofPattern("dd.MM")));
            }
            JsonObject place = new JsonObject();
            place.addProperty("dates_as_string", text.toString());
            place.add("title", location(s.getAsJsonObject()).get(cyr ? "tk" : "t"));
            places.add(place);
        }
        o.add("location_and_times", places);
        JsonArray dates = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> day : showDates(ev).entrySet()) {
            JsonArray locations = new JsonArray();
            for (JsonObject show : day.getValue()) {
                JsonObject location = new JsonObject();
                location.add("location_id", show.get("loc"));
                location.add("title", location(show).get(cyr ? "tk" : "t"));
                location.add("times", show.get("times"));
                location.addProperty("event_id", id);
                locations.add(location);
            }
            JsonObject date = new JsonObject();
            date.addProperty("date", day.getKey());
            date.add("locations", locations);
            dates.add(date);
        }
        o.add("dates", dates);
        JsonArray photos = new JsonArray();
        for (int i = 1; i <= ev.get("ph").getAsInt(); i++) {
            photos.add(photo("e" + id + "-" + i, str(ev, cyr ? "tk" : "t"), i, ev.get("ph").getAsInt()));
        }
        o.add("photos", photos);
        return o;
    }

    /**
     * The event's shows by date (yyyy-MM-dd, counted from today), in date order.
     */
    private Map<String, List<JsonObject>> showDates(JsonObject ev) {
        Map<String, List<JsonObject>> byDate = new TreeMap<>();
        for (JsonElement s : ev.getAsJsonArray("shows")) {
            for (JsonElement day : s.getAsJsonObject().getAsJsonArray("days")) {
                byDate.computeIfAbsent(LocalDate.now().plusDays(day.getAsLong()).toString(), k -> new ArrayList<>())
                        .add(s.getAsJsonObject());
            }
        }
        return byDate;
    }

    private JsonObject location(JsonObject show) {
        return root.getAsJsonObject("locations").getAsJsonObject(str(show, "loc"));
    }

    /**
     * The CinemaResult of a location: its films and their times by date.
     */
    private JsonObject location(String id, boolean cyr) {
        JsonObject result = new JsonObject();
        JsonObject loc = id == null ? null : root.getAsJsonObject("locations").getAsJsonObject(id);
        result.addProperty("success", loc != null);
        if (loc == null) {
            return result;
        }
        Map<String, JsonArray> byDate = new TreeMap<>();
        for (JsonElement e : root.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            for (Map.Entry<String, List<JsonObject>> day : showDates(ev).entrySet()) {
                for (JsonObject show : day.getValue()) {
                    if (str(show, "loc").equals(id)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("location_id", id);
                        item.add("title", ev.get(cyr ? "tk" : "t"));
                        item.add("times", show.get("times"));
                        item.add("event_id", ev.get("id"));
                        byDate.computeIfAbsent(day.getKey(), k -> new JsonArray()).add(item);
                    }
                }
            }
        }
        JsonArray events = new JsonArray();
        for (Map.Entry<String, JsonArray> day : byDate.entrySet()) {
            JsonObject items = new JsonObject();
            items.addProperty("date", day.getKey());
            items.add("items", day.getValue());
            events.add(items);
        }
        JsonObject cinema = new JsonObject();
        cinema.add("title", loc.get(cyr ? "tk" : "t"));
        cinema.add("Address", loc.get(cyr ? "ak" : "a"));
        cinema.add("phones", loc.get("p"));
        cinema.add("events", events);
        result.add("data", cinema);
        return result;
    }

    private JsonObject post(JsonObject seed, boolean cyr, boolean plain) {
        long id = id(seed, cyr);
        String title = str(seed, cyr ? "tk" : "t");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.add("date", seed.get("d"));
        JsonArray categoryIds = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (JsonElement c : seed.getAsJsonArray("c")) {
            JsonObject category = category(c.getAsLong());
            categoryIds.add(cyr ? category.getAsJsonObject("k").get("id") : category.get("id"));
            names.append(names.length() > 0 ? ", " : "")
                    .append(str(cyr ? category.getAsJsonObject("k") : category, "title"));
        }
        o.add("category_ids", categoryIds);
        o.addProperty("categories", names.toString());
        o.add("type", seed.get("type"));
        if (seed.has("promoted")) {
            o.add("promoted", seed.get("promoted"));
        }
        o.add("views", seed.get("v"));
        if ("story".equals(str(seed, "type")) && seed.has("term")) {
            // a story row: its list picture and the number of posts that share its term
            o.addProperty(plain ? "imageInList" : "image_in_list", IMAGES + "p" + id + "-s.png");
            o.addProperty("count", seeds.stream().filter(s -> str(s, "term").equals(str(seed, "term"))).count());
        }
        o.addProperty("url", POST_VIEW + id);
        o.addProperty("link", link(seed, cyr));
        if (!"post-no-image".equals(str(seed, "type"))) {
            o.addProperty("photo", IMAGES + "p" + id + ".png");
            o.addProperty("thumbnail", IMAGES + "p" + id + "-s.png");
        }
        if ("story".equals(str(seed, "type"))) {
            o.addProperty(plain ? "imageInList" : "image_in_list", IMAGES + "p" + id + "-l.png");
        }
        if (seed.has("ph")) {
            JsonArray photos = new JsonArray();
            for (int i = 1; i <= seed.get("ph").getAsInt(); i++) {
                photos.add(photo("p" + id + "-" + i, title, i, seed.get("ph").getAsInt()));
                if (seed.has("jpg")) {
                    photos.get(i - 1).getAsJsonObject().addProperty("original_url", original(seed, cyr, i));
                }
            }
            o.add("photos", photos);
        }
        if (seed.has("rel")) {
            JsonArray links = new JsonArray();
            for (JsonElement r : seed.getAsJsonArray("rel")) {
                JsonObject other = seed(r.getAsLong());
                JsonObject link = new JsonObject();
                link.addProperty("id", id(other, cyr));
                link.add("title", other.get(cyr ? "tk" : "t"));
                link.add("date", other.get("d"));
                link.addProperty("link", link(other, cyr));
                links.add(link);
            }
            o.add(plain ? "relatedLinks" : "related_links", links);
        }
        o.addProperty("html", body(seed, cyr));
        return o;
    }

    private JsonObject photo(String name, String title, int i, int count) {
        JsonObject photo = new JsonObject();
        photo.addProperty("url", IMAGES + name + ".png");
        photo.addProperty("original_url", IMAGES + name + "-o.png");
        photo.addProperty("caption", title + " (" + i + "/" + count + ")");
        photo.addProperty("description", title);
        return photo;
    }

    private String body(JsonObject seed, boolean cyr) {
        StringBuilder html = new StringBuilder("<p>").append(str(seed, cyr ? "xk" : "x")).append("</p>");
        if (seed.has("ph")) {
            for (int i = 1; i <= seed.get("ph").getAsInt(); i++) {
                html.append(seed.has("jpg") ? "<a href=\"" + original(seed, cyr, i) + "\">" : "")
                        .append("<img src=\"").append(IMAGES).append("p").append(id(seed, cyr)).append("-").append(i)
                        .append(".png\">").append(seed.has("jpg") ? "</a>" : "");
            }
        }
        if (seed.has("rel")) {
            html.append("<ul>");
            for (JsonElement r : seed.getAsJsonArray("rel")) {
                JsonObject other = seed(r.getAsLong());
                html.append("<li><a href=\"").append(link(other, cyr)).append("\">")
                        .append(str(other, cyr ? "tk" : "t")).append("</a></li>");
            }
            html.append("</ul>");
        }
        return html.toString();
    }

    /**
     * The i-th original photo of a seed marked "jpg", as a JPEG that its body links to.
     */
    private String original(JsonObject seed, boolean cyr, int i) {
        return IMAGES + "p" + id(seed, cyr) + "-" + i + "-o.jpg";
    }

    private String link(JsonObject seed, boolean cyr) {
        return PORTAL + str(seed, "d").substring(0, 10).replace('-', '/') + "/post-" + id(seed, cyr) + "/";
    }

    private JsonObject pagePost(JsonObject page) {
        long id = page.get("id").getAsLong();
        JsonObject o = twin(page);
        o.add("html", page.get("html"));
        o.addProperty("url", POST_VIEW + id);
        o.addProperty("link", PORTAL + "page-" + id + "/");
        o.addProperty("is_page", true);
        if (page.has("rel")) {
            JsonObject links = new JsonObject();
            for (JsonElement r : page.getAsJsonArray("rel")) {
                JsonObject other = seed(r.getAsLong());
                links.addProperty(link(other, id >= offset), id(other, id >= offset));
            }
            o.add("links", links);
        }
        return o;
    }

    /**
     * The post named by post_id, post_link, post_url or url (a link or url of either script).
     */
    private JsonObject find(Map<String, String> p) {
        if (p.get("post_id") != null) {
            JsonObject seed = seed(Long.parseLong(p.get("post_id")));
            return seed != null ? seed : NONE;
        }
        String url = firstOf(p, "post_link", "post_url", "url");
        if (url == null) {
            return null;
        }
        for (JsonObject seed : seeds) {
            for (boolean cyr : new boolean[]{false, true}) {
                if (sameUrl(url, link(seed, cyr)) || sameUrl(url, POST_VIEW + id(seed, cyr))) {
                    return seed;
                }
            }
        }
        return NONE;
    }

    private JsonObject findPage(Map<String, String> p) {
        String url = firstOf(p, "post_link", "post_url", "url");
        for (JsonElement e : root.getAsJsonArray("pages")) {
            for (JsonObject page : new JsonObject[]{e.getAsJsonObject(), e.getAsJsonObject().getAsJsonObject("k")}) {
                long id = page.get("id").getAsLong();
                if (p.get("post_id") != null ? Long.parseLong(p.get("post_id")) == id
                        : url != null && (sameUrl(url, POST_VIEW + id) || sameUrl(url, PORTAL + "page-" + id))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static boolean sameUrl(String a, String b) {
        return strip(a).equals(strip(b));
    }

    private static String strip(String url) {
        return url.replaceFirst("^https?://", "").replaceAll("/+$", "");
    }

    private JsonObject seed(long id) {
        for (JsonObject seed : seeds) {
            if (seed.get("id").getAsLong() == id || seed.get("id").getAsLong() + offset == id) {
                return seed;
            }
        }
        return null;
    }

    private JsonObject page(long id) {
        for (JsonElement e : root.getAsJsonArray("pages")) {
            JsonObject page = e.getAsJsonObject();
            if (page.get("id").getAsLong() == id) {
                return page;
            }
            if (page.getAsJsonObject("k").get("id").getAsLong() == id) {
                return page.getAsJsonObject("k");
            }
        }
        return null;
    }

    private JsonObject category(long id) {
        for (JsonElement e : root.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("data.json: no category " + id);
    }

    private boolean shares(JsonObject seed, Set<Long> categories) {
        for (JsonElement c : seed.getAsJsonArray("c")) {
            if (categories.contains(c.getAsLong()) || categories.contains(c.getAsLong() + offset)) {
                return true;
            }
        }
        return false;
    }

    private long id(JsonObject seed, boolean cyr) {
        return seed.get("id").getAsLong() + (cyr ? offset : 0);
    }

    private static JsonObject twin(JsonObject item) {
        JsonObject o = new JsonObject();
        o.add("id", item.get("id"));
        o.add("title", item.get("title"));
        return o;
    }

    private static Set<Long> ids(String list) {
        Set<Long> ids = new HashSet<>();
        if (list != null) {
            for (String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
        }
        return ids;
    }

    private static String firstOf(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.get(key) != null && !p.get(key).isEmpty()) {
                return p.get(key);
            }
        }
        return null;
    }

    private static int num(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    static String toJson(JsonElement e) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(e);
    }
}
