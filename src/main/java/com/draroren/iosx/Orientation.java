/*
 * Rotates the screen of an iOS device reached through a UIAClient connection to portrait or
 * landscape, as a parametrized test script. test reads the orientation variable from the context,
 * maps it case-insensitively to an upper-case name, and passes that name to the client's
 * setOrientation method, which it finds by reflection. The outcome goes to the _EXIT_CODE context
 * variable: 0 when the client returns true, 1 when it returns false or null or the method is
 * missing, and 2 for any other failure. The parameter methods and getVisualParameters describe the
 * single orientation parameter and offer only the two accepted values.
 */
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

public class Orientation extends DefaultJavaTestScript implements ParametrizedTestScript {
    public static final String PARAM_ORIENTATION = "orientation";
    public static final String ORIENTATION_PORTRAIT = "portrait";
    public static final String ORIENTATION_LANDSCAPE = "landscape";

    /**
     * Read in the finally block of test. It is set to 0 on success and 2 on a general failure, and
     * otherwise keeps this starting value of 1.
     */
    private int exitCode = 1;

    @SuppressWarnings("unchecked")
    @Override
    public void test() {
        
        try {
            // The value is the script context variable named by PARAM_ORIENTATION; null and an
            // empty string both count as missing.
            String o = getContext().getVariableAsString(PARAM_ORIENTATION);
            if (o == null || o.isEmpty()) {
                throw new IllegalStateException("The orientation is a mandatory parameter!");
            }
            String orientation;
            // Matching ignores case, so "Portrait" or "PORTRAIT" are accepted, and the client
            // always receives the upper-case form: "portrait" becomes "PORTRAIT".
            if (o.equalsIgnoreCase(ORIENTATION_PORTRAIT)) {
                orientation = "PORTRAIT";
            } else if (o.equalsIgnoreCase(ORIENTATION_LANDSCAPE)) {
                orientation = "LANDSCAPE";                
            } else {
                // Any other value, such as "upside-down", fails here and is reported by the
                // general catch with exit code 2.
                throw new IllegalArgumentException("Illegal orientation value of '" + o + "'. Accepted values are '" + 
                        ORIENTATION_LANDSCAPE + "' and '" + ORIENTATION_PORTRAIT + "'.");
            }
            
            RemoteDesktopClient cl = getContext().getClient();
            // The parameter is validated before the client is checked, so a bad value is reported
            // even when there is no connection.
            if (!(cl instanceof UIAClient)) {
                throw new IllegalStateException("No iOS Over Xcode connection available!");
            }
            
            // Looked up by reflection; older clients lack this method
            Method m = cl.getClass().getMethod("setOrientation", String.class);
            // Only a true Boolean counts as success; false or null leave the exit code at 1 and
            // log nothing.
            Boolean b = (Boolean)m.invoke(cl, orientation);
            if (b != null && b) {
                exitCode = 0;
            }
            
            
        } catch (StopRequestException ex) {
            // The stop request is passed on untouched, so it ends the run instead of being logged
            // as a failure; the finally block still records the exit code.
            throw ex;
        } catch (NoSuchMethodException nse) {
            // Reached when the client class has no public setOrientation(String). Here the exit
            // code stays 1, unlike the general failure path, which sets 2.
            String err = "This plugin requires " + ApplicationSupport.APPLICATION_NAME + " version 5.0.6 or higher!";
            getContext().getExecutionLog().logSevere("The " + getClass().getName()+ " script failed for: " + err, false);
            try {
                // An IOException raised by exit is ignored, so the failure is recorded only by the
                // log entry and _EXIT_CODE.
                exit(1, err);
            } catch (IOException e) {
            }
        } catch (Exception e) {
            // A failure inside an invoked client method arrives wrapped; its cause is reported.
            Throwable t = e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e;
            getContext().getExecutionLog().logSevere("The " + getClass().getName()+ " script failed for " + t.getClass().getSimpleName() + ": " + t.getMessage(), false);
            exitCode = 2;
            try {
                exit(2, t.getMessage());
            } catch (IOException er) {
            }
        } finally {
            // This runs on every path out of the try, including the rethrown stop request, so the
            // outcome can be read from _EXIT_CODE afterwards.
            getContext().setVariable("_EXIT_CODE", exitCode);
        }
        
    }
    
    @Override
    public List <String> getParameters() {
        return Arrays.asList(
                PARAM_ORIENTATION
            );
    }

    @Override
    public List getParameterValues(String parameterName) {
        // Parameter names match without regard to case; any other name gets null rather than an
        // empty list.
        if (PARAM_ORIENTATION.equalsIgnoreCase(parameterName)) {
            return Arrays.asList(
                    ORIENTATION_PORTRAIT,
                    ORIENTATION_LANDSCAPE
                );
        }
        return null;
    }

    @Override
    public void setParameters(Map <String, String> params) {
    }

    @Override
    public List<Preference> getVisualParameters() {
        List <Preference> l = new ArrayList<Preference>();
        String label = "Target orientation";
        String desc = "<html><body>Set the target orientation to " + ORIENTATION_PORTRAIT.toUpperCase() + 
                " or " + ORIENTATION_LANDSCAPE.toUpperCase() + ". Other orientations are not supported due to bugs in the Apple framework.</body></html>";
        // The field is keyed by the same name that test reads from the context. Making it
        // select-only with the two display values limits the choice to portrait or landscape.
        Preference o = new Preference(PARAM_ORIENTATION, 0, 
                        label, null);
        o.setPreferredContainerName("Set iOS Device Orientation");
        o.setMandatory(true);
        o.setSelectOnly(true);
        o.setDisplayValues(getParameterValues(PARAM_ORIENTATION));
        o.setAcceptEmptyValue(false);
        o.setHint(label, desc);
        l.add(o);        
        return l;
    }

    @Override
    public String getShortDescription() {
        return "Set the device screen orientation to " + ORIENTATION_PORTRAIT.toUpperCase() + 
                " or " + ORIENTATION_LANDSCAPE.toUpperCase();
    }

    @Override
    public String getLongDescription() {
        return getShortDescription();
    }        
    
}
