/*
 * Lets subclass activities show a popup menu anchored to the tapped toolbar view, opening the
 * settings screen when its settings item is picked and leaving any other item unhandled.
 */
package com.oblario.search.common;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.oblario.search.component.settings.SettingsActivity;
import com.oblario.searchplus.R;

/**
 * <p>Activity with a toolbar menu that can open the settings.</p>
 */
public abstract class SearchToolbarActivity extends WtActivity
{
  public void onToolbarMenuTapped(View view)
  {
    PopupMenu popup = new PopupMenu(this, view);
    popup.inflate(R.menu.search_menu);
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
    {
      @Override
      public boolean onMenuItemClick(MenuItem item)
      {
        switch(item.getItemId())
        {
          case R.id.action_settings:
          {
            SettingsActivity.start(SearchToolbarActivity.this);
            // Returning true marks the click as consumed; the default branch returns false so
            // other handlers may process it.
            return true;
          }
          default:
          {
            return false;
          }
        }
      }
    });
    popup.show();
  }
}
