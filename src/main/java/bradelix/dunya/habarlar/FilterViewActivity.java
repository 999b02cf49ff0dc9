/*
 * Shows one list passed in the starting Intent as a parcelable extra under "cars", "pubs" or
 * "parts", and picks the adapter and layout to match whichever extra is present.
 */
package bradelix.dunya.habarlar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.adapters.recycler.CarsAdapter;
import bradelix.dunya.habarlar.adapters.recycler.PartsAdapter;
import bradelix.dunya.habarlar.adapters.recycler.PublicationAdapter;

import java.util.ArrayList;

public class FilterViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_view);
        ArrayList cars=getIntent().getParcelableArrayListExtra("cars");
        ArrayList pubs=getIntent().getParcelableArrayListExtra("pubs");
        ArrayList parts=getIntent().getParcelableArrayListExtra("parts");
        RecyclerView recyclerView=findViewById(R.id.recycler);
        // The extras are checked in the order cars, parts, pubs, so when several are set only the
        // first non-null one is shown. When none is set, the RecyclerView gets no layout manager
        // or adapter and stays empty.
        if (cars!=null){
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new CarsAdapter(this,cars));
        }
        else if (parts!=null){
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new PartsAdapter(this,parts));
        }
        else if (pubs!=null){
            // Publications use a two-column grid, while cars and parts use a single vertical list.
            recyclerView.setLayoutManager(new GridLayoutManager(this,2));
            recyclerView.setAdapter(new PublicationAdapter(this,pubs));
        }
    }
}
