/*
 * Shows the body types from Bodies in a list and returns the one the user picks to the calling
 * activity. onCreate gives the adapter this activity and the list, and select sets the result and
 * closes the screen.
 */
package bradelix.dunya.habarlar.select_activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.selects.BodySelectAdapter;
import bradelix.dunya.habarlar.constants.Bodies;
import bradelix.dunya.habarlar.models.CarBody;

import java.util.ArrayList;

public class BodySelectActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_body_select);

        RecyclerView body_list = findViewById(R.id.recycler);

        ArrayList<CarBody> bodies = Bodies.get(this);

        body_list.setAdapter(new BodySelectAdapter(this, bodies));

    }



    public void select(CarBody body) {

        // An id of 0 means nothing was chosen, so the caller gets RESULT_CANCELED with no extras.
        // Any other body is put whole under "body", which works because CarBody is a type that
        // putExtra accepts.
        if(body.getId() != 0) {
            Intent intent = new Intent();
            intent.putExtra("body", body);
            setResult(RESULT_OK, intent);

        }else {
            setResult(RESULT_CANCELED, new Intent());
        }


        finish();
    }

}
