/*
 * Shows picked image files in a RecyclerView, each with a remove control. The adapter keeps a
 * reference to the caller's ArrayList instead of a copy, so removals made here change that list
 * directly. setData swaps in a new list and redraws every row; getData hands back whatever list is
 * current, including removals.
 */
package bradelix.dunya.habarlar.adapters.selects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ViewHolder> {
    private Context context;
    private ArrayList<File> data;
    private LayoutInflater inflater;

    public ImageSelectAdapter(Context context, ArrayList<File> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and rebinds all rows, so it works for any change in size.
     */
    public void setData(ArrayList<File> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public ArrayList<File> getData() {
        return data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.image_select_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The whole file is decoded again on every bind. A file that cannot be decoded gives null,
        // and the row shows no image.
        Bitmap bitmap = BitmapFactory.decodeFile(data.get(position).getPath());
        holder.image.setImageBitmap(bitmap);
        // The listener captures the position from this bind. Calling notifyDataSetChanged rebinds
        // every row, so each listener gets its shifted position. For example, removing index 1 of
        // 3 makes the former index 2 bind as 1.
        holder.remove.setOnClickListener(view -> {
            data.remove(position);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView image;
        private View remove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            remove = itemView.findViewById(R.id.remove);
        }
    }
}
