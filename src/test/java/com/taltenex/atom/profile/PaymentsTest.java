/*
 * Robolectric tests of paying debts from the account screen and buying from the store dialog on
 * the home screen, run against a stubbed backend. The tests read its stored collections and
 * sometimes edit them in place. Billing declines unless a test sets the static approveForTests
 * flags. The @After method resets those flags and the conekta.key property, so no test carries its
 * setup into the next. Tests that change a stored record, such as switching the gym's payment
 * provider to stripe, restore it in a finally block for the same reason. Helpers fill the card
 * form, read the newest recorded attempt and wait for the error dialog's text.
 */
package com.taltenex.atom.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.cardform.view.CardForm;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stripe.android.Stripe;
import com.taltenex.atom.R;
import com.taltenex.atom.modulepayment.ErrorPaymentDialog;
import com.taltenex.atom.modulepayment.NoConektaConfig;
import com.taltenex.atom.modulepayment.PaymentActivity;
import com.taltenex.atom.modulepayment.SuccesPaymentDialog;
import com.taltenex.atom.model.product.WebPay;
import com.taltenex.atom.product.ProductActivity;
import com.taltenex.atom.productsdialog.ProductDialogCatalog;
import com.taltenex.atom.productsdialog.ProductPresenter;
import com.taltenex.atom.productsdialog.WebPayDialog;
import com.taltenex.atom.productsdialog.paymentstore.PaymentActivityStore;
import com.taltenex.atom.productsdialog.paymentstore.PaymentItemActivity;
import com.taltenex.atom.productsdialog.paymentstore.ProductDialogCatalogStore;
import com.taltenex.atom.util.Settings;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.conekta.conektasdk.Conekta;
import stub.server.PaymentsApi;

/** Issue 10: debts, purchases and the store (jobs H1..H6); billing answers unpaid unless a test approves. */
public class PaymentsTest extends AccountTestBase {

    /**
     * The fixed decline text that the card-form flows show in ErrorPaymentDialog while billing is
     * not approved. Several tests compare against it exactly.
     */
    private static final String DECLINED = "Pago rechazado: el cargo no fue autorizado";

    @After
    public void billingUnpaidAgain() {
        Conekta.approveForTests = false;
        Stripe.approveForTests = false;
        PaymentsApi.approveForTests = false;
        // Clearing the property undoes withoutAConektaKeyTheAppSaysSo, which sets it to an empty
        // string.
        System.clearProperty("conekta.key");
    }

    /**
     * Fills every field of the CardForm widget. The short number "4242" that some tests pass
     * leaves the form invalid.
     */
    private static void fillCard(Activity a, String number) {
        CardForm form = a.findViewById(R.id.card_form);
        form.getCardholderNameEditText().setText("Ana Demo");
        form.getCardEditText().setText(number);
        form.getExpirationDateEditText().setText("1230");
        form.getCvvEditText().setText("123");
    }

    private static String lastAttempt(String key) {
        JsonArray attempts = stored("payment_attempts");
        // Reads a field of the newest payment_attempts entry as a string, even when it is stored
        // as a number, so ids compare as "2". An empty array makes get(-1) throw, failing the
        // test.
        return attempts.get(attempts.size() - 1).getAsJsonObject().get(key).getAsString();
    }

    private static String error(Activity a) {
        // Waits for the last shown ErrorPaymentDialog and reads the message from the dialog's own
        // window, not the activity's.
        return text(awaitDialog(ErrorPaymentDialog.class).getWindow().getDecorView(), R.id.txtError);
    }

    /** The account's debts tab, and the pay button of the first debt ("Mensualidad"). */
    private View firstDebtPayButton(AccountActivity a) {
        a.findViewById(R.id.rbAdeudos).performClick();
        // row() waits until the debts list holds at least one item and lays the list out, so the
        // first row and its pay button exist before they are looked up.
        return row(a.getWindow().getDecorView(), R.id.rvProduct, 0).findViewById(R.id.buttonPay);
    }

