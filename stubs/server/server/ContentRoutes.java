/*
 * Part of the backend stand-in: published cases (diseases) and posts (saids), the knowledge and
 * activities, and what doctors do with them: praises, collections (type 5 collects a doctor),
 * comments and replies, a doctor's list of cases and posts (messages). The pages the WebViews
 * open are in ContentPages.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import server.BackendServer.ApiError;
import server.BackendServer.Request;

class ContentRoutes {
    /** By type: 1 case, 2 post, 3 knowledge, 4 activity. */
    static final String[] TABLES = {null, "diseases", "saids", "knowledge", "activities"};
    static final String[] IDS = {null, "diseaseid", "saidid", "knowledgeid", "activityid"};
    private static final String[] CASE = {"title", "diseasehistory", "report", "treatment", "discuss"};

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("disease/api/saveDisease.do", request -> {
            JsonObject row = authored(store, request);
            for (String field : CASE) {
                row.addProperty(field, request.require(field));
            }
            JsonArray images = images(request.param("reportimage"));
            row.add("reportimage", images);
            row.add("smallimage", images);
            store.insert("diseases", "diseaseid", counted(row));
            return BackendServer.ok((String) null);
        });
        server.route("said/api/saveSaid.do", request -> {
            JsonObject row = authored(store, request);
            row.addProperty("content", request.require("content"));
            JsonArray images = images(request.param("image"));
            row.add("image", images);
            row.add("smallimage", images);
            store.insert("saids", "saidid", counted(row));
            return BackendServer.ok((String) null);
        });
        // result 107/108: collected or not; for types 1-4 also praise 121/122 and the item's counts
        server.route("collection/api/queryByCollection.do", request -> {
            int type = request.intParam("type", 0);
            JsonObject answer = new JsonObject();
            answer.addProperty("result", mine(store, "collections", request) != null ? "107" : "108");
            if (type != 5) {
                JsonObject item = item(store, request);
                answer.addProperty("praise", mine(store, "praises", request) != null ? "121" : "122");
                answer.addProperty("title", Store.text(item, "title"));
                answer.addProperty("content", Store.text(item, type == 1 ? "diseasehistory" : type == 2 ? "content" : "introduce"));
                answer.add("praisesize", item.get("praisenumber"));
                answer.add("readingnumber", item.get("readingnumber"));
            }
            return answer;
        });
        // praises the item, or takes the praise back
        server.route("praise/api/savePraise.do", request -> {
            JsonObject item = item(store, request);
            JsonObject praise = mine(store, "praises", request);
            if (praise == null) {
                store.insert("praises", "praiseid", mark(store, request));
                add(item, "praisenumber", 1);
            } else {
                store.remove("praises", "praiseid", Store.text(praise, "praiseid"));
                add(item, "praisenumber", -1);
            }
            return BackendServer.ok((String) null);
        });
        server.route("collection/api/saveCollection.do", request -> {
            if (request.intParam("type", 0) == 5) {
                store.user(request.require("typeid"));
            } else {
                item(store, request);
            }
            if (mine(store, "collections", request) != null) {
                throw new ApiError("1", "已收藏");
            }
            store.insert("collections", "collectionid", mark(store, request));
            return BackendServer.ok((String) null);
        });
        // newest first, with the total as size
        server.route("comment/api/getComment.do", request -> {
            item(store, request);
            JsonArray comments = newest(store.filter("comments", row -> of(row, request)));
            JsonObject answer = BackendServer.ok(BackendServer.page(request, comments));
            answer.addProperty("size", comments.size());
            return answer;
        });
        server.route("comment/api/saveComment.do", request -> comment(store, request, null));
        server.route("comment/api/SaveReply.do", request ->
                comment(store, request, store.user(request.require("puserid"))));
        server.route("comment/api/delComment.do", request -> {
            JsonObject comment = store.find("comments", "commentid", request.require("commentid"));
            if (comment == null) {
                throw new ApiError("1", "评论不存在");
            }
            store.remove("comments", "commentid", Store.text(comment, "commentid"));
            int type = comment.get("type").getAsInt();
            JsonObject item = store.find(TABLES[type], IDS[type], Store.text(comment, "typeid"));
            if (item != null) {
                add(item, "commentnumber", -1);
            }
            return BackendServer.ok((String) null);
        });
        // a doctor's cases (type 1) and posts (type 2), newest first; both without a type
        server.route("message/api/getMessage.do", request -> {
            String userid = request.require("userid");
            String type = request.param("type");
            List<JsonObject> sends = new ArrayList<>();
            for (int kind = 1; kind <= 2; kind++) {
                if (type.isEmpty() || type.equals(String.valueOf(kind))) {
                    for (JsonElement row : store.where(TABLES[kind], "userid", userid)) {
                        JsonObject send = row.getAsJsonObject().deepCopy();
                        send.addProperty("type", kind);
                        sends.add(0, send);
                    }
                }
            }
            sends.sort((a, b) -> Store.text(b, "date").compareTo(Store.text(a, "date")));
            JsonArray all = new JsonArray();
            sends.forEach(all::add);
            return BackendServer.ok(BackendServer.page(request, all));
        });
        // messagejson: [{"type":1|2,"typeid":id}, ...]; the items go with their comments, praises and collections
        server.route("message/api/delMessage.do", request -> {
            for (JsonElement each : JsonParser.parseString(request.require("messagejson")).getAsJsonArray()) {
                int type = each.getAsJsonObject().get("type").getAsInt();
                String typeid = Store.text(each.getAsJsonObject(), "typeid");
                if (type < 1 || type > 2 || !store.remove(TABLES[type], IDS[type], typeid)) {
                    throw new ApiError("1", "内容不存在");
                }
                for (String table : new String[]{"comments", "praises", "collections"}) {
                    for (Iterator<JsonElement> rows = store.table(table).iterator(); rows.hasNext(); ) {
                        JsonObject row = rows.next().getAsJsonObject();
                        if (Store.text(row, "type").equals(String.valueOf(type)) && Store.text(row, "typeid").equals(typeid)) {
                            rows.remove();
                        }
                    }
                }
            }
            return BackendServer.ok((String) null);
        });
    }

    /** The item of the request's type (1-4) and typeid. */
    static JsonObject item(Store store, Request request) throws ApiError {
        int type = request.intParam("type", 0);
        JsonObject item = type < 1 || type > 4 ? null : store.find(TABLES[type], IDS[type], request.require("typeid"));
        if (item == null) {
            throw new ApiError("105", "内容不存在");
        }
        return item;
    }

    /** The row of table that the request's userid made on its type and typeid, or null. */
    private static JsonObject mine(Store store, String table, Request request) {
        String userid = request.param("userid");
        JsonArray found = store.filter(table, row -> userid.equals(Store.text(row, "userid")) && of(row, request));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static boolean of(JsonObject row, Request request) {
        return request.param("type").equals(Store.text(row, "type")) && request.param("typeid").equals(Store.text(row, "typeid"));
    }

    /** A praise or collection of the request's user on its type and typeid. */
    private static JsonObject mark(Store store, Request request) throws ApiError {
        store.user(request.require("userid"));
        JsonObject row = new JsonObject();
        row.addProperty("userid", request.intParam("userid", 0));
        row.addProperty("type", request.intParam("type", 0));
        row.addProperty("typeid", request.intParam("typeid", 0));
        row.addProperty("date", BackendServer.now());
        return row;
    }

    private static JsonObject comment(Store store, Request request, JsonObject replyTo) throws ApiError {
        JsonObject item = item(store, request);
        JsonObject comment = authored(store, request);
        comment.addProperty("content", request.require("content"));
        comment.addProperty("type", request.intParam("type", 0));
        comment.addProperty("typeid", request.intParam("typeid", 0));
        comment.addProperty("status", replyTo == null ? 0 : 1);
        if (replyTo != null) {
            comment.add("puserid", replyTo.get("userid"));
            comment.addProperty("pname", Store.text(replyTo, "name"));
        }
        store.insert("comments", "commentid", comment);
        add(item, "commentnumber", 1);
        return BackendServer.ok(comment);
    }

    /** A new row written by the request's user, with the author's name, photo and place as the lists show them. */
    private static JsonObject authored(Store store, Request request) throws ApiError {
        JsonObject user = store.user(request.require("userid"));
        JsonObject row = new JsonObject();
        row.add("userid", user.get("userid"));
        for (String field : new String[]{"name", "photo", "hospital", "appellationid"}) {
            row.addProperty(field, Store.text(user, field));
        }
        row.addProperty("date", BackendServer.now());
        return row;
    }

    private static JsonObject counted(JsonObject row) {
        for (String field : new String[]{"readingnumber", "praisenumber", "commentnumber"}) {
            row.addProperty(field, 0);
        }
        return row;
    }

    /** The uploaded images of {"image1":id,"image2":id,"image3":id} as their addresses; "" is none. */
    private static JsonArray images(String json) {
        JsonArray images = new JsonArray();
        if (!json.isEmpty()) {
            for (int i = 1; i <= 3; i++) {
                String id = Store.text(JsonParser.parseString(json).getAsJsonObject(), "image" + i);
                if (!id.isEmpty()) {
                    images.add(ProfileRoutes.IMAGE_URL + id);
                }
            }
        }
        return images;
    }

    static void add(JsonObject row, String field, int by) {
        row.addProperty(field, row.get(field).getAsInt() + by);
    }

    private static JsonArray newest(JsonArray rows) {
        List<JsonElement> list = new ArrayList<>();
        rows.forEach(list::add);
        Collections.reverse(list);
        JsonArray newest = new JsonArray();
        list.forEach(newest::add);
        return newest;
    }
}
