// Stand-in for the Play in-app review library's Task: a result or a failure that is already there.
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T result;
    private final boolean successful;

    Task(T result, boolean successful) {
        this.result = result;
        this.successful = successful;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, true);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Runs at once on the caller's thread; the real Task calls it later on the main thread.
        listener.onComplete(this);
        return this;
    }
}
