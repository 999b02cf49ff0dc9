/*
 * Shows the user's own car listings, using a VIP layout for cars whose vip value is 1. Each row
 * shows a cover, a description and a review status. Tapping a row opens the car's detail screen.
 * The remove icon asks for confirmation and then calls remove(), which shows a shared,
 * non-cancelable progress dialog, sends the carRemove request and deletes the row from the list
 * only when the server answers successfully. The progress dialog is dismissed on success, on an
 * error response and on failure.
 */
package bradelix.dunya.habarlar.adapters.recycler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import bradelix.dunya.habarlar.CarDetailsActivity;
import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Car;
import bradelix.dunya.habarlar.response.StandardResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileCarsAdapter extends RecyclerView.Adapter<ProfileCarsAdapter.ViewHolder> {

    private static final String TAG = "DUNYAHABAR";

    private Context context;
    private ArrayList<Car> data;
    private LayoutInflater inflater;
    public static final int VIP = 1;
    /**
     * Created once in the constructor and reused for every removal. Because it is not cancelable,
     * the user waits until the request ends.
     */
    private ProgressDialog dialog;

    public ProfileCarsAdapter(Context context, ArrayList<Car> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage(context.getString(R.string.wait));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIP) {
            view = inflater.inflate(R.layout.profile_publication_recycler_vip_item, parent, false);
        } else {
            view = inflater.inflate(R.layout.profile_publication_recycler_item, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        Car car = data.get(position);
        // Only a vip value of exactly 1 gets the VIP layout. Every other value maps to view type
        // 0.
        if (car.getVip() == VIP) {
            return VIP;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Car car = data.get(position);

        // Unlike the feed adapters, there is no null check on the cover here, so every car must
        // have a cover.
        Glide.with(context)
                .load(Controller.getUrl(car.getCover().getPath()))
                .into(holder.image);

        holder.text.setText(car.getDescription());

        // An active value of 1 shows as confirmed in the success colour. Any other value shows as
        // under review in the primary colour.
        if (car.getActive() == 1) {
            holder.status.setText(R.string.pub_status_success_confirmed);
            holder.status.setTextColor(context.getColor(R.color.success));
        } else {
            holder.status.setText(R.string.pub_status_be_checked);
            holder.status.setTextColor(context.getColor(R.color.primary));
        }

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, CarDetailsActivity.class);
            intent.putExtra("car", car);
            context.startActivity(intent);
        });

        holder.remove.setOnClickListener(v -> {
            new AlertDialog.Builder(context)
                    .setMessage("Вы уверенный что хотите удалить данное объявление?")
                    .setCancelable(false)
                    .setPositiveButton("ok", (dialog, which) -> {
                        // Passes the row position captured when the row was bound, together with
                        // the car's id for the server.
                        remove(car.getId(), position);
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        });
    }

    /**
     * Removes a listing on the server by id and then drops index pos from the list. Because pos is
     * an int, ArrayList.remove(int) deletes by index.
     */
    private void remove(int id, int pos) {
        dialog.show();
        Controller.getApi().carRemove("", id).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                Log.e(TAG, "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    // The local row is removed only after a successful response with a body, so
                    // the list stays unchanged on any error.
                    data.remove(pos);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                // Dismissed after both branches so the blocking dialog never stays up after a
                // response.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                if (t.getMessage() != null)
                    Log.e(TAG, t.getMessage());
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                // Also dismissed on failure, so a network error leaves the screen usable.
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView status;
        private AppCompatTextView text;
        private AppCompatImageView image;
        private AppCompatImageView remove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            text = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
            remove = itemView.findViewById(R.id.remove);
        }
    }

}
