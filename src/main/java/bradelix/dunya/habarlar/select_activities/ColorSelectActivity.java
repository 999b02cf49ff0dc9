/*
 * Lists colors from Colors and returns the chosen one to the caller. The adapter is given this
 * activity, and select sets the result and finishes.
 */
package bradelix.dunya.habarlar.select_activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.selects.ColorSelectAdapter;
import bradelix.dunya.habarlar.constants.Colors;

public class ColorSelectActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_color_select);

        RecyclerView color_list = findViewById(R.id.recycler);

        color_list.setAdapter(new ColorSelectAdapter(this, Colors.get(this)));

    }



    public void select(int resId, String name) {
        // resId is an Android resource id, and 0 is never a valid one, so 0 serves as the cancel
        // marker. The chosen color goes back as that resource id under "color", not as a color
        // value.
        if(resId != 0) {

            Intent intent = new Intent();

            intent.putExtra("color", resId);
            intent.putExtra("name", name);

            setResult(RESULT_OK, intent);

        }else {
            setResult(RESULT_CANCELED, new Intent());
        }


        finish();
    }

}
