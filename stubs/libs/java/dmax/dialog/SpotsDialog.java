// Stand-in for dmax SpotsDialog (dmax.dialog.SpotsDialog): the served 0.7 has no Builder.
// A plain progress dialog that shows a "loading" message, built with the Builder the app uses.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog extends AlertDialog {

    SpotsDialog(Context context) {
        super(context);
        setMessage("Cargando...");
    }

    public static class Builder {

        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context);
        }
    }
}
