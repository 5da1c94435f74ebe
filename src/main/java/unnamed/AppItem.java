/*
 * Holds one app's name, link, account link and icon address as strings, each null until its setter
 * runs. AppGridAdapter reads the name and the icon address.
 */
package unnamed;

/**
 * One app of the app list. Gson stores lists of it in the preferences.
 */
public class AppItem {
    private String appName, appLink, accountLink, appIcon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setAccountLink(String accountLink) {
        this.accountLink = accountLink;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
}
