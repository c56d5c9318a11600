/*
 * Base for dialog controllers. The constructor binds Escape to close and Enter to save when the
 * window is a JDialog. displayForm makes the dialog modal, runs the subclass's load, then shows
 * it. Saving flows saveRecord → validate → save, and subclasses override the last two.
 * currentObject is a plain holder that subclasses may set and read.
 */
package updater;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public abstract class BaseController{
    
    /**
     * Set once in the constructor and returned by getForm, so subclasses cast it back to their
     * concrete dialog type.
     */
    private Window form;
    private Object currentObject;
    

    public BaseController(Window form) {
        this.form = form;
        if(form instanceof JDialog) {
            addEscapeListener((JDialog)form);
            addEnterListener((JDialog)form);
        }
    }

    public Window getForm() {
        return form;
    }

    public void displayForm() {
        form.setLocationRelativeTo(getForm());
        if (form instanceof JDialog) {
            ((JDialog)form).setModal(true);
        }
        
        // load must run before setVisible, because for a modal dialog setVisible(true) blocks
        // until the dialog closes.
        load();
        form.setVisible(true);
    }

    public Object getCurrentObject() {
        return currentObject;
    }
    
    public void setCurrentObject(Object currentObject) {
        this.currentObject = currentObject;
    
    }

    public abstract void load();
    
    public void delete() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * save is reached only when validate returns true; with the defaults here validate always
     * passes and save throws, so any subclass that allows saving must override save.
     */
    public void saveRecord() {
        if(validate()) {
            System.err.println("Date valide salvam");
            save();
        }
    }
    
    protected void save() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    protected boolean validate() {
        return true;
    }

    private void addEscapeListener(final JDialog dialog) {
        ActionListener escListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
               dialog.dispose();
            }
        };

        // WHEN_IN_FOCUSED_WINDOW makes the key fire whichever child component holds focus.
        dialog.getRootPane().registerKeyboardAction(escListener, 
        		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        		JComponent.WHEN_IN_FOCUSED_WINDOW);

    }
    
    private void addEnterListener(final JDialog dialog) {
        ActionListener enterListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
               saveRecord();
            }
        };

        dialog.getRootPane().registerKeyboardAction(enterListener, 
        		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        		JComponent.WHEN_IN_FOCUSED_WINDOW);

    }
    
    /**
     * Public so a subclass can switch off the Enter-to-save binding that the constructor
     * installed.
     */
    public void removeEnterListener(final JDialog dialog) {
        // Replaces the Enter binding with a no-op action
        ActionListener enterListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
               
            }
        };

        dialog.getRootPane().registerKeyboardAction(enterListener, 
        		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        		JComponent.WHEN_IN_FOCUSED_WINDOW);

    }
}
