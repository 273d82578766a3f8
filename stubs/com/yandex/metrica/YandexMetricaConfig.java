// Stand-in for com.yandex.metrica.YandexMetricaConfig (AppMetrica analytics, see YandexMetrica): the settings the
// app activates it with, kept as given.
package com.yandex.metrica;

public final class YandexMetricaConfig {
    public final String apiKey;
    public final boolean crashReporting, nativeCrashReporting, firstActivationAsUpdate, locationTracking;
    public final String appVersion;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        crashReporting = builder.crashReporting;
        nativeCrashReporting = builder.nativeCrashReporting;
        firstActivationAsUpdate = builder.firstActivationAsUpdate;
        locationTracking = builder.locationTracking;
        appVersion = builder.appVersion;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    @Override
    public String toString() {
        return "apiKey=" + apiKey + " appVersion=" + appVersion + " crashReporting=" + crashReporting
                + " nativeCrashReporting=" + nativeCrashReporting + " firstActivationAsUpdate=" + firstActivationAsUpdate
                + " locationTracking=" + locationTracking;
    }

    public static final class Builder {
        private final String apiKey;
        private boolean crashReporting, nativeCrashReporting, firstActivationAsUpdate, locationTracking;
        private String appVersion;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withCrashReporting(boolean enabled) {
            crashReporting = enabled;
            return this;
        }

        public Builder withNativeCrashReporting(boolean enabled) {
            nativeCrashReporting = enabled;
            return this;
        }

        public Builder handleFirstActivationAsUpdate(boolean value) {
            firstActivationAsUpdate = value;
            return this;
        }

        public Builder withLocationTracking(boolean enabled) {
            locationTracking = enabled;
            return this;
        }

        public Builder withAppVersion(String version) {
            appVersion = version;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
