package com.draroren.robot.scripting;

import com.draroren.robot.preferences.Preference;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the host's base class of Java test scripts. exit(...) records the exit code and its
 * description for the runner to print; the script's result is the _EXIT_CODE variable that it sets.
 */
public abstract class DefaultJavaTestScript {

    private ScriptingContext context;
    private Integer exitCode;
    private String exitDescription;

    public abstract void test();

    public abstract String getShortDescription();

    public abstract String getLongDescription();

    public abstract List<Preference> getVisualParameters();

    public ScriptingContext getContext() {
        return context;
    }

    public void setContext(ScriptingContext context) {
        this.context = context;
    }

    public void exit(int code, String description) throws IOException {
        exitCode = code;
        exitDescription = description;
    }

    /**
     * Returns the code given to exit(...), or null when the script didn't call it.
     */
    public Integer getExitCode() {
        return exitCode;
    }

    public String getExitDescription() {
        return exitDescription;
    }
}
