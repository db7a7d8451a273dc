/*
 * Shows a toolbar layout whose logo image, when tapped, asks the hosting BaseActivity to open the
 * friend quiz through gotoFriendQuiz. onCreateView registers the fragment on the activity and
 * keeps the activity in oya as a fallback.
 */
package jp.co.ralmetia.boxfresh.ui.frdquiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import jp.co.ralmetia.boxfresh.BaseActivity;
import jp.co.ralmetia.boxfresh.R;

public class FrdQuizFragment extends Fragment {

    private View view;
    /**
     * Set in onCreateView and used by goFriendQuizSite when getActivity() returns null, which
     * happens once the fragment is detached.
     */
    private BaseActivity oya = null;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        view = inflater.inflate(R.layout.fragment_frdquiz, container, false);
        oya = (BaseActivity)getActivity();
        // Publishes this instance on the activity's frdQuizFg field so the activity can reach the
        // fragment.
        oya.frdQuizFg = this;

        Toolbar toolbar = view.findViewById(R.id.my_toolbar);

        ImageView logoBtn = view.findViewById(R.id.logoBtn);
        logoBtn.setClickable(true);
        logoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goFriendQuizSite();
            }
        });

        return view;
    }

    public void goFriendQuizSite() {
        BaseActivity actvt = (BaseActivity)getActivity();
        // Falls back to the cached activity; if both are null, the tap does nothing.
        if (actvt == null) {
            actvt = oya;
        }
        if (actvt != null) {
            actvt.gotoFriendQuiz();
        }
    }

}
