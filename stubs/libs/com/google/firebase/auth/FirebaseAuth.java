package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase phone sign-in service, which cannot be had here: it keeps the codes "sent" by
 * PhoneAuthProvider per verification id, and signing in succeeds only with the code sent for that id.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    final Map<String, String> sentCodes = new HashMap<>();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** No SMS text is written here, so the language has nothing to change. */
    public void setLanguageCode(String languageCode) {
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String sent = sentCodes.get(phone.verificationId);
            if (sent != null && sent.equals(phone.smsCode)) return Tasks.forResult(new AuthResult());
        }
        return Tasks.forException(new FirebaseException("The verification code is invalid."));
    }
}
