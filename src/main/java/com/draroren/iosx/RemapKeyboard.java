/*
 * Remaps the keyboard shown on an iOS device reached over a connected UIAClient, as a test script
 * that takes no parameters. test requires a connected UIAClient and hands it to
 * WDAFacade.remapKeyboard. It stores 0 in _EXIT_CODE on success, or 2 after logging any other
 * exception. getVisualParameters supplies only a descriptive entry that links to the documentation
 * section named after the class.
 */
package com.draroren.iosx;

import com.draroren.robot.preferences.Preference;
import com.draroren.robot.remoteclient.RemoteDesktopClient;
import com.draroren.robot.remoteclient.apple.UIAClient;
import com.draroren.robot.remoteclient.apple.webdriver.WDAFacade;
import com.draroren.robot.scripting.DefaultJavaTestScript;
import com.draroren.robot.scripting.ParametrizedTestScript;
import com.draroren.robot.scripting.StopRequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RemapKeyboard extends DefaultJavaTestScript implements ParametrizedTestScript {

    @SuppressWarnings("unchecked")
    @Override
    public void test() {
        // The code is local, so each run starts at 1; it stays 1 only if a stop request interrupts
        // the run before the remap finishes.
        int exitCode = 1;
        try {
            RemoteDesktopClient cl = getContext().getClient();
            // Unlike Orientation and Start, this also checks the connection state, so a
            // disconnected client fails here with exit code 2.
            if (!(cl instanceof UIAClient) || !cl.isConnected()) {
                throw new IllegalStateException("No iOS Over Xcode connection available!");
            }
            WDAFacade.remapKeyboard((UIAClient)cl);
            exitCode = 0;
            
        } catch (StopRequestException ex) {
            throw ex;
        } catch (Exception e) {
            getContext().getExecutionLog().logSevere("The " + getClass().getName()+ " script failed for " + e.getClass().getSimpleName() + ": " + e.getMessage(), false);
            exitCode = 2;
            try {
                exit(2, e.getMessage());
            } catch (IOException er) {
            }
        } finally {
            getContext().setVariable("_EXIT_CODE", exitCode);
        }
        
    }
    
    @Override
    public List <String> getParameters() {
        // The list is empty because the script takes no parameters; getParameterValues returns
        // null for any name.
        return Arrays.asList(new String[0]);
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
        return "Perform mapping of the keyboard displayed on the screen.";
    }

    @Override
    public List<Preference> getVisualParameters() {
        List <Preference> l = new ArrayList<Preference>();
        String title = "Remap Keyboard";
        String desc = "<html><body>Remap the currently displayed keyboard."
                + "<br/>For details see the <a href=\"" + Start.PLUGIN_DOC_URL + "#" + getClass().getSimpleName().toLowerCase() + "\">" + 
                getClass().getSimpleName() + " specification</a>.</body></html>";
        // The key and label are empty; this entry only carries the description text, and test
        // reads no value from it.
        Preference p = new Preference("", 99, "", desc);
        p.setPreferredContainerName(title);
        l.add(p);
        return l;
    }    
    
}
