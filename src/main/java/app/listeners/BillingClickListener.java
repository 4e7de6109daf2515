/*
 * Starts a monthly subscription purchase through a BillingManager when a view is clicked, on
 * behalf of a DbUpdateSetActivity. onClick first asks the manager to connect if its connection
 * state is 0, then reads the monthly SKU details. With details, it launches the billing flow and
 * tells the activity whether the launch succeeded or failed. Without details, it only shows a
 * not-connected toast.
 */
package app.listeners;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.billing.BillingManager;

import callfilter.app.DbUpdateSetActivity;
import callfilter.app.R;

import com.android.billingclient.api.SkuDetails;

import kotlin.jvm.internal.Intrinsics;

public final class BillingClickListener
  implements View.OnClickListener
{
  public BillingClickListener(BillingManager paramBillingManager, DbUpdateSetActivity paramDbUpdateSetActivity)
  {
        this.billingConnector = paramBillingManager;
    this.activity = paramDbUpdateSetActivity;
    }

  @Override
  public final void onClick(View paramView)
  {
    BillingManager localBillingManager = this.billingConnector;
    DbUpdateSetActivity localDbUpdateSetActivity = this.activity;
    int i = DbUpdateSetActivity.DEFAULT_FLAGS;
    Intrinsics.checkNotNullParameter(localBillingManager, "$b");
    Intrinsics.checkNotNullParameter(localDbUpdateSetActivity, "this$0");
    // The connection is started with the application context, not the activity, and the SKU lookup
    // below runs in the same call whatever the connection outcome.
    if (localBillingManager.getConnectionState() == 0)
    {
      Context localContext = localDbUpdateSetActivity.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(localContext, "applicationContext");
      localBillingManager.startConnection(localContext);
    }
    SkuDetails localSkuDetails = localBillingManager.getMonthlySkuDetails();
    if (localSkuDetails != null)
    {
      int j = localBillingManager.launchBillingFlow(localSkuDetails, localDbUpdateSetActivity);
      // A launch result of 0 counts as launched. Any other value is appended to the error text, so
      // a result of 7 shows the string followed by 7, and the activity's failure hook runs.
      if (j == 0)
        localDbUpdateSetActivity.onBillingFlowLaunched();
      else
      {
        int k = R.string.helpus_toast_error_with_code;
        // A duration argument of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(localDbUpdateSetActivity.getApplicationContext(), localDbUpdateSetActivity.getString(k) + j, 0).show();
        localDbUpdateSetActivity.onBillingFlowFailed();
      }
    }
    else
    {
      // Null details mean no SKU was available, so neither the launched nor the failed callback of
      // the activity runs.
      int m = R.string.helpus_toast_gp_not_connected;
      Toast.makeText(localDbUpdateSetActivity.getApplicationContext(), localDbUpdateSetActivity.getString(m), 0).show();
    }
    Object localObject = null;
    Log.d("Callfilter", "querySkuDetails result: " + localObject);
  }

  public final BillingManager billingConnector;
  public final DbUpdateSetActivity activity;
}
