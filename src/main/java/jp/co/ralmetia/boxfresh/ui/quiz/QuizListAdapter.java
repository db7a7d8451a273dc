/*
 * Adapter that draws Quiz objects as item_quiz rows and wires each tappable view to
 * QuizPageFragment callbacks through oya_. The controls depend on isUnReadQuiz. For other quizzes
 * the row offers a status toggle labelled tounread, and the Instagram and answer buttons are
 * hidden. For unread quizzes it shows a toread toggle plus Instagram-share and answer buttons.
 * Every listener reads the Quiz back from its view's tag rather than from the position. Status
 * taps update the Quiz with setStatus and then send its id and the new code to the fragment.
 */
package jp.co.ralmetia.boxfresh.ui.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.ralmetia.boxfresh.Quiz;
import jp.co.ralmetia.boxfresh.R;

public class QuizListAdapter extends ArrayAdapter<Quiz> {
    public String link_;
    /**
     * Overwritten by every getView call, so it holds the position of the row drawn most recently,
     * not the row a user chose.
     */
    private Integer cur_position = 0;

    /**
     * getView itself never reads this field, but every click listener it installs does, so it must
     * be set before any row can be tapped.
     */
    QuizPageFragment oya_;

    public QuizListAdapter(Context context, int resId, List<Quiz> list) {
        super(context, resId, list);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        cur_position = position;

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Quiz item = getItem(position);
        // Writes the current position into the Quiz, so each item records the index it was last
        // drawn at; the value goes stale if the list is reordered.
        item.tag = position;

        // convertView is ignored, so every call inflates a new row and attaches new listeners.
        View view = inflater.inflate(R.layout.item_quiz, parent, false);
        TextView time = view.findViewById(R.id.time);
        TextView cont = view.findViewById(R.id.quiz_text);
        ImageView iconBtn = view.findViewById(R.id.toreadBtn);
        TextView toreadText = view.findViewById(R.id.toreadText);
        TextView whoBtn = view.findViewById(R.id.whoBtn);
        ImageView blockBtn = view.findViewById(R.id.blockBtn);
        ImageView instaBtn = view.findViewById(R.id.instaBtn);
        ImageView shareBtn = view.findViewById(R.id.shareSheetBtn);
        LinearLayout quiz_area = view.findViewById(R.id.quiz_area);

        // The icon and its label get identical handlers, so tapping either one changes the status.
        // Here, when isUnReadQuiz is false, the new code is "0"; in the else branch it is "1".
        if (!item.isUnReadQuiz()) {
            toreadText.setText(R.string.tounread);
            iconBtn.setTag(item);
            iconBtn.setClickable(true);
            iconBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Quiz quiz = (Quiz)v.getTag();
                    // The local Quiz is updated before the fragment is told, so the model already
                    // holds the new code. This adapter does not redraw the row itself.
                    quiz.setStatus("0");
                    oya_.changeStatus(quiz.id, "0");
                }
            });
            toreadText.setTag(item);
            toreadText.setClickable(true);
            toreadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Quiz quiz = (Quiz)v.getTag();
                    quiz.setStatus("0");
                    oya_.changeStatus(quiz.id, "0");
                }
            });

            // Hiding these buttons with GONE removes them from the layout, so quizzes that are not
            // unread cannot be shared or answered from this row.
            instaBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
        }
        else {
            toreadText.setText(R.string.toread);
            iconBtn.setTag(item);
            iconBtn.setClickable(true);
            iconBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Quiz quiz = (Quiz)v.getTag();
                    quiz.setStatus("1");
                    oya_.changeStatus(quiz.id, "1");
                }
            });
            toreadText.setTag(item);
            toreadText.setClickable(true);
            toreadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Quiz quiz = (Quiz)v.getTag();
                    quiz.setStatus("1");
                    oya_.changeStatus(quiz.id, "1");
                }
            });

            instaBtn.setTag(item);
            instaBtn.setClickable(true);
            instaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Quiz quiz = (Quiz)v.getTag();
                    // Sharing to Instagram is offered only for unread quizzes.
                    oya_.share_to_instagram(quiz);
                }
            });

            // 回答する
            shareBtn.setTag(item);
            shareBtn.setClickable(true);
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Quiz quiz = (Quiz)v.getTag();
                    oya_.secret_answer(quiz);
                }
            });
        }

        // The block button is wired for every quiz regardless of status.
        blockBtn.setTag(item);
        blockBtn.setClickable(true);
        blockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Quiz quiz = (Quiz)v.getTag();
                oya_.makeBlock(quiz);
            }
        });

        time.setText(item.getTimeString());
        cont.setText(item.content);
        cont.setTag(item);
        cont.setClickable(true);
        // Tapping the quiz text opens the answer flow, passing the id, image URL, slug and the
        // Quiz itself.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Quiz quiz = (Quiz)v.getTag();
                oya_.answerQuiz(quiz.id, quiz.getImageURL(), quiz.slug, quiz);
            }
        });

        // whoBtn opens the "who asked" screen for the quiz, on read and unread quizzes alike.
        whoBtn.setTag(item);
        whoBtn.setClickable(true);
        whoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Quiz quiz = (Quiz)v.getTag();
                oya_.searchQuizWho(quiz);
            }
        });

        return view;
    }
}
