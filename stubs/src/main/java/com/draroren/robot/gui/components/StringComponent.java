package com.draroren.robot.gui.components;

import javax.swing.JButton;

/**
 * Stand-in for the host's text field with a button.
 */
public class StringComponent {

    private final JButton button = new JButton();
    private String text;

    public JButton getButton() {
        return button;
    }

    public void setText(String text) {
        this.text = text;
    }
}
