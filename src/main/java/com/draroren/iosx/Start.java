/*
 * Launches an application on an iOS device through a UIAClient connection, as a parametrized test
 * script that takes one bundle ID. test calls the client's canStartApp and startApp methods by
 * reflection, so clients without them are reported as an error at run time. The result goes to the
 * _EXIT_CODE context variable: 0 after startApp is invoked, 1 when canStartApp returns false or
 * the methods are missing, and 2 for any other failure. The two isCompatible checks let other code
 * test the same capability without running the script. getVisualParameters builds the mandatory
 * bundle ID field.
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

public class Start extends DefaultJavaTestScript implements ParametrizedTestScript {
    /**
     * RemapKeyboard also uses this base address and appends its own section anchor.
     */
    static final String PLUGIN_DOC_URL = "https://docs.vendor.example/robot/mobile-automation/iosx";
    static final String IOS_CONNECTION_DOC_URL = "http://localdoc/scripting/xcode.html";
    public static final String PARAM_BUNDLE_ID = "bundleid";
    
    @SuppressWarnings("unchecked")
    @Override
    public void test() {
        int exitCode = 1;
        try {
            RemoteDesktopClient cl = getContext().getClient();
            if (!(cl instanceof UIAClient)) {
                throw new IllegalStateException("No iOS Over Xcode connection available!");
            }
            
            // canStartApp is asked first, and startApp is invoked only when it answers true;
            // otherwise the run ends without logging, with exit code 1.
            Method m = cl.getClass().getMethod("canStartApp");
            Boolean b = (Boolean)m.invoke(cl);
            if (b) {
                m = cl.getClass().getMethod("startApp", String.class);
                // The bundle ID is passed exactly as read from the context, with no check here for
                // null or empty.
                m.invoke(cl, getContext().getVariableAsString(PARAM_BUNDLE_ID));
                // Success means startApp returned without throwing; any value it returns is
                // ignored.
                exitCode = 0;
            }
            
        } catch (StopRequestException ex) {
            throw ex;
        } catch (NoSuchMethodException nse) {
            // A missing canStartApp or startApp lands here and leaves the exit code at 1.
            String err = "This plugin requires " + ApplicationSupport.APPLICATION_NAME + " version 5.0.6 or higher!";
            getContext().getExecutionLog().logSevere("The " + getClass().getName()+ " script failed for: " + err, false);
            try {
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
            getContext().setVariable("_EXIT_CODE", exitCode);
        }
        
    }
    
    @Override
    public List <String> getParameters() {
        return Arrays.asList(new String[] {
            PARAM_BUNDLE_ID
        });
    }

    @Override
    public List getParameterValues(String parameterName) {
        return null;
    }

    @Override
    public void setParameters(Map <String, String> paramsAndValues) {
    }

    @Override
    public String getLongDescription() {
        return getShortDescription();
    }

    @Override
    public String getShortDescription() {
        return "Start an iOS application on the device.";
    }

    @Override
    public List<Preference> getVisualParameters() {
        List <Preference> l = new ArrayList<Preference>();
        String title = "Start iOS App";
        String desc = "<html><body>Start an application on the iOS device connected"
                + "<br/>over the <a href=\"" + IOS_CONNECTION_DOC_URL + "\">iOS Over Xcode</a> connection."
                + " For details see the <a href=\"" + PLUGIN_DOC_URL + "#" + getClass().getSimpleName().toLowerCase() + "\">" + 
                getClass().getSimpleName() + " specification</a>.</body></html>";
        // The field is keyed by PARAM_BUNDLE_ID, the same name that test reads, and a
        // BundleIdRetriever is attached as its component manager.
        Preference p = new Preference(PARAM_BUNDLE_ID, 22, "Application bundle ID", desc);
        p.setPreferredContainerName(title);
        p.setComponentManager(new BundleIdRetriever());
        p.setAcceptEmptyValue(false);
        p.setMandatory(true);
        p.setHint(title, "<html><body><p>Provide bundle ID of the application you wish to start.</body></html>");
        l.add(p);
        return l;
    }    
    
    /**
     * This checks only that the UIAClient class has a public canStartApp method; any Throwable,
     * including a linkage error, yields false.
     */
    static boolean isCompatible() {
        try {
            Method m = UIAClient.class.getMethod("canStartApp");
            if (m == null) return false;
        } catch (Throwable e) {
            return false;
        }
        return true;
    }
    
    /**
     * This is stronger than the class-level check because it needs a UIAClient instance whose
     * canStartApp returns true. A missing method, an exception from the call, or a null or
     * non-Boolean result all yield false.
     */
    static boolean isCompatible(RemoteDesktopClient cl) {
        try {
            if (!(cl instanceof UIAClient)) return false;
            Method m = cl.getClass().getMethod("canStartApp");
            Boolean b = (Boolean)m.invoke(cl);
            if (!b) return false;
        } catch (Throwable e) {
            return false;
        }
        return true;        
    }
}
