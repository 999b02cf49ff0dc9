/*
 * Shows the user's chat with the administration and lets the user send messages to it. load
 * fetches the chat for the user id stored by SPManager and starts a Timer whose ChatUpdaterTask is
 * given the same callback every 20 seconds. Each answer, first or periodic, replaces the chat and
 * the adapter's messages and scrolls to the bottom. Sending adds the message to the adapter at
 * once and posts it to the server. sendMessage needs chat, which only a successful load sets, and
 * onDestroy cancels the timer.
 */
package bradelix.dunya.habarlar;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bradelix.dunya.habarlar.adapters.recycler.AdminChatAdapter;
import bradelix.dunya.habarlar.app.ChatUpdaterTask;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Chat;
import bradelix.dunya.habarlar.models.Message;
import bradelix.dunya.habarlar.response.ChatResponse;
import bradelix.dunya.habarlar.response.StandardResponse;

import java.util.ArrayList;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatActivity extends AppCompatActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private AdminChatAdapter adminChatAdapter;
    /**
     * Set by each successful fetch; null until then, which blocks sending.
     */
    private Chat chat;
    /**
     * Polling timer; replaced on every load and cancelled in onDestroy.
     */
    private Timer updateTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getResources().getString(R.string.administration));
        }
        init();
        load();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further scheduled ChatUpdaterTask runs once the activity is gone.
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        super.onDestroy();
    }

    private void load() {
        refreshLayout.setRefreshing(true);

        final Callback<ChatResponse> callback = new Callback<ChatResponse>() {
            @Override
            public void onResponse(Call<ChatResponse> call, Response<ChatResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    chat = response.body().getChat();
                    adminChatAdapter.setData(chat.getMessages());
                    // The 200 ms delay lets the new items be laid out first, so the scroll reaches
                    // the bottom of the list.
                    new Handler().postDelayed(() -> nestedScrollView.fullScroll(View.FOCUS_DOWN), 200);
                } else {
                    Toast.makeText(ChatActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                // This also runs for every timer-driven poll, turning off any spinner that a send
                // or pull left on.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ChatResponse> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(ChatActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        };

        // The user id is read from SPManager each time; the same id is handed to the updater task
        // below.
        Call<ChatResponse> call = Controller.getApi().chat("", SPManager.getInstance(this).getIntData(SPManager.ID));

        call.enqueue(callback);

        // Only one polling timer at a time
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        updateTimer = new Timer();
        // A delay of 0 makes the first scheduled run start right away, in addition to the call
        // just enqueued; the period is 20000 ms.
        updateTimer.scheduleAtFixedRate(new ChatUpdaterTask(SPManager.getInstance(this).getIntData(SPManager.ID), callback), 0, 20000);
    }

    private void init() {
        nestedScrollView = findViewById(R.id.nested);

        refreshLayout = findViewById(R.id.refresh);
        // Pulling to refresh re-runs load, which fetches again and restarts the polling timer.
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorAccent));
        adminChatAdapter = new AdminChatAdapter(this, new ArrayList<>());

        recyclerView = findViewById(R.id.chat_recycler);
        recyclerView.setAdapter(adminChatAdapter);

        final AppCompatEditText editText = findViewById(R.id.message_edit_text);

        findViewById(R.id.message_send).setOnClickListener(l -> {
            // Requires a loaded chat and at least two characters; otherwise the text stays typed,
            // though the scroll below still runs.
            if (chat != null && editText.getText() != null && editText.getText().length() > 1) {
                Message message = new Message();
                message.setText(String.valueOf(editText.getText()));
                // Admin flag 0 here matches the 0 sent as the last argument of messageAdd.
                message.setAdmin(0);

                // Shown at once before the server answers; an unsuccessful response or a failed
                // call removes it again via removeLast().
                adminChatAdapter.addMessage(message);
                editText.setText("");
                sendMessage(message.getText());
            }
            nestedScrollView.post(() -> nestedScrollView.fullScroll(View.FOCUS_DOWN));
        });
    }

    private void sendMessage(String messageText) {
        // Checked again even though the send button already checks chat; without a loaded chat
        // there is no id to send to.
        if (chat == null) {
            return;
        }
        refreshLayout.setRefreshing(true);
        // Sends the chat id, the text and 0; a successful response with a body leaves the message
        // added on send in place without refetching.
        final Call<StandardResponse> call = Controller.getApi().messageAdd("", chat.getId(), messageText, 0);
        call.enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                Log.e("DUNYAHABAR", String.valueOf(response.code()));
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(ChatActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    // Rolls back the message added on send; the typed text is not restored, since
                    // the field was already cleared.
                    adminChatAdapter.removeLast();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(ChatActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                adminChatAdapter.removeLast();
            }
        });
    }
}
