/*
 * Part of the backend stand-in: image uploads, the doctor's profile, certification, real-name and
 * bank check, phone change and feedback.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Base64;

import server.BackendServer.ApiError;
import server.BackendServer.Request;

class ProfileRoutes {
    static final String IMAGE_URL = "http://203.0.113.10:8080/doctorsunflower/image/api/getImage.do?imageid=";
    private static final String[] PROFILE = {"name", "specialty", "paper", "award", "introduction"};
    private static final String[] PROOF = {"name", "nophone", "workingtime", "appellationid", "departmentid", "hospital"};

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("image/api/saveImage.do", request -> {
            byte[] file = request.files.get("file");
            if (file == null || file.length == 0) {
                throw new ApiError("1", "请选择图片");
            }
            JsonObject image = new JsonObject();
            image.addProperty("data", Base64.getEncoder().encodeToString(file));
            int id = store.insert("images", "imageid", image).get("imageid").getAsInt();
            JsonObject answer = BackendServer.ok((String) null);
            answer.addProperty("imageid", id);
            answer.addProperty("imageurl", IMAGE_URL + id);
            return answer;
        });
        server.route("image/api/getImage.do", request -> {
            JsonObject image = store.find("images", "imageid", request.require("imageid"));
            if (image == null) {
                throw new ApiError("1", "图片不存在");
            }
            return Base64.getDecoder().decode(Store.text(image, "data"));
        });
        server.route("user/api/updateInformation.do", request -> {
            JsonObject user = store.user(request.require("userid"));
            for (String field : PROFILE) {
                user.addProperty(field, request.param(field));
            }
            user.addProperty("sex", request.intParam("sex", 1));
            return BackendServer.ok((String) null);
        });
        server.route("user/api/prove.do", request -> {
            JsonObject user = store.user(request.require("userid"));
            for (String field : PROOF) {
                user.addProperty(field, request.require(field));
            }
            user.addProperty("departmentphone", request.param("departmentphone"));
            user.addProperty("photoid", request.intParam("photo", 0));
            user.addProperty("photo", IMAGE_URL + request.require("photo"));
            user.addProperty("certificateid", request.intParam("certificate", 0));
            user.addProperty("certificate", IMAGE_URL + request.require("certificate"));
            user.addProperty("regionid", request.intParam("regionid", 0));
            user.addProperty("province", request.intParam("province", 0));
            user.addProperty("provestate", 2);
            return BackendServer.ok((String) null);
        });
        server.route("yzx/user/queryDoctorAuthentBank.do", request -> {
            JsonObject bank = store.find("banks", "doctorId", request.require("doctorId"));
            if (bank == null) {
                bank = new JsonObject();
                bank.addProperty("status", 0);
            }
            return BackendServer.ok(bank);
        });
        server.route("yzx/user/realNameAuthentBank.do", request -> {
            String doctorId = request.require("doctorId");
            store.user(doctorId);
            store.remove("banks", "doctorId", doctorId);
            JsonObject bank = new JsonObject();
            bank.addProperty("doctorId", doctorId);
            for (String field : new String[]{"name", "idCard", "bankNo", "openBank"}) {
                bank.addProperty(field, request.require(field));
            }
            bank.addProperty("status", 1);
            store.table("banks").add(bank);
            return BackendServer.ok((String) null);
        });
        server.route("user/api/updatePhone.do", request -> {
            JsonObject user = store.user(request.require("userid"));
            String phone = request.require("phone");
            JsonObject owner = store.find("users", "phone", phone);
            if (owner != null && owner != user) {
                throw new ApiError("1", "该手机号已被其他账号绑定");
            }
            user.addProperty("phone", phone);
            return BackendServer.ok((String) null);
        });
        server.route("feedback/api/saveFeedback.do", request -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("userid", request.require("userid"));
            feedback.addProperty("content", request.require("content"));
            feedback.addProperty("phone", request.param("phone"));
            feedback.addProperty("version", request.param("version"));
            store.insert("feedback", "feedbackid", feedback);
            return BackendServer.ok((String) null);
        });
    }
}
