// Stand-in for com.yandex.metrica.profile.UserProfileUpdate (AppMetrica analytics, see
// com.yandex.metrica.YandexMetrica): one attribute set to one value.
package com.yandex.metrica.profile;

public final class UserProfileUpdate {
    private final String key;
    private final Object value;

    UserProfileUpdate(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
