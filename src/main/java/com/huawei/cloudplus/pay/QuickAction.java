/*
 * Builds a dropdown menu of text rows shown in a PopupWindow just below an anchor view. The
 * constructor creates the window and its content (a RelativeLayout holding a ListView) and pushes
 * the window onto a static stack shared by every instance. addActionItem only collects items, so
 * items must be added before show(). show() fills the list, maps each title to its listener,
 * computes the screen position and displays the window. A tapped row finds its listener by the
 * row's text, and dismissAllPopupWindow closes every window pushed so far.
 */
package com.huawei.cloudplus.pay;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class QuickAction {

    /**
     * Id given to the ListView in getPopupView so setContaint can find it again; it only needs to
     * be unique inside this popup's own layout.
     */
    final int listViewId = 1;
    /**
     * Resolves the action by the row's displayed text, not by position: the row is the TextView
     * built in PayDialogAdpter.getView, and items maps title to listener, so rows with duplicate
     * titles all run the listener of the last such item.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TextView t = (TextView) view;
            String text = t.getText().toString();
            Util.loge(TAG , " TEXT " + text);
            items.get(text).onClick(view);

        }
    };
    static String TAG = QuickAction.class.getName();
    /**
     * Each constructor pushes its window here and dismiss() does not pop it; only
     * dismissAllPopupWindow empties the stack.
     */
    private static Stack<PopupWindow> popupWindowStack;
    HashMap<String, View.OnClickListener> items;
    PopupWindow window;

    View root;

    /**
     * Popup width in pixels (92 dp), used both as the window width and in the horizontal placement
     * in show().
     */
    int rootWidth = 0;
    Context context;
    View anchor;
    ArrayList<ActionItem> actionList;

    public QuickAction(View anchor) {
        if (popupWindowStack == null) {
            popupWindowStack = new Stack<PopupWindow>();
        }
        this.anchor = anchor;
        this.context = anchor.getContext();
        window = new PopupWindow(this.context);
        popupWindowStack.add(window);


        rootWidth = Util.dip2px(context, 92);

        // show() enables outside touches, so a touch outside the popup arrives as ACTION_OUTSIDE
        // and closes the menu; other events return false so the list still handles them.
        window.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    QuickAction.this.window.dismiss();
                    return true;
                }
                return false;
            }
        });

        items = new HashMap<String, View.OnClickListener>();
        actionList = new ArrayList<ActionItem>();
        root = getPopupView(context);

        window.setContentView(root);
    }

    /**
     * 添加菜单项
     *
     */

    public void addActionItem(ActionItem action) {
        // Only stored; the item appears the next time show() rebuilds the adapter.
        actionList.add(action);
    }



    private void setContaint() {
        ListView listView = (ListView) root.findViewById(listViewId);
        int length = actionList.size();
        String[] payImagelist = new String[length];

        // Titles go into the adapter array in insertion order, and the same loop fills the
        // title-to-listener map the click handler reads.
        for (int i = 0; i < length; i++) {
            payImagelist[i] = actionList.get(i).getTitle();
            items.put(actionList.get(i).getTitle(), actionList.get(i).getListener());
        }
        BaseAdapter adapter = new PayDialogAdpter(payImagelist);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(listener);
    }

    public void show() {
        // Rebuilds the adapter on every call, so items added since the previous show() are
        // included.
        setContaint();


        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


        window.setBackgroundDrawable(new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), android.R.color.transparent)));
        window.setWidth(rootWidth);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        int[] location = new int[2];
        // Fills location with the anchor's left and top in screen coordinates.
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(
                location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        //获取屏幕宽度
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int xPos;
        Util.loge("TAG", "screenWidth = " + screenWidth + " rootWidth= " + rootWidth + "  anchorRect.left=" + anchorRect.left + " anchor.getWidth() = " + anchor.getWidth() + " location[0]=" + location[0]);
        // Example with screen 1080, rootWidth 276, anchor width 120: at left 900 the popup would
        // reach 1176, so xPos = 900 - 156 = 744 and it right-aligns with the anchor; at left 100
        // it fits and stays left-aligned at 100; a 400-wide anchor at 100 centers it at 300 - 138
        // = 162.
        if (anchorRect.left + rootWidth > screenWidth) {
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
            Util.loge("TAG", "xPos = anchorRect.left - (rootWidth-anchor.getWidth());");
        } else {
            if (anchor.getWidth() > rootWidth) {
                Util.loge("TAG", "	xPos = anchorRect.centerX() - (rootWidth/2);");
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                Util.loge("TAG", "xPos = anchorRect.left;");
                xPos = anchorRect.left;
            }

        }

        // All three cases are then shifted 6 dp to the left.
        xPos -= Util.dip2px(context, 6);
        // The popup's top sits on the anchor's bottom edge; with NO_GRAVITY, showAtLocation treats
        // xPos and yPos as offsets from the screen's top-left.
        int yPos = anchorRect.bottom;

        Util.loge("setAnimationStyle", "xPos= " + xPos + " yPos=" + yPos);

        // The style is looked up by name in the app package; getIdentifier returns 0 if none
        // exists.
        window.setAnimationStyle(context.getResources().getIdentifier("huaweipay_Animations_PopUpMenu_Center", "style", context.getPackageName()));

        window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public void dismiss() {
        window.dismiss();
    }

    //关闭所有弹出框
    public static void dismissAllPopupWindow() {
        // Does nothing if no QuickAction has been constructed yet.
        if (popupWindowStack != null) {
            for (PopupWindow popupWindow : popupWindowStack) {
                if (popupWindow != null) {
                    Util.loge(TAG, "dismissAllPopupWindow()");
                    popupWindow.dismiss();
                }
            }
            // Clearing means a later call only reaches windows created after this one.
            popupWindowStack.clear();
        }
    }

    private View getPopupView(Context context) {
        RelativeLayout.LayoutParams bodyRelative_param;
        RelativeLayout bodyLinearLayout = null;
        ListView listView;
        RelativeLayout.LayoutParams scrollView_param;


        bodyLinearLayout = new RelativeLayout(context);
        bodyRelative_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyLinearLayout.setLayoutParams(bodyRelative_param);
        // Background drawable is resolved by name at runtime from the host app's resources.
        bodyLinearLayout.setBackgroundResource(context.getResources().getIdentifier("title_dropdown", "drawable", context.getPackageName()));

        listView = new ListView(context);
        scrollView_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(scrollView_param);
        listView.setId(listViewId);
        // 5 dp top and bottom padding inside the list.
        listView.setPadding(0, Util.dip2px(context, 5), 0, Util.dip2px(context, 5));
        bodyLinearLayout.addView(listView);


        return bodyLinearLayout;
    }

    /**
     * Serves the title array built in setContaint; getItem returns the title and getItemId the
     * position.
     */
    class PayDialogAdpter extends BaseAdapter {
        String[] payImagelist = null;

        PayDialogAdpter(String[] payImagelist) {
            this.payImagelist = payImagelist;
        }

        public int getCount() {
            return payImagelist.length;
        }

        public Object getItem(int position) {
            return payImagelist[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Creates a new TextView on every call instead of reusing convertView; the click listener
         * casts the row back to TextView, so rows must stay TextViews.
         */
        public View getView(int position, View convertView, final ViewGroup parent) {
            TextView holder = new TextView(context);
            holder.setTextColor(Color.WHITE);
            holder.setText(payImagelist[position]);
            holder.setTextSize(18);
            holder.setPadding(Util.dip2px(context, 5), Util.dip2px(context, 5), Util.dip2px(context, 5), Util.dip2px(context, 5));
            holder.setGravity(Gravity.CENTER_VERTICAL);
            holder.setBackgroundDrawable(Util.newSelector(new ColorDrawable(0x00000000), new ColorDrawable(Color.parseColor("#394062")),
                    new ColorDrawable(Color.parseColor("#394062")), null));

            return holder;
        }
    }

}
