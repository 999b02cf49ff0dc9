/*
 * Signs a user in or registers them by phone number. The phone and username are validated, checked
 * against the server, confirmed with a Firebase SMS code, and then sent to the server's login or
 * registration call. The flow runs phonecheck, then sendCode, then either the automatic
 * onVerificationCompleted callback or a code typed on the second ViewFlipper page. After that
 * comes login or registration, and a successful reply goes to next. The fields mode and
 * verification carry state between these asynchronous steps, and one non-cancelable ProgressDialog
 * is shown and dismissed around the network calls.
 */
package bradelix.dunya.habarlar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.User;
import bradelix.dunya.habarlar.response.LoginResponse;
import bradelix.dunya.habarlar.response.StandardResponse;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private FirebaseAuth mAuth;
    private ProgressDialog dialog;
    private ViewFlipper flipper;
    /**
     * Server code from usercheck: 1 sends the verified user to login, and any other stored value
     * sends them to registration.
     */
    private int mode;
    /**
     * Verification id delivered by onCodeSent; getCredential pairs it with the typed SMS code.
     */
    private String verification="";
    /**
     * Created in onCreate before any click can reach sendCode, which passes it to
     * PhoneAuthOptions.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuth=FirebaseAuth.getInstance();
        // Sets the language Firebase uses for the verification SMS it sends.
        mAuth.setLanguageCode("ru");
        initCallback();
        init();
    }

    private void init(){
        findViewById(R.id.login).setOnClickListener(view -> {
            // Invalid input shows toasts and stops here; only valid input starts the server check.
            if (!valid())return;
            phonecheck();
        });

        flipper=findViewById(R.id.flipper);
        dialog=new ProgressDialog(this);
        // Non-cancelable so the user cannot dismiss it while a request is in flight; the callbacks
        // below dismiss it themselves.
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.wait));

        AppCompatEditText edit=findViewById(R.id.code_edit);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on each edit once the text is longer than four characters. For example, a
                // six-digit code triggers sign-in at the fifth character and again at the sixth,
                // each time with the stored verification id.
                if (s.length()<=4)return;
                PhoneAuthCredential credential=PhoneAuthProvider.getCredential(verification,s.toString());
                mAuth.signInWithCredential(credential).addOnCompleteListener(task -> {
                    // The else binds to the inner if, so registration runs only after a successful
                    // sign-in when mode is not 1. A failed sign-in just logs its exception.
                    if (task.isSuccessful())if (mode==1)login(); else registration();
                    if (task.getException()!=null && task.getException().getMessage()!=null)Log.e("DUNYAHABAR",task.getException().getMessage());
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void registration(){

        dialog.show();
        // Sends the phone and username from the form; a reply code of 1 carries the created user,
        // which next stores before leaving the screen.
        Controller.getApi().registration("",getPhone(),getUsername()).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful() && response.body()!=null){
                        // Any other code is only logged, and the screen stays as it is.
                        if (response.body().getCode()==1)next(response.body().getUser());
                    Log.e("DUNYAHABAR",String.valueOf(response.body().getCode()));
                }
                else Toast.makeText(LoginActivity.this,R.string.network_error,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                dialog.dismiss();
                if (t.getMessage()!=null)Log.e("DUNYAHABAR",t.getMessage());
                Toast.makeText(LoginActivity.this,R.string.network_error,Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reads the field afresh on each call, so login, registration and sendCode use whatever the
     * field holds at that moment.
     */
    private String getPhone(){
        TextInputEditText phoneedit=findViewById(R.id.phone_edit);
        return String.valueOf(phoneedit.getText());
    }

    private String getUsername(){
        TextInputEditText usernameedit=findViewById(R.id.username_edit);
        return String.valueOf(usernameedit.getText());
    }

    private void phonecheck(){

        dialog.show();

        // Codes 1 and 0 both send an SMS code, and mode later decides between login and
        // registration. Any other code is reported as an existing user.
        Controller.getApi().usercheck("",getPhone(),getUsername()).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(@NonNull Call<StandardResponse> call, @NonNull Response<StandardResponse> response) {
                dialog.dismiss();
                Log.e("DUNYAHABAR","code: "+response.code());
                if (response.body()==null || !response.isSuccessful())Toast.makeText(LoginActivity.this,R.string.network_error,Toast.LENGTH_SHORT).show();
                else {
                    mode=response.body().getCode();
                    if (response.body().getCode()==1)sendCode(getPhone());
                    else if (response.body().getCode()==0)sendCode(getPhone());
                    else Toast.makeText(LoginActivity.this,R.string.has_user,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<StandardResponse> call, @NonNull Throwable t) {
                dialog.dismiss();
                if (t.getMessage()!=null)Log.e("DUNYAHABAR",t.getMessage());
                Toast.makeText(LoginActivity.this,R.string.network_error,Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Runs both checks, so both error toasts can appear together. The phone must start with
     * "+9936", and the username needs at least four characters: "abc" fails and "abcd" passes.
     */
    private boolean valid(){
        boolean valid=true;
        TextInputEditText usernameedit=findViewById(R.id.username_edit);
        TextInputEditText phoneedit=findViewById(R.id.phone_edit);
        if (phoneedit.getText()==null || phoneedit.getText().length()<4|| !phoneedit.getText().toString().startsWith("+9936")){
            valid=false;
            Toast.makeText(this,R.string.wrong_phone,Toast.LENGTH_SHORT).show();
        }
        if (usernameedit.getText()==null || usernameedit.getText().length()<4){
            valid=false;
            Toast.makeText(this,R.string.wrong_username,Toast.LENGTH_SHORT).show();
        }

        return valid;
    }

    private void sendCode(final String phone){


        dialog.show();
        Log.e("DUNYAHABAR",phone);

        // Firebase waits up to 120 seconds for the code and reports through mCallbacks;
        // setActivity ties the flow to this screen.
        PhoneAuthOptions options =PhoneAuthOptions.newBuilder(mAuth).setPhoneNumber(phone).setTimeout(120L, TimeUnit.SECONDS).setActivity(this).setCallbacks(mCallbacks).build();

        PhoneAuthProvider.verifyPhoneNumber(options);

    }

    private void login(){

        // A reply with code 1 goes to next, and other codes change nothing on screen; the dialog
        // is dismissed on every reply or failure.
        Controller.getApi().login("",getPhone(),getUsername()).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful() && response.body()!=null){
                    if (response.body().getCode()==1)next(response.body().getUser());
                }
                else Toast.makeText(LoginActivity.this,R.string.network_error,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                dialog.dismiss();
                if (t.getMessage()!=null)Log.e("DUNYAHABAR",t.getMessage());
                Toast.makeText(LoginActivity.this,R.string.network_error,Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Saves the phone, name and id from the server's user into SPManager, then opens StartActivity
     * and finishes so Back does not return to the login form.
     */
    private void next(User user){
        SPManager.getInstance(this).setdata(SPManager.PHONE,user.getPhone());
        SPManager.getInstance(this).setdata(SPManager.USERNAME,user.getName());
        SPManager.getInstance(this).setIntdata(SPManager.ID,user.getId());
        startActivity(new Intent(this,StartActivity.class)); finish();
    }

    private void initCallback(){
        mCallbacks=new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                dialog.dismiss();
                Log.e("DUNYAHABAR","mode: "+mode);
                if (mode==1)login(); else registration();
            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                Log.e("DUNYAHABAR","onVerificationFailed");
                if (e.getMessage()!=null)Log.e("DUNYAHABAR",e.getMessage());
                // Shows Firebase's message; the user stays on the phone page and can press login
                // again.
                Toast.makeText(LoginActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                Log.e("tokens","" + forceResendingToken);
                dialog.dismiss();
                // Flips to the code-entry page and keeps the verification id that the code watcher
                // needs.
                flipper.showNext();
                verification=s;
            }
        };
    }

}
