/*
 * Build helper, run by Maven in generate-sources as a single-file Java program:
 * unpacks each AAR's classes into target/classes (test-only AARs into target/test-classes),
 * compiles the app's and the AARs' resources with Debian's aapt into one .ap_ and the R sources,
 * and tells Robolectric where the .ap_ is.
 * Arguments: project dir, target dir, file listing the app's AARs, file listing the test AARs.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Unpacks the AAR lists in order, app list first, so every resource directory and library package
 * is known before the single aapt call that needs them. The read method turns each list file into
 * paths, and unzip is used twice per AAR: once for the AAR itself, then for its classes.jar. The
 * .ap_ and the R sources exist only after aapt exits with status zero, and only then is the
 * properties file written.
 */
public class AndroidPrepare {

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        Path unpacked = target.resolve("aars");
        List<String> resDirs = new ArrayList<>();
        // The set is insertion-ordered and drops repeats, so the app's own package stays first in
        // the aapt package list.
        Set<String> packages = new LinkedHashSet<>();
        packages.add("com.norradex.business");
        // Counts across both lists so each unpack directory is unique; two files named foo.aar
        // become 0-foo and 1-foo.
        int n = 0;
        for (int list = 0; list < 2; list++) {
            Path out = target.resolve(list == 0 ? "classes" : "test-classes");
            for (String aar : read(Paths.get(args[2 + list]))) {
                Path dir = unpacked.resolve((n++) + "-" + Paths.get(aar).getFileName().toString().replace(".aar", ""));
                unzip(Paths.get(aar), dir);
                Path classes = dir.resolve("classes.jar");
                if (Files.exists(classes)) {
                    unzip(classes, out);
                }
                Path res = dir.resolve("res");
                // Only app AARs contribute resources, and a res tree holding no regular files is
                // skipped.
                if (list == 0 && Files.isDirectory(res) && Files.walk(res).anyMatch(Files::isRegularFile)) {
                    resDirs.add(res.toString());
                    // Throws if the AAR has no AndroidManifest.xml; a manifest without a package
                    // attribute adds nothing.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (m.find()) {
                        packages.add(m.group(1));
                    }
                }
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path apk = target.resolve("app-resources.ap_");
        // aapt gives priority to the leftmost -S directory that matches, so the app's res comes
        // first and overrides library resources.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        cmd.addAll(Arrays.asList("-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        // Inheriting IO shows aapt's output in the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Uses an absolute path so the property resolves whatever the test run's working directory
        // is.
        Files.writeString(config, "android_resource_apk=" + apk.toAbsolutePath() + "\n");
    }

    private static List<String> read(Path listFile) throws IOException {
        List<String> paths = new ArrayList<>();
        // Entries are joined by the platform path separator, and an empty file yields an empty
        // list.
        for (String p : Files.readString(listFile).trim().split(File.pathSeparator)) {
            if (!p.isBlank()) {
                paths.add(p.trim());
            }
        }
        return paths;
    }

    private static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Skips entries such as ../x that would land outside dir once normalized.
                if (!out.startsWith(dir)) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Creates parents because archives may lack directory entries.
                    Files.createDirectories(out.getParent());
                    // Later AARs overwrite same-named classes, and the copy reads only the current
                    // entry.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
