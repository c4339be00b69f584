/*
 * Shows an HTML page in a read-only, scrollable frame, sized from DomainProperties or packed, then
 * centred and made visible by the constructor itself. If loading throws an IOException, the
 * default severe-exception handler receives it and the frame is never shown.
 */
package garvavex.swing.help;

import garvavex.util.DefaultSevereExceptionHandler;
import garvavex.util.DomainProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/** 
 * Diese View kann Html (einfache Tags) darstellen.
 */
public class HelpView extends JFrame {

    private JEditorPane htmlPane;

    /**
     * @param url
     */
    public HelpView(String url) {
        try {
            htmlPane = new JEditorPane(url);
            htmlPane.setEditable(false);

            setTitle("Hilfe");
            // Closing releases only this frame; each help request opens its own.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            JScrollPane scrollPane = new JScrollPane(htmlPane);
            getContentPane().add(scrollPane, BorderLayout.CENTER);

            // Fenstergroesse aus Parameterdatei oder pack, sofern nicht gegeben
            Dimension dim = new DomainProperties().getHelpWindowSize();
            // Without a configured size, pack fits the frame to its content.
            if (dim != null) {
                setSize(dim);
            } else {
                pack();
            }

            // auf dem Bildschirm zentrieren
            setLocationRelativeTo(null);
            setVisible(true);
        } catch (IOException e) {
            DefaultSevereExceptionHandler.handler().process(e);
        }
    }

}
