/*
 * Shows a list of Question objects as item_question form rows, each either a dropdown of fixed
 * answers or a free-text field. onBindViewHolder picks the title and answer text using the
 * "language" value stored in HelproxParameters. It then shows the spinner block for
 * multiple-choice questions and the text field for all others. The add methods append to the list
 * given to the constructor and rebind every row.
 */
package com.velriren.helproxsdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.helproxsdk.HelproxParameters;
import com.velriren.helproxsdk.R;
import com.velriren.helproxsdk.customViews.customFonts.SpinnerAdapterCustomFont;
import com.velriren.helproxsdk.models.Question;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.View_Holder> {
    private List<Question> questions;
    HelproxParameters parameters;
    Context context;
    Map<String, String> defaultThemeColor;

    public QuestionAdapter(Context context, List<Question> questions) {
        this.questions = questions;
        this.context = context;
        parameters = new HelproxParameters(context);
        defaultThemeColor = UTils.getThemeColors(context);
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_question, parent, false);

        View_Holder viewHolder = new View_Holder(view);

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each position its own view type, so each row keeps its own
        // holder bucket in the recycled-view pool.
        return position;
    }

    @Override
    public void onBindViewHolder(View_Holder holder, int position) {

        final Question question = questions.get(position);

        // language 0 is Arabic, 1 is English
        if (parameters.getInt("language", 0) == 0) {
            holder.txtTitle.setText(question.getArTitle());
            // The hint repeats the question title, so an empty field shows the question text.
            holder.editAnswer.setHint(question.getArTitle());
        } else if (parameters.getInt("language", 0) == 1){
            holder.txtTitle.setText(question.getEnTitle());
            holder.editAnswer.setHint(question.getEnTitle());
        }

        // matches requires the whole type to fit the pattern, so only exactly "mcq" selects the
        // dropdown; values such as "MCQ" or "mcq " fall through to the text field.
        if (question.getType().matches("mcq")) {
            holder.rlSpinner.setVisibility(View.VISIBLE);
            holder.editAnswer.setVisibility(View.GONE);

            SpinnerAdapterCustomFont spinnerAdapter = null;

            if (parameters.getInt("language", 0) == 0) {
                // The answer array is wrapped with Arrays.asList, a fixed-size list backed by the
                // array, and displayed with the platform's simple spinner item layout.
                spinnerAdapter = new SpinnerAdapterCustomFont(context,
                        android.R.layout.simple_spinner_item, Arrays.asList(question.getArAnswers()));
            } else if (parameters.getInt("language", 0) == 1){
                spinnerAdapter = new SpinnerAdapterCustomFont(context,
                        android.R.layout.simple_spinner_item, Arrays.asList(question.getEnAnswers()));
            }

            // Open dropdown rows use the platform's dropdown item layout, while the closed spinner
            // keeps simple_spinner_item.
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinAnswer.setAdapter(spinnerAdapter);
        } else {
            // Questions of any other type hide the spinner block and take typed answers in the
            // edit field.
            holder.rlSpinner.setVisibility(View.GONE);
            holder.editAnswer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public class View_Holder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        EditText editAnswer;
        AppCompatSpinner spinAnswer;
        RelativeLayout rlSpinner;

        View_Holder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            editAnswer = itemView.findViewById(R.id.editAnswer);
            spinAnswer = itemView.findViewById(R.id.spinAnswer);
            rlSpinner = itemView.findViewById(R.id.rlSpinner);

        }
    }

    /**
     * Appends one question and rebinds every row.
     */
    public void addQuestion(Question item) {
        questions.add(item);
        notifyDataSetChanged();
    }

    /**
     * Appends the given questions in order and rebinds every row.
     */
    public void addQuestions(List<Question> items) {
        questions.addAll(items);
        notifyDataSetChanged();
    }

}
