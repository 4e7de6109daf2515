/*
 * Contract for a result whose only member returns a Status.
 */
package app.services.result;

import com.google.android.gms.common.api.Status;

public interface Result {
    Status getStatus();
}
