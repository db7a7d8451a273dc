/*
 * Shows an external quiz site in a WebView under a toolbar whose back button forwards to the
 * hosting activity's back handling. All setup happens in onCreateView, and the fragment keeps the
 * view and WebView in fields.
 */
package jp.co.ralmetia.boxfresh.ui.friendquiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import jp.co.ralmetia.boxfresh.R;

public class FriendQuizFragment extends Fragment {

    private View view;
    private WebView webView;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        view = inflater.inflate(R.layout.fragment_friend_quiz, container, false);

        Toolbar toolbar = view.findViewById(R.id.my_toolbar);
        TextView backBtn = view.findViewById(R.id.back_button);
        backBtn.setClickable(true);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Delegates to the activity so the back button behaves like the system back key.
                getActivity().onBackPressed();
            }
        });

        webView = view.findViewById(R.id.webview);

        webView.loadUrl("https://friendquiz.me");
        // JavaScript and DOM storage are both off by default in WebView, so the page's scripts and
        // web storage rely on these two settings.
        webView.getSettings().setJavaScriptEnabled(true);//JavaScriptを有効化
        webView.getSettings().setDomStorageEnabled(true);

        return view;
    }

}
