package com.taltenex.atom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not a test: named so that `mvn test` leaves it out; the README's start command runs
 * it). Starts the backend stand-in and launches the manifest's launcher activity as a device would;
 * given -Demail= and -Dpassword= it signs in and follows the app to the home menu. Writes a
 * screenshot to target/screenshots/start.png and prints the texts on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + backend.url());
        Activity screen = launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        String email = System.getProperty("email");
        String password = System.getProperty("password");
        if (email != null && password != null) {
            ((EditText) screen.findViewById(R.id.emailEditText)).setText(email);
            ((EditText) screen.findViewById(R.id.passwordEditText)).setText(password);
            screen.findViewById(R.id.loginButton).performClick();
            TextView error = screen.findViewById(R.id.loginErrorText);
            Intent[] next = new Intent[1];
            await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null || error.getText().length() > 0);
            if (next[0] != null) {
                screen = launch(next[0]);
            }
        }
        // Let the screen's first requests answer.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (screenshot " + file.getAbsolutePath() + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // As shown: passwords masked, buttons in capitals.
            CharSequence shown = text.getText().length() == 0 ? text.getHint() : text.getTransformationMethod() == null
                    ? text.getText() : text.getTransformationMethod().getTransformation(text.getText(), text);
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
