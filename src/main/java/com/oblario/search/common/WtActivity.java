package com.oblario.search.common;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.oblario.searchplus.R;

/**
 * <p>Simple activity that retrieves common UI elements automatically.</p>
 */
public abstract class WtActivity extends AppCompatActivity
{
  public final ViewGroup getRootView()
  {
    // Returns null if the current content has no view with id root_view.
    return (ViewGroup)findViewById(R.id.root_view);
  }
}
