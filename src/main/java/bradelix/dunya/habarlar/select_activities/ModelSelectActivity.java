/*
 * Lists one brand's models and returns the picked model's index and name. The brand is found from
 * the "mark" int extra, and its models come from the string array resource that Brand.getModels
 * names, with an "unselected" entry put first.
 */
package bradelix.dunya.habarlar.select_activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.selects.ModelSelectAdapter;
import bradelix.dunya.habarlar.constants.Brands;
import bradelix.dunya.habarlar.models.Brand;

import java.util.ArrayList;
import java.util.Arrays;

public class ModelSelectActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_model_select);



        RecyclerView model_list = findViewById(R.id.recycler);


        int id = getIntent().getIntExtra("mark", 0);

        Brand brand = Brands.findBrand(id);
        // If no brand matches the id (0 when the extra is absent), onCreate returns before any
        // adapter is set, so the list stays empty.
        if(brand == null) return;
        ArrayList<String> models = toStringList(getResources().getStringArray(brand.getModels()));
        models.add(0, getResources().getString(R.string.unselected));

        model_list.setAdapter(new ModelSelectAdapter(this, models));

    }



    /**
     * The copy into a new ArrayList is needed because Arrays.asList is fixed-size, and the add(0,
     * ...) in onCreate would throw UnsupportedOperationException on it.
     */
    private ArrayList<String> toStringList(String[] array) {
        return new ArrayList<String>(Arrays.asList(array));
    }

    public void select(int id, String name) {

        if(id != 0) {

            Intent intent = new Intent();
            // Subtracting one undoes the leading unselected entry, so id 1 maps to index 0 of the
            // brand's model array.
            intent.putExtra("model", (id - 1));
            intent.putExtra("name", name);

            setResult(RESULT_OK, intent);

        }else {
            setResult(RESULT_CANCELED, new Intent());
        }


        finish();
    }

}
