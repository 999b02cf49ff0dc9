/*
 * Displays a quiz's question and its options with vote counts. It first draws the Quiz passed in
 * the intent, then the copy the server returns. onCreate draws the local copy, shows the progress
 * dialog and requests the quiz. A tap on an option row calls vote, which sends its request through
 * the same callback, so a successful vote reply also redraws the screen.
 */
package bradelix.dunya.habarlar;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Quiz;
import bradelix.dunya.habarlar.models.QuizOption;
import bradelix.dunya.habarlar.response.QuizResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the quiz passed as the "quiz" extra, then the server copy; a tap on an option votes for it.
 */
public class QuizDetailActivity extends AppCompatActivity {
    /**
     * Replaced by each successful server reply; show renders whatever this field holds.
     */
    private Quiz quiz;
    private int userId;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_detail);
        quiz = getIntent().getParcelableExtra("quiz");
        // 0 when no id is stored, which vote treats as not registered.
        userId = SPManager.getInstance(this).getIntData(SPManager.ID);
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.wait));
        // Drawing before the request fills the screen from the intent while the server call is
        // pending.
        show();
        dialog.show();
        Controller.getApi().quiz("", userId, quiz.getId()).enqueue(callback);
    }

    /**
     * Shared by the initial load and every vote. A reply carrying a quiz redraws the screen,
     * whichever call produced it.
     */
    private final Callback<QuizResponse> callback = new Callback<QuizResponse>() {
        @Override
        public void onResponse(@NonNull Call<QuizResponse> call, @NonNull Response<QuizResponse> response) {
            dialog.dismiss();
            // A 2xx reply with no body or no quiz counts the same as an HTTP error: the old quiz
            // stays on screen and a toast is shown.
            if (response.isSuccessful() && response.body() != null && response.body().getQuiz() != null) {
                quiz = response.body().getQuiz();
                show();
            } else {
                Toast.makeText(QuizDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(@NonNull Call<QuizResponse> call, @NonNull Throwable t) {
            dialog.dismiss();
            if (t.getMessage() != null) Log.e("DUNYAHABAR", t.getMessage());
            Toast.makeText(QuizDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    };

    private void show() {
        AppCompatTextView question = findViewById(R.id.question);
        question.setText(quiz.getTitle());
        LinearLayout options = findViewById(R.id.options);
        // Clearing first stops rows from piling up when show runs again after a reply.
        options.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (QuizOption option : quiz.getOptions()) {
            View row = inflater.inflate(R.layout.quiz_option_item, options, false);
            AppCompatTextView text = row.findViewById(R.id.text);
            AppCompatTextView votes = row.findViewById(R.id.votes);
            text.setText(option.getText());
            // The option whose id equals the quiz's voted value is bold; all others are normal
            // weight.
            text.setTypeface(null, option.getId() == quiz.getVoted() ? Typeface.BOLD : Typeface.NORMAL);
            votes.setText(String.valueOf(option.getVotes()));
            // Each lambda captures its own loop option, so a tap votes for that row.
            row.setOnClickListener(v -> vote(option));
            options.addView(row);
        }
    }

    private void vote(QuizOption option) {
        // Without a stored id, the user gets a toast and no request is sent.
        if (userId == 0) {
            Toast.makeText(this, R.string.regist_before, Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.show();
        Controller.getApi().vote("", userId, option.getId(), quiz.getId()).enqueue(callback);
    }
}
