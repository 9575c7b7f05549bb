package com.draroren.iosx;

import com.draroren.robot.ApplicationSupport;
import com.draroren.robot.preferences.Preference;
import com.draroren.robot.remoteclient.RemoteDesktopClient;
import com.draroren.robot.remoteclient.apple.UIAClient;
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
 * Script that kills an application by bundle ID. canKillApp and killApp are looked up on the
 * client class at run time.
 */
public class Kill extends DefaultJavaTestScript implements ParametrizedTestScript {

    /**
     * Executes the test script.
     *
     */
    public void test() {
        int exitCode = 1;
        try {
            RemoteDesktopClient cl = getContext().getClient();
            if (!(cl instanceof UIAClient)) throw new IllegalStateException("No iOS Over Xcode connection available!");

            // Looked up by reflection; a missing method means an older application version
            Method m = cl.getClass().getMethod("canKillApp");
            Boolean b = (Boolean)m.invoke(cl);
            // When canKillApp reports false nothing is killed, and exit code 1 is returned without
            // a log entry.
            if (b) {
                m = cl.getClass().getMethod("killApp", String.class);
                // The bundleid variable is passed as is. Anything thrown by killApp arrives
                // wrapped in InvocationTargetException and is handled by the generic catch.
                m.invoke(cl, getContext().getVariableAsString("bundleid"));
                exitCode = 0;
            }

        } catch (StopRequestException ex) {
            // Rethrow so that a stop request isn't logged as a failure.
            throw ex;
        } catch (NoSuchMethodException nse) {
            String err = "This plugin requires "+ApplicationSupport.APPLICATION_NAME+" version 5.0.6 or higher!";
            getContext().getExecutionLog().logSevere("The " + getClass().getName() + " script failed for: " + err, false);
            try {
                exit(1, err);
            } catch (IOException e) { }
        } catch (Exception e) {
            // Any other failure is logged as severe and the script ends with exit code 2.
            // A failure inside an invoked client method arrives wrapped; its cause is reported.
            Throwable t = e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e;
            getContext().getExecutionLog().logSevere("The " + getClass().getName() + " script failed for " + t.getClass().getSimpleName()+": " + t.getMessage(), false);
            exitCode = 2;
            try {
                exit(2, t.getMessage());
            } catch (IOException ioEx) { }
        } finally {
            // Written on every path, including after exit(...).
            getContext().setVariable("_EXIT_CODE", exitCode);
        }
    }


    /**
     * Returns the parameters explicitely recognized by the implementation.
     * @return the parameters explicitely recognized by the implementation.
     */
    public java.util.List<String> getParameters() {
        return Arrays.asList("bundleid");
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
        return "Kill an iOS application on the device.";
    }

    /**
     * Returns an ordered list of visual parameters displayed in the
     * preferences panel.
     * @return list of visual parameters.
     */
    @Override
    public List<com.draroren.robot.preferences.Preference> getVisualParameters() {
        List<Preference> l = new ArrayList<>();
        String title = "Kill iOS App";
        String desc = "<html><body>Kill an application on the iOS device connected<br/>over the <a href=\"http://localdoc/scripting/xcode.html\">iOS Over Xcode</a> connection. "
                + "For details see the <a href=\"https://docs.vendor.example/robot/mobile-automation/iosx#"
                + getClass().getSimpleName().toLowerCase()+"\">"
                + getClass().getSimpleName()+" specification</a>."
                + "</body></html>";
        Preference p = new Preference("bundleid", 22, "Application bundle ID", desc);
        // Adds the button that fills this field with the currently active app.
        p.setComponentManager(new BundleIdRetriever());
        p.setPreferredContainerName(title);
        p.setAcceptEmptyValue(false);
        p.setMandatory(true);
        p.setHint(title, "<html><body><p>Provide bundle ID of the application you wish to kill.</body></html>");
        l.add(p);
        return l;
    }
}
