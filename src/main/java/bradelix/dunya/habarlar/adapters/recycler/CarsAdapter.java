/*
 * Lists cars in a RecyclerView, with a separate VIP row layout for cars whose vip value is 1. Each
 * bind builds the title from the brand tables, formats price, credit and obmen icons, place and
 * date, starts a Glide cover load, and sets a click that opens CarDetailsActivity with the Car as
 * an extra. Binding the last row asks a hosting CarsActivity to load more from the current count,
 * and the new page arrives through add, which redraws the list.
 */
package bradelix.dunya.habarlar.adapters.recycler;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import bradelix.dunya.habarlar.CarDetailsActivity;
import bradelix.dunya.habarlar.CarsActivity;
import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.constants.Brands;
import bradelix.dunya.habarlar.constants.Locations;
import bradelix.dunya.habarlar.models.Brand;
import bradelix.dunya.habarlar.models.Car;
import bradelix.dunya.habarlar.models.City;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CarsAdapter extends RecyclerView.Adapter<CarsAdapter.ViewHolder>
{
  private ArrayList<Car> data;
  private Context context;
  private LayoutInflater inflater;
  /**
   * Serves both as the view type code and as the vip value that selects it; every other car gets
   * type 0 and the plain car_item layout.
   */
  private static final int VIP=1;

  public CarsAdapter(Context context, ArrayList<Car> data)
  {
    this.context = context;
    this.data = data;
    inflater=LayoutInflater.from(context);
  }

  public void setData(ArrayList<Car> data)
  {
    this.data = data;
    notifyDataSetChanged();
  }

  public void add(ArrayList<Car> data)
  {
    // Appends a page to the existing list in place, so the list set earlier must not be null.
    this.data.addAll(data);
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    View view = viewType==VIP?inflater.inflate(R.layout.car_vip_item,parent,false):
            inflater.inflate(R.layout.car_item,parent,false);
    return new ViewHolder(view);
  }

  @Override
  public int getItemViewType(int position)
  {
    Car car=this.data.get(position);
    if(car.getVip()==VIP){ return VIP; }
      else return 0;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position)
  {
    Car car=data.get(position);

    // The title is set only when the mark matches a known brand; otherwise the name view is left
    // as it was.
    Brand brand= Brands.findBrand(car.getMark());
    if(brand!=null)
    {
      String[] items=context.getResources().getStringArray(brand.getModels());
      String model="";
      // Model numbers index the brand's model string array from 1: model 3 reads items[2], while
      // model 0 reads items[0], the same entry as model 1.
      if(car.getModel()>0)
      {
        model=context.getString(brand.getName()) + " , " + items[car.getModel()-1] ;
      }
        else model=context.getString(brand.getName()) + " , " + items[car.getModel()] ;
      String name=model + " , " + car.getYear();

      holder.name.setText(name);
    }

    // Groups digits in threes: a price of 125000 shows as "125,000TMT" where the default locale
    // groups with commas.
    DecimalFormat df=new DecimalFormat("###,###,###");
    holder.price.setText(String.format("%sTMT",df.format(car.getPrice())));

    // Credit 0 shows the minus icon and any other value the plus icon; obmen follows the same rule
    // with the test written the other way round.
    holder.credit.setImageResource(car.getCredit()==0?R.drawable.minus:R.drawable.plus);
    holder.obmen.setImageResource(car.getObmen()!=0?R.drawable.plus:R.drawable.minus);

    City city= Locations.findPlace(car.getLocation());
    holder.location.setText(context.getString(city.getName()));
    holder.date.setText(Controller.date(car.getDate()));

    // Both listener callbacks return false, so Glide still puts the result into the image view
    // itself; the failure callback only logs the URL.
    Glide.with(context).load(Controller.getUrl(car.getCover().getPath()))
            .listener(new RequestListener<Drawable>() {
              @Override
              public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
              {
                Log.e("DUNYAHABAR","error: "+Controller.getUrl(car.getCover().getPath()));
                return false;
              }

              @Override
              public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
              }
            })
            .placeholder(R.drawable.placeholder).into(holder.image);

    // The lambda captures this position's Car, so each rebind of a recycled row replaces the
    // listener with one for the car it now shows.
    holder.itemView.setOnClickListener(view->
    {
      Intent intent=new Intent(context, CarDetailsActivity.class);
      intent.putExtra("car",car);
      context.startActivity(intent);
    });
    // True only when the last item is bound; data.size() is the offset of the next page, e.g. 20
    // after a first page of 20 cars.
    if(position>=data.size()-1)
    {
      Log.e("DUNYAHABAR","load");
      if(context instanceof CarsActivity)
      {
        ((CarsActivity)context).load(data.size());
      }
    }
  }

  @Override
  public int getItemCount() { return data.size(); }

  /**
   * Caches the row's views so binding skips findViewById; both car layouts must contain all seven
   * ids.
   */
  static class ViewHolder extends RecyclerView.ViewHolder
  {
    AppCompatImageView image,obmen,credit;
    AppCompatTextView name,price,location,date;
    public ViewHolder(@NonNull View itemView)
    {
      super(itemView);
      image=itemView.findViewById(R.id.image);
      name=itemView.findViewById(R.id.name);
      price=itemView.findViewById(R.id.price);
      obmen=itemView.findViewById(R.id.obmen);
      credit=itemView.findViewById(R.id.credit);
      location=itemView.findViewById(R.id.location);
      date=itemView.findViewById(R.id.date);
    }
  }
}
