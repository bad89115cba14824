/*
 * Part of the backend stand-in: doctors' requests for help to experts (tasks: booking, accepting,
 * calls and chats, completion and rating), patients' consultations (imgtexts), the history of
 * both, and the notifications (informations) that lead to them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

import server.BackendServer.ApiError;
import server.BackendServer.Request;

class TaskRoutes {
    /*
     * A task's status: 1 waiting for the expert, 2 a call agreed, 3 chatting, 4 on a call, 5 refused
     * by the expert, 6 cancelled by the asker, 7 call over, 8 to rate, 9 rated, 10 timed out,
     * 11 chat closed, 12 to pay.
     */
    /** updateTask.do moves a task on from the status the caller acted in. */
    private static final Map<Integer, Integer> NEXT = Map.of(1, 3, 2, 7, 3, 11, 4, 8, 7, 8);
    /** The statuses in which the asker still has a request open, and in which the expert has one to answer. */
    private static final IntPredicate ASKED = status -> status != 9 && status != 11;
    private static final List<Integer> TO_ANSWER = Arrays.asList(1, 2, 3, 4, 7);

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("task/api/Forhelp.do", request -> BackendServer.ok(tasks(store, request.require("userid"), "userid", ASKED)));
        server.route("task/api/answer.do",
                request -> BackendServer.ok(tasks(store, request.require("userid"), "puserid", TO_ANSWER::contains)));
        server.route("task/api/record.do", request -> {
            String me = request.require("userid");
            JsonArray all = new JsonArray();
            addAll(all, tasks(store, me, "userid", status -> true), 1);
            addAll(all, tasks(store, me, "puserid", status -> true), 2);
            JsonArray ended = new JsonArray();
            for (JsonElement row : imgtexts(store, me)) {
                if (Store.text(row.getAsJsonObject(), "status").equals("3")) {
                    ended.add(row);
                }
            }
            addAll(all, ended, 3);
            return BackendServer.ok(all);
        });
        server.route("task/api/taskinfo.do", request -> {
            JsonObject task = task(store, request);
            String me = request.require("userid");
            boolean asker = me.equals(Store.text(task, "userid"));
            if (!asker && !me.equals(Store.text(task, "puserid"))) {
                throw new ApiError("1", "无权查看该预约");
            }
            task.addProperty(asker ? "readasker" : "readexpert", 1);
            return BackendServer.ok(detail(store, task, asker));
        });
        server.route("task/api/SaveTask.do", request -> {
            String me = request.require("userid");
            String expert = request.require("puserid");
            if (me.equals(expert)) {
                throw new ApiError("105", "不能预约自己");
            }
            store.user(expert);
            int consultstatus = request.intParam("consultstatus", 1);
            JsonObject option = null;
            for (JsonElement row : store.where("serviceoptions", "userid", expert)) {
                if (Store.text(row.getAsJsonObject(), "type").equals(String.valueOf(consultstatus))) {
                    option = row.getAsJsonObject();
                }
            }
            // open (closestatus 2) to doctors (serviceuser 2, or 3 for patients and doctors)
            if (option == null || !"2".equals(Store.text(option, "closestatus"))
                    || !Arrays.asList("2", "3").contains(Store.text(option, "serviceuser"))) {
                throw new ApiError("140", "该专家暂未开通此项服务");
            }
            int price = option.has("yzxmoney") ? option.get("yzxmoney").getAsInt() : 0;
            JsonObject task = new JsonObject();
            task.addProperty("userid", Integer.parseInt(me));
            task.addProperty("puserid", Integer.parseInt(expert));
            task.addProperty("consultstatus", consultstatus);
            task.addProperty("problem", request.require("problem"));
            task.addProperty("detailed", request.param("detailed"));
            task.addProperty("convenient", request.param("convenient"));
            task.addProperty("price", price);
            task.addProperty("status", price > 0 ? 12 : 1);
            task.addProperty("savedate", BackendServer.now());
            store.insert("tasks", "taskid", task);
            if (price > 0) {
                task.addProperty("orders", "T" + System.currentTimeMillis() + Store.text(task, "taskid"));
            }
            changed(task, "readasker");
            return BackendServer.ok(detail(store, task, true));
        });
        server.route("task/api/CancelTasks.do", request -> {
            JsonObject task = task(store, request);
            move(task, 6, 1, 2, 12);
            changed(task, "readasker");
            return BackendServer.ok((String) null);
        });
        server.route("task/api/CancelTask.do", request -> {
            JsonObject task = task(store, request);
            move(task, 5, 1);
            changed(task, "readexpert");
            return BackendServer.ok((String) null);
        });
        server.route("task/api/expertsconven.do", request -> {
            JsonObject task = task(store, request);
            String time = request.require("expertsconven");
            move(task, 2, 1);
            task.addProperty("expertsconven", time);
            changed(task, "readexpert");
            return BackendServer.ok((String) null);
        });
        server.route("task/api/updateTask.do", request -> {
            JsonObject task = task(store, request);
            Integer next = NEXT.get(request.intParam("status", 0));
            if (next == null) {
                throw new ApiError("1", "该预约不能变更");
            }
            task.addProperty("status", next);
            if (next == 7) {
                task.addProperty("enddate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            }
            // the expert accepts (1), the asker ends a call (2) or confirms (4, 7); either side closes a chat (3)
            changed(task, next == 3 ? "readexpert" : "readasker");
            if (next == 11) {
                task.addProperty("readexpert", 1);
            }
            return BackendServer.ok((String) null);
        });
        server.route("task/api/starComment.do", request -> {
            JsonObject task = task(store, request);
            int star = request.intParam("star", 0);
            if (star < 1 || star > 5) {
                throw new ApiError("1", "请选择评分");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("taskid", task.get("taskid").getAsInt());
            comment.addProperty("userid", Integer.parseInt(request.require("userid")));
            comment.addProperty("puserid", Integer.parseInt(request.require("puserid")));
            comment.addProperty("star", star);
            comment.addProperty("content", request.param("content"));
            comment.addProperty("date", BackendServer.now());
            store.insert("taskcomments", "commentid", comment);
            task.addProperty("status", 9);
            JsonArray all = store.where("taskcomments", "puserid", request.param("puserid"));
            float sum = 0;
            for (JsonElement each : all) {
                sum += each.getAsJsonObject().get("star").getAsInt();
            }
            store.user(request.param("puserid")).addProperty("star", sum / all.size());
            return BackendServer.ok((String) null);
        });

        // a patient's consultation: 1 waiting, 2 accepted, 3 ended, 4 refused
        server.route("img/api/getMyImgtext.do", request -> BackendServer.ok(imgtexts(store, request.require("userid"))));
        server.route("img/api/getReading.do", request -> {
            JsonObject imgtext = imgtext(store, request);
            imgtext.addProperty("reading", 1);
            return BackendServer.ok(imgtextRow(store, imgtext));
        });
        server.route("img/api/answer.do", request -> {
            JsonObject imgtext = imgtext(store, request);
            String time = request.require("time");
            move(imgtext, 2, 1);
            imgtext.addProperty("time", time);
            return BackendServer.ok((String) null);
        });
        server.route("img/api/Refused.do", request -> {
            move(imgtext(store, request), 4, 1);
            return BackendServer.ok((String) null);
        });
        server.route("img/api/endAnswer.do", request -> {
            JsonObject imgtext = imgtext(store, request);
            move(imgtext, 3, 2);
            imgtext.addProperty("enddate", BackendServer.now());
            return BackendServer.ok((String) null);
        });
        registerInformations(server);
    }

    private static void registerInformations(BackendServer server) {
        Store store = server.store;
        server.route("information/api/getInformationlist.do",
                request -> BackendServer.ok(newestFirst(store.where("informations", "userid", request.require("userid")), "date")));
        server.route("information/api/read.do", request -> {
            JsonObject information = store.find("informations", "informationid", request.require("informationid"));
            if (information == null) {
                throw new ApiError("1", "消息不存在");
            }
            information.addProperty("readsize", 1);
            return BackendServer.ok((String) null);
        });
        server.route("information/api/delInformation.do", request -> {
            String me = request.require("userid");
            while (store.remove("informations", "userid", me)) {
                // one notification a call
            }
            return BackendServer.ok((String) null);
        });
    }

    private static JsonObject task(Store store, Request request) throws ApiError {
        JsonObject task = store.find("tasks", "taskid", request.require("taskid"));
        if (task == null) {
            throw new ApiError("1", "预约不存在");
        }
        return task;
    }

    /** Sets the status when the row is in one of the statuses it may be moved from. */
    private static void move(JsonObject row, int status, Integer... from) throws ApiError {
        if (!Arrays.asList(from).contains(row.get("status").getAsInt())) {
            throw new ApiError("1", "当前状态不能进行此操作");
        }
        row.addProperty("status", status);
    }

    /** The side that made the change has seen it; the other side has not yet. */
    private static void changed(JsonObject task, String reader) {
        task.addProperty("readasker", reader.equals("readasker") ? 1 : 0);
        task.addProperty("readexpert", reader.equals("readexpert") ? 1 : 0);
    }

    /** My tasks where I am the asker (side "userid") or the expert ("puserid"), newest first, each with the other side. */
    private static JsonArray tasks(Store store, String me, String side, IntPredicate status) throws ApiError {
        boolean asker = side.equals("userid");
        JsonArray found = new JsonArray();
        for (JsonElement row : newestFirst(store.where("tasks", side, me), "savedate")) {
            JsonObject task = row.getAsJsonObject();
            if (status.test(task.get("status").getAsInt())) {
                JsonObject help = task.deepCopy();
                JsonObject other = store.user(Store.text(task, asker ? "puserid" : "userid"));
                for (String field : new String[]{"name", "photo", "hospital", "appellationid", "star", "worth"}) {
                    copy(other, field, help, field);
                }
                help.addProperty("reading", Store.text(task, asker ? "readasker" : "readexpert").equals("1") ? 1 : 0);
                found.add(help);
            }
        }
        return found;
    }

    /** A task as its detail page reads it: the asker's fields plain, the expert's with a p. */
    private static JsonObject detail(Store store, JsonObject task, boolean asker) throws ApiError {
        JsonObject detail = task.deepCopy();
        detail.addProperty("help", asker ? 1 : 0);
        JsonObject user = store.user(Store.text(task, "userid"));
        JsonObject expert = store.user(Store.text(task, "puserid"));
        for (String field : new String[]{"name", "photo", "hospital", "appellationid", "star", "worth"}) {
            copy(user, field, detail, field);
            copy(expert, field, detail, "p" + field);
        }
        return detail;
    }

    private static void copy(JsonObject from, String field, JsonObject to, String name) {
        if (from.has(field)) {
            to.add(name, from.get(field));
        }
    }

    private static void addAll(JsonArray all, JsonArray rows, int key) {
        for (JsonElement row : rows) {
            row.getAsJsonObject().addProperty("key", key);
            all.add(row);
        }
    }

    private static JsonArray newestFirst(JsonArray rows, String dateField) {
        List<JsonElement> list = rows.asList();
        list.sort((a, b) -> Store.text(b.getAsJsonObject(), dateField).compareTo(Store.text(a.getAsJsonObject(), dateField)));
        return rows;
    }

    private static JsonObject imgtext(Store store, Request request) throws ApiError {
        JsonObject imgtext = store.find("imgtexts", "imgtextid", request.require("imgtextid"));
        if (imgtext == null || !Store.text(imgtext, "doctorid").equals(request.require("userid"))) {
            throw new ApiError("1", "问诊不存在");
        }
        return imgtext;
    }

    /** A doctor's consultations, newest first, each with its patient's name and photo. */
    private static JsonArray imgtexts(Store store, String me) {
        JsonArray found = new JsonArray();
        for (JsonElement row : newestFirst(store.where("imgtexts", "doctorid", me), "date")) {
            found.add(imgtextRow(store, row.getAsJsonObject()));
        }
        return found;
    }

    private static JsonObject imgtextRow(Store store, JsonObject imgtext) {
        JsonObject row = imgtext.deepCopy();
        JsonObject patient = store.find("patients", "userid", Store.text(imgtext, "userid"));
        if (patient != null) {
            copy(patient, "name", row, "name");
            copy(patient, "photo", row, "photo");
        }
        return row;
    }
}
