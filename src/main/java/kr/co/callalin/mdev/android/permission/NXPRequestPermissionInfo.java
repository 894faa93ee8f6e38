/*
 * A Builder collects permissions and text through chained setters; build copies them into the
 * request's final fields.
 */
package kr.co.callalin.mdev.android.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for runtime permissions: the permissions, and the caution text shown to the user (with
 * or without its prefix). Made by its Builder.
 */
public class NXPRequestPermissionInfo {
    private final List<String> permissions;
    private final boolean visiblePrefix;
    private final String cautionText;

    private NXPRequestPermissionInfo(Builder builder) {
        // The list is copied, so permissions added to the Builder after build do not reach this
        // request, and one Builder can build several requests.
        permissions = new ArrayList<>(builder.permissions);
        visiblePrefix = builder.visiblePrefix;
        cautionText = builder.cautionText;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getCautionText() {
        return cautionText;
    }

    public static class Builder {
        private final List<String> permissions = new ArrayList<>();
        private boolean visiblePrefix;
        private String cautionText;

        public Builder setVisiblePrefix(boolean visiblePrefix) {
            this.visiblePrefix = visiblePrefix;
            return this;
        }

        public Builder setCautionText(String cautionText) {
            this.cautionText = cautionText;
            return this;
        }

        /**
         * Keeps call order and duplicates; nothing checks the name or rejects null.
         */
        public Builder addPermission(String permission) {
            permissions.add(permission);
            return this;
        }

        /**
         * Fields that were never set keep their defaults: no permissions, a false prefix and null
         * caution text.
         */
        public NXPRequestPermissionInfo build() {
            return new NXPRequestPermissionInfo(this);
        }
    }
}
