package com.bratavio.platform.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bratavio.platform.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of one package's metadata. Equality and hashCode depend only on packageName.
 */
public class AppInfo {

    private String label;
    private String sourceDir;
    private String packageName;
    private long size;
    private Drawable icon;
    private long uid;
    private boolean system;
    private boolean notFound;
    private boolean onSdCard;
    private int kind;
    private int rank;
    public boolean checked;
    private boolean selected;
    
    /**
     * Used only by getInstalledAppList, which fills in the fields directly.
     */
    private AppInfo() {
    }
    
    /**
     * Copies the identity and flag fields only. icon, kind, rank, checked and selected start at
     * their defaults.
     */
    public AppInfo(AppInfo appInfo) {
        this.label = appInfo.label;
        this.sourceDir = appInfo.sourceDir;
        this.packageName = appInfo.packageName;
        this.size = appInfo.size;        
        this.system = appInfo.system;
        this.onSdCard = appInfo.onSdCard;
        this.notFound = appInfo.notFound;
        this.uid = appInfo.uid;
    }
    
    /**
     * For a package that is not installed, only packageName is set and notFound is true.
     * Everything else keeps its default.
     */
    public AppInfo(String pkgName) {
        this.packageName = pkgName;
        PackageManager pm;
        ApplicationInfo appInfo;
        File appFile;
        
        try {
            pm = Main.appContext.getPackageManager();            
            appInfo = pm.getApplicationInfo(packageName, 0);
            this.label = appInfo.loadLabel(pm).toString();
            this.sourceDir = appInfo.publicSourceDir;
            appFile = new File(appInfo.publicSourceDir);
            // Size is the APK file length, which is 0 if that file is missing or unreadable.
            this.size = appFile.length();
            this.icon = appInfo.loadIcon(pm);
            this.uid = appInfo.uid;
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                this.system = true;
            }
            if((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                this.onSdCard = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            this.notFound = true;
        }               
    }
    
    
    
    /**
     * Holds the same elements as getInstalledAppList, in the same order.
     */
    public static final AppInfo[] getInstalledAppArray(boolean includeSystem) {
        List<AppInfo> appInfoList = getInstalledAppList(includeSystem);        
        AppInfo[] result = new AppInfo[appInfoList.size()];
        appInfoList.toArray(result);
        return result;
    }
    
    /**
     * With includeSystem false, FLAG_SYSTEM apps are skipped entirely. Every element is an AppInfo
     * with notFound false. Loading the label and icon runs once per app.
     */
    public static final ArrayList getInstalledAppList(boolean includeSystem) {
        PackageManager pm = Main.appContext.getPackageManager();
        List<ApplicationInfo> pkgList = pm.getInstalledApplications(0);
        ArrayList<AppInfo> appInfoList = new ArrayList<AppInfo>(0);        
        for(ApplicationInfo appInfo : pkgList) {            
            AppInfo app = new AppInfo();
            if((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                if(includeSystem)
                    app.system = true;
                else 
                    continue;
            }
            app.packageName = appInfo.packageName;
            app.label = appInfo.loadLabel(pm).toString();
            app.sourceDir = appInfo.publicSourceDir;
            File appFile = new File(appInfo.publicSourceDir);
            app.size = appFile.length();
            app.uid = appInfo.uid;
            app.icon = appInfo.loadIcon(pm);
            if((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                app.onSdCard = true;
            }
            appInfoList.add(app);           
        }
        return appInfoList;
    }
    public final void setUid(final long value) {
        this.uid = value;
    }
    public final void setIcon(final Drawable icon) {
        this.icon = icon;
    }
    public final void setLabel(final String label) {
        this.label = label;
    }

    public final void setKind(final int value) {
        this.kind = value;
    }
    public final void setRank(final int value) {
        this.rank = value;
    }
    /**
     * packageName must be non-null here and in hashCode. Any object that is not an AppInfo falls
     * back to identity equality.
     */
    public boolean equals(final Object obj) {
        if (obj instanceof AppInfo) {
            AppInfo tempObj = (AppInfo) obj;
            return this.packageName.equals(tempObj.packageName);
        }
        return super.equals(obj);
    }

    public final String getLabel() {
        return label;
    }

    public final String getSourceDir() {
        return sourceDir;
    }

    public int hashCode() {
        return this.packageName.hashCode();
    }

    /**
     * @return the packageName
     */
    public final String getPackageName() {
        return packageName;
    }

    /**
     * @return the size
     */
    public final long getSize() {
        return size;
    }

    /**
     * @return the icon
     */
    public final Drawable getIcon() {
        return icon;
    }

    /**
     * @return Is system application
     */
    public final boolean isSystem() {
        return system;
    }
    
    /**
     * @return Is application not found
     */
    public final boolean isNotFound() {
        return notFound;
    }
    
    public final long getUid() {
        return uid;
    }

    public final boolean isOnSdCard() {
        return onSdCard;
    }

    public final int getKind() {
        return kind;
    }    

    /**
     * Getter method to check if the application is selected.
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * Setter method to select an application.
     */
    public final void select() {
        this.selected = true;
    }

    /**
     * size, icon, uid and the UI flags are left out of the text.
     */
    public String toString() {
        StringBuilder info = new StringBuilder(this.getClass().getSimpleName()).append(" {");
        info.append(" identifier=").append(this.packageName);
        info.append(" name=").append(this.label);
        info.append(" location=").append(this.sourceDir);
        info.append(" system=").append(this.system);
        info.append(" }");
        return info.toString();
    }
}
