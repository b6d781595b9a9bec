/*
 * Mutable description of one module: a title, an int icon value and whether the module is
 * assigned, set through the constructor or the setters.
 */
package com.lantarel.smarterp.models;

public class ModuleModel {
    private String ModuleTitle;
    private int ModuleIcon;
    private boolean isModuleAssigned;

    /**
     * The no-argument form leaves the title null, the icon 0 and the assigned flag false.
     */
    public ModuleModel() {

    }

    public ModuleModel(String ModuleTitle, int ModuleIcon, boolean isModuleAssigned) {
        this.ModuleTitle = ModuleTitle;
        this.ModuleIcon = ModuleIcon;
        this.isModuleAssigned = isModuleAssigned;
    }

    public String getModuleTitle() {
        return ModuleTitle;
    }

    public void setModuleTitle(String ModuleTitle) {
        this.ModuleTitle = ModuleTitle;
    }

    public int getModuleIcon() {
        return ModuleIcon;
    }

    public void setModuleIcon(int ModuleIcon) {
        this.ModuleIcon = ModuleIcon;
    }

    /**
     * The boolean accessor pair follows is/set bean naming, so the setter drops the "is".
     */
    public boolean isModuleAssigned() {
        return isModuleAssigned;
    }

    public void setModuleAssigned(boolean isModuleAssigned) {
        this.isModuleAssigned = isModuleAssigned;
    }
}