    @Test
    public void theDebtsTabListsMyPendingPayments() {
        AccountActivity a = openAccount();
        a.findViewById(R.id.rbAdeudos).performClick();
        // Positions 0 and 1 are the two pending debts in the order the backend returns them.
        assertEquals("Mensualidad", text(row(a.getWindow().getDecorView(), R.id.rvProduct, 0), R.id.textViewTitle));
        assertEquals("Botella Atom", text(row(a.getWindow().getDecorView(), R.id.rvProduct, 1), R.id.textViewTitle));
    }

    @Test
    public void payingADebtByCardIsDeclined() {
        PaymentActivity pay = tapAndLaunch(firstDebtPayButton(openAccount()));
        // tapAndLaunch returns whatever activity the pay button starts. With the default provider
        // that is PaymentActivity, whose card form must already be visible.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ConstraintLayoutCardForm).getVisibility());
        fillCard(pay, "4242424242424242");
        pay.findViewById(R.id.buttonRequestPayment).performClick();
        assertEquals(DECLINED, error(pay));
        // A decline records an attempt of kind debt but leaves payment 11 pending, so the debt is
        // still owed.
        assertEquals("debt", lastAttempt("kind"));
        assertEquals("pending", record("payments", 11).get("_status").getAsString());
    }

    @Test
    public void invalidCardDataIsRefusedByTheForm() {
        PaymentActivity pay = tapAndLaunch(firstDebtPayButton(openAccount()));
        // The attempt count is taken before the tap so the test can show that no request was sent
        // for the invalid number.
        int attempts = stored("payment_attempts").size();
        fillCard(pay, "4242");
        pay.findViewById(R.id.buttonRequestPayment).performClick();
        // idle() runs any work the click posted to the main looper before the test checks that
        // nothing changed.
        idle();
        assertFalse(((CardForm) pay.findViewById(R.id.card_form)).isValid());
        assertTrue(pay.findViewById(R.id.buttonRequestPayment).isEnabled());
        assertEquals(attempts, stored("payment_attempts").size());
    }

    @Test
    public void withoutAConektaKeyTheAppSaysSo() {
        // With the key set to an empty string, tapping pay shows NoConektaConfig instead of a
        // payment screen. That is why the button is clicked directly rather than through
        // tapAndLaunch.
        System.setProperty("conekta.key", "");
        AccountActivity a = openAccount();
        firstDebtPayButton(a).performClick();
        NoConektaConfig dialog = awaitDialog(NoConektaConfig.class);
        assertEquals(a.getString(R.string.no_conekta_key), text(dialog.getWindow().getDecorView(), R.id.txtError));
    }

    @Test
    public void aStripeGymDebtIsDeclinedByStripe() {
        // config is the backend's live record, so editing it switches the gym to stripe for every
        // call this test makes. The finally block puts conekta back.
        JsonObject config = record("companies", 1).getAsJsonObject("config");
        config.addProperty("payment_provider", "stripe");
        try {
            int attempts = stored("payment_attempts").size();
            PaymentActivityStore pay = tapAndLaunch(firstDebtPayButton(openAccount()));
            // With stripe, the payment screen records an attempt as soon as it opens, before any
            // card is entered, so the test waits for the count to grow.
            await(() -> stored("payment_attempts").size() > attempts);
            assertEquals("stripe", lastAttempt("provider"));
            pay.findViewById(R.id.buttonPayment).performClick();
            // The card widget is read as a LinearLayout whose first three children are the number,
            // expiry and CVC fields.
            LinearLayout card = pay.findViewById(R.id.cardInputWidget);
            assertEquals(View.VISIBLE, card.getVisibility());
            ((EditText) card.getChildAt(0)).setText("4242424242424242");
            ((EditText) card.getChildAt(1)).setText("12/30");
            ((EditText) card.getChildAt(2)).setText("123");
            await(() -> pay.findViewById(R.id.buttonRequestPayment).isEnabled());
            pay.findViewById(R.id.buttonRequestPayment).performClick();
            // The stripe path shows the gateway's own decline text after a "Payment failed"
            // prefix, unlike the fixed DECLINED text of the card-form path. The debt still stays
            // pending.
            assertEquals("Payment failed Tu tarjeta fue rechazada.", error(pay));
            assertEquals("pending", record("payments", 11).get("_status").getAsString());
        } finally {
            config.addProperty("payment_provider", "conekta");
        }
    }

