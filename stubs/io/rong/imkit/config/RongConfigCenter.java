// Part of the RongCloud IM stand-in (io.rong im_kit/im_lib/push, not served). The IM service is a
// server that cannot be had, so the stand-in keeps the connected user, conversations and messages
// in memory on this device; nothing is delivered to other users.
// Kit configuration: the image engine the conversation screens use.
package io.rong.imkit.config;

import io.rong.imkit.GlideKitImageEngine;

public class RongConfigCenter {

    public static class FeatureConfig {
        private GlideKitImageEngine kitImageEngine = new GlideKitImageEngine();

        public void setKitImageEngine(GlideKitImageEngine engine) {
            kitImageEngine = engine;
        }

        public GlideKitImageEngine getKitImageEngine() {
            return kitImageEngine;
        }
    }

    private static final FeatureConfig FEATURE_CONFIG = new FeatureConfig();

    public static FeatureConfig featureConfig() {
        return FEATURE_CONFIG;
    }
}
