/*
 * Builds and runs a payment page that pays an order with up to three prepaid game cards of one
 * type, optionally combined with a wallet balance. fillDetail lays out an optional balance header,
 * the three card blocks made by addCardLayouts (only the first shown), and an optional use-balance
 * section. onButtonClick receives view ids and opens the card type and face value pickers;
 * onItemSelected2 applies each pick according to the dialogType that createDialog last recorded.
 * On submit the visible blocks are checked, joined into comma-separated strings and sent as
 * request 5002; onSuccess then polls request 5004 with the returned token and pushes a
 * ResultBundle with code 11. onReady detaches the views and recycles their bitmap backgrounds.
 */
package com.calmeto.huawei.plugin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeto.huawei.common.safe.Native;
import com.calmeto.huawei.plugin.DrawableLoader;
import com.calmeto.huawei.plugin.drawable.ButtonDrawables;
import com.calmeto.huawei.plugin.PayPageBase;
import com.calmeto.huawei.plugin.YeepayService;
import com.calmeto.huawei.plugin.ui2.BankListAdapter;
import com.calmeto.huawei.plugin.ui2.DialogBuilder;
import com.calmeto.huawei.plugin.model2.CardTypeInfoSecond;
import com.calmeto.huawei.plugin.model2.ResultBundle;
import com.calmeto.huawei.plugin.model.MerchantData;
import com.calmeto.huawei.plugin.network.ServiceTask;
import com.calmeto.huawei.plugin.layout.ViewFactory;

import java.util.ArrayList;

/**
 * The OnItemSelectedListener methods do nothing here; picks from the list dialogs are applied in
 * onItemSelected2 instead.
 */
