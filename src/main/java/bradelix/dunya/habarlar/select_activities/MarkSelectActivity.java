/*
 * Lists brands from Brands and returns the picked Brand object to the caller, then closes after a
 * single pick.
 */
package bradelix.dunya.habarlar.select_activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.selects.MarkSelectAdapter;
import bradelix.dunya.habarlar.constants.Brands;
import bradelix.dunya.habarlar.models.Brand;

import java.util.ArrayList;

public class MarkSelectActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mark_select);

        RecyclerView mark_list = findViewById(R.id.recycler);

        ArrayList<Brand> brands = Brands.getBrands();

        mark_list.setAdapter(new MarkSelectAdapter(this, brands));

    }



    public void select(Brand brand) {

        // A Brand whose id is 0 cancels. Any other brand is put whole under "brand", which
        // compiles only because Brand is Parcelable or Serializable.
        if(brand.getId() != 0) {
            Intent intent = new Intent();
            intent.putExtra("brand", brand);

            setResult(RESULT_OK, intent);

        }else {
            setResult(RESULT_CANCELED, new Intent());
        }


        // finish follows either branch, so the result set just above is delivered as the activity
        // closes.
        finish();
    }

}
