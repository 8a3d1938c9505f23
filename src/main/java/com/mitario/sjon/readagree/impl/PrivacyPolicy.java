/*
 * Preset agreement item that passes the fixed key PRIVACY_POLICY, a title resource and a page URL
 * to BaseReadAgreeItem; the two-argument form supplies no per-locale URLs.
 */
package com.mitario.sjon.readagree.impl;

import com.mitario.sjon.readagree.BaseReadAgreeItem;

import java.util.Locale;
import java.util.Map;

/**
 * 内置的隐私政策
 */
public class PrivacyPolicy extends BaseReadAgreeItem {

    public PrivacyPolicy(int titleRes, String url) {
        this(titleRes, url, null);
    }

    public PrivacyPolicy(int titleRes, String url, Map<Locale, String> localeUrls) {
        super("PRIVACY_POLICY", titleRes, url, localeUrls);
    }
}
