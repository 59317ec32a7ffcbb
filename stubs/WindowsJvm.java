// Stand-in for a Java runtime on Windows (not product code): runs a program's main class with the
// system property os.name set to "Windows 10", so that the program takes its Windows paths.
// Start it as a source file: java -cp CLASSPATH stubs/WindowsJvm.java MAINCLASS [ARG...]
// (-Dos.name on the command line does not do: the JDK on Linux then refuses to start processes,
// to load fonts and to open sockets, so its process launcher, graphics and fonts and networking
// are set up here first, under the real name.)
public class WindowsJvm {
	public static void main(String[] args) throws Exception {
		Class.forName("java.lang.ProcessImpl", true, null);
		java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		java.nio.channels.SocketChannel.open().close();
		System.setProperty("os.name", "Windows 10");
		Class<?> main = Class.forName(args[0], true, ClassLoader.getSystemClassLoader());
		main.getMethod("main", String[].class).invoke(null, (Object) java.util.Arrays.copyOfRange(args, 1, args.length));
	}
}
