/*
 * Part of the backend stand-in: the lists that lead to the content pages. The study centre's
 * lists of knowledge, activities, cases and posts, the searches over them and over the doctors
 * with their keyword suggestions, my comments and the replies to me, my collections and the
 * doctors I follow. They read the tables of ContentRoutes; newest first, by page.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import server.BackendServer.ApiError;
import server.BackendServer.Request;

class StudyRoutes {
    private static final String[] LISTS = {null, "disease/api/getDisease.do", "said/api/getSaidList.do",
            "knowledge/api/getKnowledgeList.do", "activity/api/getActivityList.do"};
    private static final String[] SEARCHES = {null, "disease/api/DiseaseSearch.do", "said/api/SaidSearch.do",
            "knowledge/api/KnowledgeSearch.do", "activity/api/ActivitySearch.do"};
    /** The field each type is searched and suggested by, and the param that carries the words. */
    private static final String[] TEXTS = {null, "title", "content", "title", "title"};
    static final String[] DOCTOR = {"userid", "name", "photo", "hospital", "appellationid", "specialty"};

    static void register(BackendServer server) {
        Store store = server.store;
        for (int kind = 1; kind <= 4; kind++) {
            final int type = kind;
            server.route(LISTS[type], request -> list(store, request, ContentRoutes.TABLES[type], row -> true));
            // knowledge is also searched by its type: 1 video, 2 picture and text
            server.route(SEARCHES[type], request -> {
                String words = request.param(TEXTS[type]);
                String knowledge = type == 3 ? request.param("type") : "";
                return list(store, request, ContentRoutes.TABLES[type], row -> Store.text(row, TEXTS[type]).contains(words)
                        && (knowledge.isEmpty() || knowledge.equals(Store.text(row, "type"))));
            });
        }
        server.route("category/api/getSeachUser.do", request -> {
            String name = request.param("name");
            JsonArray doctors = new JsonArray();
            for (JsonElement user : store.filter("users", row -> Store.text(row, "name").contains(name))) {
                doctors.add(copy(user.getAsJsonObject(), DOCTOR));
            }
            return BackendServer.ok(BackendServer.page(request, doctors));
        });
        // the titles (a post's text) that hold what is typed, each once
        server.route("search/api/getKeyword.do", request -> {
            String words = request.param("title");
            Set<String> keywords = new LinkedHashSet<>();
            for (int type = 1; type <= 4 && !words.isEmpty(); type++) {
                for (JsonElement row : newest(store.table(ContentRoutes.TABLES[type]))) {
                    String text = Store.text(row.getAsJsonObject(), TEXTS[type]);
                    if (text.contains(words) && keywords.size() < 10) {
                        keywords.add(text);
                    }
                }
            }
            JsonArray contents = new JsonArray();
            for (String keyword : keywords) {
                JsonObject content = new JsonObject();
                content.addProperty("content", keyword);
                contents.add(content);
            }
            return BackendServer.ok(contents);
        });
        server.route("comment/api/getMyReply.do", request -> replies(store, request, "userid"));
        server.route("comment/api/getReply.do", request -> replies(store, request, "puserid"));
        // the collected cases, posts, knowledge and activities, each with its collectiontype and collectionid
        server.route("collection/api/getCollectionList.do", request -> {
            String userid = request.require("userid");
            JsonArray items = new JsonArray();
            for (JsonElement each : newest(store.filter("collections", row -> userid.equals(Store.text(row, "userid"))))) {
                JsonObject collection = each.getAsJsonObject();
                int type = collection.get("type").getAsInt();
                JsonObject item = type < 1 || type > 4 ? null
                        : store.find(ContentRoutes.TABLES[type], ContentRoutes.IDS[type], Store.text(collection, "typeid"));
                if (item != null) {
                    item = item.deepCopy();
                    item.addProperty("collectiontype", type);
                    item.add("collectionid", collection.get("collectionid"));
                    items.add(item);
                }
            }
            return BackendServer.ok(BackendServer.page(request, items));
        });
        // the followed doctors (collections of type 5)
        server.route("collection/api/getCollectionDoctor.do", request -> {
            String userid = request.require("userid");
            JsonArray doctors = new JsonArray();
            for (JsonElement each : newest(store.filter("collections",
                    row -> userid.equals(Store.text(row, "userid")) && "5".equals(Store.text(row, "type"))))) {
                JsonObject user = store.find("users", "userid", Store.text(each.getAsJsonObject(), "typeid"));
                if (user != null) {
                    JsonObject doctor = copy(user, DOCTOR);
                    doctor.add("doctorid", doctor.remove("userid"));
                    doctor.add("collectionid", each.getAsJsonObject().get("collectionid"));
                    doctors.add(doctor);
                }
            }
            return BackendServer.ok(BackendServer.page(request, doctors));
        });
        // collectionjson: [{"collectionid":id}, ...]
        server.route("collection/api/delCollection.do", request -> {
            for (JsonElement each : JsonParser.parseString(request.require("collectionjson")).getAsJsonArray()) {
                if (!store.remove("collections", "collectionid", Store.text(each.getAsJsonObject(), "collectionid"))) {
                    throw new ApiError("1", "收藏不存在");
                }
            }
            return BackendServer.ok((String) null);
        });
    }

    private static JsonObject list(Store store, Request request, String table, Predicate<JsonObject> test) {
        return BackendServer.ok(BackendServer.page(request, newest(store.filter(table, test))));
    }

    /** The comments whose field is the request's, each with the title and the author's photo of what it is on. */
    private static JsonObject replies(Store store, Request request, String field) throws ApiError {
        String userid = request.require(field);
        JsonArray replies = new JsonArray();
        for (JsonElement each : newest(store.where("comments", field, userid))) {
            JsonObject comment = each.getAsJsonObject();
            int type = comment.get("type").getAsInt();
            JsonObject item = store.find(ContentRoutes.TABLES[type], ContentRoutes.IDS[type], Store.text(comment, "typeid"));
            JsonObject reply = copy(comment, "type", "typeid", "content", "date", "name");
            reply.addProperty("title", item == null ? "" : Store.text(item, TEXTS[type]));
            reply.addProperty("photo", item == null ? "" : Store.text(item, "photo"));
            replies.add(reply);
        }
        return BackendServer.ok(BackendServer.page(request, replies));
    }

    static JsonObject copy(JsonObject row, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            if (row.has(field)) {
                copy.add(field, row.get(field));
            }
        }
        return copy;
    }

    /** Latest date first; of the same date, the one added last. */
    private static JsonArray newest(JsonArray rows) {
        List<JsonElement> list = new ArrayList<>();
        rows.forEach(list::add);
        Collections.reverse(list);
        list.sort((a, b) -> Store.text(b.getAsJsonObject(), "date").compareTo(Store.text(a.getAsJsonObject(), "date")));
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        return sorted;
    }
}
