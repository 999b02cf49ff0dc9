/*
 * Supplies the four pages of a user's own publications: cars, parts, jobs and other publications.
 * Each page is a RecyclerView over one list plus a create button that starts the matching create
 * activity. Jobs and other publications share CreatePublicationActivity and are told apart by a
 * type extra. One constructor takes the four lists, and the other starts with four empty ones.
 * instantiateItem returns the page view itself as the key that isViewFromObject and destroyItem
 * use.
 */
package bradelix.dunya.habarlar.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import bradelix.dunya.habarlar.CreateCarActivity;
import bradelix.dunya.habarlar.CreatePartActivity;
import bradelix.dunya.habarlar.CreatePublicationActivity;
import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.recycler.ProfileCarsAdapter;
import bradelix.dunya.habarlar.adapters.recycler.ProfilePartsAdapter;
import bradelix.dunya.habarlar.adapters.recycler.ProfilePublicationAdapter;
import bradelix.dunya.habarlar.models.Car;
import bradelix.dunya.habarlar.models.Part;
import bradelix.dunya.habarlar.models.Publication;

import java.util.ArrayList;

public class ProfilePublicationsPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference, so the pages show whatever these lists contain when each page is built.
     */
    private ArrayList<Car> cars;
    private ArrayList<Publication> jobs;
    private ArrayList<Publication> other;
    private ArrayList<Part> parts;

    public ProfilePublicationsPagerAdapter(Context context, ArrayList<Car> cars, ArrayList<Publication> jobs, ArrayList<Publication> other, ArrayList<Part> parts) {
        this.context = context;
        this.cars = cars;
        this.jobs = jobs;
        this.other = other;
        this.parts = parts;
        inflater = LayoutInflater.from(context);
    }

    /**
     * With this constructor every page shows an empty list, but the create buttons still get their
     * listeners.
     */
    public ProfilePublicationsPagerAdapter(Context context) {
        this.context = context;
        cars = new ArrayList<>();
        jobs = new ArrayList<>();
        other = new ArrayList<>();
        parts = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.profile_publication_item, container, false);
        RecyclerView recyclerView = itemView.findViewById(R.id.recycler);
        // Page order must match getPageTitle: 0 cars, 1 parts, 2 jobs, 3 other.
        if (position == 0) {
            recyclerView.setAdapter(new ProfileCarsAdapter(context, cars));
            itemView.findViewById(R.id.create).setOnClickListener(view -> {
                Intent intent = new Intent(context, CreateCarActivity.class);
                context.startActivity(intent);
            });
        } else if (position == 1) {
            recyclerView.setAdapter(new ProfilePartsAdapter(context, parts));
            itemView.findViewById(R.id.create).setOnClickListener(view -> {
                Intent intent = new Intent(context, CreatePartActivity.class);
                context.startActivity(intent);
            });
        } else {
            // Positions 2 and 3 share one adapter. Position 2 uses the jobs list and sends type
            // 2. Position 3, and any position above it, uses other and sends type 1.
            recyclerView.setAdapter(new ProfilePublicationAdapter(context, position == 2 ? jobs : other));
            itemView.findViewById(R.id.create).setOnClickListener(view -> {
                Intent intent = new Intent(context, CreatePublicationActivity.class);
                intent.putExtra("type", position == 2 ? 2 : 1);
                context.startActivity(intent);
            });
        }
        container.addView(itemView);
        return itemView;
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Position 3, and any other position, gets the other publications title, matching the else
        // branch of instantiateItem.
        if (position == 0)
            return context.getString(R.string.cars);
        if (position == 1)
            return context.getString(R.string.parts);
        if (position == 2)
            return context.getString(R.string.jobs);
        return context.getString(R.string.other_pubs);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Four pages, positions 0 to 3; both the titles and the page choice rely on this bound.
        return 4;
    }
}
