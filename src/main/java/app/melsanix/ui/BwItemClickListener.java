/*
 * Click listener that keeps one list row's holder and its BwItem, and on each click opens that
 * holder's popup menu anchored at the clicked view.
 */
package app.melsanix.ui;

import android.view.View;

import app.pelsanor.BwItem;

public final class BwItemClickListener implements View.OnClickListener {
    public final BwViewHolder host;
    public final BwItem item;

    public BwItemClickListener(BwViewHolder host, BwItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        this.host.showPopupMenu(it, this.item);
    }
}
