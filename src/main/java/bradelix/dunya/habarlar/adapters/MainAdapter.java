/*
 * Builds the four pages of the main screen from one MainResponse: a home menu, a searchable shop
 * list, a publications menu and a post feed. The home page wires its cards to MainActivity
 * methods, and the publications page starts the listing activities directly. Both list pages hand
 * their SwipeRefreshLayout to MainActivity.refresh when the user pulls to refresh. Before any page
 * is built, missing post and shop lists in the response are replaced with empty ones and stored
 * back into it. Each page view is its own key: it is added to the container on creation and
 * removed in destroyItem.
 */
package bradelix.dunya.habarlar.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import bradelix.dunya.habarlar.CarsActivity;
import bradelix.dunya.habarlar.MainActivity;
import bradelix.dunya.habarlar.OtherActivity;
import bradelix.dunya.habarlar.PartsActivity;
import bradelix.dunya.habarlar.ProfessionsActivity;
import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.recycler.PostsAdapter;
import bradelix.dunya.habarlar.adapters.recycler.ShopAdapter;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.response.MainResponse;

import java.util.ArrayList;

public class MainAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;

    MainResponse data;

    public MainAdapter(Context context, MainResponse data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;

    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 3, and any position above it, gets the feed title.
        if (position == 0)
            return context.getResources().getString(R.string.home);
        if (position == 1)
            return context.getResources().getString(R.string.shops);
        if (position == 2)
            return context.getString(R.string.publications);

        return context.getResources().getString(R.string.lenta);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The empty lists are stored back into data, so later pages and the adapters built from
        // them get the same list instead of null.
        if (data.getPosts() == null) {
            data.setPosts(new ArrayList<>());
        }
        if (data.getShops() == null) {
            data.setShops(new ArrayList<>());
        }
        if (position == 0) {
            View itemView = inflater.inflate(R.layout.main_item, container, false);
            // This page needs the context to be a MainActivity, because setClickListeners casts it
            // to one.
            setClickListeners(itemView);
            container.addView(itemView);
            return itemView;
        } else if (position == 1) {
            View itemView = inflater.inflate(R.layout.main_layout, container, false);
            SearchView searchView = itemView.findViewById(R.id.search_view);
            // Only the shop page shows the search view, and ShopAdapter receives it together with
            // the shop list.
            searchView.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = itemView.findViewById(R.id.main_recycler);
            SwipeRefreshLayout swipeRefreshLayout = itemView.findViewById(R.id.refresh);
            swipeRefreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.colorAccent),
                    context.getResources().getColor(R.color.colorPrimary),
                    context.getResources().getColor(R.color.colorPrimaryDark));
            swipeRefreshLayout.setOnRefreshListener(() -> refresh(swipeRefreshLayout));
            // Each new page starts out not refreshing; the listener above passes this same layout
            // on to MainActivity.refresh.
            swipeRefreshLayout.setRefreshing(false);
            recyclerView.setAdapter(new ShopAdapter(context, data.getShops(), searchView));
            container.addView(itemView);
            return itemView;
        } else if (position == 2) {
            View itemView = inflater.inflate(R.layout.pub_item, container, false);
            // These four cards start the listing activities straight from the context instead of
            // going through MainActivity methods.
            itemView.findViewById(R.id.cars).setOnClickListener(view -> context.startActivity(new Intent(context, CarsActivity.class)));
            itemView.findViewById(R.id.parts).setOnClickListener(view -> context.startActivity(new Intent(context, PartsActivity.class)));
            itemView.findViewById(R.id.other).setOnClickListener(view -> context.startActivity(new Intent(context, OtherActivity.class)));
            itemView.findViewById(R.id.jobs).setOnClickListener(view -> context.startActivity(new Intent(context, ProfessionsActivity.class)));
            container.addView(itemView);
            return itemView;
        } else {
            View itemView = inflater.inflate(R.layout.main_layout, container, false);
            SwipeRefreshLayout swipeRefreshLayout = itemView.findViewById(R.id.refresh);
            swipeRefreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.colorAccent),
                    context.getResources().getColor(R.color.colorPrimary),
                    context.getResources().getColor(R.color.colorPrimaryDark));
            swipeRefreshLayout.setOnRefreshListener(() -> refresh(swipeRefreshLayout));
            swipeRefreshLayout.setRefreshing(false);
            RecyclerView recyclerView = itemView.findViewById(R.id.main_recycler);
            recyclerView.setAdapter(new PostsAdapter(context, data.getModels()));
            container.addView(itemView);
            return itemView;
        }
    }

    private void refresh(SwipeRefreshLayout swipeRefreshLayout) {
        // Pull-to-refresh does nothing unless the context is a MainActivity.
        if (context instanceof MainActivity) {
            ((MainActivity) context).refresh(swipeRefreshLayout);
        }
    }

    private void setClickListeners(View itemView) {
        MainActivity act = (MainActivity) context;
        // A stored phone number counts as signed in; a null value means a guest.
        boolean registered = SPManager.getInstance(context).getData(SPManager.PHONE) != null;
        // Signed-in users lose the login and registration cards, and guests lose the favorites
        // card.
        if (registered) {
            itemView.findViewById(R.id.login_card).setVisibility(View.GONE);
            itemView.findViewById(R.id.registation_card).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.favorites_card).setVisibility(View.GONE);
        }
        // Listeners are set on hidden cards as well; a card set to GONE can't be tapped, so only
        // the visible cards respond.
        itemView.findViewById(R.id.favorites_card).setOnClickListener(view -> act.goToFavorites());
        itemView.findViewById(R.id.language_card).setOnClickListener(view -> act.selectLanguage());
        itemView.findViewById(R.id.shop_card).setOnClickListener(view -> act.goToShop());
        itemView.findViewById(R.id.list_card).setOnClickListener(view -> act.goToList());
        itemView.findViewById(R.id.login_card).setOnClickListener(view -> act.login());
        itemView.findViewById(R.id.registation_card).setOnClickListener(view -> act.regist());
        // The chat card gets a listener only for signed-in users, so for a guest nothing here
        // reacts to a tap on it.
        if (registered)
            itemView.findViewById(R.id.chat_card).setOnClickListener(view -> act.goToChat());
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
