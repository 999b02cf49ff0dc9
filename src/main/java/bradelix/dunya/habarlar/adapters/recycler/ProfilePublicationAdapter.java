/*
 * Shows a list of publications, each with a cover image, a description and a status line coloured
 * by whether the publication is active, and uses a separate row layout for VIP entries.
 * getItemViewType picks the layout for each position, onCreateViewHolder inflates it, and
 * onBindViewHolder fills the row and sets two click handlers. Tapping the row opens one of two
 * detail screens with the publication attached. Tapping the remove icon asks for confirmation, and
 * remove then sends a delete request to the server. A shared ProgressDialog covers the screen
 * while that request runs, and the backing list changes only after a successful response.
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import bradelix.dunya.habarlar.OtherDetailsActivity;
import bradelix.dunya.habarlar.ProfessionDetailActivity;
import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Publication;
import bradelix.dunya.habarlar.response.StandardResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePublicationAdapter extends RecyclerView.Adapter<ProfilePublicationAdapter.ViewHolder> {
    /**
     * Backing list held by reference from the constructor; remove deletes from it in place, so the
     * caller's list shrinks too.
     */
    private ArrayList<Publication> data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * One progress dialog reused by every remove request; setCancelable(false) stops a back press
     * from closing it before the response arrives.
     */
    private ProgressDialog dialog;
    /**
     * Value of getVip() that marks a VIP publication, reused as that row's view type.
     */
    public static final int VIP = 1;

    public ProfilePublicationAdapter(Context context, ArrayList<Publication> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.dialog = new ProgressDialog(context);
        this.dialog.setCancelable(false);
        this.dialog.setMessage(context.getString(R.string.wait));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == VIP) {
            v = inflater.inflate(R.layout.profile_publication_recycler_vip_item, parent, false);
        } else {
            v = inflater.inflate(R.layout.profile_publication_recycler_item, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Any vip value other than 1, for example 0 or 2, maps to view type 0 and gets the plain
        // layout.
        if (data.get(position).getVip() == VIP) {
            return VIP;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Publication publication = data.get(position);
        // The cover's stored path goes through Controller.getUrl before Glide loads it into the
        // row image.
        Glide.with(context).load(Controller.getUrl(publication.getCover().getPath())).into(holder.image);
        holder.text.setText(publication.getDescription());
        // Only active == 1 counts as confirmed and is shown in the success colour; any other value
        // shows the pending text in the primary colour.
        if (publication.getActive() == 1) {
            holder.status.setText(R.string.pub_status_success_confirmed);
            holder.status.setTextColor( context.getResources().getColor(R.color.success));
        } else {
            holder.status.setText(R.string.pub_status_be_checked);
            holder.status.setTextColor(context.getResources().getColor(R.color.primary));
        }
        holder.itemView.setOnClickListener(v -> {
            Intent intent;
            // Type 1 opens OtherDetailsActivity and every other type opens the profession detail
            // screen; the whole Publication travels under the "pub" key, so it must be storable as
            // an Intent extra.
            if (publication.getType() == 1) {
                intent = new Intent(context, OtherDetailsActivity.class);
            } else {
                intent = new Intent(context, ProfessionDetailActivity.class);
            }
            intent.putExtra("pub", publication);
            context.startActivity(intent);
        });
        holder.remove.setOnClickListener(v -> {
            // The delete starts only from the positive button; the negative button just closes the
            // dialog.
            new AlertDialog
                    .Builder(context)
                    .setMessage(R.string.you_realy_remove)
                    .setCancelable(false)
                    .setPositiveButton("ok", (dialog, which) -> remove(publication.getId(), position))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        });

    }

    /**
     * Shows the progress dialog and sends the delete request asynchronously. If the response is
     * successful and has a body, the row at pos is taken out of the list. An HTTP error, an empty
     * body or a network failure leaves the list unchanged and shows a toast. The dialog is
     * dismissed on every path.
     */
    private void remove(int id, final int pos) {
        dialog.show();
        Controller.getApi().pubRemove("", id).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    data.remove(pos);
                    // Redraws every row, so click handlers bound afterwards capture positions that
                    // match the shortened list.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                if (t.getMessage() != null)
                    Log.e("DUNYAHABAR", t.getMessage());
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                ProfilePublicationAdapter.this.dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Looks up the row's views once per inflated row; both layouts must provide the status, text,
     * image and remove ids.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView status, text;
        private AppCompatImageView image, remove;

        public ViewHolder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            text = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
            remove = itemView.findViewById(R.id.remove);
        }
    }
}
