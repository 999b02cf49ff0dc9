/*
 * Tests the posts list, the main feed's quiz row and the quiz detail screen. The posts test checks
 * row text, labels and placeholders, opens a shop and a post, and pages to the end of the list.
 * The quiz tests vote as a stored user, then check that a guest is asked to register and that a
 * quiz the server cannot load shows network_error. Network answers arrive through the main looper,
 * so the tests poll with idleUntil.
 */
package bradelix.dunya.habarlar;

import static bradelix.dunya.habarlar.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import bradelix.dunya.habarlar.adapters.recycler.PostsAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Post;
import bradelix.dunya.habarlar.models.Quiz;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedTest {

    /** Scrolls the list to the row and lays it out (binding the row, as a user scrolling there would). */
    private static View row(RecyclerView recycler, int position) {
        // Robolectric does not lay out on its own. Scrolling and then laying out at 720x1280 binds
        // the row; without it the view holder lookup returns null.
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1280);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The label each row layout shows above its picture (post_item, news_item, shop_post_item). */
    private static String label(View row) {
        // The label is the first child of the parent that holds the description, the layout shared
        // by the three row types.
        return ((TextView) ((ViewGroup) row.findViewById(R.id.description).getParent()).getChildAt(0)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Quiz serverQuiz() throws Exception {
        // Returns the first quiz of the main answer, the one the feed shows in row 0.
        return Controller.getApi().main("").execute().body().getQuizzes().get(0);
    }

    private static QuizDetailActivity openQuiz(Intent intent) {
        QuizDetailActivity quiz = Robolectric.buildActivity(QuizDetailActivity.class, intent).setup().get();
        // Waits for the screen's loading dialog to close; this needs a dialog to have been shown,
        // since getLatestDialog() is null otherwise.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return quiz;
    }

    @Test
    public void postsScreenShowsPostsPagesToTheEndAndOpensThem() throws Exception {
        List<Post> first = Controller.getApi().posts(0).execute().body().getPosts();
        // Pages are fetched by offset, 0 then 20, and the first page holds 20 posts, so total is
        // every post the list can reach.
        int total = first.size() + Controller.getApi().posts(20).execute().body().getPosts().size();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.posts_fragment, 0);
        // The fragment and its list appear asynchronously, so the test waits until the recycler
        // exists and has rows.
        idleUntil(() -> activity.findViewById(R.id.main_recycler) != null
                && ((RecyclerView) activity.findViewById(R.id.main_recycler)).getAdapter().getItemCount() > 0);
        RecyclerView recycler = activity.findViewById(R.id.main_recycler);
        PostsAdapter adapter = (PostsAdapter) recycler.getAdapter();
        assertEquals(20, adapter.getItemCount());

        int shopRow = -1, postRow = -1;
        for (int i = 0; i < 5; i++) {
            View row = row(recycler, i);
            Post post = first.get(i);
            assertEquals(post.getText(), text(row, R.id.description));
            // Type 1 is labelled label_post, type 2 news and any other type shops.
            assertEquals(activity.getString(post.getType() == 1 ? R.string.label_post
                    : post.getType() == 2 ? R.string.news : R.string.shops), label(row));
            if (post.getCover() == null) // a post without a cover shows the placeholder
                assertEquals(R.drawable.placeholder, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
            // Records the first shop post and the first plain post among the first five rows; both
            // must be present there, or the -1 row lookups below fail.
            if (post.getType() == 3 && shopRow < 0) shopRow = i;
            if (post.getType() == 1 && postRow < 0) postRow = i;
        }
        row(recycler, shopRow).findViewById(R.id.content).performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // A shop post's tag holds the shop id as a decimal string, passed as the "shopid" extra.
        assertEquals(Integer.parseInt(first.get(shopRow).getTag()), shop.getIntExtra("shopid", 0));
        row(recycler, postRow).findViewById(R.id.content).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.get(postRow).getId(), ((Post) detail.getParcelableExtra("post")).getId());

        // Binding the last row asks post/load for the next page, once even when it is bound again before the
        // answer; the empty page after it ends the paging.
        row(recycler, 19);
        // Rebinding row 19 before the first answer arrives must not send a second request.
        adapter.notifyItemChanged(19);
        row(recycler, 19);
        idleUntil(() -> adapter.getItemCount() >= total);
        // Waiting and idling again lets a duplicate page arrive, which would push the count past
        // total.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(total, adapter.getItemCount());
        row(recycler, total - 1);
        // The adapter's load flag is cleared once the request for the next page finishes, and the
        // empty page does not change the count.
        idleUntil(() -> !adapter.load);
        row(recycler, total - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(total, adapter.getItemCount());
    }

    @Test
    public void mainFeedTabShowsTheQuizWhichTakesAVote() throws Exception {
        // A stored user id lets the vote go through; the guest test stores none and gets
        // regist_before instead.
        SPManager.getInstance(RuntimeEnvironment.getApplication()).setIntdata(SPManager.ID, 5005);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.pager);
        RecyclerView feed = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView r = pager.getChildAt(i).findViewById(R.id.main_recycler);
            if (r != null && r.getAdapter() instanceof PostsAdapter) feed = r;
        }
        Quiz quiz = serverQuiz();
        View quizRow = row(feed, 0);
        assertEquals(quiz.getTitle(), text(quizRow, R.id.quiz));
        // The row after the quiz is expected to be a shop post.
        assertEquals(main.getString(R.string.shops), label(row(feed, 1)));

        quizRow.findViewById(R.id.vote).performClick();
        QuizDetailActivity detail = openQuiz(shadowOf(main).getNextStartedActivity());
        assertEquals(quiz.getTitle(), text(detail.getWindow().getDecorView(), R.id.question));
        LinearLayout options = detail.findViewById(R.id.options);
        assertEquals(quiz.getOptions().size(), options.getChildCount());
        for (int i = 0; i < options.getChildCount(); i++) {
            assertEquals(quiz.getOptions().get(i).getText(), text(options.getChildAt(i), R.id.text));
            assertEquals(String.valueOf(quiz.getOptions().get(i).getVotes()), text(options.getChildAt(i), R.id.votes));
        }

        // After the tap, the votes text changes once the server answers. The new count is the
        // fetched count plus 1, option 0 keeps its count, and the chosen option turns bold.
        options.getChildAt(1).performClick();
        String before = String.valueOf(quiz.getOptions().get(1).getVotes());
        idleUntil(() -> !text(options.getChildAt(1), R.id.votes).equals(before));
        assertEquals(String.valueOf(quiz.getOptions().get(1).getVotes() + 1), text(options.getChildAt(1), R.id.votes));
        assertEquals(String.valueOf(quiz.getOptions().get(0).getVotes()), text(options.getChildAt(0), R.id.votes));
        assertEquals(Typeface.BOLD, ((TextView) options.getChildAt(1).findViewById(R.id.text)).getTypeface().getStyle());
    }

    @Test
    public void quizAsksAGuestToRegisterAndShowsAFailedLoad() throws Exception {
        Quiz quiz = serverQuiz();
        // The quiz is passed as the "quiz" extra, and no user id is stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizDetailActivity.class).putExtra("quiz", quiz);
        QuizDetailActivity detail = openQuiz(intent);
        LinearLayout options = detail.findViewById(R.id.options);
        options.getChildAt(0).performClick();
        assertEquals(detail.getString(R.string.regist_before), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The guest tap must not change the server's vote count.
        assertEquals(quiz.getOptions().get(0).getVotes(), serverQuiz().getOptions().get(0).getVotes());

        // Gson here reads only @Expose fields with the given date format. It builds a quiz with id
        // 999, which the test expects the server cannot load, so opening it must toast
        // network_error.
        Quiz gone = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                .fromJson("{\"id\":999,\"type\":4,\"title\":\"?\",\"date\":\"2024-03-02 09:00:00\",\"options\":[],\"voted\":0}", Quiz.class);
        ShadowToast.reset();
        openQuiz(new Intent(RuntimeEnvironment.getApplication(), QuizDetailActivity.class).putExtra("quiz", gone));
        assertEquals(detail.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
