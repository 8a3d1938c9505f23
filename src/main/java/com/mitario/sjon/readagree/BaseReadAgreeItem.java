package com.mitario.sjon.readagree;

import java.util.Locale;
import java.util.Map;

/**
 * 一项需要阅读并同意的协议：标题资源、链接，以及按语言区分的链接
 */
public abstract class BaseReadAgreeItem {
    private final String key;
    private final int titleRes;
    private final String url;
    private final Map<Locale, String> localeUrls;

    protected BaseReadAgreeItem(String key, int titleRes, String url, Map<Locale, String> localeUrls) {
        this.key = key;
        this.titleRes = titleRes;
        this.url = url;
        this.localeUrls = localeUrls;
    }

    public String getKey() {
        return key;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * 当前语言有单独的链接时用它，否则用默认链接
     */
    public String getUrl(Locale locale) {
        if (localeUrls != null && localeUrls.containsKey(locale)) {
            return localeUrls.get(locale);
        }
        return url;
    }
}
