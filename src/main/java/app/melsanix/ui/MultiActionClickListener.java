/*
 * Opens a context popup for one of two kinds of list row, chosen by an int kind fixed at
 * construction. Kind 0 hands the click to the row holder's own showPopupMenu. Other kinds build
 * the popup here: a menu resource is picked from the record's type and the third character of its
 * typeData, then inflated, given a RecentMenuClickListener and shown, each step skipped when no
 * context is available.
 */
package app.melsanix.ui;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.pelsanor.BwItem;
import app.pelsanor.PhoneRecord;
import app.recent.RecentMenuClickListener;
import app.recent.RecentViewHolder;

import callfilter.app.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serves two click sites; kind picks how target and payload are cast. Kind 0 needs a BwViewHolder
 * and a BwItem. Any other kind needs a RecentViewHolder and a PhoneRecord, or the cast throws
 * ClassCastException.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final RecyclerView.ViewHolder target;

    public final Object payload;
    /**
     * kind never changes after construction, so one listener always takes the same branch.
     */
    public final int kind;

    public MultiActionClickListener(RecyclerView.ViewHolder target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                BwViewHolder host = (BwViewHolder) this.target;
                BwItem item = (BwItem) this.payload;
                // These checks throw before showPopupMenu runs if target, payload or the clicked
                // view is null.
                Intrinsics.checkNotNullParameter(host, "this$0");
                Intrinsics.checkNotNullParameter(item, "$bw");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                host.showPopupMenu(view, item);
            } break;
            default: {
                RecentViewHolder host = (RecentViewHolder) this.target;
                PhoneRecord phoneClass = (PhoneRecord) this.payload;
                Intrinsics.checkNotNullParameter(host, "this$0");
                Intrinsics.checkNotNullParameter(phoneClass, "$phoneClass");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                PopupMenu popupMenu;
                View rootView = host.rootView;
                // A null rootView leaves context and popupMenu null; the menu resource is still
                // chosen but nothing is inflated, wired or shown.
                Context context = rootView != null ? rootView.getContext() : null;
                if (context == null) {
                    popupMenu = null;
                } else {
                    popupMenu = new PopupMenu(context, view);
                }
                String type = phoneClass.type;
                // recent_list_menu stays the choice for any type other than "1", "5" or "6"; each
                // hash case is confirmed with equals, so another string with the same hash also
                // keeps it, and a null type throws at hashCode.
                int menuType = R.menu.recent_list_menu;
                switch (type.hashCode()) {
                    case 49:
                        if (type.equals("1")) {
                            // typeData must hold at least three characters or charAt(2) throws; a
                            // '9' there picks the lists menu, e.g. type "1" with "ab9" gives
                            // recent_list_menu_lists and with "ab1" gives
                            // recent_list_menu_blocked.
                            if (Intrinsics.areEqual(String.valueOf(phoneClass.typeData.charAt(2)), "9")) {
                                menuType = R.menu.recent_list_menu_lists;
                                break;
                            }
                            else
                            {
                                menuType = R.menu.recent_list_menu_blocked;
                                break;
                            }
                        }
                        break;
                    case 53:
                        // Types "5" and "6" share one rule: a '9' third character gives the lists
                        // menu, anything else the ok menu.
                        if (type.equals("5"))
                        {
                            if (Intrinsics.areEqual(String.valueOf(phoneClass.typeData.charAt(2)), "9")) {
                                menuType = R.menu.recent_list_menu_lists;
                            }
                            else
                            {
                                menuType = R.menu.recent_list_menu_ok;
                            }
                        }
                        break;
                    case 54:
                        if (type.equals("6"))
                        {
                            if (Intrinsics.areEqual(String.valueOf(phoneClass.typeData.charAt(2)), "9")) {
                                menuType = R.menu.recent_list_menu_lists;
                            } else {
                                menuType = R.menu.recent_list_menu_ok;
                            }
                        }
                        break;
                }
                if (popupMenu != null) {
                    popupMenu.getMenuInflater().inflate(menuType, popupMenu.getMenu());
                }
                if (popupMenu != null) {
                    // The menu listener gets the record, the clicked view, the holder and the same
                    // context the popup was built with.
                    popupMenu.setOnMenuItemClickListener(new RecentMenuClickListener(phoneClass, view, host, context));
                }
                if (popupMenu != null) {
                    // The popup is anchored to the clicked view, so it always has an anchor.
                    popupMenu.show();
                }
            } break;
        }
    }
}
