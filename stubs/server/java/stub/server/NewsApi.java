/*
 * Backend stand-in (replaces the app's REST backend): the gym's news and the member's notifications.
 */
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Backend.*;

final class NewsApi {
    private NewsApi() { }

    static void register(Backend b) {
        b.on("GET", "news", r -> obj("news", arr(pubAll(b.where("news", "_company_id", r.member.get("_company_id"))))));
        b.on("GET", "notifications", r -> obj("notifications", arr(pubAll(b.where("notifications", "_member_id", r.me())))));
        b.on("POST", "notifications/seen", r -> {
            String id = r.need("member_notification_id");
            for (JsonObject n : b.where("notifications", "_member_id", r.me())) {
                for (var mn : n.getAsJsonArray("member_notification")) {
                    if (id.equals(str(mn.getAsJsonObject(), "id"))) {
                        mn.getAsJsonObject().addProperty("status", "seen");
                        return obj("message", "Notificación leída");
                    }
                }
            }
            throw fail(404, "Not found");
        });
    }
}
