/*
 * Lists car search results in a RecyclerView, with the VIP row layout for cars whose vip value is
 * 1 and the plain layout otherwise. setData replaces the list and add appends to it, each also
 * storing the search word given with that page and redrawing everything. Binding fills the title
 * from the brand tables, grouped price, credit and obmen icons, place, date and a Glide cover, and
 * a click opens CarDetailsActivity with the Car. Binding the final row asks a hosting CarsActivity
 * for the next page starting at the current count.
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

public class CarssearchAdapter extends RecyclerView.Adapter<CarssearchAdapter.ViewHolder>
{
  private ArrayList<Car> data;
  private Context context;
  private LayoutInflater inflater;
  private String word;
  /**
   * Both the view type code and the vip value that selects it; every other car maps to type 0.
   */
  private static final int VIP=1;

  public CarssearchAdapter(Context context, ArrayList<Car> data,String word)
  {
    this.context = context;
    this.data = data;
    inflater=LayoutInflater.from(context);
    this.word=word;
  }

  public void setData(ArrayList<Car> data,String word)
  {
    this.data = data;
    this.word=word;
    notifyDataSetChanged();
  }

  public void add(ArrayList<Car> data,String word)
  {
    // Extends the current list in place, so a non-null list must already be set; the word is
    // replaced with the latest one.
    this.data.addAll(data);
    this.word=word;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    // VIP cars inflate car_vip_item and all others car_item; both must provide the ids the
    // ViewHolder looks up.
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

    Brand brand= Brands.findBrand(car.getMark());
    // Without a matching brand the name view is not touched at all.
    if(brand!=null)
    {
      String[] items=context.getResources().getStringArray(brand.getModels());
      String model="";
      // Model values count from 1 into the brand's model array: model 2 reads items[1]; model 0
      // also reads items[0], like model 1.
      if(car.getModel()>0)
      {
        model=context.getString(brand.getName()) + " , " + items[car.getModel()-1] ;
      }
        else model=context.getString(brand.getName()) + " , " + items[car.getModel()] ;
      String name=model + " , " + car.getYear();

      holder.name.setText(name);
    }

    // A price of 1500000 comes out as "1,500,000TMT" where the default locale groups with commas;
    // no currency spacing is added.
    DecimalFormat df=new DecimalFormat("###,###,###");
    holder.price.setText(String.format("%sTMT",df.format(car.getPrice())));

    // Credit and obmen are shown as plus or minus icons: zero means minus, any other value plus.
    holder.credit.setImageResource(car.getCredit()==0?R.drawable.minus:R.drawable.plus);
    holder.obmen.setImageResource(car.getObmen()!=0?R.drawable.plus:R.drawable.minus);

    City city= Locations.findPlace(car.getLocation());
    holder.location.setText(context.getString(city.getName()));
    holder.date.setText(Controller.date(car.getDate()));

    // Returning false from both callbacks leaves image placement to Glide; a failed load only logs
    // its URL.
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

    // The listener is reinstalled on each bind so it always holds the Car at the position now
    // bound.
    holder.itemView.setOnClickListener(view->
    {
      Intent intent=new Intent(context, CarDetailsActivity.class);
      intent.putExtra("car",car);
      context.startActivity(intent);
    });
    // Fires when the last row is bound and passes the current size as the offset of the next page;
    // hosts other than CarsActivity get no further pages.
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
   * Looks up the seven row views once per created row so binding can reuse them.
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
