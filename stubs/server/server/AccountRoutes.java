/*
 * Part of the backend stand-in: SMS codes, logins and passwords.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Random;

import server.BackendServer.ApiError;
import server.BackendServer.Request;

class AccountRoutes {
    private static final Random RANDOM = new Random();

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("sms/api/getSMS.do", request -> {
            String phone = request.require("phone");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("code", code);
            store.table("sms").add(sms);
            // No text message is sent: the code only comes back in the answer and is kept in the
            // sms table.
            return BackendServer.ok(code);
        });
        server.route("user/api/RegistLogin.do", request -> {
            // Here the code from getSMS.do is never checked, so any phone number logs in, and a
            // number that is not yet known becomes a new user.
            String phone = request.require("phone");
            JsonObject user = store.find("users", "phone", phone);
            if (user == null) {
                user = newUser(store, phone);
            }
            return BackendServer.ok(answer(user));
        });
        server.route("user/api/loginPassword.do", request -> {
            JsonObject user = store.find("users", "phone", request.require("phone"));
            if (user == null || !request.param("password").equals(Store.text(user, "password"))) {
                throw new ApiError("1", "手机号或密码错误");
            }
            return BackendServer.ok(answer(user));
        });
        server.route("user/api/updatePassword.do", request -> {
            JsonObject user = registered(store, request);
            user.addProperty("password", request.require("password"));
            return BackendServer.ok((String) null);
        });
        server.route("user/api/openidLogin.do", request -> {
            String openid = request.require("openid");
            JsonObject user = store.find("users", "openid", openid);
            if (user == null) {
                user = newUser(store, "");
                user.addProperty("openid", openid);
                user.addProperty("name", request.param("name"));
                user.addProperty("photo", request.param("photo"));
                user.addProperty("sex", request.intParam("sex", 1));
            }
            return BackendServer.ok(answer(user));
        });
    }

    static JsonObject registered(Store store, Request request) throws ApiError {
        JsonObject user = store.find("users", "phone", request.require("phone"));
        if (user == null) {
            throw new ApiError("1", "该手机号未注册");
        }
        return user;
    }

    private static JsonObject newUser(Store store, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("name", phone);
        user.addProperty("sex", 1);
        user.addProperty("provestate", 1);
        return store.insert("users", "userid", user);
    }

    /** The user as the app reads it: everything but the password. */
    static JsonObject answer(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
