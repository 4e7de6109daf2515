/*
 * Bundles small stateless callbacks for several interfaces. It logs billing acknowledgements and
 * in-app review failures, copies an animator's value into a view's alpha, looks up the package
 * that installed the app, ignores schedule results, and reads a JSON object with name, importance
 * and frames into a report record. No method keeps state, so one instance can serve every role at
 * once.
 */
package app.listeners;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.JsonReader;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.e_2;
import com.google.android.material.internal.h_2;
import com.google.firebase.FirebaseCommonRegistrar;

import crashjson.ReportJsonParser;

import encoding.JsonEncoder;

import immutable.ImmutableList;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import playtasks.OnFailureCallback;

import transport.ScheduleCallback;

import versions.LibraryVersion;

public final class ReviewCallbacks
  implements OnFailureCallback, ScheduleCallback, h_2.a_2, LibraryVersion.Extractor, ReportJsonParser.ObjectParser
{
  public static void logAcknowledgeResponse(e_2 paramBillingResult)
  {
    Intrinsics.checkNotNullParameter(paramBillingResult, "it");
    Log.d("Callfilter", "AcknowledgePurchaseResponseListener fired!");
    }

  @Override
  public final void onFailure(Exception paramException)
  {
    Log.d("Callfilter", "In-app review request failed, reason=" + paramException);
    }

  @Override
  public final void b(ValueAnimator paramValueAnimator, View paramView)
  {
    // The animator has to produce Float values. Any other type fails the cast, and a null value
    // fails on unboxing.
    paramView.setAlpha((Float)paramValueAnimator.getAnimatedValue());
    }

  @Override
  public final String getInstallerSource(Context paramContext)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    String str = paramContext.getPackageName();
    String packageName = localPackageManager.getInstallerPackageName(str);
    // When the platform reports no installer package, the result is an empty string. Otherwise the
    // installer name is passed through FirebaseCommonRegistrar.a before it is returned.
    if (packageName != null)
      return FirebaseCommonRegistrar.a(packageName);
    return "";
  }

  // The scheduling result is ignored.
  @Override
  public final void onScheduled(Exception paramException) {}

  @Override
  public final Object readJson(JsonReader reader) throws IOException {
    JsonEncoder localEncoder = ReportJsonParser.ENCODER;
    reader.beginObject();
    ImmutableList frames = null;
    Integer importance = null;
    String name = null;
    // Keys may appear in any order and unknown ones are skipped. Each element of the frames array
    // is parsed by ReportJsonParser.parseFrame and the frames are collected into an ImmutableList.
    while (reader.hasNext())
    {
        String key = reader.nextName();

        switch (key) {
          case "name":
            name = reader.nextString();
            if (name == null) {
                throw new NullPointerException("Null name");
            }
            break;
          case "frames":
            ArrayList localArrayList = new ArrayList();
            reader.beginArray();
            while (reader.hasNext())
            {
              Object localFrame = ReportJsonParser.parseFrame(reader);
              localArrayList.add(localFrame);
            }
            reader.endArray();
            frames = new ImmutableList<>(localArrayList);
            break;
          case "importance":
            // nextInt throws if the value is not a number that fits in an int.
            Integer localImportance = reader.nextInt();
            importance = localImportance;
            break;
          default:
            reader.skipValue();
            break;
        }
      }
    reader.endObject();
    // All missing fields are gathered into one message. For example, an object with only a name
    // yields "Missing required properties: importance frames".
    String str1 = name == null ? " name" : "";
    if (importance == null) {
        str1 = str1.concat(" importance");
    }
    if (frames == null) {
        str1 = str1.concat(" frames");
    }
    if (!str1.isEmpty()) {
      throw new IllegalStateException("Missing required properties:".concat(str1));
    }
    Object result = new com.google.firebase.crashlytics.internal.model.r_2(name, importance.intValue(), frames);
    return result;
  }
    }
