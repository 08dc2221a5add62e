package com.selbedor.anatomyposition.activities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * Sets the layout that getLayoutId names and shows the action bar's up arrow, which the
 * subclasses handle as android.R.id.home.
 */
public abstract class BaseActivity extends Activity {
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public ActionBarHelper getActionBarHelper() {
        return new ActionBarHelper();
    }

    public class ActionBarHelper {
        public void setBackground(Drawable background) {
            getActionBar().setBackgroundDrawable(background);
        }
    }
}
