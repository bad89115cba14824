/*
 * Part of the backend stand-in: the pages the app's WebViews open for a case, a post, a piece of
 * knowledge or an activity (each view counts as a read), and a doctor's home page. A picture tap
 * calls the app's "imagelistner" bridge with all the page's pictures.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.BackendServer.ApiError;
import server.BackendServer.Html;

class ContentPages {
    private static final String API = "http://203.0.113.10:8080/doctorsunflower/";
    private static final String SCRIPT = "<script>function openImage(img){var all=[],imgs=document.getElementsByTagName('img');"
            + "for(var i=0;i<imgs.length;i++)all.push(imgs[i].src);window.imagelistner.openImage(img.src,all);}</script>";

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("disease/yulan", request -> {
            JsonObject item = read(store, 1, request.require("id"));
            return new Html(text(item, "title"), author(item) + section("主诉病史", text(item, "diseasehistory"))
                    + section("检查报告", text(item, "report")) + pictures(item, "reportimage")
                    + section("诊断治疗", text(item, "treatment")) + section("随访讨论", text(item, "discuss")));
        });
        server.route("said/yulan", request -> {
            JsonObject item = read(store, 2, request.require("id"));
            return new Html(text(item, "name") + "的说说", author(item) + "<p>" + text(item, "content") + "</p>" + pictures(item, "image"));
        });
        server.route("knowledge/yulan", request -> {
            JsonObject item = read(store, 3, request.require("knowledgeid"));
            return new Html(text(item, "title"), "<p>主讲人：" + text(item, "speaker") + " " + text(item, "hospital") + "</p>"
                    + "<p>" + text(item, "content") + "</p>" + pictures(item, "smallimage"));
        });
        server.route("activity/yulan", request -> {
            JsonObject item = read(store, 4, request.require("id"));
            return new Html(text(item, "title"), "<p>" + text(item, "content") + "</p>" + pictures(item, "smallimage"));
        });
        // links: the doctor's posts (id, name) and each of his cases (type 1, diseaseid) and posts (type 2, saidid)
        server.route("user/userinfo.do", request -> {
            JsonObject user = store.user(request.require("userid"));
            String id = text(user, "userid");
            StringBuilder body = new StringBuilder("<img src=\"" + text(user, "photo") + "\" width=\"60\">"
                    + "<p>" + text(user, "hospital") + " " + text(user, "departmentid") + " " + text(user, "appellationid") + "</p>"
                    + section("擅长", text(user, "specialty")) + section("简介", text(user, "introduction"))
                    + "<p><a href=\"" + API + "user/userinfo.do?userid=" + id + "&id=" + id + "&name="
                    + URLEncoder.encode(Store.text(user, "name"), StandardCharsets.UTF_8) + "\">TA的发布</a></p>");
            for (int type = 1; type <= 2; type++) {
                for (JsonElement row : store.where(ContentRoutes.TABLES[type], "userid", id)) {
                    JsonObject item = row.getAsJsonObject();
                    body.append("<p><a href=\"").append(API).append(type == 1 ? "disease" : "said").append("/yulan?type=").append(type)
                            .append('&').append(ContentRoutes.IDS[type]).append('=').append(text(item, ContentRoutes.IDS[type])).append("\">")
                            .append(type == 1 ? text(item, "title") : text(item, "content")).append("</a></p>");
                }
            }
            return new Html(text(user, "name") + "的主页", body.toString());
        });
    }

    private static JsonObject read(Store store, int type, String id) throws ApiError {
        JsonObject item = store.find(ContentRoutes.TABLES[type], ContentRoutes.IDS[type], id);
        if (item == null) {
            throw new ApiError("105", "内容不存在");
        }
        ContentRoutes.add(item, "readingnumber", 1);
        return item;
    }

    /** The author's photo comes first on a case or a post, then a link to his home page. */
    private static String author(JsonObject item) {
        return "<p><img src=\"" + text(item, "photo") + "\" width=\"40\" onclick=\"openImage(this)\"> <a href=\"" + API
                + "user/userinfo.do?userid=" + text(item, "userid") + "&id=" + text(item, "userid") + "\">" + text(item, "name")
                + "</a> " + text(item, "hospital") + " " + text(item, "date") + "</p>";
    }

    private static String pictures(JsonObject item, String field) {
        StringBuilder html = new StringBuilder(SCRIPT);
        for (JsonElement url : item.getAsJsonArray(field)) {
            html.append("<img src=\"").append(url.getAsString()).append("\" width=\"100%\" onclick=\"openImage(this)\">");
        }
        return html.toString();
    }

    private static String section(String title, String text) {
        return "<h4>" + title + "</h4><p>" + text + "</p>";
    }

    /** The field as HTML text. */
    private static String text(JsonObject row, String field) {
        return Store.text(row, field).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
