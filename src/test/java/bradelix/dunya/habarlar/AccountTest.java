/*
 * Robolectric tests drive the sign-in, registration and logout screens through real activities.
 * They type a phone and a name, click the screen's button, wait for the flipper to turn to the
 * code page, and type in the code read back from the log. They then check what SPManager stored,
 * what the drawer header offers, and what the API now answers for that phone and name. home()
 * builds StartActivity first and follows the intent it starts into MainActivity2, so the header
 * reflects whatever sign-in data is stored at that moment.
 */
package bradelix.dunya.habarlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.response.ProfilePublicationResponse;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void loginWithSentCodeStoresUserAndRestartsLoggedIn() {
        // Going through home() builds MainActivity2 from the intent StartActivity actually starts,
        // not from a bare intent.
        MainActivity2 home = home().get();
        header(home, R.id.login).performClick();
        // The header's login button only starts LoginActivity, so the test builds the activity
        // from that started intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        submit(login, "+99361234567", "Aman", R.id.login);
        enterCode(login, sentCode());
        // The screen finishes once the code is accepted and the answer stored, so the stored
        // values are read only after that.
        TestSupport.idleUntil(login::isFinishing);

        SPManager sp = SPManager.getInstance(login);
        assertEquals("+99361234567", sp.getData(SPManager.PHONE));
        assertEquals("Aman", sp.getData(SPManager.USERNAME));
        // This phone belongs to the existing account with id 1, the same account ChatTest's open()
        // signs in as.
        assertEquals(1, sp.getIntData(SPManager.ID));
        // Following the intent the finished login screen started shows that the header now offers
        // log_out in place of login.
        MainActivity2 again = home(shadowOf(login).getNextStartedActivity()).get();
        assertEquals(View.VISIBLE, header(again, R.id.log_out).getVisibility());
        assertEquals(View.GONE, header(again, R.id.login).getVisibility());
    }

    @Test
    public void loginRules() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both fields fail their checks in one submit, so both toasts are shown and the flipper
        // stays on page 0, which means no code was sent.
        submit(login, "+7936123", "Ama", R.id.login);
        assertTrue(ShadowToast.showedToast(login.getString(R.string.wrong_phone)));
        assertTrue(ShadowToast.showedToast(login.getString(R.string.wrong_username)));
        assertEquals(0, this.<ViewFlipper>view(login, R.id.flipper).getDisplayedChild());

        // The phone is already registered under a different name, so the API refuses it with
        // has_user and the code page is never shown.
        submit(login, "+99361234567", "Aymyrat", R.id.login);
        TestSupport.idleUntil(() -> login.getString(R.string.has_user).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, this.<ViewFlipper>view(login, R.id.flipper).getDisplayedChild());

        // an unknown phone registers on the server after the code; a wrong code signs nobody in
        String phone = newPhone();
        submit(login, phone, "Myrat", R.id.login);
        String code = sentCode();
        // Picks a code that differs from the one sent, whatever that one is.
        enterCode(login, code.equals("111111") ? "222222" : "111111");
        // Idling runs everything the wrong code set off before the assertion looks for its
        // effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // an accepted code would show the wait dialog at once, then finish on the server's answer
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || login.isFinishing());
        // Setting the right code into the same field is enough, with no click: as in enterCode,
        // typing the text alone sets off the check.
        this.<EditText>view(login, R.id.code_edit).setText(code);
        TestSupport.idleUntil(login::isFinishing);
        assertEquals(phone, SPManager.getInstance(login).getData(SPManager.PHONE));
        // The id stored for the new account has no publications of any of the four kinds.
        ProfilePublicationResponse mine = Controller.getApi().profilePublication("", SPManager.getInstance(login).getIntData(SPManager.ID)).execute().body();
        assertTrue(mine.getCars().isEmpty() && mine.getParts().isEmpty() && mine.getJobs().isEmpty() && mine.getOther().isEmpty()); // a fresh id
        // usercheck now answers code 1 for the new phone and name, as it does after registration
        // in the next test.
        assertEquals(1, Controller.getApi().usercheck("", phone, "Myrat").execute().body().getCode());
    }

    @Test
    public void registrationFromMainCardRegistersAfterConfirm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The registration card only appears once the main screen has loaded, so the test waits
        // for it before clicking.
        TestSupport.idleUntil(() -> main.findViewById(R.id.registation_card) != null);
        main.findViewById(R.id.registation_card).performClick();
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String phone = newPhone();
        submit(reg, phone, "Jeren", R.id.regist);
        enterCode(reg, sentCode());
        // After the code, an AlertDialog asks for confirmation, and only its positive button goes
        // on to register.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(reg::isFinishing);

        assertEquals(phone, SPManager.getInstance(reg).getData(SPManager.PHONE));
        assertEquals("Jeren", SPManager.getInstance(reg).getData(SPManager.USERNAME));
        // A finished registration starts StartActivity, unlike login, whose next screen is
        // followed in the first test.
        assertEquals(StartActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Controller.getApi().usercheck("", phone, "Jeren").execute().body().getCode());
    }

    @Test
    public void registrationRules() {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The phone lacks the leading plus and is too short, and the name is too short, so both
        // toasts are shown.
        submit(reg, "99361", "Ja", R.id.regist);
        assertTrue(ShadowToast.showedToast(reg.getString(R.string.wrong_phone)));
        assertTrue(ShadowToast.showedToast(reg.getString(R.string.wrong_username)));
        submit(reg, "+99361234567", "Aman", R.id.regist);
        // This screen's refusal is matched as a literal string rather than through
        // R.string.has_user as in loginRules.
        TestSupport.idleUntil(() -> "Такой пользователь уже есть".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, this.<ViewFlipper>view(reg, R.id.flipper).getDisplayedChild());
    }

    @Test
    public void logoutRemovesPhoneAndHeaderShowsLogin() {
        // A stored phone alone is enough for the header to offer log_out when home is built.
        SPManager.getInstance(RuntimeEnvironment.getApplication()).setdata(SPManager.PHONE, "+99361234567");
        ActivityController<MainActivity2> home = home();
        header(home.get(), R.id.log_out).performClick();
        // Idling lets the logout click's work finish before the stored data is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(SPManager.getInstance(home.get()).getData(SPManager.PHONE));
        assertEquals(View.VISIBLE, header(home.get(), R.id.login).getVisibility());
        assertEquals(View.GONE, header(home.get(), R.id.log_out).getVisibility());
    }

    /**
     * Starts from StartActivity with an explicit intent, as the app's own first screen would be.
     */
    private static ActivityController<MainActivity2> home() {
        return home(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
    }

    private static ActivityController<MainActivity2> home(Intent start) {
        StartActivity s = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        // The returned controller is already set up, so callers can keep it and read the same
        // activity again after clicks.
        return Robolectric.buildActivity(MainActivity2.class, shadowOf(s).getNextStartedActivity()).setup();
    }

    private static View header(MainActivity2 a, int id) {
        // The login and log_out buttons are read from the drawer's first header view.
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity a, int id) {
        return (T) a.findViewById(id);
    }

    private void submit(Activity a, String phone, String name, int button) {
        // Login and registration share the ids phone_edit and username_edit, so one helper serves
        // both screens.
        this.<EditText>view(a, R.id.phone_edit).setText(phone);
        this.<EditText>view(a, R.id.username_edit).setText(name);
        a.findViewById(button).performClick();
    }

    /** Waits for the code page, then types the code into it. */
    private void enterCode(Activity a, String code) {
        // Child 1 of the flipper is the code page, shown only after a code was sent.
        TestSupport.idleUntil(() -> this.<ViewFlipper>view(a, R.id.flipper).getDisplayedChild() == 1);
        this.<EditText>view(a, R.id.code_edit).setText(code);
    }

    /** The code the sign-in stand-in "sent" last (it logs it instead of an SMS). */
    private static String sentCode() {
        // Waits until the code sender has logged at least once under its tag.
        TestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("PhoneAuthStandIn").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthStandIn");
        // The newest entry is returned, so when a test asks for codes twice it gets the latest
        // one.
        return logs.get(logs.size() - 1).msg;
    }

    private static String newPhone() {
        // nanoTime modulo 10,000,000 gives a value below 10,000,000, padded to seven digits: 1234
        // becomes +99360001234, so runs rarely repeat a phone.
        return String.format("+9936%07d", System.nanoTime() % 10_000_000);
    }
}
