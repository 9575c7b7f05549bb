package com.draroren.robot.scripting;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's interface of a script that names the parameters it takes.
 */
public interface ParametrizedTestScript {

    List<String> getParameters();

    List getParameterValues(String parameterName);

    void setParameters(Map<String, String> paramsAndValues);
}
