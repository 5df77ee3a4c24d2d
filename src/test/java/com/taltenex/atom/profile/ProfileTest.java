/*
 * Robolectric tests of the member's account screen, opened from the home menu through
 * AccountTestBase against the stubbed backend. They cover the status text and colour, the avatar
 * dialog with built-in and photo choices, the QR credential, and saving measurements and the
 * password. They also cover the memberships dialog, switching branch, taps made before the profile
 * loads, and recreating the screen. Tests that change the stored member edit the live JSON object
 * and restore it in a finally block, so later tests see the original data.
 */
package com.taltenex.atom.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taltenex.atom.R;
import com.taltenex.atom.dialog.AvatarDialog;
import com.taltenex.atom.dialog.ChangeSchemaDialog;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.productsdialog.ProductDialogCatalog;
import com.taltenex.atom.util.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: the member's account (jobs G1..G7). */
public class ProfileTest extends AccountTestBase {

    @Test
    public void accountShowsTheMemberAndAGreenActiveStatus() {
        AccountActivity a = openAccount();
        assertEquals("Ana", text(a, R.id.txtAccountName));
        assertEquals("demo@atom.test", text(a, R.id.txtAccountEmail));
        assertEquals("Sucursal Centro", text(a, R.id.textViewBranch));
        assertEquals(a.getString(R.string.status_active), text(a, R.id.txtAccountStatus));
        // The status colour is checked through the resource id the background drawable was created
        // from, read with Robolectric's drawable shadow.
        assertEquals(R.drawable.account_status_green, shadowOf(a.findViewById(R.id.buttonExpire).getBackground()).getCreatedFromResId());
    }

    @Test
    public void anInactiveMemberSeesARedStatus() {
        JsonObject me = record("members", 1);
        // The record is changed before the screen opens, so the first load already shows the
        // inactive text and red background.
        me.addProperty("state", "inactive");
        try {
            AccountActivity a = openAccount();
            assertEquals(a.getString(R.string.status_inactive), text(a, R.id.txtAccountStatus));
            assertEquals(R.drawable.account_status_red, shadowOf(a.findViewById(R.id.buttonExpire).getBackground()).getCreatedFromResId());
        } finally {
            me.addProperty("state", "active");
        }
    }

