/*
 * Backend stand-in (replaces the app's REST backend and the billing side it talks to): pending and paid
 * payments, products, memberships, and the payment endpoints, which DECLINE (billing answers unpaid)
 * unless a test sets approveForTests.
 * Stripe and WebPay hand back the intent / token the app needs to reach the (unpaid) billing step.
 */
package stub.server;

import com.google.gson.JsonObject;

import static stub.server.Backend.*;

public final class PaymentsApi {
    static final String DECLINED = "Pago rechazado: el cargo no fue autorizado";
    /** For tests only: true makes the payment endpoints take the money, as paid billing would. */
    public static boolean approveForTests;

    private PaymentsApi() { }

    static void register(Backend b) {
        b.on("GET", "payments/pending", r -> payments(b, r.me()));
        b.on("GET", "payments/paid", r -> payments(b, r.me()));
        b.on("GET", "products", r -> obj("products", arr(pubAll(b.where("products", "_company_id", r.member.get("_company_id"))))));
        b.on("GET", "companies/{company}/memberships", r -> {
            JsonObject c = b.find("companies", "permalink", r.arg(1));
            if (c == null) throw fail(404, "Not found");
            return obj("memberships", arr(pubAll(b.where("memberships", "_company_id", c.get("id")))));
        });
        b.on("POST", "payments", r -> {
            JsonObject p = pending(b, r.me(), r.s("payment_id"));
            if (approveForTests) p.addProperty("_status", "paid");
            return charge(b, r, "debt", r.s("payment_id"));
        });
        b.on("POST", "memberships/purchase", r -> {
            if (b.find("memberships", "id", r.s("membership_id")) == null) throw payFail(404, "Not found");
            return charge(b, r, "membership", r.s("membership_id"));
        });
        b.on("POST", "products/purchase", r -> {
            JsonObject p = inStock(b, r.s("product_id"));
            if (approveForTests) p.addProperty("stock", num(p, "stock") - 1);
            return charge(b, r, "product", r.s("product_id"));
        });
        b.on("POST", "payments/stripe", r -> {
            String secret = "pi_" + token().substring(0, 16) + "_secret_" + token().substring(0, 16);
            b.add("payment_attempts", attempt(b, r, "stripe", secret));
            return obj("session", obj("id", secret));
        });
        b.on("POST", "payments/webpay", r -> {
            String ws = token();
            b.add("payment_attempts", attempt(b, r, "webpay", ws));
            return obj("web_pay_info", obj("token", ws));
        });
        // The WebPay page the app opens (<company web_url>/payment?token_ws=...); it never takes the money.
        Handler page = r -> new Html("<html><head><meta charset=\"utf-8\"><title>WebPay</title></head><body>"
                + "<h2>Pago no realizado</h2><p>La transacción fue rechazada y no se hizo ningún cargo.</p></body></html>");
        b.open("GET", "webpay", page);
        b.open("GET", "webpay/payment", page);
    }

    static JsonObject payments(Backend b, int me) {
        return obj("pending_payments", arr(pubAll(b.where("payments", "_member_id", me, "_status", "pending"))),
                "already_payments", arr(pubAll(b.where("payments", "_member_id", me, "_status", "paid"))));
    }

    static JsonObject pending(Backend b, int me, String id) {
        JsonObject p = b.find("payments", "id", id, "_member_id", me, "_status", "pending");
        if (p == null) throw payFail(404, "Not found");
        return p;
    }

    static JsonObject inStock(Backend b, String id) {
        JsonObject p = b.find("products", "id", id);
        if (p == null) throw payFail(404, "Not found");
        if (num(p, "stock") <= 0) throw payFail(422, "Producto sin existencias");
        return p;
    }

    /** Records the attempt; unless a test approved payments, answers 402 in both error shapes. */
    static JsonObject charge(Backend b, Req r, String type, String id) {
        JsonObject a = r.body.deepCopy();
        a.addProperty("member_id", r.me());
        a.addProperty("kind", type);
        a.addProperty("resource", id);
        a.addProperty("status", approveForTests ? "paid" : "declined");
        a.addProperty("created_at", now());
        b.add("payment_attempts", a);
        if (!approveForTests) throw payFail(402, DECLINED);
        return obj("message", "Pago realizado");
    }

    /** Checks what a Stripe/WebPay payment is for and records it as started, not paid. */
    static JsonObject attempt(Backend b, Req r, String provider, String ref) {
        String type = r.need("payment_type");
        if ("debt".equals(type)) pending(b, r.me(), r.need("payment_id"));
        else if ("product".equals(type)) inStock(b, r.need("resource_id"));
        else if (b.find("memberships", "id", r.need("resource_id")) == null) throw payFail(404, "Not found");
        return obj("member_id", r.me(), "kind", type, "provider", provider, "reference", ref, "resource_id", r.s("resource_id"),
                "payment_id", r.s("payment_id"), "status", "unpaid", "created_at", now());
    }
}
