// Stand-in for rxdownload3 (zlc.season:rxdownload3, not served); see download.DownloadClient.
// Download settings: where the OkHttp client comes from and the extensions. The builder's flags
// and counts are kept as given.
package zlc.season.rxdownload3.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class DownloadConfig {

    public static final DownloadConfig INSTANCE = new DownloadConfig();

    public interface OkHttpClientFactory {
        OkHttpClient build();
    }

    private Builder builder;

    public void init(Builder builder) {
        this.builder = builder;
    }

    /** A client from the configured factory, or a plain one before init. */
    public OkHttpClient okHttpClient() {
        return builder != null && builder.clientFactory != null ? builder.clientFactory.build() : new OkHttpClient();
    }

    public Context context() {
        return builder == null ? null : builder.context;
    }

    public static class Builder {
        public static final Companion Companion = new Companion();

        final Context context;
        OkHttpClientFactory clientFactory;
        /**
         * The debug, autoStart, maxMission, maxRange and extensions settings are stored but
         * nothing in this stub reads them, unlike rxdownload3, which acts on them.
         */
        boolean debug;
        boolean autoStart;
        int maxMission;
        int maxRange;
        final List<Class<?>> extensions = new ArrayList<>();

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setOkHttpClientFactory(OkHttpClientFactory factory) {
            clientFactory = factory;
            return this;
        }

        public Builder enableDebug(boolean value) {
            debug = value;
            return this;
        }

        public Builder enableAutoStart(boolean value) {
            autoStart = value;
            return this;
        }

        public Builder setMaxMission(int value) {
            maxMission = value;
            return this;
        }

        public Builder setMaxRange(int value) {
            maxRange = value;
            return this;
        }

        public Builder addExtension(Class<?> extension) {
            extensions.add(extension);
            return this;
        }

        public static class Companion {
            public Builder create(Context context) {
                return new Builder(context);
            }
        }
    }
}
