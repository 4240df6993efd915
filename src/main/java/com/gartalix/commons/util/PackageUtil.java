/*
 * Scans every class path location that holds the package, collects the .class names in it and its
 * subpackages, loads each one and keeps those carrying the annotation. Names go into a TreeSet, so
 * a class found in two locations is loaded once. isAnnotationPresent sees only annotations with
 * runtime retention.
 */
package com.gartalix.commons.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

public class PackageUtil {

    /**
     * 查找包及其子包下带有该注解的类
     * Reads class folders and jar files on the class path. The classes are loaded without being
     * initialised, since a class may call this from its own static block.
     */
    public static Set<Class<?>> findClassAnnotation(String packageName, Class annotation) throws ClassNotFoundException {
        ClassLoader classLoader = PackageUtil.class.getClassLoader();
        String path = packageName.replace('.', '/');
        Set<String> classNames = new TreeSet<>();
        try {
            Enumeration<URL> urls = classLoader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                // A jar location lists every entry of the whole jar; addClassName keeps only those
                // under the package path.
                if ("jar".equals(url.getProtocol())) {
                    for (JarEntry entry : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                        addClassName(classNames, entry.getName(), path);
                    }
                } else {
                    Path root = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        // Files.walk also yields the root and directories, whose rebuilt names
                        // lack .class and are dropped. Separators become '/' so the name matches
                        // the jar form.
                        files.forEach(file -> addClassName(classNames, path + "/" + root.relativize(file).toString().replace(File.separatorChar, '/'), path));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            // I/O and URI failures are reported as ClassNotFoundException with the cause kept.
            throw new ClassNotFoundException("扫描包失败:" + packageName, e);
        }
        Set<Class<?>> classSet = new HashSet<>();
        for (String className : classNames) {
            Class<?> clazz = Class.forName(className, false, classLoader);
            if (clazz.isAnnotationPresent(annotation)) {
                classSet.add(clazz);
            }
        }
        return classSet;
    }

    // package-info and module-info hold a '-' and are no classes
    private static void addClassName(Set<String> classNames, String entryName, String path) {
        // Requiring path + "/" as prefix keeps package com/a from matching com/ab; the entry
        // com/a/B.class becomes com.a.B.
        if (entryName.startsWith(path + "/") && entryName.endsWith(".class") && !entryName.contains("-")) {
            classNames.add(entryName.substring(0, entryName.length() - ".class".length()).replace('/', '.'));
        }
    }
}
