package com.draroren.iosx;

import com.draroren.robot.ApplicationSupport;
import com.draroren.robot.preferences.Preference;
import com.draroren.robot.remoteclient.RemoteDesktopClient;
import com.draroren.robot.scripting.DefaultJavaTestScript;
import com.draroren.robot.scripting.ParametrizedTestScript;
import com.draroren.robot.scripting.StopRequestException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Script that stores the bundle ID of the client's active application into _IOS_ACTIVE_APP. It
 * reads no parameters.
 */
public class ActiveApp extends DefaultJavaTestScript implements ParametrizedTestScript {

    private int exitCode = 1;

    private static final String VAR_IOS_ACTIVE_APP = "_IOS_ACTIVE_APP";

    /**
     * Executes the test script.
     *
     */
    public void test() {
        try {
            RemoteDesktopClient cl = getContext().getClient();

            // Clear the variable first so that a failed or empty lookup leaves no stale value from
            // an earlier run.
            getContext().getVariables().remove(VAR_IOS_ACTIVE_APP);
            String app = getActiveApp(cl);
            if (app != null) {
                getContext().setVariable(VAR_IOS_ACTIVE_APP, app);
                exitCode = 0;
            }

        } catch (StopRequestException ex) {
            // Rethrow so that a stop request ends the script instead of being logged as a failure
            // by the generic handler below.
            throw ex;
        } catch (NoSuchMethodException nse) {
            String err = "This plugin requires "+ApplicationSupport.APPLICATION_NAME+" version 5.0.6 or higher!";
            getContext().getExecutionLog().logSevere("The " + getClass().getName() + " script failed for: " + err, false);
            try {
                exit(1, err);
            } catch (IOException ioEx) { }
        } catch (Exception e) {
            // A failure inside an invoked client method arrives wrapped; its cause is reported.
            Throwable t = e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e;
            getContext().getExecutionLog().logSevere("The " + getClass().getName() + " script failed for " + t.getClass().getSimpleName()+": " + t.getMessage(), false);
            exitCode = 2;
            try {
                exit(2, t.getMessage());
            } catch (IOException ioEx) { }
        } finally {
            // Runs on every path, including after exit(...).
            getContext().setVariable("_EXIT_CODE", exitCode);
        }
    }

    /**
     * Returns null when Start.isCompatible rejects the client or the list is null or empty.
     * listApps is found at run time, so a client class without it gives NoSuchMethodException
     * rather than a link error.
     */
    static String getActiveApp(RemoteDesktopClient client) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        if (Start.isCompatible(client)) {
            // The first listed application is the active one
            Method m = client.getClass().getMethod("listApps");
            // Unchecked cast: the elements are used as strings without a check.
            List<String> l = (List<String>)m.invoke(client);
            if (l != null && !l.isEmpty()) return l.get(0);
        }
        return null;
    }


    /**
     * Returns the parameters explicitely recognized by the implementation.
     * @return the parameters explicitely recognized by the implementation.
     */
    public java.util.List<String> getParameters() {
        return Arrays.asList();
    }

    /**
     * Returns the suggested values of a parameter recognized by the script.
     *
     * @param parameterName the parameter name
     * @return the suggested values or null if there are none.
     */
    public List getParameterValues(String parameterName) {
        return null;
    }

    /**
     * Sets the parameters to the script. This script ignores them.
     * @param paramsAndValues the parameters that were specified on the command line/script definition.
     */
    public void setParameters(Map<String, String> paramsAndValues) {}

    /**
     * Obtains the long script description. It is the same as the
     * {@link #getShortDescription() short description}.
     * @return the long script description.
     */
    @Override
    public String getLongDescription() {
        return getShortDescription();
    }

    /**
     * Obtains the short script description.
     * @return the short script description.
     */
    @Override
    public String getShortDescription() {
        return "Get the active iOS application bundle ID";
    }

    /**
     * Returns an ordered list of visual parameters displayed in the
     * preferences panel.
     * @return list of visual parameters.
     */
    @Override
    public List<com.draroren.robot.preferences.Preference> getVisualParameters() {
        List<Preference> l = new ArrayList<>();
        String title = "Get Active App Bundle ID";
        String desc = "<html><body>Get bundle ID of the active application on the iOS device connected<br/>"
                + "over the <a href=\"http://localdoc/scripting/xcode.html\">iOS Over Xcode</a> connection. "
                + "The bundle ID will be stored to<br/>the <code><b>"+VAR_IOS_ACTIVE_APP+"</b></code> variable."
                + "For details see the <a href=\"https://docs.vendor.example/robot/mobile-automation/iosx#"
                + getClass().getSimpleName().toLowerCase()+"\">"
                + getClass().getSimpleName()+" specification</a>."
                + "</body></html>";
        // A single entry that only carries the description; getParameters() names nothing.
        Preference p = new Preference("dummy", 99, "", desc);
        p.setPreferredContainerName(title);
        l.add(p);
        return l;
    }
}
