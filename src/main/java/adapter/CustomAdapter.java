/*
 * Shows one question per row, each with three radio buttons, and records the chosen answer in a
 * static list indexed by row position. The constructor fills that list with "Not Attempted" for
 * every question; each button's listener writes "Yes", "No" or "Do not know" when checked, and
 * getView re-checks the stored choice whenever a row is rebuilt. Because the list is static, other
 * code can read the answers without holding this adapter, and creating a second adapter discards
 * the first one's answers.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import nic.in.mhariyali.R;

public class CustomAdapter extends BaseAdapter {
    Context context;
    /**
     * Holds one entry per question, at the same index as questionsList.
     */
    public static ArrayList<String> selectedAnswers;
    ArrayList<String> questionsList;
    LayoutInflater inflter;

    public CustomAdapter(Context applicationContext, ArrayList<String> questionsLists) {
        this.context = applicationContext;
        this.questionsList = questionsLists;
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
        // Every call inflates a new row, so a checked state survives scrolling only through
        // selectedAnswers.
        view = inflter.inflate(R.layout.questionlayout, null);
        TextView ques = (TextView) view.findViewById(R.id.question);
        RadioButton yesbtn=(RadioButton) view.findViewById(R.id.yes);
        RadioButton nobtn=(RadioButton) view.findViewById(R.id.no);
        RadioButton dontkbtn=(RadioButton) view.findViewById(R.id.dontno);

        // Listeners are attached before the stored answer is restored, so the setChecked calls
        // below fire one of them and write the same value back; an unchecked event (b false)
        // changes nothing.
        yesbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    selectedAnswers.set(position, "Yes");
                }

            }
        });
        nobtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    selectedAnswers.set(position, "No");
                }

            }
        });
        dontkbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    selectedAnswers.set(position, "Do not know");
                }

            }
        });

        // restore the previously chosen answer for this row
        if (selectedAnswers.get(position).equals("Yes")) {
            yesbtn.setChecked(true);
        } else if (selectedAnswers.get(position).equals("No")) {
            nobtn.setChecked(true);
        } else if (selectedAnswers.get(position).equals("Do not know")) {
            dontkbtn.setChecked(true);
        }
        ques.setText(questionsList.get(position));
        return view;

    }
}
