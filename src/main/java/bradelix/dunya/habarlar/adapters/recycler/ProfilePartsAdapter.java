/*
 * Shows the user's own spare-part listings, using a VIP layout for parts whose vip value is 1.
 * Each row shows a cover, a description and a review status. Tapping a row opens the part's detail
 * screen. The remove icon asks for confirmation and then calls remove(), which shows a shared,
 * non-cancelable progress dialog, sends the partRemove request and deletes the row from the list
 * only after a successful response. The progress dialog is dismissed on success, on an error
 * response and on failure.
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

import bradelix.dunya.habarlar.PartDetailsActivity;
import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Part;
import bradelix.dunya.habarlar.response.StandardResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePartsAdapter extends RecyclerView.Adapter<ProfilePartsAdapter.ViewHolder> {

    private static final String TAG = "DUNYAHABAR";

    private Context context;
    private ArrayList<Part> data;
    private LayoutInflater inflater;
    public static final int VIP = 1;
    /**
     * One blocking progress dialog, created in the constructor and shown for the length of each
     * removal request.
     */
    private ProgressDialog dialog;

    public ProfilePartsAdapter(Context context, ArrayList<Part> data) {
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
        Part part = data.get(position);
        // Only a vip value of exactly 1 selects the VIP layout. Every other value gives view type
        // 0.
        if (part.getVip() == VIP) {
            return VIP;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Part part = data.get(position);

        // The cover is read without a null check, so each part is expected to carry a cover image.
        Glide.with(context)
                .load(Controller.getUrl(part.getCover().getPath()))
                .into(holder.image);

        holder.text.setText(part.getDescription());

        // An active value of 1 means the listing is confirmed and is shown in the success colour.
        // Any other value is shown as under review in the primary colour.
        if (part.getActive() == 1) {
            holder.status.setText(R.string.pub_status_success_confirmed);
            // Resources.getColor(int) is the older form of the lookup, which also runs on platform
            // versions that lack Context.getColor.
            holder.status.setTextColor(context.getResources().getColor(R.color.success));
        } else {
            holder.status.setText(R.string.pub_status_be_checked);
            holder.status.setTextColor(context.getResources().getColor(R.color.primary));
        }

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, PartDetailsActivity.class);
            intent.putExtra("part", part);
            context.startActivity(intent);
        });

        holder.remove.setOnClickListener(v -> {
            new AlertDialog.Builder(context)
                    .setMessage("Вы уверенный что хотите удалить данное объявление?")
                    .setCancelable(false)
                    .setPositiveButton("ok", (dialog, which) -> {
                        // Sends the part's id to the server and passes the row position captured
                        // at bind time for the local removal.
                        remove(part.getId(), position);
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        });
    }

    /**
     * Deletes the listing on the server, then removes index pos from the list. The int argument
     * makes ArrayList.remove delete by position, not by value.
     */
    private void remove(int id, int pos) {
        dialog.show();
        Controller.getApi().partRemove("", id).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                Log.e(TAG, "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    // The row leaves the list only when the server returns a successful response
                    // with a body. Otherwise a toast is shown and the list is kept.
                    data.remove(pos);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                // Runs after either branch, so the blocking dialog always closes once a response
                // arrives.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                if (t.getMessage() != null)
                    Log.e(TAG, t.getMessage());
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                // Closing the dialog on failure as well keeps the screen from staying blocked
                // after a network error.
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