    @Test
    public void aPaidDebtShowsTheSuccessAndMovesToMyPurchases() {
        // Both the SDK flag and the billing API flag are set so the charge goes through. @After
        // turns them off again.
        Conekta.approveForTests = true;
        PaymentsApi.approveForTests = true;
        // debt is the live stored record, so its _status can be checked after the flow and reset
        // in finally.
        JsonObject debt = record("payments", 11);
        try {
            AccountActivity a = openAccount();
            PaymentActivity pay = tapAndLaunch(firstDebtPayButton(a));
            fillCard(pay, "4242424242424242");
            pay.findViewById(R.id.buttonRequestPayment).performClick();
            SuccesPaymentDialog success = awaitDialog(SuccesPaymentDialog.class);
            assertEquals("**** **** **** 4242", text(success.getWindow().getDecorView(), R.id.txtCard));
            // Accepting the success dialog finishes PaymentActivity with RESULT_OK. Robolectric
            // does not pass that result to the account screen by itself, so the test hands it over
            // with receiveResult.
            success.findViewById(R.id.btnAccept).performClick();
            assertTrue(pay.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
            shadowOf(a).receiveResult(pay.getIntent(), Activity.RESULT_OK, new Intent());
            // On that result the account screen switches to the purchases tab, where the paid debt
            // appears at position 1, after the earlier purchase.
            await(() -> ((RadioButton) a.findViewById(R.id.rbComp)).isChecked());
            assertEquals("Mensualidad", text(row(a.getWindow().getDecorView(), R.id.rvProduct, 1), R.id.textViewTitle));
            assertEquals("paid", debt.get("_status").getAsString());
        } finally {
            debt.addProperty("_status", "pending");
        }
    }

    @Test
    public void thePurchasesTabListsWhatIBoughtAndItsDetail() {
        AccountActivity a = openAccount();
        a.findViewById(R.id.rbComp).performClick();
        View bought = row(a.getWindow().getDecorView(), R.id.rvProduct, 0);
        assertEquals("Inscripción", text(bought, R.id.textViewTitle));
        ProductActivity detail = tapAndLaunch(bought);
        assertEquals("Inscripción", text(detail, R.id.textViewName));
        // The purchase detail is only checked to contain "12", not matched as a whole.
        assertTrue(text(detail, R.id.txtDetail).contains("12"));
    }

    private ProductDialogCatalogStore openStore() {
        // The store is a dialog rather than an activity, so it is awaited instead of launched.
        openHome().findViewById(R.id.frameBuy).performClick();
        return awaitDialog(ProductDialogCatalogStore.class);
    }

    @Test
    public void theStoreListsMembershipsAndProducts() {
        ProductDialogCatalogStore store = openStore();
        View root = store.getWindow().getDecorView();
        assertEquals("Mensualidad ilimitada", text(row(root, R.id.recyclerViewProduct, 0), R.id.textViewTitle));
        // Memberships are the default list. The products radio button reveals the second list,
        // which must be visible before its rows are read.
        store.findViewById(R.id.radioButtonProducts).performClick();
        assertEquals(View.VISIBLE, store.findViewById(R.id.recyclerViewProductItem).getVisibility());
        assertEquals("Botella Atom", text(row(root, R.id.recyclerViewProductItem, 0), R.id.textViewTitle));
    }

    @Test
    public void buyingAMembershipByCardIsDeclined() {
        View root = openStore().getWindow().getDecorView();
        // Position 1 of the membership list is the 12-class package, and the recorded attempt
        // confirms its resource as "2".
        PaymentActivityStore pay = tapAndLaunch(row(root, R.id.recyclerViewProduct, 1));
        assertEquals("Paquete 12 clases", text(pay, R.id.textViewName));
        // On the membership screen the card form only appears after buttonPayment is tapped,
        // unlike the debt flow.
        pay.findViewById(R.id.buttonPayment).performClick();
        fillCard(pay, "4242424242424242");
        pay.findViewById(R.id.buttonRequestPayment).performClick();
        assertEquals(DECLINED, error(pay));
        assertEquals("membership", lastAttempt("kind"));
        // The card path records the membership under resource, while the stripe test below reads
        // resource_id.
        assertEquals("2", lastAttempt("resource"));
    }

    @Test
    public void aStripeGymAsksStripeForTheMembershipChosenInTheStore() {
        JsonObject config = record("companies", 1).getAsJsonObject("config");
        config.addProperty("payment_provider", "stripe");
        try {
            int attempts = stored("payment_attempts").size();
            PaymentActivityStore pay = tapAndLaunch(row(openStore().getWindow().getDecorView(), R.id.recyclerViewProduct, 1));
            // Opening the screen alone sends the stripe request, so the provider, kind and
            // resource_id assertions read that attempt without any card being entered.
            await(() -> stored("payment_attempts").size() > attempts);
            assertEquals("stripe", lastAttempt("provider"));
            assertEquals("membership", lastAttempt("kind"));
            assertEquals("2", lastAttempt("resource_id"));
            await(() -> pay.findViewById(R.id.buttonRequestPayment).isEnabled());
        } finally {
            config.addProperty("payment_provider", "conekta");
        }
    }

    /** The WebPay build's pay button (compiled in for one application id only) posts this membership. */
    @Test
    public void aWebPayMembershipOpensTheGymsPaymentPage() {
        PaymentActivityStore pay = tapAndLaunch(row(openStore().getWindow().getDecorView(), R.id.recyclerViewProduct, 1));
        WebPay webPay = new WebPay();
        webPay.setPaymentSource("movil");
        webPay.setResourceId(2);
        webPay.setPaymentType("membership");
        // Instead of a tap, the request is built by hand and posted through a ProductPresenter
        // bound to the open membership screen.
        new ProductPresenter(pay).postWebPay(webPay);
        WebView page = awaitDialog(WebPayDialog.class).findViewById(R.id.webView);
        assertEquals("webpay", lastAttempt("provider"));
        // While the page is open, the attempt recorded for it stays unpaid.
        assertEquals("unpaid", lastAttempt("status"));
        // The expected URL is built from the live company config, the current session token and
        // the attempt's reference, so it follows the stubbed data rather than a fixed string.
        assertEquals(record("companies", 1).getAsJsonObject("config").get("web_url").getAsString() + "/payment?token_auth="
                + Settings.getCurrentToken() + "&token_ws=" + lastAttempt("reference"), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aProductOutOfStockCannotBeBought() {
        ProductDialogCatalogStore store = openStore();
        store.findViewById(R.id.radioButtonProducts).performClick();
        PaymentItemActivity pay = tapAndLaunch(row(store.getWindow().getDecorView(), R.id.recyclerViewProductItem, 1));
        assertEquals("Playera Atom", text(pay, R.id.textViewName));
        // Position 1 of the products list has no stock. Its screen shows no_stock and hides both
        // pay buttons, so no purchase can start.
        assertEquals(pay.getString(R.string.no_stock), text(pay, R.id.textViewStock));
        assertEquals(View.GONE, pay.findViewById(R.id.buttonPayment).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.buttonRequestPayment).getVisibility());
    }

    /** The store's first product, its payment screen open at the card step. */
    private PaymentItemActivity openFirstProductsPayment() {
        ProductDialogCatalogStore store = openStore();
        store.findViewById(R.id.radioButtonProducts).performClick();
        PaymentItemActivity pay = tapAndLaunch(row(store.getWindow().getDecorView(), R.id.recyclerViewProductItem, 0));
        // Tapping buttonPayment leaves the screen at the card step, ready for the caller to fill.
        pay.findViewById(R.id.buttonPayment).performClick();
        return pay;
    }

    @Test
    public void buyingAProductByCardIsDeclined() {
        PaymentItemActivity pay = openFirstProductsPayment();
        fillCard(pay, "4242424242424242");
        pay.findViewById(R.id.buttonRequestPayment).performClick();
        assertEquals(DECLINED, error(pay));
        assertEquals("product", lastAttempt("kind"));
        // A declined product purchase records kind product and leaves the stock of product 1 at
        // its stored 12.
        assertEquals(12, record("products", 1).get("stock").getAsInt());
    }

    /** A per-class membership bound to a row that showed another type still shows its classes. */
    @Test
    public void aReusedMembershipRowShowsThePerClassDetails() {
        JsonArray mine = stored("member_memberships");
        // deepCopy keeps the first membership's nested object untouched. The copy gets id 2 and an
        // unlimited schedule, so the dialog's list mixes both types.
        JsonObject unlimited = mine.get(0).getAsJsonObject().deepCopy();
        unlimited.addProperty("id", 2);
        unlimited.getAsJsonObject("membership").addProperty("schedule_type", "unlimited");
        mine.add(unlimited);
        try {
            AccountActivity a = openAccount();
            a.findViewById(R.id.buttonExpire).performClick();
            View root = awaitDialog(ProductDialogCatalog.class).getWindow().getDecorView();
            // Row 1 holds the added unlimited membership.
            View reused = row(root, R.id.recyclerViewProduct, 1);
            RecyclerView list = root.findViewById(R.id.recyclerViewProduct);
            // Rebinding that row's view holder to position 0 puts the per-class membership into a
            // view last set up for the unlimited type, as recycling would.
            list.getAdapter().bindViewHolder(list.getChildViewHolder(reused), 0);
            // The per-class binding must show the details and hide the sub-details, whatever the
            // previous binding left.
            assertEquals(View.VISIBLE, reused.findViewById(R.id.textViewDetails).getVisibility());
            assertEquals(View.GONE, reused.findViewById(R.id.textViewSubDetails).getVisibility());
        } finally {
            // Removing by reference takes out exactly the copy added above.
            mine.remove(unlimited);
        }
    }

    @Test
    public void aMembershipPurchaseAnsweredWith201IsASuccess() throws Exception {
        Conekta.approveForTests = true;
        // The stub answers 201 with an empty JSON object. As a 2xx status this must end in the
        // success dialog, not an error.
        try (AutoCloseable created = backendFails("memberships/purchase", 201, "{}")) {
            PaymentActivityStore pay = tapAndLaunch(row(openStore().getWindow().getDecorView(), R.id.recyclerViewProduct, 1));
            pay.findViewById(R.id.buttonPayment).performClick();
            fillCard(pay, "4242424242424242");
            pay.findViewById(R.id.buttonRequestPayment).performClick();
            assertEquals("**** **** **** 4242", text(awaitDialog(SuccesPaymentDialog.class).getWindow().getDecorView(), R.id.txtCard));
        }
    }

    @Test
    public void aServerErrorOnTheStoresListEndsItsProgress() throws Exception {
        try (AutoCloseable down = backendFails("companies/", 500, "{}")) {
            openStore();
            // With the companies request failing, the test only waits for the latest dialog, the
            // store's progress, to close.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aPurchaseAnsweredWithAGatewayPageSaysErrorAndCanBeRetried() throws Exception {
        Conekta.approveForTests = true;
        // A 502 with an HTML body cannot be read as JSON. The screen must still say Error and
        // leave the button usable for a retry.
        try (AutoCloseable gateway = backendFails("products/purchase", 502, "<html>Bad Gateway</html>")) {
            PaymentItemActivity pay = openFirstProductsPayment();
            fillCard(pay, "4242424242424242");
            pay.findViewById(R.id.buttonRequestPayment).performClick();
            // The snackbar's text view, from the material library's snackbar_text id, exists only
            // once the snackbar is shown.
            await(() -> pay.findViewById(R.id.snackbar_text) != null);
            assertEquals("Error", text(pay, R.id.snackbar_text));
            assertTrue(pay.findViewById(R.id.buttonRequestPayment).isEnabled());
        }
    }

    @Test
    public void anInvalidCardLeavesThePayButtonUsable() {
        PaymentActivityStore pay = tapAndLaunch(row(openStore().getWindow().getDecorView(), R.id.recyclerViewProduct, 1));
        pay.findViewById(R.id.buttonPayment).performClick();
        fillCard(pay, "4242");
        pay.findViewById(R.id.buttonRequestPayment).performClick();
        // The invalid number is refused by the form, and the request button stays enabled
        // afterwards.
        assertTrue(pay.findViewById(R.id.buttonRequestPayment).isEnabled());
    }

    @Test
    public void anIncompleteStripeCardLeavesThePayButtonUsable() {
        JsonObject config = record("companies", 1).getAsJsonObject("config");
        config.addProperty("payment_provider", "stripe");
        try {
            PaymentItemActivity pay = openFirstProductsPayment();
            ((EditText) ((LinearLayout) pay.findViewById(R.id.cardInputWidget)).getChildAt(0)).setText("4242");
            pay.findViewById(R.id.buttonRequestPayment).performClick();
            assertTrue(pay.findViewById(R.id.buttonRequestPayment).isEnabled());
        } finally {
            config.addProperty("payment_provider", "conekta");
        }
    }

    /** The Stripe confirmation's result reaches a payment screen that was recreated meanwhile. */
    @Test
    public void aStripeResultReachingARecreatedPaymentScreenIsSkipped() {
        ProductDialogCatalogStore store = openStore();
        View root = store.getWindow().getDecorView();
        row(root, R.id.recyclerViewProduct, 1).performClick();
        // setup() brings the activity to resumed and recreate() replaces it, so the result below
        // reaches a new instance that started no confirmation.
        PaymentActivityStore membership = Robolectric.buildActivity(PaymentActivityStore.class, awaitStarted()).setup().recreate().get();
        // The request code 50000 arrives with RESULT_OK and must be skipped without crashing. The
        // same is then done for the product screen.
        shadowOf(membership).callOnActivityResult(50000, Activity.RESULT_OK, new Intent());
        store.findViewById(R.id.radioButtonProducts).performClick();
        row(root, R.id.recyclerViewProductItem, 0).performClick();
        PaymentItemActivity item = Robolectric.buildActivity(PaymentItemActivity.class, awaitStarted()).setup().recreate().get();
        shadowOf(item).callOnActivityResult(50000, Activity.RESULT_OK, new Intent());
        assertTrue(item.findViewById(R.id.buttonRequestPayment).isEnabled());
    }

    /** In Spanish (Mexico) pesos read "$", as the device's language writes them. */
    @Test
    @Config(qualifiers = "es-rMX")
    public void theStorePricesFollowTheDevicesLanguage() {
        ProductDialogCatalogStore store = openStore();
        View root = store.getWindow().getDecorView();
        // Under the es-rMX qualifier, prices are formatted with a $ sign and two decimals.
        assertEquals("$899.00", text(row(root, R.id.recyclerViewProduct, 0), R.id.textViewPrice));
        store.findViewById(R.id.radioButtonProducts).performClick();
        View bottle = row(root, R.id.recyclerViewProductItem, 0);
        assertEquals("$150.00", text(bottle, R.id.textViewPrice));
        // The total on the bottle's payment screen must read the same as its list price.
        assertEquals("$150.00", text(tapAndLaunch(bottle), R.id.textViewTotal));
    }
}
