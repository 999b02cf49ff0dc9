/*
 * Screen with two actions: one finishes it and returns to the previous screen, the other opens an
 * SMS compose view addressed to a fixed number.
 */
package bradelix.dunya.habarlar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SuccessCreateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_create);

        findViewById(R.id.main_menu).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.sms).setOnClickListener(v -> {
            // Uri.fromParts builds an sms: URI with the number as the scheme-specific part and an
            // empty fragment, which ACTION_VIEW hands to an SMS app.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "+99300000000", "")));
        });
    }
}
