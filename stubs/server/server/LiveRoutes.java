/*
 * Part of the backend stand-in: lives and hot articles, and the pages their WebViews open.
 */
package server;

import com.google.gson.JsonObject;

import server.BackendServer.ApiError;
import server.BackendServer.Html;

class LiveRoutes {

    static void register(BackendServer server) {
        Store store = server.store;
        // type 1: the featured live, type 2: the list
        server.route("live/api/getLive.do", request ->
                BackendServer.ok(BackendServer.page(request, store.where("lives", "type", request.require("type")))));
        server.route("live/api/liveInfo.do", request -> {
            JsonObject live = Store.found(store.find("lives", "liveid", request.require("liveid")), "直播");
            return new Html(Store.text(live, "content"), "");
        });
        server.route("hot/api/getHotList.do", request -> BackendServer.ok(BackendServer.page(request, store.table("hots"))));
        server.route("hot/api/HotInfo.do", request -> {
            JsonObject hot = Store.found(store.find("hots", "hotid", request.require("hotid")), "资讯");
            return new Html(Store.text(hot, "title"), Store.text(hot, "content"));
        });
    }
}
