/*
 * End-to-end tests of the updater: each builds an application folder with an old jar and lib file,
 * serves an update from a local port, runs the updater in a separate JVM and checks the files
 * afterwards. Success expects exit code 5, the new jar, merged lib files, cleanup and a relaunch;
 * failures expect the old jar kept.
 */
package updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the updater as its users do: in its own JVM, in an application folder, with the code's
 * fixed address sent through the proxy settings to the update site stand-in of stubs/.
 */
public class UpdaterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by startSite and read by stopSite, so the server process is killed after every test,
     * even one whose assertions fail.
     */
    private Process site;

    @After
    public void stopSite() {
        if (site != null) {
            site.destroy();
        }
    }

    @Test
    public void updateInstallsJarAndLibRelaunchesAndExitsWith5() throws Exception {
        File siteFolder = makeUpdate();
        File app = appFolder();
        Process updater = startUpdater(app, startSite(siteFolder));
        // A timeout fails here rather than at exitValue, which throws while the process still
        // runs.
        assertTrue(updater.waitFor(60, TimeUnit.SECONDS));
        assertEquals(5, updater.exitValue());

        // The installed jar must match the jar inside the served archive byte for byte.
        try (ZipFile zip = new ZipFile(new File(siteFolder, "soft/DosareJuridicePC.zip"))) {
            assertArrayEquals(zip.getInputStream(zip.getEntry("DosareJuridicePC.jar")).readAllBytes(),
                    Files.readAllBytes(new File(app, "DosareJuridicePC.jar").toPath()));
        }
        assertTrue(new File(app, "lib/sample-lib.txt").isFile());
        // The old lib file surviving shows the lib folder is merged, not replaced.
        assertTrue(new File(app, "lib/old-lib.txt").isFile());
        assertFalse(new File(app, "DosareJuridicePCOld.jar").exists());
        assertFalse(new File(app, "DosareJuridicePC.zip").exists());
        assertFalse(new File(app, "updates_folder").exists());
        File started = new File(app, "app-started.txt");
        // The relaunched application runs on its own and may write after the updater exits, so
        // this polls for up to 300 × 100 ms = 30 s.
        for (int i = 0; i < 300 && !started.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue("the updated application was not started", started.exists());
    }

    @Test
    public void failedDownloadLeavesApplicationAsItWas() throws Exception {
        // The folder is empty, so every request gets a 404.
        assertLeftAsItWas(startSite(tmp.newFolder("empty-site")));
    }

    @Test
    public void interruptedDownloadLeavesApplicationAsItWas() throws Exception {
        File siteFolder = makeUpdate();
        byte[] zip = Files.readAllBytes(new File(siteFolder, "soft/DosareJuridicePC.zip").toPath());
        // Port 0 lets the system pick a free loopback port; the server takes a single connection
        // and closes with the socket.
        ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // the connection drops halfway through the archive
            try (server; Socket s = server.accept()) {
                // Reads the request before answering.
                s.getInputStream().read(new byte[4096]);
                // The header announces the full length, but only half is sent before the socket
                // closes, cutting the body short.
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + zip.length + "\r\n\r\n").getBytes());
                s.getOutputStream().write(zip, 0, zip.length / 2);
            } catch (IOException ignored) {
            }
        }).start();
        assertLeftAsItWas(server.getLocalPort());
    }

    @Test
    public void brokenArchiveKeepsInstalledJar() throws Exception {
        File siteFolder = makeUpdate();
        File zip = new File(siteFolder, "soft/DosareJuridicePC.zip");
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // The archive is cut in half on the site, so it downloads completely but cannot be
        // unpacked.
        Files.write(zip.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        File app = appFolder();
        assertTrue(startUpdater(app, startSite(siteFolder)).waitFor(60, TimeUnit.SECONDS));
        assertArrayEquals("old jar".getBytes(), Files.readAllBytes(new File(app, "DosareJuridicePC.jar").toPath()));
    }

    private File makeUpdate() throws Exception {
        File siteFolder = tmp.newFolder("site");
        assertEquals(0, new ProcessBuilder("bash", "stubs/make-update.sh", siteFolder.getPath())
                .inheritIO().start().waitFor());
        return siteFolder;
    }

    private void assertLeftAsItWas(int port) throws Exception {
        File app = appFolder();
        Process updater = startUpdater(app, port);
        try {
            // The updater is expected still to be running after 5 s rather than exiting; it is
            // killed in finally so no JVM outlives the test.
            assertFalse(updater.waitFor(5, TimeUnit.SECONDS));
        } finally {
            updater.destroy();
        }
        assertEquals("old jar", Files.readString(new File(app, "DosareJuridicePC.jar").toPath()));
        assertTrue(new File(app, "lib/old-lib.txt").isFile());
        assertFalse(new File(app, "updates_folder").exists());
    }

    private File appFolder() throws IOException {
        File app = tmp.newFolder("app");
        new File(app, "lib").mkdir();
        Files.writeString(new File(app, "DosareJuridicePC.jar").toPath(), "old jar");
        Files.writeString(new File(app, "lib/old-lib.txt").toPath(), "old lib");
        return app;
    }

    private int startSite(File folder) throws Exception {
        int port;
        // Opening and closing a socket on port 0 learns a free port to hand to the site process.
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        site = new ProcessBuilder("java", "stubs/UpdateSite.java", String.valueOf(port), folder.getPath())
                .inheritIO().start();
        // Polls for up to 300 × 100 ms until the site accepts connections.
        for (int i = 0; i < 300; i++) {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return port;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        fail("the update site stand-in did not start");
        // fail throws, so this return is only reached by the compiler's reckoning.
        return port;
    }

    private Process startUpdater(File app, int port) throws IOException {
        // The classpath is absolute because the updater runs in the application folder; the proxy
        // properties send its plain HTTP requests to the local port.
        return new ProcessBuilder("java", "-cp", new File("target/classes").getAbsolutePath(),
                "-Dhttp.proxyHost=localhost", "-Dhttp.proxyPort=" + port, "updater.Updater")
                .directory(app).inheritIO().start();
    }
}
