package config;

import com.valderia.core.func.permission.PermissionPurposeBean;

/**
 * How one permission request runs: its beans, whether a purpose dialog comes first, and whether
 * it loops to the settings dialog after a refusal.
 */
public class PermissionConfig {
    private PermissionPurposeBean[] beans;
    private boolean showDialog;
    private boolean loop;

    public void setBeans(PermissionPurposeBean[] beans) {
        this.beans = beans;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
