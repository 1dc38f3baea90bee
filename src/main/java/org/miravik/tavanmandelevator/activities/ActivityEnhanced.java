/*
 * Base activity giving subclasses shared setup: a font from assets, the keyboard service, default
 * shared preferences with one editor, a reusable loading dialog, a toolbar, a search toolbar shown
 * and hidden by a circular reveal, custom tab views, logout and date conversion through
 * DateConverter. onCreate loads the font before building the dialog that uses it, and onResume
 * finds the layout whose touch point centres the search reveal. Search text flows from the search
 * view or its button through checkInputQuery into callSearchQuery, which, like
 * callSearchQueryTextChange and checkError, has an empty body here.
 */
package org.miravik.tavanmandelevator.activities;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.bvtech.toolslibrary.Layouts.ExtendCoordinatorLayout;
import com.bvtech.toolslibrary.Utility.Utilities;
import com.google.android.material.tabs.TabLayout;

import io.codetail.animation.ViewAnimationUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Field;
import java.util.StringTokenizer;

import okhttp3.ResponseBody;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.util.DateConverter;
import org.miravik.tavanmandelevator.widgets.AVLoadingIndicatorDialog;

public class ActivityEnhanced extends AppCompatActivity {
    public Activity currentActivity;
    public SharedPreferences preferences;
    /**
     * One editor created in onCreate and shared by subclasses; its changes reach storage only
     * after commit or apply.
     */
    public SharedPreferences.Editor editor;
    /**
     * A single dialog built by setLoadingDialog in onCreate and reused by every show and dismiss
     * call.
     */
    private AVLoadingIndicatorDialog avDialog;
    public Toolbar toolbar, searchToolbar;
    public InputMethodManager inputMethodManager;
    public MenuItem item_search, buttomSearch;
    public Menu search_menu;
    public EditText edtSearch;
    /**
     * isKeyboardVisible is set to false by the search close and submit paths; while
     * isAnimationInProgress is true searchCircleReveal does nothing, and the end listeners in
     * searchCircleReveal and the boolean circleRevealAnim clear it.
     */
    public boolean isKeyboardVisible, isAnimationInProgress;
    /**
     * Centre recorded when the search toolbar is revealed and reused when it is hidden, so the
     * circle closes where it opened.
     */
    public int preXPoint, preYPoint;
    public Bitmap bmpLogo;
    public Typeface font;

    private static boolean isFabricInitialized = false;
    private ExtendCoordinatorLayout layout;
    /**
     * Latest text reported by onQueryTextChange.
     */
    private String searchQuery;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;

        // The font must exist before setLoadingDialog runs, since the dialog and its typeface are
        // given this value.
        font = Typeface.createFromAsset(getAssets(), "fonts/Far_Yekan.ttf");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        setLoadingDialog();

        preferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        editor = preferences.edit();
    }

    @Override protected void onResume() {
        super.onResume();
        currentActivity = this;

        try {

            // Looked up again on every resume because searchCircleReveal reads its touch
            // coordinates; if the lookup throws, the error is only printed and layout keeps its
            // earlier value.
            layout = findViewById(R.id.content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override protected void attachBaseContext(final Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity and
        // its subclasses.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void setLoadingDialog() {
        avDialog = new AVLoadingIndicatorDialog(this, font);
        // The title feature is requested right after construction, before the dialog is first
        // shown, since window features must be set before content is added.
        avDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        avDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        avDialog.setTypeface(font);
    }

    public void dismissLoadingDialog() {
        try {
            // Does nothing when the dialog is missing or hidden; any exception from dismiss is
            // printed, not thrown.
            if (avDialog != null && avDialog.isShowing()) {
                avDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingDialog(String text) {
        try {
            // Null text leaves the dialog as it is; when it is already showing only the message
            // changes, so repeated calls just update the text.
            if (text != null) {

                avDialog.setCanceledOnTouchOutside(false);
                avDialog.setMessage(text);
                if (!avDialog.isShowing()) {
                    avDialog.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initToolbar(String title) {
        // The layout must contain R.id.toolbar; setSupportActionBar runs first so the
        // getSupportActionBar calls below act on this toolbar.
        toolbar = findViewById(R.id.toolbar);

        toolbar.setBackgroundResource(R.color.colorPrimary);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(title);


    }

    public void setSearchToolbar() {
        // The search setup runs only when the layout has a searchToolbar; otherwise a debug line
        // is logged and the search fields stay unset.
        searchToolbar = findViewById(R.id.searchToolbar);

        if (searchToolbar != null) {
            searchToolbar.inflateMenu(R.menu.menu_search);
            search_menu = searchToolbar.getMenu();
            // Closing from the navigation icon hides the toolbar with a reverse reveal.
            searchToolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {
                    isKeyboardVisible = false;
                    searchCircleReveal(false);
                }
            });
            item_search = search_menu.findItem(R.id.action_filter_search);
            buttomSearch = search_menu.findItem(R.id.action_search_button);
            MenuItemCompat.setOnActionExpandListener(item_search,
                    new MenuItemCompat.OnActionExpandListener() {
                        @Override public boolean onMenuItemActionCollapse(MenuItem item) {
                            searchCircleReveal(false);
                            return true; // Return true to collapse action view
                        }

                        @Override public boolean onMenuItemActionExpand(MenuItem item) {
                            return true; // Return true to expand action view
                        }
                    });

            // The button acts only when there is text; returning false does not consume the click,
            // leaving it to further menu handling.
            buttomSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override public boolean onMenuItemClick(MenuItem item) {
                    String search = edtSearch.getText().toString();
                    if (search != null && !search.isEmpty()) {
                        isKeyboardVisible = false;
                        checkInputQuery();
                    }
                    return false;
                }
            });

            // edtSearch is assigned here, after the listeners above were attached; they read it
            // only when clicked, which relies on this call having run.
            initSearchView(search_menu);

        } else {
            Log.d("toolbar", "setSearchtollbar: NULL");
        }

    }

    public void initSearchView(Menu search_menu) {

        // The SearchView's own text field is found through search_src_text, so edtSearch and
        // searchTextView below are the same view.
        final SearchView searchView =
                (SearchView) search_menu.findItem(R.id.action_filter_search).getActionView();
        edtSearch = searchView.findViewById(R.id.search_src_text);
        edtSearch.setHint(getResources().getString(R.string.search));
        edtSearch.setFocusableInTouchMode(true);
        edtSearch.setHintTextColor(getResources().getColor(R.color.colorGrey2));
        edtSearch.setTextColor(getResources().getColor(R.color.colorPencilC));
        // The keyboard search action runs checkInputQuery and consumes the event; other actions
        // return false and go to the default handling.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isKeyboardVisible = false;
                    checkInputQuery();
                    return true;
                }
                return false;
            }
        });
        AutoCompleteTextView searchTextView =
                (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        try {
            // Sets TextView's private mCursorDrawableRes field by reflection to use the
            // search_cursor drawable; if the field is absent or inaccessible the error is printed
            // and the cursor is left unchanged.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.search_cursor); // use the custom search cursor drawable
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Submit clears focus and forwards the text to callSearchQuery; each edit goes to
        // callSearchQueryTextChange and is kept in searchQuery, and both return true to mark the
        // event handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override public boolean onQueryTextSubmit(String s) {
                searchView.clearFocus();
                callSearchQuery(s);
                return true;
            }

            @Override public boolean onQueryTextChange(String s) {
                callSearchQueryTextChange(s);
                searchQuery = s;
                return true;
            }
        });
    }

    public void searchCircleReveal(final boolean isShow) {
        // Does nothing without a searchToolbar in the layout or while isAnimationInProgress is
        // true.
        final View myView = findViewById(R.id.searchToolbar);
        if (myView != null) {
            if (!isAnimationInProgress) {
                int screenWidth = Utilities.getScreenWidth();
                // get the center for the clipping circle
                int cy = layout.getYPoint();
                int cx = layout.getXPoint();
                if (isShow) {
                    preXPoint = cx;
                    preYPoint = cy;
                } else {

                    cx = preXPoint;
                    cy = preYPoint;
                }

                // The radius runs from 0 to the screen width when showing and from the width back
                // to 0 when hiding; with a 1080-pixel width, showing grows 0 to 1080 over 500 ms.
                float sRadius = isShow ? 0 : screenWidth;
                float eRadius = isShow ? screenWidth : 0;
                // create the animator for this view
                Animator anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, sRadius,
                        eRadius, 2);
                anim.setInterpolator(new AccelerateInterpolator());
                anim.setDuration(500);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {
                    }

                    // Hiding sets the view INVISIBLE only after the shrink ends so the closing
                    // circle stays visible, while showing makes it VISIBLE before start so the
                    // growing circle can be seen.
                    @Override public void onAnimationEnd(Animator animation) {
                        isAnimationInProgress = false;
                        if (!isShow) {
                            myView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override public void onAnimationCancel(Animator animation) {
                    }

                    @Override public void onAnimationRepeat(Animator animation) {
                    }
                });
                // make the view visible and start the animation
                if (isShow) myView.setVisibility(View.VISIBLE);
                anim.start();
            }
        }
    }

    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // True only for the back key's ACTION_UP event; its down event and every other key give
        // false.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
    }

    /**
     * Empty hook; receives the query from onQueryTextSubmit and checkInputQuery.
     */
    public void callSearchQuery(String query) {

    }

    public void checkInputQuery() {
        // Empty text is ignored; otherwise the search toolbar is hidden and the keyboard closed
        // before the query is passed on.
        String search = edtSearch.getText().toString();
        if (search != null && !search.isEmpty()) {
            searchCircleReveal(false);
            inputMethodManager.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);

            callSearchQuery(search);
        }
    }

    /**
     * Empty hook called with every change of the search text.
     */
    public void callSearchQueryTextChange(String query) {

    }

    /**
     * Animates between the given integer radii over 500 ms with an accelerating curve; the
     * caller's listener handles visibility, and isAnimationInProgress is not touched.
     */
    public void circleRevealAnim(View view, int cx, int cy, int sRadius, int eRadius,
                                    Animator.AnimatorListener animatorListener) {
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, sRadius, eRadius,
                2);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);
        animator.addListener(animatorListener);
        animator.start();
    }

    /**
     * Same animation without a listener, so the view's visibility is left as it was before and
     * after.
     */
    public void circleRevealAnim(View view, int cx, int cy, int sRadius, int eRadius) {
        Animator animator =
                ViewAnimationUtils.createCircularReveal(view, cx, cy, sRadius, eRadius, 2);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);
        animator.start();
    }

    public void circleRevealAnim(final View view, int cx, int cy, final boolean isShow) {
        // Uses the screen height, not the width, as the full radius: showing grows from 0 to the
        // height and hiding shrinks back, with visibility handled as in searchCircleReveal.
        int screenHeight = Utilities.getScreenHeigth();

        float sRadius = isShow ? 0 : screenHeight;
        float eRadius = isShow ? screenHeight : 0;
        // create the animator for this view
        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, sRadius, eRadius,
                2);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                isAnimationInProgress = false;
                if (!isShow) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        // make the view visible and start the animation
        if (isShow) view.setVisibility(View.VISIBLE);
        anim.start();
    }

    public void setUpCustomTabs(TabLayout tabLayout, String[] tabArrayText, int[] tabIcons,
                                   int selectItem) {

        // tabIcons needs at least as many entries as tabArrayText or indexing throws; an index
        // with no tab in tabLayout is skipped and its inflated view goes unused.
        for (int i = 0; i < tabArrayText.length; i++) {

            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView =
                    mInflater.inflate(R.layout.layout_tab, null);
            TextView mTextView = mCustomView.findViewById(R.id.title);
            ImageView mImageView = mCustomView.findViewById(R.id.icon);
            LinearLayout layout = mCustomView.findViewById(R.id.layout);
            // The selected tab gets a colorPrimary background with colorTextWhite icon and text;
            // the others get the reverse.
            if (i == selectItem) {
                layout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            } else {
                layout.setBackgroundColor(getResources().getColor(R.color.colorTextWhite));
            }

            mImageView.setImageResource(tabIcons[i]);
            mImageView.setColorFilter(i == selectItem ? getResources().getColor(R.color.colorTextWhite) :
                                              getResources().getColor(R.color.colorPrimary),
                                      PorterDuff.Mode.SRC_ATOP);
            mTextView.setText(tabArrayText[i]);
            mTextView.setTypeface(font);
            mTextView.setTextColor(i == selectItem ? getResources().getColor(R.color.colorTextWhite) :
                                           getResources().getColor(R.color.colorPrimary));
            TabLayout.Tab t = tabLayout.getTabAt(i);
            if (t != null) {
                t.setCustomView(mCustomView);
            }
        }
    }

    public void changeSelectedTabColor(TabLayout tabLayout, int selectedTab, int countTab) {

        // Each existing tab must already hold a custom view with layout, title and icon ids, as
        // setUpCustomTabs gives it, or getCustomView returns null and the lookups throw.
        for (int i = 0; i < countTab; i++) {

            TabLayout.Tab t = tabLayout.getTabAt(i);
            if (t != null) {
                View view = t.getCustomView();
                LinearLayout linearLayout = view.findViewById(R.id.layout);
                TextView mTxtView = view.findViewById(R.id.title);
                ImageView mImgView = view.findViewById(R.id.icon);
                // The selected tab gets colorWhiteLight behind colorPrimary text and icon, and
                // every other tab colorPrimary behind colorTextWhite.
                linearLayout.setBackgroundColor(selectedTab == i ?
                                                        getResources().getColor(R.color.colorWhiteLight) :
                                                        getResources().getColor(R.color.colorPrimary));
                mTxtView.setTextColor(selectedTab == i ?
                                              getResources().getColor(R.color.colorPrimary) :
                                              getResources().getColor(R.color.colorTextWhite));
                mImgView.setColorFilter(selectedTab == i ?
                                                getResources().getColor(R.color.colorPrimary) :
                                                getResources().getColor(R.color.colorTextWhite),
                                        PorterDuff.Mode.SRC_ATOP);
                t.setCustomView(view);
            }
        }
    }

    /**
     * Clears every stored Config, including the token CustomAuthActivity checks, then opens
     * LoginActivity. Only this activity is finished.
     */
    public void logOut() {
        Config.deleteAll(Config.class);
        startActivity(new Intent(ActivityEnhanced.this, LoginActivity.class));
        finish();
    }

    /**
     * Empty hook that takes a response body.
     */
    public void checkError(ResponseBody body) {

    }

    public String ConvertDate(String Date) {
        // Only the text before the first T is used, split on hyphens into year, month and day;
        // fewer than three numbers throws NoSuchElementException and a non-numeric part
        // NumberFormatException.
        String[] strDate = Date.split("T");
        StringTokenizer tokenizer = new StringTokenizer(strDate[0], "-", false);
        int year = Integer.parseInt(tokenizer.nextToken());
        int month = Integer.parseInt(tokenizer.nextToken());
        int day = Integer.parseInt(tokenizer.nextToken());

        DateConverter persianCalendar = new DateConverter();

        persianCalendar.gregorianToPersian(year, month, day);

        return persianCalendar.getYear() + "/" + persianCalendar.getMonth() + "/" +
                persianCalendar.getDay();
    }

    public String ConvertDateGe(String Date) {
        // The reverse direction: slash-separated Persian year, month and day, with the same
        // exceptions on missing or non-numeric parts, converted and joined with hyphens.
        StringTokenizer tokenizer = new StringTokenizer(Date, "/", false);
        int year = Integer.parseInt(tokenizer.nextToken());
        int month = Integer.parseInt(tokenizer.nextToken());
        int day = Integer.parseInt(tokenizer.nextToken());

        DateConverter persianCalendar = new DateConverter();

        persianCalendar.persianToGregorian(year, month, day);

        return persianCalendar.getYear() + "-" + persianCalendar.getMonth() + "-" +
                persianCalendar.getDay();
    }
}
