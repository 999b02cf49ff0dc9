/*
 * Shows one post passed in the intent, then refreshes it from the API and redraws the screen from
 * the response. onCreate reads the "post" extra, calls init() to bind views and listeners from
 * that copy, and starts load(), whose successful response replaces post and runs init() again.
 * Favorites live in the last stored Favorites record, which the three favorite helpers read and
 * rewrite. Likes and comments are shown on screen first and then sent, and a comment whose send
 * fails is taken back through the adapter.
 */
package bradelix.dunya.habarlar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import bradelix.dunya.habarlar.adapters.ImagePagerAdapter;
import bradelix.dunya.habarlar.adapters.recycler.CommentsAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Comment;
import bradelix.dunya.habarlar.models.Post;
import bradelix.dunya.habarlar.models.User;
import bradelix.dunya.habarlar.response.PostResponse;
import bradelix.dunya.habarlar.response.StandardResponse;
import bradelix.dunya.habarlar.sugarmodel.Favorites;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostDetailActivity extends AppCompatActivity {

    private Post post;
    private User user;
    /**
     * Set only by commentWrite and cleared by commentSend; commentSend does nothing while it is
     * false, so the input panel must be opened before a comment can go out.
     */
    private boolean writeComment = false;
    /**
     * Never reset, so like() raises the count and sends a request at most once per activity
     * instance.
     */
    private boolean liked = false;
    private CommentsAdapter commentsAdapter;
    private NestedScrollView nestedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // Sugar is shut down and started again with the application context before init() reads
        // favorites through SugarRecord.
        SugarContext.terminate();
        SugarContext.init(getApplicationContext());
        // init() reads post straight away, so the activity relies on this extra being present.
        post = getIntent().getParcelableExtra("post");
        init();
        load();
    }

    private boolean isFavorite() {
        // The last Favorites row is treated as the one favorites list; with no row, nothing counts
        // as a favorite.
        Favorites favorites = SugarRecord.last(Favorites.class);
        if (favorites == null) return false;
        List<Post> posts = favorites.getFavorites();

        for (Post p : posts) {
            // Matching is by id rather than by object, so the intent copy and the refreshed copy
            // of the same post both match.
            if (p.getId() == post.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the list without any entry whose id equals the current post's and saves it over the
     * same row. For example, stored ids 3, 7, 9 with current 7 become 3, 9, and any duplicate 7
     * goes too.
     */
    private void removeFromFavorite() {
        Favorites favorites = SugarRecord.last(Favorites.class);
        if (favorites == null) return;
        List<Post> oldPosts = favorites.getFavorites();
        ArrayList<Post> newPosts = new ArrayList<>();
        for (Post p : oldPosts) {
            if (p.getId() != post.getId()) {
                newPosts.add(p);
            }
        }
        favorites.setData(newPosts);
        favorites.save();
    }

    private void createFavorite() {
        Favorites favorites = SugarRecord.last(Favorites.class);
        // With no row yet, a new one is made, so the first favorite creates the store that
        // isFavorite and removeFromFavorite read.
        if (favorites == null) favorites = new Favorites();
        ArrayList<Post> list = favorites.getFavorites();
        if (list == null) list = new ArrayList<>();
        // Appends without checking for a duplicate; the click handler calls this only after
        // isFavorite returned false.
        list.add(post);
        favorites.setData(list);
        favorites.save();
    }

    private void load() {
        // The request carries the current post's id, which comes from the intent on the first
        // call, plus the fixed values 1 and "".
        Controller.getApi().post(post.getId(), 1, "")
                .enqueue(new Callback<PostResponse>() {
                    @Override
                    public void onResponse(Call<PostResponse> call, Response<PostResponse> response) {
                        Log.e("DUNYAHABAR", String.valueOf(response.code()));
                        if (response.isSuccessful() && response.body() != null) {
                            // A successful response without a post keeps the intent copy, but
                            // init() below still runs and redraws from it.
                            if (response.body().getPost() != null) {
                                post = response.body().getPost();
                                if (commentsAdapter != null) {
                                    // init() builds a new CommentsAdapter from post right after
                                    // this, so this update lasts only until that replacement.
                                    commentsAdapter.setData(post.getComments());
                                }
                            }
                            init();
                        } else {
                            Toast.makeText(PostDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PostResponse> call, Throwable t) {
                        if (t.getMessage() != null) Log.e("DUNYAHABAR", t.getMessage());
                        Toast.makeText(PostDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void init() {

        // init() runs on creation and again after each successful load, so every lookup, text and
        // listener is set anew from the current post.
        nestedScrollView = findViewById(R.id.nested);
        AppCompatTextView text = findViewById(R.id.post_text);
        ViewPager pager = findViewById(R.id.post_image);
        SparkButton button = findViewById(R.id.like);
        AppCompatImageView favorite = findViewById(R.id.favorite);

        favorite.setImageResource(isFavorite() ? R.drawable.star_fill : R.drawable.star);

        favorite.setOnClickListener(view -> {
            boolean isFav = isFavorite();
            if (isFav) {
                removeFromFavorite();
            } else {
                createFavorite();
            }

            // isFav holds the state before the toggle, so the icon shows the opposite: a removed
            // favorite gets the empty star.
            favorite.setImageResource(isFav ? R.drawable.star : R.drawable.star_fill);

        });

        View share = findViewById(R.id.share);

        share.setOnClickListener(v -> {
            // The shared image is a screenshot of the card view, turned into a Uri by Controller
            // and sent as a PNG stream; the read grant lets the receiving app open it.
            Uri bmpUri = Controller.getBitmapUri(this, Controller.getScreenshot(findViewById(R.id.card)));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");
            startActivity(shareIntent);
        });

        pager.setAdapter(new ImagePagerAdapter(this, post.getPhotos()));
        text.setText(post.getText());
        // Type 2 shows header_news and type 1 shows ayperi; any other value hides both, and
        // INVISIBLE keeps their space in the layout.
        findViewById(R.id.header_news).setVisibility(post.getType() == 2 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.ayperi).setVisibility(post.getType() == 1 ? View.VISIBLE : View.INVISIBLE);

        // Comments appear only when the post allows them (commented == 1) and a phone number is
        // stored; otherwise both comment areas are GONE and commentsAdapter keeps its earlier
        // value.
        if (post.getCommented() != 1 || SPManager.getInstance(this).getData(SPManager.PHONE) == null) {
            findViewById(R.id.comment_add_content).setVisibility(View.GONE);
            findViewById(R.id.comment_content).setVisibility(View.GONE);
        } else {
            RecyclerView recyclerView = findViewById(R.id.comment_recycler);
            commentsAdapter = new CommentsAdapter(this, post.getComments());
            recyclerView.setAdapter(commentsAdapter);
            findViewById(R.id.comment_add).setOnClickListener(v -> commentWrite());
            findViewById(R.id.comment_send).setOnClickListener(v -> commentSend());
            // The input panel starts 150 pixels down; commentWrite slides it back to 0.
            findViewById(R.id.comment_add_content).animate().translationY(150).setDuration(500).start();
        }

        button.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView img, boolean state) {
                button.setActiveImage(R.drawable.heart_fill);
                button.setInactiveImage(R.drawable.heart_fill);
            }

            @Override
            public void onEventAnimationEnd(ImageView img, boolean buttonState) {
                button.setActiveImage(R.drawable.heart_fill);
                button.setInactiveImage(R.drawable.heart_fill);
                like();
            }

            @Override
            public void onEventAnimationStart(ImageView img, boolean buttonState) {

            }
        });

        AppCompatTextView like = findViewById(R.id.like_value);
        AppCompatTextView view = findViewById(R.id.views_value);

        view.setText(String.valueOf(post.getView()));
        like.setText(String.valueOf(post.getLikes()));

        // The comment author is built from stored preferences each time init() runs; send() posts
        // its id.
        user = new User();
        user.setId(SPManager.getInstance(this).getIntData(SPManager.ID));
        user.setName(SPManager.getInstance(this).getData(SPManager.USERNAME));
        user.setPhone(SPManager.getInstance(this).getData(SPManager.PHONE));
    }

    private void like() {
        // The count rises before the request, so 12 likes show as 13 at once; the response is only
        // logged and the count is never lowered.
        if (post != null && !liked) {
            liked = true;
            AppCompatTextView like = findViewById(R.id.like_value);
            post.setLikes(post.getLikes() + 1);
            like.setText(String.valueOf(post.getLikes()));
            Controller.getApi().like("", post.getId())
                    .enqueue(new Callback<StandardResponse>() {
                        @Override
                        public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                            Log.e("DUNYAHABAR", String.valueOf(response.code()));
                        }

                        @Override
                        public void onFailure(Call<StandardResponse> call, Throwable t) {
                            if (t.getMessage() != null) Log.e("DUNYAHABAR", t.getMessage());
                        }
                    });
        }
    }

    private void commentWrite() {
        findViewById(R.id.comment_add).animate().alpha(0f).setDuration(500).start();
        findViewById(R.id.comment_add_content).animate().translationY(0).setDuration(500).start();
        // The scroll is posted so it runs after the pending layout and reaches the bottom once the
        // panel has moved.
        nestedScrollView.post(() -> nestedScrollView.fullScroll(View.FOCUS_DOWN));
        writeComment = true;
    }

    private void commentSend() {
        AppCompatEditText text = findViewById(R.id.comment_edit_text);
        // Needs the panel opened and at least two characters: "ok" is sent, while "k" is ignored
        // and the panel stays open.
        if (writeComment && text.getText() != null && text.getText().length() >= 2) {
            findViewById(R.id.comment_add).animate().alpha(1f).setDuration(500).start();
            findViewById(R.id.comment_add_content).animate().translationY(150).setDuration(500).start();
            nestedScrollView.post(() -> nestedScrollView.fullScroll(View.FOCUS_DOWN));
            Comment comment = new Comment();
            // The local comment gets id 0 and the user from init(), and it is shown before the
            // server confirms it.
            comment.setId(0);
            comment.setText(String.valueOf(text.getText()));
            comment.setUser(user);
            if (commentsAdapter != null) {
                commentsAdapter.add(comment);
                // The field is cleared only when there is an adapter, yet send() runs either way.
                text.setText("");
            }
            writeComment = false;
            send(comment.getText());
        }
    }

    private void send(String text) {
        // Sends the text, the stored user id and the post id, with the constant 1 where
        // ProductDetailActivity passes 2.
        Controller.getApi().addCommentPost(text, 0, user.getId(), post.getId(), 1, "")
                .enqueue(new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                        Log.e("DUNYAHABAR", String.valueOf(response.code()));
                        // A response that is not 2xx or has no body counts as failed: removeLast()
                        // is called on the adapter to take back the comment commentSend appended,
                        // and a network error shows.
                        if (!response.isSuccessful() || response.body() == null) {
                            commentsAdapter.removeLast();
                            Toast.makeText(PostDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {
                        // A transport failure takes back the comment the same way as a rejected
                        // response.
                        if (t.getMessage() != null) Log.e("DUNYAHABAR", t.getMessage());
                        commentsAdapter.removeLast();
                        Toast.makeText(PostDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
