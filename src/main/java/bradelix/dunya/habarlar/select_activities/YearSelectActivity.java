/*
 * Shows years from Years after an "unselected" entry and returns the chosen year as a string under
 * "name".
 */
package bradelix.dunya.habarlar.select_activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.selects.YearSelectAdapter;
import bradelix.dunya.habarlar.constants.Years;

import java.util.ArrayList;

public class YearSelectActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_year_select);

        RecyclerView year_list = findViewById(R.id.recycler);

        ArrayList<String> years  = Years.get();
        // The unselected text sits at index 0, ahead of every year.
        years.add(0, getResources().getString(R.string.unselected));

        year_list.setAdapter(new YearSelectAdapter(this, years));

    }



    public void select(String year) {

        Intent intent = new Intent();

        // Cancelling depends on a null year, not on an id. Any non-null string, the unselected
        // text included, goes back with RESULT_OK.
        if(year != null) {

            intent.putExtra("name", year);

            setResult(RESULT_OK, intent);

        }else {
            setResult(RESULT_CANCELED, intent);
        }

        finish();
    }

}
