/*
 * Lists professions from Professions and returns the chosen profession's id and name to the caller
 * through select, which then closes the screen.
 */
package bradelix.dunya.habarlar.select_activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.selects.ProfessionSelectAdapter;
import bradelix.dunya.habarlar.constants.Professions;

public class ProfessionSelectActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profession_select);

        RecyclerView profession_list = findViewById(R.id.recycler);

        profession_list.setAdapter(new ProfessionSelectAdapter(this, Professions.get(this)));

    }



    public void select(int id, String name) {
        // Id 0 is the cancel marker. Other ids go back unchanged under "id" with the name under
        // "name", unlike the model and gearbox pickers, which subtract one.
        if(id != 0) {

            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("id", id);

            setResult(RESULT_OK, intent);

        }else {
            setResult(RESULT_CANCELED, new Intent());
        }


        finish();
    }

}
