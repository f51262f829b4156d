/*
 * Collects answers to a list of pre-chat questions and passes them to the conversation screen.
 * onCreate applies the stored language and theme colors, then fills a RecyclerView from
 * HelproxManager.getQuestions() through QuestionAdapter. On submit, the click handler reads each
 * row's widgets back through the layout manager and builds a JSON array of question/answer pairs.
 * Only when every required answer is present does it start Conversation with that array and a
 * title, then finish. A static reference to the live instance is set in onCreate and cleared in
 * onDestroy.
 */
package com.velriren.helproxsdk.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.helproxsdk.GeneralUTils.DrawableUtils;
import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.HelproxParameters;
import com.velriren.helproxsdk.R;
import com.velriren.helproxsdk.adapters.QuestionAdapter;
import com.velriren.helproxsdk.models.Question;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationMCQ extends AppCompatActivity {

    /**
     * Static handle returned by getInstance; it is null before onCreate and after onDestroy.
     */
    private static ConversationMCQ conversationMCQ;
    String TAG = getClass().getSimpleName();
    Button btnSubmitQuestions;
    Map<String, String> defaultThemeColor;
    HelproxParameters helproxParameters;
    QuestionAdapter questionAdapter;
    RecyclerView rView;
    Toolbar toolbar;
    TextView txtBack;
    /**
     * Backing list shared with QuestionAdapter. Row i in the RecyclerView corresponds to
     * list.get(i), and the submit handler relies on this when it looks up views by position.
     */
    List<Question> list = new ArrayList<>();

    public static ConversationMCQ getInstance() {
        return conversationMCQ;
    }

    /**
     * Kept as a field because the submit handler calls findViewByPosition on it to reach each
     * row's title, text box and spinner.
     */
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_mcq);
        conversationMCQ = this;
        helproxParameters = new HelproxParameters(this);
        // The stored "language" integer indexes the languages_tag array, defaulting to entry 0.
        // The locale is switched before the views are bound.
        UTils.changeLocale(this, getResources().getStringArray(R.array.languages_tag)[helproxParameters.getInt("language", 0)]);
        findViews();
        setSupportActionBar(toolbar);

        defaultThemeColor = UTils.getThemeColors(this);

        Log.d(TAG, "colorPrimary : " + defaultThemeColor.get("colorPrimary"));
        // colorPrimary from the theme map is parsed as a color string, so the map must hold a
        // value that Color.parseColor accepts.
        toolbar.setBackgroundColor(Color.parseColor(defaultThemeColor.get("colorPrimary")));
        UTils.updateStatusBarColor(this, defaultThemeColor.get("colorPrimary"));
        btnSubmitQuestions.setBackgroundDrawable(DrawableUtils.shapeRectRound5(this, defaultThemeColor));

        btnSubmitQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuilt on every tap, so a failed attempt leaves nothing behind. canSubmit turns
                // false on any missing answer, but the loop keeps going so that every empty
                // required text box gets its error mark.
                JSONArray jsonArray = new JSONArray();
                boolean canSubmit = true;
                for (int i = 0; i < list.size(); i++) {
                    // matches is a whole-string regular expression test, so only a type of exactly
                    // "txt" or "mcq" is handled. Rows of any other type are skipped and add
                    // nothing to the JSON.
                    if (list.get(i).getType().matches("txt")) {
                        // EditText
                        if (list.get(i).isObligatory() && ((EditText) linearLayoutManager.findViewByPosition(i).findViewById(R.id.editAnswer)).getText().toString().isEmpty()) {
                            ((EditText) linearLayoutManager.findViewByPosition(i).findViewById(R.id.editAnswer)).setError(getResources().getString(R.string.answer_all_first));
                            // A required text question left empty blocks submission. An optional
                            // one left empty still goes into the array, with an empty answer,
                            // through the branch below.
                            canSubmit = false;
                        } else if (list.get(i).getType().matches("txt")) {
                            // Each entry pairs the question title shown in the row with the typed
                            // answer, for example {"question":"Subject","answer":"Login"}.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("question", ((TextView) linearLayoutManager.findViewByPosition(i).findViewById(R.id.txtTitle)).getText().toString());
                                jsonObject.put("answer", ((EditText) linearLayoutManager.findViewByPosition(i).findViewById(R.id.editAnswer)).getText().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArray.put(jsonObject);
                        }
                    } // Spinner
                    else if (list.get(i).getType().matches("mcq")) {
                        // Spinner position 0 counts as no choice, so any multiple-choice question
                        // left at 0 blocks submission whether or not it is marked obligatory.
                        if (((AppCompatSpinner) linearLayoutManager.findViewByPosition(i).findViewById(R.id.spinAnswer)).getSelectedItemPosition() != 0) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("question", ((TextView) linearLayoutManager.findViewByPosition(i).findViewById(R.id.txtTitle)).getText().toString());
                                // The answer stored is the text of the selected spinner item, not
                                // its index.
                                jsonObject.put("answer", ((AppCompatSpinner) linearLayoutManager.findViewByPosition(i).findViewById(R.id.spinAnswer)).getSelectedItem().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArray.put(jsonObject);
                        } else {
                            canSubmit = false;
                        }
                    }
                }
                if (canSubmit) {
                    Log.d(TAG, "questions answers : " + jsonArray.toString());
                    // The title extra is the typed answer of the row at position 1, so the
                    // question list is expected to put a text question second.
                    startActivity(new Intent(ConversationMCQ.this, Conversation.class)
                            .putExtra("questions", jsonArray.toString())
                            .putExtra("title", ((EditText) linearLayoutManager.findViewByPosition(1).findViewById(R.id.editAnswer)).getText().toString())
                    );

                    // Finishing removes this screen, so going back from Conversation does not
                    // return to the filled form.
                    finish();
                } else {
                    // Required text boxes already show an inline error; the toast also covers
                    // unanswered spinners, which get no inline mark.
                    toast(getResources().getString(R.string.answer_all_first));
                }
            }
        });

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, so this screen closes the same way
                // a system back press would.
                ConversationMCQ.super.onBackPressed();
            }
        });

        // Questions are copied into the local list before the adapter is created, so the adapter
        // sees them on its first layout.
        list.addAll(HelproxManager.getQuestions());
        questionAdapter = new QuestionAdapter(this, list);
        linearLayoutManager = new LinearLayoutManager(this);
        rView.setLayoutManager(linearLayoutManager);
        rView.setAdapter(questionAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so getInstance stops returning a destroyed activity.
        conversationMCQ = null;
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnSubmitQuestions = (Button) findViewById(R.id.btnSubmitQuestions);
        rView = (RecyclerView) findViewById(R.id.rView);
        txtBack = (TextView) findViewById(R.id.txtBack);
    }

    private void toast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
}
