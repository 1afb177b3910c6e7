// Stand-in for the Huawei HMS push SDK, which is not served and whose servers can't be had: a
// small working replacement in the process.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
