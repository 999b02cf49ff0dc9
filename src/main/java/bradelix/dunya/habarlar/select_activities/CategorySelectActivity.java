/*
 * Lists the categories from Categories and returns the picked category's id and name to the
 * caller, then closes after that single pick in select.
 */
package bradelix.dunya.habarlar.select_activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.selects.CategorySelectAdapter;
import bradelix.dunya.habarlar.constants.Categories;

public class CategorySelectActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_select);

        RecyclerView category_list = findViewById(R.id.recycler);

        category_list.setAdapter(new CategorySelectAdapter(this, Categories.get(this)));

    }



    public void select(int id, String name) {
        // Id 0 is the cancel marker. Any other id, negative ones included, goes back unchanged
        // with RESULT_OK under "id", with its name under "name".
        if(id != 0) {
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("id", id);
            setResult(RESULT_OK, intent);

        }else {
            setResult(RESULT_CANCELED, new Intent());
        }

        // Runs on both branches, so every call closes the screen.
        finish();
    }

}
