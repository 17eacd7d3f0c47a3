package com.dralatro.readboyscan.tools.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dralatro.readboyscan.R;
import com.dralatro.readboyscan.tools.ToastTools;

/**
 * Base of the terminal screens. The subclass sets its own layout; the base then wires the top
 * bar of that layout when present: R.id.toolbar_title (title text, tapping it reaches
 * onClick - the screens use it as "back"), R.id.toolbar_extra (a Button, or TextView, on the right:
 * setExtraText / setExtraBackground / setExtraVisible), R.id.toolbar_search (EditText) and
 * R.id.toolbar_btn_search (search mode: showSearchView / hideSearchView). buildView finds views
 * and optionally makes this activity their click listener. configs / configEditor are the
 * "terminal.ini" preferences.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String CONFIG_NAME = "terminal.ini";

    protected SharedPreferences configs;
    protected SharedPreferences.Editor configEditor;

    private TextView titleView;
    private TextView extraView;
    private View searchView;
    private View searchButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        configEditor = configs.edit();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindTopBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindTopBar();
    }

    private void bindTopBar() {
        View title = findViewById(R.id.toolbar_title);
        titleView = title instanceof TextView ? (TextView) title : null;
        if (titleView != null) {
            titleView.setOnClickListener(this);
            if (TextUtils.isEmpty(titleView.getText()) && getTitle() != null) {
                titleView.setText(getTitle());
            }
        }
        View extra = findViewById(R.id.toolbar_extra);
        extraView = extra instanceof TextView ? (TextView) extra : null;
        if (extra != null) {
            extra.setOnClickListener(this);
        }
        searchView = findViewById(R.id.toolbar_search);
        searchButton = findViewById(R.id.toolbar_btn_search);
        if (searchButton != null) {
            searchButton.setOnClickListener(this);
        }
    }

    /**
     * Clicks of the views wired by the base or by buildView(.., true); subclasses switch on the id.
     */
    @Override
    public void onClick(View v) {
    }

    /* ---------------- top bar ---------------- */

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    public void setExtraVisible(boolean visible) {
        View extra = findViewById(R.id.toolbar_extra);
        if (extra != null) {
            extra.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the right-hand button with this text; returns it (null unless it is a Button). */
    public Button setExtraText(String text) {
        if (extraView != null) {
            extraView.setText(text);
            extraView.setVisibility(View.VISIBLE);
        }
        return extraView instanceof Button ? (Button) extraView : null;
    }

    /** Shows the right-hand button as an icon (drawable resource) without text. */
    public Button setExtraBackground(int resId) {
        if (extraView != null) {
            extraView.setText("");
            extraView.setBackgroundResource(resId);
            extraView.setVisibility(View.VISIBLE);
        }
        return extraView instanceof Button ? (Button) extraView : null;
    }

    /** Search mode: the search field replaces the title, search and extra buttons are hidden. */
    public void showSearchView() {
        if (searchView != null) {
            searchView.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        if (searchButton != null) {
            searchButton.setVisibility(View.GONE);
        }
        setExtraVisible(false);
    }

    /**
     * Leaves search mode: the title comes back, the search field is hidden.
     *
     * @param showSearchButton whether the search button is shown
     * @param showExtra        whether the right-hand button is shown
     */
    public void hideSearchView(boolean showSearchButton, boolean showExtra) {
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
        }
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (searchButton != null) {
            searchButton.setVisibility(showSearchButton ? View.VISIBLE : View.GONE);
        }
        setExtraVisible(showExtra);
    }

    /* ---------------- views ---------------- */

    /**
     * Finds a view of the layout; with clickable it also reports its clicks to onClick.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T buildView(int id, boolean clickable) {
        View view = findViewById(id);
        if (view != null && clickable) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    /**
     * Finds a view inside parent; with clickable it also reports its clicks to onClick.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T buildView(View parent, int id, boolean clickable) {
        View view = parent == null ? null : parent.findViewById(id);
        if (view != null && clickable) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    /** Reports the clicks of all these views to onClick. */
    public void buildView(int... ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            buildView(id, true);
        }
    }

    /** Reports the clicks of all these views inside parent to onClick. */
    public void buildView(View parent, int... ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            buildView(parent, id, true);
        }
    }

    /** Text of an input, trimmed; null when empty. */
    public String char2string(CharSequence text) {
        if (text == null) {
            return null;
        }
        String s = text.toString().trim();
        return s.isEmpty() ? null : s;
    }

    /* ---------------- navigation ---------------- */

    public void startActivityWithAnim(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastTools.makeText(this, "应用不存在", Toast.LENGTH_SHORT).show();
        }
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastTools.makeText(this, "应用不存在", Toast.LENGTH_SHORT).show();
        }
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /** Closes with the back transition. */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /** Closes without changing the transition (the next screen's one applies). */
    public void finishNormal() {
        super.finish();
    }

    /** The session is no longer valid: log out and show the log-in page. */
    public void tokenError() {
        if (com.dralatro.readboyscan.activity.base.BaseActivity.backToLogin(this)) {
            ToastTools.makeText(this, "登录已失效，请重新登录", Toast.LENGTH_SHORT).show();
        }
    }
}
