package com.google.firebase.auth;

/** Stand-in for Firebase Auth's phone credential (firebase-auth cannot be had here): a verification id and the code typed. */
public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
