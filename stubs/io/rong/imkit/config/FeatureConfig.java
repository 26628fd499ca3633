// Stand-in for RongCloud IMKit's io.rong.imkit.config.FeatureConfig: the kit's image engine.
package io.rong.imkit.config;

import io.rong.imkit.GlideKitImageEngine;

public class FeatureConfig {
    private KitImageEngine kitImageEngine = new GlideKitImageEngine();

    FeatureConfig() {
    }

    public KitImageEngine getKitImageEngine() {
        return kitImageEngine;
    }

    public void setKitImageEngine(KitImageEngine engine) {
        kitImageEngine = engine;
    }
}
