package com.ralbetec.jalnoren.baseservice.net;

import android.text.TextUtils;

import com.jalnoren.app.App;

/**
 * A server's base URL per environment. The domain setting, the system property
 * "jalnoren.domain", points every server at one base URL instead (runs and tests: this machine).
 */
public class BBDomain {
    public static final String DOMAIN_SETTING = "jalnoren.domain";

    private final String debugDomain;
    private final String releaseDomain;

    private BBDomain(Builder builder) {
        debugDomain = builder.debugDomain;
        releaseDomain = builder.releaseDomain;
    }

    /** The base URL in use: the domain setting, else the debug or release domain by the app's build. */
    public String getUrl() {
        String setting = System.getProperty(DOMAIN_SETTING);
        if (!TextUtils.isEmpty(setting)) {
            return setting.endsWith("/") ? setting.substring(0, setting.length() - 1) : setting;
        }
        App app = App.get();
        return app != null && app.debug ? debugDomain : releaseDomain;
    }

    public static class Builder {
        private String title;
        private String devDomain;
        private String debugDomain;
        private String preDomain;
        private String releaseDomain;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDevDomain(String devDomain) {
            this.devDomain = devDomain;
            return this;
        }

        public Builder setDebugDomain(String debugDomain) {
            this.debugDomain = debugDomain;
            return this;
        }

        public Builder setPreDomain(String preDomain) {
            this.preDomain = preDomain;
            return this;
        }

        public Builder setReleaseDomain(String releaseDomain) {
            this.releaseDomain = releaseDomain;
            return this;
        }

        public BBDomain build() {
            return new BBDomain(this);
        }
    }
}
