/*
 * Listener typed by a Result subtype, with one no-argument onResult callback.
 */
package app.services.result;

public interface ResultListener<R extends Result> {
    void onResult();
}
