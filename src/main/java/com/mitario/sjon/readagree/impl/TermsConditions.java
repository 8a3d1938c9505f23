/*
 * Preset agreement item that passes the fixed key TERMS_AND_CONDITIONS, a title resource and a
 * page URL to BaseReadAgreeItem; the two-argument form supplies no per-locale URLs.
 */
package com.mitario.sjon.readagree.impl;

import com.mitario.sjon.readagree.BaseReadAgreeItem;

import java.util.Locale;
import java.util.Map;

/**
 * 内置的用户条款
 */
public class TermsConditions extends BaseReadAgreeItem {

    public TermsConditions(int titleRes, String url) {
        this(titleRes, url, null);
    }

    public TermsConditions(int titleRes, String url, Map<Locale, String> localeUrls) {
        super("TERMS_AND_CONDITIONS", titleRes, url, localeUrls);
    }
}
