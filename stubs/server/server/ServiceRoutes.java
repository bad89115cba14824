/*
 * Part of the backend stand-in: a doctor's paid services and weekly clinic schedule, gold
 * packages, gold orders and the gold history.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;

import server.BackendServer.ApiError;
import server.BackendServer.Request;

class ServiceRoutes {
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** The revenue split (a fraction) that a doctor's new service starts with. */
    private static final double RATIO = 0.25;

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("user/api/UseridLogin.do", request -> {
            JsonObject user = store.user(request.require("userid"));
            if (!user.has("userjson")) {
                user.add("userjson", emptyWeek());
            }
            return BackendServer.ok(AccountRoutes.answer(user));
        });
        server.route("yzx/user/findserviceoption.do", request -> {
            String type = request.param("type");
            JsonArray found = new JsonArray();
            for (JsonElement row : store.where("serviceoptions", "userid", request.require("userid"))) {
                if (type.isEmpty() || type.equals(Store.text(row.getAsJsonObject(), "type"))) {
                    JsonObject option = row.getAsJsonObject().deepCopy();
                    // 0: set today already, once a day only
                    option.addProperty("updatestatus", changedToday(option) ? 0 : 1);
                    found.add(option);
                }
            }
            return BackendServer.ok(found);
        });
        server.route("yzx/user/updateserviceoptionforlimit.do", request -> {
            int closestatus = request.intParam("closestatus", 1);
            if (closestatus == 2) {
                certified(store, request);
            }
            option(store, request).addProperty("closestatus", closestatus);
            return BackendServer.ok((String) null);
        });
        server.route("yzx/user/updateserviceoption.do", request -> {
            certified(store, request);
            JsonObject option = option(store, request);
            if (changedToday(option)) {
                throw new ApiError("1", "每天只能设置一次");
            }
            option.addProperty("closestatus", request.intParam("closestatus", 2));
            option.addProperty("intro", request.param("intro"));
            for (String field : new String[]{"patientmoney", "yzxmoney", "kfzxmoney", "serviceuser"}) {
                option.addProperty(field, request.intParam(field, 0));
            }
            option.addProperty("updatedate", LocalDate.now().toString());
            return BackendServer.ok((String) null);
        });
        server.route("img/api/saveUserPlus.do", request -> {
            JsonObject user = store.user(request.require("puserid"));
            user.add("userjson", JsonParser.parseString(request.require("json")));
            return BackendServer.ok((String) null);
        });

        server.route("gold/api/getGoldList.do", request -> BackendServer.ok(store.table("golds")));
        server.route("gold/api/goldinfo.do", request -> {
            JsonObject gold = gold(store, request);
            return new BackendServer.Html(Store.text(gold, "name"), "<p>" + Store.text(gold, "goldsize") + "金币，售价"
                    + Store.text(gold, "price") + "元</p><p>" + Store.text(gold, "intro") + "</p>");
        });
        server.route("gold/api/saveGoldOrder.do", request -> {
            JsonObject user = store.user(request.require("userid"));
            JsonObject gold = gold(store, request);
            JsonObject bill = new JsonObject();
            bill.add("userid", user.get("userid"));
            bill.add("goldid", gold.get("goldid"));
            bill.add("price", gold.get("price"));
            bill.add("goldsize", gold.get("goldsize"));
            bill.addProperty("paid", false);
            store.insert("goldbills", "billid", bill);
            String orders = "JB" + System.currentTimeMillis() + Store.text(bill, "billid");
            bill.addProperty("orders", orders);
            return BackendServer.ok(orders);
        });
        server.route("goldorder/api/myGoldOrder.do",
                request -> BackendServer.ok(store.where("goldorders", "userid", request.require("userid"))));
    }

    /** Services open only to a doctor whose certification has passed. */
    private static void certified(Store store, Request request) throws ApiError {
        if (!"3".equals(Store.text(store.user(request.require("userid")), "provestate"))) {
            throw new ApiError("1", "认证通过后才能开启服务");
        }
    }

    /** The doctor's option for the service type, made closed when there is none yet. */
    private static JsonObject option(Store store, Request request) throws ApiError {
        String userid = store.user(request.require("userid")).get("userid").getAsString();
        String type = request.require("type");
        for (JsonElement row : store.where("serviceoptions", "userid", userid)) {
            if (type.equals(Store.text(row.getAsJsonObject(), "type"))) {
                return row.getAsJsonObject();
            }
        }
        JsonObject option = new JsonObject();
        option.addProperty("userid", Integer.parseInt(userid));
        option.addProperty("type", Integer.parseInt(type));
        option.addProperty("closestatus", 1);
        option.addProperty("serviceuser", 3);
        option.addProperty("patientmneyratio", RATIO);
        return store.insert("serviceoptions", "id", option);
    }

    private static boolean changedToday(JsonObject option) {
        return LocalDate.now().toString().equals(Store.text(option, "updatedate"));
    }

    private static JsonObject gold(Store store, Request request) throws ApiError {
        JsonObject gold = store.find("golds", "goldid", request.require("goldid"));
        if (gold == null) {
            throw new ApiError("1", "金币套餐不存在");
        }
        return gold;
    }

    /** A week with no clinic: the schedule of a doctor who has not set one. */
    private static JsonObject emptyWeek() {
        JsonArray days = new JsonArray();
        for (String week : WEEK) {
            JsonObject day = new JsonObject();
            day.addProperty("week", week);
            day.addProperty("num", "0");
            day.addProperty("status", "4");
            days.add(day);
        }
        JsonObject userjson = new JsonObject();
        userjson.addProperty("price", "0");
        userjson.add("data", days);
        return userjson;
    }
}
