/*
 * Lists parts with the car row layouts, a VIP layout when vip is 1, hiding the credit section in
 * every row. Each bind fills the name, grouped price, region and city, and cover image, and a
 * click opens PartDetailsActivity with the Part as an extra. When the last row is bound a hosting
 * PartsActivity is asked to load more from the current count, and add appends that page to the
 * list.
 */
package bradelix.dunya.habarlar.adapters.recycler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import bradelix.dunya.habarlar.PartDetailsActivity;
import bradelix.dunya.habarlar.PartsActivity;
import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.constants.Locations;
import bradelix.dunya.habarlar.models.City;
import bradelix.dunya.habarlar.models.Part;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PartsAdapter extends RecyclerView.Adapter<PartsAdapter.ViewHolder>
{
  private ArrayList<Part> data;
  private Context context;
  private LayoutInflater inflater;
  private static final int VIP=1;

  public PartsAdapter(Context context, ArrayList<Part> data)
  {
    this.context = context;
    this.data = data;
    inflater=LayoutInflater.from(context);
  }

  public void setData(ArrayList<Part> data)
  {
    this.data = data;
    notifyDataSetChanged();
  }

  public void add(ArrayList<Part> data)
  {
    // Appends in place, so a non-null list must already be set through the constructor or setData.
    this.data.addAll(data);
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public PartsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    // Reuses the car row layouts rather than layouts of its own.
    View view = viewType==VIP?inflater.inflate(R.layout.car_vip_item,parent,false):
            inflater.inflate(R.layout.car_item,parent,false);
    return new ViewHolder(view);
  }

  @Override
  public int getItemViewType(int position)
  {
    Part part=this.data.get(position);
    if(part.getVip()==VIP){ return VIP; }
      else return 0;
  }

  @Override
  public void onBindViewHolder(@NonNull PartsAdapter.ViewHolder holder, int position)
  {
    Part part=data.get(position);
    holder.name.setText(part.getName());
    // Example: a price of 45000 becomes "45,000TMT" where the default locale groups with commas.
    DecimalFormat df=new DecimalFormat("###,###,###");
    holder.price.setText(String.format("%sTMT",df.format(part.getPrice())));
    // Region and city both come from the one location value and are joined without a space, as
    // "Region,City".
    String state=context.getString(Locations.findRegion(part.getLocation()));
    City city= Locations.findPlace(part.getLocation());
    holder.location.setText(String.format("%s,%s",state,context.getString(city.getName())));

    Glide.with(context).load(Controller.getUrl(part.getCover().getPath()))
            .placeholder(R.drawable.placeholder).into(holder.image);

    // Each bind installs a fresh listener capturing this Part, so a recycled row opens the part it
    // now shows.
    holder.itemView.setOnClickListener(view->
    {
      Intent intent=new Intent(context, PartDetailsActivity.class);
      intent.putExtra("part",part);
      context.startActivity(intent);
    });
    // Binding the last row requests the next page with data.size() as its offset; only a
    // PartsActivity host receives the request.
    if(position>=data.size()-1)
    {
      Log.e("DUNYAHABAR","load");
      if(context instanceof PartsActivity)
      {
        ((PartsActivity)context).load(data.size());
      }
    }
  }

  @Override
  public int getItemCount() { return data.size(); }

  static class ViewHolder extends RecyclerView.ViewHolder
  {
    AppCompatImageView image;
    AppCompatTextView name,price,location;
    public ViewHolder(@NonNull View itemView)
    {
      super(itemView);
      image=itemView.findViewById(R.id.image);
      name=itemView.findViewById(R.id.name);
      price=itemView.findViewById(R.id.price);
      location=itemView.findViewById(R.id.location);
      // Hidden once at holder creation, so both layouts must contain credit_layout; the obmen,
      // credit and date views are never looked up here.
      itemView.findViewById(R.id.credit_layout).setVisibility(View.GONE);
    }
  }
}
