/*
 * Shows one update prompt that cannot be cancelled, with buttons and message that follow the
 * static download status kept in ForceUpgradeModel. getInstance builds the dialog and its model
 * once. The caller plugs in the real work through getModel().setPositiveListener and calls
 * OnCompleteDownloading when the download ends. Back-key presses and outside touches do not close
 * it, and in forced mode the cancel button is hidden.
 */
package com.sydelix.autoupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolix.gamejs.R;

public class ForceUpgradeDialog extends AlertDialog{
	
	private static ForceUpgradeModel model;
	private static ForceUpgradeDialog updateDialog;
	private static Context mActivity;
	
	ProgressBar pb;
	TextView tv;
	/**
	 * The context is stored on every call, but the model and dialog are built only on the first
	 * call, so later callers get the dialog tied to the first context.
	 */
	public static ForceUpgradeDialog getInstance(Context context){
		mActivity = context;
		if(updateDialog == null){
			model = new ForceUpgradeModel(mActivity);
			updateDialog = new ForceUpgradeDialog();
		}
		return updateDialog;
	}
	
	/**
	 * Relies on getInstance having set the static mActivity first, since super(mActivity) and the
	 * resource lookups use it. The listeners given here do nothing; the positive button is rewired
	 * in onCreate.
	 */
	private ForceUpgradeDialog(){
		super(mActivity);
        setCanceledOnTouchOutside(false);
		setTitle(mActivity.getResources().getString(R.string.mbga_SDKHelper_title));
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		View view = layoutInflater.inflate(R.layout.forced_update_dialog, null);
		setView(view);
		
		pb = (ProgressBar)view.findViewById(R.id.fu_dialog_pb);

		pb.setVisibility(ProgressBar.GONE);
		
		/*
		 * Make buttons
		 */
		setButton(mActivity.getResources().getString(R.string.mbga_CNPlatform_Dialog_yes), new AlertDialog.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			
		});
		
		setButton2(mActivity.getResources().getString(R.string.mbga_CNPlatform_Dialog_cancel), new AlertDialog.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}
		
	protected void onCreate(android.os.Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if(ForceUpgradeModel.isForced){
			setTitle(mActivity.getResources().getString(R.string.mbga_SDKHelper_title));
			if(getButton(AlertDialog.BUTTON_NEGATIVE)!=null){
				getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(Button.GONE);				
			}
		}
		
		// getButton returns the buttons only after the dialog has been created, so the listener is
		// attached after super.onCreate.
		setClickListener();
	}
	
	public void setClickListener(){
		
		// A View listener set directly on the button replaces AlertDialog's own click handling, so
		// pressing it no longer dismisses the dialog.
		getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Expects the model's positive listener to have been set through getModel(). It
				// runs first, so the status read below reflects what it just did. ERROR matches no
				// branch and leaves the buttons as they are.
				model.getPositiveListener().onClick();
				
				/*
				 * Set mutiple button status, when trying to update
				 */
				if(ForceUpgradeModel.getStatus()==ForceUpgradeModel.DownloadStatus.COMPLETED){
					if(getButton(AlertDialog.BUTTON_NEGATIVE)!=null)
						getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(Button.GONE);
					if(getButton(AlertDialog.BUTTON_POSITIVE)!=null)
						getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(Button.VISIBLE);
					
				}
				else if(ForceUpgradeModel.getStatus()==ForceUpgradeModel.DownloadStatus.DOWNLOADING){
					if(getButton(AlertDialog.BUTTON_NEGATIVE)!=null)
						getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(Button.GONE);
					if(getButton(AlertDialog.BUTTON_POSITIVE)!=null)
						getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(Button.GONE);
					
				}
				else if(ForceUpgradeModel.getStatus()==ForceUpgradeModel.DownloadStatus.NOT_STARTED){
					if(getButton(AlertDialog.BUTTON_NEGATIVE)!=null)
						getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(Button.VISIBLE);
					if(getButton(AlertDialog.BUTTON_POSITIVE)!=null)
						getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(Button.VISIBLE);
				}
				ForceUpgradeDialog.this.setMessage(ForceUpgradeModel.getMessage());
			}
			
		});
		
	}
	
	public ForceUpgradeModel getModel(){
		return model;
	}

	/**
	 * setStatus(COMPLETED) also switches the model message to the install text, which is then
	 * shown.
	 */
	public void OnCompleteDownloading(){
		ForceUpgradeModel.setStatus(ForceUpgradeModel.DownloadStatus.COMPLETED);
		getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(Button.VISIBLE);
		pb.setVisibility(ProgressBar.GONE);
		ForceUpgradeDialog.this.setMessage(ForceUpgradeModel.getMessage());
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed. Returning true keeps the dialog from being
		// dismissed by it, while other keys pass through normally.
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			switch (event.getKeyCode()) {
	        case KeyEvent.KEYCODE_BACK:
	        	return true;
			}
		}
		
		return super.dispatchKeyEvent(event);
    }

}
