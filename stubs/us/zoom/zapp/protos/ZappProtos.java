// Stand-in for the zapp engine's protobuf messages (us.zoom.zapp.protos): plain immutable messages with builders, holding what a caller sets.
package us.zoom.zapp.protos;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ZappProtos {
    private ZappProtos() {
    }

    /** An app and the page it runs with, with the HTTPS headers its page is loaded with. */
    public static final class ZappContext {
        /**
         * These messages have no equals or hashCode, so two with the same fields are unequal,
         * unlike generated protobuf messages, which compare by field.
         */
        private final String appId;
        private final String homeUrl;
        private final Map<String, String> httpsHeaders;

        private ZappContext(Builder b) {
            appId = b.appId;
            homeUrl = b.homeUrl;
            httpsHeaders = Collections.unmodifiableMap(new LinkedHashMap<>(b.httpsHeaders));
        }

        public String getAppId() { return appId; }

        public String getHomeUrl() { return homeUrl; }

        public Map<String, String> getHttpsHeadersMap() { return httpsHeaders; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private String appId = "";
            private String homeUrl = "";
            private final Map<String, String> httpsHeaders = new LinkedHashMap<>();

            /**
             * This setter keeps null, so a getter can return null, whereas generated protobuf
             * setters throw NullPointerException on null.
             */
            public Builder setAppId(String value) { appId = value; return this; }

            public Builder setHomeUrl(String value) { homeUrl = value; return this; }

            /**
             * Null keys and values go into the map here, whereas a generated protobuf map put
             * throws NullPointerException for either.
             */
            public Builder putHttpsHeaders(String key, String value) { httpsHeaders.put(key, value); return this; }

            public ZappContext build() { return new ZappContext(this); }
        }
    }

    /** An app that asks the user to authorize it, and the page that asks. */
    public static final class ZappAuthInfo {
        private final String appId;
        private final String authUrl;

        private ZappAuthInfo(Builder b) {
            appId = b.appId;
            authUrl = b.authUrl;
        }

        public String getAppId() { return appId; }

        public String getAuthUrl() { return authUrl; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private String appId = "";
            private String authUrl = "";

            public Builder setAppId(String value) { appId = value; return this; }

            public Builder setAuthUrl(String value) { authUrl = value; return this; }

            public ZappAuthInfo build() { return new ZappAuthInfo(this); }
        }
    }

    /** An authorized app, the URL that installs it and the mode to launch it in. */
    public static final class ZappAuthorizeResult {
        private final String appId;
        private final String installUrl;
        private final int launchMode;

        private ZappAuthorizeResult(Builder b) {
            appId = b.appId;
            installUrl = b.installUrl;
            launchMode = b.launchMode;
        }

        public String getAppId() { return appId; }

        public String getInstallUrl() { return installUrl; }

        public int getLaunchMode() { return launchMode; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private String appId = "";
            private String installUrl = "";
            private int launchMode;

            public Builder setAppId(String value) { appId = value; return this; }

            public Builder setInstallUrl(String value) { installUrl = value; return this; }

            public Builder setLaunchMode(int value) { launchMode = value; return this; }

            public ZappAuthorizeResult build() { return new ZappAuthorizeResult(this); }
        }
    }
}
