/*
 * Shows a mixed feed of posts, news, shop posts and quizzes in a RecyclerView and pulls in further
 * pages of posts from the server when the last row is bound. getItemViewType turns each model's
 * type value into a view type, onCreateViewHolder inflates the matching layout (a QuizViewHolder
 * only for quizzes), and onBindViewHolder fills text, date, cover and click targets before
 * checking whether to request more. The public `load` flag and the private `loading` flag together
 * decide whether a page request starts. Fetched posts are appended to the same list the adapter
 * displays.
 */
package bradelix.dunya.habarlar.adapters.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import bradelix.dunya.habarlar.PostDetailActivity;
import bradelix.dunya.habarlar.QuizDetailActivity;
import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.ShopActivity;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Image;
import bradelix.dunya.habarlar.models.Model;
import bradelix.dunya.habarlar.models.Post;
import bradelix.dunya.habarlar.models.Quiz;
import bradelix.dunya.habarlar.response.MainResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.ViewHolder> {

    private static final String TAG = "DUNYAHABAR";

    /**
     * Keeps the given list itself rather than a copy, so posts appended by paging also show up in
     * the caller's list.
     */
    public PostsAdapter(Context context, ArrayList<Model> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Type codes compared against Model.getType(). Any value other than POST, NEWS or SHOP is
     * handled as QUIZ.
     */
    public static final int POST = 1;
    public static final int NEWS = 2;
    private static final int SHOP = 3;
    private static final int QUIZ = 4;

    private List<Model> data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Whether more pages may still be requested. Callers can set it through setLoad, and an empty
     * page from the server clears it.
     */
    public boolean load = true;
    /**
     * True while a page request is out, so binding the last row again does not ask twice.
     */
    private boolean loading = false;

    public PostsAdapter(Context context, List<Model> posts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = posts;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // QuizViewHolder extends ViewHolder, so the quiz layout also goes through the base
        // lookups, and the `date` field used when binding a quiz comes from there.
        if (viewType == QUIZ) {
            View view = inflater.inflate(R.layout.quiz_item, parent, false);
            return new QuizViewHolder(view);
        } else {
            View view;
            if (viewType == POST) {
                view = inflater.inflate(R.layout.post_item, parent, false);
            } else if (viewType == SHOP) {
                view = inflater.inflate(R.layout.shop_post_item, parent, false);
            } else {
                view = inflater.inflate(R.layout.news_item, parent, false);
            }
            return new ViewHolder(view);
        }
    }

    /**
     * Replaces the list with a fresh copy of the argument but does not notify, so the caller has
     * to refresh the adapter. Later pages are appended to this copy, not to the caller's list.
     */
    public void setData(List<Model> data) {
        this.data = new ArrayList<>();
        this.data.addAll(data);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        int itemViewType = getItemViewType(position);
        Log.e(TAG, "position: " + position);
        if (itemViewType == POST || itemViewType == NEWS || itemViewType == SHOP) {

            // Types 1 to 3 are read as Post, so the model at these positions has to be a Post.
            Post post = (Post) data.get(position);

            holder.description.setText(post.getText());
            holder.date.setText(Controller.dateTime(post.getDate()));

            holder.content.setOnClickListener(v -> {
                if (post.getType() == SHOP) {
                    Log.e(TAG, "click" + post.getTag());
                    Intent intent = new Intent(context, ShopActivity.class);
                    // The shop id travels in the post's tag, which must hold a decimal integer or
                    // Integer.parseInt throws when the row is tapped.
                    intent.putExtra("shopid", Integer.parseInt(post.getTag()));
                    context.startActivity(intent);

                } else {
                    Intent intent = new Intent(context, PostDetailActivity.class);
                    intent.putExtra("post", post);
                    context.startActivity(intent);
                }
            });

            Image cover = post.getCover();
            if (cover != null) {
                Glide.with(context)
                        .load(Controller.getUrl(cover.getPath()))
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error)
                        .into(holder.image);
            } else {
                // Cancels any Glide request still bound to this recycled image view so a late
                // result from an earlier row cannot land here, then shows the placeholder.
                Glide.with(context).clear(holder.image);
                holder.image.setImageResource(R.drawable.placeholder);
            }
        }

        if (itemViewType == QUIZ) {
            // This cast holds because onCreateViewHolder builds a QuizViewHolder for every QUIZ
            // view type.
            QuizViewHolder quizViewHolder = (QuizViewHolder) holder;

            Quiz quiz = (Quiz) data.get(position);

            holder.date.setText(Controller.dateTime(quiz.getDate()));

            quizViewHolder.quiz.setText(quiz.getTitle());
            quizViewHolder.vote.setOnClickListener(v -> {
                Intent intent = new Intent(context, QuizDetailActivity.class);
                intent.putExtra("quiz", quiz);
                context.startActivity(intent);
            });
        }

        // Last item bound: fetch the next page, offset by the posts held
        if (position >= data.size() - 1 && load && !loading) {
            loading = true;
            Log.e(TAG, "load");
            // The offset is the number of posts already held; quizzes are not counted. For example,
            // with 20 posts loaded the request starts at 20. Results are appended as they arrive.
            // An empty page turns paging off.
            int offset = 0;
            for (Model item : data) if (item instanceof Post) offset++;
            Controller.getApi().postLoad("", offset).enqueue(new Callback<MainResponse>() {
                @Override
                public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                    Log.e(TAG, "code: " + response.code());
                    // Cleared before the response is checked so that, after an error page, the
                    // next bind of the last row can try again.
                    loading = false;
                    if (response.isSuccessful() && response.body() != null) {
                        ArrayList<Post> posts = response.body().getPosts();
                        if (posts.isEmpty()) load = false;
                        // The new posts go into the displayed list and the whole adapter
                        // refreshes. On an empty page nothing is added and paging stops.
                        data.addAll(posts);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<MainResponse> call, Throwable t) {
                    // Resetting here lets a later bind of the last row retry after a network
                    // failure.
                    loading = false;
                    if (t.getMessage() != null)
                        Log.e(TAG, t.getMessage());
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Maps the model's type to a view type. For example, type 2 gives NEWS, while 0 or 7 falls
        // through to QUIZ.
        Model object = data.get(position);
        if (object.getType() == POST) {
            return POST;
        } else if (object.getType() == NEWS) {
            return NEWS;
        } else if (object.getType() == SHOP) {
            return SHOP;
        } else {
            return QUIZ;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the shared row views by id once per holder. A layout that lacks an id leaves that
     * field null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView content;
        AppCompatTextView description;
        AppCompatImageView image;
        AppCompatTextView date;
        View share;

        @SuppressLint("WrongViewCast")
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            description = itemView.findViewById(R.id.description);
            image = itemView.findViewById(R.id.image);
            date = itemView.findViewById(R.id.date);
            share = itemView.findViewById(R.id.share);
        }
    }

    static class QuizViewHolder extends ViewHolder {
        AppCompatTextView quiz;
        AppCompatButton vote;

        QuizViewHolder(@NonNull View itemView) {
            super(itemView);
            quiz = itemView.findViewById(R.id.quiz);
            vote = itemView.findViewById(R.id.vote);
        }
    }

}
