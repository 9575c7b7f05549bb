package com.draroren.iosx;

import com.draroren.robot.ApplicationSupport;
import com.draroren.robot.preferences.Preference;
import com.draroren.robot.remoteclient.RemoteDesktopClient;
import com.draroren.robot.remoteclient.apple.UIAClient;
import com.draroren.robot.remoteclient.apple.webdriver.WDAFacade;
import com.draroren.robot.scripting.DefaultJavaTestScript;
import com.draroren.robot.scripting.ParametrizedTestScript;
import com.draroren.robot.scripting.StopRequestException;
import com.draroren.robot.scripting.SyntaxErrorException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Script that loads a keyboard map file into the iOS Over Xcode connection. It takes the file
 * parameter.
 */
public class LoadKeyboard extends DefaultJavaTestScript implements ParametrizedTestScript {

    public static final String PARAM_FILE = "file";

    /**
     * Executes the test script.
     *
     */
    public void test() {
        int exitCode = 1;
        try {
            RemoteDesktopClient cl = getContext().getClient();
            if (!(cl instanceof UIAClient)) throw new IllegalStateException("No iOS Over Xcode connection available!");

            String s = getContext().getVariableAsString(PARAM_FILE);
            // Only a missing variable is rejected here; the preference below is what blocks an
            // empty value in the GUI.
            if (s == null) throw new SyntaxErrorException("No key map file specified!");
            // For example, "my.keymap" resolves to my.keymap inside APPLICATION_CONFIG_DIR, while
            // an absolute path is used unchanged.
            File f = new File(s);
            // Relative paths are resolved against the configuration directory
            if (!f.isAbsolute()) f = new File(ApplicationSupport.APPLICATION_CONFIG_DIR, s);
            WDAFacade.setKeyboard((UIAClient)cl, f);
            // Reached only if setKeyboard returns normally; any exception leads to exit(2).
            exitCode = 0;

        } catch (StopRequestException ex) {
            // Rethrow so that a stop request isn't logged as a failure.
            throw ex;
        } catch (Exception e) {
            // Every other failure, including the SyntaxErrorException above, is logged as severe
            // and ends the script with exit code 2.
            getContext().getExecutionLog().logSevere("The " + getClass().getName() + " script failed for " + e.getClass().getSimpleName()+": " + e.getMessage(), false);
            exitCode = 2;
            try {
                exit(2, e.getMessage());
            } catch (IOException ioEx) { }
        } finally {
            getContext().setVariable("_EXIT_CODE", exitCode);
        }
    }


    /**
     * Returns the parameters explicitely recognized by the implementation.
     * @return the parameters explicitely recognized by the implementation.
     */
    public java.util.List<String> getParameters() {
        return Arrays.asList(PARAM_FILE);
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
        return "Load a keyboard map into the iOS Over Xcode connection.";
    }

    /**
     * Returns an ordered list of visual parameters displayed in the
     * preferences panel.
     * @return list of visual parameters.
     */
    @Override
    public List<com.draroren.robot.preferences.Preference> getVisualParameters() {
        List<Preference> l = new ArrayList<>();
        String title = "Load Keymap";
        String desc = "<html><body>Load a keyboard map for the <a href=\"http://localdoc/scripting/xcode.html\">iOS Over Xcode</a> connection."
                + "<br/>For details see the <a href=\"https://docs.vendor.example/robot/mobile-automation/iosx#"
                + getClass().getSimpleName().toLowerCase()+"\">"
                + getClass().getSimpleName()+" specification</a>."
                + "</body></html>";
        Preference p = new Preference(PARAM_FILE, 8, "Keyboard map file", desc);
        p.setPreferredContainerName(title);
        // The chooser opens in the same directory that test() resolves relative paths against.
        p.setCurrentDirectory(ApplicationSupport.APPLICATION_CONFIG_DIR);
        // Limits the chooser to .keymap files. The two arguments fill the filter description text.
        p.setAcceptedFileExtensions(new String[]{"keymap"}, ApplicationSupport.getString("apple.keydlgKeymapFileFilter", new Object[]{"", ".keymap"}));
        p.setAcceptEmptyValue(false);
        p.setMandatory(true);
        // The menu label is cut at its last comma, so "Desktop,D" gives "Desktop". A label with no
        // comma, or with one only at index 0, is kept whole.
        String dm = ApplicationSupport.getString("menu.DesktopText");
        int i = dm.lastIndexOf(",");
        if (i > 0) dm = dm.substring(0,i);
        p.setHint(title, "<html><body>"
                + "<p>Maps are by default stored in the user configuration directory at <code>"+ApplicationSupport.APPLICATION_CONFIG_DIR+"</code>"
                + " and have the <code>.keymap</code> extension.</p>"
                + "<p>To create a new map use the <b>"+dm+" -&gt; "+ApplicationSupport.getString("apple.keydlgTitle")+"</b> window.</p>"
                + "</body></html>");
        l.add(p);
        return l;
    }
}
