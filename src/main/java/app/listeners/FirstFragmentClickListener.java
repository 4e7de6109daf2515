/*
 * Click listener whose onClick ignores the view and does nothing.
 */
package app.listeners;

import android.view.View;

public final class FirstFragmentClickListener
  implements View.OnClickListener
{
  public FirstFragmentClickListener() {}

  @Override
  public final void onClick(View view)
  {
  }
}
