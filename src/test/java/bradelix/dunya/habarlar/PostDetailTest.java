/*
 * Tests PostDetailActivity against the server. It covers the photo pager and zoom, likes counted
 * once, the favorites star as FavoriteActivity sees it, and sharing a screenshot. It also covers
 * comments for guests, closed posts, too-short text and a failed send. open waits until the views
 * count differs from the one in the Intent extra, the sign that the server's copy is shown.
 * MediaStoreProvider is registered under the "media" authority, so the image
 * MediaStore.Images.Media.insertImage writes lands in one cache file the test can decode. logIn
 * stores a phone, a name and an id so the screen treats the user as signed in.
 */
package bradelix.dunya.habarlar;

import static bradelix.dunya.habarlar.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Comment;
import bradelix.dunya.habarlar.models.Post;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostDetailTest {

    /** The system's media store, as far as MediaStore.Images.Media.insertImage uses it: keeps the one image written. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every openFile uses the same shared.jpg in the cache directory, so only the last image
         * written is kept.
         */
        File file() {
            return new File(getContext().getCacheDir(), "shared.jpg");
        }

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(), ParcelFileDescriptor.parseMode(mode));
        }
        /**
         * Reports one row changed for any update; deletes report none and queries return no
         * cursor.
         */
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public Cursor query(Uri uri, String[] p, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    private static Post serverPost(int id) throws Exception {
        // Reads the posts from offset 0 and picks one by id; a missing id fails with
        // AssertionError.
        for (Post p : Controller.getApi().posts(0).execute().body().getPosts()) if (p.getId() == id) return p;
        throw new AssertionError("no post " + id);
    }

    /** Opens the post as the feed does (PostsAdapter's Intent) and waits until the server's copy is shown. */
    private static PostDetailActivity open(Post post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("post", post);
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        // Opening counts one view, so the wait ends once views_value no longer shows the extra's
        // count.
        idleUntil(() -> !text(activity, R.id.views_value).equals(String.valueOf(post.getView())));
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void logIn() {
        SPManager sp = SPManager.getInstance(RuntimeEnvironment.getApplication());
        sp.setdata(SPManager.PHONE, "+99361234567");
        sp.setdata(SPManager.USERNAME, "Aman");
        sp.setIntdata(SPManager.ID, 1);
    }

    private static List<String> comments(PostDetailActivity a) {
        RecyclerView recycler = a.findViewById(R.id.comment_recycler);
        // An UNSPECIFIED height lets the recycler grow to fit every row, so its child count equals
        // the number of comments shown.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        recycler.layout(0, 0, 720, recycler.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++)
            texts.add(((TextView) recycler.getChildAt(i).findViewById(R.id.text)).getText().toString());
        return texts;
    }

    private static void writeComment(PostDetailActivity a, String comment) {
        // comment_add opens the input first; the text is then set and comment_send clicked.
        a.findViewById(R.id.comment_add).performClick();
        ((EditText) a.findViewById(R.id.comment_edit_text)).setText(comment);
        a.findViewById(R.id.comment_send).performClick();
    }

    private static int starImage(PostDetailActivity a) {
        // Compares the resource the star drawable was created from, so star and star_fill are told
        // apart by id.
        return shadowOf(((ImageView) a.findViewById(R.id.favorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsPhotosTextAndCountsAndLikesOnce() throws Exception {
        Post post = serverPost(2);
        PostDetailActivity a = open(post);
        assertEquals(post.getText(), text(a, R.id.post_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ayperi).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.header_news).getVisibility());
        // The screen shows the server's view count plus one, for this visit.
        assertEquals(String.valueOf(post.getView() + 1), text(a, R.id.views_value));
        assertEquals(String.valueOf(post.getLikes()), text(a, R.id.like_value));

        ViewPager pager = a.findViewById(R.id.post_image);
        assertEquals(post.getPhotos().size(), pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        // The indicator reads "current / total": first page of two photos.
        assertEquals("1 / 2", ((TextView) page.findViewById(R.id.page_indication)).getText().toString());
        page.performClick();
        Intent zoom = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageZoomableActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom screen gets every photo path, in the pager's order.
        assertEquals(Arrays.asList(post.getPhotos().get(0).getPath(), post.getPhotos().get(1).getPath()),
                zoom.getStringArrayListExtra("urls"));

        a.findViewById(R.id.like).performClick();
        a.findViewById(R.id.like).performClick();
        // Two clicks raise the count by one: a second tap neither undoes nor repeats the like.
        assertEquals(String.valueOf(post.getLikes() + 1), text(a, R.id.like_value));
        // Waits until the server's like count rises, then checks it rose by exactly one.
        idleUntil(() -> { try { return serverPost(2).getLikes() > post.getLikes(); } catch (Exception e) { throw new AssertionError(e); } });
        assertEquals(post.getLikes() + 1, serverPost(2).getLikes());
    }

    @Test
    public void starTogglesThePostInFavorites() throws Exception {
        Post post = serverPost(1);
        PostDetailActivity a = open(post);
        // The star starts empty for a post not yet in favorites.
        assertEquals(R.drawable.star, starImage(a));
        a.findViewById(R.id.favorite).performClick();
        assertEquals(R.drawable.star_fill, starImage(a));

        // A new FavoriteActivity is built after each toggle; its first page holds the saved news.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView news = ((ViewPager) favorites.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.recycler);
        assertEquals(1, news.getAdapter().getItemCount());
        assertEquals(post.getText(), ((TextView) news.getChildAt(0).findViewById(R.id.description)).getText().toString());

        a.findViewById(R.id.favorite).performClick();
        assertEquals(R.drawable.star, starImage(a));
        favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        news = ((ViewPager) favorites.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.recycler);
        assertEquals(0, news.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsAScreenshotOfThePost() throws Exception {
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        PostDetailActivity a = open(serverPost(3));
        a.findViewById(R.id.share).performClick();
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        Bitmap shot = BitmapFactory.decodeFile(media.file().getPath());
        View card = a.findViewById(R.id.card);
        // The screenshot matches the card's size, so only the card view is captured.
        assertEquals(card.getWidth(), shot.getWidth());
        assertEquals(card.getHeight(), shot.getHeight());
    }

    /** A media store that refuses the image, as when storage access is denied. */
    public static class RefusingMediaStore extends MediaStoreProvider {
        /**
         * insert returns null, so no Uri is handed back for the image.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    }

    @Test
    public void shareOfARefusedScreenshotDoesNotCrash() throws Exception {
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        PostDetailActivity a = open(serverPost(3));
        a.findViewById(R.id.share).performClick();
        // Share still starts an ACTION_SEND chooser instead of failing.
        assertEquals(Intent.ACTION_SEND, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void loggedInUserWritesAComment() throws Exception {
        logIn();
        Post post = serverPost(2);
        PostDetailActivity a = open(post);
        assertEquals(View.VISIBLE, a.findViewById(R.id.comment_content).getVisibility());
        // Count before writing: the new comment should be appended at index shown.
        int shown = comments(a).size();
        writeComment(a, "Gowy makala, sag boluň");
        assertEquals(shown + 1, comments(a).size());
        assertEquals("Gowy makala, sag boluň", comments(a).get(shown));
        // Waits until the server holds more comments; the one at index shown must carry the text
        // and the name logIn stored.
        idleUntil(() -> { try { return serverPost(2).getComments().size() > shown; } catch (Exception e) { throw new AssertionError(e); } });
        Comment stored = serverPost(2).getComments().get(shown);
        assertEquals("Gowy makala, sag boluň", stored.getText());
        assertEquals("Aman", stored.getUser().getName());
    }

    @Test
    public void commentRules() throws Exception {
        PostDetailActivity guest = open(serverPost(2));
        // A guest sees neither the comment list nor the input.
        assertEquals(View.GONE, guest.findViewById(R.id.comment_content).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.comment_add_content).getVisibility());
        assertFalse(guest.findViewById(R.id.comment_add).isShown()); // no button without its listener

        logIn();
        // Post 4 is expected to keep comments hidden even for a signed-in user.
        PostDetailActivity closed = open(serverPost(4));
        assertEquals(View.GONE, closed.findViewById(R.id.comment_content).getVisibility());

        int stored = serverPost(2).getComments().size();
        PostDetailActivity a = open(serverPost(2));
        int shown = comments(a).size();
        // A one-character comment is refused: the list is unchanged and the text stays in the
        // field. After idling, the server count is unchanged too.
        writeComment(a, "A");
        assertEquals(shown, comments(a).size());
        assertEquals("A", text(a, R.id.comment_edit_text));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored, serverPost(2).getComments().size());
    }

    @Test
    public void failedCommentSendIsRemovedWithTheError() {
        logIn();
        // Built with the same Gson settings the post is parsed with, only @Expose fields and that
        // date pattern. Post 999 does not exist on the server, so sending a comment to it fails.
        Post gone = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                .fromJson("{\"id\":999,\"type\":1,\"text\":\"Pozuldy\",\"date\":\"2024-03-01 10:00:00\",\"tag\":\"\",\"cover\":null,"
                        + "\"photos\":[],\"commented\":1,\"comments\":[],\"likes\":0,\"view\":0}", Post.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("post", gone);
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        writeComment(a, "Synag teswiri");
        // The comment is shown at once, before the server answers; after the network_error toast
        // it is removed again.
        assertEquals(1, comments(a).size());
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, comments(a).size());
    }
}
