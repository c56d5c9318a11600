/*
 * Modal progress dialog: a red heading, a progress bar and a summary label stacked vertically. The
 * controller takes the bar and the summary label through the getters and updates them while it
 * works. setController stores the controller that the controller's own constructor passes in.
 */
package updater;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class frmFereastraProgress extends JDialog {

    private ControllerFereastraProgress controller;
    private JLabel labelSumar;
    private JLabel labelSus;
    private JProgressBar progressBar;

    /**
     * Parent may be null, as in Updater's main; the modal flag goes straight to JDialog.
     */
    public frmFereastraProgress(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }
    
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public JLabel getLabelSumar() {
        return labelSumar;
    }

    @SuppressWarnings("unchecked")

    private void initComponents() {

        labelSus = new JLabel();
        progressBar = new JProgressBar();
        labelSumar = new JLabel();

        // Closing the window disposes the dialog instead of hiding it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        labelSus.setFont(new Font("Serif", Font.BOLD, 14)); // NOI18N
        labelSus.setForeground(Color.RED);
        labelSus.setHorizontalAlignment(SwingConstants.CENTER);
        labelSus.setText("Vă rog așteptați...se actualizează aplicația Dosare Juridice");

        labelSumar.setHorizontalAlignment(SwingConstants.CENTER);
        labelSumar.setText("Sumar operatie...");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // All three components share one column between container gaps and stretch to the dialog's
        // width; the heading's preferred width of 417 sets the default width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(labelSus, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
                    .addComponent(labelSumar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Top to bottom: heading, a bar fixed at 22 pixels high, then the summary, with a trailing
        // gap that takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelSus)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelSumar)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred sizes from the layout above.
        pack();
    }

    public void setController(ControllerFereastraProgress controller) {
        this.controller = controller;
    }

}
