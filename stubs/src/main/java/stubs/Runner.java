package stubs;

import com.draroren.robot.gui.MainFrame;
import com.draroren.robot.remoteclient.apple.UIAClient;
import com.draroren.robot.scripting.DefaultJavaTestScript;
import com.draroren.robot.scripting.ParametrizedTestScript;
import com.draroren.robot.scripting.ScriptingContext;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host's part of starting a script: it connects to the device at the address in
 * the system property iosx.device (by default http://localhost:8100/), runs the script class with
 * the name=value parameters and prints _EXIT_CODE, the exit(...) description, the variables
 * that the script set and the connection's keyboard map.
 * <p>
 * Started as: Runner &lt;script class&gt; [name=value …]
 */
public class Runner {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Usage: Runner <script class> [name=value ...]");
            System.exit(2);
        }
        run(System.getProperty("iosx.device", "http://localhost:8100/"), args);
    }

    /**
     * Runs the script as the host does and returns its context. Without a device at the address
     * the script runs with no client.
     */
    public static ScriptingContext run(String deviceAddress, String... args) throws Exception {
        UIAClient client = new UIAClient(new URL(deviceAddress));
        try {
            client.connect();
        } catch (IOException e) {
            System.err.println("No device at " + deviceAddress + ": " + e);
            client = null;
        }
        MainFrame.getInstance().setClient(client);
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("Not a name=value parameter: " + args[i]);
            params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        ScriptingContext context = new ScriptingContext(client);
        context.getVariables().putAll(params);
        DefaultJavaTestScript script = (DefaultJavaTestScript)Class.forName(args[0]).getDeclaredConstructor().newInstance();
        script.setContext(context);
        if (script instanceof ParametrizedTestScript) ((ParametrizedTestScript)script).setParameters(params);
        script.test();

        if (script.getExitCode() != null) {
            context.setVariable("_EXIT_CODE", script.getExitCode());
            System.out.println("exit: " + script.getExitDescription());
        }
        for (Map.Entry<String, Object> e : context.getVariables().entrySet()) {
            if (!String.valueOf(e.getValue()).equals(params.get(e.getKey()))) System.out.println(e.getKey() + "=" + e.getValue());
        }
        if (client != null && client.getDriver().getKeyboard().getMap() != null) {
            System.out.print("keyboard map:\n" + client.getDriver().getKeyboard().getMap());
        }
        return context;
    }
}
