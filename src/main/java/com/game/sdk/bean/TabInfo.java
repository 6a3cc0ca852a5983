/*
 * Immutable description of one user-centre tab, built by TagRequestCallback from the JSON name,
 * url, icon and icon_selected fields.
 */
package com.game.sdk.bean;

/**
 * 用户中心底部(侧边)标签: 名称、页面地址、选中/未选中图标
 */
public class TabInfo {
    private String name;
    private String url;
    private String normalIconUrl;
    private String selectedIconUrl;

    public TabInfo(String name, String url, String normalIconUrl, String selectedIconUrl) {
        this.name = name;
        this.url = url;
        this.normalIconUrl = normalIconUrl;
        this.selectedIconUrl = selectedIconUrl;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getNormalIconUrl() {
        return normalIconUrl;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }
}
