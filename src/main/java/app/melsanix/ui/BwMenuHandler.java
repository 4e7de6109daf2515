/*
 * Serves two unrelated callbacks from one class whose three Object fields are cast to different
 * types in each callback. As a query-result function, apply groups cursor rows of dropped events
 * by key, reads a stored value inside a transaction, computes a storage figure and builds a g2.a_2
 * from a builder it fills in place. As a popup-menu listener, onMenuItemClick deletes the row's
 * entry or opens it for editing. An instance built for one role throws ClassCastException if it is
 * used in the other.
 */
package app.melsanix.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.pelsanor.BlacklistDb;
import app.pelsanor.BwItem;

import callfilter.app.R;
import callfilter.app.ui.bwlist.addBWActivity;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import k2.r_2;
import k2.s_2;

public final class BwMenuHandler implements PopupMenu.OnMenuItemClickListener, s_2.a_2 {
    public final Object builder;
    public final Object groups;
    public final Object store;

    public BwMenuHandler(Object store, Object groups, Object builder)
    {
        this.store = store;
        this.groups = groups;
        this.builder = builder;
    }

    @Override // k2.s_2.a_2
    public final Object apply(Object obj) {
        s_2 instance = (s_2)this.store;
        Map<String, List<LogEventDropped>> map = (Map)this.groups;
        g2.a_2.a_3 metricsBuilder = (g2.a_2.a_3)this.builder;
        // Each row read gives column 0 as the map key, column 1 as a reason code and column 2 as a
        // count; only rows after the cursor's current position are visited.
        Cursor cursor = (Cursor) obj;
        a2.b_2 unused = s_2.t;
        // getClass() here only forces a NullPointerException when store is null.
        instance.getClass();
        while (cursor.moveToNext()) {
            String string = cursor.getString(0);
            int i = cursor.getInt(1);
            // Codes 0 through 6 map to fixed reasons; any other code keeps REASON_UNKNOWN and is
            // passed with a message to h2.a_2.a.
            LogEventDropped.Reason reason = LogEventDropped.Reason.REASON_UNKNOWN;
            if (i == 0) {
                reason = LogEventDropped.Reason.REASON_UNKNOWN;
            } else if (i == 1) {
                reason = LogEventDropped.Reason.MESSAGE_TOO_OLD;
            } else if (i == 2) {
                reason = LogEventDropped.Reason.CACHE_FULL;
            } else if (i == 3) {
                reason = LogEventDropped.Reason.PAYLOAD_TOO_BIG;
            } else if (i == 4) {
                reason = LogEventDropped.Reason.MAX_RETRIES_REACHED;
            } else if (i == 5) {
                reason = LogEventDropped.Reason.INVALID_PAYLOD;
            } else if (i == 6) {
                reason = LogEventDropped.Reason.SERVER_ERROR;
            } else {
                h2.a_2.a(i, "SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
            }
            long dropped = cursor.getLong(2);
            // Rows sharing a key append to one list in cursor order, e.g. rows ("k", 2, 15) and
            // ("k", 3, 4) give key k the list [15 with CACHE_FULL, 4 with PAYLOAD_TOO_BIG].
            if (!map.containsKey(string)) {
                map.put(string, new ArrayList());
            }
            ((List<LogEventDropped>)map.get(string)).add(new LogEventDropped(dropped, reason));
        }
        // Every key in the passed map becomes one g2.c_2, including keys the map held before this
        // call; each wraps a read-only view of the live list, not a copy.
        for (Map.Entry<String, List<LogEventDropped>> entry : map.entrySet()) {
            metricsBuilder.b.add(new g2.c_2(entry.getKey(), Collections.unmodifiableList(entry.getValue())));
        }
        long timestamp = instance.p.a();
        SQLiteDatabase database = instance.f();
        // endTransaction in finally closes the transaction even when the query or s_2.r throws,
        // and it is marked successful only if both finish.
        database.beginTransaction();
        g2.e_2 lastUpload;
        try {
            // s_2.r receives the cursor and an r_2 built from instance.p.a(); its result must be a
            // g2.e_2 or the cast throws.
            lastUpload = (g2.e_2) s_2.r(database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]), new r_2(timestamp));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        metricsBuilder.a = lastUpload;
        long pageCount = instance.h();
        long pageSize = instance.f().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
        long configValue = k2.e_2.a.b;
        g2.d_2 storage = new g2.d_2(pageSize, configValue);
        metricsBuilder.c = new g2.b_2(storage);
        metricsBuilder.d = instance.s.get();
        // The returned object gets an unmodifiable view of the builder's list b, so later
        // additions to b would still show through it.
        return new g2.a_2(metricsBuilder.a, Collections.unmodifiableList(metricsBuilder.b), metricsBuilder.c, metricsBuilder.d);
    }


    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        View view = (View)this.store;
        BwViewHolder host = (BwViewHolder)this.groups;
        BwItem bw = (BwItem)this.builder;

        // Throws, naming the field, before any database or intent work if any of the three casts
        // or menuItem is null.
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(host, "this$0");
        Intrinsics.checkNotNullParameter(bw, "$bw");
        Intrinsics.checkNotNull(menuItem);

        CharSequence charSequence = null;
        int itemId = menuItem.getItemId();
        TextView phoneTextView = host.getPhoneText();
        int type = bw.getType();
        // Only the delete and edit ids act; any other id is ignored, yet the method still returns
        // true so the click counts as handled.
        if (itemId == R.id.deleteButton) {
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            BlacklistDb blacklistDb = new BlacklistDb(context);
            if (phoneTextView != null) {
                charSequence = phoneTextView.getText();
            }
            // When the holder has no phone view, charSequence stays null and String.valueOf yields
            // the text "null", which is then the value matched.
            String phone = String.valueOf(charSequence);
            SQLiteDatabase database = blacklistDb.getWritableDatabase();
            // Removes every bwDB row whose phone equals the shown text, whatever its type; the
            // list is then reloaded for the item's type only.
            database.delete("bwDB", "phone=?", new String[]{phone});
            ArrayList<BwItem> items = blacklistDb.listByType(type);
            BwAdapter adapter = host.getAdapter();
            adapter.getClass();
            // The adapter gets the reloaded list before notifyItemRemoved, so the removal is
            // announced against data that already lacks the row; getClass above throws if the
            // adapter is null.
            adapter.setItems(items);
            adapter.notifyItemRemoved(host.getAdapterPosition());
        } else if (itemId == R.id.editButton) {
            Context context = view.getContext();
            Intent intent = new Intent(context, addBWActivity.class);
            intent.putExtra("edit", true);
            intent.putExtra("phone", phoneTextView != null ? phoneTextView.getText() : null);
            TextView nameTextView = host.getNameText();
            if (nameTextView != null) {
                charSequence = nameTextView.getText();
            }
            intent.putExtra("name", charSequence);
            intent.putExtra("type",  type);
            view.getContext().startActivity(intent);
        }
        return true;
    }
}
