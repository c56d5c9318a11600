package updater;

/**
 * Clasa cu metoda main pentru aplicatia Updater
 * al DosareJuridicePC.jar
 */
public class Updater {
    
    public static void main(String args[]) {
        frmFereastraProgress fp = new frmFereastraProgress(null, true);
        ControllerFereastraProgress cfp = new ControllerFereastraProgress(fp);
        cfp.displayForm();
    }
}
