/*
 * Applies the saved language, if there is one, to the default locale and the resources, then opens
 * MainActivity2 and finishes itself.
 */
package bradelix.dunya.habarlar;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bradelix.dunya.habarlar.data.SPManager;

import java.util.Locale;

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lang = SPManager.getInstance(this).getData(SPManager.LANG);
        // With no saved language, the device locale stays in effect.
        if (lang != null) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getResources().updateConfiguration(configuration, null);
        }
        startActivity(new Intent(this, MainActivity2.class));
        // Finishing removes this screen from the back stack, so Back from MainActivity2 does not
        // return here.
        finish();
    }
}
