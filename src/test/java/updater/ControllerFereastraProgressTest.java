/*
 * Checks that pressing Enter on the progress window, once its controller is attached, runs the
 * bound action without throwing.
 */
package updater;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.junit.Test;

public class ControllerFereastraProgressTest {

    @Test
    public void enterOnProgressWindowDoesNotThrow() {
        frmFereastraProgress fp = new frmFereastraProgress(null, true);
        new ControllerFereastraProgress(fp);
        // With no Enter binding this lookup gives null, so the test fails then too.
        fp.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))
                .actionPerformed(null);
        fp.dispose();
    }
}
