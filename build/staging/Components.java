/*
 * Lists Android component classes found in a compiled classes directory. Each top-level class file
 * under the first argument is loaded through a loader built from that directory and the
 * colon-separated class path in the second argument. Its kind is chosen by the framework base
 * class it extends.
 */
import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
// Components.java CLASSES_DIR CP : prints "kind fqcn" for each concrete public Activity/Service/BroadcastReceiver/Application
public class Components {
    public static void main(String[] a) throws Exception {
        List<URL> urls = new ArrayList<>();
        urls.add(new File(a[0]).toURI().toURL());
        for (String p : a[1].split(":")) urls.add(new File(p).toURI().toURL());
        // A null parent means android.app classes must come from the given class path, not from
        // the running JVM.
        URLClassLoader cl = new URLClassLoader(urls.toArray(new URL[0]), null);
        Class<?> act = cl.loadClass("android.app.Activity"), svc = cl.loadClass("android.app.Service"),
            rcv = cl.loadClass("android.content.BroadcastReceiver"), app = cl.loadClass("android.app.Application");
        Path root = Paths.get(a[0]);
        List<Path> files;
        // File names containing '$' are dropped, so nested and anonymous classes are never listed.
        try (Stream<Path> s = Files.walk(root)) { files = s.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$")).collect(Collectors.toList()); }
        for (Path f : files) {
            String n = root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
            try {
                // Loading without initializing keeps the static initializers of scanned classes
                // from running; a class that fails to load is skipped by the catch.
                Class<?> c = Class.forName(n, false, cl);
                if (Modifier.isAbstract(c.getModifiers()) || !Modifier.isPublic(c.getModifiers())) continue;
                // Application is tested first, so a class matching several bases gets the first
                // match in this order.
                String k = app.isAssignableFrom(c) ? "application" : act.isAssignableFrom(c) ? "activity" : svc.isAssignableFrom(c) ? "service" : rcv.isAssignableFrom(c) ? "receiver" : null;
                if (k != null) System.out.println(k + " " + n);
            } catch (Throwable t) { }
        }
    }
}
