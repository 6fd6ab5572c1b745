/*
 * Holds the fields with a getter and setter each and no logic; until set, name, resolveInfo and
 * shareIntent are null, icon is 0 and link is false.
 */
package com.renvenix.baselib.bean;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/** One entry of the share screen: a label and icon, and the app and intent it stands for, if any. */
public class ResolveInfoLink {
    private String name;
    private int icon;
    /**
     * Nothing here ties link to the other fields; the caller sets each one.
     */
    private boolean link;
    private ResolveInfo resolveInfo;
    /**
     * Set independently of resolveInfo; either may be null.
     */
    private Intent shareIntent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public Intent getShareIntent() {
        return shareIntent;
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }
}
