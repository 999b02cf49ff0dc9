/*
 * Registers a new user by phone number in three stages. First, the form is validated, and the
 * backend usercheck call must answer code 0. Second, Firebase phone verification sends an SMS.
 * Third, the backend registration call stores the account: either after the typed code signs in
 * and the user confirms a dialog, or directly when Firebase verifies the number by itself. The
 * verification field carries the id from onCodeSent to the code watcher, and the ViewFlipper moves
 * from the form to code entry when the SMS is sent. On registration code 1 the returned user is
 * saved through SPManager and StartActivity replaces this screen.
 */
package bradelix.dunya.habarlar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.response.LoginResponse;
import bradelix.dunya.habarlar.response.StandardResponse;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationActivity extends AppCompatActivity {

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Holds the id handed out by onCodeSent; the code watcher passes it to getCredential, so it
     * only means anything after a code has been sent.
     */
    private String verification = "";
    private FirebaseAuth mAuth;
    private ViewFlipper flipper;
    /**
     * Shared blocking dialog for the usercheck request and the SMS send. It is not cancelable, so
     * every branch of those flows has to dismiss it.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        mAuth = FirebaseAuth.getInstance();
        // initCallback runs before init, so mCallbacks is already set when the register button can
        // first reach sendCode.
        initCallback();
        init();
        FirebaseAuth.getInstance().setLanguageCode("ru");
    }

    private void init() {
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.wait));
        flipper = findViewById(R.id.flipper);
        View registration = findViewById(R.id.regist);
        // The click only goes on when valid() passes, so usercheck never runs with a short
        // username or a phone outside the required prefix.
        registration.setOnClickListener(v -> {
            if (!valid()) return;
            usercheck();
        });

        AppCompatEditText code = findViewById(R.id.code_edit);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("DUNYAHABAR", "code length: " + s.length());
                // Every change that leaves more than two characters fires a sign-in attempt with
                // the whole text; typing a six-digit code fires attempts at lengths 3, 4, 5 and 6.
                // Only a successful task opens the confirmation dialog.
                if (s.length() <= 2) return;
                // Try to sign in with the entered SMS code
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verification, s.toString());
                mAuth.signInWithCredential(credential).addOnCompleteListener(task -> {
                    Log.e("DUNYAHABAR", String.valueOf(task.isSuccessful()));
                    if (task.isSuccessful()) {
                        showDialog();
                    }

                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Asks the user to confirm the verified name and phone. The positive button calls
     * registration; the negative one only closes the dialog and leaves the code screen showing.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setMessage(String.format("Ваш номер подтвержден. Зарегистрировать номер %s - %s", getUsername(), getPhone()))
                .setPositiveButton(getResources().getString(R.string.regist), (dialog, which) -> {
                    registration();
                })
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();

    }

    /**
     * Sends the phone and username to the backend. Code 0 starts SMS verification and any other
     * code shows the already-exists toast. An HTTP error or a missing body counts as a network
     * error.
     */
    private void usercheck() {
        dialog.show();
        Controller.getApi().usercheck("", getPhone(), getUsername()).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(@NonNull Call<StandardResponse> call, @NonNull Response<StandardResponse> response) {
                dialog.dismiss();
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        sendCode(getPhone());
                    } else {
                        Toast.makeText(RegistrationActivity.this, "Такой пользователь уже есть", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegistrationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<StandardResponse> call, @NonNull Throwable t) {
                dialog.dismiss();
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(RegistrationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendCode(String phone) {
        dialog.show();
        // Requests an SMS with a 120-second timeout bound to this activity. The outcome arrives
        // through mCallbacks, whose failure, auto-verify and code-sent handlers each dismiss the
        // dialog shown above.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 120, TimeUnit.SECONDS, RegistrationActivity.this, mCallbacks);
    }

    /**
     * Uses its own local ProgressDialog instead of the shared field, and setCancelable is not
     * called on it.
     */
    private void registration() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.wait));
        dialog.show();
        Controller.getApi().registration("", getPhone(), getUsername()).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // Only code 1 saves the user and leaves the screen; any other code in a
                    // successful response is just logged and the user stays here.
                    if (response.body().getCode() == 1) {
                        SPManager.getInstance(RegistrationActivity.this).setdata(SPManager.USERNAME, response.body().getUser().getName());
                        SPManager.getInstance(RegistrationActivity.this).setdata(SPManager.PHONE, response.body().getUser().getPhone());
                        SPManager.getInstance(RegistrationActivity.this).setIntdata(SPManager.ID, response.body().getUser().getId());
                        next();
                    }
                    Log.e("DUNYAHABAR", String.valueOf(response.body().getCode()));
                } else {
                    Toast.makeText(RegistrationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                dialog.dismiss();
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(RegistrationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * finish() removes this activity, so going back from StartActivity does not return to
     * registration.
     */
    private void next() {
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    /**
     * Reads the field on each call, so usercheck, the dialog text and registration each send
     * whatever the field holds at that moment.
     */
    private String getPhone() {
        TextInputEditText editText = findViewById(R.id.phone_edit);
        return String.valueOf(editText.getText());
    }

    private String getUsername() {
        TextInputEditText editText = findViewById(R.id.username_edit);
        return String.valueOf(editText.getText());
    }

    /**
     * Checks both fields without returning early, so both error toasts can appear together. The
     * phone must start with the fixed prefix and have at least four characters, and the username
     * needs at least four; "abc" fails.
     */
    private boolean valid() {
        boolean valid = true;
        TextInputEditText username = findViewById(R.id.username_edit);
        TextInputEditText phone = findViewById(R.id.phone_edit);

        if (phone.getText() == null || phone.getText().length() < 4 || !phone.getText().toString().startsWith("+9936")) {
            Toast.makeText(this, R.string.wrong_phone, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (username.getText() == null || username.getText().length() < 4) {
            Toast.makeText(this, R.string.wrong_username, Toast.LENGTH_SHORT).show();
            valid = false;
        }

        return valid;
    }

    private void initCallback() {
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.e("DUNYAHABAR", "onVerificationCompleted");
                dialog.dismiss();
                registration();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.e("DUNYAHABAR", "onVerificationFailed", e);
                Toast.makeText(RegistrationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onCodeSent(@NonNull String verificationId,
                                   @NonNull PhoneAuthProvider.ForceResendingToken token) {
                dialog.dismiss();
                // Stores the id for the code watcher, then flips to the next ViewFlipper child,
                // which holds the code field.
                verification = verificationId;
                flipper.showNext();
            }
        };
    }
}
