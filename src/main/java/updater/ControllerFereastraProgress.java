/*
 * Downloads an update archive, unpacks it, installs its contents into the working directory, then
 * relaunches the application, showing progress in a modal dialog. load wires the dialog's bar and
 * label and starts a background thread that runs download, unZipIt, then a loop over the extracted
 * entries. updateReusit is shared state across these steps: any failure clears it, and that stops
 * the later stages and the relaunch. Every path is relative to the process's working directory.
 */
package updater;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ControllerFereastraProgress extends BaseController{

    private JProgressBar progressBar;
    private JLabel labelSumar;
    private String fileName;
    /**
     * Starts true; each step may only clear it. It gates unpacking, the final 100% display and the
     * relaunch.
     */
    private boolean updateReusit = true;
    private final String downloadJarUrl = "http://updates.example/soft/DosareJuridicePC.zip";
    
    public ControllerFereastraProgress(frmFereastraProgress form) {
        super(form);
        form.setController(this);
        // Disables Enter so it cannot trigger saveRecord, whose inherited save throws.
        removeEnterListener(form);
        
    }
    

    @Override
    public void load() {
        frmFereastraProgress fp = (frmFereastraProgress)getForm();
        progressBar = fp.getProgressBar();
        // The download fills 0–90 and the final 100 is set only after installation succeeds.
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        progressBar.setStringPainted(true);
        labelSumar = fp.getLabelSumar();
        
        // Running the work on its own thread lets displayForm reach setVisible and show the dialog
        // while the transfer proceeds.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                labelSumar.setText("Se decarcă fișierul cu actualizări...");
                download(downloadJarUrl);
                if(updateReusit) {
                    Unzip u = new Unzip();
                    u.unZipIt(fileName, "updates_folder");
                    File f = new File(fileName);
                    f.delete();
                    File fupdates = new File("updates_folder");
                    File[] files = fupdates.listFiles();
                    for(int i = 0; i < files.length; i++) {
                        if(files[i].getName().equalsIgnoreCase("DosareJuridicePC.jar")) {
                            // The running jar is first renamed to a backup; the backup is deleted
                            // on a successful copy or renamed back if the copy fails.
                            File from = new File("DosareJuridicePC.jar");
                            File to = new File("DosareJuridicePCOld.jar");
                            from.renameTo(to);
                            labelSumar.setText("Redenumire fișier...");
                            if(copy(files[i], new File("DosareJuridicePC.jar"))) {
                                to.delete();
                                files[i].delete();
                            }else {
                                updateReusit = false;
                                to.renameTo(from);
                            }
                        }else if(files[i].getName().equals("lib") && files[i].isDirectory()) {
                            // A file is removed from the extracted lib only after it copies
                            // successfully, so failures leave it in place.
                            File[] fFromLib = files[i].listFiles();
                            File fLib = new File("lib");
                            if(!fLib.exists()) {
                                fLib.mkdir();
                            }
                            for(int j = 0; j < fFromLib.length; j++) {
                                if(copy(fFromLib[j], new File(fLib.getAbsolutePath()+"/"+fFromLib[j].getName()))) {
                                    fFromLib[j].delete();
                                }
                            }
                            files[i].delete();
                        }
                    }
                    // Deleting a directory fails while it still holds entries, so any leftover
                    // file marks the update as failed and blocks the relaunch.
                    if(!fupdates.delete()) {
                        updateReusit = false;
                    }
                    
                    if(updateReusit) {
                        progressBar.setValue(100);
                        progressBar.setString("100%");
                        try {
                            // Starts the new jar as a separate process, then ends this one with
                            // exit status 5.
                            Runtime.getRuntime().exec("java -jar DosareJuridicePC.jar");
                            System.exit(5);
                        } catch (IOException ex) {
                            PrintStream out = null;
                            try {
                                Logger.getLogger(ControllerFereastraProgress.class.getName()).log(Level.SEVERE, null, ex);
                                out = new PrintStream(new FileOutputStream(new File("error.log")));
                                ex.printStackTrace(out);
                            } catch (FileNotFoundException ex1) {
                                Logger.getLogger(ControllerFereastraProgress.class.getName()).log(Level.SEVERE, null, ex1);
                            }finally {
                                if (out != null) {
                                    out.close();
                                }
                            }
                        }
                        
                    }
                }
            }
        };
        Thread th = new Thread(r);
        th.start();
    }
    
    /**
     * Streams the URL into localFileName in 1 KB chunks and records that name in fileName for the
     * unpack step.
     */
    private void download(String address, String localFileName){
        OutputStream out = null;
        fileName = localFileName;
        URLConnection conn = null;
        InputStream in = null;

        try {

            URL url = new URL(address);
            out = new BufferedOutputStream(
                new FileOutputStream(localFileName));
            conn = url.openConnection();
            in = conn.getInputStream();
            byte[] buffer = new byte[1024];
            long numWritten = 0;

            int numRead;
            int size =  conn.getContentLength();
            while ((numRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, numRead);
                numWritten += numRead;
                // Scales to 90, e.g. 1000 of 2000 bytes gives 90*1000/2000 = 45; with unknown
                // length (-1) the bar stays at 0.
                int procent = size > 0 ? (int)(90*numWritten/size) : 0;
                progressBar.setValue(procent);
                progressBar.setString(procent+" %");
            }
            // Length check is skipped when the server sent no length (-1); otherwise a short
            // transfer counts as failure.
            if (size >= 0 && numWritten != size) {
                updateReusit = false;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            updateReusit = false;
        } finally {
            // Close errors also clear updateReusit, since the file may be incomplete.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                updateReusit = false;
            }
        }
    }

    private void download(String address) {
        // Uses the text after the last slash as the local name, e.g. ".../pkg/a.zip" gives
        // "a.zip"; an address ending in a slash leaves fileName unchanged.
        int lastSlashIndex = address.lastIndexOf('/');
        if (lastSlashIndex >= 0 && lastSlashIndex  < address.length() - 1) {
            download(address, address.substring(lastSlashIndex + 1));
        } else {
            System.err.println("Could not figure out local file name for " + address);
        }
    }
    
    /**
     * Returns true only when every byte has been written without an IOException; dest is created
     * or overwritten.
     */
    public boolean copy(File src, File dest) {
        try(InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dest)){

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        }catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
