/*
 * Backend stand-in (replaces the app's REST backend): the nutrition plan (personal or general) and the
 * fitness band's activity sync.
 */
package stub.server;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static stub.server.Backend.*;

final class NutritionApi {
    private NutritionApi() { }

    static void register(Backend b) {
        b.on("GET", "nutrition_plan", r -> {
            JsonObject plan = "general".equals(r.q("type"))
                    ? b.find("nutrition_plans", "_company_id", r.member.get("_company_id"), "_type", "general")
                    : b.find("nutrition_plans", "_member_id", r.me(), "_type", "personal");
            return plan == null ? JsonNull.INSTANCE : pub(plan);
        });
        b.on("POST", "band_sync", r -> {
            b.add("band_syncs", obj("member_id", r.me(), "calories", r.s("calories"), "steps", r.s("steps"),
                    "distance", r.s("distance"), "created_at", now()));
            return obj("message", "Datos de la pulsera sincronizados");
        });
    }
}
