package com.draroren.robot.gui.components;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Stand-in for the host's text field with a button; the button does what its owner sets.
 */
public class StringComponent extends JPanel {

    private final JTextField field = new JTextField(20);
    private final JButton button = new JButton();

    public StringComponent() {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
        add(field);
        add(button);
    }

    public JButton getButton() {
        return button;
    }

    public String getText() {
        return field.getText();
    }

    public void setText(String text) {
        field.setText(text);
    }
}
