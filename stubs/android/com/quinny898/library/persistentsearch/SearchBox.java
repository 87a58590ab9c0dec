// Stand-in for the persistent-search library's SearchBox: a search field shown over the toolbar that reports its term to a SearchListener.
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchBox extends LinearLayout {

    public interface MenuListener {
        void onMenuClick();
    }

    public interface SearchListener {
        void onSearchOpened();

        void onSearchCleared();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String searchTerm);

        void onResultClick(SearchResult result);
    }

    private EditText search;
    /**
     * Stored but never called, because this stub has no menu button; the library's SearchBox calls
     * onMenuClick when its menu icon is tapped.
     */
    private MenuListener menuListener;
    private SearchListener searchListener;

    public SearchBox(Context context) {
        super(context);
        init(context);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setElevation(4 * getResources().getDisplayMetrics().density);
        setMinimumHeight((int) (56 * getResources().getDisplayMetrics().density));

        ImageButton back = new ImageButton(context);
        back.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setColorFilter(Color.DKGRAY);
        back.setBackgroundColor(Color.TRANSPARENT);
        back.setContentDescription("Fermer");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    searchListener.onSearchClosed();
                } else {
                    hideCircularly(null);
                }
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        search = new EditText(context);
        search.setSingleLine(true);
        search.setHint("Rechercher");
        search.setBackgroundColor(Color.TRANSPARENT);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchListener != null) searchListener.onSearchTermChanged(s.toString());
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchListener != null) searchListener.onSearch(getSearchText());
                    return true;
                }
                return false;
            }
        });
        addView(search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ImageButton clear = new ImageButton(context);
        clear.setImageResource(androidx.appcompat.R.drawable.abc_ic_clear_material);
        clear.setColorFilter(Color.DKGRAY);
        clear.setBackgroundColor(Color.TRANSPARENT);
        clear.setContentDescription("Effacer");
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                if (searchListener != null) searchListener.onSearchCleared();
            }
        });
        addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        setVisibility(GONE);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Shows the field over the toolbar. onSearchOpened is posted, so a listener set right after
     * this call receives it.
     */
    public void revealFromMenuItem(int id, Activity activity) {
        // The id and activity arguments are ignored and the field just becomes visible; the
        // library uses them to run a circular reveal from that menu item.
        setVisibility(VISIBLE);
        search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        post(new Runnable() {
            @Override
            public void run() {
                if (searchListener != null) searchListener.onSearchOpened();
            }
        });
    }

    /**
     * Hides the field and keeps its text, so the filter it set stays in force.
     */
    public void hideCircularly(Activity activity) {
        // The field is hidden at once with no animation, unlike the library, which plays a
        // circular hide.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
        search.clearFocus();
        setVisibility(GONE);
    }

    public String getSearchText() {
        return search.getText().toString();
    }
}
