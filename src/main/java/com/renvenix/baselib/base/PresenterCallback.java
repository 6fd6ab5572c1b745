/*
 * Async outcome: a data Bundle on success, else an int error code.
 */
package com.renvenix.baselib.base;

import android.os.Bundle;

public interface PresenterCallback {
    void onSuccess(Bundle data);

    void onFailure(int errorCode);
}
