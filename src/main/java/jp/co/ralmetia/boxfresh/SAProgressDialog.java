/*
 * Keeps one process-wide instance that owns at most one spinner ProgressDialog at a time.
 * getSharedObject(Context) creates the instance on first use and stores the context that later
 * show calls build dialogs with. Each show first dismisses the current dialog before building a
 * new one, and dismiss always clears the reference.
 */
package jp.co.ralmetia.boxfresh;

import android.app.ProgressDialog;
import android.content.Context;

public class SAProgressDialog {
    static SAProgressDialog	sProgressDialog;
    private Context         mContext;
    private ProgressDialog  mCurDialog;

    SAProgressDialog() {
    }

    /**
     * 共有インスタンスの取得
     */
    public static SAProgressDialog getSharedObject(Context context) {
        if(null == sProgressDialog) {
            sProgressDialog = new SAProgressDialog();
        }
        sProgressDialog.updateContext(context);
        return sProgressDialog;
    }

    /**
     * Leaves the stored context untouched, so shows reached through it use whatever context was
     * set last by the one-argument form.
     */
    public static SAProgressDialog getSharedObject() {
        if(null == sProgressDialog) {
            sProgressDialog = new SAProgressDialog();
        }

        return sProgressDialog;
    }

    private void updateContext(Context context) {
        mContext   = context;
    }

    public void show(String title, String message) {
        this.dismiss();

        mCurDialog = new ProgressDialog(mContext);
        mCurDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mCurDialog.setTitle(title);
        mCurDialog.setMessage(message);
        mCurDialog.show();
    }

    public void show(int titleId, int messageId) {
        String title   = mContext.getString(titleId);
        String message = mContext.getString(messageId);

        this.show(title, message);
    }

    /**
     * IllegalArgumentException is thrown by dismiss when the dialog's window is no longer
     * attached; it is ignored, and mCurDialog is cleared all the same.
     */
    public void dismiss() {
        try {
            if(null != mCurDialog) {
                mCurDialog.dismiss();
            }
        }catch(IllegalArgumentException e) {

        }
        mCurDialog = null;
    }

    public void show(int titleId, int messageId, boolean cancel) {
        String title   = mContext.getString(titleId);
        String message = mContext.getString(messageId);
        this.show(title, message, cancel);
    }

    public void show(String title, String message, boolean cancel) {
        this.dismiss();
        // An IllegalArgumentException while building or showing is swallowed, so the call returns
        // without reporting that no dialog appeared.
        try {
            mCurDialog = new ProgressDialog(mContext);
            mCurDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mCurDialog.setTitle(title);
            mCurDialog.setMessage(message);
            mCurDialog.setCancelable(cancel);
            mCurDialog.show();
        }catch(IllegalArgumentException e) {

        }
    }
    public void setProgress(int progress) {
        if(null != mCurDialog) {
            mCurDialog.setProgress(progress);
        }
    }
}
