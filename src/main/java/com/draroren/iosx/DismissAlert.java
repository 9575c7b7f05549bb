/*
 * Dismisses or accepts an alert on an iOS Over Xcode connection by posting requests through
 * WDAFacade. test() reads the text, button and accept variables from the script context, types the
 * optional text first, then posts to the accept or dismiss path with an optional button name as
 * the JSON body. The outcome is stored in _EXIT_CODE: 0 on success, 2 when the named button is not
 * found, 1 for everything else. getVisualParameters builds the matching panel entries, and
 * escape() encodes user strings for use inside JSON string literals.
 */
package com.draroren.iosx;

import com.draroren.robot.preferences.Preference;
import com.draroren.robot.remoteclient.RemoteDesktopClient;
import com.draroren.robot.remoteclient.apple.UIAClient;
import com.draroren.robot.remoteclient.apple.webdriver.WDAFacade;
import com.draroren.robot.scripting.DefaultJavaTestScript;
import com.draroren.robot.scripting.ParametrizedTestScript;
import com.draroren.robot.scripting.StopRequestException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DismissAlert extends DefaultJavaTestScript implements ParametrizedTestScript {

    /**
     * Relative paths handed unchanged to WDAFacade.post; the accept path is used only when the
     * accept variable is true.
     */
    static final String PATH_ALERT_DISMISS = "session/$SESSION_ID/alert/dismiss";
    static final String PATH_ALERT_ACCEPT = "session/$SESSION_ID/alert/accept";

    /**
     * These names are both the recognized parameters and the context variables read in test().
     */
    public static final String PARAM_ACCEPT = "accept";
    public static final String PARAM_BUTTON = "button";
    public static final String PARAM_TEXT = "text";

    /**
     * Executes the test script.
     *
     */
    public void test() {
        // Starts at 1, so every path that does not reach a successful post, including a non-iOS
        // client, reports 1.
        int exitCode = 1;
        try {
            RemoteDesktopClient cl = getContext().getClient();
            // Thrown to the outer handler, which logs a warning and leaves the exit code at 1.
            if (!(cl instanceof UIAClient)) throw new IllegalStateException("No iOS Over Xcode connection available!");

            String text = getContext().getVariableAsString(PARAM_TEXT);
            // Typing is best-effort: a null or empty text skips it, and a failure is only logged,
            // so the dismiss or accept still follows.
            if (text != null && !text.isEmpty()) {
                try {
                    // For the text a"b the body is {"value":"a\"b"}.
                    String json = "{\"value\":\""+escape(text)+"\"}";
                    WDAFacade.post((UIAClient)cl, "session/$SESSION_ID/alert/text", json);
                } catch (Exception e) {
                    getContext().getExecutionLog().logWarning("Failed to type alert text: "+e.getMessage());
                }
            }

            String button = getContext().getVariableAsString(PARAM_BUTTON);
            Boolean accept = getContext().getVariableAsBoolean(PARAM_ACCEPT);
            // An unset accept variable gives null, which selects dismiss; the null check also
            // keeps the unboxing from failing.
            String path = accept != null && accept ? PATH_ALERT_ACCEPT : PATH_ALERT_DISMISS;

            String json = "";
            // A blank or whitespace-only button means no body; a non-blank name is sent untrimmed.
            if (button != null && !button.trim().isEmpty()) {
                json = "{\"name\":\""+escape(button)+"\"}";
            }
            try {
                WDAFacade.post((UIAClient)cl, path, json);
                exitCode = 0;
            } catch (Exception e) {
                // Recognized by exception class simple name and message text, so a missing button
                // yields 2 instead of a logged failure.
                if (e.getClass().getSimpleName().equals("WDAIOException") && e.getMessage().contains("Failed to find button")) {
                    exitCode = 2;
                } else {
                    // Any other post failure goes to the outer handler and leaves the exit code at
                    // 1.
                    throw e;
                }
            }

        } catch (StopRequestException ex) {
            // Stop requests are rethrown rather than logged; the finally block still records the
            // exit code.
            throw ex;
        } catch (Exception e) {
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
        return Arrays.asList(PARAM_ACCEPT,PARAM_BUTTON,PARAM_TEXT);
    }

    /**
     * Returns the suggested values of a parameter recognized by the script.
     *
     * @param parameterName the parameter name
     * @return the suggested values or null if there are none.
     */
    public List getParameterValues(String parameterName) {
        // Matched case-insensitively; accept is the only parameter with suggested values.
        if (PARAM_ACCEPT.equalsIgnoreCase(parameterName)) {
            return Arrays.asList("true","false");
        }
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
        return "Dismiss an alert";
    }

    /**
     * Returns an ordered list of visual parameters displayed in the
     * preferences panel.
     * @return list of visual parameters.
     */
    @Override
    public List<com.draroren.robot.preferences.Preference> getVisualParameters() {
        List<Preference> l = new ArrayList<>();
        String title = "Dismiss Or Accept An Alert";
        String desc = "<html><body>Dismiss or accept a system alert displayed on the <a href=\"http://localdoc/scripting/xcode.html\">iOS Over Xcode</a> screen."
                + "<br/>If there's no alert the script returns 1 (FAIL) and does nothing."
                + "<br/>For details see the <a href=\"https://docs.vendor.example/robot/mobile-automation/iosx#"
                + getClass().getSimpleName().toLowerCase()+"\">"
                + getClass().getSimpleName()+" specification</a>."
                + "</body></html>";
        Preference p = new Preference(PARAM_ACCEPT, 3, "Accept rather than dismiss", desc);
        p.setPreferredContainerName(title);
        l.add(p);
        // The dummy.useButton and dummy.useText entries are joined with the button and text
        // fields, which name them as dependent options; test() never reads the dummy keys.
        p = new Preference("dummy.useButton", 3, "",  null);
        p.setJoinWith(PARAM_BUTTON);
        p.setPreferredContainerName(title);
        l.add(p);
        p = new Preference(PARAM_BUTTON, 0, "Tap button called",  null);
        p.setPreferredContainerName(title);
        p.setDependentOption("dummy.useButton");
        // The button and text fields reject empty values.
        p.setAcceptEmptyValue(false);
        p.setHint(p.getLabel(), "<html><body>You may optionally specify the button name to be tapped.</body></html>");
        l.add(p);
        p = new Preference("dummy.useText", 3, "",  null);
        p.setJoinWith(PARAM_TEXT);
        p.setPreferredContainerName(title);
        l.add(p);
        p = new Preference(PARAM_TEXT, 0, "Type text",  null);
        p.setPreferredContainerName(title);
        p.setDependentOption("dummy.useText");
        p.setAcceptEmptyValue(false);
        p.setHint(p.getLabel(), "<html><body>If the alert contains an input field you may type the text into it.</body></html>");
        l.add(p);
        return l;
    }

    String escape(String text) {
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"':
                    b.append("\\\"");
                    break;
                case '\\':
                    b.append("\\\\");
                    break;
                default:
                    if (c >= 0x80 || c < 0x20) {
                        b.append("\\u").append(String.format("%04X", (int)c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }

}
