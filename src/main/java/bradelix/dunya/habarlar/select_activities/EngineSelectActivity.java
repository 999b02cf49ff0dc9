/*
 * Shows engine names from Motors behind a leading "unselected" entry and returns the picked name
 * to the caller.
 */
package bradelix.dunya.habarlar.select_activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.selects.EngineSelectAdapter;
import bradelix.dunya.habarlar.constants.Motors;

import java.util.ArrayList;

public class EngineSelectActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_engine_select);

        RecyclerView engine_list = findViewById(R.id.recycler);


        ArrayList<String> engines = Motors.get();
        // Inserting at index 0 shifts every engine down one place, so the first row is the
        // unselected text. select treats id 0 as a cancel.
        engines.add(0, getResources().getString(R.string.unselected));

        engine_list.setAdapter(new EngineSelectAdapter(this, engines));

    }



    public void select(int id, String name) {

        if(id != 0) {

            Intent intent = new Intent();
            // Only the name is returned. Unlike the category or model pickers, no id or index goes
            // back.
            intent.putExtra("name", name);

            setResult(RESULT_OK, intent);


        }else {
            setResult(RESULT_CANCELED, new Intent());
        }


        finish();
    }

}
