/*
 * Part of the backend stand-in: finding peers and experts, and the hospitals' service projects.
 * The doctors listed are the certified ones (provestate 3): the hot ones have the most followers
 * (collections of type 5), the latest joined last, a category's are those whose specialty names
 * it, and the experts of a speciality carry its experttype. A service's page, the mails of its
 * application form and the applications are kept too.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import server.BackendServer.ApiError;
import server.BackendServer.Html;
import server.BackendServer.Request;

class FindRoutes {
    /** How many of each list the store page shows. */
    private static final int MALL_SIZE = 4;

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("category/api/mall.do", request -> {
            JsonObject mall = new JsonObject();
            mall.add("category", first(store.table("categories")));
            mall.add("hot", first(hot(store)));
            mall.add("latest", first(latest(store)));
            return BackendServer.ok(mall);
        });
        server.route("category/api/getCategory.do", request -> BackendServer.ok(BackendServer.page(request, store.table("categories"))));
        server.route("category/api/getHot.do", request -> BackendServer.ok(BackendServer.page(request, hot(store))));
        server.route("category/api/getLatest.do", request -> BackendServer.ok(BackendServer.page(request, latest(store))));
        server.route("category/api/getCategoryUser.do", request -> {
            JsonObject category = Store.found(store.find("categories", "categoryid", request.require("categoryid")), "分类");
            String name = Store.text(category, "name");
            return BackendServer.ok(BackendServer.page(request, doctors(store, row -> Store.text(row, "specialty").contains(name))));
        });
        server.route("yzx/user/queryExpertDoctorList.do", request -> {
            String type = request.require("type");
            return BackendServer.ok(doctors(store, row -> type.equals(Store.text(row, "experttype"))));
        });
        server.route("hospital/api/getHospitalforClassA.do", request ->
                BackendServer.ok(store.where("hospitals", "level", "三级甲等")));

        server.route("services/api/getService.do", request -> {
            JsonArray services = new JsonArray();
            for (JsonElement each : store.table("services")) {
                services.add(StudyRoutes.copy(each.getAsJsonObject(), "servicesid", "name"));
            }
            return BackendServer.ok(services);
        });
        server.route("services/api/getServiceInfo.do", request ->
                BackendServer.ok(StudyRoutes.copy(service(store, request.require("servicesid")), "icon", "image", "content")));
        server.route("services/serviceState.do", request -> {
            JsonObject service = service(store, request.require("serviceid"));
            return new Html(Store.text(service, "name"), "<p>" + Store.text(service, "intro") + "</p><img src=\""
                    + Store.text(service, "content") + "\" width=\"100%\">");
        });
        server.route("mail/api/saveMail.do", request -> {
            service(store, request.require("servicesid"));
            JsonObject row = new JsonObject();
            row.addProperty("servicesid", request.intParam("servicesid", 0));
            row.addProperty("mail", request.require("mail"));
            store.insert("mails", "mailid", row);
            return BackendServer.ok((String) null);
        });
        server.route("services/api/insertServiceApplication.do", request -> {
            store.user(request.require("userid"));
            service(store, request.require("serviceid"));
            JsonObject row = new JsonObject();
            for (String field : new String[]{"userid", "serviceid", "hostipal", "intro", "datetime"}) {
                row.addProperty(field, request.param(field));
            }
            store.insert("serviceapplications", "applicationid", row);
            return BackendServer.ok((String) null);
        });
    }

    private static JsonObject service(Store store, String servicesid) throws ApiError {
        return Store.found(store.find("services", "servicesid", servicesid), "服务项目");
    }

    /** The certified doctors that pass the test, as the lists show them. */
    private static JsonArray doctors(Store store, Predicate<JsonObject> test) {
        JsonArray doctors = new JsonArray();
        for (JsonElement user : store.filter("users", row -> "3".equals(Store.text(row, "provestate")) && test.test(row))) {
            doctors.add(StudyRoutes.copy(user.getAsJsonObject(), StudyRoutes.DOCTOR));
        }
        return doctors;
    }

    /** Most followers first; of as many, the one who joined first. */
    private static JsonArray hot(Store store) {
        return sorted(doctors(store, row -> true), Comparator.comparingInt((JsonObject doctor) ->
                -store.filter("collections", row -> "5".equals(Store.text(row, "type"))
                        && Store.text(row, "typeid").equals(Store.text(doctor, "userid"))).size()));
    }

    /** Joined last first. */
    private static JsonArray latest(Store store) {
        return sorted(doctors(store, row -> true), Comparator.comparingInt((JsonObject doctor) -> -doctor.get("userid").getAsInt()));
    }

    private static JsonArray sorted(JsonArray rows, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        rows.forEach(row -> list.add(row.getAsJsonObject()));
        list.sort(order);
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        return sorted;
    }

    private static JsonArray first(JsonArray rows) {
        JsonArray first = new JsonArray();
        for (int i = 0; i < rows.size() && i < MALL_SIZE; i++) {
            first.add(rows.get(i));
        }
        return first;
    }
}
