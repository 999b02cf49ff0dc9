/*
 * Runs on a Timer and, on each tick, fetches the chat for one user id through the shared API
 * client. The request is queued asynchronously, so the timer thread does not wait, and each result
 * goes to the callback given at construction.
 */
package bradelix.dunya.habarlar.app;

import android.util.Log;

import bradelix.dunya.habarlar.response.ChatResponse;

import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;

public class ChatUpdaterTask extends TimerTask {
    private int userid;
    private Callback<ChatResponse> callback;

    public ChatUpdaterTask(int userid, Callback<ChatResponse> callback) {
        this.userid = userid;
        this.callback = callback;
    }

    @Override
    public void run() {
        // An error-level log line is written on every tick, whatever the outcome.
        Log.e(Controller.TAG, "update");
        Call<ChatResponse> chat = Controller.getApi().chat(Controller.CODE, userid);
        // Because of enqueue, responses can arrive after later ticks have already fired, so the
        // callback may run for overlapping requests.
        chat.enqueue(callback);
    }
}
