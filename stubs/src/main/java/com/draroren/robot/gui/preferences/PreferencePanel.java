package com.draroren.robot.gui.preferences;

import com.draroren.robot.gui.components.StringComponent;
import com.draroren.robot.preferences.Preference;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Stand-in for the host's panel of a script's parameters: a row a preference, with its
 * description if it has one, its label and the plainest component for its type (type 99 shows
 * only its description). As the host does, it hands each component to the preference's component
 * manager once it is created.
 */
public class PreferencePanel extends JPanel {

    public PreferencePanel(List<Preference> preferences) {
        super(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1;
        c.insets = new Insets(4, 8, 4, 8);
        for (Preference p : preferences) {
            if (p.getDescription() != null) add(new JLabel(p.getDescription()), c);
            if (p.getType() == 99) continue;
            JComponent component = createComponent(p);
            JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
            row.add(new JLabel(p.getLabel()));
            row.add(component);
            add(row, c);
            if (p.getComponentManager() != null) p.getComponentManager().componentCreated(p, component, this);
        }
    }

    private static JComponent createComponent(Preference p) {
        switch (p.getType()) {
            case 3:
                return new JCheckBox();
            case 22:
                return new StringComponent();
            default:
                return p.getDisplayValues() == null ? new JTextField(20) : new JComboBox<>(p.getDisplayValues().toArray());
        }
    }
}
