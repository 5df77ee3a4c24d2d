// Stand-in for io.conekta.conektasdk.Token (Conekta SDK, a billing service). create(card) answers on
// the main thread with a refusal: a JSON error with no "id". Only Conekta.approveForTests makes it
// answer with a token id.
package io.conekta.conektasdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Token {

    public interface CreateToken {
        void onCreateTokenReady(JSONObject data);
    }

    private CreateToken listener;

    public Token(Activity activity) {
    }

    public void onCreateTokenListener(CreateToken listener) {
        this.listener = listener;
    }

    public void create(Card card) {
        final JSONObject data = new JSONObject();
        try {
            if (Conekta.approveForTests) {
                data.put("object", "token");
                data.put("id", "tok_test");
            } else {
                data.put("object", "error");
                data.put("message_to_purchaser", "Tarjeta rechazada");
                data.put("message", "card declined");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onCreateTokenReady(data);
            }
        });
    }
}
