// Stand-in for the Huawei HMS push SDK, which is not served and whose servers can't be had: a
// small working replacement in the process.
package com.huawei.hmf.tasks;

/** A finished task: successful where it has no exception. */
public class Task<T> {
    private final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
