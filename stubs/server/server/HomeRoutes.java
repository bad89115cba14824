/*
 * Part of the backend stand-in: the home page. Its banners, the newest cooperation applications
 * as the marquee, the experts (certified doctors of class A hospitals, the first four) and the
 * collaborating doctors (certified doctors of the other hospitals, paged by pageNo), and the
 * banners' activity page, which shows the visiting user and links to login or certification.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

import server.BackendServer.Html;

class HomeRoutes {
    private static final int EXPERTS = 4;
    private static final int MARQUEE = 10;
    private static final String CLASS_A = "三级甲等";

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("banner/api/getBannerList.do", request -> BackendServer.ok(store.table("banners")));
        server.route("user/api/getDynamicServiceList.do", request -> {
            JsonArray cooperations = store.table("cooperations");
            JsonArray lines = new JsonArray();
            for (int i = cooperations.size() - 1; i >= 0 && lines.size() < MARQUEE; i--) {
                JsonObject cooperation = cooperations.get(i).getAsJsonObject();
                JsonObject line = new JsonObject();
                line.addProperty("content", Store.text(cooperation, "applyName") + " " + Store.text(cooperation, "typeName"));
                line.addProperty("contentTwo", Store.text(cooperation, "applyHospital") + "  " + Store.text(cooperation, "createTime"));
                lines.add(line);
            }
            return BackendServer.ok(lines);
        });
        server.route("yzx/user/queryFourExpertDoctorList.do", request -> {
            JsonArray experts = new JsonArray();
            for (JsonElement doctor : doctors(store, row -> classA(store, row))) {
                if (experts.size() < EXPERTS) {
                    experts.add(doctor);
                }
            }
            return BackendServer.ok(experts);
        });
        server.route("yzx/user/queryCollaborateDoctorList.do", request -> {
            request.params.put("pageNumber", request.param("pageNo"));
            return BackendServer.ok(BackendServer.page(request, doctors(store, row -> !classA(store, row))));
        });
        server.route("banner/activity.do", request -> {
            JsonObject user = store.find("users", "userid", request.param("userid"));
            String link;
            if (user == null) {
                link = "<a href=\"?type=0\">登录后参加</a>";
            } else if (!"3".equals(Store.text(user, "provestate"))) {
                link = "<p>" + Store.text(user, "name") + "医生：</p><a href=\"?type=1\">认证后参加</a>";
            } else {
                link = "<p>" + Store.text(user, "name") + "医生，您已可参加本活动。</p>";
            }
            JsonArray banners = store.filter("banners", row -> Store.text(row, "prizeurl").endsWith(request.path));
            JsonObject banner = banners.size() > 0 ? banners.get(0).getAsJsonObject() : new JsonObject();
            return new Html(Store.text(banner, "title"), "<p>" + Store.text(banner, "content") + "</p>" + link);
        });
    }

    private static boolean classA(Store store, JsonObject doctor) {
        JsonObject hospital = store.find("hospitals", "name", Store.text(doctor, "hospital"));
        return hospital != null && CLASS_A.equals(Store.text(hospital, "level"));
    }

    /** The certified doctors that pass the test, with their id and photo under the names the home lists read. */
    private static JsonArray doctors(Store store, Predicate<JsonObject> test) {
        JsonArray doctors = new JsonArray();
        for (JsonElement user : store.filter("users", row -> "3".equals(Store.text(row, "provestate")) && test.test(row))) {
            JsonObject doctor = StudyRoutes.copy(user.getAsJsonObject(), StudyRoutes.DOCTOR);
            doctor.add("id", doctor.get("userid"));
            if (doctor.has("photo")) {
                doctor.add("headImg", doctor.get("photo"));
            }
            if (user.getAsJsonObject().has("star")) {
                doctor.add("star", user.getAsJsonObject().get("star"));
            }
            doctors.add(doctor);
        }
        return doctors;
    }
}
