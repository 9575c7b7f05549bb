package com.draroren.robot.scripting;

import com.draroren.robot.remoteclient.RemoteDesktopClient;
import com.draroren.robot.util.ListenerMap;

/**
 * Stand-in for the host's context of a running script: the connected client, the script
 * variables and the execution log.
 */
public class ScriptingContext {

    private final RemoteDesktopClient client;
    private final ListenerMap<String, Object> variables = new ListenerMap<>();
    private final ExecutionLog log = new ExecutionLog();

    public ScriptingContext(RemoteDesktopClient client) {
        this.client = client;
    }

    public RemoteDesktopClient getClient() {
        return client;
    }

    public ListenerMap<String, Object> getVariables() {
        return variables;
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    public String getVariableAsString(String name) {
        Object value = variables.get(name);
        return value == null ? null : value.toString();
    }

    /**
     * Returns the variable's "true" or "false" text as a Boolean, or null when it is unset.
     */
    public Boolean getVariableAsBoolean(String name) {
        String value = getVariableAsString(name);
        return value == null ? null : Boolean.valueOf(value);
    }

    public ExecutionLog getExecutionLog() {
        return log;
    }
}
