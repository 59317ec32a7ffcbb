// Stand-in for the Java runtime on Windows (not product code). With the stand-in's
// -Dos.name="Windows 10" the Linux JDK can neither start processes nor open sockets (it picks its
// platform parts by os.name) nor load its font library. This launcher readies those parts under
// the real name, puts the given os.name back and runs the named main class with the other
// arguments. Run it with Java's source launcher:
//   java -Dos.name="Windows 10" -cp CLASSPATH stubs/WindowsJava.java MAINCLASS ARG...
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public class WindowsJava {
    public static void main(String[] args) throws Throwable {
        String osName = System.getProperty("os.name");
        System.setProperty("os.name", "Linux");
        Class.forName("java.lang.ProcessImpl");
        Class.forName("jdk.net.ExtendedSocketOptions");
        if (!GraphicsEnvironment.isHeadless()) {
            Toolkit.getDefaultToolkit();
        }
        System.setProperty("os.name", osName);
        try {
            Class.forName(args[0]).getMethod("main", String[].class)
                .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
