// Stand-in for FaceUnity's FURenderer (com.faceunity, not served): there is no beauty engine, frames stay untouched.
package com.faceunity;

import android.content.Context;

public class FURenderer {

    public static void initFURenderer(Context context) {
    }
}
