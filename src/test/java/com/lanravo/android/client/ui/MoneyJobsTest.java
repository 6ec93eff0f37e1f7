/*
 * Drives the cash screens from start to finish in Robolectric against the test GameServer. Each
 * test calls signIn(balance), which stops the server, sets both PayPal checkouts to cancel,
 * prepares the host app, creates the player "cashier" and logs in through NetworkTaskManager.
 * Screens are then reached the way a player reaches them, through fromMenu on the home drawer or
 * pinSettingsFromMyAccount, and openDeposit waits until the deposit screen has its merchant id.
 * Server answers arrive asynchronously, so the helpers alternate Thread.sleep with idling the main
 * looper for a fixed number of rounds before asserting. Results between screens are passed by hand
 * with receiveResult, and outcomes are checked both on screen (dialogText, shownDialog,
 * visibleText) and in the server's recorded payments, users and request log.
 */
package com.lanravo.android.client.ui;

import static com.eldezo.Start.view;
import static com.eldezo.Start.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.eldezo.Start;
import com.lanravo.ApiResponse;
import com.lanravo.AppUtils;
import com.lanravo.BaseResponseListener;
import com.lanravo.ClientProperties;
import com.lanravo.PreferenceStore;
import com.lanravo.ResourceIds;
import com.lanravo.SessionManager;
import com.lanravo.android.client.ui.views.CollapsedCreditCardEntry;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;
import com.lanravo.server.GameServer;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The cash jobs: deposit, withdraw and the cash PIN, reached from the home screen's menu
 * (and My Account) after logging in. Every test starts with payments declined; a test that needs
 * them paid says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    /**
     * A full card deposit with card payments accepted. Submitting a good card opens
     * DepositSuccessDialogActivity. Backing out of that dialog and handing its result to the
     * deposit screen starts CashPinActivity with action setPinQ and finishes the deposit screen.
     * The server then holds a payment whose cardLast4 is the last four typed digits and whose
     * sessionId has 32 characters, and the balance has gone from 5.0 to 35.0.
     */
    @Test
    public void depositWithANewCardShowsTheSuccessDialogThenOffersAPin() throws Exception {
        Application app = signIn(5.0);
        GameServer.setCardPayments(true);
        DepositActivity screen = openDeposit(app);
        typeCard(screen, "4111111111111111");
        DepositActivity.getSubmitButton(screen).performClick();
        // nextStartedActivity takes the next intent the app started, so these calls must come in
        // the order in which the screens start their activities.
        Intent success = Start.nextStartedActivity(app);
        assertEquals(DepositSuccessDialogActivity.class.getName(), success.getComponent().getClassName());
        Activity dialog = Start.open(success);
        String shown = visibleText(dialog.getWindow().getDecorView());
        // Each expected substring ends in or spans a newline, so "$25" cannot pass by being the
        // start of a longer amount such as "$250". The message argument prints the whole dialog
        // text when the check fails.
        assertTrue(shown, shown.contains("$25\n") && shown.contains("$5.00\nz250") && shown.contains("$35\nz750"));
        dialog.onBackPressed();
        // Robolectric does not deliver results between activities by itself, so the dialog's
        // result code is fed back to the deposit screen, which reacts by starting the PIN offer.
        shadowOf(screen).receiveResult(success, shadowOf(dialog).getResultCode(), null);
        Intent pin = Start.nextStartedActivity(app);
        assertEquals(CashPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("setPinQ", pin.getStringExtra("action"));
        assertTrue(screen.isFinishing());
        JSONObject paid = GameServer.get().getPayments("cashier").getJSONObject(0);
        assertEquals("1111", paid.getString("cardLast4"));
        assertEquals(32, paid.getString("sessionId").length());
        assertEquals(35.0, GameServer.get().getUser("cashier").getDouble("balance"), 0.001);
    }

    /**
     * A card number that fails the check turns the number field red and leaves the short number
     * blank. Submitting anyway shows the invalid-number dialog and puts focus back on the number
     * field. Once the number is corrected, the declined dialog still appears, because signIn
     * leaves card payments declined, and no payment is recorded.
     */
    @Test
    public void depositRefusesABadCardNumberThenShowsTheDeclinedCard() throws Exception {
        Application app = signIn(5.0);
        DepositActivity screen = openDeposit(app);
        typeCard(screen, "4111111111111112");
        CollapsedCreditCardEntry entry = DepositActivity.getCardEntry(screen);
        EditText number = CollapsedCreditCardEntry.getCardNumberField(entry);
        assertEquals(Color.RED, number.getCurrentTextColor());
        assertEquals("", CollapsedCreditCardEntry.getShortNumberView(entry).getText().toString());
        EditText expiry = CollapsedCreditCardEntry.getExpirationField(entry);
        expiry.setText("");
        // Keys are appended one at a time so that the field filters each keystroke as it would
        // during typing; of "1399" only "1" is kept.
        for (char typed : "1399".toCharArray()) {
            expiry.append(String.valueOf(typed));
        }
        assertEquals("1", expiry.getText().toString());
        // A whole valid expiry is set at once, so the card number is the only problem left when
        // the form is submitted.
        expiry.setText("1230");
        DepositActivity.getSubmitButton(screen).performClick();
        String shown = dialogText(app);
        assertTrue(shown, shown.contains("That card number is not valid."));
        shownDialog().dismiss();
        assertTrue(number.hasFocus());

        number.setText("4111111111111111");
        // The zip is set twice, first short and then full, and the looper run that follows lets
        // the entry update its short number view to "1111".
        CollapsedCreditCardEntry.getZipField(entry).setText("9410");
        CollapsedCreditCardEntry.getZipField(entry).setText("94105");
        ShadowLooper.idleMainLooper();
        assertEquals("1111", CollapsedCreditCardEntry.getShortNumberView(entry).getText().toString());
        DepositActivity.getSubmitButton(screen).performClick();
        shown = dialogText(app);
        assertTrue(shown, shown.contains("Your card was declined."));
        assertEquals(0, GameServer.get().getPayments("cashier").length());
    }

    /**
     * With a stored card and a PIN on the server, the deposit screen shows the card masked to its
     * last four digits, and submitting asks for the PIN (action requirePin) before paying. Typing
     * the right PIN finishes the PIN screen without a button press. Passing that result back lets
     * the deposit go through on the stored card.
     */
    @Test
    public void depositWithTheStoredCardAsksForThePinFirst() throws Exception {
        Application app = signIn(5.0);
        GameServer.setCardPayments(true);
        GameServer.get().setStoredCard("cashier", "4111111111111111", 12, 2030, "94105");
        GameServer.get().setPin("cashier", "4321");
        DepositActivity screen = openDeposit(app);
        assertTrue(visibleText(screen.getWindow().getDecorView()).contains("**** **** **** 1111"));
        DepositActivity.getSubmitButton(screen).performClick();
        Intent pin = Start.nextStartedActivity(app);
        assertEquals("requirePin", pin.getStringExtra("action"));
        Activity pinScreen = Start.open(pin);
        EditText field = (EditText) pinScreen.findViewById(ResourceIds.getViewId(pinScreen, "lanravoPin"));
        field.setText("4321");
        assertTrue(pinScreen.isFinishing());
        shadowOf(screen).receiveResult(pin, shadowOf(pinScreen).getResultCode(), null);
        Intent success = Start.nextStartedActivity(app);
        assertEquals(DepositSuccessDialogActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("1111", GameServer.get().getPayments("cashier").getJSONObject(0).getString("cardLast4"));
    }

    /**
     * Switching from the stored card to a new, still empty card disables the submit button. A tap
     * on the overlay above the button then opens LanravoDialogActivity asking for payment
     * information instead of submitting.
     */
    @Test
    public void depositWithTheStoredCardSwitchedToANewCardAsksForPaymentInformationFirst() throws Exception {
        Application app = signIn(5.0);
        GameServer.get().setStoredCard("cashier", "4111111111111111", 12, 2030, "94105");
        DepositActivity screen = openDeposit(app);
        screen.findViewById(ResourceIds.getViewId(screen, "lanravoNewVisa")).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(DepositActivity.getSubmitButton(screen).isEnabled());
        screen.findViewById(ResourceIds.getViewId(screen, "lanravoSubmitButtonOverlay")).performClick();
        Activity dialog = Start.open(Start.started(app, LanravoDialogActivity.class));
        assertTrue(visibleText(dialog.getWindow().getDecorView()).contains("Please add payment information first."));
    }

    /**
     * Two refusals in one test. A deposit limit of 20.0 brings up the limit dialog. After the
     * limit is raised to 1000.0, a fresh deposit screen with a second card brings up the
     * insufficient-funds dialog. Both titles are read from string resources, and the balance stays
     * at the 5.0 set by signIn.
     */
    @Test
    public void depositOverTheLimitOrWithoutFundsShowsItsDialog() throws Exception {
        Application app = signIn(5.0);
        GameServer.setCardPayments(true);
        GameServer.get().setDepositLimit("cashier", 20.0);
        DepositActivity screen = openDeposit(app);
        typeCard(screen, "4111111111111111");
        DepositActivity.getSubmitButton(screen).performClick();
        String shown = dialogText(app);
        assertTrue(shown, shown.contains(ResourceIds.getString(app, "lanravo_deposit_limit_title")));
        shownDialog().dismiss();

        // openDeposit goes back through the home menu, so this is a new DepositActivity rather
        // than the first one reused.
        GameServer.get().setDepositLimit("cashier", 1000.0);
        screen = openDeposit(app);
        typeCard(screen, "4000000000009995");
        DepositActivity.getSubmitButton(screen).performClick();
        shown = dialogText(app);
        assertTrue(shown, shown.contains(ResourceIds.getString(app, "lanravo_insufficient_funds_title")));
        assertEquals(5.0, GameServer.get().getUser("cashier").getDouble("balance"), 0.001);
    }

    /**
     * PayPal checkout through the MPL library. The PayPal button starts the MPL PayPalActivity,
     * and a deposit is recorded only when that activity is told to pay and the server accepts
     * PayPal. The recorded payment has method paypal and a payKey starting with AP-. In the second
     * round the server refuses: the screen shows its message and the payment count stays at one.
     */
    @Test
    public void depositThroughPayPalMplPaysOnlyWhenPayPalPays() throws Exception {
        Application app = signIn(5.0);
        GameServer.setPayPalPayments(true);
        DepositActivity screen = openDeposit(app);
        screen.findViewById(ResourceIds.getViewId(screen, "lanravoPayPal")).performClick();
        Intent checkout = Start.nextStartedActivity(app);
        assertEquals(com.paypal.android.MEP.PayPalActivity.class.getName(), checkout.getComponent().getClassName());
        // setPays comes before the activity is built, and the activity's result code and intent
        // are read right after create() and passed back as the checkout's result.
        com.paypal.android.MEP.PayPal.setPays(true);
        Activity paypal = Robolectric.buildActivity(com.paypal.android.MEP.PayPalActivity.class, checkout).create().get();
        shadowOf(screen).receiveResult(checkout, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        Intent success = Start.nextStartedActivity(app);
        assertEquals(DepositSuccessDialogActivity.class.getName(), success.getComponent().getClassName());
        JSONObject paid = GameServer.get().getPayments("cashier").getJSONObject(0);
        assertEquals("paypal", paid.getString("method"));
        assertTrue(paid.getString("payKey").startsWith("AP-"));

        GameServer.setPayPalPayments(false);
        screen = openDeposit(app);
        screen.findViewById(ResourceIds.getViewId(screen, "lanravoPayPal")).performClick();
        checkout = Start.nextStartedActivity(app);
        paypal = Robolectric.buildActivity(com.paypal.android.MEP.PayPalActivity.class, checkout).create().get();
        shadowOf(screen).receiveResult(checkout, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        String shown = dialogText(app);
        assertTrue(shown, shown.contains("PayPal has no payment for this deposit."));
        assertEquals(1, GameServer.get().getPayments("cashier").length());
    }

    /**
     * With PayPal switched off on the server, the refusal still applies after the player opens the
     * card form and backs out of it. The PayPal button therefore shows its not-available dialog
     * instead of starting a checkout.
     */
    @Test
    public void depositThroughPayPalStaysRefusedAfterTheCardFormWhenTheServerOffersNoPayPal() throws Exception {
        Application app = signIn(5.0);
        GameServer.get().setPayPalEnabled(false);
        DepositActivity screen = openDeposit(app);
        screen.findViewById(ResourceIds.getViewId(screen, "lanravoNewVisa")).performClick();
        // settle lets the form's fades finish, both before the back press and again before the
        // PayPal tap.
        settle();
        screen.onBackPressed();
        settle();
        screen.findViewById(ResourceIds.getViewId(screen, "lanravoPayPal")).performClick();
        String shown = dialogText(app);
        assertTrue(shown, shown.contains("PayPal deposits are not available right now."));
    }

    /**
     * When the client property paypal.use_mpl is false, the deposit screen starts PayPalService
     * with the test client id, and the PayPal button opens the SDK's PaymentActivity. A cancelled
     * checkout shows a toast and sends no PAYMENT_DEPOSIT_PAYPAL request. A paid checkout opens
     * the success dialog and records a paypal payment.
     */
    @Test
    public void depositThroughThePayPalSdkWhenMplIsOffIsCancelledOrPaid() throws Exception {
        Application app = signIn(5.0);
        GameServer.setPayPalPayments(true);
        GameServer.get().setClientProperty("paypal.use_mpl", "false");
        // fetchClientProperties answers asynchronously, so the loop polls up to 50 rounds of 100
        // ms until paypal.use_mpl reads false. That has to happen before openDeposit, because the
        // checkout this test expects depends on the property.
        ClientProperties.fetchClientProperties(app, NetworkTaskManager.getInstance(app));
        for (int i = 0; i < 50 && ClientProperties.getBoolean("paypal.use_mpl"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        DepositActivity screen = openDeposit(app);
        Intent service;
        // The app may start other services first, so started services are taken one by one until
        // the PayPalService intent is reached.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(PayPalService.class.getName()));
        assertEquals("lanravo-test-client", service.getStringExtra("com.paypal.android.sdk.clientId"));
        screen.findViewById(ResourceIds.getViewId(screen, "lanravoPayPal")).performClick();
        Intent checkout = Start.nextStartedActivity(app);
        assertEquals(PaymentActivity.class.getName(), checkout.getComponent().getClassName());
        Activity paypal = Robolectric.buildActivity(PaymentActivity.class, checkout).create().get();
        shadowOf(screen).receiveResult(checkout, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        // PaymentActivity.setPays(false) from signIn makes this first checkout end as cancelled.
        assertEquals("PayPal deposit attempt cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(GameServer.get().getRequestLog().contains("PAYMENT_DEPOSIT_PAYPAL"));

        screen.findViewById(ResourceIds.getViewId(screen, "lanravoPayPal")).performClick();
        checkout = Start.nextStartedActivity(app);
        PaymentActivity.setPays(true);
        paypal = Robolectric.buildActivity(PaymentActivity.class, checkout).create().get();
        shadowOf(screen).receiveResult(checkout, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        Intent success = Start.nextStartedActivity(app);
        assertEquals(DepositSuccessDialogActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("paypal", GameServer.get().getPayments("cashier").getJSONObject(0).getString("method"));
    }

    /**
     * The deposit offer prompt: confirming starts DepositActivity and finishes the prompt, while
     * cancelling only finishes it and starts no activity.
     */
    @Test
    public void depositOfferPromptOpensTheDepositScreenOrCloses() throws Exception {
        Application app = signIn(5.0);
        Activity prompt = Start.open(new Intent(app, DepositOfferPromptActivity.class));
        prompt.findViewById(ResourceIds.getViewId(prompt, "lanravoPromptDepositConfirm")).performClick();
        assertEquals(DepositActivity.class.getName(), Start.nextStartedActivity(app).getComponent().getClassName());
        assertTrue(prompt.isFinishing());
        prompt = Start.open(new Intent(app, DepositOfferPromptActivity.class));
        prompt.findViewById(ResourceIds.getViewId(prompt, "lanravoPromptDepositCancel")).performClick();
        assertTrue(prompt.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A withdrawal runs through the screen's states: the PIN check on opening, then the amount,
     * the personal information form, and CONFIRM. Typing 1500 into the amount reads back as
     * "$15.00". The server records amount 15.0 with fee 1.0, and the balance goes from 50.0 to
     * 35.0, so only the amount is taken from the balance, not the fee.
     */
    @Test
    public void withdrawAsksForThePinThenSendsTheRequestAndConfirms() throws Exception {
        Application app = signIn(50.0);
        GameServer.get().setPin("cashier", "4321");
        WithdrawActivity screen = (WithdrawActivity) Start.open(fromMenu(app, "lanravo_i5_nav_withdraw"));
        Intent pin = Start.nextStartedActivity(app);
        assertEquals("requirePin", pin.getStringExtra("action"));
        Activity pinScreen = Start.open(pin);
        ((EditText) view(pinScreen, "lanravoPin")).setText("4321");
        shadowOf(screen).receiveResult(pin, shadowOf(pinScreen).getResultCode(), null);
        // The right PIN leaves the withdraw screen open; its amount field reads the typed digits
        // as cents.
        assertFalse(screen.isFinishing());
        ((EditText) view(screen, "lanravoWithdrawAmount")).setText("1500");
        assertEquals("$15.00", ((EditText) view(screen, "lanravoWithdrawAmount")).getText().toString());
        view(screen, "lanravoConfirmButton").performClick();
        fillForm(screen, "123-45-6789", "5551234567");
        view(screen, "lanravoConfirmButton").performClick();
        // Three presses are needed: the first leaves the amount step, the second accepts the form
        // and reaches CONFIRM, and the third sends the request.
        assertEquals(WithdrawActivity.WithdrawState.CONFIRM, WithdrawActivity.getState(screen));
        view(screen, "lanravoConfirmButton").performClick();
        String shown = dialogText(app);
        assertTrue(shown, shown.contains(ResourceIds.getString(app, "lanravo_i5_withdraw_request_confirm_title")));
        shownDialog().dismiss();
        ShadowLooper.idleMainLooper();
        // RESULT_OK is set and the screen finishes only after the confirm dialog is dismissed and
        // the looper has run.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        JSONObject paid = GameServer.get().getPayments("cashier").getJSONObject(0);
        assertEquals(15.0, paid.getDouble("amount"), 0.001);
        assertEquals(1.0, paid.getDouble("fee"), 0.001);
        assertEquals(35.0, GameServer.get().getUser("cashier").getDouble("balance"), 0.001);
    }

    /**
     * Field checks on the withdraw screen when the server has no PIN, so the PIN screen returns
     * result code 2 at once. Help icons open dialogs with their amounts or text. An amount that is
     * too small sets a field error and keeps the DEFAULT state. Each bad form field sets its own
     * error and keeps the INFORMATION state, and no payment is made.
     */
    @Test
    public void withdrawFormChecksItsFieldsAndExplainsThem() throws Exception {
        Application app = signIn(50.0);
        WithdrawActivity screen = (WithdrawActivity) Start.open(fromMenu(app, "lanravo_i5_nav_withdraw"));
        Activity pinScreen = Start.open(Start.nextStartedActivity(app));
        assertEquals(2, shadowOf(pinScreen).getResultCode());
        view(screen, "lanravoWithdrawAmountHelp").performClick();
        assertTrue(visibleText(shownDialog().getWindow().getDecorView()).contains("$1.00"));
        view(screen, "lanravoWithdrawAvailableFundsHelp").performClick();
        assertTrue(visibleText(shownDialog().getWindow().getDecorView()).contains("$0.00"));

        EditText amount = (EditText) view(screen, "lanravoWithdrawAmount");
        amount.setText("100");
        view(screen, "lanravoConfirmButton").performClick();
        assertNotNull(amount.getError());
        assertEquals(WithdrawActivity.WithdrawState.DEFAULT, WithdrawActivity.getState(screen));
        // 9900 would be $99.00, but the field shows $50.00, the balance set by signIn(50.0).
        amount.setText("9900");
        assertEquals("$50.00", amount.getText().toString());
        view(screen, "lanravoConfirmButton").performClick();
        assertEquals(WithdrawActivity.WithdrawState.INFORMATION, WithdrawActivity.getState(screen));
        view(screen, "lanravoConfirmButton").performClick();
        assertNotNull(((EditText) view(screen, "lanravoWithdrawFirstName")).getError());
        // fillForm puts good values in every field except the SSN and phone passed in, so each
        // round tests one bad field. The empty form fails on the first name, then a short SSN
        // fails, then a short phone.
        fillForm(screen, "123-45", "5551234567");
        view(screen, "lanravoConfirmButton").performClick();
        assertNotNull(((EditText) view(screen, "lanravoWithdrawSSN")).getError());
        fillForm(screen, "123456789", "555-1234");
        view(screen, "lanravoConfirmButton").performClick();
        assertNotNull(((EditText) view(screen, "lanravoCreateAccountPhone")).getError());
        view(screen, "lanravoWithdrawSSNHelp").performClick();
        assertTrue(visibleText(shownDialog().getWindow().getDecorView())
                .contains(ResourceIds.getString(app, "lanravo_withdraw_ssn_help")));
        assertEquals(WithdrawActivity.WithdrawState.INFORMATION, WithdrawActivity.getState(screen));
        assertEquals(0, GameServer.get().getPayments("cashier").length());
    }

    /**
     * An unverified e-mail sends the withdraw screen to VerificationRequiredActivity and finishes
     * the screen before any PIN step.
     */
    @Test
    public void withdrawWithAnUnverifiedEmailGoesToVerification() throws Exception {
        Application app = signIn(50.0);
        GameServer.get().setEmailVerified("cashier", false);
        Activity screen = Start.open(fromMenu(app, "lanravo_i5_nav_withdraw"));
        Intent next = Start.nextStartedActivity(app);
        assertEquals(VerificationRequiredActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * The setPinQ offer. Cancel returns RESULT_CANCELED and finishes the screen. Accepting shows
     * the new PIN field, the action button is enabled once "2468" is typed, and pressing it stores
     * that PIN on the server.
     */
    @Test
    public void cashPinSetPinQuestionSetsThePinOrDeclines() throws Exception {
        Application app = signIn(5.0);
        Activity pin = Start.open(new Intent(app, CashPinActivity.class).putExtra("action", "setPinQ"));
        view(pin, "lanravoDialogCancelButton").performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pin).getResultCode());
        assertTrue(pin.isFinishing());

        pin = Start.open(new Intent(app, CashPinActivity.class).putExtra("action", "setPinQ"));
        view(pin, "lanravoDialogActionButton").performClick();
        settle();
        ((EditText) view(pin, "lanravoNewPin")).setText("2468");
        assertTrue(view(pin, "lanravoDialogActionButton").isEnabled());
        view(pin, "lanravoDialogActionButton").performClick();
        // Saving goes through the server, so the loop waits up to 50 rounds of 100 ms, settling
        // fades each time, until the screen finishes.
        for (int i = 0; i < 50 && !pin.isFinishing(); i++) {
            Thread.sleep(100);
            settle();
        }
        assertTrue(pin.isFinishing());
        assertEquals("2468", GameServer.get().getUser("cashier").getString("pin"));
    }

    /**
     * Result codes of requirePin. With no PIN set, the screen finishes at once with 2, and an
     * unknown action gives 4. With a PIN set, a wrong entry turns the field red and keeps the
     * screen open, while the right one finishes with RESULT_FIRST_USER.
     */
    @Test
    public void cashPinRequirePinReturnsItsResultCodes() throws Exception {
        Application app = signIn(5.0);
        Activity pin = Start.open(new Intent(app, CashPinActivity.class).putExtra("action", "requirePin"));
        assertEquals(2, shadowOf(pin).getResultCode());
        pin = Start.open(new Intent(app, CashPinActivity.class).putExtra("action", "nothing"));
        assertEquals(4, shadowOf(pin).getResultCode());

        GameServer.get().setPin("cashier", "4321");
        // signIn(app) runs again so that the saved user reflects the PIN just set on the server.
        signIn(app);
        pin = Start.open(new Intent(app, CashPinActivity.class).putExtra("action", "requirePin"));
        EditText field = (EditText) view(pin, "lanravoPin");
        field.setText("9999");
        assertEquals(Color.RED, field.getCurrentTextColor());
        assertFalse(pin.isFinishing());
        field.setText("4321");
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(pin).getResultCode());
        assertTrue(pin.isFinishing());
    }

    /**
     * PIN settings reached from My Account. After the config switch is turned on and a wrong PIN
     * typed, a toggle does not save false. With the right PIN, the parameter container shows, the
     * withdraw and stored-deposit switches save false, and cash tournaments stays true. After
     * cancelling, the update switch can still be found.
     */
    @Test
    public void cashPinSettingsFromMyAccountSaveTheRequirePinChoices() throws Exception {
        Application app = signIn(5.0);
        GameServer.get().setPin("cashier", "4321");
        signIn(app);
        Activity pin = Start.open(pinSettingsFromMyAccount(app));
        ((CompoundButton) view(pin, "lanravoPinConfig")).setChecked(true);
        settle();
        EditText field = (EditText) view(pin, "lanravoPin");
        field.setText("1111");
        assertEquals(Color.RED, field.getCurrentTextColor());
        ((CompoundButton) view(pin, "lanravoPinRequireCashTournament")).setChecked(false);
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        User user = (User) AppUtils.loadObject(app, "CURRENT_USER");
        // The default passed to getBoolean is true, so this check holds both when nothing was
        // stored and when true was stored; it only proves that false was not saved.
        assertTrue(prefs.getBoolean(user, "PIN_REQ_CASH_TOURNAMENTS", true));
        ((CompoundButton) view(pin, "lanravoPinRequireCashTournament")).setChecked(true);
        field.setText("4321");
        assertEquals(View.VISIBLE, view(pin, "lanravoConfigParamContainer").getVisibility());
        ((CompoundButton) view(pin, "lanravoPinRequireWithdraw")).setChecked(false);
        ((CompoundButton) view(pin, "lanravoPinRequireStoredDeposit")).setChecked(false);
        assertFalse(prefs.getBoolean(user, "PIN_REQ_WITHDRAW", true));
        assertFalse(prefs.getBoolean(user, "PIN_REQ_STORED_DEPOSIT", true));
        assertTrue(prefs.getBoolean(user, "PIN_REQ_CASH_TOURNAMENTS", true));
        view(pin, "lanravoDialogCancelButton").performClick();
        settle();
        assertNotNull(view(pin, "lanravoPinUpdate"));
    }

    /**
     * Updating with a wrong old PIN turns that field red, and the action brings the server's
     * not-correct message while the PIN stays 4321. With the right old PIN, the new PIN container
     * shows and the update reaches the server as 8642. Choosing removal then shows the
     * confirmation e-mail dialog, ends with RESULT_OK and marks removal as requested on the
     * server.
     */
    @Test
    public void cashPinSettingsUpdateAndRemoveThePin() throws Exception {
        Application app = signIn(5.0);
        GameServer.get().setPin("cashier", "4321");
        signIn(app);
        Activity pin = Start.open(pinSettingsFromMyAccount(app));
        ((CompoundButton) view(pin, "lanravoPinUpdate")).setChecked(true);
        settle();
        EditText old = (EditText) view(pin, "lanravoOldPin");
        old.setText("1234");
        assertEquals(Color.RED, old.getCurrentTextColor());
        ((EditText) view(pin, "lanravoNewPin")).setText("8642");
        view(pin, "lanravoDialogActionButton").performClick();
        String shown = dialogText(app);
        assertTrue(shown, shown.contains("The current PIN is not correct."));
        shownDialog().dismiss();
        assertEquals("4321", GameServer.get().getUser("cashier").getString("pin"));
        old.setText("4321");
        assertEquals(View.VISIBLE, view(pin, "lanravoNewPinContainer").getVisibility());
        view(pin, "lanravoDialogActionButton").performClick();
        // The server updates the PIN asynchronously, so the loop polls with optString, which does
        // not throw on a missing value, for up to 50 rounds of 100 ms.
        for (int i = 0; i < 50 && !"8642".equals(GameServer.get().getUser("cashier").optString("pin")); i++) {
            Thread.sleep(100);
            settle();
        }
        assertEquals("8642", GameServer.get().getUser("cashier").getString("pin"));
        settle();

        ((CompoundButton) view(pin, "lanravoPinRemove")).setChecked(true);
        settle();
        view(pin, "lanravoDialogActionButton").performClick();
        shown = dialogText(app);
        assertTrue(shown, shown.contains("Confirmation E-mail Sent"));
        shownDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertTrue(GameServer.get().isPinRemovalRequested("cashier"));
    }

    /** Opens the deposit screen from the menu and waits for its offers. */
    private static DepositActivity openDeposit(Application app) throws Exception {
        // The merchant id comes from the server, so the loop polls up to 100 rounds of 100 ms
        // (about 10 s), idling the main looper so the callback can run. The assert fails the test
        // if the id never arrives.
        DepositActivity screen = (DepositActivity) Start.open(fromMenu(app, "lanravo_i5_nav_deposit"));
        for (int i = 0; i < 100 && DepositActivity.getMerchantId(screen) == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(DepositActivity.getMerchantId(screen));
        return screen;
    }

    /** Opens the card form and types the card, as the player does; a good card completes it. */
    private static void typeCard(DepositActivity screen, String number) {
        // The card form is available only after the new-card button has been clicked and the
        // looper has run, so the entry is fetched after both.
        screen.findViewById(ResourceIds.getViewId(screen, "lanravoNewVisa")).performClick();
        ShadowLooper.idleMainLooper();
        CollapsedCreditCardEntry entry = DepositActivity.getCardEntry(screen);
        CollapsedCreditCardEntry.getCardNumberField(entry).setText(number);
        CollapsedCreditCardEntry.getExpirationField(entry).setText("1230");
        CollapsedCreditCardEntry.getCvvField(entry).setText("123");
        CollapsedCreditCardEntry.getZipField(entry).setText("94105");
        // A final looper run lets the entry react to the last field, the zip, before the caller
        // submits.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the newest dialog that is still showing, scanning Robolectric's shown list from the
     * end and skipping progress dialogs. It fails at once rather than waiting, so callers use it
     * after dialogText or after a click that shows a dialog straight away.
     */
    private static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int d = shown.size() - 1; d >= 0; d--) {
            if (shown.get(d).isShowing() && !(shown.get(d) instanceof ProgressDialog)) {
                return shown.get(d);
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Waits for the server's answer and gives the text of the dialog it brought up. */
    private static String dialogText(Application app) throws Exception {
        // Each round first idles the main looper so that pending server callbacks can show their
        // dialog, then applies the same rule as shownDialog: the newest showing dialog that is not
        // a progress dialog. 100 rounds of 100 ms limit the wait to about 10 s.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int d = shown.size() - 1; d >= 0; d--) {
                if (shown.get(d).isShowing() && !(shown.get(d) instanceof ProgressDialog)) {
                    return visibleText(shown.get(d).getWindow().getDecorView());
                }
            }
            Thread.sleep(100);
        }
        // On timeout, the message lists the server's request log and, for every dialog shown so
        // far, whether it is still showing and its text.
        StringBuilder dialogs = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialogs.append(dialog.isShowing()).append(' ').append(visibleText(dialog.getWindow().getDecorView()));
        }
        throw new AssertionError("no dialog after " + GameServer.get().getRequestLog() + ", " + dialogs);
    }

    /** Opens My Account from the menu and picks its PIN row. */
    private static Intent pinSettingsFromMyAccount(Application app) throws Exception {
        Activity account = Start.open(fromMenu(app, "lanravo_i5_nav_my_account"));
        // My Account rows are matched by comparing each item id with the string resource id of the
        // PIN label.
        long pinRow = ResourceIds.getStringId(app, "lanravo_i4_my_account_pin");
        // The list may not have an adapter yet, hence the null check and up to 50 retries of 100
        // ms.
        for (int wait = 0; wait < 50; wait++) {
            ListView list = (ListView) view(account, "lanravoListView");
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItemId(i) == pinRow) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, pinRow);
                    Intent pin = Start.nextStartedActivity(app);
                    assertEquals("pinSettings", pin.getStringExtra("action"));
                    return pin;
                }
            }
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no PIN row");
    }

    private static void fillForm(WithdrawActivity screen, String ssn, String phone) {
        ((EditText) view(screen, "lanravoWithdrawFirstName")).setText("Casey");
        ((EditText) view(screen, "lanravoWithdrawLastName")).setText("Cashier");
        ((EditText) view(screen, "lanravoWithdrawAddress")).setText("1 Main St");
        ((EditText) view(screen, "lanravoWithdrawZip")).setText("94105");
        ((EditText) view(screen, "lanravoWithdrawSSN")).setText(ssn);
        ((EditText) view(screen, "lanravoCreateAccountPhone")).setText(phone);
    }

    /** Lets the screen's fades run out. */
    private static void settle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Adds the player "cashier" with the given balance and logs in as the login screen does. */
    private static Application signIn(double balance) throws Exception {
        // Payments start declined in every test: stop() declines the server's, and the PayPal
        // stand-ins are told to cancel.
        GameServer.stop();
        PaymentActivity.setPays(false);
        com.paypal.android.MEP.PayPal.setPays(false);
        Application app = Start.prepareHost();
        GameServer.get().addUser("cashier", "cashier@example.com", "secret1");
        GameServer.get().setBalances("cashier", balance, 500);
        // Withdrawals look at this flag, so it starts true; the verification test turns it off
        // again.
        GameServer.get().setEmailVerified("cashier", true);
        signIn(app);
        return app;
    }

    /** Logs "cashier" in as the login screen does, which also stores the user as the server has it. */
    private static void signIn(final Application app) throws Exception {
        // A one-element array lets the anonymous listener set a flag that the enclosing method can
        // read, since captured locals must be effectively final.
        final boolean[] done = new boolean[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", "cashier");
        params.put("password", "secret1");
        NetworkTaskManager.getInstance(app).performRequest(NetworkTaskManager.RequestType.USER_LOGIN, new BaseResponseListener() {
            @Override
            public void onAuthenticated(User user, String sessionToken, boolean cashEnabled) {
                SessionManager.saveSession(user, sessionToken, true, app);
                done[0] = true;
            }

            @Override
            public void onFailureWithCode(int httpStatus, int errorCode, String message) {
                // A refused login raises an AssertionError carrying the error code and message.
                throw new AssertionError("login failed: " + errorCode + " " + message);
            }

            @Override
            public void onSuccess(ApiResponse response) {
            }
        }, params);
        // The main looper is idled between 100 ms sleeps, up to 50 times, so that the login answer
        // can reach the listener.
        for (int i = 0; i < 50 && !done[0]; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done[0]);
    }

    /** Opens the home screen and picks the menu entry with the label, as a player would. */
    private static Intent fromMenu(Application app, String label) throws Exception {
        // The entry is found by visible text containing the resolved label, so if several rows
        // match, the first one wins. The row position is passed as both position and item id.
        Activity home = Start.open(new Intent(app, HomeActivity.class));
        ListView drawer = (ListView) home.findViewById(ResourceIds.getViewId(home, "lanravoLeftDrawer"));
        String text = ResourceIds.getString(home, label);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (visibleText(row).contains(text)) {
                drawer.performItemClick(row, i, i);
                return Start.nextStartedActivity(app);
            }
        }
        throw new AssertionError("no menu entry " + text);
    }
}
