/*
 * Lists questions, each with a radio group of answers, and keeps the chosen answer per row in a
 * static list sized to the question count. getView sets the question text, checks whichever child
 * button's trimmed label equals the stored answer, and then installs a group listener that stores
 * the newly checked button's trimmed label at that row's index. Because restoring happens before
 * the listener is set, rebuilding a row never rewrites the stored answer.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import nic.in.mhariyali.R;

public class QuestionAdapter extends BaseAdapter {
    Context context;
    public static ArrayList<String> selectedAnswers;
    ArrayList<String> questionsList;
    LayoutInflater inflter;
    /**
     * Overwritten by each getView, so it refers to the group of the most recently built row.
     */
    RadioGroup answer_radio_group;

    public QuestionAdapter(Context applicationContext, ArrayList<String> questionsLists) {
        this.context = applicationContext;
        this.questionsList = questionsLists;
        // Replaces any list left by an earlier instance in the shared static field, with one
        // "Not Attempted" entry per question as CustomAdapter keeps.
        selectedAnswers = new ArrayList<>();
        for (int i = 0; i < questionsList.size(); i++) {
            selectedAnswers.add("Not Attempted");
        }
        inflter = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return questionsList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; its checked button is restored from selectedAnswers.
        view = inflter.inflate(R.layout.questionlayout, null);
        TextView ques = (TextView) view.findViewById(R.id.question);
        answer_radio_group = (RadioGroup) view.findViewById(R.id.answer_radio_group);
        ques.setText(questionsList.get(position));
        // Every child of the group is cast to RadioButton; with labels "Yes" and "No" and a stored
        // "No", only the second is checked, and the initial "Not Attempted" checks none unless a
        // label reads exactly that.
        for (int i = 0; i < answer_radio_group.getChildCount(); i++) {
            RadioButton answer = (RadioButton) answer_radio_group.getChildAt(i);
            answer.setChecked(answer.getText().toString().trim().equals(selectedAnswers.get(position)));
        }
        answer_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radio_answer=(RadioButton) radioGroup.findViewById(i);

                if(radio_answer.isChecked()) {
                    radio_answer.setChecked(true);
                    // The trimmed button label is recorded as this question's answer.
                    String selectedanswer = radio_answer.getText().toString().trim();
                    selectedAnswers.set(position, selectedanswer);
                }
                else
                radio_answer.setChecked(false);
            }
        });




        return view;

    }
}
