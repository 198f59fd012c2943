// Stand-in (stubs/): the callback of the i贷 loan SDK, which is not served.
package com.paem.kepler.api;

import android.os.Bundle;

public interface KeplerCallback {
    void onCompleted(Bundle bundle);

    void onFailure(int code, Bundle bundle);

    void onExit(Bundle bundle);
}
