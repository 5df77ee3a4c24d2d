/*
 * Backend stand-in (replaces the app's REST backend): branches, classes of a day, class detail, booking
 * (with places), waiting list, my classes, cancel, attendance, history, V1 schedules and class feedback.
 */
package stub.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stub.server.Backend.*;

final class ClassesApi {
    static final String CLASS_DATE = "dd-MM-yyyy HH:mm";

    private ClassesApi() { }

    static void register(Backend b) {
        b.on("GET", "branches", r -> obj("branches", arr(pubAll(b.where("branches", "company_id", r.member.get("_company_id"))))));
        b.on("GET", "fitness_classes", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : companyClasses(b, r.member)) {
                if (r.q("date") != null && !str(c, "_start").startsWith(r.q("date"))) continue;
                if (r.q("branch_id") != null && !r.q("branch_id").equals(str(c, "branch_id"))) continue;
                list.add(classe(b, c));
            }
            return obj("classes", arr(list));
        });
        b.on("GET", "fitness_classes/{id}", r -> {
            JsonObject c = b.get("fitness_classes", r.arg(1));
            JsonObject o = classe(b, c);
            o.add("content", c.has("_content") ? c.get("_content").deepCopy() : null);
            return obj("fitness_class", o);
        });
        b.on("GET", "my_classes", r -> lessons(b, r.member, false));
        b.on("GET", "my_classes/history", r -> lessons(b, r.member, true));
        b.on("POST", "fitness_classes/inscription", r -> inscribe(b, r.member, r.need("fitness_class_id"), r.s("ref")));
        b.on("POST", "fitness_classes/waiting_list", r -> {
            JsonObject c = b.get("fitness_classes", r.need("fitness_class_id"));
            if (reservation(b, c, r.me()) != null) throw fail(422, "Ya estás inscrito en esta clase");
            if (free(b, c) > 0) throw fail(422, "La clase aún tiene lugares disponibles, reserva tu lugar");
            if (b.find("waiting_list", "fitness_class_id", c.get("id"), "member_id", r.me()) != null) throw fail(422, "Ya estás en la lista de espera");
            b.add("waiting_list", obj("fitness_class_id", c.get("id"), "member_id", r.me(), "ref", r.s("ref")));
            return obj("message", "Te agregamos a la lista de espera");
        });
        b.on("POST", "fitness_classes/cancel", r -> {
            JsonObject c = b.get("fitness_classes", r.need("fitness_class_id"));
            JsonObject res = reservation(b, c, r.me());
            JsonObject waiting = b.find("waiting_list", "fitness_class_id", c.get("id"), "member_id", r.me());
            if (res != null) {
                res.addProperty("status", "canceled");
                JsonObject ms = membership(b, r.member);
                if (ms != null) ms.addProperty("_available", num(ms, "_available") + 1);
            } else if (waiting != null) {
                b.all("waiting_list").remove(waiting);
            } else {
                throw fail(422, "No tienes reservación en esta clase");
            }
            return obj("message", "Clase cancelada");
        });
        b.on("POST", "fitness_classes/{id}/confirm", r -> {
            JsonObject res = reservation(b, b.get("fitness_classes", r.arg(1)), r.me());
            if (res == null) throw fail(404, "Not found");
            res.addProperty("status", "confirmed");
            return obj("message", "Asistencia confirmada");
        });
        b.on("GET", "schedulers", r -> {
            List<JsonObject> list = new ArrayList<>();
            String name = r.q("class_name");
            for (JsonObject c : companyClasses(b, r.member)) {
                String category = str(b.get("categories", c.get("_category_id")), "name");
                if (name != null && !name.isEmpty() && !name.equalsIgnoreCase(category) && !name.equalsIgnoreCase(str(c, "title"))) continue;
                if (str(c, "_start").compareTo(LocalDate.now().toString()) < 0) continue;
                list.add(scheduler(b, c, category));
            }
            return arr(list);
        });
        b.on("POST", "schedulers/inscription", r -> inscribe(b, r.member, r.need("fitness_class_id"), r.s("ref")));
        b.on("POST", "feedback", r -> {
            JsonObject f = r.body.deepCopy();
            f.addProperty("member_id", r.me());
            f.addProperty("created_at", now());
            b.add("feedback", f);
            return obj("message", "Gracias por tus comentarios");
        });
    }

    /** Books a place: refuses a class already booked, a full class, a taken place or no classes left. */
    static JsonObject inscribe(Backend b, JsonObject m, String classId, String ref) {
        JsonObject c = b.get("fitness_classes", classId);
        int me = m.get("id").getAsInt();
        if (reservation(b, c, me) != null) throw fail(422, "Ya estás inscrito en esta clase");
        if (free(b, c) <= 0) throw fail(422, "La clase está llena, puedes unirte a la lista de espera");
        if (ref != null && ref.isEmpty()) ref = null;
        if (ref != null && taken(b, c, ref)) throw fail(422, "El lugar " + ref + " ya está ocupado");
        JsonObject ms = membership(b, m);
        if (ms == null) throw fail(422, "No tienes una membresía activa");
        if (num(ms, "_available") <= 0) throw fail(422, "Ya no tienes clases disponibles en tu membresía");
        ms.addProperty("_available", num(ms, "_available") - 1);
        JsonObject waiting = b.find("waiting_list", "fitness_class_id", c.get("id"), "member_id", me);
        if (waiting != null) b.all("waiting_list").remove(waiting);
        b.add("reservations", obj("fitness_class_id", c.get("id"), "member_id", me, "ref", ref, "status", "reserved"));
        return obj("message", ref == null ? "Clase reservada" : "Clase reservada en el lugar " + ref);
    }

    static List<JsonObject> companyClasses(Backend b, JsonObject m) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : b.where("fitness_classes")) {
            if (str(b.get("branches", c.get("branch_id")), "company_id").equals(str(m, "_company_id"))) list.add(c);
        }
        list.sort((x, y) -> str(x, "_start").compareTo(str(y, "_start")));
        return list;
    }

    /** The member's first membership (it holds the classes left in "_available"), or null. */
    static JsonObject membership(Backend b, JsonObject m) {
        return b.find("member_memberships", "_member_id", m.get("id"));
    }

    /** Reservations that hold a place (not canceled). */
    static List<JsonObject> held(Backend b, JsonObject c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : b.where("reservations", "fitness_class_id", c.get("id"))) if (!"canceled".equals(str(x, "status"))) list.add(x);
        return list;
    }

    static JsonObject reservation(Backend b, JsonObject c, int member) {
        for (JsonObject x : held(b, c)) if (num(x, "member_id") == member) return x;
        return null;
    }

    static int free(Backend b, JsonObject c) { return num(c, "capacity") - held(b, c).size(); }

    static boolean taken(Backend b, JsonObject c, String ref) {
        for (JsonObject x : held(b, c)) if (ref.equals(str(x, "ref"))) return true;
        return false;
    }

    static String memberName(Backend b, Object id) {
        JsonObject m = b.get("members", id);
        return str(m, "name") + " " + str(m, "last_name");
    }

    /** A class as the app's Classe. */
    static JsonObject classe(Backend b, JsonObject c) {
        JsonObject o = pub(c);
        o.addProperty("start_at", fmt(str(c, "_start"), CLASS_DATE));
        o.addProperty("end_at", fmt(str(c, "_end"), CLASS_DATE));
        o.add("coach", pub(b.get("coaches", c.get("_coach_id"))));
        o.add("branch", pub(b.get("branches", c.get("branch_id"))));
        o.add("fitness_classes_category", pub(b.get("categories", c.get("_category_id"))));
        o.addProperty("available_capacity", free(b, c));
        List<JsonObject> assistants = new ArrayList<>();
        for (JsonObject x : held(b, c)) {
            assistants.add(obj("id", x.get("member_id"), "name", memberName(b, x.get("member_id")),
                    "avatar_file_name", b.get("members", x.get("member_id")).get("image_uri"),
                    "member_fitness_class", obj("ref", x.get("ref"))));
        }
        o.add("assistants", arr(assistants));
        List<JsonObject> waiting = new ArrayList<>();
        for (JsonObject x : b.where("waiting_list", "fitness_class_id", c.get("id"))) {
            waiting.add(obj("id", x.get("member_id"), "name", memberName(b, x.get("member_id"))));
        }
        o.add("waiting_list", arr(waiting));
        return o;
    }

    /** My classes (from today on, not canceled) or my history (earlier days, attended or canceled). */
    static JsonObject lessons(Backend b, JsonObject m, boolean history) {
        String today = LocalDate.now().toString();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : b.where("reservations", "member_id", m.get("id"))) {
            JsonObject c = b.get("fitness_classes", x.get("fitness_class_id"));
            String status = str(x, "status");
            boolean past = str(c, "_start").compareTo(today) < 0;
            boolean shown = history ? past || !"reserved".equals(status) : !past && !"canceled".equals(status);
            if (!shown) continue;
            JsonObject branch = b.get("branches", c.get("branch_id"));
            list.add(obj("id", c.get("id"), "title", c.get("title"), "start_at", c.get("_start"), "end_at", c.get("_end"),
                    "reservation_ref", x.get("ref"), "fitness_class", obj("id", c.get("id"), "class_type", c.get("class_type")),
                    "branch", branch.get("name"), "branch_id", branch.get("id"),
                    "coach_name", b.get("coaches", c.get("_coach_id")).get("name"), "status", status));
        }
        list.sort((x, y) -> str(x, "start_at").compareTo(str(y, "start_at")));
        JsonObject ms = membership(b, m);
        return obj("classes", arr(list), "fitness_classes", arr(list), "available", ms == null ? "0" : String.valueOf(num(ms, "_available")),
                "schedule_type_cd", ms == null ? "" : str(ms.getAsJsonObject("membership"), "schedule_type"));
    }

    /** A class as the V1 Scheduler. */
    static JsonObject scheduler(Backend b, JsonObject c, String category) {
        List<JsonObject> assistants = new ArrayList<>();
        for (JsonObject x : held(b, c)) {
            assistants.add(obj("id", x.get("member_id"), "ref", x.get("ref"), "avatar_uri", b.get("members", x.get("member_id")).get("image_uri")));
        }
        return obj("id", c.get("id"), "title", c.get("title"), "description", c.get("description"), "category", category,
                "capacity", c.get("capacity"), "available_capacity", free(b, c),
                "start_at", fmt(str(c, "_start"), CLASS_DATE), "end_at", fmt(str(c, "_end"), CLASS_DATE),
                "coach", pub(b.get("coaches", c.get("_coach_id"))), "assistants", arr(assistants));
    }
}
