/*
 * Hosts a numeric password pad whose text field shows only asterisks, while the password state
 * lives in the native library behind Native. onCreate calls Native.init and reads four intent
 * extras: the save flag, the save tag, the input type and the maximum length. It then builds a
 * panel pinned to the bottom of the screen that holds the read-only field and a row container, and
 * calls buildKeyboard to fill four rows of keys. appendMask and removeLast change the masked field
 * by its length, and removeLast also deletes the last native digit through Native.delInput. The
 * confirm key's SaveAndFinishListener reads saveRequested and saveTag to store the password and
 * close the screen.
 */
package com.calmeto.huawei.common.safe;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.huawei.plugin.DrawableLoader;
import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.util.FontUtil;
import com.calmeto.huawei.plugin.drawable.ButtonDrawables;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 安全键盘 Activity
 * 
 *
 */
public class SafeKeyboardActivity extends Activity {

	
	
	
	private RelativeLayout rootLayout = null;
	private LinearLayout keyboardLayout = null;
	private LinearLayout rowContainer = null;
	/**
	 * Four horizontal LinearLayouts, one per key row, rebuilt by buildKeyboard: row 0 holds 1-3,
	 * row 1 holds 4-6, row 2 holds 7-9, and row 3 holds delete, 0 and confirm.
	 */
	private List rows = null;
	private RelativeLayout panelLayout = null;
	private RelativeLayout headerLayout = null;
	private TextView titleView = null;
	/**
	 * Holds one asterisk per accepted key; appendMask and removeLast work from its length, never
	 * from real digits.
	 */
	EditText passwordField = null;
	/**
	 * Set only when the intent carries a "save" extra equal to true; SaveAndFinishListener then
	 * asks Native.savePwd to store the password under saveTag.
	 */
	boolean saveRequested = false;
	/**
	 * Tag passed to the native save and length calls; it stays 0 when the intent carries no
	 * "saveTag".
	 */
	int saveTag = 0;
	private List buttonList = null;
	private List spareList = null;
	/**
	 * Key labels in placement order, so index k gives both the text and the id of button k.
	 */
	private List digitKeys = null;
	private List extraList = null;
        private Button keyButtons[] = null;
	private int pendingIndex = 0;
	private int lastIndex = 0;
	private String labels[] =
	    (new String[] {
	    	"字母", "数字", "正常", "随机", "确定"
	    });
	private int inputType = 0;
	/**
	 * Upper bound on the masked field length, taken from the "count" extra. With no extras it
	 * stays 0, and appendMask then refuses every key because the empty field already equals it.
	 */
	int maxLength = 0;
	
	

	
    /**
     * 构建 各个按钮
     */
	private void buildKeyboard() {

	      // Clearing both the list and the container lets this method run again without stacking a
	      // second set of rows. rows and rowContainer must already exist, which is why onCreate
	      // creates them before calling it.
	      this.rows.clear();
	      this.rowContainer.removeAllViews();

	      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the full width and is
	      // as tall as its keys.
	      for (int i = 0; i < 4; i++) {
	          LinearLayout linearlayout = new LinearLayout(this);
	          
	          LinearLayout.LayoutParams linearlayoutparams3 = new LinearLayout.LayoutParams
	          (-1, -2);
	          linearlayoutparams3.leftMargin = CallUtil.scale(3) ;
	          linearlayoutparams3.rightMargin = CallUtil.scale(3);
	          linearlayoutparams3.leftMargin = CallUtil.scale(10);
	          linearlayoutparams3.rightMargin = CallUtil.scale(10);
	          
	          linearlayout.setLayoutParams(linearlayoutparams3);
	          this.rows.add(linearlayout);
	          this.rowContainer.addView(linearlayout);
	      }

	      // Splitting on spaces gives ten labels, "1" through "9" and then "0", which the loop
	      // below reads by index 0 to 9.
	      String normalKeys[] = new String("1 2 3 4 5 6 7 8 9 0").split(" ");
	      this.digitKeys.clear();
	      for (int j = 0; j < normalKeys.length; j++)
	          this.digitKeys.add(normalKeys[j]);
	      
	      // Each key gets a 30x53 scaled base size with weight 1, so keys in a row share the width
	      // equally. k also becomes the view id; e.g. k = 4 gives label "5", id 4, placed in row
	      // 1.
	      for (int k = 0; k <= 9; k++) {
	          LinearLayout.LayoutParams linearlayoutparams2 = new LinearLayout.LayoutParams
	          (CallUtil.scale(30), CallUtil.scale(53));
	          LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams
	          ((ViewGroup.MarginLayoutParams) linearlayoutparams2);
	          
	          linearlayoutparams.weight = 1.0F;
	          String str = (String)this.digitKeys.get(k);
	          Button button = new Button(this);
	          button.setId(k);
	          button.setTextColor(Color.BLACK);
	          button.setText(str);
	          FontUtil.prepare();
	          button.setTextSize(FontUtil.textSize());
	          button.setPadding(0, 0, 0, 0);
	          button.setShadowLayer(1.0F, 1.0F, 1.0F, Color.WHITE);
	          button.setTypeface(Typeface.DEFAULT_BOLD);
	          button.setHapticFeedbackEnabled(true);
	          button.setBackgroundDrawable(DrawableLoader.getInstance().
	    	              loadDrawable("yeepay_h_keyb_button_number.png"));
	    	  button.setOnClickListener(new DigitClickListener(this));
	    	  
	          // Indexes 0-2, 3-5 and 6-8 fill rows 0 to 2; index 9, the "0" key, goes to row 3
	          // between a delete key and a confirm key.
	          if (k < 3)
	              ((LinearLayout)this.rows.get(0)).addView(button,
	                      linearlayoutparams);
	          else if (k >= 3 && k < 6)
	              ((LinearLayout)this.rows.get(1)).addView(button,
	                      linearlayoutparams);
	          else if (k >= 6 && k < 9)
	              ((LinearLayout)this.rows.get(2)).addView(button,
	                      linearlayoutparams);
	          else {
	        	  new LinearLayout.LayoutParams(CallUtil.scale(30), CallUtil.scale(53));
	        	  LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) linearlayoutparams2);
	              newParam.weight = 1.0F;
	              // Delete and confirm carry no text, only an image, and reuse id 9 like the "0"
	              // key, so ids alone do not tell these three apart.
	              final Button delButton = new Button(this);
	              delButton.setId(k);
	              delButton.setTextColor(Color.BLACK);
	              delButton.setText("");
	              FontUtil.prepare();
	              delButton.setTextSize(FontUtil.textSize());
	              delButton.setPadding(0, 0, 0, 0);
	              delButton.setShadowLayer(1.0F, 1.0F, 1.0F, Color.WHITE);
	              delButton.setTypeface(Typeface.DEFAULT_BOLD);
	              delButton.setBackgroundDrawable(DrawableLoader.getInstance().
	    	                  loadDrawable("yeepay_h_keyb_button_del.png"));
	    	                  
	              ((LinearLayout)this.rows.get(3)).addView(delButton,
	                      newParam);
	              
	              delButton.setOnClickListener(new DeleteClickListener(this));
	
	              ((LinearLayout)this.rows.get(3)).addView(button,
	                      linearlayoutparams);
	              
	              final Button saveButton = new Button(this);
	              saveButton.setId(k);
	              saveButton.setTextColor(Color.BLACK);
	              saveButton.setText("");
	              FontUtil.prepare();
	              saveButton.setTextSize(FontUtil.textSize());
	              saveButton.setPadding(0, 0, 0, 0);
	              saveButton.setShadowLayer(1.0F, 1.0F, 1.0F, Color.WHITE);
	              saveButton.setTypeface(Typeface.DEFAULT_BOLD);
	              saveButton.setBackgroundDrawable(DrawableLoader.getInstance().
	    	                  loadDrawable("yeepay_h_keyb_button_ok.png"));
	    	                  
	              ((LinearLayout)this.rows.get(3)).addView(saveButton,
	                      newParam);
	                  
	              // The listener gets the activity so it can read saveRequested and saveTag and
	              // finish the screen.
	              saveButton.setOnClickListener(new SaveAndFinishListener(this));
              }
          }

        
	}

	/**
	 * 在输入框末尾追加一个掩码字符，已达最大长度时返回 false
	 */
	static boolean appendMask(SafeKeyboardActivity activity) {
		// A key is refused only when the field length equals maxLength. E.g. with maxLength 6,
		// "*****" becomes "******" and the call returns true; the next call returns false and
		// leaves the field unchanged.
		String s = activity.passwordField.getText().toString();
		boolean appended;
		if (s.length() == activity.maxLength) {
			appended = false;
		} else {
			String masked = new StringBuilder(String.valueOf(s)).append("*").toString();
			activity.passwordField.setText(masked);
			// Moves the cursor to the end so it stays after the newest asterisk.
			activity.passwordField.setSelection(activity.passwordField.length());
			appended = true;
		}
		return appended;
	}

	/**
	 * 删除输入框最后一个字符，并删除本地保存的最后一位密码
	 */
	static void removeLast(SafeKeyboardActivity activity) {
		// An empty field returns at once, so Native.delInput is not called when nothing is shown.
		int length = activity.passwordField.getText().length();
		if (length != 0) {
			String s = activity.passwordField.getText().toString();
			EditText field = activity.passwordField;
			length--;
			// E.g. "***" becomes "**".
			field.setText(s.substring(0, length));
			activity.passwordField.setSelection(activity.passwordField.getText().length());
			// Runs only after the visible field has shrunk, so each asterisk removed is matched by
			// one native deletion.
			Native.delInput();
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //设置无标题
        
        // Sets up the native password state before any key exists to be pressed.
        Native.init();
        this.buttonList = new ArrayList();
        
        this.digitKeys = new ArrayList();
        
        this.keyButtons = new Button[this.labels.length];
        
        Bundle extras2 = getIntent().getExtras();
        // containsKey guards the flag; a missing or false "save" leaves saveRequested false and
        // saveTag 0.
        if (extras2 != null && extras2.containsKey("save")
                    && extras2.getBoolean("save")) {
                this.saveRequested = true;
                this.saveTag = extras2.getInt("saveTag");
            }
        
        if (extras2 != null) {
            // getInt returns 0 for absent keys, so a missing "count" yields a maxLength of 0.
            this.inputType = extras2.getInt("inputType");
            this.maxLength = extras2.getInt("count");
        }
        
        this.rootLayout = new RelativeLayout(this);
        this.keyboardLayout = new LinearLayout(this);
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
        (-1, -2);
        // 12 is ALIGN_PARENT_BOTTOM and -1 is RelativeLayout.TRUE, which pins the keyboard panel
        // to the bottom of the screen.
        layoutParams.addRule(12, -1);
        this.keyboardLayout.setPadding(0, CallUtil.scale(10), 0, CallUtil.scale(10));
        this.keyboardLayout.setBackgroundDrawable(DrawableLoader.getInstance().
            loadDrawable("yeepay_keyb_bg.9.png"));
        // 1 is VERTICAL, so the field sits above the key rows.
        this.keyboardLayout.setOrientation(1);
        
        rootLayout.addView(keyboardLayout, layoutParams);
        
        
        passwordField = new EditText(this);
        
        // Full width and 40 scaled pixels tall, with scaled margins on all four sides.
        android.widget.LinearLayout.LayoutParams linearLayoutParams = new
        android.widget.LinearLayout.LayoutParams
        ((ViewGroup.MarginLayoutParams) new android.widget.LinearLayout.LayoutParams(-1,CallUtil.scale(40)));
        
        linearLayoutParams.setMargins(CallUtil.scale(10), CallUtil.scale(5), CallUtil.scale(10), CallUtil.scale(10));
        
        // A null key listener blocks typing into the field, so its text changes only through
        // setText calls such as those in appendMask and removeLast.
        this.passwordField.setKeyListener(null);
        this.passwordField.setSingleLine();
        
        this.passwordField.setBackgroundDrawable
            (ButtonDrawables.createSelector
             (true, "yeepay_text_default.9.png", "yeepay_text_enter.9.png", "yeepay_text_enter.9.png", "yeepay_text_default.9.png"));
    
        this.passwordField.setPadding(CallUtil.scale(10), 0, CallUtil.scale(10), 0);
        this.keyboardLayout.addView(passwordField, linearLayoutParams);
        
        this.rowContainer = new LinearLayout(this);
        
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(-1, -2);
        this.rowContainer.setOrientation(1);
        this.keyboardLayout.addView(rowContainer, linearParams);
        // rows must exist before buildKeyboard runs, because that method clears it on entry.
        this.rows = new ArrayList();
        
        buildKeyboard();
        
        this.setContentView(rootLayout);
        
        
        
    }
    
}
