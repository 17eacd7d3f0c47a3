// Stand-in server (not part of the app): TRAIN area - training materials (types, categories,
// lists, banners, collections, reads, shares, learning time), college courses, exams and
// marketing programmes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

import static standin.StandInServer.*;

final class TrainRoutes {

    private TrainRoutes() {
    }

    static boolean collected(StandInServer sv, int uid, int id) {
        return sv.row("training_collections", c -> i(c, "uid") == uid && i(c, "train_id") == id) != null;
    }

    /** A person's exam score: each paper once, at its best attempt. */
    static double bestScores(StandInServer sv, int uid) {
        java.util.Map<Integer, Double> best = new java.util.HashMap<>();
        for (JsonObject e : sv.rows("exam_results", x -> i(x, "uid") == uid)) best.merge(i(e, "paper_id"), e.get("score").getAsDouble(), Math::max);
        return best.values().stream().mapToDouble(Double::doubleValue).sum();
    }

    /** A material with the per-user flags. */
    static JsonObject item(StandInServer sv, Req r, JsonObject t) {
        JsonObject c = t.deepCopy();
        int id = i(t, "id");
        c.addProperty("collection", collected(sv, r.session.uid, id) ? 1 : 0);
        c.addProperty("collection_count", sv.rows("training_collections", x -> i(x, "train_id") == id).size());
        c.addProperty("is_read", sv.row("training_reads", x -> i(x, "uid") == r.session.uid && i(x, "train_id") == id) != null ? 1 : 0);
        return c;
    }

    static Env page(StandInServer sv, Req r, List<JsonObject> list) {
        int page = Math.max(1, r.num("page", 1)), count = r.num("count", 20);
        int from = (page - 1) * count;
        if (from >= list.size()) return err(7013, "没有更多数据");
        JsonArray out = new JsonArray();
        for (JsonObject t : list.subList(from, Math.min(list.size(), from + count))) out.add(item(sv, r, t));
        return ok(o("isEnd", from + count >= list.size(), "size", out.size(), "data", out));
    }

    static List<JsonObject> newest(StandInServer sv, Predicate<JsonObject> p) {
        List<JsonObject> list = sv.rows("trainings", p);
        list.sort((x, y) -> Long.compare(secs(s(y, "created_at")), secs(s(x, "created_at"))));
        return list;
    }

    static Env read(StandInServer sv, Req r, int id) {
        JsonObject t = sv.byId("trainings", id);
        if (t == null) return err(7013, "资料不存在");
        t.addProperty("download_count", i(t, "download_count") + 1);
        if (sv.row("training_reads", x -> i(x, "uid") == r.session.uid && i(x, "train_id") == id) == null) {
            sv.insert("training_reads", o("uid", r.session.uid, "train_id", id));
        }
        return ok(true);
    }

