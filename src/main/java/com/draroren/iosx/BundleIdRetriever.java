/*
 * A preference component manager that gives a string field's button the job of filling in an app
 * bundle ID from the connected device. When the component is created inside a PreferencePanel, it
 * stores the field and panel, relabels the button, and enables it only if the current client
 * passes Start.isCompatible. A click calls the client's listApps method by reflection and copies
 * the first listed entry into the field.
 */
package com.draroren.iosx;

import com.draroren.robot.gui.MainFrame;
import com.draroren.robot.gui.components.StringComponent;
import com.draroren.robot.gui.preferences.PreferencePanel;
import com.draroren.robot.preferences.Preference;
import com.draroren.robot.preferences.PreferenceComponentManager;
import com.draroren.robot.remoteclient.RemoteDesktopClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.List;

class BundleIdRetriever implements PreferenceComponentManager, ActionListener {

    /**
     * Assigned only in componentCreated when the container is a PreferencePanel; actionPerformed
     * writes into it.
     */
    StringComponent field;
    PreferencePanel pnl;

    @Override
    public void componentCreated(Preference p, Object component, Object container) {
        if (container instanceof PreferencePanel) {
            pnl = (PreferencePanel)container;
            field = (StringComponent)component;
            field.getButton().setText("Use current active app");
            field.getButton().addActionListener(this);

            RemoteDesktopClient client = MainFrame.getInstance().getClient();
            // The enabled state is decided once, from the client present when the component is
            // created.
            field.getButton().setEnabled(Start.isCompatible(client));
        }
    }

    @Override
    public void goingToLoad(Preference p, Object component, Object container, Object configuration) {
    }

    @Override
    public void savePerformed(Preference p, Object component, Object container, Object configuration) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The client is fetched again on each click, so compatibility is checked against the
        // client current at that moment.
        RemoteDesktopClient client = MainFrame.getInstance().getClient();
        if (Start.isCompatible(client)) {
            try {
                Method m = client.getClass().getMethod("listApps");
                List<String> l = (List<String>)m.invoke(client);
                // A null or empty list leaves the field unchanged, and any exception from the
                // lookup or the invocation is ignored.
                if (l != null && !l.isEmpty()) field.setText(l.get(0));
            } catch (Exception ex) { }
        }
    }
}
