/*
 * Part of the backend stand-in: its in-memory tables, one JSON array of records per kind.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import server.BackendServer.ApiError;

public class Store {
    private final Map<String, JsonArray> tables = new HashMap<>();

    void seed(JsonObject seed) {
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            tables.put(table.getKey(), table.getValue().getAsJsonArray().deepCopy());
        }
    }

    public synchronized JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** The records whose field, read as text, equals value. */
    public JsonArray where(String table, String field, String value) {
        return filter(table, row -> value.equals(text(row, field)));
    }

    public JsonArray filter(String table, Predicate<JsonObject> test) {
        JsonArray found = new JsonArray();
        for (JsonElement row : table(table)) {
            if (test.test(row.getAsJsonObject())) {
                found.add(row);
            }
        }
        return found;
    }

    public JsonObject find(String table, String field, String value) {
        JsonArray found = where(table, field, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** The record, or the app's refusal "…不存在" naming its kind when there is none. */
    public static JsonObject found(JsonObject row, String kind) throws ApiError {
        if (row == null) {
            throw new ApiError("1", kind + "不存在");
        }
        return row;
    }

    public JsonObject user(String userid) throws ApiError {
        return found(find("users", "userid", userid), "用户");
    }

    /** Adds the record with the next free number in idField. */
    public JsonObject insert(String table, String idField, JsonObject row) {
        int next = 1;
        for (JsonElement each : table(table)) {
            JsonElement id = each.getAsJsonObject().get(idField);
            if (id != null && !id.isJsonNull()) {
                next = Math.max(next, id.getAsInt() + 1);
            }
        }
        row.addProperty(idField, next);
        table(table).add(row);
        return row;
    }

    public boolean remove(String table, String field, String value) {
        JsonArray rows = table(table);
        for (int i = 0; i < rows.size(); i++) {
            if (value.equals(text(rows.get(i).getAsJsonObject(), field))) {
                rows.remove(i);
                return true;
            }
        }
        return false;
    }

    public static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
