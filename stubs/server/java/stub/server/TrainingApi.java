/*
 * Backend stand-in (replaces the app's REST backend): workouts, routines, saved results, coach help,
 * records, scores and the body-progress fields.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.Backend.*;

final class TrainingApi {
    static final String RECORD_DATE = "dd-MM-yyyy HH:mm";

    private TrainingApi() { }

    static void register(Backend b) {
        b.on("GET", "workouts", r -> obj("workouts", arr(mine(b, "workouts", r.me()))));
        b.on("GET", "routines", r -> obj("routines", arr(mine(b, "routines", r.me()))));
        b.on("POST", "routine_results", r -> {
            JsonObject routine = b.get("routines", r.need("routine_id"));
            b.add("routine_results", obj("member_id", r.me(), "routine_id", routine.get("id"), "time", num(r.body, "time"),
                    "calories", r.s("calories"), "max_heart_rate", r.s("max_heart_rate"), "avg_heart_rate", r.s("avg_heart_rate"), "_at", now()));
            int done = b.where("routine_results", "member_id", r.me()).size();
            return obj("current_level", "Nivel " + (1 + done / 5), "routines", String.valueOf(done));
        });
        b.on("POST", "workout_results", r -> {
            JsonObject w = b.get("workouts", r.need("workout_id"));
            JsonObject res = obj("member_id", r.me(), "workout_id", w.get("id"), "_at", now());
            for (String k : new String[]{"time", "personal_record", "as_prescribed", "repetition", "max_weight", "private", "round", "notes", "calories"}) {
                res.add(k, r.body.has(k) ? r.body.get(k) : null);
            }
            b.add("workout_results", res);
            return obj("message", "Resultado guardado");
        });
        b.on("POST", "coach/help", r -> {
            b.add("help_requests", obj("member_id", r.me(), "created_at", now()));
            return obj("message", "Tu coach fue notificado");
        });
        b.on("GET", "routine_records", r -> {
            Map<String, JsonObject> byRoutine = new LinkedHashMap<>();
            for (JsonObject x : b.where("routine_results", "member_id", r.me())) {
                JsonObject routine = b.get("routines", x.get("routine_id"));
                JsonObject rec = byRoutine.computeIfAbsent(str(routine, "id"), k -> obj("id", routine.get("id"), "name", routine.get("name"),
                        "type", routine.get("type"), "created_at", fmt(str(x, "_at"), RECORD_DATE), "details", new JsonArray()));
                rec.getAsJsonArray("details").add(obj("id", x.get("id"), "time", x.get("time"), "created_at", fmt(str(x, "_at"), RECORD_DATE)));
            }
            return obj("wod_records", arr(new ArrayList<>(byRoutine.values())));
        });
        b.on("GET", "workout_records", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : b.where("workout_results", "member_id", r.me())) list.add(workoutRecord(b, x));
            return obj("workouts_records", arr(list));
        });
        b.on("GET", "workouts/{id}/results", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : b.where("workout_results")) {
                if (!"0".equals(r.arg(1)) && !r.arg(1).equals(str(x, "workout_id"))) continue;
                if (num(x, "member_id") != r.me() && "true".equals(str(x, "private"))) continue;
                JsonObject o = workoutRecord(b, x);
                o.add("workout", o.get("name"));
                o.addProperty("name", ClassesApi.memberName(b, x.get("member_id")));
                list.add(o);
            }
            list.sort((x, y) -> num(x, "time") - num(y, "time"));
            return obj("workout_results", arr(list));
        });
        b.on("GET", "scores", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : b.where("members", "_company_id", r.member.get("_company_id"))) {
                int results = b.where("routine_results", "member_id", m.get("id")).size() + b.where("workout_results", "member_id", m.get("id")).size();
                list.add(obj("id", m.get("id"), "name", ClassesApi.memberName(b, m.get("id")), "image_uri", m.get("image_uri"),
                        "points", num(m, "_points") + 10 * results));
            }
            list.sort((x, y) -> num(y, "points") - num(x, "points"));
            for (int i = 0; i < list.size(); i++) list.get(i).addProperty("position", i + 1);
            return arr(list);
        });
        b.on("GET", "health_progress", r -> {
            JsonObject records = new JsonObject();
            JsonObject history = new JsonObject();
            for (JsonObject f : b.where("health_fields")) {
                String field = str(f, "field");
                List<JsonObject> measures = pubAll(b.where("health_records", "member_id", r.me(), "field", field));
                history.add(field, arr(measures));
                if (!measures.isEmpty()) records.add(field, measures.get(measures.size() - 1).get("measure"));
            }
            records.add("health_progress_record", history);
            return obj("fields", arr(pubAll(b.where("health_fields"))), "progressRecords", records);
        });
    }

    /** Box items (no member) plus the member's own. */
    static List<JsonObject> mine(Backend b, String coll, int me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : b.where(coll)) {
            String owner = str(o, "member_id");
            if (owner == null || owner.equals(String.valueOf(me))) list.add(pub(o));
        }
        return list;
    }

    /** A saved workout result as the app's WorkoutsRecord. */
    static JsonObject workoutRecord(Backend b, JsonObject x) {
        String calories = str(x, "calories");
        return obj("id", x.get("id"), "workout_id", x.get("workout_id"), "name", b.get("workouts", x.get("workout_id")).get("description"),
                "application_date", fmt(str(x, "_at"), "yyyy-MM-dd"), "time", num(x, "time"), "repetition", x.get("repetition"),
                "round", x.get("round"), "note", x.get("notes"), "max_weight", x.get("max_weight"),
                "calories", calories == null || calories.trim().isEmpty() ? 0 : Double.parseDouble(calories.trim()),
                "as_prescribed", x.get("as_prescribed"), "personal_record", x.get("personal_record"), "private", x.get("private"));
    }
}