    /** Opens the avatar dialog and returns the pager's avatar that shows the drawable. */
    private static View avatar(AccountActivity a, int page, int drawable) {
        a.findViewById(R.id.profile_image).performClick();
        ViewPager pager = awaitDialog(AvatarDialog.class).findViewById(R.id.viewPagerAvatar);
        // The pager jumps to the page without animation and is then measured and laid out at
        // 600x300 so its page views exist.
        pager.setCurrentItem(page, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 600, 300);
        // The pager also keeps neighbouring pages as children, so the avatar is found by the
        // drawable it shows rather than by child index. No match fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView avatar = pager.getChildAt(i).findViewById(R.id.ic_avatar);
            if (shadowOf(avatar.getDrawable()).getCreatedFromResId() == drawable) return avatar;
        }
        throw new AssertionError("no avatar on page " + page);
    }

    @Test
    public void aBuiltInAvatarIsKeptAndShown() {
        AccountActivity a = openAccount();
        avatar(a, 1, R.drawable.avatar_f1).performClick();
        // Choosing a built-in avatar stores its drawable id in Settings and shows it on the
        // account image.
        assertEquals(R.drawable.avatar_f1, Settings.avatarId());
        assertEquals(R.drawable.avatar_f1, shadowOf(((ImageView) a.findViewById(R.id.profile_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anOwnPhotoIsUploaded() {
        JsonObject me = record("members", 1);
        // The permissions are granted before the tap, so the test expects a picker started for
        // result.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        try {
            AccountActivity a = openAccount();
            avatar(a, 4, R.drawable.avatar_photo).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(999, picker.requestCode);
            Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // The picker is answered with an 8x8 bitmap in the "data" extra.
            shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
            AvatarDialog dialog = awaitDialog(AvatarDialog.class);
            dialog.findViewById(R.id.buttonSaveAvatar).performClick();
            // Saving uploads the photo. The stub marks the member with _image and an image_uri
            // ending in member-1.jpg, and the account image must show the same bitmap object.
            await(() -> me.has("_image"));
            assertTrue(me.get("image_uri").getAsString().endsWith("member-1.jpg"));
            assertEquals(photo, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.profile_image)).getDrawable()).getBitmap());
        } finally {
            me.remove("_image");
            // Gson stores add(null) as JSON null, so the member goes back to having no image.
            me.add("image_uri", null);
        }
    }

    @Test
    public void theCredentialIsTheQrCodeOfTheAccountId() throws Exception {
        AccountActivity a = openAccount();
        a.findViewById(R.id.rbCredential).performClick();
        // idle() lets the QR bitmap be generated and set. ZXing then decodes its pixels, and the
        // text must be the member id "1".
        idle();
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageViewQr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("1", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void heightAndWeightAreSavedOnDone() {
        JsonObject me = record("members", 1);
        try {
            AccountActivity a = openAccount();
            EditText height = a.findViewById(R.id.heightTextView);
            assertEquals("165", height.getText().toString());
            height.setText("170");
            ((EditText) a.findViewById(R.id.weightTextView)).setText("60");
            // Only the height field gets the done action, yet the weight is saved as well, and
            // birth_date keeps its stored value.
            height.onEditorAction(EditorInfo.IME_ACTION_DONE);
            await(() -> "170".equals(me.get("height").getAsString()));
            assertEquals("60", me.get("weight").getAsString());
            assertEquals("1990-05-14", me.get("birth_date").getAsString());
        } finally {
            // Both values go back to their stored 165 and 62.
            me.addProperty("height", "165");
            me.addProperty("weight", "62");
        }
    }

    private static void changePassword(Activity a, String current, String next, String verify) {
        ((EditText) a.findViewById(R.id.current)).setText(current);
        ((EditText) a.findViewById(R.id.ednew)).setText(next);
        ((EditText) a.findViewById(R.id.verify)).setText(verify);
        a.findViewById(R.id.saveButton).performClick();
    }

    @Test
    public void thePasswordChangesWithTheRightCurrentOne() {
        JsonObject me = record("members", 1);
        try {
            AccountActivity a = openAccount();
            // The confirmation has a trailing space, but the change is accepted and the stored
            // password is "Nueva5678".
            changePassword(a, "Demo1234", "Nueva5678", "Nueva5678 ");
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(a.getString(R.string.msg_success_password), ShadowToast.getTextOfLatestToast());
            assertEquals("Nueva5678", me.get("_password").getAsString());
        } finally {
            me.addProperty("_password", "Demo1234");
        }
    }

    @Test
    public void aWrongCurrentPasswordIsRefused() {
        AccountActivity a = openAccount();
        changePassword(a, "Mala0000", "Nueva5678", "Nueva5678");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.error_current_password), ShadowToast.getTextOfLatestToast());
        assertEquals("Demo1234", record("members", 1).get("_password").getAsString());
    }

    @Test
    public void mismatchedNewPasswordsAreRefusedAndAnEmptyOneDoesNothing() {
        AccountActivity a = openAccount();
        // An empty confirmation gives no toast at all, which idle() makes sure of.
        changePassword(a, "Demo1234", "Nueva5678", "");
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        changePassword(a, "Demo1234", "Nueva5678", "Otra5678");
        // A different confirmation shows error_password_match with no wait, and the stored
        // password is unchanged.
        assertEquals(a.getString(R.string.error_password_match), ShadowToast.getTextOfLatestToast());
        assertEquals("Demo1234", record("members", 1).get("_password").getAsString());
    }

    @Test
    public void theStatusButtonListsMyMembershipsAndRemainingClasses() {
        AccountActivity a = openAccount();
        a.findViewById(R.id.buttonExpire).performClick();
        ProductDialogCatalog dialog = awaitDialog(ProductDialogCatalog.class);
        View first = row(dialog.getWindow().getDecorView(), R.id.recyclerViewProduct, 0);
        assertEquals("Paquete 12 clases", text(first, R.id.textViewTitle));
        // The details text ends with the _available count stored for member membership 1, after a
        // space.
        assertTrue(text(first, R.id.textViewDetails).endsWith(" " + record("member_memberships", 1).get("_available").getAsString()));
    }

    @Test
    public void tappingTheBranchSwitchesToAnotherOfMyGyms() {
        JsonObject me = record("members", 1);
        try {
            signInDemo();
            // The home activity is held by a controller so it can be stopped while the account
            // screen is on top and restarted later.
            ActivityController<HomeActivity> back = Robolectric.buildActivity(HomeActivity.class).setup();
            home = back.get();
            await(() -> Settings.getUserSession() != null && "Rutinas y WODs".equals(text(home, R.id.txtRoutineWods)));
            AccountActivity a = tapAndLaunch(home.findViewById(R.id.frametAccount));
            back.pause().stop();
            await(() -> a.findViewById(R.id.buttonExpire).getVisibility() == View.VISIBLE);
            a.findViewById(R.id.textViewBranch).performClick();
            ChangeSchemaDialog dialog = awaitDialog(ChangeSchemaDialog.class);
            // Row 1 of the list is the second gym.
            View norte = row(dialog.getWindow().getDecorView(), R.id.recyclerViewSchema, 1);
            assertEquals("Atom Box Norte", text(norte, R.id.textViewSchema));
            norte.performClick();
            // Choosing it moves the stored member to company 2 and branch 3, and the branch label
            // follows.
            await(() -> me.get("_company_id").getAsInt() == 2);
            assertEquals(3, me.get("branch_id").getAsInt());
            await(() -> "Box Norte".equals(text(a, R.id.textViewBranch)));
            // Back on the home menu, which follows the new gym's mode.
            back.restart().start().resume();
            await(() -> "WODs y rutinas".equals(text(home, R.id.txtRoutineWods)));
        } finally {
            // Restores the member's first gym and branch for later tests.
            me.addProperty("_company_id", 1);
            me.addProperty("branch_id", 1);
        }
    }

    @Test
    public void tapsBeforeTheProfileArrivesDoNothing() throws Exception {
        openHome();
        // Home is opened before the profile request starts failing, so only the account screen's
        // load fails. Taps on the image and branch must open no dialog.
        try (AutoCloseable down = backendFails("profile", 500, "{}")) {
            AccountActivity a = tapAndLaunch(home.findViewById(R.id.frametAccount));
            a.findViewById(R.id.profile_image).performClick();
            a.findViewById(R.id.textViewBranch).performClick();
            idle();
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void theDebtsTabSurvivesARecreation() {
        openHome().findViewById(R.id.frametAccount).performClick();
        // The account screen is built through a controller so it can be recreated after the debts
        // tab has shown its first row. The new instance must load again until the status button
        // appears.
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class, awaitStarted()).setup();
        await(() -> account.get().findViewById(R.id.buttonExpire).getVisibility() == View.VISIBLE);
        account.get().findViewById(R.id.rbAdeudos).performClick();
        row(account.get().getWindow().getDecorView(), R.id.rvProduct, 0);
        account.recreate();
        await(() -> account.get().findViewById(R.id.buttonExpire).getVisibility() == View.VISIBLE);
    }
}
