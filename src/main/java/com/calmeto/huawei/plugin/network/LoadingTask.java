/*
 * Shows a modal loading dialog while a subclass's work runs off the UI thread, then hands the
 * result back on the UI thread. onPreExecute builds and shows the dialog, doInBackground forwards
 * to doWork, and onPostExecute dismisses the dialog and passes the result to onResult. The
 * dialog's cancel listener is this task, so cancelling the dialog cancels the task and calls
 * onUserCancel. The dialog, the message view and the cancel flag are shared between these
 * callbacks.
 */
package com.calmeto.huawei.plugin.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.huawei.plugin.DrawableLoader;
import com.calmeto.huawei.plugin.layout.ViewFactory;

public abstract class LoadingTask extends AsyncTask implements DialogInterface.OnCancelListener {
    /**
     * Read twice: onPreExecute passes it to setCancelable, and onCancel checks it. Calling
     * disableCancel before execute blocks both the dialog's own cancel and the cancel handling;
     * calling it later only stops onCancel from acting.
     */
    private boolean cancelable = true;
    protected Activity activity;
    private Dialog dialog;
    private final int spinnerId = 2401;
    private final int messageId = 2400;
    private TextView messageView;
    private String message;

    public LoadingTask(Activity activity) {
        this.activity = activity;
    }

    public LoadingTask(Activity activity, String msg) {
        this.activity = activity;
        this.message = msg;
    }

    /**
     * The opt argument is never read, so choosing this overload is what makes the task
     * non-cancelable.
     */
    public LoadingTask(Activity activity, String msg, byte opt) {
        this.activity = activity;
        this.message = msg;
        this.cancelable = false;
    }

    public final void disableCancel() {
        this.cancelable = false;
    }

    /**
     * The field is cleared only when the dialog was showing, so a dialog that is not showing keeps
     * its reference.
     */
    private void dismissDialog() {
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public final LinearLayout createLoadingView(Activity activity) {
        LinearLayout baseLayout = new LinearLayout(activity);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        // -2 is WRAP_CONTENT, so the panel sizes itself around the spinner and the text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2,
                -2);
        baseLayout.setLayoutParams(layoutParams);
        baseLayout.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable(
                "yeepay_loading_bg.9.png"));

        int spinnerSize = ViewFactory.getInstance().dpToPx(60);
        int spinnerHeight = ViewFactory.getInstance().dpToPx(60);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(spinnerSize,
                spinnerHeight);
        spinnerParams.gravity = Gravity.CENTER;
        spinnerParams.topMargin = ViewFactory.getInstance().dpToPx(10);

        // The spinner turns a full circle about its own centre every 2400 ms, at constant speed
        // and with no end.
        Animation anim = new RotateAnimation(0.0F, 360.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        anim.setRepeatCount(-1);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(2400L);
        anim.setRepeatCount(-1);

        ImageView spinner = new ImageView(activity);
        spinner.setId(spinnerId);
        spinner.setImageBitmap(DrawableLoader.getInstance().getBitmap(
                "yeepay_loading.png"));
        spinner.setLayoutParams(spinnerParams);
        spinner.startAnimation(anim);

        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-2,
                -2);
        messageParams.gravity = Gravity.CENTER_HORIZONTAL;
        messageParams.topMargin = ViewFactory.getInstance().dpToPx(10);
        messageParams.leftMargin = ViewFactory.getInstance().dpToPx(10);
        messageParams.rightMargin = ViewFactory.getInstance().dpToPx(10);
        messageParams.bottomMargin = ViewFactory.getInstance().dpToPx(5);

        this.messageView = ViewFactory.getInstance().createTextView(messageId);
        this.messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        // A null or empty message falls back to the built-in default text.
        if (TextUtils.isEmpty(this.message)) {
            this.messageView.setText("\u6b63\u5728\u8054\u7f51\uff0c\u8bf7\u7a0d\u5019...");
        } else {
            this.messageView.setText(this.message);
        }
        this.messageView.setSingleLine(true);

        this.messageView.setTextColor(-1);
        this.messageView.setLayoutParams(messageParams);

        baseLayout.addView(spinner);
        baseLayout.addView(messageView);
        return baseLayout;
    }

    /**
     * Runs on the background thread; its return value is what onPostExecute later passes to
     * onResult on the UI thread.
     */
    protected abstract Object doWork(Object... params);

    protected abstract String onResult(Object result);

    /**
     * Hook that runs only after a user cancel that onCancel accepted, once the dialog is gone and
     * the task is cancelled.
     */
    protected void onUserCancel() {
    }

    protected Object doInBackground(Object... params) {
        return doWork(params);
    }

    /**
     * When cancelable is false the event is ignored, so the task keeps running and the dialog
     * stays.
     */
    public void onCancel(DialogInterface dialog) {
        if (this.cancelable) {
            dismissDialog();
            cancel(true);
            onUserCancel();
        }
    }

    /**
     * The dialog is dismissed before onResult, so a result handler that opens new UI does not find
     * the spinner still over it.
     */
    protected void onPostExecute(Object result) {
        dismissDialog();
        onResult(result);
    }

    /**
     * Runs on the UI thread before doWork. setContentView builds messageView here, which
     * onProgressUpdate needs.
     */
    protected void onPreExecute() {
        this.dialog = new Dialog(this.activity);
        this.dialog.requestWindowFeature(1);
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.dialog.setContentView(createLoadingView(this.activity));
        this.dialog.setCancelable(this.cancelable);
        this.dialog.setOnCancelListener(this);
        this.dialog.show();
    }

    /**
     * The progress values are ignored; the text is reset to the message given to the constructor.
     */
    protected void onProgressUpdate(Object... values) {
        this.messageView.setText(this.message);
    }
}
