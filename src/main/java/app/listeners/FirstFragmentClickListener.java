package app.listeners;

import android.view.View;

import callfilter.app.FirstFragment;

/**
 * Clicks are accepted but change nothing.
 */
public final class FirstFragmentClickListener
  implements View.OnClickListener
{
  public FirstFragmentClickListener() {}

  @Override
  public final void onClick(View paramView)
  {
    int i = FirstFragment.DEFAULT_FLAGS;
  }
}
