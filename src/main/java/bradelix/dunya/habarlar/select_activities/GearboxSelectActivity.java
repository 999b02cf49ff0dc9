/*
 * Lists gearbox types from a string array resource and returns the chosen one's index and name to
 * the caller.
 */
package bradelix.dunya.habarlar.select_activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.selects.GearboxSelectAdapter;

public class GearboxSelectActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gearbox_select);

        RecyclerView gearbox_list = findViewById(R.id.recycler);

        String[] gearbox = getResources().getStringArray(R.array.gearbox_select_types);

        gearbox_list.setAdapter(new GearboxSelectAdapter(this, gearbox));

    }



    public void onSelect(int id, String name) {
        // One Intent serves both outcomes. On cancel it carries no extras.
        Intent intent = new Intent();

        if(id != 0) {
            // The id is shifted down by one before it is returned, so id 1 goes back as 0 and id 3
            // goes back as 2. Id 0 never reaches this line because it cancels.
            intent.putExtra("id", (id - 1));
            intent.putExtra("name", name);

            setResult(RESULT_OK, intent);
        }else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

}
