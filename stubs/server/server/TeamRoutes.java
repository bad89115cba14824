/*
 * Part of the backend stand-in: cooperation applications, doctors' teams with their members and
 * join requests, and a doctor's patients with their records.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.BackendServer.ApiError;

class TeamRoutes {
    /** Each form's address (after the context root) and the kind of application it makes. */
    private static final String[][] COOPERATIONS = {
            {"yzx/user/insertCooperationSitting.do", "申请专家坐诊"},
            {"yzx/user/insertCooperationOperation.do", "申请专家手术"},
            {"yzx/user/insertCooperationEducation.do", "申请进修学习"},
            {"user/insertCooperationReferral.do", "申请患者转诊"},
            {"yzx/user/insertCooperationLive.do", "申请直播"}};
    /** A team member's status: asked to join, removed, in the team. */
    private static final int APPLIED = 0, REMOVED = 1, MEMBER = 2;

    static void register(BackendServer server) {
        Store store = server.store;
        for (String[] kind : COOPERATIONS) {
            server.route(kind[0], request -> {
                store.user(request.require("applyDoctorId"));
                JsonObject application = new JsonObject();
                request.params.forEach(application::addProperty);
                application.addProperty("typeName", kind[1]);
                application.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                store.insert("cooperations", "id", application);
                return BackendServer.ok((String) null);
            });
        }
        server.route("yzx/user/queryCooperationOrderRecord.do", request -> {
            JsonArray mine = store.where("cooperations", "applyDoctorId", request.require("doctorId"));
            JsonArray newest = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                newest.add(mine.get(i));
            }
            return BackendServer.ok(newest);
        });

        server.route("yzx/user/createDoctorTeam.do", request -> {
            String doctorId = request.require("doctorId");
            store.user(doctorId);
            String image = request.param("teamImg");
            if (store.find("images", "imageid", image) == null) {
                throw new ApiError("1", "请选择团队照片");
            }
            JsonObject team = new JsonObject();
            team.addProperty("doctorId", Integer.parseInt(doctorId));
            team.addProperty("teamName", request.require("teamName"));
            team.addProperty("teamImg", ProfileRoutes.IMAGE_URL + image);
            team.addProperty("introduce", request.param("introduce"));
            store.insert("teams", "id", team);
            return BackendServer.ok((String) null);
        });
        // the teams I made or am a member of, and the others
        server.route("yzx/user/queryDoctorTeamAndMemberTeam.do", request -> {
            String doctorId = request.require("doctorId");
            return BackendServer.ok(store.filter("teams", team -> inTeam(store, team, doctorId)));
        });
        server.route("yzx/user/queryNotThisDoctorTeam.do", request -> {
            String doctorId = request.require("doctorId");
            return BackendServer.ok(store.filter("teams", team -> !inTeam(store, team, doctorId)));
        });
        server.route("yzx/user/queryDoctorTeamDetail.do", request -> BackendServer.ok(team(store, request.require("teamId"))));
        server.route("yzx/user/applyJoinTeam.do", request -> {
            JsonObject team = team(store, request.require("teamId"));
            String doctorId = request.require("doctorId");
            store.user(doctorId);
            if (doctorId.equals(Store.text(team, "doctorId"))) {
                throw new ApiError("1", "您是该团队的创建者");
            }
            JsonObject member = member(store, Store.text(team, "id"), doctorId);
            if (member == null) {
                member = new JsonObject();
                member.add("teamId", team.get("id"));
                member.addProperty("doctorId", Integer.parseInt(doctorId));
                store.insert("teammembers", "id", member);
            } else if (member.get("status").getAsInt() != REMOVED) {
                throw new ApiError("1", member.get("status").getAsInt() == MEMBER ? "您已是该团队成员" : "您已申请加入该团队，请等待审核");
            }
            member.addProperty("status", APPLIED);
            return BackendServer.ok((String) null);
        });
        server.route("yzx/user/queryTeamMemberList.do", request -> {
            String teamId = request.require("teamId");
            JsonArray members = new JsonArray();
            for (JsonElement row : store.filter("teammembers", member -> teamId.equals(Store.text(member, "teamId"))
                    && member.get("status").getAsInt() == MEMBER)) {
                JsonObject doctor = store.user(Store.text(row.getAsJsonObject(), "doctorId"));
                JsonObject member = new JsonObject();
                member.add("id", row.getAsJsonObject().get("id"));
                member.add("userid", doctor.get("userid"));
                for (String field : new String[]{"name", "photo", "hospital", "appellationid"}) {
                    member.addProperty(field, Store.text(doctor, field));
                }
                members.add(member);
            }
            return BackendServer.ok(members);
        });
        // status 2 takes an applicant into the team, 1 removes a member
        server.route("yzx/user/updateMemeberStatusById.do", request -> {
            JsonObject member = store.find("teammembers", "id", request.require("memberId"));
            if (member == null) {
                throw new ApiError("1", "该成员不存在");
            }
            member.addProperty("status", request.intParam("status", MEMBER));
            return BackendServer.ok((String) null);
        });
        // the requests to join the teams that the doctor made
        server.route("yzx/user/queryApplyJoinTeamByDoctorId.do", request -> {
            String doctorId = request.require("doctorId");
            JsonArray applications = new JsonArray();
            for (JsonElement row : store.filter("teammembers", member -> member.get("status").getAsInt() == APPLIED)) {
                if (doctorId.equals(Store.text(team(store, Store.text(row.getAsJsonObject(), "teamId")), "doctorId"))) {
                    applications.add(application(store, row.getAsJsonObject()));
                }
            }
            return BackendServer.ok(applications);
        });
        server.route("yzx/user/queryApplyDoctorDetailById.do", request -> {
            JsonObject member = store.find("teammembers", "id", request.require("applyId"));
            if (member == null) {
                throw new ApiError("1", "申请不存在");
            }
            return BackendServer.ok(application(store, member));
        });

        server.route("yzx/user/queryDoctorPatinentList.do", request ->
                BackendServer.ok(store.where("patients", "doctorid", request.require("doctorId"))));
        server.route("yzx/user/queryPatinentDetailByMobile.do", request -> {
            JsonObject patient = store.find("patients", "mobile", request.require("mobile"));
            if (patient == null) {
                throw new ApiError("1", "患者不存在");
            }
            return BackendServer.ok(patient);
        });
    }

    /** The team, or a refusal when there is no such team. */
    private static JsonObject team(Store store, String teamId) throws ApiError {
        JsonObject team = store.find("teams", "id", teamId);
        if (team == null) {
            throw new ApiError("1", "团队不存在");
        }
        return team;
    }

    private static JsonObject member(Store store, String teamId, String doctorId) {
        JsonArray found = store.filter("teammembers", member -> teamId.equals(Store.text(member, "teamId"))
                && doctorId.equals(Store.text(member, "doctorId")));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static boolean inTeam(Store store, JsonObject team, String doctorId) {
        JsonObject member = member(store, Store.text(team, "id"), doctorId);
        return doctorId.equals(Store.text(team, "doctorId")) || member != null && member.get("status").getAsInt() == MEMBER;
    }

    /** A request to join, with its team and the applying doctor as the review screens show them. */
    private static JsonObject application(Store store, JsonObject member) throws ApiError {
        JsonObject doctor = store.user(Store.text(member, "doctorId"));
        JsonObject application = new JsonObject();
        application.add("applyId", member.get("id"));
        application.addProperty("teamName", Store.text(team(store, Store.text(member, "teamId")), "teamName"));
        application.addProperty("doctorName", Store.text(doctor, "name"));
        for (String field : new String[]{"photo", "hospital", "appellationid", "departmentid"}) {
            application.addProperty(field, Store.text(doctor, field));
        }
        return application;
    }
}
