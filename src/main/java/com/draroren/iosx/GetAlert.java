package com.draroren.iosx;

import com.draroren.robot.preferences.Preference;
import com.draroren.robot.remoteclient.RemoteDesktopClient;
import com.draroren.robot.remoteclient.apple.UIAClient;
import com.draroren.robot.remoteclient.apple.webdriver.WDAFacade;
import com.draroren.robot.scripting.DefaultJavaTestScript;
import com.draroren.robot.scripting.ParametrizedTestScript;
import com.draroren.robot.scripting.StopRequestException;
import com.draroren.robot.util.JSONParserFactory;
import com.draroren.robot.util.ListenerMap;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Script that checks for an alert. On success it stores the alert text and button names and sets
 * exit code 0; otherwise the exit code is 1.
 */
public class GetAlert extends DefaultJavaTestScript implements ParametrizedTestScript {

    static final String PATH_ALERT_TEXT = "session/$SESSION_ID/alert/text";
    static final String PATH_ALERT_BUTTONS = "session/$SESSION_ID/wda/alert/buttons";

    static final String VAR_ALERT_TEXT = "_IOS_ALERT_TEXT";
    static final String VAR_ALERT_BUTTON_COUNT = "_IOS_ALERT_BUTTON_COUNT";
    static final String VAR_ALERT_BUTTON = "_IOS_ALERT_BUTTON";

    /**
     * Executes the test script.
     *
     */
    public void test() {
        int exitCode = 1;
        // Results of an earlier run are cleared before any request, so failure paths leave none
        // behind.
        ListenerMap<String,Object> vars = getContext().getVariables();
        vars.remove(VAR_ALERT_TEXT);
        vars.remove(VAR_ALERT_BUTTON_COUNT);
        // Removes _IOS_ALERT_BUTTON1, 2, … up to the first missing index. A variable after a gap
        // survives.
        int i = 1;
        while (vars.get(VAR_ALERT_BUTTON+i) != null) vars.remove(VAR_ALERT_BUTTON+i++);
        try {
            RemoteDesktopClient cl = getContext().getClient();
            if (!(cl instanceof UIAClient)) throw new IllegalStateException("No iOS Over Xcode connection available!");

            try {
                // A FileNotFoundException from this request means there is no alert: exit code 1
                // and no warning.
                String response = WDAFacade.get((UIAClient)cl, PATH_ALERT_TEXT);
                Object parsed = JSONParserFactory.getInstance().getJSONParser().fromJson(response, Object.class);
                // The reply is expected as a map with a "value" entry. Any other shape, or a null
                // value, leaves exit code 1.
                if (parsed instanceof Map) {
                    Object value = ((Map)parsed).get("value");
                    if (value != null) {
                        vars.put(VAR_ALERT_TEXT, value.toString());
                        // Set as soon as the text is stored. A button lookup failure below doesn't
                        // undo it, even one that reaches the outer catch.
                        exitCode = 0;
                        try {
                            response = WDAFacade.get((UIAClient)cl, PATH_ALERT_BUTTONS);
                            parsed = JSONParserFactory.getInstance().getJSONParser().fromJson(response, Object.class);
                            if (parsed instanceof Map) {
                                value = ((Map)parsed).get("value");
                                if (value instanceof List) {
                                    List l = (List)value;
                                    // Numbered from 1. For ["OK","Cancel"] this gives
                                    // _IOS_ALERT_BUTTON1=OK, _IOS_ALERT_BUTTON2=Cancel and a count
                                    // of 2. Elements are stored as parsed, not converted to
                                    // strings.
                                    for (i = 1; i <= l.size(); i++) {
                                        vars.put(VAR_ALERT_BUTTON+i, l.get(i-1));
                                    }
                                    // The count is set only when "value" is a list. Without a
                                    // button list there is no count variable.
                                    vars.put(VAR_ALERT_BUTTON_COUNT, l.size());
                                }
                            }
                        } catch (FileNotFoundException e) {
                            // Button list not available
                        }
                    }
                }

            } catch (FileNotFoundException e) {
                // No alert
            }

        } catch (StopRequestException ex) {
            throw ex;
        } catch (Exception e) {
            // Other errors are logged as warnings only; exitCode keeps whatever was set before.
            e.printStackTrace();
            getContext().getExecutionLog().logWarning("The " + getClass().getName() + " script failed for " + e.getClass().getSimpleName()+": " + e.getMessage());
        } finally {
            getContext().setVariable("_EXIT_CODE", exitCode);
        }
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
        return "Get alert properties";
    }

    /**
     * Returns an ordered list of visual parameters displayed in the
     * preferences panel.
     * @return list of visual parameters.
     */
    @Override
    public List<com.draroren.robot.preferences.Preference> getVisualParameters() {
        List<Preference> l = new ArrayList<>();
        String title = "Get Alert Properties";
        String desc = "<html><body>Test out if an alert window is displayed on the <a href=\"http://localdoc/scripting/xcode.html\">iOS Over Xcode</a> screen:<ul>"
                + "<li>If there's no alert the script returns 1 (FAIL)</li>"
                + "<li>If there's an alert the script returns 0 (PASS) and populates these variables:"
                + "<br/><b>" + VAR_ALERT_TEXT + "</b> - Alert text"
                + "<br/><b>" + VAR_ALERT_BUTTON_COUNT + "</b> - Number of alert buttons"
                + "<br/><b>" + VAR_ALERT_BUTTON + "[i]</b> - Name (text) of the [i]-th button"
                + "<br/></li></ul>"
                + "For details see the <a href=\"https://docs.vendor.example/robot/mobile-automation/iosx#"
                + getClass().getSimpleName().toLowerCase()+"\">"
                + getClass().getSimpleName()+" specification</a>."
                + "</body></html>";
        // Display-only entry that carries the description; the script reads no parameters.
        Preference p = new Preference("desc", 99, "Keyboard map file", desc);
        p.setPreferredContainerName(title);
        l.add(p);
        return l;
    }

}
