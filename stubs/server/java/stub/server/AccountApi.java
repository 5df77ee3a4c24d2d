/*
 * Backend stand-in (replaces the app's REST backend and the sign-in service's password check):
 * sign-in, password change, sign-up, profile, check-in and the company (schema) switch.
 */
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static stub.server.Backend.*;

final class AccountApi {
    private AccountApi() { }

    static void register(Backend b) {
        b.open("POST", "auth/login", r -> {
            JsonObject m = b.find("members", "email", r.s("email"));
            if (m == null || !str(m, "_password").equals(r.s("password"))) throw fail(401, "Incorrect username or password.");
            String token = token();
            b.tokens.put(token, m.get("id").getAsInt());
            return obj("token", token);
        });
        b.on("POST", "auth/password", r -> {
            if (!str(r.member, "_password").equals(r.s("old_password"))) throw fail(401, "Incorrect password.");
            r.member.addProperty("_password", r.need("new_password"));
            return null;
        });
        b.open("POST", "signup", r -> {
            for (String k : new String[]{"name", "last_name", "email", "password"}) r.need(k);
            if (b.find("members", "email", r.s("email")) != null) throw fail(422, "El correo ya está registrado");
            JsonObject m = obj("name", r.s("name"), "last_name", r.s("last_name"), "email", r.s("email"),
                    "phone", r.s("phone"), "birth_date", r.s("birth_date"), "gender", r.s("gender"),
                    "height", null, "weight", null, "image_uri", null, "state", "inactive", "branch_id", 1,
                    "_password", r.s("password"), "_company_id", 1, "_companies", arr(List.of(json(1))));
            b.add("members", m);
            return obj("message", "Cuenta creada");
        });
        b.on("GET", "profile", r -> account(b, r.member));
        b.on("PUT", "profile", r -> {
            for (String k : new String[]{"height", "weight", "birth_date"}) if (r.body.has(k)) r.member.add(k, r.body.get(k));
            String image = r.s("image");
            if (image != null) {
                r.member.addProperty("_image", image.substring(image.indexOf(',') + 1));
                r.member.addProperty("image_uri", b.url() + "images/member-" + r.me() + ".jpg");
            }
            return obj("message", "Perfil actualizado");
        });
        b.on("PUT", "profile/company", r -> {
            JsonObject c = b.find("companies", "permalink", r.need("permalink"));
            if (c == null || !r.member.get("_companies").getAsJsonArray().contains(c.get("id"))) throw fail(404, "Not found");
            r.member.add("_company_id", c.get("id"));
            r.member.add("branch_id", b.find("branches", "company_id", str(c, "id")).get("id"));
            return obj("message", "Cambiaste a " + str(c, "name"));
        });
        b.on("POST", "check_ins", r -> {
            b.add("check_ins", obj("member_id", r.me(), "latitude", r.body.get("latitude"), "longitude", r.body.get("longitude"), "created_at", now()));
            return obj("message", "Check-in registrado");
        });
        b.open("GET", "images/member-{id}.jpg", r -> {
            String image = str(b.get("members", r.arg(1)), "_image");
            if (image == null) throw fail(404, "Not found");
            return Base64.getDecoder().decode(image);
        });
    }

    /** The member as the app's Account: with company (and its config), companies, branch and memberships. */
    static JsonObject account(Backend b, JsonObject m) {
        JsonObject a = pub(m);
        String current = str(m, "_company_id");
        a.add("company", pub(b.get("companies", current)));
        List<JsonObject> companies = new ArrayList<>();
        for (var id : m.get("_companies").getAsJsonArray()) {
            JsonObject c = b.get("companies", id);
            companies.add(obj("id", c.get("id"), "name", c.get("name"), "permalink", c.get("permalink")));
        }
        a.add("companies", arr(companies));
        a.addProperty("branch_name", str(b.get("branches", m.get("branch_id")), "name"));
        List<JsonObject> memberships = new ArrayList<>();
        for (JsonObject ms : b.where("member_memberships", "_member_id", m.get("id"))) {
            JsonObject o = pub(ms);
            o.add("available_fitness_classes", ms.get("_available"));
            memberships.add(o);
        }
        a.add("memberships", arr(memberships));
        return a;
    }
}