    static void register(StandInServer sv) {
        // the PDF materials' files: one page per material, naming it
        for (JsonObject t : sv.rows("trainings", x -> s(x, "path").endsWith(".pdf"))) {
            String path = s(t, "path");
            sv.files.put(path.substring(path.lastIndexOf('/') + 1), pdf(s(t, "description")));
        }
        sv.on("GET", "/training/type", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : sv.rows("training_types", x -> true)) out.add(pick(t, "id", "title"));
            return ok(out);
        });
        sv.on("GET", "/training/category", true, r -> {
            int type = r.num("type", 0);
            return ok(j(sv.rows("training_categories", c -> type == 0 || i(c, "type") == type)));
        });
        sv.on("GET", "/training/list", true, r -> {
            int type = r.num("type", r.num("type_id", 0)), cat = r.num("category", r.num("category_id", 0));
            // the older materials screens ask for category -1: every category
            List<JsonObject> list = newest(sv, t -> (type <= 0 || i(t, "type") == type) && (cat <= 0 || i(t, "category") == cat));
            if ("hot".equals(r.str("order", "")) || "download_count".equals(r.str("order", ""))) list.sort((x, y) -> i(y, "download_count") - i(x, "download_count"));
            return page(sv, r, list);
        });
        sv.on("GET", "/training/hot", true, r -> {
            List<JsonObject> list = newest(sv, t -> true);
            list.sort((x, y) -> i(y, "download_count") - i(x, "download_count"));
            return page(sv, r, list);
        });
        sv.on("GET", "/training/search", true, r -> {
            // searchData reads data as a plain list (BaseListResult)
            String kw = r.str("keyword", "");
            JsonArray out = new JsonArray();
            for (JsonObject t : newest(sv, t -> s(t, "name").contains(kw) || s(t, "description").contains(kw))) out.add(item(sv, r, t));
            return ok(out);
        });
        sv.on("GET", "/training/banner", true, r -> {
            int type = r.num("type", 0);
            JsonArray out = new JsonArray();
            for (JsonObject t : newest(sv, t -> i(t, "banner") == 1 && (type == 0 || i(t, "type") == type))) out.add(item(sv, r, t));
            return ok(out);
        });
        sv.on("GET", "/training/collection_list", true, r ->
                page(sv, r, newest(sv, t -> collected(sv, r.session.uid, i(t, "id")))));
        sv.on("POST", "/training/add_collection", true, r -> {
            int id = r.num("train_id", 0);
            if (sv.byId("trainings", id) == null) return err(7013, "资料不存在");
            if (!collected(sv, r.session.uid, id)) sv.insert("training_collections", o("uid", r.session.uid, "train_id", id));
            return ok(true);
        });
        sv.on("POST", "/training/cancel_collection", true, r -> {
            int id = r.num("train_id", 0);
            return ok(sv.remove("training_collections", c -> i(c, "uid") == r.session.uid && i(c, "train_id") == id));
        });
        sv.on("GET", "/training/add_download", true, r -> read(sv, r, r.num("id", 0)));
        sv.on("POST", "/training/add_learning_history", true, r -> {
            int id = r.num("id", 0);
            if (sv.byId("trainings", id) == null) return err(7013, "资料不存在");
            sv.insert("learning_history", o("uid", r.session.uid, "train_id", id, "learning_time", r.num("learning_time", 0)));
            return ok(true);
        });
        sv.on("POST", "/training/add_share_history", true, r -> {
            int id = r.num("train_id", 0);
            if (sv.byId("trainings", id) == null) return err(7013, "资料不存在");
            sv.insert("share_history", o("uid", r.session.uid, "train_id", id));
            return ok(true);
        });
        sv.on("GET", "/app/v1/promotion/train-url", true, r -> {
            int id = r.num("id", 0);
            if (sv.byId("trainings", id) == null && sv.byId("courses", id) == null) return err(7013, "资料不存在");
            return ok(o("url", sv.baseUrl() + "/h5/train/" + id + "?from=" + r.session.uid));
        });
        sv.on("GET", "/app/v1/college/business/statistics", true, r -> {
            int uid = r.session.uid;
            int time = 0;
            for (JsonObject h : sv.rows("learning_history", x -> i(x, "uid") == uid)) time += i(h, "learning_time");
            return ok(o("collections", sv.rows("training_collections", x -> i(x, "uid") == uid).size(), "scores", bestScores(sv, uid),
                    "shares", sv.rows("share_history", x -> i(x, "uid") == uid).size(),
                    "reads", sv.rows("training_reads", x -> i(x, "uid") == uid).size(), "learning_time", time));
        });
        sv.on("GET", "/app/v2/college/business/courses", true, r -> {
            int page = Math.max(1, r.num("page", 1)), count = r.num("count", 10);
            List<JsonObject> list = sv.rows("courses", x -> true);
            int from = (page - 1) * count;
            JsonArray out = new JsonArray();
            for (JsonObject c : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + count))) {
                JsonObject x = c.deepCopy();
                // a paper passed: 60% of its full mark (10 a question, as the app scores) in any attempt
                long passed = sv.rows("exam_results", e -> i(e, "uid") == r.session.uid
                        && e.get("score").getAsDouble() >= 6 * sv.byId("exams", i(e, "paper_id")).getAsJsonArray("questions").size())
                        .stream().map(e -> i(e, "paper_id")).distinct().count();
                double score = bestScores(sv, r.session.uid);
                x.addProperty("unlocked_course_volume", Math.min(i(c, "course_volume"), 1 + sv.rows("learning_history", h -> i(h, "uid") == r.session.uid).size()));
                x.addProperty("passed_paper_volume", Math.min(passed, i(c, "paper_volume")));
                x.addProperty("scores", score);
                // my place among all who scored: one more than those with a higher score
                x.addProperty("ranking", 1 + sv.rows("exam_results", h -> true).stream().map(e -> i(e, "uid")).distinct()
                        .filter(u -> bestScores(sv, u) > score).count());
                x.addProperty("courseStatus", i(c, "course_status"));
                out.add(x);
            }
            return ok(o("isEnd", from + count >= list.size(), "data", out));
        });

        // the app's fixed web pages (ServerConfig.rewrite points their literals here): app downloads,
        // the reading-material table and the older materials page list what the server holds
        sv.prefix("/app/list/", r -> listPage("应用下载", sv.rows("apps", x -> true), "position_name"));
        sv.prefix("/wl/m/", r -> listPage("点读资料表", sv.rows("trainings", x -> true), "name"));
        sv.prefix("/app/materials/html/", r -> listPage("培训资料", sv.rows("trainings", x -> true), "name"));
        // the study page the 学习培训资料 task and the 学习中心 tab link to: the materials it holds
        sv.on("GET", "/h5/study", false, r -> listPage("学习培训资料", sv.rows("trainings", x -> true), "name"));

        // legacy exams and marketing programmes (the stand-in's paths)
        sv.on("GET", "/exam/list", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : sv.rows("exams", x -> true)) {
                JsonObject x = e.deepCopy();
                JsonArray qs = x.getAsJsonArray("questions");
                x.remove("questions");
                x.addProperty("number", qs.size());
                List<JsonObject> mine = sv.rows("exam_results", h -> i(h, "uid") == r.session.uid && i(h, "paper_id") == i(e, "id"));
                JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
                x.add("history", last == null ? null : o("duration", i(last, "duration"), "response_at", s(last, "created_at"),
                        "score", last.get("score"), "response_times", mine.size(), "paper_id", i(e, "id")));
                out.add(x);
            }
            if (out.size() == 0) return err(7013, "暂无考试");   // the app reads 7013 as "no records"
            return ok(o("isEnd", true, "size", out.size(), "data", out));
        });
        sv.on("GET", "/exam/questions", true, r -> {
            JsonObject e = sv.byId("exams", r.num("paper_id", 0));
            if (e == null) return err(7013, "试卷不存在");
            return ok(pick(e, "name", "duration", "questions"));
        });
        sv.on("POST", "/exam/commit", true, r -> {
            JsonElement ce = parse(r.str("content", r.str("data", null)));
            JsonObject c = ce != null && ce.isJsonObject() ? ce.getAsJsonObject() : new JsonObject();
            int paper = c.has("paper_id") ? c.get("paper_id").getAsInt() : r.num("paper_id", 0);
            JsonObject e = sv.byId("exams", paper);
            if (e == null) return err(7013, "试卷不存在");
            int right = 0;
            for (JsonElement q : c.has("questions") ? c.getAsJsonArray("questions") : new JsonArray()) if (i(q.getAsJsonObject(), "is_right") == 1) right++;
            // the score the app gives (10 points a right answer), as its result screen shows it
            double score = c.has("score") ? c.get("score").getAsDouble() : 10 * right;
            sv.insert("exam_results", o("uid", r.session.uid, "paper_id", paper, "score", score, "duration", c.has("duration") ? c.get("duration") : 0));
            return ok(o("score", score));
        });
        sv.on("GET", "/exam/rank", true, r -> {
            int paper = r.num("paper", r.num("paper_id", 0));
            List<JsonObject> res = sv.rows("exam_results", x -> i(x, "paper_id") == paper);
            if (res.isEmpty()) return err(7013, "暂无排名");   // nobody has taken the paper yet
            res.sort((x, y) -> Double.compare(y.get("score").getAsDouble(), x.get("score").getAsDouble()));
            JsonArray rank = new JsonArray();
            int n = 0, mine = 0;
            java.util.Set<Integer> ranked = new java.util.HashSet<>();
            for (JsonObject x : res) {
                if (!ranked.add(i(x, "uid"))) continue;   // each person once, at their best score
                JsonObject u = sv.account(i(x, "uid"));
                JsonObject ep = u == null ? null : sv.endpoint(i(u, "endpoint"));
                rank.add(o("mid", i(x, "uid"), "duration", x.get("duration"), "rank", ++n, "score", x.get("score"),
                        "name", u == null ? "" : s(u, "name"), "top_name", ep == null ? "" : ScanRoutes.agencyName(sv, i(ep, "top_agency")),
                        "second_name", ep == null ? "" : ScanRoutes.agencyName(sv, i(ep, "second_agency"))));
                if (i(x, "uid") == r.session.uid && mine == 0) mine = n;
            }
            return ok(o("my_rank", mine, "response_count", res.size(), "rank", rank));
        });
        sv.on("GET", "/market/list", true, r -> {
            int page = Math.max(1, r.num("page", 1)), count = r.num("count", 20);
            List<JsonObject> list = sv.rows("markets", x -> true);
            int from = (page - 1) * count;
            if (from >= list.size()) return err(7013, "没有更多数据");
            return ok(o("isEnd", from + count >= list.size(), "data", j(list.subList(from, Math.min(list.size(), from + count)))));
        });
        sv.on("GET", "/market/info", true, r -> {
            JsonObject m = sv.byId("markets", r.num("id", 0));
            return m == null ? err(7013, "方案不存在") : ok(m);
        });
    }

    static Raw listPage(String title, List<JsonObject> rows, String field) {
        StringBuilder b = new StringBuilder("<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3><ul>");
        for (JsonObject x : rows) b.append("<li>").append(s(x, field)).append("</li>");
        return html(b.append("</ul></body></html>").toString());
    }

    /** A one-page PDF whose page shows the text (ASCII kept; the stand-in's own minimal writer). */
    static byte[] pdf(String text) {
        String shown = text.replaceAll("[^ -~]", "").replace("(", "").replace(")", "").replace("\\", "");
        String content = "BT /F1 18 Tf 40 760 Td (" + (shown.trim().isEmpty() ? "training" : shown) + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int k = 0; k < objs.length; k++) {
            offsets[k] = b.length();
            b.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) b.append(String.format("%010d 00000 n \n", off));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
