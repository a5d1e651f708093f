package com.jalnoren.plugin.magicview.bean;

/**
 * 消息推送配置bean: the welcome screen's contact push icon (a config entry's data): its image,
 * the link it opens, its title, whether it shows, and whether a click asks the parent verify
 * first.
 */
public class ContactPushIconBean {
    private String icon;
    private String url;
    private String title;
    private boolean showIcon;
    private boolean showVerify;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public boolean showVerify() {
        return showVerify;
    }
}
