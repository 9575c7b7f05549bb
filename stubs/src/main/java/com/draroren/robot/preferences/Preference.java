package com.draroren.robot.preferences;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the host's description of one script parameter as the GUI shows it. It keeps what
 * it is given.
 */
public class Preference {

    private final String name;
    private final int type;
    private final String label;
    private final String description;
    private String containerName;
    private PreferenceComponentManager componentManager;
    private boolean acceptEmptyValue = true;
    private boolean mandatory;
    private String hintTitle;
    private String hint;
    private boolean selectOnly;
    private List displayValues;
    private String joinWith;
    private String dependentOption;
    private File currentDirectory;
    private String[] acceptedFileExtensions;
    private String fileFilterDescription;

    public Preference(String name, int type, String label, String description) {
        this.name = name;
        this.type = type;
        this.label = label;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public PreferenceComponentManager getComponentManager() {
        return componentManager;
    }

    public List getDisplayValues() {
        return displayValues;
    }

    public void setPreferredContainerName(String containerName) {
        this.containerName = containerName;
    }

    public void setComponentManager(PreferenceComponentManager componentManager) {
        this.componentManager = componentManager;
    }

    public void setAcceptEmptyValue(boolean acceptEmptyValue) {
        this.acceptEmptyValue = acceptEmptyValue;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setHint(String hintTitle, String hint) {
        this.hintTitle = hintTitle;
        this.hint = hint;
    }

    public void setSelectOnly(boolean selectOnly) {
        this.selectOnly = selectOnly;
    }

    public void setDisplayValues(List displayValues) {
        this.displayValues = displayValues;
    }

    public void setJoinWith(String joinWith) {
        this.joinWith = joinWith;
    }

    public void setDependentOption(String dependentOption) {
        this.dependentOption = dependentOption;
    }

    public void setCurrentDirectory(File currentDirectory) {
        this.currentDirectory = currentDirectory;
    }

    public void setAcceptedFileExtensions(String[] extensions, String description) {
        this.acceptedFileExtensions = extensions;
        this.fileFilterDescription = description;
    }
}
