/*
 * Shows the web security categories as rows with checkboxes and keeps the service's block settings
 * in step with them. onCreate sets up a static header with a Set default button, then loads
 * categories on a background thread through CategoryLoader. It also registers for push results,
 * and a successful message 47 posts CatListRunnable to the UI thread. Ticking a row, either by the
 * row or by its checkbox, updates the ListItem, finds the category ID by name and calls
 * WebSecurityService.setCategory with the inverse of the check. It then clears the reset flag,
 * which enables Set default. Set default sets the reset flag and reloads, and fetchCategories then
 * asks only for the default categories.
 */
package com.bratavio.platform.components.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.devicerequest.PushResultCodes;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.websec.WebSecurityManager;
import com.bratavio.platform.websec.WebSecurityService;
import com.bratavio.websec.WSCategory;

public class ScrRestrictedSitesCatList extends SettingsListBaseClass implements AdapterView.OnItemClickListener, MessageHandler, DialogInterface.OnCancelListener, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * This is static and therefore shared by every instance. It bounds the name search in
     * setCategoryBlocked, so it must not exceed categories.length when a toggle runs.
     */
    static int categoryCount;
    public SpinnerProgressDialog progressDialog;
    boolean destroyed;
    SitesCatHeader headerInfo;
    /**
     * Null until the loader fills it. Set default sets it back to null before reloading, and
     * onClick indexes it by row position.
     */
    WSCategory[] categories = null;
    private TextView bottomText;
    private Button setDefaultButton;
    private TextView topText;
    private boolean defaultOnly;

    /**
     * A linear search that compares names exactly. If no name matches, catId keeps its start value
     * of 1 and that ID is sent to the service. The boolean result is the service's, and the
     * callers here ignore it.
     */
    private boolean setCategoryBlocked(String categoryName, boolean newState) {
        int catId = 1;
        int index = 0;
        while (index < categoryCount) {
            if (categories[index].m_strCategoryname.compareTo(categoryName) == 0) {
                catId = categories[index].m_iCategoryID;
                break;
            }
            index++;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("category id>>");
        stringBuilder.append(catId);
        Logger.log("WEB SECURITY", 3, stringBuilder.toString());
        // Both callers pass the inverse of the new checkbox state as newState.
        return WebSecurityService.getInstance().setCategory(catId, newState);
    }

    final void loadCategoriesAsync() {
        // Each call starts a new thread so the category fetch does not block the UI thread.
        new Thread(new CategoryLoader(this)).start();
    }

    /**
     * Turns the custom list item layout into a non-clickable header. Its two text lines, title and
     * on/off button are hidden, and the Set default button is shown in their place. It ends by
     * syncing the button with the reset flag.
     */
    final void setupViews() {
        View topView = findViewById(R.id.topArea);
        topView.setVisibility(View.VISIBLE);
        View selectedSitesView = findViewById(R.id.custom_list_item);
        selectedSitesView.setClickable(false);
        selectedSitesView.setFocusable(false);
        ViewStyler.styleListItem(selectedSitesView);
        topText = (TextView) findViewById(R.id.tvItemTop);
        topText.setVisibility(View.GONE);
        bottomText = (TextView) findViewById(R.id.tvItemBottom);
        bottomText.setVisibility(View.GONE);
        findViewById(R.id.CustomTextImageTitle).setVisibility(View.GONE);
        findViewById(R.id.on_off_button).setVisibility(View.GONE);
        setDefaultButton = (Button) findViewById(R.id.btnSetDefault);
        setDefaultButton.setVisibility(View.VISIBLE);
        setDefaultButton.setFocusable(true);
        ViewStyler.styleButton(setDefaultButton);
        setDefaultButton.setText(R.string.btn_websec_set_default);
        setDefaultButton.setOnClickListener(this);
        updateDefaultButton();
    }

    /**
     * Set default is enabled and focusable only while the categories are customized (not reset).
     * Each toggle calls this again so the button tracks that flag.
     */
    private void updateDefaultButton() {
        if (!WebSecurityManager.getInstance().isResetCategories()) {
            UiHelper.enableButton(setDefaultButton);
            setDefaultButton.setFocusable(true);
            return;
        }
        UiHelper.disableButton(setDefaultButton);
        setDefaultButton.setFocusable(false);
    }

    /**
     * The param is compared by reference with CODE_SUCCESS. Failure returns 3, and success reloads
     * on the UI thread and returns 2, as every other message does.
     */
    public final int handle(int message, Object param) {
        switch (message) {
            case 47:
                if (param != PushResultCodes.CODE_SUCCESS) {
                    return 3;
                }
                runOnUiThread(new CatListRunnable(this));
                return 2;
            default:
                return 2;
        }
    }

    /**
     * Reuses an existing dialog or creates one. Either way, cancelling it reaches onCancel, which
     * closes the screen.
     */
    public final void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new SpinnerProgressDialog(this);
            progressDialog.setOnCancelListener(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * defaultOnly is always the reset flag, so a screen that has not been customized fetches only
     * the default categories.
     */
    final WSCategory[] fetchCategories() {
        if (!WebSecurityManager.getInstance().isResetCategories()) {
            this.defaultOnly = false;
            categories = WebSecurityService.getInstance().getCategories(defaultOnly);
        } else {
            this.defaultOnly = true;
            categories = WebSecurityService.getInstance().getCategories(defaultOnly);
        }
        return categories;
    }

    /**
     * Row arguments of IMAGE_TEXT_CHECKBOX: the block icon, the category name and its check.
     */
    static Object[] createRowData(String name, boolean checked) {
        return new Object[] { Integer.valueOf(R.drawable.ic_block), name, Boolean.valueOf(checked) };
    }

    /**
     * Nulling the field after dismissing makes the next showProgress build a new dialog. A dialog
     * that is not showing is left alone.
     */
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Cancelling the progress dialog leaves the whole screen rather than just hiding the dialog.
     */
    public void onCancel(DialogInterface dialog) {
        hideProgress();
        finish();
    }

    public void onClick(View v) {
        CheckBox chk;
        switch (v.getId()) {
            case R.id.btnSetDefault:
                // The reset flag must be set before the reload so that fetchCategories takes the
                // default-only path. categories is null until the loader fills it again.
                WebSecurityManager.getInstance().setResetCategories(true);
                updateDefaultButton();
                categories = null;
                loadCategoriesAsync();
                return;
            case R.id.check_box_right:
                // The tag must be an Integer row index. pos indexes both listAdapter.items and
                // categories, so rows have to be in the same order as the categories array.
                chk = (CheckBox) v;
                int pos = ((Integer) chk.getTag()).intValue();
                boolean newState = chk.isChecked();
                ((ListItem) listAdapter.items.get(pos)).setChecked(newState);
                ((ListItem) listAdapter.items.get(pos)).setCheckedArg(newState);
                // The name is taken from categories[pos], while onItemClick takes it from the
                // row's text. Both are turned into an ID by setCategoryBlocked.
                setCategoryBlocked(new String(categories[pos].m_strCategoryname), !newState);
                // Any manual toggle marks the categories as customized. The next fetch then asks
                // for the full list, and Set default becomes enabled.
                WebSecurityManager.getInstance().setResetCategories(false);
                updateDefaultButton();
                // Redraws the rows so the changed check shows.
                listAdapter.notifyDataSetChanged();
                return;
            default:
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header labels must exist before setTitle and the subtitle style read them.
        headerInfo = new SitesCatHeader(this, (byte) 0);
        setTitle(this.headerInfo.webSecurityTitle);
        setupViews();
        UiHelper.setTextViewStyle(this, R.id.tvSubTitle, headerInfo.restrictedSitesTitle, R.style.WhiteBodyTextBold);
        // The dialog is created but not shown here; showProgress reuses it later.
        progressDialog = new SpinnerProgressDialog(this);
        progressDialog.setOnCancelListener(this);
        loadCategoriesAsync();
        // The same registration is repeated in onResume, and onDestroy removes it.
        PushResultCodes.getInstance().register(this, 1000);
    }

    protected void onDestroy() {
        destroyed = true;
        PushResultCodes.getInstance().unregister(this, 1000);
        super.onDestroy();
    }

    public void onFocusChange(View v, boolean flag) {
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A tap anywhere on the row flips its checkbox. For example, a checked row gives newState
        // false and calls setCategoryBlocked(name, true). The tag on the checkbox supplies the row
        // index.
        CheckBox chk = (CheckBox) view.findViewById(R.id.check_box_right);
        int pos = ((Integer) chk.getTag()).intValue();
        boolean newState = true;
        if (chk.isChecked()) {
            newState = false;
        }
        ((ListItem) listAdapter.items.get(pos)).setChecked(newState);
        ((ListItem) listAdapter.items.get(pos)).setCheckedArg(newState);
        // The category is found by the text shown in the row, so that text must equal a category
        // name exactly.
        setCategoryBlocked(((TextView) view.findViewById(R.id.single_text_view)).getText().toString(), !newState);
        WebSecurityManager.getInstance().setResetCategories(false);
        updateDefaultButton();
        listAdapter.notifyDataSetChanged();
    }

    protected void onResume() {
        super.onResume();
        PushResultCodes.getInstance().register(this, 1000);
    }
}
