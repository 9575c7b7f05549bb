package stubs;

import com.draroren.robot.gui.MainFrame;
import com.draroren.robot.gui.preferences.PreferencePanel;
import com.draroren.robot.remoteclient.apple.UIAClient;
import com.draroren.robot.scripting.DefaultJavaTestScript;
import com.draroren.robot.scripting.ParametrizedTestScript;
import com.draroren.robot.scripting.ScriptingContext;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the host's part of starting a script: it connects to the device at the address in
 * the system property iosx.device (by default http://localhost:8100/), runs the script class with
 * the name=value parameters and prints the exit(...) code and description, the variables
 * that the script set, _EXIT_CODE among them, and the connection's keyboard map.
 * <p>
 * Started as: Runner &lt;script class&gt; [name=value …], or as Runner --form &lt;script class&gt; to open
 * the script's parameter form in a window.
 */
public class Runner {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Usage: Runner <script class> [name=value ...] | Runner --form <script class>");
            System.exit(2);
        }
        String address = System.getProperty("iosx.device", "http://localhost:8100/");
        if (args[0].equals("--form") && args.length == 2) {
            showForm(address, args[1]);
        } else {
            run(address, args);
        }
    }

    /**
     * Opens the script's parameter form in a window, as the host shows it.
     */
    static void showForm(String deviceAddress, String scriptClass) throws Exception {
        MainFrame.getInstance().setClient(connect(deviceAddress));
        DefaultJavaTestScript script = newScript(scriptClass);
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(script.getShortDescription());
            JLabel heading = new JLabel(script.getShortDescription());
            heading.setFont(heading.getFont().deriveFont(Font.BOLD, 16f));
            heading.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            frame.add(heading, BorderLayout.NORTH);
            frame.add(new PreferencePanel(script.getVisualParameters()), BorderLayout.CENTER);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
        });
    }

    /**
     * Returns a client connected to the device at the address, or null when there is none.
     */
    private static UIAClient connect(String deviceAddress) throws MalformedURLException {
        UIAClient client = new UIAClient(new URL(deviceAddress));
        try {
            client.connect();
        } catch (IOException e) {
            System.err.println("No device at " + deviceAddress + ": " + e);
            return null;
        }
        return client;
    }

    private static DefaultJavaTestScript newScript(String scriptClass) throws ReflectiveOperationException {
        return (DefaultJavaTestScript)Class.forName(scriptClass).getDeclaredConstructor().newInstance();
    }

    /**
     * Runs the script as the host does and returns its context. Without a device at the address
     * the script runs with no client.
     */
    public static ScriptingContext run(String deviceAddress, String... args) throws Exception {
        UIAClient client = connect(deviceAddress);
        MainFrame.getInstance().setClient(client);
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("Not a name=value parameter: " + args[i]);
            params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        ScriptingContext context = new ScriptingContext(client);
        context.getVariables().putAll(params);
        DefaultJavaTestScript script = newScript(args[0]);
        script.setContext(context);
        if (script instanceof ParametrizedTestScript) ((ParametrizedTestScript)script).setParameters(params);
        script.test();

        if (script.getExitCode() != null) {
            System.out.println("exit(" + script.getExitCode() + "): " + script.getExitDescription());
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