public final class GameCardPayPage extends PayPageBase
    implements
    android.widget.AdapterView.OnItemSelectedListener
{

    /**
     * Root vertical container made in fillDetail; onItemSelected2 looks up the face value button
     * to update by id beneath it.
     */
    private LinearLayout contentLayout;
    /**
     * These arrays run in parallel with length 3, so index i in each one refers to the same card
     * block; addCardLayouts creates them and onReady sets them to null.
     */
    private LinearLayout cardLayouts[];
    private EditText cardNumberInputs[];
    private EditText cardPasswordInputs[];
    private Button cardTypeButtons[];
    private Button faceValueButtons[];
    private EditText faceValueInputs[];
    private ImageButton deleteCardButtons[];
    private ImageButton addCardButtons[];
    /**
     * CardTypeInfoSecond entries from the external info; list positions match cardTypeNames and
     * the rows of the card type dialog, so a picked position indexes both.
     */
    private ArrayList gameCardList;
    private ArrayList cardTypeNames;
    /**
     * Face values of the chosen card type, replaced on every type pick; an empty list means the
     * face value is typed into faceValueInputs instead of picked.
     */
    private ArrayList faceValueList;
    private String walletAccount;
    private Button balanceSelectorButton;
    private EditText balanceSelectorInput;
    private CheckBox useBalanceCheckBox;
    /**
     * Created only by fillDetail when the balance is above zero and entryFrom is not 36; the
     * submit path checks useBalanceCheckBox for null before reading it.
     */
    EditText walletPasswordInput;
    private String balanceText;
    private ArrayList balanceCardList;
    /**
     * profileId from a successful 5002 reply; every 5004 query, including the retries, sends this
     * same token.
     */
    private String payToken;
    private com.calmeto.huawei.plugin.model.ProfileResponse paymentResponse;
    private com.calmeto.huawei.plugin.model.CardQueryResponse paymentResultResponse;
    /**
     * Set from the "from" bundle key; the value 36 keeps fillDetail from adding the balance header
     * and the use-balance section.
     */
    private int entryFrom;
    /**
     * View id of the face value button that opened the picker, so onItemSelected2 writes the
     * chosen value into that block's button.
     */
    private int pendingButtonId;
    /**
     * Parsed wallet balance, added to the card total when checking that the order amount is
     * covered; stays 0.0 when fillDetail skips the balance header.
     */
    private Double accountBalance = Double.valueOf(0.0D);
    /**
     * Set to true only on the combined wallet path of a submit and handed to the result page under
     * "combinaPay".
     */
    private boolean combinedPayFlag;
    /**
     * Counts repeated 5004 queries while the state is still pending; onRestoreState resets it to
     * 0.
     */
    int retryCount;
    private Dialog currentDialog;
    /**
     * Recorded by createDialog for list dialogs; onItemSelected2 branches on it (0 balance card, 1
     * face value, 2 card type) and it is removed before another list dialog is shown.
     */
    private int dialogType;
    private String selectedCardType;
    /**
     * Set from the "verifyflg" bundle key; -1 makes canGoBack call finishWithResult.
     */
    private int verifyFlag;
    private final int inputType2181 = 2181;
    private final int inputType2182 = 2182;
    private final int inputType2183 = 2183;
    private final int codeResend = 2184;
    private final int codeCancel = 2185;
    private final int inputType2186 = 2186;
    private final int inputType2187 = 2187;
    private final int inputType2188 = 2188;
    private final int inputType2189 = 2189;
    private final int inputType2190 = 2190;
    private final int inputType2191 = 2191;
    private final int cardNumberInputType = 2192;
    private final int cardPasswordInputType = 2193;
    /**
     * These ids match the view ids given in addCardLayouts as base plus block index; onButtonClick
     * compares against the same literal values.
     */
    private final int cardTypeIdBase = 2600;
    private final int cardTypeIdSecond = 2601;
    private final int cardTypeIdThird = 2602;
    private final int faceValueIdBase = 2610;
    private final int faceValueIdSecond = 2611;
    private final int faceValueIdThird = 2612;
    private final int deleteIdBase = 2701;
    private final int deleteIdSecond = 2702;
    private final int deleteIdThird = 2703;
    private final int addIdBase = 2801;
    private final int addIdSecond = 2802;
    private final int balanceCardSelectId = 2900;

    /**
     * Builds three identical card blocks, each with card number and password fields, a card type
     * button, a face value button, a hidden free face value field and a row holding delete and add
     * buttons. All blocks start visible, so callers must follow with showCards. Block i gets type
     * id 2600+i, face id 2610+i, delete id 2701+i and add id 2801+i; block 1, for example, gets
     * 2601, 2611, 2702 and 2802.
     */
    private void addCardLayouts(LinearLayout linearlayout)
    {
        cardLayouts = new LinearLayout[3];
        cardNumberInputs = new EditText[3];
        cardPasswordInputs = new EditText[3];
        cardTypeButtons = new Button[3];
        faceValueButtons = new Button[3];
        faceValueInputs = new EditText[3];
        deleteCardButtons = new ImageButton[3];
        addCardButtons = new ImageButton[3];
        for (int i = 0; i < 3; i++)
        {
            cardLayouts[i] = new LinearLayout(service);
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT, dp(253));
            layoutparams.topMargin = dp(10);
            cardLayouts[i].setPadding(5, 5, 0, 1);
            // The block background comes from loadDrawable and onReady later casts it to
            // BitmapDrawable to recycle its bitmap.
            cardLayouts[i].setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable("yeepay_card_bg.9.jpg"));
            // Orientation 1 is vertical, stacking the block's fields top to bottom.
            cardLayouts[i].setOrientation(1);
            cardLayouts[i].setLayoutParams(layoutparams);
            android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT, dp(40));
            layoutparams1.setMargins(dp(5), dp(10), dp(5), 0);
            // The card number and password fields are built by ViewFactory with the codes 2192 and
            // 2193, matching cardNumberInputType and cardPasswordInputType.
            cardNumberInputs[i] = ViewFactory.getInstance().createEditText(2192);
            cardNumberInputs[i].setHint("\u6E38\u620F\u5361\u5361\u53F7");
            cardNumberInputs[i].setPadding(dp(10), 0, dp(10), 0);
            cardNumberInputs[i].setLayoutParams(layoutparams1);
            android.widget.LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT, dp(40));
            layoutparams2.setMargins(dp(5), dp(10), dp(5), dp(10));
            cardPasswordInputs[i] = ViewFactory.getInstance().createEditText(2193);
            cardPasswordInputs[i].setHint("\u6E38\u620F\u5361\u5BC6\u7801");
            cardPasswordInputs[i].setPadding(dp(10), 0, dp(10), 0);
            cardPasswordInputs[i].setLayoutParams(layoutparams2);
            android.widget.LinearLayout.LayoutParams layoutparams3 = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT, dp(48));
            layoutparams3.weight = 1.0F;
            layoutparams3.gravity = 17;
            android.widget.LinearLayout.LayoutParams layoutparams4 = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT, -2);
            layoutparams4.leftMargin = dp(5);
            layoutparams4.bottomMargin = dp(5);
            TextView textview = new TextView(service);
            textview.setText("\u8BF7\u9009\u62E9\u5145\u503C\u5361\u7C7B\u578B\u53CA\u9762\u989D");
            // -7829368 is the ARGB value of Color.GRAY.
            textview.setTextColor(-7829368);
            textview.setTextSize(dp(12));
            textview.setLayoutParams(layoutparams4);
            android.widget.LinearLayout.LayoutParams layoutparams5 = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT, dp(40));
            layoutparams5.setMargins(dp(5), 0, dp(5), dp(10));
            cardTypeButtons[i] = new Button(service);
            // Type button ids start at 2600; any of 2600 to 2602 opens the same card type dialog
            // in onButtonClick.
            cardTypeButtons[i].setId(i + 2600);
            cardTypeButtons[i].setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_drop_down.9.png"));
            // Gravity 19 places the label left and vertically centered.
            cardTypeButtons[i].setGravity(19);
            cardTypeButtons[i].setPadding(dp(10), 0, dp(10), 0);
            cardTypeButtons[i].setText("\u6E38\u620F\u70B9\u5361\u7C7B\u522B");
            cardTypeButtons[i].setLayoutParams(layoutparams5);
            // Clicks go to the service object; onButtonClick switches on the ids assigned here.
            cardTypeButtons[i].setOnClickListener(service);
            faceValueButtons[i] = new Button(service);
            // Face value button ids 2610 to 2612 are passed on as pendingButtonId so the chosen
            // value lands on the right block.
            faceValueButtons[i].setId(i + 2610);
            faceValueButtons[i].setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch("yeepay_drop_down.9.png"));
            faceValueButtons[i].setGravity(19);
            faceValueButtons[i].setPadding(dp(10), 0, dp(10), 0);
            faceValueButtons[i].setText("\u6E38\u620F\u70B9\u5361\u9762\u989D");
            faceValueButtons[i].setLayoutParams(layoutparams5);
            faceValueButtons[i].setOnClickListener(service);
            android.widget.LinearLayout.LayoutParams layoutparams6 = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT, dp(40));
            layoutparams6.setMargins(dp(5), 0, dp(5), dp(10));
            // Free face value entry, shown in place of the face value button only when the chosen
            // card type has no preset values.
            faceValueInputs[i] = ViewFactory.getInstance().createEditText(-1);
            faceValueInputs[i].setHint("\u6E38\u620F\u70B9\u5361\u9762\u989D");
            // Input type 3 is the phone class, giving a numeric keypad.
            faceValueInputs[i].setInputType(3);
            faceValueInputs[i].setPadding(dp(10), 0, dp(10), 0);
            faceValueInputs[i].setLayoutParams(layoutparams6);
            // Visibility 8 is GONE, so the field takes no space until onItemSelected2 reveals it.
            faceValueInputs[i].setVisibility(8);
            android.widget.LinearLayout.LayoutParams layoutparams7 = new android.widget.LinearLayout.LayoutParams(-1, -1);
            RelativeLayout relativelayout = new RelativeLayout(service);
            relativelayout.setLayoutParams(layoutparams7);
            android.widget.RelativeLayout.LayoutParams layoutparams8 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
            layoutparams8.setMargins(dp(10), dp(5), 0, dp(5));
            deleteCardButtons[i] = new ImageButton(service);
            deleteCardButtons[i].setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable("yeepay_button_card_delete.png"));
            deleteCardButtons[i].setOnClickListener(service);
            // Delete ids run 2701 to 2703; block 0's delete stays invisible after showCards(0),
            // and onButtonClick handles 2702 and 2703.
            deleteCardButtons[i].setId(i + 2701);
            deleteCardButtons[i].setLayoutParams(layoutparams8);
            relativelayout.addView(deleteCardButtons[i]);
            android.widget.RelativeLayout.LayoutParams layoutparams9 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
            // Rule 13 centers the hint text in the row.
            layoutparams9.addRule(13);
            TextView textview1 = new TextView(service);
            textview1.setText("\u6DFB\u52A0\u540C\u7C7B\u522B\u5361\uFF08\u6700\u591A\u4E09\u5F20\uFF09");
            textview1.setTextColor(-12303292);
            textview1.setLayoutParams(layoutparams9);
            relativelayout.addView(textview1);
            android.widget.RelativeLayout.LayoutParams layoutparams10 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
            // Rule 11 aligns the add button to the row's right edge.
            layoutparams10.addRule(11);
            layoutparams10.rightMargin = dp(1);
            addCardButtons[i] = new ImageButton(service);
            addCardButtons[i].setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable("yeepay_button_card_add.png"));
            addCardButtons[i].setOnClickListener(service);
            // Add ids run 2801 to 2803; onButtonClick reacts to 2801 and 2802, which reveal the
            // second and third blocks.
            addCardButtons[i].setId(i + 2801);
            addCardButtons[i].setLayoutParams(layoutparams10);
            relativelayout.addView(addCardButtons[i]);
            cardLayouts[i].addView(cardNumberInputs[i]);
            cardLayouts[i].addView(cardPasswordInputs[i]);
            cardLayouts[i].addView(cardTypeButtons[i]);
            cardLayouts[i].addView(faceValueButtons[i]);
            cardLayouts[i].addView(faceValueInputs[i]);
            cardLayouts[i].addView(relativelayout);
            linearlayout.addView(cardLayouts[i]);
        }

    }

    // Requests the result of the payment identified by the given token.
    private void queryPayResult(String s)
    {
        // The request reuses AccountInfo fields to carry the token in remark and several order
        // values in fields named for bank data.
        com.calmeto.huawei.plugin.model.AccountInfo accountinfo = new com.calmeto.huawei.plugin.model.AccountInfo();
        accountinfo.remark = s;
        accountinfo.user = service.getOrderInfo();
        accountinfo.bankName = service.getOrderInfo().customerNumber;
        accountinfo.bankCardNo = service.getOrderInfo().requestId;
        accountinfo.holderName = service.getOrderInfo().productCategory;
        accountinfo.idType = service.getOrderInfo().validity;
        accountinfo.idNo = service.getOrderInfo().appId;
        // Request code 5004 routes the reply to the result-query branch of onSuccess.
        ServiceTask servicetask = new ServiceTask(service, this, 5004);
        servicetask.execute(new Object[] {
            accountinfo
        });
    }

    // Shows the card blocks up to the given index and updates their add/delete buttons.
    private void showCards(int i)
    {
        for (int j = 0; j < 3; j++)
        {
            LinearLayout linearlayout = cardLayouts[j];
            int k;
            // Blocks 0 through i become VISIBLE (0) and later ones GONE (8); with i=1, blocks 0
            // and 1 show and block 2 disappears.
            if (i >= j)
            {
                k = 0;
            } else
            {
                k = 8;
            }
            linearlayout.setVisibility(k);
        }

        // Only the last visible block keeps add or delete controls: i=0 shows block 0's add; i=1
        // hides it and shows block 1's delete and add; i=2 hides block 1's controls and block 2's
        // add, so block 2's delete is the way back. Visibility 4 keeps the button's space.
        if (i == 0)
        {
            deleteCardButtons[0].setVisibility(4);
            addCardButtons[0].setVisibility(0);
        } else
        if (i == 1)
        {
            addCardButtons[0].setVisibility(4);
            deleteCardButtons[1].setVisibility(0);
            addCardButtons[1].setVisibility(0);
        } else
        if (i == 2)
        {
            addCardButtons[2].setVisibility(4);
            deleteCardButtons[1].setVisibility(4);
            addCardButtons[1].setVisibility(4);
            return;
        }
    }

    /**
     * Needs a card type picked first, detected by block 0's type button no longer showing its
     * placeholder label; then it remembers the button id and opens list dialog 1 over
     * faceValueList.
     */
    private void showFaceValueDialog(int i)
    {
        hideKeyboard();
        if (cardTypeButtons[0].getText().equals("\u6E38\u620F\u70B9\u5361\u7C7B\u522B"))
        {
            Toast.makeText(service, "\u8BF7\u9009\u62E9\u60A8\u7684\u6E38\u620F\u70B9\u5361\u7C7B\u522B", 0).show();
        } else
        {
            pendingButtonId = i;
            // Removing the last list dialog first makes the next one be built anew by createDialog
            // with the current list.
            service.removeDialog(dialogType);
            service.showDialog(1);
            return;
        }
    }

    /**
     * Clears block i when it is hidden so re-adding it starts blank; the type label is copied from
     * block 0 because every block shares one card type.
     */
    private void resetCard(int i)
    {
        cardNumberInputs[i].setText("");
        cardPasswordInputs[i].setText("");
        cardTypeButtons[i].setText(cardTypeButtons[0].getText().toString());
        faceValueButtons[i].setText("\u6E38\u620F\u70B9\u5361\u9762\u989D");
        faceValueInputs[i].setText("");
    }

    private void showCardTypeDialog()
    {
        hideKeyboard();
        service.removeDialog(dialogType);
        service.showDialog(2);
    }

    /**
     * Counts VISIBLE blocks; since showCards hides blocks from the end, a count of n means blocks
     * 0 to n-1 are shown, which the submit loop relies on when indexing.
     */
    private int visibleCardCount()
    {
        int j = 0;
        for (int i = 0; i < 3; i++)
        {
            if (cardLayouts[i].getVisibility() == 0)
            {
                j++;
            }
        }

        return j;
    }

    /**
     * Names are added in gameCardList order, so row i of the type dialog maps back to
     * gameCardList.get(i).
     */
    private void buildCardTypeNames()
    {
        cardTypeNames = new ArrayList();
        for (int i = 0; i < gameCardList.size(); i++)
        {
            cardTypeNames.add(((CardTypeInfoSecond)gameCardList.get(i)).cardName);
        }

    }

    @Override
    public final void onReady()
    {
        System.out.println("\u9500\u6BC1\u6E38\u620F\u5361\u9875\u97621");
        walletPasswordInput = null;
        useBalanceCheckBox = null;
        paymentResponse = null;
        paymentResultResponse = null;
        contentLayout = null;
        if (cardLayouts != null && cardLayouts.length > 0)
        {
            for (int i = 0; i < cardLayouts.length; i++)
            {
                // Each background is detached from its view before its bitmap is recycled, so the
                // view no longer draws a recycled bitmap.
                BitmapDrawable bitmapdrawable = (BitmapDrawable)cardLayouts[i].getBackground();
                cardLayouts[i].setBackgroundDrawable(null);
                bitmapdrawable.setCallback(null);
                bitmapdrawable.getBitmap().recycle();
                System.out.println((new StringBuilder("\u56DE\u6536\u56FE\u7247")).append(i).append("\u5566").toString());
            }

        }
        cardLayouts = null;
        cardNumberInputs = null;
        cardPasswordInputs = null;
        if (cardTypeButtons != null && cardTypeButtons.length > 0)
        {
            for (int j = 0; j < cardTypeButtons.length; j++)
            {
                // The nine-patch backgrounds of the type and face value buttons are only detached,
                // not recycled.
                NinePatchDrawable ninepatchdrawable1 = (NinePatchDrawable)cardTypeButtons[j].getBackground();
                cardTypeButtons[j].setBackgroundDrawable(null);
                ninepatchdrawable1.setCallback(null);
            }

        }
        cardTypeButtons = null;
        if (faceValueButtons != null && faceValueButtons.length > 0)
        {
            for (int k = 0; k < faceValueButtons.length; k++)
            {
                NinePatchDrawable ninepatchdrawable = (NinePatchDrawable)faceValueButtons[k].getBackground();
                faceValueButtons[k].setBackgroundDrawable(null);
                ninepatchdrawable.setCallback(null);
            }

        }
        faceValueButtons = null;
        faceValueInputs = null;
        if (deleteCardButtons != null && deleteCardButtons.length > 0)
        {
            for (int l = 0; l < deleteCardButtons.length; l++)
            {
                BitmapDrawable bitmapdrawable1 = (BitmapDrawable)deleteCardButtons[l].getBackground();
                deleteCardButtons[l].setBackgroundDrawable(null);
                bitmapdrawable1.setCallback(null);
                bitmapdrawable1.getBitmap().recycle();
            }

        }
        deleteCardButtons = null;
        if (addCardButtons != null && addCardButtons.length > 0)
        {
            for (int i1 = 0; i1 < addCardButtons.length; i1++)
            {
                BitmapDrawable bitmapdrawable2 = (BitmapDrawable)addCardButtons[i1].getBackground();
                addCardButtons[i1].setBackgroundDrawable(null);
                bitmapdrawable2.setCallback(null);
                bitmapdrawable2.getBitmap().recycle();
            }

        }
        addCardButtons = null;
        if (gameCardList != null)
        {
            gameCardList = null;
        }
        if (cardTypeNames != null)
        {
            cardTypeNames = null;
        }
        if (faceValueList != null)
        {
            faceValueList = null;
        }
        walletAccount = null;
        balanceSelectorButton = null;
        balanceSelectorInput = null;
        balanceText = null;
        if (balanceCardList != null)
        {
            balanceCardList = null;
        }
        payToken = null;
        currentDialog = null;
        System.out.println("\u9500\u6BC1\u6E38\u620F\u5361\u9875\u97622");
    }

    @Override
    public final void onButtonClick(int i)
    {
        boolean flag = false;
        super.onButtonClick(i);
        if (i == 1014)
        {
            if (expanded)
            {
                collapse();
                return;
            } else
            {
                expand();
                return;
            }
        }
        switch (i)
        {
        default:
            return;

        case 2600:
            showCardTypeDialog();
            return;

        case 2601:
            showCardTypeDialog();
            return;

        case 2602:
            showCardTypeDialog();
            return;

        case 2610:
            showFaceValueDialog(2610);
            return;

        case 2611:
            showFaceValueDialog(2611);
            return;

        case 2612:
            showFaceValueDialog(2612);
            return;

        // 2702 is block 1's delete: back to one block, clearing block 1.
        case 2702:
            showCards(0);
            resetCard(1);
            return;

        // 2703 is block 2's delete: back to two blocks, clearing block 2.
        case 2703:
            showCards(1);
            resetCard(2);
            return;

        // Block 0's add reveals block 1 only once a card type has been chosen, judged from block
        // 0's type label.
        case 2801:
            for (int j = 0; j < 3; j++)
            {
                if (!cardTypeButtons[0].getText().equals("\u6E38\u620F\u70B9\u5361\u7C7B\u522B"))
                {
                    flag = true;
                }
            }

            if (flag)
            {
                showCards(1);
                return;
            } else
            {
                Toast.makeText(service, "\u8BF7\u9009\u62E9\u6E38\u620F\u70B9\u5361\u7C7B\u522B", 0).show();
                return;
            }

        case 2802:
            showCards(2);
            return;

        // 2900 opens the balance card list dialog, id 0.
        case 2900:
            service.removeDialog(dialogType);
            service.showDialog(0);
            return;

        // 3000 breaks out of the switch into the submit code below; every other case returns
        // before it.
        case 3000:
            break;
        }
        MerchantData merchantdata = new MerchantData();
        Double double1 = Double.valueOf(0.0D);
        String s = "";
        String s1 = "";
        String s2 = "";
        String s3 = "";
        // visibleCardCount is evaluated on every pass, and the loop stops at the first block with
        // missing data after showing a toast and focusing the field.
        for (int k = 0; k < visibleCardCount(); k++)
        {
            // Spaces are removed from the card number and password before the emptiness check and
            // before joining.
            String s5 = cardNumberInputs[k].getText().toString().replace(" ", "");
            String s6 = cardPasswordInputs[k].getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(s5))
            {
                Toast.makeText(service, "\u8BF7\u8F93\u5165\u60A8\u7684\u6E38\u620F\u70B9\u5361\u5361\u53F7", 0).show();
                cardNumberInputs[k].requestFocus();
                return;
            }
            if (TextUtils.isEmpty(s6))
            {
                Toast.makeText(service, "\u8BF7\u8F93\u5165\u60A8\u7684\u6E38\u620F\u70B9\u5361\u5BC6\u7801", 0).show();
                cardPasswordInputs[k].requestFocus();
                return;
            }
            // The type is always read from block 0 and mapped to its cardSpeciesId; with duplicate
            // names the last match wins, and no match aborts the submit.
            String s7 = cardTypeButtons[0].getText().toString();
            s = "";
            for (int l1 = 0; l1 < gameCardList.size(); l1++)
            {
                if (((CardTypeInfoSecond)gameCardList.get(l1)).cardName.equals(s7))
                {
                    s = ((CardTypeInfoSecond)gameCardList.get(l1)).cardSpeciesId;
                }
            }

            if (TextUtils.isEmpty(s))
            {
                Toast.makeText(service, "\u8BF7\u9009\u62E9\u60A8\u7684\u6E38\u620F\u70B9\u5361\u7C7B\u522B", 0).show();
                return;
            }
            String s4;
            // When the face value button is GONE the chosen type has no presets, so the value
            // comes from the free entry field.
            if (faceValueButtons[k].getVisibility() == 8)
            {
                s4 = faceValueInputs[k].getText().toString();
                if (TextUtils.isEmpty(s4))
                {
                    Toast.makeText(service, "\u8BF7\u8F93\u5165\u60A8\u7684\u6E38\u620F\u70B9\u5361\u9762\u989D", 0).show();
                    faceValueInputs[k].requestFocus();
                    return;
                }
            } else
            {
                s4 = faceValueButtons[k].getText().toString();
                if (s4.equals("\u6E38\u620F\u70B9\u5361\u9762\u989D"))
                {
                    Toast.makeText(service, "\u8BF7\u9009\u62E9\u60A8\u7684\u6E38\u620F\u70B9\u5361\u9762\u989D", 0).show();
                    return;
                }
            }
            // Values are joined with commas between blocks and none at the end; two cards give,
            // for example, "A,B" for numbers and "50,100" for face values.
            s1 = (new StringBuilder(String.valueOf(s1))).append(s5).toString();
            s2 = (new StringBuilder(String.valueOf(s2))).append(s6).toString();
            s3 = (new StringBuilder(String.valueOf(s3))).append(s4).toString();
            if (k != visibleCardCount() - 1)
            {
                s1 = (new StringBuilder(String.valueOf(s1))).append(",").toString();
                s2 = (new StringBuilder(String.valueOf(s2))).append(",").toString();
                s3 = (new StringBuilder(String.valueOf(s3))).append(",").toString();
            }
            // Face values are summed as doubles, so 50 and 100 total 150.0.
            double1 = Double.valueOf(double1.doubleValue() + Double.parseDouble(s4));
        }

        // The order amount must not exceed the card total plus accountBalance; an order of 200
        // with cards totalling 150 and a balance of 30 is refused, since 200 > 180.
        if (Double.valueOf(Double.parseDouble(service.getOrderInfo().amount)).doubleValue() > double1.doubleValue() + accountBalance.doubleValue())
        {
            Toast.makeText(service, "\u9009\u62E9\u7684\u5361\u9762\u989D\u4E0D\u8DB3\u4EE5\u652F\u4ED8\u8BA2\u5355\u91D1\u989D\uFF0C\u8BF7\u6DFB\u52A0\u65B0\u5361", 0).show();
            return;
        }
        merchantdata.user = service.getOrderInfo();
        merchantdata.merchantId = service.getExternalInfo().getTransOrderId();
        // Card-only payments send subject "2" and sign "99"; the combined path below changes them
        // to "4" and "1".
        merchantdata.subject = "2";
        merchantdata.sign = "99";
        combinedPayFlag = false;
        // Combined payment with the wallet balance
        if (useBalanceCheckBox != null && useBalanceCheckBox.getVisibility() == 0 && useBalanceCheckBox.isChecked())
        {
            // Reached only when the use-balance section exists, is visible and checked; the wallet
            // password must be present and 8 to 16 characters long.
            if (TextUtils.isEmpty(walletPasswordInput.getText().toString()))
            {
                Toast.makeText(service, "\u8BF7\u8F93\u5165\u60A8\u7684\u94B1\u5305\u652F\u4ED8\u5BC6\u7801", 0).show();
                return;
            }
            if (walletPasswordInput.getText().toString().length() < 8 || walletPasswordInput.getText().toString().length() > 16)
            {
                Toast.makeText(service, "\u5BC6\u7801\u75318-16\u4F4D\u6570\u5B57\u7EC4\u6210", 0).show();
                return;
            }
            merchantdata.remark = Native.finish();
            merchantdata.subject = "4";
            merchantdata.sign = "1";
            combinedPayFlag = true;
        }
        // The joined card data rides in fields named for other things: amount holds card numbers,
        // currency passwords, orderId face values and notifyUrl the card species id.
        merchantdata.amount = s1;
        merchantdata.currency = s2;
        merchantdata.orderId = s3;
        merchantdata.notifyUrl = s;
        merchantdata.extra = selectedCardType;
        merchantdata.cardNo = service.getOrderInfo().customerNumber;
        merchantdata.bankCode = service.getOrderInfo().requestId;
        merchantdata.cardType = service.getOrderInfo().productCategory;
        merchantdata.validity = service.getOrderInfo().validity;
        merchantdata.cvv = service.getOrderInfo().appId;
        // Request code 5002 sends the payment; its reply arrives in onSuccess and starts the
        // result query.
        ServiceTask servicetask = new ServiceTask(service, this, 5002);
        servicetask.execute(new Object[] {
            merchantdata
        });
    }

    @Override
    public final void onRestoreState(Bundle bundle)
    {
        if (bundle != null && bundle.containsKey("from"))
        {
            entryFrom = bundle.getInt("from", -1);
        }
        if (bundle != null && bundle.containsKey("verifyflg"))
        {
            verifyFlag = bundle.getInt("verifyflg");
        }
        retryCount = 0;
        service.showCurrentPage();
        productView.append((new StringBuilder()).append(service.getOrderInfo().productName).toString());
        // The amount is shown as red HTML text followed by a currency suffix.
        payAmountValue.append(Html.fromHtml((new StringBuilder("<font color='red' size='20dip'>")).append(service.getOrderInfo().amount).append("\u5143</font>").toString()));
        orderNoView.append((new StringBuilder()).append(service.getExternalInfo().getOrderNo()).toString());
        System.out.println("********GameCardInfo********");
        // Without a wallet account the account and balance views are hidden; with one, the toggle
        // button is pinned to the bottom right (rules 11 and 12) of a white info area.
        if (TextUtils.isEmpty(service.getAccountInfo().walletAccount))
        {
            accountLayout.setVisibility(8);
            balanceView.setVisibility(8);
            titleView.setText("\u6E38\u620F\u70B9\u5361\u652F\u4ED8");
        } else
        {
            titleView.setText("\u534E\u4E3A\u94B1\u5305");
            infoLayout.setBackgroundColor(-1);
            accountLayout.setVisibility(0);
            android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(dp(40), dp(24));
            layoutparams.rightMargin = dp(15);
            layoutparams.addRule(11);
            layoutparams.addRule(12);
            toggleButton.setLayoutParams(layoutparams);
        }
        collapse();
    }

    @Override
    public final void onSuccess(int i, Object obj)
    {
        switch (i)
        {
        default:
            return;

        case 5002:
            paymentResponse = (com.calmeto.huawei.plugin.model.ProfileResponse)obj;
            // errorCode 0 keeps profileId as the token and starts the result query; anything else
            // shows error dialog 100 with the reply's prefix text.
            if (paymentResponse.errorCode == 0)
            {
                payToken = paymentResponse.profileId;
                queryPayResult(payToken);
                return;
            } else
            {
                showErrorDialog(100, paymentResponse.prefix);
                return;
            }

        case 5004:
            break;
        }
        paymentResultResponse = (com.calmeto.huawei.plugin.model.CardQueryResponse)obj;
        // Error codes 0, 837 and 838 are treated as usable replies; any other code shows error
        // dialog 100.
        if (paymentResultResponse.errorCode == 838 || paymentResultResponse.errorCode == 0 || paymentResultResponse.errorCode == 837)
        {
            // transState "1" or "-1" is final; both push the same result page, which tells them
            // apart by the transState stored in the bundle.
            if (paymentResultResponse.transState.equals("1") || paymentResultResponse.transState.equals("-1"))
            {
                Bundle bundle = new Bundle();
                bundle.putString("payState", paymentResultResponse.payState);
                bundle.putString("submitRequestState", paymentResultResponse.submitRequestState);
                bundle.putString("cardNo", paymentResultResponse.cardNo);
                bundle.putString("balanceCard", paymentResultResponse.balanceCard);
                bundle.putString("cardBalance", paymentResultResponse.cardBalance);
                bundle.putString("cardFaceValue", paymentResultResponse.cardFaceValue);
                bundle.putString("cardStatus", paymentResultResponse.cardStatus);
                bundle.putString("confirmAmount", paymentResultResponse.confirmAmount);
                bundle.putString("transState", paymentResultResponse.transState);
                bundle.putString("successPay", paymentResultResponse.successPay);
                bundle.putBoolean("combinaPay", combinedPayFlag);
                // The reply's payBackInfo is stored on the service before the result page is
                // pushed.
                service.setPayResult(paymentResultResponse.payBackInfo);
                if (paymentResultResponse.transState.equals("1"))
                {
                    service.pushPage(new ResultBundle(11, bundle));
                    return;
                } else
                {
                    service.pushPage(new ResultBundle(11, bundle));
                    return;
                }
            }
            // transState "0" is still pending; any other value returns without further action.
            if (paymentResultResponse.transState.equals("0"))
            {
                // Still processing: query again, at most three more times
                if (retryCount < 3)
                {
                    retryCount++;
                    queryPayResult(payToken);
                    return;
                } else
                {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("payState", paymentResultResponse.payState);
                    bundle1.putString("submitRequestState", paymentResultResponse.submitRequestState);
                    bundle1.putString("cardNo", paymentResultResponse.cardNo);
                    bundle1.putString("balanceCard", paymentResultResponse.balanceCard);
                    bundle1.putString("cardBalance", paymentResultResponse.cardBalance);
                    bundle1.putString("cardFaceValue", paymentResultResponse.cardFaceValue);
                    bundle1.putString("cardStatus", paymentResultResponse.cardStatus);
                    bundle1.putString("confirmAmount", paymentResultResponse.confirmAmount);
                    bundle1.putString("transState", paymentResultResponse.transState);
                    bundle1.putString("successPay", paymentResultResponse.successPay);
                    bundle1.putBoolean("combinaPay", combinedPayFlag);
                    service.pushPage(new ResultBundle(11, bundle1));
                    return;
                }
            } else
            {
                return;
            }
        } else
        {
            showErrorDialog(100, paymentResultResponse.prefix);
            return;
        }
    }

    @Override
    public final void onItemSelected2(AdapterView adapterview, View view, int i, long l1)
    {
        super.onItemSelected2(adapterview, view, i, l1);
        if (dialogType == 0)
        {
            // A balance card pick shows its name and clears the manual entry beside it.
            balanceSelectorButton.setText((CharSequence)balanceCardList.get(i));
            balanceSelectorInput.setText("");
        } else
        {
            if (dialogType == 2)
            {
                // A card type pick copies that type's face values into a new faceValueList for the
                // face value dialog.
                ArrayList arraylist = new ArrayList();
                if (((CardTypeInfoSecond)gameCardList.get(i)).faceValues.size() > 0)
                {
                    for (int j = 0; j < ((CardTypeInfoSecond)gameCardList.get(i)).faceValues.size(); j++)
                    {
                        arraylist.add((String)((CardTypeInfoSecond)gameCardList.get(i)).faceValues.get(j));
                    }

                }
                faceValueList = arraylist;
                // Every block gets the same type and a reset face value label; blocks 1 and 2 have
                // their type buttons disabled, so only block 0 can change the type.
                for (int k = 0; k < 3; k++)
                {
                    cardTypeButtons[k].setText((CharSequence)cardTypeNames.get(i));
                    selectedCardType = (String)cardTypeNames.get(i);
                    faceValueButtons[k].setText("\u6E38\u620F\u70B9\u5361\u9762\u989D");
                    if (k > 0)
                    {
                        cardTypeButtons[k].setEnabled(false);
                    }
                    Button button = faceValueButtons[k];
                    int i1;
                    // With no preset face values the button is hidden and the free entry shown;
                    // otherwise the reverse.
                    if (faceValueList.size() == 0)
                    {
                        i1 = 8;
                    } else
                    {
                        i1 = 0;
                    }
                    button.setVisibility(i1);
                    EditText edittext = faceValueInputs[k];
                    int j1;
                    if (faceValueList.size() == 0)
                    {
                        j1 = 0;
                    } else
                    {
                        j1 = 8;
                    }
                    edittext.setVisibility(j1);
                }

            } else
            {
                // A face value pick is written into the button whose id showFaceValueDialog
                // stored.
                int l = pendingButtonId;
                ((Button)contentLayout.findViewById(l)).setText((CharSequence)faceValueList.get(i));
            }
        }
        service.removeDialog(dialogType);
    }

    @Override
    public final boolean canGoBack()
    {
        if (verifyFlag == -1)
        {
            service.finishWithResult();
        }
        service.showDialog(29000);
        return false;
    }

    // Shows one mask character per entered password digit.
    @Override
    public final void onProgress(int i)
    {
        String s = "";
        int j = 0;
        // Appends one asterisk per step until i are built, so i=3 gives "***" and i of zero or
        // less gives an empty string.
        do
        {
            if (j >= i)
            {
                walletPasswordInput.setText(s);
                return;
            }
            s = (new StringBuilder(String.valueOf(s))).append("*").toString();
            j++;
        } while (true);
    }

    @Override
    public final Dialog createDialog(int i)
    {
        BankListAdapter banklistadapter;
        BankListAdapter banklistadapter2;
        BankListAdapter banklistadapter3;
        AlertDialog.Builder builder;
        DialogBuilder.getInstance().setService(service);
        DialogBuilder.getInstance().setShowConfirmButton(false);
        switch (i)
        {
        case 1:
            // Dialog 1 lists faceValueList as filled by the most recent card type pick.
            banklistadapter = new BankListAdapter(service, faceValueList);
            DialogBuilder.getInstance().adapter = banklistadapter;
            DialogBuilder.getInstance().setTitle("\u9009\u62E9\u6E38\u620F\u70B9\u5361\u9762\u989D");
            dialogType = 1;
            break;

        case 2:
            banklistadapter3 = new BankListAdapter(service, cardTypeNames);
            DialogBuilder.getInstance().adapter = banklistadapter3;
            DialogBuilder.getInstance().setTitle("\u9009\u62E9\u6E38\u620F\u70B9\u5361\u7C7B\u578B");
            dialogType = 2;
            break;

        case 0:
            banklistadapter2 = new BankListAdapter(service, balanceCardList);
            DialogBuilder.getInstance().adapter = banklistadapter2;
            DialogBuilder.getInstance().setTitle("\u9009\u62E9\u4F59\u989D\u5361");
            dialogType = 0;
            break;

        case 29000:
            // Dialog 29000 is a plain AlertDialog asking to confirm leaving; its positive button
            // runs ExitConfirmListener and its negative button only closes it.
            builder = new AlertDialog.Builder(service);
            builder.setTitle("\u63D0\u793A:");
            builder.setMessage("\u9000\u51FA\u53EF\u80FD\u9020\u6210\u5F53\u524D\u9875\u9762\u6570\u636E\u4E22\u5931,\u662F\u5426\u786E\u8BA4\u9000\u51FA?");
            builder.setNegativeButton("\u5426", null);
            builder.setPositiveButton("\u662f", new ExitConfirmListener(this));
            return builder.create();
        }
        // The list dialog is kept in currentDialog and can be dismissed with the back key.
        currentDialog = DialogBuilder.getInstance().build();
        currentDialog.setCancelable(true);
        return currentDialog;
    }

    /**
     * Intentionally empty: list selections are handled in onItemSelected2.
     */
    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l1)
    {
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview)
    {
    }

    @Override
    protected final void fillDetail(RelativeLayout relativelayout)
    {
        contentLayout = new LinearLayout(service);
        contentLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
        contentLayout.setOrientation(1);
        relativelayout.addView(contentLayout);
        gameCardList = service.getExternalInfo().getGameCardList();
        // The card type names must be built here, before any type dialog can be opened.
        buildCardTypeNames();
        walletAccount = service.getAccountInfo().walletAccount;
        // The balance header appears only for a wallet account when entryFrom is not 36.
        if (!TextUtils.isEmpty(walletAccount) && entryFrom != 36)
        {
            LinearLayout linearlayout = contentLayout;
            LinearLayout linearlayout1 = new LinearLayout(service);
            linearlayout1.setOrientation(1);
            TextView textview = new TextView(service);
            String s1 = String.valueOf(service.getExternalInfo().getBalance());
            String s;
            TextView textview1;
            // A balance of "0" becomes "0.00"; otherwise it is formatted to two decimals, so 12.5
            // becomes "12.50", and accountBalance is parsed from that text.
            if (s1.equals("0"))
            {
                s = "0.00";
            } else
            {
                s = String.format("%.2f", new Object[] {
                    Double.valueOf(Double.parseDouble(s1))
                });
            }
            accountBalance = Double.valueOf(Double.parseDouble(s));
            // The balance line itself is created hidden; only the shortfall notice below may show.
            textview.setVisibility(8);
            textview.setText((new StringBuilder("\u8D26\u6237\u4F59\u989D\uFF1A")).append(s).append(" \u5143").toString());
            textview.setTextColor(-12303292);
            textview.setTextSize(15F);
            textview1 = new TextView(service);
            textview1.setText("\u8D26\u6237\u4F59\u989D\u4E0D\u8DB3\uFF0C\u8BF7\u6DFB\u52A0\u5176\u4ED6\u5361\u8FDB\u884C\u6D88\u8D39");
            textview1.setTextColor(-12303292);
            textview1.setTextSize(15F);
            // The shortfall notice is hidden only when the balance is strictly greater than the
            // order amount; an equal balance still shows it.
            if (accountBalance.doubleValue() > Double.parseDouble(service.getOrderInfo().amount))
            {
                textview1.setVisibility(8);
            }
            linearlayout1.addView(textview);
            linearlayout1.addView(textview1);
            linearlayout.addView(linearlayout1);
        }
        // Card blocks follow the header, and showCards(0) leaves only the first block visible with
        // its add button.
        addCardLayouts(contentLayout);
        showCards(0);
        balanceText = String.valueOf(service.getExternalInfo().getBalance());
        // The use-balance section needs a positive balance and entryFrom other than 36; its
        // container is added GONE, so submit ignores it unless something makes it visible.
        if (balanceText != null && Double.valueOf(balanceText).doubleValue() > 0.0D && entryFrom != 36)
        {
            LinearLayout linearlayout2 = new LinearLayout(service);
            linearlayout2.setOrientation(1);
            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-2, -2);
            useBalanceCheckBox = new CheckBox(service);
            useBalanceCheckBox.setText("\u4F7F\u7528\u4F59\u989D");
            useBalanceCheckBox.setTextColor(-7829368);
            useBalanceCheckBox.setChecked(false);
            useBalanceCheckBox.setLayoutParams(layoutparams);
            // BalanceCheckClickListener is given this page and handles the checkbox clicks.
            useBalanceCheckBox.setOnClickListener(new BalanceCheckClickListener(this));
            android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(-1, dp(40));
            layoutparams1.setMargins(dp(5), dp(5), dp(5), 0);
            walletPasswordInput = ViewFactory.getInstance().createEditText(0);
            walletPasswordInput.setHint("\u94B1\u5305\u652F\u4ED8\u5BC6\u7801");
            walletPasswordInput.setTextColor(-7829368);
            walletPasswordInput.setTextSize(16F);
            walletPasswordInput.setVisibility(0);
            walletPasswordInput.setTag(Integer.valueOf(0));
            // The wallet password field is bound for secure input; onProgress then fills it with
            // one asterisk per entered digit.
            bindSecureInput(walletPasswordInput);
            walletPasswordInput.setPadding(dp(10), 0, dp(10), 0);
            walletPasswordInput.setLayoutParams(layoutparams1);
            linearlayout2.addView(useBalanceCheckBox);
            linearlayout2.addView(walletPasswordInput);
            linearlayout2.setVisibility(8);
            contentLayout.addView(linearlayout2);
        }
        doneButton.setText("\u786E\u8BA4\u652F\u4ED8");
        Button button = doneButton;
        YeepayService yeepayservice = service;
        // The submit button uses the normal image and the pressed image for its other three
        // states.
        button.setBackgroundDrawable(ButtonDrawables.createSelector(true, "yeepay_button_submit.9.png", "yeepay_button_submit_presed.9.png", "yeepay_button_submit_presed.9.png", "yeepay_button_submit_presed.9.png"));
        doneButton.setTextSize(18F);
    }


}
