/*
 * Adapter that draws a list of Answer objects as item_secret rows. Each row shows the answer's
 * time, answer and quiz text, next to a name and avatar taken from the parent fragment and
 * activity. A row's block button opens a yes/no dialog, and choosing yes hands the Answer to
 * ProfilePageFragment.removeAnswer. showAdMob separately fills an Answer's google_container with a
 * banner ad. oya_ must be assigned before rows are drawn, because getView dereferences it.
 */
package jp.co.ralmetia.boxfresh.ui.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.co.ralmetia.boxfresh.Answer;
import jp.co.ralmetia.boxfresh.BaseActivity;
import jp.co.ralmetia.boxfresh.CropSquareTransformation;
import jp.co.ralmetia.boxfresh.R;

public class AnswerListAdapter extends ArrayAdapter<Answer> {
    /**
     * Parent fragment that supplies the displayed name, the hosting activity and the actual
     * removal of an answer.
     */
    ProfilePageFragment oya_;

    public AnswerListAdapter(Context context, int resId, List<Answer> list) {
        super(context, resId, list);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        // An out-of-range position gets an empty inflated row instead of reaching getItem. For
        // example, with a count of 3, position 3 gives 2 < 3, so a blank row is returned.
        if ((getCount() - 1) < position || position < 0) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_secret, parent, false);
            return view;
        }
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Answer item = getItem(position);

        // convertView is ignored, so every call inflates a fresh row and no state carries over
        // from a recycled view.
        view = inflater.inflate(R.layout.item_secret, parent, false);
        TextView time = view.findViewById(R.id.time);
        TextView answerCont = view.findViewById(R.id.answer_text);
        TextView quizCont = view.findViewById(R.id.quiz_text);
        ImageView img = view.findViewById(R.id.profileImg);
        TextView name = view.findViewById(R.id.user_name);
        ImageView blockBtn = view.findViewById(R.id.blockBtn);

        time.setText(item.getTimeString());
        answerCont.setText(item.answer);
        quizCont.setText(item.quiz);

        // The name and avatar come from oya_ and actvt.mine, not from the Answer, so every row
        // shows the same identity.
        name.setText(oya_.getMyName());

        BaseActivity actvt = (BaseActivity)oya_.getActivity();
        String avt = actvt.mine.avatar;
        // A null or empty avatar leaves the ImageView with whatever image the layout gives it.
        if (!actvt.isNullOrZeroLength(avt)) {

            // The literal file name "default_profile.png" maps to the bundled default drawable.
            // Any other name is fetched with Picasso from a path built from mine.id and the avatar
            // file name, then cropped square.
            if (avt.equals("default_profile.png")) {
                img.setImageResource(R.drawable.default_avatar);
            }
            else {
                // プロフィール画像
                String url = String.format("http://boxfresh.example/uploads/user/avatar/%s/%s", actvt.mine.id, actvt.mine.avatar);
                Picasso.with(actvt)
                        .load(url)
                        .transform(new CropSquareTransformation())
                        .into(img);
            }
        }

        // The Answer travels on the view's tag, so the click handler reads back this row's item.
        blockBtn.setTag(item);
        blockBtn.setClickable(true);
        blockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Answer item = (Answer)v.getTag();
                removeAnswer(item);
            }
        });

        return view;
    }

    /**
     * Asks for confirmation before deleting and returns without a dialog when the fragment has no
     * activity. The "no" button only dismisses the dialog, because AlertDialog buttons close it on
     * tap.
     */
    public void removeAnswer(final Answer item) {
        BaseActivity actvt = (BaseActivity)oya_.getActivity();
        if (null == actvt) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(actvt);
        builder.setTitle("");
        builder.setMessage("この回答を削除します。本当によろしいですか？");

        builder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the "yes" choice reaches the fragment, which performs the removal.
                oya_.removeAnswer(item);
            }
        });
        builder.show();
    }

    /**
     * Makes the Answer's container visible and adds a new banner AdView to it on each call, so
     * repeated calls stack several ads in the same container.
     */
    public void showAdMob(final Answer item) {
        item.google_container.setVisibility(View.VISIBLE);

        AdView adView = new AdView(getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        item.google_container.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load collapses the container with GONE, so the row takes no space for
                // the missing ad.
                item.google_container.setVisibility(View.GONE);
            }
        });
    }
}
