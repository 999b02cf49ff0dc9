/*
 * Robolectric tests of ChatActivity against the chat API: loading, sending, polling for new
 * messages, pull-to-refresh, ignoring a too-short message, and dropping a message whose send
 * failed. open() stores a signed-in user with SPManager and then builds the screen, keeping its
 * controller so the @After method can destroy it. rows lays the list out to its full height and
 * reads each row as "label: text". server() reads chat 1 back from the API, so a test can check
 * what actually arrived there.
 */
package bradelix.dunya.habarlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Chat;
import bradelix.dunya.habarlar.models.Message;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Holds the screen built by open(); it stays null in a test that never calls open().
     */
    private ActivityController<ChatActivity> controller;

    @After
    public void stopPolling() {
        // Destroys the screen open() built after each test; the second test's unloaded screen is
        // destroyed inside the test itself.
        if (controller != null) controller.destroy();
    }

    @Test
    public void chatLoadsSendsPollsAndRefreshes() throws Exception {
        ChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.chat_recycler);
        // The seed chat starts with the administration's greeting, shown under the label Admin.
        assertEquals("Admin: Salam! Size nähili kömek edip bileris?", rows(list).get(0));

        // nanoTime makes the text unique, so the checks cannot match a message left by an earlier
        // run.
        String mine = "Haçan? " + System.nanoTime();
        send(chat, mine);
        // The sent message is shown at once, under the signed-in user's name.
        assertEquals("Aman: " + mine, last(list));
        TestSupport.idleUntil(() -> last(server().getMessages()).getText().equals(mine));
        // admin 0 marks the message as sent by the user, not by the administration.
        assertEquals(0, last(server().getMessages()).getAdmin());

        // ChatUpdaterTask runs on a java.util.Timer (real time, not Robolectric's clock): wait for its next run
        String reply = "Ertir " + System.nanoTime();
        // Posts as the administration (last argument 1) straight through the API, so only a reload
        // can show it.
        Controller.getApi().messageAdd("", server().getId(), reply, 1).execute();
        // The deadline uses wall-clock time, and each turn sleeps 100 ms and then idles the main
        // looper so work posted by the timer gets run.
        long until = System.currentTimeMillis() + 30_000;
        while (!last(list).equals("Admin: " + reply)) {
            assertTrue("no reload within 30 s", System.currentTimeMillis() < until);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String second = "Şu gün " + System.nanoTime();
        Controller.getApi().messageAdd("", server().getId(), second, 1).execute();
        // A second message is posted through the API, and a pull, not the timer, is expected to
        // show it.
        TestSupport.pull(chat.findViewById(R.id.refresh));
        TestSupport.idleUntil(() -> last(list).equals("Admin: " + second));
    }

    @Test
    public void shortMessageIgnoredAndFailedSendRemoved() throws Exception {
        ChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.chat_recycler);
        // Sleeping and then idling lets pending loads settle before the rows are counted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        int before = rows(list).size();
        // A one-character message is ignored, leaving the row count unchanged.
        send(chat, "a");
        assertEquals(before, rows(list).size());

        // A local server that answers every request with 503.
        HttpServer failing = TestSupport.failing(503);
        TestSupport.viaProxy(failing.getAddress(), () -> {
            send(chat, "Ýitjek hat");
            // The message is shown at once, then removed when the send fails, together with the
            // network_error toast.
            assertEquals(before + 1, rows(list).size());
            TestSupport.idleUntil(() -> rows(list).size() == before);
            assertEquals(chat.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

            // without a loaded chat nothing can be sent: the message is not shown and stays typed
            ActivityController<ChatActivity> unloaded = Robolectric.buildActivity(ChatActivity.class).setup();
            RecyclerView empty = unloaded.get().findViewById(R.id.chat_recycler);
            // The refresh indicator turning off marks the end of the failed load.
            TestSupport.idleUntil(() -> !((SwipeRefreshLayout) unloaded.get().findViewById(R.id.refresh)).isRefreshing());
            send(unloaded.get(), "Salam");
            assertEquals(0, rows(empty).size());
            // The text stays in the field, so the user can send it again later.
            assertEquals("Salam", ((EditText) unloaded.get().findViewById(R.id.message_edit_text)).getText().toString());
            unloaded.destroy();
        });
        // The failing server is stopped once nothing is routed through it any more.
        failing.stop(0);
    }

    /** The signed-in seed user (id 1, whose chat holds one administration message) opens the chat. */
    private ChatActivity open() {
        SPManager sp = SPManager.getInstance(RuntimeEnvironment.getApplication());
        sp.setdata(SPManager.PHONE, "+99361234567");
        sp.setdata(SPManager.USERNAME, "Aman");
        sp.setIntdata(SPManager.ID, 1);
        // The screen is built with an explicit intent, while the unloaded screen in the second
        // test is built from a default one.
        controller = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)).setup();
        RecyclerView list = controller.get().findViewById(R.id.chat_recycler);
        // Waits until at least one message row is bound.
        TestSupport.idleUntil(() -> !rows(list).isEmpty());
        return controller.get();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_edit_text)).setText(text);
        chat.findViewById(R.id.message_send).performClick();
    }

    private static Chat server() {
        try {
            // Wrapping IOException lets server() be called from the lambdas passed to idleUntil.
            return Controller.getApi().chat("", 1).execute().body().getChat();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The rows the list binds, each as "label: text". */
    private static List<String> rows(RecyclerView list) {
        // An unspecified height lets the list take the height its rows need, so all of them are
        // laid out, unlike AdsListTest's fixed heights.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.user)).getText() + ": " + ((TextView) row.findViewById(R.id.text)).getText());
        }
        return rows;
    }

    private static String last(RecyclerView list) {
        List<String> rows = rows(list);
        // An empty list gives the empty string, so comparisons in the waits fail instead of
        // throwing.
        return rows.isEmpty() ? "" : rows.get(rows.size() - 1);
    }

    private static Message last(List<Message> messages) {
        // Throws on an empty list; the chat checked always holds at least one message.
        return messages.get(messages.size() - 1);
    }
}
