/*
 * Stand-in for the application that the updater installs and starts again: it only writes
 * a line to app-started.txt in its working folder, so that its start can be seen afterwards.
 * stubs/make-update.sh builds it into the sample update's DosareJuridicePC.jar.
 */
import java.io.FileWriter;
import java.io.IOException;

public class SampleApp {

    public static void main(String[] args) throws IOException {
        try (FileWriter out = new FileWriter("app-started.txt", true)) {
            out.write("SampleApp started\n");
        }
    }
}
